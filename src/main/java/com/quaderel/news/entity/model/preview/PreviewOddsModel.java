package com.quaderel.news.entity.model.preview;

import java.util.List;

/**
 * The odds section of a match preview.
 */
public class PreviewOddsModel {
    public String title;
    public DataModel data;

    public static class DataModel {
        public List<OddsModel> odds;
    }
}
