package com.quaderel.news.model;

/**
 * A team's club details as the team page shows them.
 */
public class TeamInfoModel {
    public String founded;
    public String country;
    public String city;
    public String venue_name;
    public int venue_capacity;
    public String telephone;
    public String email;
    public String address;
}
