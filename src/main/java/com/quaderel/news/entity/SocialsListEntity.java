/*
 * Holds one SocialsEntity slot for each supported network; a null slot counts as not bound.
 */
package com.quaderel.news.entity;

/**
 * The social accounts bound to the user; null where none is bound.
 */
public class SocialsListEntity {
    /**
     * UserEntity's isFacebookSocialBinding, isTwitterSocialBinding and isGoogleSocialBinding test
     * these fields for null.
     */
    public SocialsEntity facebook;
    public SocialsEntity twitter;
    public SocialsEntity google;

    public SocialsEntity getFacebook() {
        return facebook;
    }

    public void setFacebook(SocialsEntity facebook) {
        this.facebook = facebook;
    }

    public SocialsEntity getTwitter() {
        return twitter;
    }

    public void setTwitter(SocialsEntity twitter) {
        this.twitter = twitter;
    }

    public SocialsEntity getGoogle() {
        return google;
    }

    public void setGoogle(SocialsEntity google) {
        this.google = google;
    }
}
