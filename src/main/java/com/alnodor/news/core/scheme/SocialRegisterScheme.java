/*
 * Maps the social sign-in completion screen between a link that carries the platform account data
 * as query values and an intent. parseUri reads every field and requires none, so it never returns
 * null, and toIntent writes them all back while the Builder fills them one by one. The link's
 * progress flag is held in loginFlag.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * Completing a sign-in through a social account: af://social_register?platform=..&open_id=..
 * &access_token=..&access_secret=..&nickname=..&avatar=..&type=..&progress=1
 */
public class SocialRegisterScheme extends BaseScheme {
    public String platform;
    public String openId;
    public String accessToken;
    public String accessSecret;
    /**
     * Read from and written as app_id, alongside the values that the class comment lists.
     */
    public String appId;
    public String nickName;
    public String avatar;
    /**
     * Defaults to 0 when the link has no type.
     */
    public int type;
    /**
     * Carries the progress query value under another name; both the progress parameter and
     * setProgressVisible map to it.
     */
    public boolean loginFlag;

    @Override
    public String getPath() {
        return "social_register";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        SocialRegisterScheme s = new SocialRegisterScheme();
        s.platform = readString(appUri, "platform");
        s.openId = readString(appUri, "open_id");
        s.accessToken = readString(appUri, "access_token");
        s.accessSecret = readString(appUri, "access_secret");
        s.appId = readString(appUri, "app_id");
        s.nickName = readString(appUri, "nickname");
        s.avatar = readString(appUri, "avatar");
        s.type = readInt(appUri, "type", 0);
        s.loginFlag = readBoolean(appUri, "progress");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Only a context is needed, so a link whose fields are all empty is still built.
        if (context == null) return null;
        return uriBuilder()
                .addParam("platform", platform)
                .addEncodedParam("open_id", openId, true)
                .addEncodedParam("access_token", accessToken, true)
                .addEncodedParam("access_secret", accessSecret, true)
                .addParam("app_id", appId)
                .addEncodedParam("nickname", nickName, true)
                .addEncodedParam("avatar", avatar, true)
                .addParam("type", type)
                .addParam("progress", loginFlag)
                .build()
                .resolveIntent(context);
    }

    public static final class Builder {
        private final SocialRegisterScheme s = new SocialRegisterScheme();

        public Builder setPlatform(String platform) {
            s.platform = platform;
            return this;
        }

        public Builder setOpenId(String openId) {
            s.openId = openId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            s.accessToken = accessToken;
            return this;
        }

        /**
         * Sets accessSecret, which is written as access_secret.
         */
        public Builder setSecret(String accessSecret) {
            s.accessSecret = accessSecret;
            return this;
        }

        public Builder setAppId(String appId) {
            s.appId = appId;
            return this;
        }

        public Builder setNickname(String nickName) {
            s.nickName = nickName;
            return this;
        }

        public Builder setAvatar(String avatar) {
            s.avatar = avatar;
            return this;
        }

        public Builder setType(int type) {
            s.type = type;
            return this;
        }

        public Builder setProgressVisible(boolean progressVisible) {
            s.loginFlag = progressVisible;
            return this;
        }

        public SocialRegisterScheme build() {
            return s;
        }
    }
}
