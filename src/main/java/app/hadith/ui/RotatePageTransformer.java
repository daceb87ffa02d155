/*
 * Gives ViewPager pages a swinging 3D effect while scrolling, turning each page about its vertical
 * axis in proportion to its offset from the center.
 */
package app.hadith.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class RotatePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setPivotY(page.getHeight() * 0.5f);
        // The centered page at position 0 stays flat. A page at -1 is turned -50 degrees.
        page.setRotationY(position * 50);
        if (position < 0.0f) {
            // Pages left of center hinge on their right edge, and pages at or right of center
            // hinge on their left edge, so neighbouring pages turn about their shared border.
            page.setPivotX(page.getWidth());
        } else {
            page.setPivotX(0);
        }
    }
}
