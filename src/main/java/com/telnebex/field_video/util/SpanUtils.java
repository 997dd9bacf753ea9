/*
 * Collects text in one SpannableStringBuilder and styles it piece by piece. append() marks where
 * the newest piece begins, and each style call spans from that mark to the current end. The order
 * to follow is append, then that piece's styles, and create() last, which also enables link clicks
 * when any click span was added.
 */
package com.telnebex.field_video.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Builds styled text for a TextView: each style call applies to the text of the last append();
 * create() puts the result on the TextView.
 */
public class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Offset where the last appended text begins; styles cover the range from here to the end.
     */
    private int start = 0;
    private boolean hasClick = false;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // start is taken before appending, so null or empty text leaves start at the end and later
        // style calls apply to nothing.
        start = builder.length();
        if (text != null) builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        setSpan(new ForegroundColorSpan(color));
        return this;
    }

    public SpanUtils setClickSpan(final int color, final boolean underline, final View.OnClickListener listener) {
        // Remembered so that create() can switch on LinkMovementMethod; without it, ClickableSpans
        // are drawn but do not respond to taps.
        hasClick = true;
        setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        });
        return this;
    }

    public SpannableStringBuilder create() {
        if (textView != null) {
            if (hasClick) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // Hides the highlight the TextView otherwise paints behind a pressed link.
                textView.setHighlightColor(Color.TRANSPARENT);
            }
            textView.setText(builder);
        }
        return builder;
    }

    private void setSpan(Object span) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its end, so
        // the next append does not inherit this style.
        if (start < builder.length()) {
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
