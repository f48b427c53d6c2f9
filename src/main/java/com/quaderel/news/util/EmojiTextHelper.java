/*
 * Emoji codes written as "[name]" are replaced in text by pictures read from the emoji package
 * folders. init empties a code-to-path map and refills it by walking the emoji folder and every
 * subfolder. parseEmoji finds each bracketed code in a string, looks up its path, decodes that
 * file and lays an ImageSpan over the code's characters. Lookups and reindexing share one instance
 * lock, so a lookup never sees a half-built map.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.quaderel.news.BaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows emoji codes ("[name]") as the pictures of the downloaded emoji packages. init indexes the
 * package folders (CommonUtils.getEmojiDir, one folder a package, one picture a code named after
 * the picture's file).
 */
public class EmojiTextHelper {
    /**
     * Matches one bracketed run that holds no inner bracket: in "a[[smile]]b" only "[smile]"
     * matches, and "[]" matches nothing.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final EmojiTextHelper INSTANCE = new EmojiTextHelper();

    /**
     * Maps a code such as "[smile]" to a file's absolute path. It is read and written only inside
     * the synchronized init and getPath.
     */
    private final Map<String, String> mPaths = new HashMap<>();

    public static EmojiTextHelper getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context context = BaseApplication.getAppContext();
        // With no application context the call does nothing, and the previous index stays in use.
        if (context != null) init(context);
    }

    public synchronized void init(Context context) {
        // Clearing first means pictures deleted from disk stop resolving after a reindex.
        mPaths.clear();
        index(new File(CommonUtils.getEmojiDir(context)));
    }

    private void index(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or can't be read, and then nothing under
        // it is indexed.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are indexed into the same flat map, so when two files share a base
                // name the one listed later replaces the earlier.
                index(file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // "Smile.PNG" gives "png". A name with no dot gives "", which no extension below
            // accepts, so dot is at least 0 whenever the substring after it runs.
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
            if (ext.equals("png") || ext.equals("gif") || ext.equals("webp") || ext.equals("jpg")) {
                // "smile.gif" is stored under the key "[smile]".
                mPaths.put("[" + name.substring(0, dot) + "]", file.getAbsolutePath());
            }
        }
    }

    /** The local picture of an emoji code, or null. */
    public synchronized String getPath(String code) {
        return mPaths.get(code);
    }

    /** The text with each known code drawn as its picture, size pixels high. */
    public CharSequence parseEmoji(String text, int size) {
        // Null becomes "" and an empty string is returned as it is, with no spans.
        if (TextUtils.isEmpty(text)) return text == null ? "" : text;
        SpannableString result = new SpannableString(text);
        Matcher m = CODE.matcher(text);
        while (m.find()) {
            String path = getPath(m.group());
            // Codes that are not in the index stay as plain text.
            if (path == null) continue;
            // The file is decoded again for every match, with no cache. A file that fails to
            // decode leaves its code as text.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) continue;
            BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
            // A size of 0 or less keeps the picture's own height.
            int height = size > 0 ? size : bitmap.getHeight();
            // The width keeps the picture's aspect ratio: a 40x20 bitmap at size 30 becomes 60
            // wide, since 40*30/20 = 60. The check avoids dividing by zero.
            int width = bitmap.getHeight() > 0 ? bitmap.getWidth() * height / bitmap.getHeight() : height;
            drawable.setBounds(0, 0, width, height);
            // With exclusive-exclusive flags, text typed at either edge of the code is not drawn
            // into the picture.
            result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    public CharSequence parseEmoji(String text, float size) {
        // The cast truncates toward zero, so 23.9f gives 23.
        return parseEmoji(text, (int) size);
    }
}
