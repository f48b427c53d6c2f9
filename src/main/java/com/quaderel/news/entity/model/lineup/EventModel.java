/*
 * Describes one match event for a lineup player, holding an event code, an icon URL and the
 * minute, and maps the code to a display corner and display style. isRightTopEvent covers
 * substitution and card codes, isRightBottomEvent covers goal and assist codes, getShowType picks
 * icon-only or icon-plus-time, and getMinute formats the clock label. The four strings go through
 * a Parcel in writeToParcel's order, with code first, not in field declaration order.
 */
package com.quaderel.news.entity.model.lineup;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class EventModel implements Parcelable {
    /**
     * 进球
     */
    public static final String CODE_G = "G";
    /**
     * 点球
     */
    public static final String CODE_PG = "PG";
    /**
     * 乌龙
     */
    public static final String CODE_OG = "OG";
    /**
     * 助攻
     */
    public static final String CODE_AS = "AS";
    /**
     * 黄牌
     */
    public static final String CODE_YC = "YC";
    /**
     * 两黄变红
     */
    public static final String CODE_Y2C = "Y2C";
    /**
     * 红牌
     */
    public static final String CODE_RC = "RC";
    /**
     * 替补上场
     */
    public static final String CODE_SI = "SI";
    /**
     * 替补下场
     */
    public static final String CODE_SO = "SO";
    /**
     * 只显示一个图标
     */
    public static final int SHOW_ONLY_IMG = 1;
    /**
     * 显示一个图标加时间
     */
    public static final int SHOW_IMG_TIME = 2;
    /**
     * 比赛事件图片
     */
    public String logo;

    /**
     * 比赛事件代码: AS:助攻；G:进球；OG:乌龙球；PG:点球；SI:替补上场；SO:替补下场；RC:红牌；Y2C:两黄变红；YC:黄牌；
     */
    public String code;
    /**
     * 时间（分钟）
     */
    public String minute;
    /**
     * 额外时间
     */
    public String minute_extra;

    /**
     * 是否应该放到右上角
     */
    public boolean isRightTopEvent() {
        // The empty check also keeps the equals calls below from running on a null code; any code
        // outside the five listed gives false, and since equals is case-sensitive a lowercase code
        // such as "yc" gives false too.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return code.equals(CODE_SI) || code.equals(CODE_SO) ||
                code.equals(CODE_YC) || code.equals(CODE_RC) || code.equals(CODE_Y2C);
    }

    /**
     * 是否应放到右下角
     */
    public boolean isRightBottomEvent() {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return code.equals(CODE_G) || code.equals(CODE_OG) ||
                code.equals(CODE_PG) || code.equals(CODE_AS);
    }

    /**
     * Substitutions get icon plus time, and cards and goals get only an icon; AS (assist) and
     * unknown or empty codes fall through to 0, which matches neither display constant.
     */
    public int getShowType() {
        if (TextUtils.isEmpty(code)) {
            return 0;
        }
        if (code.equals(CODE_SI) || code.equals(CODE_SO)) {
            return SHOW_IMG_TIME;
        } else if (code.equals(CODE_YC) || code.equals(CODE_RC) || code.equals(CODE_Y2C) ||
                code.equals(CODE_G) || code.equals(CODE_OG) || code.equals(CODE_PG)) {
            return SHOW_ONLY_IMG;
        }
        return 0;
    }

    /**
     * Builds the minute label: minute 45 with minute_extra 2 gives 45+2', while an empty or "0"
     * extra gives 45'; an empty minute gives an empty string whatever the extra holds.
     */
    public String getMinute() {
        if (TextUtils.isEmpty(minute)) {
            return "";
        } else {
            String minuteStr = minute + "'";
            if (TextUtils.isEmpty(minute_extra) || minute_extra.equals("0")) {
                return minuteStr;
            } else {
                minuteStr = minute + "+" + minute_extra + "'";
                return minuteStr;
            }
        }
    }

    public EventModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and must be read back in exactly the same order by the
        // Parcel constructor below.
        dest.writeString(this.code);
        dest.writeString(this.logo);
        dest.writeString(this.minute);
        dest.writeString(this.minute_extra);
    }

    protected EventModel(Parcel in) {
        this.code = in.readString();
        this.logo = in.readString();
        this.minute = in.readString();
        this.minute_extra = in.readString();
    }

    public static final Parcelable.Creator<EventModel> CREATOR = new Parcelable.Creator<EventModel>() {
        @Override
        public EventModel createFromParcel(Parcel source) {
            return new EventModel(source);
        }

        @Override
        public EventModel[] newArray(int size) {
            return new EventModel[size];
        }
    };
}
