/*
 * Maps the invite-code screen to a bare URI with host invite_code. The private constructor means
 * instances come only from Builder, which carries no values, so every parsed or built instance is
 * alike.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alnodor.news.core.AppUri;

public class InviteCode extends BaseScheme {
    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    /**
     * The URI is not inspected; any invite_code URI parses to the same empty instance.
     */
    protected InviteCode readUri(AppUri appUri) {
        return new Builder().build();
    }

    private InviteCode(Builder builder) {
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .build()
                .resolveIntent(context);
    }

    @Override
    public @NonNull
    String getPath() {
        return "invite_code";
    }

    public final static class Builder {

        public InviteCode build() {
            return new InviteCode(this);
        }
    }
}
