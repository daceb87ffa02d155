/*
 * Applies the body typeface to the labels of a bottom navigation bar. It scans the bar's direct
 * children for the menu view. For each item view, it then looks up the small and large label
 * TextViews by id and sets on both the typeface loaded from AppStore.AppFonts.
 */
package util;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.jvm.internal.Intrinsics;

import net.cyteria.mydailyhadith.R;

import app.hadith.ui.AppStore;

public final class NavigationFonts {
    public static final void setBottomNavigationTypeface(BottomNavigationView bottomNavigationView) {
        Intrinsics.checkNotNullParameter(bottomNavigationView, "<this>");
        int childCount = bottomNavigationView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = bottomNavigationView.getChildAt(i);
            if (childAt instanceof BottomNavigationMenuView) {
                BottomNavigationMenuView menuView = (BottomNavigationMenuView) childAt;
                int childCount2 = menuView.getChildCount();
                for (int i2 = 0; i2 < childCount2; i2++) {
                    View itemView = menuView.getChildAt(i2);
                    // Each item view needs both label ids: findViewById returns null for a missing
                    // one, and calling setTypeface on it would throw. The typeface is loaded once
                    // per label, twice per item.
                    AppStore.AppFonts fonts = AppStore.AppFonts.INSTANCE;
                    ((TextView) itemView.findViewById(R.id.navigation_bar_item_small_label_view)).setTypeface(fonts.loadBodyTypeface());
                    ((TextView) itemView.findViewById(R.id.navigation_bar_item_large_label_view)).setTypeface(fonts.loadBodyTypeface());
                }
            }
        }
    }
}
