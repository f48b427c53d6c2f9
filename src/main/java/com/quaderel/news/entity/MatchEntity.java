/*
 * Holds one row of a match list as a mutable bean that can travel between Android components as a
 * Parcelable and also be serialized. A row can be a match, a program, an ad or a section header:
 * relate_type takes the string kinds declared below and itemType takes the int kinds. parse turns
 * an entity into the core MatchModel, converting score and minute strings to ints where they
 * parse. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * including the nested entity, event and plan-tag lists. getSortTimestamp lazily fills
 * sort_timestamp from start_play, and equals and hashCode compare match_id alone.
 */
package com.quaderel.news.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quaderel.news.model.AdMatchModel;
import com.quaderel.news.model.AdModel;
import com.quaderel.news.model.BetAdsModel;
import com.quaderel.news.model.RedirectModel;
import com.alnodor.news.core.model.MatchAnalysisModel;
import com.alnodor.news.core.model.MatchModel;
import com.alnodor.news.core.model.MatchOddsModel;
import com.alnodor.news.core.model.MatchSKModel;
import com.ralvador.ads.sdk.model.AdsModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MatchEntity implements Parcelable,Serializable {
    /**
     * String kinds meant for relate_type; the (type, content) constructor stores its type argument
     * there.
     */
    public static final String LOTTERY = "lottery";
    public static final String OWN_MATCH = "own_match";
    public static final String MATCH = "match";
    public static final String AD = "ad";
    public static final String PROGRAM = "program";
    public static final String HEAD = "head";
    /**
     * Int kinds meant for itemType.
     */
    public static final int SECTION = 1;
    public static final int UP_SETION = 2;
    public static final int TYPE_PROGRAM = 3;
    public static final int TYPE_MATCH = 4;

    public String relate_type;// program ; match 区分节目和比赛
    public long relate_id;// 节目ID
    public long match_id;//比赛ID
    public String team_A_name;//对阵队伍
    public int team_A_id;
    public String team_B_name;
    public int team_B_id;
    /**
     * Status strings are compared literally. isSupportAds treats exactly "Playing" and "Played" as
     * started, and parse copies the value unchanged.
     */
    public String status;//Fixture， 未开始,Playing，进行中,Played，已完场，Half-Play，中场
    /**
     * Scores are kept as strings. parse turns them into ints: "2" becomes 2, while null, "" or "-"
     * throw inside its try, so the score setter is simply not called.
     */
    public String fs_A;// FT main score
    public String fs_B;
    /**
     * getSortTimestamp parses this as yyyy-MM-dd HH:mm:ss in GMT, so "1970-01-01 00:01:40" yields
     * 100 seconds.
     */
    public String start_play;//开始时间
    /**
     * parse reads this as a whole-number minute; any text that is not an integer leaves the
     * model's minute unset.
     */
    public String playing_time;//playing状态的时候时间
    public String playing_show_time;
    public String competition_name;//赛事名称
    public String highlight;//集锦
    public String TVList;//节目列表
    public String videoFlag;// 是否有直播的视频(Y / N)
    public String webLivingFlag;// 是否有图文直播(Y / N)
    public String favorite;// 关注(Y / N)
    public String existsAlarm;// 提醒(Y / N)
    public String requestDate;// 当前请求的时间
    public String content;
    public String gameweek;
    public String round_name;
    /**
     * Starts as "true". parse maps only the exact text "true" to a true flag, so null or "TRUE"
     * give false. Rebuilding from a Parcel replaces the default with whatever was written, null
     * included.
     */
    public String suretime="true";
    public int alarmDelay;
    public String date_utc;
    public String  program_summary;
    public String  program_logo;
    public String  program_name;
    public String  program_background;
    public String time_utc;
    public String end_utc;
    public String online_num;
    public String team_B_logo;
    public String team_A_logo;
    public String team_B_logo_md5;
    public String team_A_logo_md5;

    public String url;
    public AdModel.AdImageModel img_url;
    public int position;
    public String adClickUrl;
    public boolean animation;
    public AdMatchModel adMatchModel;
    public AdsModel adsModel;
    /**
     * Seconds since the epoch. 0 means not yet known, and getSortTimestamp then derives the value
     * from start_play.
     */
    public long sort_timestamp;
    /**
     * These three nested models are handed to MatchModel by reference in parse and parceled with
     * their own class loaders.
     */
    public MatchSKModel matchSK;
    public MatchOddsModel matchOdds;
    public MatchAnalysisModel matchAnalysis;
    public String lottery_url;
    public String soc_url;
    public String match_prediction;
    public String icon;
    public String title;
    public String desc;
    public int limit;
    public String color;
    public String round;
    public RedirectModel redirect_middle;
    public RedirectModel redirect_right;
    public RedirectModel redirect_top;
    public RedirectModel redirect_top_right;

    public int itemType; //item 类型用于标识
    public String moduleTitle; //module_title
    public String moduleProperty; //module_property
    public String tv_source; //tv_source
    /**
     * Nested rows of this same type. They are parceled with this class's CREATOR, so each nested
     * entity carries its full field sequence inside the outer one.
     */
    public List<MatchEntity> moreMatchList;


    /**
     * Builds a core MatchModel from an entity and returns null for null input. Object fields are
     * assigned directly, so the model and the entity share the same SK, odds, analysis and
     * redirect objects. Of the four redirect fields, only redirect_middle is carried over.
     */
    public static MatchModel parse(MatchEntity matchEntity) {
        if(matchEntity == null) {
            return null;
        }
        MatchModel matchModel = new MatchModel();
        matchModel.setMatch_id(matchEntity.match_id);
        matchModel.setCompetition_name(matchEntity.competition_name);
        // Each numeric parse has its own try, so one bad value does not stop the others. A null or
        // non-numeric string throws, the exception is swallowed, and only that setter is skipped.
        try {
            int fs_a = Integer.parseInt(matchEntity.fs_A);
            matchModel.setFs_A(fs_a);
        }catch (Exception e){}
        try {
            int fs_b = Integer.parseInt(matchEntity.fs_B);
            matchModel.setFs_B(fs_b);
        }catch (Exception e){}
        try {
            int minute = Integer.parseInt(matchEntity.playing_time);
            matchModel.setMinute(minute);
        }catch (Exception e){}

        // Text fields such as start_play and status pass through unchanged and are not validated
        // here.
        matchModel.setStart_play(matchEntity.start_play);
        matchModel.setStatus(matchEntity.status);
        matchModel.setTeam_A_id(matchEntity.team_A_id);
        matchModel.setTeam_A_name(matchEntity.team_A_name);
        matchModel.setTeam_B_id(matchEntity.team_B_id);
        matchModel.setTeam_B_name(matchEntity.team_B_name);
        // Only the exact string "true" yields true.
        matchModel.setSuretime("true".equals(matchEntity.suretime));
        matchModel.program_background = matchEntity.program_background;
        matchModel.program_logo = matchEntity.program_logo;
        matchModel.program_name = matchEntity.program_name;
        matchModel.program_summary = matchEntity.program_summary;
        // competition_name and match_id were already passed to setters above; these lines assign
        // the same values again through the public fields.
        matchModel.competition_name = matchEntity.competition_name;

        matchModel.favorite = matchEntity.favorite;
        matchModel.online_num = matchEntity.online_num;
        matchModel.relate_type = matchEntity.relate_type;
        // relate_id is a long on the entity but a string on the model, so 42 becomes "42" and the
        // default 0 becomes "0".
        matchModel.relate_id = "" + matchEntity.relate_id;
        matchModel.match_id = matchEntity.match_id;

        matchModel.team_A_logo = matchEntity.team_A_logo;
        matchModel.team_B_logo = matchEntity.team_B_logo;
        matchModel.matchAnalysis = matchEntity.matchAnalysis;
        matchModel.matchOdds = matchEntity.matchOdds;
        matchModel.matchSK = matchEntity.matchSK;
        matchModel.lottery_url = matchEntity.lottery_url;
        matchModel.soc_url = matchEntity.soc_url;
        matchModel.tv_source = matchEntity.tv_source;
        matchModel.playing_show_time = matchEntity.playing_show_time;
        matchModel.competition_bk_logo = matchEntity.competition_bk_logo;
        matchModel.team_A_logo_md5 = matchEntity.team_A_logo_md5;
        matchModel.team_B_logo_md5 = matchEntity.team_B_logo_md5;

        matchModel.redirect_middle = matchEntity.redirect_middle;
        return matchModel;
    }

    public MatchEntity(){}
    /**
     * Builds an entity keyed only by match id, which is all that equals and hashCode compare.
     */
    public MatchEntity(long match_id) {
        this.match_id = match_id;
    }
    /**
     * Builds a row with only a kind string in relate_type and text in content. Every other field
     * keeps its default, and suretime is still "true".
     */
    public MatchEntity(String type, String content) {
        relate_type = type;
        this.content = content;
    }

    public String getDate_utc() {
        return date_utc;
    }

    public void setDate_utc(String date_utc) {
        this.date_utc = date_utc;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMatch_id() {
        return match_id;
    }

    public void setMatch_id(long match_id) {
        this.match_id = match_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTeam_A_name() {
        return team_A_name;
    }

    public void setTeam_A_name(String team_A_name) {
        this.team_A_name = team_A_name;
    }

    public int getTeam_A_id() {
        return team_A_id;
    }

    public void setTeam_A_id(int team_A_id) {
        this.team_A_id = team_A_id;
    }

    public String getTeam_B_name() {
        return team_B_name;
    }

    public void setTeam_B_name(String team_B_name) {
        this.team_B_name = team_B_name;
    }

    public int getTeam_B_id() {
        return team_B_id;
    }

    public void setTeam_B_id(int team_B_id) {
        this.team_B_id = team_B_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFs_A() {
        return fs_A;
    }

    public void setFs_A(String fs_A) {
        this.fs_A = fs_A;
    }

    public String getFs_B() {
        return fs_B;
    }

    public void setFs_B(String fs_B) {
        this.fs_B = fs_B;
    }

    public String getStart_play() {
        return start_play;
    }

    public void setStart_play(String start_play) {
        this.start_play = start_play;
    }

    public String getPlaying_time() {
        return playing_time;
    }

    public void setPlaying_time(String playing_time) {
        this.playing_time = playing_time;
    }

    public String getCompetition_name() {
        return competition_name;
    }

    public void setCompetition_name(String competition_name) {
        this.competition_name = competition_name;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getTVList() {
        return TVList;
    }

    public void setTVList(String TVList) {
        this.TVList = TVList;
    }

    public String getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(String videoFlag) {
        this.videoFlag = videoFlag;
    }

    /**
     * Returns the same raw flag string as getFavorite, not a boolean.
     */
    public String isFavorite() {
        return favorite;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    /**
     * Returns the same raw string as getExistsAlarm.
     */
    public String isExistsAlarm() {
        return existsAlarm;
    }

    public String getWebLivingFlag() {
        return webLivingFlag;
    }

    public void setWebLivingFlag(String webLivingFlag) {
        this.webLivingFlag = webLivingFlag;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getExistsAlarm() {
        return existsAlarm;
    }

    public void setExistsAlarm(String existsAlarm) {
        this.existsAlarm = existsAlarm;
    }

    public String getGameweek() {
        return gameweek;
    }

    public void setGameweek(String gameweek) {
        this.gameweek = gameweek;
    }

    public String getRound_name() {
        return round_name;
    }

    public void setRound_name(String round_name) {
        this.round_name = round_name;
    }

    public String getSuretime() {
        return suretime;
    }

    public void setSuretime(String suretime) {
        this.suretime = suretime;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public String getTeam_B_logo() {
        return team_B_logo;
    }

    public void setTeam_B_logo(String team_B_logo) {
        this.team_B_logo = team_B_logo;
    }

    public String getTeam_A_logo() {
        return team_A_logo;
    }

    public void setTeam_A_logo(String team_A_logo) {
        this.team_A_logo = team_A_logo;
    }

    /**
     * Android calls this to rebuild entities and arrays of entities from a Parcel. The Parcel
     * constructor also uses it for the nested moreMatchList.
     */
    public static final Creator<MatchEntity> CREATOR = new Creator<MatchEntity>() {
        @Override
        public MatchEntity createFromParcel(Parcel source) {
            return new MatchEntity(source);
        }

        @Override
        public MatchEntity[] newArray(int size) {
            return new MatchEntity[size];
        }
    };



    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read and scrambles the rebuilt
     * entity.
     */
    protected MatchEntity(Parcel in) {
        relate_type = in.readString();
        relate_id = in.readLong();
        match_id = in.readLong();
        team_A_name = in.readString();
        team_A_id = in.readInt();
        team_B_name = in.readString();
        team_B_id = in.readInt();
        status = in.readString();
        fs_A = in.readString();
        fs_B = in.readString();
        start_play = in.readString();
        playing_time = in.readString();
        competition_name = in.readString();
        TVList = in.readString();
        videoFlag = in.readString();
        webLivingFlag = in.readString();
        favorite = in.readString();
        existsAlarm = in.readString();
        requestDate = in.readString();
        content = in.readString();
        gameweek = in.readString();
        round_name = in.readString();
        suretime = in.readString();
        alarmDelay = in.readInt();
        date_utc = in.readString();
        this.program_summary = in.readString();
        this.program_logo = in.readString();
        this.program_name = in.readString();
        this.program_background = in.readString();
        this.time_utc = in.readString();
        this.end_utc = in.readString();
        this.online_num = in.readString();
        this.team_B_logo = in.readString();
        this.team_A_logo = in.readString();
        this.team_B_logo_md5 = in.readString();
        this.team_A_logo_md5 = in.readString();
        this.url = in.readString();
        // Each nested parcelable is read with its own class's loader so that its CREATOR can be
        // found. A null written by writeParcelable reads back as null.
        this.img_url =  in.readParcelable(AdModel.AdImageModel.class.getClassLoader());
        this.position = in.readInt();
        this.adClickUrl = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        this.animation = in.readByte() != 0;
        this.highlight = in.readString();
        this.adMatchModel = in.readParcelable(AdMatchModel.class.getClassLoader());
        this.adsModel = in.readParcelable(AdsModel.class.getClassLoader());
        this.sort_timestamp = in.readLong();
        this.matchSK = in.readParcelable(MatchSKModel.class.getClassLoader());
        this.matchOdds = in.readParcelable(MatchOddsModel.class.getClassLoader());
        this.matchAnalysis = in.readParcelable(MatchAnalysisModel.class.getClassLoader());
        this.lottery_url = in.readString();
        this.soc_url = in.readString();
        this.match_prediction = in.readString();
        this.tv_source = in.readString();
        this.icon = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.limit = in.readInt();
        this.color = in.readString();
        this.round = in.readString();
        this.playing_show_time = in.readString();
        this.redirect_middle = in.readParcelable(RedirectModel.class.getClassLoader());
        this.redirect_right = in.readParcelable(RedirectModel.class.getClassLoader());
        this.redirect_top = in.readParcelable(RedirectModel.class.getClassLoader());
        this.redirect_top_right = in.readParcelable(RedirectModel.class.getClassLoader());
        this.itemType = in.readInt();
        this.moduleTitle = in.readString();
        this.moduleProperty = in.readString();
        // The list is rebuilt recursively through this same constructor for each element. A null
        // list written by writeTypedList reads back as null, not as an empty list.
        this.moreMatchList = in.createTypedArrayList(CREATOR);
        this.groupName = in.readString();
        this.events = in.createTypedArrayList(MatchEventsModel.CREATOR);
        this.competition_bk_logo = in.readString();
        this.ads = in.createTypedArrayList(BetAdsModel.CREATOR);
        this.match_plan_tag = in.createTypedArrayList(MatchPlanTag.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTv_source() {
        return tv_source;
    }

    public void setTv_source(String tv_source) {
        this.tv_source = tv_source;
    }

    /**
     * True only when status is neither "Playing" nor "Played" (a null status passes) and the first
     * ads entry has at least three odds. For example, "Fixture" with three odds returns true, but
     * "Played", or only two odds, returns false. Entries after ads.get(0) are never examined.
     */
    public boolean isSupportAds() {
        if(!"Playing".equals(status) && !"Played".equals(status) &&  ads != null && !ads.isEmpty()) {
            BetAdsModel betAdsModel = ads.get(0);
            if(betAdsModel != null && betAdsModel.odds != null && !betAdsModel.odds.isEmpty() && betAdsModel.odds.size() >= 3) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.relate_type);
        dest.writeLong(this.relate_id);
        dest.writeLong(this.match_id);
        dest.writeString(this.team_A_name);
        dest.writeInt(this.team_A_id);
        dest.writeString(this.team_B_name);
        dest.writeInt(this.team_B_id);
        dest.writeString(this.status);
        dest.writeString(this.fs_A);
        dest.writeString(this.fs_B);
        dest.writeString(this.start_play);
        dest.writeString(this.playing_time);
        dest.writeString(this.competition_name);
        dest.writeString(this.TVList);
        dest.writeString(this.videoFlag);
        dest.writeString(this.webLivingFlag);
        dest.writeString(this.favorite);
        dest.writeString(this.existsAlarm);
        dest.writeString(this.requestDate);
        dest.writeString(this.content);
        dest.writeString(this.gameweek);
        dest.writeString(this.round_name);
        dest.writeString(this.suretime);
        dest.writeInt(this.alarmDelay);
        dest.writeString(this.date_utc);
        dest.writeString(this.program_summary);
        dest.writeString(this.program_logo);
        dest.writeString(this.program_name);
        dest.writeString(this.program_background);
        dest.writeString(this.time_utc);
        dest.writeString(this.end_utc);
        dest.writeString(this.online_num);
        dest.writeString(this.team_B_logo);
        dest.writeString(this.team_A_logo);
        dest.writeString(this.team_B_logo_md5);
        dest.writeString(this.team_A_logo_md5);
        dest.writeString(this.url);
        dest.writeParcelable(this.img_url, flags);
        dest.writeInt(this.position);
        dest.writeString(this.adClickUrl);
        dest.writeByte(this.animation ? (byte) 1 : (byte) 0);
        dest.writeString(this.highlight);
        dest.writeParcelable(this.adMatchModel, flags);
        dest.writeParcelable(this.adsModel, flags);
        dest.writeLong(this.sort_timestamp);
        dest.writeParcelable(this.matchSK, flags);
        dest.writeParcelable(this.matchOdds, flags);
        dest.writeParcelable(this.matchAnalysis, flags);
        dest.writeString(this.lottery_url);
        dest.writeString(this.soc_url);
        dest.writeString(this.match_prediction);
        dest.writeString(this.tv_source);
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeInt(this.limit);
        dest.writeString(this.color);
        dest.writeString(this.round);
        dest.writeString(this.playing_show_time);
        dest.writeParcelable(this.redirect_middle, flags);
        dest.writeParcelable(this.redirect_right, flags);
        dest.writeParcelable(this.redirect_top, flags);
        dest.writeParcelable(this.redirect_top_right, flags);
        dest.writeInt(this.itemType);
        dest.writeString(this.moduleTitle);
        dest.writeString(this.moduleProperty);
        // Typed lists are written as a length followed by each element, so a nested entity's whole
        // field sequence is embedded at this point.
        dest.writeTypedList(this.moreMatchList);
        dest.writeString(this.groupName);
        dest.writeTypedList(this.events);
        dest.writeString(this.competition_bk_logo);
        dest.writeTypedList(this.ads);
        dest.writeTypedList(this.match_plan_tag);
    }

    public List<MatchPlanTag> getMatch_plan_tag() {
        return match_plan_tag;
    }

    public void setMatch_plan_tag(List<MatchPlanTag> match_plan_tag) {
        this.match_plan_tag = match_plan_tag;
    }

    /**
     * Bet ad rows. isSupportAds looks only at the first one and requires three or more odds on it.
     */
    public List<BetAdsModel> ads;
    public List<MatchPlanTag> match_plan_tag;
    public List<MatchEventsModel> events;
    /**
     * Copied into MatchModel by parse and parceled after the events list.
     */
    public String competition_bk_logo;
    public String groupName;
    /**
     * One event within a match. All its values, minute and extra minute included, are strings.
     * writeToParcel and the Parcel constructor handle the ten fields in the same declared order.
     */
    public static class MatchEventsModel implements Parcelable {

        public String team_id;
        public String person_id;
        public String person_name;
        public String person_logo;
        public String code;  //btn_card_yellow黄牌 btn_goal进球  btn_card_red 红牌 btn_sub_out/btn_sub_in  替补
        public String name;
        public String logo;
        public String minute;
        public String playing_show_time;
        public String minute_extra;

        public MatchEventsModel() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.team_id);
            dest.writeString(this.person_id);
            dest.writeString(this.person_name);
            dest.writeString(this.person_logo);
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeString(this.logo);
            dest.writeString(this.minute);
            dest.writeString(this.playing_show_time);
            dest.writeString(this.minute_extra);
        }

        protected MatchEventsModel(Parcel in) {
            this.team_id = in.readString();
            this.person_id = in.readString();
            this.person_name = in.readString();
            this.person_logo = in.readString();
            this.code = in.readString();
            this.name = in.readString();
            this.logo = in.readString();
            this.minute = in.readString();
            this.playing_show_time = in.readString();
            this.minute_extra = in.readString();
        }

        /**
         * The outer Parcel constructor uses this to rebuild the events list.
         */
        public static final Creator<MatchEventsModel> CREATOR = new Creator<MatchEventsModel>() {
            @Override
            public MatchEventsModel createFromParcel(Parcel source) {
                return new MatchEventsModel(source);
            }

            @Override
            public MatchEventsModel[] newArray(int size) {
                return new MatchEventsModel[size];
            }
        };
    }

    /**
     * A tag attached to a match, made of four strings. It is parceled in declaration order and
     * rebuilt through CREATOR when the outer entity reads match_plan_tag.
     */
    public static class MatchPlanTag implements Parcelable {

        public String tag;
        public String tag_color;
        public String dqd_tag;
        public String logo;

        public MatchPlanTag() {
        }


        protected MatchPlanTag(Parcel in) {
            this.tag = in.readString();
            this.tag_color = in.readString();
            this.dqd_tag = in.readString();
            this.logo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tag);
            dest.writeString(this.tag_color);
            dest.writeString(this.dqd_tag);
            dest.writeString(this.logo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MatchPlanTag> CREATOR = new Creator<MatchPlanTag>() {
            @Override
            public MatchPlanTag createFromParcel(Parcel source) {
                return new MatchPlanTag(source);
            }

            @Override
            public MatchPlanTag[] newArray(int size) {
                return new MatchPlanTag[size];
            }
        };
    }

    /**
     * Returns the cached seconds value and derives it once from start_play while it is still 0. A
     * ParseException is printed and 0 is returned, so the next call tries again. A null or empty
     * start_play also returns 0 without parsing.
     */
    public long getSortTimestamp() {
        if (sort_timestamp == 0 && !TextUtils.isEmpty(start_play)) {
            SimpleDateFormat simpleEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Fixing the zone to GMT+0 makes the result independent of the device's zone.
            // Otherwise the same text would map to different instants on different devices.
            simpleEnd.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            try {
                Date startDate = simpleEnd.parse(start_play);
                // getTime is in milliseconds, so dividing by 1000 stores whole seconds and drops
                // any remainder.
                sort_timestamp = startDate.getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return sort_timestamp;
    }

    /**
     * A non-zero value skips the derivation in getSortTimestamp; setting 0 lets it run again.
     */
    public void setSort_timestamp(long sort_timestamp) {
        this.sort_timestamp = sort_timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof Long) {
            long id = (long) obj;
            return this.match_id == id;
        }
        if (!(obj instanceof MatchEntity))
            return false;
        MatchEntity other = (MatchEntity) obj;
        return this.match_id == other.match_id;
    }

    @Override
    public int hashCode() {
        return (int) (match_id ^ (match_id >>> 32));
    }
}
