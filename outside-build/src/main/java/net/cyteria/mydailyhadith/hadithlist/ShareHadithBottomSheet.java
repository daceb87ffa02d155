/*
 * Bottom-sheet dialog that offers share and copy actions for a hadith and forwards each tap to a
 * ShareListener. onCreateView inflates the layout and wires each action button to call the
 * matching listener method, if a listener is set, and then dismiss the sheet. The close button
 * only dismisses. The copy-translation button is hidden when the current language equals
 * LanguageManager's first language. The caller must supply the listener through setListener;
 * without one, every tap just closes the sheet.
 */
package net.cyteria.mydailyhadith.hadithlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.Objects;

import net.cyteria.mydailyhadith.R;
import net.cyteria.mydailyhadith.ViewIds;
import net.cyteria.mydailyhadith.store.LanguageManager;

public final class ShareHadithBottomSheet extends BottomSheetDialogFragment {

    public static final Factory Factory = new Factory();

    /**
     * This field is not saved in any Bundle. A fragment that the system recreates therefore starts
     * with no listener until setListener is called again.
     */
    private ShareListener listener;

    private HashMap viewCache;

    public final void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public final ShareListener getListener() {
        return listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.share_hadith_bottom_sheet, container, false);

        ((Button) v.findViewById(ViewIds.buttonShareImage)).setOnClickListener(view -> {
            // The listener is read at tap time rather than when the view is built, so a listener
            // set after onCreateView is still used.
            ShareListener current = getListener();
            if (current != null) {
                current.onShareImage();
            }
            // The sheet is dismissed whether or not a listener handled the tap.
            dismiss();
        });

        ((Button) v.findViewById(ViewIds.buttonShareText)).setOnClickListener(view -> {
            ShareListener current = getListener();
            if (current != null) {
                current.onShareText();
            }
            dismiss();
        });

        ((Button) v.findViewById(ViewIds.buttonCopyText)).setOnClickListener(view -> {
            ShareListener current = getListener();
            if (current != null) {
                current.onCopyText();
            }
            dismiss();
        });

        ((Button) v.findViewById(ViewIds.buttonCopyTranslation)).setOnClickListener(view -> {
            ShareListener current = getListener();
            if (current != null) {
                current.onCopyTranslation();
            }
            dismiss();
        });

        ((Button) v.findViewById(ViewIds.buttonCloseShareModal)).setOnClickListener(view -> {
            dismiss();
        });

        // Objects.equals accepts null values. If the current language and language one are both
        // null, they count as equal and the button is hidden.
        if (Objects.equals(LanguageManager.INSTANCE.getCurrentLanguage(), LanguageManager.INSTANCE.getLanguageOne())) {
            ((Button) v.findViewById(ViewIds.buttonCopyTranslation)).setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * The constructor is private, so the static Factory field holds the only Factory object, and
     * newInstance simply constructs a fresh sheet each call.
     */
    public static final class Factory {
        private Factory() {}

        public final ShareHadithBottomSheet newInstance() {
            return new ShareHadithBottomSheet();
        }
    }

    public interface ShareListener {
        void onShareText();

        void onShareImage();

        void onCopyText();

        void onCopyTranslation();
    }
}
