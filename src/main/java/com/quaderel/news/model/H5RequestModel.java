package com.quaderel.news.model;

import java.util.List;

/**
 * A request a web page asks the app to make: method ("GET" / "POST"), url and parameters.
 */
public class H5RequestModel {
    private String method;
    private String url;
    private List<H5ParamModel> param;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<H5ParamModel> getParam() {
        return param;
    }

    public void setParam(List<H5ParamModel> param) {
        this.param = param;
    }
}
