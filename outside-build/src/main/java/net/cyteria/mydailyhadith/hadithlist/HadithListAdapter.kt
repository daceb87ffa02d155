/*
 * Binds each Hadith into a card row with a name header, a reference, a body styled by the current
 * language, an optional date label and two click handlers. Tapping a card puts the whole list and
 * the chosen item on App, then opens DetailActivity. In edit mode a delete button removes the
 * bookmark and, only if that succeeds, the item from this adapter's list. editMode is read only at
 * bind time, so whoever toggles it must trigger a rebind.
 */
package net.cyteria.mydailyhadith.hadithlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import net.cyteria.mydailyhadith.App
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.model.Hadith
import net.cyteria.mydailyhadith.store.BookmarkManager
import net.cyteria.mydailyhadith.store.LanguageManager
import net.cyteria.mydailyhadith.util.AppUtils
import net.cyteria.mydailyhadith.util.FontSpan
import net.cyteria.mydailyhadith.util.HadithViewHolder
import net.cyteria.mydailyhadith.view.activity.DetailActivity

/**
 * items is a var so the owner can swap in a new list before notifying. context is cast to Activity
 * when a card is tapped, so it must be an Activity by then.
 */
internal class HadithListAdapter(var items: ArrayList<Hadith>, private val showDate: Boolean, private val context: Context?) : RecyclerView.Adapter<HadithViewHolder>() {
    var editMode = false

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HadithViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.hadith_item, parent, false)
        return HadithViewHolder(view)
    }

    override fun onBindViewHolder(holder: HadithViewHolder, position: Int) {
        val hadith = items[position]
        holder.sayerText.setText(hadith.name + ":")
        holder.referenceText.setText(hadith.reference)
        // A non-null narrator is shown in place of the text, and text is only the fallback.
        val s = hadith.narrator ?: hadith.text
        val string = SpannableString(s)
        val typeface: Typeface
        // Language one gets the Quran font from the app assets at 22; every other language gets
        // the AppUtils typeface at 18. The typeface is created again on every bind.
        if (LanguageManager.getCurrentLanguage() == LanguageManager.getLanguageOne()) {
            typeface = Typeface.createFromAsset(App.getAppContext().assets, AppUtils.FontFiles.getQuranFontPath())
        } else {
            typeface = AppUtils.FontFiles.createTypeface()
        }
        val textSize = if (LanguageManager.getCurrentLanguage() == LanguageManager.getLanguageOne()) 22f else 18f
        // The size span uses dip = true, so 22 or 18 is in density-independent units; both spans
        // cover the whole string.
        string.setSpan(AbsoluteSizeSpan(textSize.toInt(), true), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(FontSpan("", typeface), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.hadithText.setLineSpacing(0f, 1.1f)
        holder.hadithText.setText(string, TextView.BufferType.SPANNABLE)
        val date = hadith.date
        if (showDate && date != null) {
            // The counter is items.size - position, so with 5 items the top row reads 5 and the
            // last row reads 1.
            val s1 = AppUtils.DateFormatter.formatDate(date, "dd MMMM yyyy") + " - " + App.getAppContext().resources.getString(R.string.hadithList_previousDays_label_day, items.size - position)
            holder.dateText.setText(s1)
            holder.dateBackCard.setVisibility(View.VISIBLE)
            // Both branches rebuild the constraints because holders are recycled and would keep
            // the other branch's anchoring. Without a date, sayerTextView is anchored to
            // contentView instead of the hidden date card.
            val constraintSet = ConstraintSet()
            constraintSet.c(holder.contentLayout)
            constraintSet.connect(R.id.sayerTextView, 3, R.id.dateBack, 4, 8)
            constraintSet.a(holder.contentLayout)
        } else {
            holder.dateText.setText("")
            holder.dateBackCard.setVisibility(View.INVISIBLE)
            val constraintSet = ConstraintSet()
            constraintSet.c(holder.contentLayout)
            constraintSet.connect(R.id.sayerTextView, 3, R.id.contentView, 3, 20)
            constraintSet.a(holder.contentLayout)
        }
        holder.hadithCard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(context, DetailActivity::class.java)
                // List and selection go onto App before startActivity so the detail screen can
                // read them.
                App.setHadithList(items)
                App.setSelectedHadith(hadith)
                (context as Activity).startActivity(intent)
                context.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
            }
        })
        // Visibility is set on every bind because a recycled holder keeps the previous row's
        // state.
        if (editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE)
        } else {
            holder.deleteButton.setVisibility(View.GONE)
        }
        holder.deleteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The captured hadith is removed by equality, not by position, so a position that
                // changed since binding cannot remove the wrong row. notifyDataSetChanged rebinds
                // every row, which also refreshes the day counters and delete buttons once
                // editMode drops on an empty list.
                if (BookmarkManager.removeBookmark(hadith)) {
                    items.remove(hadith)
                    if (items.size == 0) {
                        editMode = false
                    }
                    notifyDataSetChanged()
                }
            }
        })
    }
}
