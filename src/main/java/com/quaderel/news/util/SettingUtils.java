package com.quaderel.news.util;

import android.content.Context;
import android.text.TextUtils;

public class SettingUtils {
    /** Sub-comment links open the chat-style reply page when the server turned comment chat on. */
    public static boolean useChatCommentReply(Context context) {
        return PreferenceUtil.isCommentChatEnabled(context);
    }

    /** An app scheme ("quaderel://...") waiting on the clipboard, else null. */
    public static String getPendingScheme(Context context) {
        String text = CommonUtils.getClipboardText(context);
        if (TextUtils.isEmpty(text) || !text.toLowerCase().startsWith("quaderel://")) return null;
        return text;
    }
}
