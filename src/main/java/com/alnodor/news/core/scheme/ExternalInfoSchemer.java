/*
 * Maps a post from an outside network to fields and back. parseUri takes type and id from the
 * first two path segments and the comment settings from the query. toIntent writes type and then
 * id as path segments, adds the query values and resolves the link. Builder sets only type and id;
 * the other fields keep their defaults.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * A post from an outside network (weibo, instagram, twitter) with its comments:
 * af://external_info/<type>/<id>?comment_id=..&title=..&open_comment=1&show_latest=1
 */
public class ExternalInfoSchemer extends BaseScheme {
    public String type;
    public String id;
    public String commentId;
    public String title;
    public boolean openComment;
    public boolean showLatest;

    @Override
    public String getPath() {
        return "external_info";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String type = segment(appUri, 0);
        // Only the type is required. The id in the second segment is taken as it is, even when it
        // is missing.
        if (TextUtils.isEmpty(type)) return null;
        ExternalInfoSchemer s = new ExternalInfoSchemer();
        s.type = type;
        s.id = segment(appUri, 1);
        s.commentId = readString(appUri, "comment_id");
        s.title = readString(appUri, "title");
        s.openComment = readBoolean(appUri, "open_comment");
        s.showLatest = readBoolean(appUri, "show_latest");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // The type is required here as in parseUri, and the segment order matters: parseUri reads
        // segment 0 as type and segment 1 as id.
        if (context == null || TextUtils.isEmpty(type)) return null;
        // The title is free text and goes through addEncodedParam with true; comment_id and the
        // flags use addParam.
        return uriBuilder()
                .addPathSegment(type)
                .addPathSegment(id)
                .addParam("comment_id", commentId)
                .addEncodedParam("title", title, true)
                .addParam("open_comment", openComment)
                .addParam("show_latest", showLatest)
                .build()
                .resolveIntent(context);
    }

    public static final class Builder {
        private final ExternalInfoSchemer s = new ExternalInfoSchemer();

        public Builder setType(String type) {
            s.type = type;
            return this;
        }

        public Builder setId(String id) {
            s.id = id;
            return this;
        }

        public ExternalInfoSchemer build() {
            return s;
        }
    }
}
