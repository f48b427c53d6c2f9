/*
 * Maps a player page between a link whose one path segment is the player id and an intent, and
 * carries the player details already known beside the link as a serializable extra. parseUri reads
 * only the id, parseIntent adds the details from the intent, and toIntent writes both back, while
 * the nested Builder fills one instance for callers. A missing id makes both parsing and building
 * yield null.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

import java.io.Serializable;

/**
 * A player page: af://player/<personId>. What is already known of the player may travel as the
 * extra "person_info" so that the page shows it before its data arrives.
 */
public class PersonIntentBuilder extends BaseScheme {
    public String personId;
    public PersonInfo personInfo;

    /**
     * Name, birth date, team and pictures of a player or coach.
     */
    public static class PersonInfo implements Serializable {
        public String name;
        public String date_of_birth;
        public String team_name;
        public String nationality_img;
        public String person_img;
    }

    @Override
    public String getPath() {
        return "player";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        String id = segment(appUri, 0);
        if (TextUtils.isEmpty(id)) return null;
        PersonIntentBuilder s = new PersonIntentBuilder();
        s.personId = id;
        return s;
    }

    @Override
    public BaseScheme parseIntent(Intent intent) {
        // The cast assumes the base parse yields an instance of this class; when it yields null,
        // no extra is read.
        PersonIntentBuilder s = (PersonIntentBuilder) super.parseIntent(intent);
        if (s != null) {
            Serializable info = intent.getSerializableExtra("person_info");
            // A missing extra, or one of another type, leaves personInfo null rather than failing.
            if (info instanceof PersonInfo) s.personInfo = (PersonInfo) info;
        }
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Without an id there is no path segment, so no intent is made; id "123" gives player/123.
        if (context == null || TextUtils.isEmpty(personId)) return null;
        Intent intent = uriBuilder().addPathSegment(personId).build().resolveIntent(context);
        // The details are attached only when the link resolved to an intent.
        if (intent != null && personInfo != null) intent.putExtra("person_info", personInfo);
        return intent;
    }

    public static final class Builder {
        private final PersonIntentBuilder s = new PersonIntentBuilder();

        public Builder setPersonId(String personId) {
            s.personId = personId;
            return this;
        }

        /**
         * A numeric id becomes its decimal text, so 42L and 42 both give "42".
         */
        public Builder setPersonId(long personId) {
            return setPersonId(String.valueOf(personId));
        }

        public Builder setPersonId(int personId) {
            return setPersonId(String.valueOf(personId));
        }

        public Builder setId(String personId) {
            return setPersonId(personId);
        }

        public Builder setId(long personId) {
            return setPersonId(String.valueOf(personId));
        }

        public Builder setId(int personId) {
            return setPersonId(String.valueOf(personId));
        }

        /**
         * build and create return the same instance the setters fill, so setters called afterwards
         * change what was returned.
         */
        public PersonIntentBuilder build() {
            return s;
        }

        public PersonIntentBuilder create() {
            return s;
        }
    }
}
