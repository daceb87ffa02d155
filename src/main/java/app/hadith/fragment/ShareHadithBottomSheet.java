/*
 * Shows a material bottom sheet with share, share-image, share-text, copy, save and close buttons,
 * and forwards each action tap to a ShareListener supplied by the host. The host gets an instance
 * from Companion.newInstance and sets the receiver with setShareListener before the user can act.
 * onCreateView inflates the layout and attaches anonymous click listeners that route to the static on*Click
 * helpers. Each helper ends with a call to dismiss whether or not a listener was set. The share-text
 * button is hidden when the selected language equals the base language.
 */
package app.hadith.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.LinkedHashMap;
import java.util.Map;

import net.cyteria.mydailyhadith.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.store.LanguageManager;

public final class ShareHadithBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public static final Companion companion = new Companion(null);

    /**
     * Receiver of the five action callbacks. It is null until setShareListener runs, and every
     * action handler checks for null before calling it.
     */
    private ShareListener shareListener;

    /**
     * Views keyed by integer id. onDestroyView empties it through clearViewCache.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Host-side callbacks, one per action button. Each tap calls at most one of them, immediately
     * before the sheet's dismiss call.
     */
    public interface ShareListener {
        void copy();

        void save();

        void share();

        void shareImage();

        void shareText();
    }

    /**
     * The close handler never touches the listener; it only calls dismiss.
     */
    private static final void onCloseClick(ShareHadithBottomSheet shareHadithBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(shareHadithBottomSheet, "this$0");

        shareHadithBottomSheet.dismiss();
    }

    /**
     * This pattern is shared by all five action handlers: call the matching listener method if a
     * listener is set, then call dismiss regardless. With no listener set, a tap still reaches dismiss but
     * notifies no one.
     */
    private static final void onShareClick(ShareHadithBottomSheet shareHadithBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(shareHadithBottomSheet, "this$0");

        ShareListener shareListener = shareHadithBottomSheet.shareListener;

        if (shareListener != null) {
            shareListener.share();
        }

        shareHadithBottomSheet.dismiss();
    }

    private static final void onShareTextClick(ShareHadithBottomSheet shareHadithBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(shareHadithBottomSheet, "this$0");

        ShareListener shareListener = shareHadithBottomSheet.shareListener;

        if (shareListener != null) {
            shareListener.shareText();
        }

        shareHadithBottomSheet.dismiss();
    }

    private static final void onSaveClick(ShareHadithBottomSheet shareHadithBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(shareHadithBottomSheet, "this$0");

        ShareListener shareListener = shareHadithBottomSheet.shareListener;

        if (shareListener != null) {
            shareListener.save();
        }

        shareHadithBottomSheet.dismiss();
    }

    private static final void onCopyClick(ShareHadithBottomSheet shareHadithBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(shareHadithBottomSheet, "this$0");

        ShareListener shareListener = shareHadithBottomSheet.shareListener;

        if (shareListener != null) {
            shareListener.copy();
        }

        shareHadithBottomSheet.dismiss();
    }

    private static final void onShareImageClick(ShareHadithBottomSheet shareHadithBottomSheet, View view) {
        Intrinsics.checkNotNullParameter(shareHadithBottomSheet, "this$0");

        ShareListener shareListener = shareHadithBottomSheet.shareListener;

        if (shareListener != null) {
            shareListener.shareImage();
        }

        shareHadithBottomSheet.dismiss();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    // Drops the cached views once the sheet's view is destroyed
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this.clearViewCache();
    }

    // Inflates the sheet and wires every button to the share listener
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");

        // attachToRoot is false, so the view is returned to onCreateView's caller rather than added to
        // viewGroup here.
        View inflate = layoutInflater.inflate(R.layout.share_hadith_bottom_sheet, viewGroup, false);

        ((Button) inflate.findViewById(R.id.shareImageButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                onShareImageClick(ShareHadithBottomSheet.this, view);
            }

        });
        ((Button) inflate.findViewById(R.id.copyButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                onCopyClick(ShareHadithBottomSheet.this, view);
            }

        });
        ((Button) inflate.findViewById(R.id.saveButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                onSaveClick(ShareHadithBottomSheet.this, view);
            }

        });
        ((Button) inflate.findViewById(R.id.shareTextButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                onShareTextClick(ShareHadithBottomSheet.this, view);
            }

        });
        ((Button) inflate.findViewById(ViewIds.shareButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                onShareClick(ShareHadithBottomSheet.this, view);
            }

        });

        // When the selected language equals the base language, the share-text button gets
        // visibility 8, which is View.GONE, so it takes no space. In any other language it stays
        // visible.
        LanguageManager languageManager = LanguageManager.INSTANCE;

        if (Intrinsics.areEqual(languageManager.getSelectedLanguage(), languageManager.getArabic())) {
            ((Button) inflate.findViewById(R.id.shareTextButton)).setVisibility(8);
        }

        ((Button) inflate.findViewById(ViewIds.closeButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                onCloseClick(ShareHadithBottomSheet.this, view);
            }

        });

        return inflate;
    }

    /**
     * Replaces any earlier listener. Passing null makes every action button only call dismiss.
     */
    public final void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns a sheet with no arguments and no listener, so the caller still has to call
         * setShareListener.
         */
        public final ShareHadithBottomSheet newInstance() {
            return new ShareHadithBottomSheet();
        }

    }

}
