/*
 * Holds a sign-in result (platform, name, open id, access token and secret) as private strings,
 * each with its own getter and setter.
 */
package com.quaderel.news.entity;

/**
 * What a social sign-in hands back: the platform, the account's id, name and tokens.
 */
public class QQReturnEntity {
    private String platform;
    private String name;
    private String openid;
    private String access_token;
    private String secret;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
