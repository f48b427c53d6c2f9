package com.quaderel.news.entity.model.preview;

import java.util.List;

/**
 * A match's preview page: the two teams and its sections, each named by its template and read
 * again as that section's model.
 */
public class PreviewModel {
    public TeamModel team;
    public List<SectionModel> data;

    public static class SectionModel {
        public String template;
        public String title;
        public Object data;
    }
}
