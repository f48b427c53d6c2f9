package com.quaderel.news.entity.model.preview;

import java.util.List;

/**
 * The situations section of a match preview.
 */
public class PreviewSceneModel {
    public String title;
    public DataModel data;

    public static class DataModel {
        public List<PreviewSceneDetailModel> details;
    }
}
