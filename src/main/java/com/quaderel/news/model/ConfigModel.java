/*
 * Holds the app's remote configuration: nested config objects for player, share, hot, comment,
 * trace, chatroom, world cup and more, plus scalar switches and limits. Some switches are plain
 * booleans, while others are strings or ints whose meaning is left to the code that reads them.
 * Getters and setters exist for only some fields, and the rest are used as public fields. The
 * whole object crosses a Parcel, so writeToParcel and the Parcel constructor must list every field
 * in the same order and with the same width.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConfigModel implements Parcelable {
    //球员详情配置
    public PlayerModel player;
    //分享配置
    public ShareModel share;
    //热点默认配置
    public ConfigHotModel hot;
    //最大的GIF播放尺寸
    public int gif_max_size;
    //聊天室上传文件的最大尺寸
    public int max_upload_files_size;
    //一个最大上传文件个数
    public int max_upload_files;
    //聊天室连接超时
    public int chat_connect_timeout;
    //比赛列表刷新时间
    public int match_refresh_interval;
    //是否是qr登陆
    public boolean qr_login;
    //是否在点击一次在播放器容器中播放
    public boolean in_player;
    //打开webview统计
    public boolean web_rending_analyze;
    //app默认跳转
    public String default_scheme;
    //是否打开群聊功能
    public boolean groupchat_is_open;
    //news详情页是否自动播放视频
    public String is_video_auto_play;
    //冷启动数据
    public LaunchImageModel launch_image;
    //评论的配置
    public ConfigCommentModel comment;
    /**
     * trace and room_trace share one type but are separate objects, each parceled on its own.
     */
    public ConfigTraceModel trace;
    public ConfigTraceModel room_trace;
    //是否打开伪浏览器
    public FakeBrowserModel fake_browser;
    /**
     * Unlike money_open, switches such as soc_is_open, comment_chat, open_coach and search_is_open
     * are strings rather than booleans, so their values are not limited to true and false.
     */
    public String soc_is_open;
    //是否开通聊天功能
    public String comment_chat;
    //是否打开money
    public boolean money_open;
    public ConfigChatRoomModel chatroom;
    public String match_lottery;
    public String google_play_review;
    public DefaultTabModel default_tab;
    //判断是否展示引导弹窗,默认false
    public boolean is_show_share_guide;
    //治理弹窗对语
    public String share_guide_tips;
    //治理弹窗跳转链接
    public String share_guide_scheme;
    //是否开通球队选择引导
    public String open_coach;
    //是否上报设备信息
    public String up_device_info;
    //侧滑菜单logo url
    public String sliding_menu_head_url;
    //历史赛果跳转的抽奖地址
    public String match_gamble;
    /**
     * Starts at -1 rather than 0 when built with the no-arg constructor and never set. The parcel
     * carries it as an int, so -1 survives a round trip.
     */
    public int team_theme_is_open = -1;
    //世界杯配置
    public WorldCupConfigModel world_cup;
    public int tool_type;
    public String lottery_url;

    public String search_is_open;
    public int ad_cold_times;
    public String ad_hot_interval;
    //关联新闻时间
    public long relate_news_interval;
    public UpgradeTipsModel upgrade_tips;
    /**
     * May be null. writeStringList and createStringArrayList keep null as null and an empty list
     * as empty.
     */
    public List<String> package_check;
    public String search_params;
    public String is_gif_play_style;
    public String is_forced_upgrade;
    public boolean ad_free;
    /**
     * Leaves every reference field null, every number 0 except team_theme_is_open, and every
     * boolean false.
     */
    public ConfigModel() {
    }

    /**
     * These accessors only get and set the field, with no checks or defaults.
     */
    public UpgradeTipsModel getUpgrade_tips() {
        return upgrade_tips;
    }

    public void setUpgrade_tips(UpgradeTipsModel upgrade_tips) {
        this.upgrade_tips = upgrade_tips;
    }

    public int getAd_cold_times() {
        return ad_cold_times;
    }

    public void setAd_cold_times(int ad_cold_times) {
        this.ad_cold_times = ad_cold_times;
    }

    public String getAd_hot_interval() {
        return ad_hot_interval;
    }

    public void setAd_hot_interval(String ad_hot_interval) {
        this.ad_hot_interval = ad_hot_interval;
    }

    public int getTool_type() {
        return tool_type;
    }

    public void setTool_type(int tool_type) {
        this.tool_type = tool_type;
    }

    public String getLottery_url() {
        return lottery_url;
    }

    public void setLottery_url(String lottery_url) {
        this.lottery_url = lottery_url;
    }

    public String getDefault_scheme() {
        return default_scheme;
    }

    public void setDefault_scheme(String default_scheme) {
        this.default_scheme = default_scheme;
    }

    public ConfigTraceModel getTrace() {
        return trace;
    }

    public void setTrace(ConfigTraceModel trace) {
        this.trace = trace;
    }

    public boolean isQr_login() {
        return qr_login;
    }

    public void setQr_login(boolean qr_login) {
        this.qr_login = qr_login;
    }

    public int getChat_connect_timeout() {
        return chat_connect_timeout;
    }

    public void setChat_connect_timeout(int chat_connect_timeout) {
        this.chat_connect_timeout = chat_connect_timeout;
    }

    public int getMax_upload_files_size() {
        return max_upload_files_size;
    }

    public void setMax_upload_files_size(int max_upload_files_size) {
        this.max_upload_files_size = max_upload_files_size;
    }

    public int getMax_upload_files() {
        return max_upload_files;
    }

    public void setMax_upload_files(int max_upload_files) {
        this.max_upload_files = max_upload_files;
    }

    public ConfigCommentModel getComment() {
        return comment;
    }

    public void setComment(ConfigCommentModel comment) {
        this.comment = comment;
    }

    public LaunchImageModel getLaunch_image() {
        return launch_image;
    }

    public void setLaunch_image(LaunchImageModel launch_image) {
        this.launch_image = launch_image;
    }

    public PlayerModel getPlayer() {
        return player;
    }

    public void setPlayer(PlayerModel player) {
        this.player = player;
    }

    public int getGif_max_size() {
        return gif_max_size;
    }

    public void setGif_max_size(int gif_max_size) {
        this.gif_max_size = gif_max_size;
    }

    public boolean isIn_player() {
        return in_player;
    }

    public void setIn_player(boolean in_player) {
        this.in_player = in_player;
    }

    public int getMatch_refresh_interval() {
        return match_refresh_interval;
    }

    public void setMatch_refresh_interval(int match_refresh_interval) {
        this.match_refresh_interval = match_refresh_interval;
    }

    public ShareModel getShare() {
        return share;
    }

    public void setShare(ShareModel share) {
        this.share = share;
    }

    public boolean isAd_free() {
        return ad_free;
    }

    public void setAd_free(boolean ad_free) {
        this.ad_free = ad_free;
    }

    /**
     * The write order is not declaration order. For example, comment_chat is declared near the
     * middle but written after is_forced_upgrade, and default_scheme is written after
     * launch_image. Only the position in this sequence matters to the reader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested config objects go through writeParcelable, which records the class name before
        // the contents, so each nested type must itself be Parcelable. A null is recorded and read
        // back as null.
        dest.writeParcelable(this.player, flags);
        dest.writeParcelable(this.share, flags);
        dest.writeParcelable(this.hot, flags);
        dest.writeInt(this.gif_max_size);
        dest.writeInt(this.max_upload_files_size);
        dest.writeInt(this.max_upload_files);
        dest.writeInt(this.chat_connect_timeout);
        dest.writeInt(this.match_refresh_interval);
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte(this.qr_login ? (byte) 1 : (byte) 0);
        dest.writeByte(this.in_player ? (byte) 1 : (byte) 0);
        dest.writeByte(this.web_rending_analyze ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupchat_is_open ? (byte) 1 : (byte) 0);
        dest.writeString(this.is_video_auto_play);
        dest.writeParcelable(this.launch_image, flags);
        dest.writeString(this.default_scheme);
        dest.writeParcelable(this.comment, flags);
        dest.writeParcelable(this.trace, flags);
        dest.writeParcelable(this.room_trace, flags);
        dest.writeParcelable(this.fake_browser, flags);
        dest.writeParcelable(this.chatroom, flags);
        dest.writeString(this.match_lottery);
        dest.writeString(this.soc_is_open);
        dest.writeByte(this.money_open ? (byte) 1 : (byte) 0);
        dest.writeString(this.google_play_review);
        dest.writeParcelable(this.default_tab, flags);
        dest.writeByte(this.is_show_share_guide ? (byte) 1 : (byte) 0);
        dest.writeString(this.share_guide_tips);
        dest.writeString(this.share_guide_scheme);
        dest.writeString(this.open_coach);
        dest.writeString(this.up_device_info);
        dest.writeString(this.sliding_menu_head_url);
        dest.writeString(this.match_gamble);
        dest.writeInt(this.team_theme_is_open);
        dest.writeParcelable(this.world_cup, flags);
        dest.writeInt(this.tool_type);
        dest.writeString(this.lottery_url);
        // relate_news_interval is the only long. Reading it with a different width on the other
        // side would misalign every value after it.
        dest.writeLong(this.relate_news_interval);
        dest.writeStringList(this.package_check);
        dest.writeString(this.is_gif_play_style);
        dest.writeString(this.is_forced_upgrade);
        dest.writeString(this.comment_chat);
        dest.writeString(this.search_is_open);
        dest.writeString(this.search_params);
        dest.writeByte(this.ad_free?(byte)1:(byte)0);
        dest.writeInt(this.ad_cold_times);
        dest.writeString(this.ad_hot_interval);
        // New fields belong after upgrade_tips on both sides. Inserting one earlier without adding
        // it at the same spot in the constructor would make every later read return another
        // field's data.
        dest.writeParcelable(upgrade_tips,flags);
    }

    /**
     * Mirrors writeToParcel entry for entry. Each nested type's own class loader is passed so
     * readParcelable can load the class that writeParcelable recorded.
     */
    protected ConfigModel(Parcel in) {
        this.player = in.readParcelable(PlayerModel.class.getClassLoader());
        this.share = in.readParcelable(ShareModel.class.getClassLoader());
        this.hot = in.readParcelable(ConfigHotModel.class.getClassLoader());
        this.gif_max_size = in.readInt();
        this.max_upload_files_size = in.readInt();
        this.max_upload_files = in.readInt();
        this.chat_connect_timeout = in.readInt();
        this.match_refresh_interval = in.readInt();
        this.qr_login = in.readByte() != 0;
        this.in_player = in.readByte() != 0;
        this.web_rending_analyze = in.readByte() != 0;
        this.groupchat_is_open = in.readByte() != 0;
        this.is_video_auto_play = in.readString();
        this.launch_image = in.readParcelable(LaunchImageModel.class.getClassLoader());
        this.default_scheme = in.readString();
        this.comment = in.readParcelable(ConfigCommentModel.class.getClassLoader());
        this.trace = in.readParcelable(ConfigTraceModel.class.getClassLoader());
        this.room_trace = in.readParcelable(ConfigTraceModel.class.getClassLoader());
        this.fake_browser = in.readParcelable(FakeBrowserModel.class.getClassLoader());
        this.chatroom = in.readParcelable(ConfigChatRoomModel.class.getClassLoader());
        this.match_lottery = in.readString();
        this.soc_is_open = in.readString();
        this.money_open = in.readByte() != 0;
        this.google_play_review = in.readString();
        this.default_tab = in.readParcelable(DefaultTabModel.class.getClassLoader());
        this.is_show_share_guide = in.readByte() != 0;
        this.share_guide_tips = in.readString();
        this.share_guide_scheme = in.readString();
        this.open_coach = in.readString();
        this.up_device_info = in.readString();
        this.sliding_menu_head_url = in.readString();
        this.match_gamble = in.readString();
        this.team_theme_is_open = in.readInt();
        this.world_cup = in.readParcelable(WorldCupConfigModel.class.getClassLoader());
        this.tool_type = in.readInt();
        this.lottery_url = in.readString();
        this.relate_news_interval = in.readLong();
        this.package_check = in.createStringArrayList();
        this.is_gif_play_style = in.readString();
        this.is_forced_upgrade = in.readString();
        this.comment_chat = in.readString();
        this.search_is_open = in.readString();
        this.search_params = in.readString();
        // This is the same test as the other booleans: any nonzero byte counts as true.
        this.ad_free = in.readByte()==0?false:true;
        this.ad_cold_times = in.readInt();
        this.ad_hot_interval = in.readString();
        this.upgrade_tips = in.readParcelable(UpgradeTipsModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild a ConfigModel from a Parcel and to allocate typed
     * arrays of it.
     */
    public static final Creator<ConfigModel> CREATOR = new Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel source) {
            return new ConfigModel(source);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
        }
    };
}
