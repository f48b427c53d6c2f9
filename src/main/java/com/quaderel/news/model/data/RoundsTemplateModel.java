package com.quaderel.news.model.data;

import java.util.List;

/**
 * The rounds of a competition, each a template and its content (JSON), with a description under
 * them.
 */
public class RoundsTemplateModel {
    public List<RoundsModel> rounds;
    public String description;

    public static class RoundsModel {
        public String template;
        public String content;
    }
}
