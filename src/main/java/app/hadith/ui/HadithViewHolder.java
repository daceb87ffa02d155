/*
 * Holds the views of one hadith list item for a RecyclerView adapter. The constructor looks each
 * child up by id once and keeps it in a private field, so binding code reads them through the
 * getters instead of searching the view tree again. It also loads a pattern drawable into a
 * background image with Glide while the holder is created.
 */
package app.hadith.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import net.cyteria.mydailyhadith.R;

import org.jetbrains.annotations.NotNull;

public final class HadithViewHolder extends RecyclerView.ViewHolder {

    @NotNull
    private TextView hadithTextView;

    @NotNull
    private TextView sayerTextView;

    @NotNull
    private TextView referenceTextView;

    @NotNull
    private TextView dateTextView;

    @NotNull
    private CardView dateBack;

    @NotNull
    private ConstraintLayout contentView;

    @NotNull
    private CardView hadithCard;

    @NotNull
    private ImageButton deleteButton;

    public HadithViewHolder(@NotNull View view) {
        super(view);

        // Each field assumes the layout uses its view type for this id; a different type throws
        // ClassCastException while the holder is being built.
        this.hadithTextView = view.findViewById(R.id.hadithTextView);
        this.sayerTextView = view.findViewById(R.id.sayerTextView);
        this.referenceTextView = view.findViewById(R.id.referenceTextViewItem);
        this.dateTextView = view.findViewById(R.id.dateTextView);
        this.dateBack = view.findViewById(R.id.dateBack);
        this.contentView = view.findViewById(R.id.contentView);
        this.hadithCard = view.findViewById(R.id.hadithCard);
        this.deleteButton = view.findViewById(R.id.deleteButton);

        // Glide.with(context) ties the image load to that context's lifecycle; the pattern image
        // view is looked up only here and is not kept in a field.
        Context context = view.getContext();
        if (context != null) {
            Glide.with(context).load(R.drawable.pattern).apply(new RequestOptions().centerCrop()).into((ImageView) view.findViewById(R.id.patternImageView));
        }

    }

    /**
     * The getters return the same view instances found in the constructor for the life of the
     * holder, since no setters exist and the class is final.
     */
    @NotNull
    public final ConstraintLayout getContentView() {
        return this.contentView;
    }

    @NotNull
    public final CardView getDateBack() {
        return this.dateBack;
    }

    @NotNull
    public final TextView getDateTextView() {
        return this.dateTextView;
    }

    @NotNull
    public final ImageButton getDeleteButton() {
        return this.deleteButton;
    }

    @NotNull
    public final CardView getHadithCard() {
        return this.hadithCard;
    }

    @NotNull
    public final TextView getHadithTextView() {
        return this.hadithTextView;
    }

    @NotNull
    public final TextView getReferenceTextView() {
        return this.referenceTextView;
    }

    @NotNull
    public final TextView getSayerTextView() {
        return this.sayerTextView;
    }
}
