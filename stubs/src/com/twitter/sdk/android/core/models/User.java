// Stand-in for the Twitter kit (com.twitter.sdk.android), which cannot be had here: sign-in ends at
// once as failed, so the caller shows its "sign-in failed" path.
package com.twitter.sdk.android.core.models;

public class User {
    public final String createdAt;
    public final String description;
    public final String email;
    public final int friendsCount;
    public final long id;
    public final String name;
    public final String profileBackgroundImageUrl;
    public final String profileImageUrl;
    public final String screenName;

    User(long id, String name, String screenName, String email, String description, String createdAt,
         int friendsCount, String profileImageUrl, String profileBackgroundImageUrl) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.email = email;
        this.description = description;
        this.createdAt = createdAt;
        this.friendsCount = friendsCount;
        this.profileImageUrl = profileImageUrl;
        this.profileBackgroundImageUrl = profileBackgroundImageUrl;
    }
}
