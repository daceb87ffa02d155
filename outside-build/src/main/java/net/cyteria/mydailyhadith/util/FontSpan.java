/*
 * A TypefaceSpan that puts a given Typeface on the paint both when measuring and when drawing, so
 * layout widths match the drawn glyphs, and that keeps bold or italic from the paint's previous
 * typeface by simulating them.
 */
package net.cyteria.mydailyhadith.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import kotlin.jvm.internal.Intrinsics;

public final class FontSpan extends TypefaceSpan {

    private final Typeface typeface;

    // Fakes the bold or italic style that the old typeface had but the new one lacks.
    private void applyTypeface(final Paint paint, Typeface newType) {
        int oldStyle = 0;
        Typeface static_old = paint.getTypeface();
        if (static_old != null) {
            oldStyle = static_old.getStyle();
        }

        // Style bits the old typeface had and the new one lacks; for example old BOLD_ITALIC (3)
        // over new NORMAL (0) gives 3, which turns on both fake bold and skew, while a null old
        // typeface gives 0.
        int fake = oldStyle & ~newType.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(newType);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkParameterIsNotNull(ds, "ds");
        this.applyTypeface((Paint)ds, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        Intrinsics.checkParameterIsNotNull(paint, "paint");
        this.applyTypeface((Paint)paint, this.typeface);
    }

    public FontSpan(String family, Typeface newType) {
        super(family);
        Intrinsics.checkParameterIsNotNull(family, "family");
        Intrinsics.checkParameterIsNotNull(newType, "newType");
        this.typeface = newType;
    }
}
