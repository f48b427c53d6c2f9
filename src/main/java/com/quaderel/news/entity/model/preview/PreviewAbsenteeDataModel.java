package com.quaderel.news.entity.model.preview;

import com.quaderel.news.entity.model.PersonModel;

import java.util.List;

/**
 * The absent players section of a match preview: each side's absentees and how many rows to
 * show (max).
 */
public class PreviewAbsenteeDataModel {
    public String title;
    public DataModel data;

    public static class DataModel {
        public int max;
        public List<AbsenteeModel> home;
        public List<AbsenteeModel> away;
    }

    public static class AbsenteeModel {
        public PersonModel person;
        public String shirt_number;
        public String logo;
    }
}
