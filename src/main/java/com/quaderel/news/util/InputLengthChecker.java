package com.quaderel.news.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Limits how many emoji codes ("[name]") one comment may hold. */
public class InputLengthChecker {
    public static final int MAX_EMOJI = 20;
    private static final Pattern EMOJI_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final InputLengthChecker INSTANCE = new InputLengthChecker();

    public static InputLengthChecker getInstance() {
        return INSTANCE;
    }

    private int countEmoji(CharSequence text) {
        if (text == null) return 0;
        Matcher m = EMOJI_CODE.matcher(text);
        int count = 0;
        while (m.find()) count++;
        return count;
    }

    /** True while another emoji may still be added. */
    public boolean isWithinLimit(CharSequence text) {
        return countEmoji(text) < MAX_EMOJI;
    }

    public boolean isUnderLimit(CharSequence text) {
        return isWithinLimit(text);
    }
}
