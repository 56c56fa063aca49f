package com.jalbevex.qrcodescanner;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds TextViews with coloured character ranges. When a view has to be created, it uses the
 * AppContext's context.
 */
public class SpannedTextBuilder {

    public static class SpanRange {
        public int start;
        public int end;
    }

    /**
     * Returns null when spanRanges is null, and skips null ranges. Each range colours from start
     * up to but not including end, e.g. "QR Scan" with start 0 and end 2 colours "QR". A range
     * outside the text makes setSpan throw. The view is always bold.
     */
    TextView buildSpannedView(String text, int color, SpanRange[] spanRanges) throws Exception {

        if(spanRanges == null) {
            return null;
        }

        SpannableString spannedText = new SpannableString(text);

        for(int i=0; i<spanRanges.length; i++) {
            if(spanRanges[i] != null) {
                spannedText.setSpan(
                        new ForegroundColorSpan(color),
                        spanRanges[i].start,
                        spanRanges[i].end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE  // inclusive (start) to exclusive (end)
                );
            }
        }
        AppContext appContext = AppContext.getInstance();
        TextView textView = new TextView(appContext.context);
        textView.setText(spannedText);
        textView.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
        return textView;
    }

    /**
     * Replaces the whole text of textView, creating a view when it is null. The typeface
     * becomes plain italic or normal, which overwrites any bold set earlier.
     */
    public TextView styleRange(TextView textView, String text, int color, int start, int end, boolean italic) throws Exception {

        SpannableString spannedText = new SpannableString(text);
        spannedText.setSpan(
                new ForegroundColorSpan(color),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE  // inclusive (start) to exclusive (end)
        );
        if(textView == null) {
            AppContext appContext = AppContext.getInstance();
            textView = new TextView(appContext.context);
        }
        textView.setText(spannedText);
        if(italic) {
            textView.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.ITALIC));
        } else {
            textView.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.NORMAL));
        }
        return textView;
    }

    public TextView createStyledView(String text, int color, int start, int end, boolean italic) throws Exception {
        return styleRange(null, text, color, start, end, italic);
    }

    public TextView createStyledView(String text, int color, int start, int end) throws Exception {
        return styleRange(null, text, color, start, end, false);
    }
}
