package com.quaderel.news.user.model;

/**
 * One answer of a quiz question: item is what is sent, option what is shown. percent and display
 * arrive with the answer message.
 */
public class RaceAnswerEntity {
    public String item;
    public String option;
    public int percent;
    public String display;
    public boolean isMyAnswer;
    public boolean isRight;
}
