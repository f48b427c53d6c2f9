package com.quaderel.news.user.model;

import java.util.List;

/**
 * A quiz question as the screen holds it. is_lookup is set once its answer is out.
 */
public class RaceQuestionEntity {
    public String qid;
    public int seq;
    public String question;
    public String period_id;
    public String tips;
    public List<RaceAnswerEntity> answer_list;
    public boolean is_lookup;
    public boolean is_right;
    public RaceAnswerEntity myAnswer;
    public String uiContent;

    public boolean isLookupMode() {
        return is_lookup;
    }

    public boolean isRight() {
        return is_right;
    }
}
