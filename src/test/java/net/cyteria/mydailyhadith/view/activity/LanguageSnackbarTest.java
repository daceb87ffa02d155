/*
 * On the first start the main screen shows a snackbar whose action reads "Settings". Clicking it
 * must start LanguagePickerActivity, which the shadow activity records as the next started
 * activity.
 */
package net.cyteria.mydailyhadith.view.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import net.cyteria.mydailyhadith.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** On the first start the main screen offers to change the app's language, which opens the picker. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSnackbarTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void snackbarActionOpensThePicker() {
        MainActivity main = Screens.start(MainActivity.class);
        // The snackbar is shown from posted work, so the looper runs before the view is searched.
        ShadowLooper.idleMainLooper();
        // The action button uses Material's snackbar_action id, which is found through the
        // activity's window.
        TextView action = main.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Settings", action.getText().toString());
        action.performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LanguagePickerActivity.class.getName(), next.getComponent().getClassName());
    }
}
