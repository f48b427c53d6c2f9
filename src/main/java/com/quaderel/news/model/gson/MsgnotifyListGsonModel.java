package com.quaderel.news.model.gson;

import java.util.List;

/**
 * A page of community notices and the next page's url.
 */
public class MsgnotifyListGsonModel {
    private List<MsgnotifyGsonModel> data;
    private String next;

    public List<MsgnotifyGsonModel> getData() {
        return data;
    }

    public String getNext() {
        return next;
    }

    // setters: the JSON parser fills the fields through them

    public void setData(List<MsgnotifyGsonModel> data) {
        this.data = data;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
