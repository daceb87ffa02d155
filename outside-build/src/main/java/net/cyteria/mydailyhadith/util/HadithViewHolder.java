/*
 * Holds the views of one hadith list item for a RecyclerView adapter: the constructor finds each
 * child by id once, and the getters hand the views out for binding. On older platforms it also
 * hides a back image, and it starts a Glide load of a pattern drawable into the item's pattern
 * view.
 */
package net.cyteria.mydailyhadith.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;

import net.cyteria.mydailyhadith.R;

public final class HadithViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set once in the constructor and never reassigned; the adapter reads these through the
     * getters.
     */
    private TextView hadithText;

    private TextView sayerText;

    private TextView referenceText;

    private TextView dateText;

    private CardView dateBackCard;

    private ConstraintLayout contentLayout;

    private CardView hadithCard;

    private ImageButton deleteButton;

    public final TextView getHadithText() {
        return hadithText;
    }

    public final TextView getSayerText() {
        return sayerText;
    }

    public final TextView getReferenceText() {
        return referenceText;
    }

    public final TextView getDateText() {
        return dateText;
    }

    public final CardView getDateBackCard() {
        return dateBackCard;
    }

    public final ConstraintLayout getContentLayout() {
        return contentLayout;
    }

    public final CardView getHadithCard() {
        return hadithCard;
    }

    public final ImageButton getDeleteButton() {
        return deleteButton;
    }

    /**
     * Each lookup is checked for null and cast at once, so a layout lacking one of these ids fails
     * here with the id in the exception message, and a view of the wrong type throws
     * ClassCastException.
     */
    public HadithViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        View view = itemView.findViewById(R.id.hadithTextView);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.hadithTextView)");
        this.hadithText = (TextView)view;
        view = itemView.findViewById(R.id.sayerTextView);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.sayerTextView)");
        this.sayerText = (TextView)view;
        view = itemView.findViewById(R.id.referenceTextViewItem);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.referenceTextViewItem)");
        this.referenceText = (TextView)view;
        view = itemView.findViewById(R.id.dateTextView);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.dateTextView)");
        this.dateText = (TextView)view;
        view = itemView.findViewById(R.id.dateBack);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.dateBack)");
        this.dateBackCard = (CardView)view;
        view = itemView.findViewById(R.id.contentView);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.contentView)");
        this.contentLayout = (ConstraintLayout)view;
        view = itemView.findViewById(R.id.hadithCard);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.hadithCard)");
        this.hadithCard = (CardView)view;
        view = itemView.findViewById(R.id.deleteButton);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.deleteButton)");
        this.deleteButton = (ImageButton)view;
        Context context = itemView.getContext();
        // With no context, neither the back-image hiding nor the pattern load runs; the view
        // references above are still set.
        if (context != null) {
            // Below API 21 the back image is made INVISIBLE, which keeps its layout space, rather
            // than GONE.
            if (Build.VERSION.SDK_INT < 21) {
                view = itemView.findViewById(R.id.backImageView);
                Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById<View>(R.id.backImageView)");
                view.setVisibility(View.INVISIBLE);
            }

            // Glide.with(context) ties the request to that context's lifecycle; the pattern is
            // loaded into patternImageView every time a holder is constructed.
            Glide.with(context).load(Integer.valueOf(R.drawable.pattern)).apply(new RequestOptions().b()).into((ImageView)itemView.findViewById(R.id.patternImageView));
        }

    }
}
