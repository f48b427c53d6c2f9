/*
 * Builds a vertical list of match rows from schedule models, each showing both teams, their logos,
 * scores and round. Each row also has a status cell whose text and colors depend on whether the
 * match is over, live or upcoming, and tapping a row opens the match through MatchSchemer. For
 * upcoming matches, formatTime_MatchList labels the kickoff as yesterday, today, tomorrow or a
 * dated time by comparing calendar days. formatCommonTimeDefaultTimeZone turns the GMT+0 string
 * into the app's time zone in 12- or 24-hour form, using the 24-hour choice read once when the
 * view is built.
 */
package com.quaderel.news.feed.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaderel.news.feed.R;
import com.quaderel.news.feed.model.CupScheduleDataModel;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LocaleUtil;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.LocaleTextView;
import com.quaderel.news.view.UnifyImageView;
import com.alnodor.news.core.scheme.MatchSchemer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CupDailyMatchView extends LinearLayout {

  private Context mContext;
  private boolean mIs24Hourse = false;

  public CupDailyMatchView(@NonNull Context context) {
    super(context);
    this.mContext = context;
    init();
  }

  public CupDailyMatchView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    init();
  }

  private void init() {
    setOrientation(VERTICAL);
    // Read only here, so a change to the clock format shows only in views created afterwards.
    mIs24Hourse = CommonUtils.is24Hour(mContext);
  }

  public void setData(List<CupScheduleDataModel> lists) {
    // Rows are rebuilt from scratch on each call, and null entries in the list are skipped.
    removeAllViews();
    int count = lists.size();
    for (int i = 0; i < count; i++) {
      CupScheduleDataModel model = lists.get(i);
      if (model == null) continue;
      View view = LayoutInflater.from(mContext).inflate(R.layout.cup_dailymatch_view_item, null);
      TextView home_tema_name = (TextView) view.findViewById(R.id.home_tema_name);
      UnifyImageView home_team_icon = (UnifyImageView) view.findViewById(R.id.home_team_icon);
      LocaleTextView home_score = (LocaleTextView) view.findViewById(R.id.home_score);
      LocaleTextView away_score = (LocaleTextView) view.findViewById(R.id.away_score);
      LocaleTextView round = (LocaleTextView) view.findViewById(R.id.round);
      TextView time = (TextView) view.findViewById(R.id.time);
      TextView away_tema_name = (TextView) view.findViewById(R.id.away_tema_name);
      TextView vs = (TextView) view.findViewById(R.id.vs);
      UnifyImageView away_team_icon = (UnifyImageView) view.findViewById(R.id.away_team_icon);
      View divider = view.findViewById(R.id.divider);

      home_tema_name.setText(model.team_A_name);
      home_team_icon.setImageURI(CommonUtils.parseUri(model.team_A_logo));
      home_score.setText(model.fs_A);
      away_score.setText(model.fs_B);
      away_tema_name.setText(model.team_B_name);
      away_team_icon.setImageURI(CommonUtils.parseUri(model.team_B_logo));
      round.setText(model.round_name);

      // Base colors are set first; the live and upcoming branches below override them.
      home_score.setTextColor(0xFF2D2F32);
      away_score.setTextColor(0xFF2D2F32);
      vs.setTextColor(0XFF2D2F32);
      time.setTextColor(0XFF8C9399);

      vs.setText(" - ");
      // The status string picks the cell. Empty gives a blank time and "Played" gives the end
      // label. "Playing" shows the current minute, such as 67', with scores, separator and time in
      // green. Any other value shows the formatted kickoff time with the vs label.
      if (TextUtils.isEmpty(model.status)) {
        time.setText("");
      } else if (model.status.equals("Played")) {
        time.setText(mContext.getString(R.string.end));
      } else if (model.status.equals("Playing")) {
        time.setText(model.minute + "'");
        home_score.setTextColor(0xFF16B13A);
        away_score.setTextColor(0xFF16B13A);
        home_score.setTextColor(0xFF16B13A);
        vs.setTextColor(0xFF16B13A);
        time.setTextColor(0XFF16B13A);
      } else {
        time.setText(formatTime_MatchList(
            mContext,
            model.start_play));

        vs.setText(R.string.vs);
        vs.setTextColor(0XFF636069);
      }
      // A divider goes in before every row, including the first.
      addDivider();
      view.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View view) {
          // Builds the match page intent from match_id; if none can be built, the tap is ignored.
          Intent intent = new MatchSchemer.Builder().setMatchId(model.match_id).build().createIntent(mContext);
          if (intent == null) {
            return;
          }
          mContext.startActivity(intent);
        }
      });
      addView(view);
    }
  }

  private void addDivider() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.dailymatch_divider, null);
    LayoutParams params =
        new LayoutParams(LayoutParams.MATCH_PARENT, 1);
    // The line spans the full width and is 1px high, inset by 12dp on each side.
    params.setMargins(CommonUtils.dp2px(mContext, 12.0F), 0, CommonUtils.dp2px(mContext, 12.0F), 0);
    addView(view, params);
  }

  public String formatTime_MatchList(Context context, String time) {
    String result = "";
    if (time == null || "".equals(time)) {
      return result;
    }
    Locale locale = LocaleUtil.getLocale(getContext());
    SimpleDateFormat format;
    // Strings longer than 10 characters are read as date and time with seconds, shorter ones as a
    // date alone.
    if (time.length() > 10) {
      format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
    } else {
      format = new SimpleDateFormat("yyyy-MM-dd", locale);
    }
    try {
      Calendar nowCal = TimeUtils.getCalendar(context);
      int nowDay = nowCal.get(Calendar.DAY_OF_YEAR);
      // The time string is in GMT+0 and matchCal below reads it in the same time zone as today, so
      // both day-of-year values below come from one time zone.
      format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
      Date matchDate = format.parse(time);
      Calendar matchCal = TimeUtils.getCalendar(context);
      matchCal.setTime(matchDate);
      int matchDay = matchCal.get(Calendar.DAY_OF_YEAR);
      // The day of year is compared, corrected by the length of the year when the years are one
      // apart. For example, today day 100 and match day 99 give delta 1 (yesterday). A match in
      // any other year falls through to the date form.
      int yearDiff = nowCal.get(Calendar.YEAR) - matchCal.get(Calendar.YEAR);
      int delta = nowDay - matchDay;
      // Across a year boundary: now on day 1 and a match on day 365 of a 365-day year give
      // 1-365+365 = 1, yesterday. Now on day 365 of a 365-day year and a match on day 1 give
      // 364-365 = -1, tomorrow.
      if (yearDiff == 1) {
        delta += matchCal.getActualMaximum(Calendar.DAY_OF_YEAR);
      } else if (yearDiff == -1) {
        delta -= nowCal.getActualMaximum(Calendar.DAY_OF_YEAR);
      } else if (yearDiff != 0) {
        delta = Integer.MAX_VALUE;
      }
      // Yesterday and any other day show the date with the time, today shows the time alone, and
      // tomorrow shows a label with the time. If parsing fails, the result stays empty.
      if (delta == 1) { // 比赛 昨天
        result = context.getString(com.quaderel.news.businessbase.R.string.yesterday) + ", " + formatCommonTimeDefaultTimeZone(
            context,
            time, mIs24Hourse, true);
      } else if (delta == 0) {
        // 比赛 当天
        result = formatCommonTimeDefaultTimeZone(context, time, mIs24Hourse, false);
      } else if (delta == -1) {
        result = context.getString(com.quaderel.news.businessbase.R.string.tmr) + ", " + formatCommonTimeDefaultTimeZone(context, time, mIs24Hourse, false);
      } else {
        result = formatCommonTimeDefaultTimeZone(context, time, mIs24Hourse, true);
      }
    } catch (ParseException pex) {
      pex.printStackTrace();
    }
    return result;
  }

  /**
   * 将 GMT+0 时间格式化为本地时区时间
   *
   * @param is24Hour 是否24小时制
   * @param dateFlag 是否显示日期
   */
  public static String formatCommonTimeDefaultTimeZone(Context context, String time,
      boolean is24Hour, boolean dateFlag) {
    if (time == null || "".equals(time)) {
      return "";
    }
    Locale locale = LocaleUtil.getLocale(context);
    // If parsing below fails, an empty string is returned.
    Date date = new Date();
    // The pattern runs only to minutes; DateFormat.parse(String) ignores trailing text such as
    // seconds, so a time string with seconds still parses.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);
    try {
      format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
      date = format.parse(time);
    } catch (ParseException pex) {
      pex.printStackTrace();
      return "";
    }
    SimpleDateFormat parseFmt;
    // There are four output patterns: date plus time or time alone, each as 24-hour HH:mm or
    // 12-hour hh:mm with an AM/PM marker. For 15:05 GMT and a zone one hour ahead, time alone
    // gives 16:05 or, in an English locale, 04:05 PM.
    if (dateFlag) {
      // 显示日期
      if (is24Hour) {
        parseFmt = new SimpleDateFormat("MM-dd HH:mm", locale);
      } else {
        parseFmt = new SimpleDateFormat("MM-dd hh:mm a", locale);
      }
    } else {
      if (is24Hour) {
        parseFmt = new SimpleDateFormat("HH:mm", locale);
      } else {
        parseFmt = new SimpleDateFormat("hh:mm a", locale);
      }
    }
    // The parsed instant is printed in the zone TimeUtils supplies, which turns GMT+0 input into
    // local time.
    TimeZone timeZone = TimeUtils.getTimeZone(context);
    parseFmt.setTimeZone(timeZone);
    return parseFmt.format(date);
  }
}
