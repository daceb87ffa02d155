/*
 * Robolectric test of the share sheet that MainActivity opens on today's hadith. choose opens the
 * sheet, taps one of its buttons and runs the looper. sharedIntent then takes the intent that
 * action started and checks that it is a chooser wrapping ACTION_SEND. The test goes through each
 * action in turn and checks its result: the shared text, the image file, the print log and the
 * clipboard.
 */
package app.hadith.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.hadith.ui.HadithWebView;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.Screens;
import net.cyteria.mydailyhadith.ViewIds;
import net.cyteria.mydailyhadith.model.Hadith;
import net.cyteria.mydailyhadith.store.HadithStore;
import net.cyteria.mydailyhadith.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Each action of the share sheet on today's hadith. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    private MainActivity main;

    /**
     * Opens a new sheet each time, clicks the given button on the latest dialog, then runs the
     * looper up to one second so delayed work such as writing the image ends first.
     */
    private void choose(int button) {
        main.findViewById(ViewIds.shareButton).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Takes the next started activity off the queue, so each call consumes exactly one intent.
     */
    private Intent sharedIntent() {
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareTextImagePrintAndCopy() throws Exception {
        main = Screens.start(MainActivity.class);
        Hadith hadith = HadithStore.INSTANCE.getCurrentHadith();

        choose(ViewIds.shareButton);
        String text = sharedIntent().getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must hold both the Arabic text and the translation.
        assertTrue(text, text.contains(hadith.getText()) && text.contains(hadith.getTranslation()));

        choose(R.id.shareImageButton);
        // The image goes out as a FileProvider content URI, while the PNG itself is written under
        // the cache directory.
        Uri image = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("net.cyteria.mydailyhadith.fileprovider", image.getAuthority());
        File file = new File(new File(main.getCacheDir(), "images"), "image.png");
        assertTrue(file.length() > 0);

        // Robolectric has no print service, so PrintManager logs the request it cannot pass on.
        choose(R.id.saveButton);
        // Exactly one print request must reach the log.
        assertEquals(1, ShadowLog.getLogsForTag("PrintManager").size());
        // The printed page loads under the assets' origin, so its asset fonts may load.
        HadithWebView page = new HadithWebView(main, hadith);
        assertEquals("file:///android_asset/", Shadows.shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);

        choose(R.id.copyButton);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the Arabic text on the clipboard.
        assertEquals(hadith.getText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        choose(R.id.shareTextButton);
        // The share text button replaces the clip with the translation.
        assertEquals(hadith.getTranslation(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
