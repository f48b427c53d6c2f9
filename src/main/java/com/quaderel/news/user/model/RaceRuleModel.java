package com.quaderel.news.user.model;

/**
 * One line of the race's rules, with its text colour and the colour of its numbers.
 */
public class RaceRuleModel {
    public String msg;
    public String color;
    public String number_color;
}
