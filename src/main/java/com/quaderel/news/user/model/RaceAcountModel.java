package com.quaderel.news.user.model;

/**
 * The race's prize: amount in unit ("coin" or "soc").
 */
public class RaceAcountModel {
    public String amount;
    public String unit;
}
