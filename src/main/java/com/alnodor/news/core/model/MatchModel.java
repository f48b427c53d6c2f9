/*
 * Holds one match's data in public fields, with getters and setters for some of them, and moves it
 * between Android components through a Parcel. writeToParcel and the Parcel constructor walk the
 * fields in one fixed sequence, so the two must change together. CREATOR is how the framework
 * reaches that constructor. copy() builds a new instance by plain field assignment, and
 * ExtInfoModel is a small parcelable carried as a list inside each match.
 */
package com.alnodor.news.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.RedirectModel;

import java.util.List;

public class MatchModel implements Parcelable {

    /**
     * Status labels are plain Strings rather than an enum, so any check of status against them
     * needs equals(), not ==, because a string read from a Parcel is a separate object.
     */
    public static final String FLAG_STATUS_UNCERTAIN = "Uncertain";
    public static final String FLAG_STATUS_FIXTURE = "Fixture";
    public static final String FLAG_STATUS_PLAYING = "Playing";
    public static final String FLAG_STATUS_PLAYED = "Played";
    public static final String FLAG_STATUS_CANCELLED = "Cancelled";
    public static final String FLAG_STATUS_POSTPONED = "Postponed";
    public static final String FLAG_STATUS_SUSPENDED = "Suspended";
    /**
     * Nothing here limits status to the FLAG_STATUS_ values; any string, or null, is stored and
     * parceled as is.
     */
    public String status;
    /**
     * Boxed Long, so an unset id stays null; writeValue and readValue carry that null across the
     * Parcel instead of failing the way an unboxed long would.
     */
    public Long match_id;
    public int minute;
    public String start_play;
    public int minute_extra;
    public String match_period;
    public boolean suretime;
    public int team_A_id;
    public int team_B_id;
    public String team_A_name;
    public String team_B_name;
    public String team_A_logo;
    public String team_B_logo;
    public String team_A_logo_md5;
    public String team_B_logo_md5;
    public int fs_A;
    public int fs_B;


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getMatch_id() {
        return match_id;
    }

    public void setMatch_id(Long match_id) {
        this.match_id = match_id;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getStart_play() {
        return start_play;
    }

    public void setStart_play(String start_play) {
        this.start_play = start_play;
    }


    public void setSuretime(boolean suretime) {
        this.suretime = suretime;
    }


    public int getTeam_A_id() {
        return team_A_id;
    }

    public void setTeam_A_id(int team_A_id) {
        this.team_A_id = team_A_id;
    }

    public int getTeam_B_id() {
        return team_B_id;
    }

    public void setTeam_B_id(int team_B_id) {
        this.team_B_id = team_B_id;
    }

    public String getTeam_A_name() {
        return team_A_name;
    }

    public void setTeam_A_name(String team_A_name) {
        this.team_A_name = team_A_name;
    }

    public String getTeam_B_name() {
        return team_B_name;
    }

    public void setTeam_B_name(String team_B_name) {
        this.team_B_name = team_B_name;
    }

    public String getTeam_A_logo() {
        return team_A_logo;
    }

    public void setTeam_A_logo(String team_A_logo) {
        this.team_A_logo = team_A_logo;
    }

    public String getTeam_B_logo() {
        return team_B_logo;
    }

    public void setTeam_B_logo(String team_B_logo) {
        this.team_B_logo = team_B_logo;
    }


    public int getFs_A() {
        return fs_A;
    }

    public void setFs_A(int fs_A) {
        this.fs_A = fs_A;
    }

    public int getFs_B() {
        return fs_B;
    }

    public void setFs_B(int fs_B) {
        this.fs_B = fs_B;
    }


    public void setCompetition_name(String competition_name) {
        this.competition_name = competition_name;
    }

    /**
     * Shallow copy: each of the forty-three instance fields is assigned directly, so matchSK,
     * matchOdds, matchAnalysis, redirect_middle and the ext_info list are shared with the
     * original, and changing one through either model is seen by both. A new field must be added
     * here as well as to the Parcel code.
     */
    public MatchModel copy() {
        MatchModel model = new MatchModel();
        // These three booleans come first only by layout; the order of plain assignments has no
        // effect on the result.
        model.suretime = this.suretime;
        model.zhanbaoFlag = this.zhanbaoFlag;
        model.eventFlag = this.eventFlag;

        model.status = this.status;
        model.match_id = this.match_id;
        model.minute = this.minute;
        model.start_play = this.start_play;
        model.minute_extra = this.minute_extra;
        model.match_period = this.match_period;
        model.team_A_id = this.team_A_id;
        model.team_B_id = this.team_B_id;
        model.team_A_name = this.team_A_name;
        model.team_B_name = this.team_B_name;
        model.team_A_logo = this.team_A_logo;
        model.team_B_logo = this.team_B_logo;
        model.fs_A = this.fs_A;
        model.fs_B = this.fs_B;
        model.competition_name = this.competition_name;
        model.relate_type = this.relate_type;
        model.relate_id = this.relate_id;
        model.program_logo = this.program_logo;
        model.program_background = this.program_background;
        model.program_name = this.program_name;
        model.program_summary = this.program_summary;
        model.time_utc = this.time_utc;
        model.end_utc = this.end_utc;
        model.webLivingFlag = this.webLivingFlag;
        model.online_num = this.online_num;
        model.favorite = this.favorite;
        model.lottery_url = this.lottery_url;
        model.soc_url = this.soc_url;
        model.tv_source = this.tv_source;
        model.gameweek = this.gameweek;
        model.round_name = this.round_name;
        model.playing_show_time = this.playing_show_time;
        model.team_A_logo_md5 = this.team_A_logo_md5;
        model.team_B_logo_md5 = this.team_B_logo_md5;
        model.redirect_middle = this.redirect_middle;
        model.ext_info = this.ext_info;
        model.competition_bk_logo = this.competition_bk_logo;
        model.matchSK = this.matchSK;
        model.matchOdds = this.matchOdds;
        model.matchAnalysis = this.matchAnalysis;
        return model;
    }


    /**
     * Zero tells the framework that no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        // writeValue adds a type tag ahead of the number, which lets a null id round-trip.
        dest.writeValue(this.match_id);
        dest.writeInt(this.minute);
        dest.writeString(this.start_play);
        dest.writeInt(this.minute_extra);
        dest.writeString(this.match_period);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.suretime ? (byte) 1 : (byte) 0);
        dest.writeInt(this.team_A_id);
        dest.writeInt(this.team_B_id);
        dest.writeString(this.team_A_name);
        dest.writeString(this.team_B_name);
        dest.writeString(this.team_A_logo);
        dest.writeString(this.team_B_logo);
        // Team B's md5 is written before team A's. The constructor reads them in that same
        // B-then-A order, so the values land back in the right fields.
        dest.writeString(this.team_B_logo_md5);
        dest.writeString(this.team_A_logo_md5);
        dest.writeInt(this.fs_A);
        dest.writeInt(this.fs_B);
        dest.writeString(this.competition_name);
        dest.writeByte(this.zhanbaoFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.eventFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.relate_type);
        dest.writeString(this.relate_id);
        dest.writeString(this.program_logo);
        dest.writeString(this.program_background);
        dest.writeString(this.program_name);
        dest.writeString(this.program_summary);
        dest.writeString(this.time_utc);
        dest.writeString(this.end_utc);
        dest.writeString(this.webLivingFlag);
        dest.writeString(this.online_num);
        dest.writeString(this.favorite);
        // Each nested model is written with its class name, and a null reference is written as a
        // null marker, so missing odds or analysis simply come back as null.
        dest.writeParcelable(this.matchSK, flags);
        dest.writeParcelable(this.matchOdds, flags);
        dest.writeParcelable(this.matchAnalysis, flags);
        dest.writeString(this.lottery_url);
        dest.writeString(this.soc_url);
        dest.writeString(this.tv_source);
        dest.writeString(this.gameweek);
        dest.writeString(this.round_name);
        dest.writeString(this.playing_show_time);
        // A null list and an empty list are both written, and on read a null list comes back null,
        // while an empty one comes back as a new empty ArrayList.
        dest.writeTypedList(this.ext_info);
        dest.writeString(this.competition_bk_logo);
        dest.writeParcelable(this.redirect_middle, flags);
    }

    /**
     * Needed by copy() and by callers that fill a match through setters or direct field access.
     */
    public MatchModel() {
    }

    /**
     * Mirrors writeToParcel one read per write. It is protected, so outside code reaches it
     * through CREATOR.
     */
    protected MatchModel(Parcel in) {
        this.status = in.readString();
        // readValue returns Object, so the cast is needed; the class loader passed only matters
        // for non-primitive tags.
        this.match_id = (Long) in.readValue(Long.class.getClassLoader());
        this.minute = in.readInt();
        this.start_play = in.readString();
        this.minute_extra = in.readInt();
        this.match_period = in.readString();
        this.suretime = in.readByte() != 0;
        this.team_A_id = in.readInt();
        this.team_B_id = in.readInt();
        this.team_A_name = in.readString();
        this.team_B_name = in.readString();
        this.team_A_logo = in.readString();
        this.team_B_logo = in.readString();
        this.team_B_logo_md5 = in.readString();
        this.team_A_logo_md5 = in.readString();
        this.fs_A = in.readInt();
        this.fs_B = in.readInt();
        this.competition_name = in.readString();
        this.zhanbaoFlag = in.readByte() != 0;
        this.eventFlag = in.readByte() != 0;
        this.relate_type = in.readString();
        this.relate_id = in.readString();
        this.program_logo = in.readString();
        this.program_background = in.readString();
        this.program_name = in.readString();
        this.program_summary = in.readString();
        this.time_utc = in.readString();
        this.end_utc = in.readString();
        this.webLivingFlag = in.readString();
        this.online_num = in.readString();
        this.favorite = in.readString();
        // Passing each model's own class loader lets the Parcel find that class by name when it
        // rebuilds the nested object.
        this.matchSK = in.readParcelable(MatchSKModel.class.getClassLoader());
        this.matchOdds = in.readParcelable(MatchOddsModel.class.getClassLoader());
        this.matchAnalysis = in.readParcelable(MatchAnalysisModel.class.getClassLoader());
        this.lottery_url = in.readString();
        this.soc_url = in.readString();
        this.tv_source = in.readString();
        this.gameweek = in.readString();
        this.round_name = in.readString();
        this.playing_show_time = in.readString();
        // Uses ExtInfoModel.CREATOR directly, since writeTypedList stored no class names, only the
        // items' own fields.
        this.ext_info = in.createTypedArrayList(ExtInfoModel.CREATOR);
        this.competition_bk_logo = in.readString();
        this.redirect_middle = in.readParcelable(RedirectModel.class.getClassLoader());
    }

    /**
     * The framework looks up a public static field with exactly this name to rebuild MatchModel
     * instances, including arrays of them.
     */
    public static final Parcelable.Creator<MatchModel> CREATOR = new Parcelable.Creator<MatchModel>() {
        @Override
        public MatchModel createFromParcel(Parcel source) {
            return new MatchModel(source);
        }

        @Override
        public MatchModel[] newArray(int size) {
            return new MatchModel[size];
        }
    };

    /**
     * Carries a single title; it is parceled only as an element of ext_info.
     */
    public static class ExtInfoModel implements Parcelable {

        public String title;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The title is the whole wire format, and it must stay in step with the Parcel
            // constructor below.
            dest.writeString(this.title);
        }

        /**
         * Convenience constructor; the no-arg one leaves title null.
         */
        public ExtInfoModel(String title) {
            this.title = title;
        }

        public ExtInfoModel() {
        }

        /**
         * Reads back the one string written above; a null title round-trips as null.
         */
        protected ExtInfoModel(Parcel in) {
            this.title = in.readString();
        }

        public static final Parcelable.Creator<ExtInfoModel> CREATOR = new Parcelable.Creator<ExtInfoModel>() {
            @Override
            public ExtInfoModel createFromParcel(Parcel source) {
                return new ExtInfoModel(source);
            }

            @Override
            public ExtInfoModel[] newArray(int size) {
                return new ExtInfoModel[size];
            }
        };
    }

    /**
     * These fields sit after the nested class but are part of the same parcel layout and copy() as
     * the ones declared above.
     */
    public String relate_type;
    public String relate_id;
    public String program_logo;
    public String program_background;
    public String program_name;
    public String program_summary;
    public String time_utc;
    public String end_utc;
    public String webLivingFlag;
    public String online_num;
    /**
     * Both flags travel as single bytes, right after competition_name in the parcel order.
     */
    public boolean zhanbaoFlag;
    public boolean eventFlag;
    public String favorite;
    public MatchSKModel matchSK;
    public MatchOddsModel matchOdds;
    public MatchAnalysisModel matchAnalysis;

    public String lottery_url;
    public String soc_url;
    public String tv_source;
    public String gameweek;
    public String round_name;
    public String playing_show_time;
    /**
     * Holds ExtInfoModel entries, and copy() shares this very list instance rather than
     * duplicating it.
     */
    public List<MatchModel.ExtInfoModel> ext_info;
    public String competition_name;
    public String competition_bk_logo;

    /**
     * Last entry in the parcel order, so a new field appended at the end of writeToParcel must
     * also be read after this one.
     */
    public RedirectModel redirect_middle;
}
