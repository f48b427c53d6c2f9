/*
 * Builds spanned text for list text views and applies it through show, which turns on link
 * handling only when something clickable was added. Each entry point first runs the content
 * through the emoji helper, then adds LinkSpans, coloured attachment labels, a reply header or a
 * more/less toggle. The private helpers are shared: linkify finds links, expandable cuts long
 * text, and userText builds the "name: text" form. LinkSpan taps go to open, which sends
 * app-scheme urls into the app and all other urls to the browser. The two layout helpers measure
 * text with a view's paint so callers can count lines.
 */
package com.quaderel.news.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.quaderel.news.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comment and post text as the lists show it: emoji pictures, clickable links, the user name in
 * front of a reply, attachment labels, and long texts cut with a "more" / "less" toggle.
 */
public class TextUtil {
    /**
     * The link colour used when a caller passes none, or one that cannot be parsed.
     */
    private static final String DEFAULT_LINK_COLOR = "#16b13a";
    private static final Pattern URL = Pattern.compile("(https?://|quaderel://)[^\\s]+");

    /**
     * An empty string or one that Color.parseColor rejects gives the fallback; callers nest it, as
     * color(linkColor, color(DEFAULT_LINK_COLOR, ...)), so a bad linkColor falls back to the
     * default green.
     */
    private static int color(String color, int fallback) {
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static CharSequence emoji(TextView view, String text) {
        // Null text is treated as empty; the emoji size is the view's text size in pixels,
        // truncated to an int.
        return EmojiTextHelper.getInstance().parseEmoji(text == null ? "" : text, (int) view.getTextSize());
    }

    private static void show(TextView view, CharSequence text, boolean clickable) {
        view.setText(text);
        // When clickable is false, the view's current movement method is left as it was.
        if (clickable) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // The transparent highlight hides the tinted box that would otherwise flash over a
            // tapped span.
            view.setHighlightColor(Color.TRANSPARENT);
        }
    }

    /** Opens an app scheme in the app (its scheme entry), any other url in the browser. */
    static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        // The prefix check ignores case.
        if (url.toLowerCase().startsWith("quaderel://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
            // Restricting the intent to this package keeps the scheme inside the app.
            intent.setPackage(context.getPackageName());
            // Starting an activity from a non-activity context needs a new task.
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // A failure to start, such as no activity handling the scheme, is logged instead
                // of thrown.
                LogUtils.logError("TextUtil", e);
            }
        } else {
            CommonUtils.openBrowser(context, url);
        }
    }

    /**
     * Keeps the url to open and the colour to draw; updateDrawState overrides the paint, so links
     * show in that colour with no underline.
     */
    private static class LinkSpan extends ClickableSpan {
        private final String mUrl;
        private final int mColor;

        LinkSpan(String url, int color) {
            mUrl = url;
            mColor = color;
        }

        @Override
        public void onClick(View widget) {
            open(widget.getContext(), mUrl);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }

    /** Makes the given sites (or, with none, every url) in the text clickable. */
    private static boolean linkify(SpannableStringBuilder text, List<String> sites, int color) {
        // With sites, each site is looked up as literal text with indexOf rather than as a
        // pattern, and every occurrence gets a span. The search resumes after the previous match,
        // so "aa" in "aaa" is linked once, at 0. Without sites, each URL match is linked to its
        // own text. The result is true only when at least one span was set.
        boolean any = false;
        // Setting spans does not change the characters, so offsets found in this snapshot stay
        // valid.
        String plain = text.toString();
        if (sites != null && !sites.isEmpty()) {
            for (String site : sites) {
                if (TextUtils.isEmpty(site)) continue;
                int start = plain.indexOf(site);
                while (start >= 0) {
                    text.setSpan(new LinkSpan(site, color), start, start + site.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    any = true;
                    start = plain.indexOf(site, start + site.length());
                }
            }
        } else {
            Matcher m = URL.matcher(plain);
            while (m.find()) {
                text.setSpan(new LinkSpan(m.group(), color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                any = true;
            }
        }
        return any;
    }

    private static void appendClickable(SpannableStringBuilder text, String label, ClickableSpan span) {
        // An empty label adds nothing; a null span adds the label as plain text.
        if (TextUtils.isEmpty(label)) return;
        int start = text.length();
        text.append(label);
        if (span != null) text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Attachment labels ("[image]" ...) after the text, each with its span. */
    private static void appendAttachments(SpannableStringBuilder text, String[] texts, ClickableSpan[] spans) {
        if (texts == null) return;
        for (int i = 0; i < texts.length; i++) {
            text.append(' ');
            // When spans is null or shorter than texts, the remaining labels are not clickable.
            appendClickable(text, texts[i], spans != null && i < spans.length ? spans[i] : null);
        }
    }

    /**
     * The text, cut to maxLength characters with "… more" while collapsed (openStatus 0) or with
     * "less" after it while open; the toggle span sits on "more" / "less". A short text shows
     * whole, with no toggle.
     */
    private static SpannableStringBuilder expandable(Context context, TextView view, String content, int maxLength, ClickableSpan toggle, int openStatus) {
        // Null content is treated as empty.
        content = content == null ? "" : content;
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A maxLength of 0 or less never cuts. Example: 150 characters with maxLength 100 are cut
        // while openStatus is 0 and get "less" for any other openStatus.
        boolean longText = maxLength > 0 && content.length() > maxLength;
        if (longText && openStatus == 0) {
            // Keeps the first maxLength characters, then "… " and the toggle label.
            text.append(emoji(view, content.substring(0, maxLength))).append("… ");
            appendClickable(text, context.getString(R.string.utils_text_more), toggle);
        } else {
            text.append(emoji(view, content));
            if (longText) {
                text.append(' ');
                appendClickable(text, context.getString(R.string.utils_text_less), toggle);
            }
        }
        return text;
    }

    /**
     * Emoji only, with no links; the movement method is not touched.
     */
    public static void setText(TextView view, String text) {
        if (view == null) return;
        view.setText(emoji(view, text));
    }

    /** A text with emoji pictures and clickable urls. */
    public static void setRichText(Context context, TextView view, String content) {
        if (view == null) return;
        SpannableStringBuilder text = new SpannableStringBuilder(emoji(view, content));
        // Links use the default green, and the view is made clickable only when a url was found.
        show(view, text, linkify(text, null, color(DEFAULT_LINK_COLOR, Color.GREEN)));
    }

    public static void setTextWithLinks(Context context, TextView view, String content, List<String> sites, List<String> types) {
        if (view == null) return;
        SpannableStringBuilder text = new SpannableStringBuilder(emoji(view, content));
        // A non-empty sites list links only those texts; a null or empty list links every url.
        show(view, text, linkify(text, sites, color(DEFAULT_LINK_COLOR, Color.GREEN)));
    }

    public static void setContentWithLinks(Context context, TextView view, String content, List<String> sites, List<String> types) {
        setTextWithLinks(context, view, content, sites, types);
    }

    /** A translation or other plain text with clickable urls. */
    public static void setLinkText(TextView view, String content) {
        // A null view is passed through, and setRichText returns on it.
        setRichText(view == null ? null : view.getContext(), view, content);
    }

    /**
     * A comment's text in a list: links in linkColor, at most maxLines lines (0: no limit), an
     * "[image]" label when it has attachments, and width for the line count.
     */
    public static void setRichText(Context context, TextView view, List<String> sites, List<String> types, String content, String linkColor,
                                   int textColor, int maxLines, int attachmentsTotal, int width, boolean clickable, boolean expanded) {
        if (view == null) return;
        SpannableStringBuilder text = new SpannableStringBuilder(emoji(view, content));
        // A linkColor that cannot be parsed falls back to plain green here, not to the default
        // link colour.
        boolean links = linkify(text, sites, color(linkColor, Color.GREEN));
        // The image label is only coloured, not clickable, and a space separates it from non-empty
        // text.
        if (attachmentsTotal > 0) {
            if (text.length() > 0) text.append(' ');
            int start = text.length();
            text.append(context.getString(R.string.utils_text_image));
            text.setSpan(new ForegroundColorSpan(color(linkColor, Color.GREEN)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Ellipsizing applies only to a positive maxLines on a collapsed comment; otherwise the
        // line count is unlimited.
        if (maxLines > 0 && !expanded) {
            view.setMaxLines(maxLines);
            view.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            view.setMaxLines(Integer.MAX_VALUE);
        }
        // Link handling is turned on only when the caller allows clicks and a link was actually
        // found.
        show(view, text, clickable && links);
    }

    /** A comment's text in linkColor-linked form, cut to maxLines lines. */
    public static void setRichText(Context context, TextView view, String content, String linkColor, int maxLines, int attachmentsTotal, int width) {
        // This form is always clickable and never expanded.
        setRichText(context, view, null, null, content, linkColor, 0, maxLines, attachmentsTotal, width, true, false);
    }

    public static void setCommentText(Context context, TextView view, String content, String linkColor, int maxLines, int attachmentsTotal, int width) {
        setRichText(context, view, content, linkColor, maxLines, attachmentsTotal, width);
    }

    /**
     * A reply's text: the given sites linked, an "[image]" label when it has attachments, the
     * whole text clickable through span (when given), and cut to maxWidth on one line unless
     * expanded.
     */
    public static void setClickableText(Context context, ClickableSpan span, TextView view, String content, List<String> sites, List<String> types,
                                        boolean expanded, boolean hasAttachments, int maxWidth) {
        if (view == null) return;
        SpannableStringBuilder text = new SpannableStringBuilder(emoji(view, content));
        // The span covers the whole text so a tap anywhere on it reaches the caller.
        if (span != null) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        boolean links = linkify(text, sites, color(DEFAULT_LINK_COLOR, Color.GREEN));
        if (hasAttachments) {
            if (text.length() > 0) text.append(' ');
            int start = text.length();
            text.append(context.getString(R.string.utils_text_image));
            text.setSpan(new ForegroundColorSpan(color(DEFAULT_LINK_COLOR, Color.GREEN)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Setting a span that is already attached moves it to the new range, so this stretches
            // it over the appended label; EXCLUSIVE_EXCLUSIVE would not have grown it to cover the
            // append.
            if (span != null) text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Collapsed replies show one line ending in an ellipsis.
        if (expanded) {
            view.setMaxLines(Integer.MAX_VALUE);
        } else {
            view.setMaxLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        // A maxWidth of 0 or less leaves the view's current maximum width in place.
        if (maxWidth > 0) view.setMaxWidth(maxWidth);
        // Link handling is on when a link was found or a whole-text span was given.
        show(view, text, links || span != null);
    }

    public static void setRichText(Context context, ClickableSpan span, TextView view, String content, List<String> sites, List<String> types,
                                   boolean expanded, boolean hasAttachments, int maxWidth) {
        setClickableText(context, span, view, content, sites, types, expanded, hasAttachments, maxWidth);
    }

    public static void setLinkText(Context context, ClickableSpan span, TextView view, String content, List<String> sites, List<String> types,
                                   boolean expanded, boolean hasAttachments, int maxWidth) {
        setClickableText(context, span, view, content, sites, types, expanded, hasAttachments, maxWidth);
    }

    /**
     * A one-page post's text: the patterns (texts in it) open their schemes; without patterns
     * every url is a link.
     */
    public static void setClickableText(Context context, TextView view, List<String> patterns, List<String> schemes, String content, String linkColor,
                                        int a, int b, int c, int d, boolean clickable, boolean emojiOn) {
        if (view == null) return;
        // With emojiOn false, the raw content is used and a null becomes empty.
        SpannableStringBuilder text = new SpannableStringBuilder(emojiOn ? emoji(view, content) : (content == null ? "" : content));
        int color = color(linkColor, color(DEFAULT_LINK_COLOR, Color.GREEN));
        boolean any = false;
        // Both lists are needed; if either is null, every url in the text becomes a link to
        // itself.
        if (patterns != null && schemes != null) {
            String plain = text.toString();
            // Pattern i opens scheme i, and pairs stop at the shorter list.
            for (int i = 0; i < patterns.size() && i < schemes.size(); i++) {
                String pattern = patterns.get(i);
                if (TextUtils.isEmpty(pattern)) continue;
                // Only the first occurrence of each pattern is linked; the span opens the scheme,
                // not the visible text.
                int start = plain.indexOf(pattern);
                if (start < 0) continue;
                text.setSpan(new LinkSpan(schemes.get(i), color), start, start + pattern.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                any = true;
            }
        } else {
            any = linkify(text, null, color);
        }
        show(view, text, clickable && any);
    }

    /** A post's text with a link icon (iconRes) in front of each url. */
    public static void setRichText(Context context, TextView view, String content, String linkColor, int iconRes, int a, int b, int c, boolean expanded) {
        if (view == null) return;
        SpannableStringBuilder text = new SpannableStringBuilder(emoji(view, content));
        int color = color(linkColor, color(DEFAULT_LINK_COLOR, Color.GREEN));
        boolean any = linkify(text, null, color);
        // No icons are added when iconRes is 0 or no url was found.
        if (iconRes != 0 && any) {
            ClickableSpan[] links = text.getSpans(0, text.length(), LinkSpan.class);
            // linkify set these spans in text order, so walking from the last keeps the earlier
            // start offsets valid as each space is inserted.
            for (int i = links.length - 1; i >= 0; i--) {
                int start = text.getSpanStart(links[i]);
                // Each link gets its own drawable, sized as a square of the text size.
                Drawable icon = context.getResources().getDrawable(iconRes);
                int size = (int) view.getTextSize();
                icon.setBounds(0, 0, size, size);
                // A space is inserted at the link's exclusive start, so the link does not grow
                // over it; the ImageSpan then draws the icon in place of that space.
                text.insert(start, " ");
                text.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        show(view, text, any);
    }

    /** A quoted comment, cut at maxLength with a toggle (see expandable). */
    public static void setExpandableText(Context context, TextView view, String content, int maxLength, ClickableSpan toggle, int openStatus) {
        if (view == null) return;
        // Always made clickable so the more/less toggle can be tapped.
        show(view, expandable(context, view, content, maxLength, toggle, openStatus), true);
    }

    /** As setExpandableText, with attachment labels after the text. */
    public static void setExpandableText(Context context, TextView view, String content, int maxLength, ClickableSpan toggle, int openStatus,
                                         String[] texts, ClickableSpan[] spans) {
        if (view == null) return;
        SpannableStringBuilder text = expandable(context, view, content, maxLength, toggle, openStatus);
        // The labels come after the toggle.
        appendAttachments(text, texts, spans);
        show(view, text, true);
    }

    public static void setQuoteText(Context context, TextView view, String content, int maxLength, ClickableSpan toggle, int openStatus) {
        setExpandableText(context, view, content, maxLength, toggle, openStatus);
    }

    public static void setQuoteTextWithAttachments(Context context, TextView view, String content, int maxLength, ClickableSpan toggle, int openStatus,
                                                   String[] texts, ClickableSpan[] spans) {
        setExpandableText(context, view, content, maxLength, toggle, openStatus, texts, spans);
    }

    /**
     * A reply in a comment's list: "name: " in highlightColor (then the secondary name, when
     * given), then the text cut with a toggle; the position span covers the name and text so a
     * tap opens the replies.
     */
    private static SpannableStringBuilder userText(Context context, TextView view, String username, String highlightColor, String secondary,
                                                   String content, int maxLength, ClickableSpan toggle, int openStatus) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        int color = color(highlightColor, color(DEFAULT_LINK_COLOR, Color.GREEN));
        // Example: "Ann", secondary "Team" and content "hi" give "Ann > Team: hi", with both names
        // in the highlight colour.
        if (!TextUtils.isEmpty(username)) {
            text.append(username);
            text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A secondary value that starts with "http" is left out.
        if (!TextUtils.isEmpty(secondary) && !secondary.startsWith("http")) {
            int start = text.length();
            text.append(" > ").append(secondary);
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ": " is added only when some name was written before it.
        if (text.length() > 0) text.append(": ");
        // Appending the spanned text keeps its emoji and toggle spans.
        text.append(expandable(context, view, content, maxLength, toggle, openStatus));
        return text;
    }

    private static void withPosition(SpannableStringBuilder text, ClickableSpan position) {
        if (position == null || text.length() == 0) return;
        // Set last, so a toggle or attachment span set before it wins where they overlap.
        text.setSpan(position, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void setUserText(Context context, TextView view, String username, String highlightColor, String teamIcon, String content,
                                   int maxLength, ClickableSpan toggle, int openStatus, ClickableSpan position) {
        if (view == null) return;
        // teamIcon is passed as the secondary name.
        SpannableStringBuilder text = userText(context, view, username, highlightColor, teamIcon, content, maxLength, toggle, openStatus);
        withPosition(text, position);
        show(view, text, true);
    }

    public static void setUserText(Context context, TextView view, String username, String highlightColor, String teamIcon, String content,
                                   int maxLength, ClickableSpan toggle, int openStatus, String[] texts, ClickableSpan[] spans, ClickableSpan position) {
        if (view == null) return;
        SpannableStringBuilder text = userText(context, view, username, highlightColor, teamIcon, content, maxLength, toggle, openStatus);
        // The labels are added before the position span so it covers them too.
        appendAttachments(text, texts, spans);
        withPosition(text, position);
        show(view, text, true);
    }

    public static void setReplyText(Context context, TextView view, String username, String highlightColor, String secondary, String content,
                                    int maxLength, ClickableSpan toggle, int openStatus, ClickableSpan position) {
        setUserText(context, view, username, highlightColor, secondary, content, maxLength, toggle, openStatus, position);
    }

    public static void setReplyTextWithAttachments(Context context, TextView view, String username, String highlightColor, String secondary, String content,
                                                   int maxLength, ClickableSpan toggle, int openStatus, String[] texts, ClickableSpan[] spans, ClickableSpan position) {
        setUserText(context, view, username, highlightColor, secondary, content, maxLength, toggle, openStatus, texts, spans, position);
    }

    /** The text laid out in the view's paint at width, to count its lines. */
    public static StaticLayout getTextLayout(TextView view, String content, int width) {
        // Null content is treated as empty, and a width below 1 is raised to 1. The view's paint,
        // spacing and padding settings are used, so line breaks follow the view.
        CharSequence text = content == null ? "" : content;
        return new StaticLayout(text, view.getPaint(), Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL,
                view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding());
    }

    /** The text laid out in the view's paint, width being enough for `chars` of its characters. */
    public static StaticLayout createStaticLayout(TextView view, String content, int chars) {
        // The sample is the first chars characters, or all of the content when it is shorter, and
        // chars must not be negative; lines then break at about the width of that sample.
        String sample = content == null ? "" : content.substring(0, Math.min(chars, content.length()));
        int width = (int) Math.ceil(view.getPaint().measureText(sample));
        return getTextLayout(view, content, width);
    }

    /** Plain text for Html.fromHtml: line breaks kept as <br>. */
    public static String convertHtmlText(String text) {
        if (text == null) return "";
        // "\r\n" is changed first so no stray "\r" stays before the <br>; "a\r\nb" becomes
        // "a<br>b".
        return text.replace("\r\n", "\n").replace("\n", "<br>");
    }
}
