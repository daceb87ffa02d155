/*
 * A text span that draws and measures its text with a given Typeface instead of a family name.
 * Bold or italic styles that the paint's previous face had are faked when the new face lacks them.
 * Draw and measure both apply the same change, so measured widths match the drawn text.
 */
package app.hadith.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface newType) {
        super(family);
        this.typeface = newType;
    }

    private final void applyTypeface(Paint paint, Typeface newTypeface) {
        int oldStyle;
        Typeface oldTypeface = paint.getTypeface();
        // A paint with no typeface counts as normal style, so nothing is faked.
        if (oldTypeface == null) {
            oldStyle = 0;
        } else {
            oldStyle = oldTypeface.getStyle();
        }
        // Styles the old typeface had but the new one lacks are faked
        int fake = oldStyle & (newTypeface.getStyle() ^ -1);
        // Take an old BOLD_ITALIC face (style 3) and a new NORMAL face (style 0). Then fake is 3 &
        // ~0 = 3, and both fake bold and a -0.25 skew are applied. A new BOLD face (style 1)
        // leaves only bit 2, the italic skew.
        if ((fake & 1) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & 2) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(newTypeface);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }
}
