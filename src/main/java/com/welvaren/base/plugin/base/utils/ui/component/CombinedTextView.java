/*
 * Builds one styled text from pieces appended in order; each append extends a shared builder and
 * sets the whole builder as the text again. Clickable pieces get a span over just their own
 * characters, found from the builder's length before the append.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 由普通文字和可点击文字拼接而成的文本
 */
public class CombinedTextView extends TextView {

    /**
     * Holds every piece appended so far; nothing removes from it.
     */
    private final SpannableStringBuilder content = new SpannableStringBuilder();

    public CombinedTextView(Context context) {
        super(context);
        // Links receive taps only through LinkMovementMethod; the transparent highlight keeps a
        // tapped link from being tinted.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void appendText(String text) {
        content.append(text);
        setText(content);
    }

    /**
     * Appends text drawn in color without underline; a tap on it runs listener.
     */
    public void appendClickableText(String text, final int color, final View.OnClickListener listener) {
        // Example: after "Agree to " (9 chars), appending "Terms" spans chars 9 to 14.
        int start = content.length();
        content.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps later appended text out of this link.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With a null listener the text is still coloured but a tap does nothing.
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(content);
    }
}
