package net.cyteria.mydailyhadith.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class RotatePageTransformer implements ViewPager.PageTransformer {
    // Rotates each page around the Y axis, pivoting on the edge that faces the centered page.
    @Override
    public void transformPage(View view, float position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        view.setPivotY(view.getHeight() * 0.5f);
        // Rotation grows linearly with distance from the centre. Position -1 gives -50 degrees, 1
        // gives 50, and 0 leaves the page flat.
        view.setRotationY(50.0f * position);
        // Exactly 0 takes the else branch. With zero rotation the pivot choice has no visible
        // effect there.
        if (position < 0) {
            view.setPivotX(view.getWidth());
        } else {
            view.setPivotX(0.0f);
        }

    }
}
