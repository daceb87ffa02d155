/*
 * Lists languages as rows showing each one's name, a flag drawable looked up by its locale, and a
 * check mark on the chosen language. Tapping a row stores that language through LanguageManager
 * and closes the hosting activity. If the launching intent had the "push" extra, the closing slide
 * direction follows AppStore's right-to-left setting. Binding and clicks both require the context
 * to be a non-null Activity.
 */
package net.cyteria.mydailyhadith.view.activity

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.cyteria.mydailyhadith.R
import app.hadith.ui.AppStore
import net.cyteria.mydailyhadith.model.Language
import net.cyteria.mydailyhadith.store.LanguageManager

class LanguageAdapter(private var items: List<Language>, private val context: Context?) :
    RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
    /**
     * Falling back to defaultLanguage means one row is still checked when no language has been
     * set.
     */
    private var selectedItem: Language = LanguageManager.INSTANCE.selectedLanguage ?: LanguageManager.INSTANCE.defaultLanguage

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.language_item, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val item = items[position]
        holder.languageText.text = item.name

        // The flag drawable must be named after the locale, and getIdentifier returns 0 when none
        // exists. A null context throws here.
        val resId = context!!.resources.getIdentifier(
            item.locale,
            "drawable", context.packageName
        )
        holder.flag.setImageResource(resId)

        // The check mark relies on Language equality, so a row is marked only when its item equals
        // the stored selection.
        if (item == selectedItem) {
            holder.checkMark.visibility = View.VISIBLE
        } else {
            holder.checkMark.visibility = View.GONE
        }

        // Each bind replaces the listener, so it always captures the item now shown in this
        // recycled row.
        holder.itemView.setOnClickListener {
            selectedItem = item
            LanguageManager.INSTANCE.setLanguage(item)
            // A context that is not an Activity throws ClassCastException here, after the language
            // has already been saved.
            val activity = context as Activity
            activity.finish()
            // Rebinding moves the check mark to the tapped row, even though the activity is
            // already finishing.
            notifyDataSetChanged()
            if (activity.intent.getBooleanExtra("push", false)) {
                if (AppStore.INSTANCE.isRightToLeft) {
                    // Called after finish, so the animation applies to the activity's closing
                    // transition.
                    activity.overridePendingTransition(R.anim.from_right_in, R.anim.from_left_out)
                } else {
                    activity.overridePendingTransition(R.anim.from_left_in, R.anim.from_right_out)
                }
            }
        }
    }

    /**
     * Looks up the three child views once per holder, so binding does not search the row layout
     * again.
     */
    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flag: ImageView = itemView.findViewById(R.id.flagImageView)
        val languageText: TextView = itemView.findViewById(R.id.languageTextView)
        val checkMark: ImageView = itemView.findViewById(R.id.checkMarkImageView)
    }

}
