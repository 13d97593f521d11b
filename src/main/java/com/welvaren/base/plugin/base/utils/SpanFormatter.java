package com.welvaren.base.plugin.base.utils;

import android.text.SpannableStringBuilder;

/**
 * String.format for styled text: each "%s" in the template, in order, is replaced by the next
 * argument with its spans kept. "%%" gives "%". Placeholders without an argument stay as they are.
 */
public class SpanFormatter {

    public static CharSequence format(String template, CharSequence... args) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        int next = 0;
        int i = 0;
        while (i < template.length()) {
            char c = template.charAt(i);
            if (c == '%' && i + 1 < template.length()) {
                char k = template.charAt(i + 1);
                if (k == '%') {
                    out.append('%');
                    i += 2;
                    continue;
                }
                if (k == 's' && next < args.length) {
                    out.append(args[next++]);
                    i += 2;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out;
    }
}
