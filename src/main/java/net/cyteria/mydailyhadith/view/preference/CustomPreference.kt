/*
 * Base preference row that restyles its bound view beyond what Preference draws. Attributes read
 * at construction control the divider indent, a disclosure arrow and a subtitle, while public
 * flags set in code control the icon, the trailing title text and a check mark. Each bind first
 * resets the reused row views and then applies these settings. It then handles two rows specially
 * by comparing r() with string resources: the reminder time row shows a formatted time and follows
 * the reminder setting, and the language row shows the selected language's name.
 */
package net.cyteria.mydailyhadith.view.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.store.LanguageManager
import net.cyteria.mydailyhadith.store.SettingsManager
import app.hadith.ui.AppStore.AppFonts
import app.hadith.ui.ContextUtilsKt.dpToPx
import app.hadith.ui.ContextUtilsKt.getFormattedString
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

open class CustomPreference : Preference {

    /**
     * Set from attribute index 0; when true, the divider gets a 48dp start margin on bind instead
     * of 0.
     */
    private var indentEnabled: Boolean = false
    /**
     * Set from attribute index 1; it stays null with the Context-only constructor, and the bind
     * treats null like false, so the indicator is hidden.
     */
    private var disclosureVisible: Boolean? = null
    private var subtitle: CharSequence? = null
    /**
     * Only true hides the icon; false or null leave its visibility as the layout or Preference set
     * it.
     */
    var iconHidden : Boolean? = null
    private var titleText: String? = null
    var checkMarkVisible = false
    var checkMarkHidden = false
    /**
     * Holds the row view from the most recent bind, so it changes whenever this preference is
     * bound to another view.
     */
    var itemView : View? = null

    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // indices into R.styleable.CustomPreference
        context.obtainStyledAttributes(attrs, R.styleable.CustomPreference, defStyleAttr, 0).apply {
            indentEnabled = getBoolean(0, false)
            disclosureVisible = getBoolean(1, false)
            subtitle = getString(2)
            recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    
    constructor(context: Context) : super(context) {
    }
    
    fun setTitleText(text: String){
        titleText = text;
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        itemView = holder.itemView
        holder.itemView.findViewById<TextView>(android.R.id.title)?.let {
            it.typeface = AppFonts.INSTANCE.loadBodyTypeface()
        }
        // The enabled state and container alpha are set twice, first to defaults and then from
        // isEnabled(). A false result disables the row and dims it to 30% opacity.
        holder.itemView.isEnabled = true
        holder.itemView.findViewById<View>(R.id.containerView)?.alpha = 1f

        holder.itemView.isEnabled = isEnabled()
        holder.itemView.findViewById<View>(R.id.containerView)?.alpha = if (isEnabled()) 1f else 0.3f

        super.onBindViewHolder(holder)
        holder.setDividerAllowedAbove(false)

        holder.findViewById(R.id.dividerView)?.let {
            // The cast requires the divider's parent to be a LinearLayout. The margin is
            // recomputed on every bind so that a reused divider never keeps another row's indent.
            val params = it.layoutParams as LinearLayout.LayoutParams
            val indentMarginPx = dpToPx(context, if (indentEnabled) 48 else 0)
            params.setMarginStart(indentMarginPx)
            it.layoutParams = params
        }

        holder.itemView.findViewById<ImageView>(R.id.disclosureIndicatorView)?.let {
            it.visibility = if (disclosureVisible == true) View.VISIBLE else View.GONE
        }

        val checkMarkView = holder.itemView.findViewById<ImageView>(R.id.checkMarkView)

        // Clearing the trailing text and hiding the badge and subtitle on each bind stops a reused
        // row from showing what a previous preference set. The steps below re-show only what this
        // preference sets.
        holder.itemView.findViewById<TextView>(R.id.itemTitleTextView)?.apply {
            text = ""
        }

        holder.itemView.findViewById<TextView>(R.id.badgeView)?.apply {
            setVisibility(View.GONE)
        }

        holder.itemView.findViewById<TextView>(R.id.subTitle)?.apply {
            setVisibility(View.GONE)
        }

        // A zero-length subtitle is treated like null, and the subtitle view stays hidden.
        subtitle?.let { subTitleText ->
            if (subTitleText.count() > 0) {
                val subTitleView = holder.itemView.findViewById<TextView>(R.id.subTitle)
                subTitleView?.setVisibility(View.VISIBLE)
                subTitleView?.text = subtitle
            }
        }

        val defaultIconSize = 24;
        val iconView = holder.itemView.findViewById<ImageView>(android.R.id.icon)
        (iconView?.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
            params.width = dpToPx(context, defaultIconSize)
            params.height = dpToPx(context, defaultIconSize)
            params.setMarginEnd(dpToPx(context, 16))
            iconView.layoutParams = params
        }

        iconView?.let { if (iconHidden == true) it.visibility = View.GONE }

        // Runs after the reset above, so setTitleText text replaces the cleared value. The
        // reminder and language branches below can overwrite it again.
        titleText?.let {
            holder.itemView.findViewById<TextView>(R.id.itemTitleTextView)?.apply {
                text = titleText
            }
        }


        if(key == getFormattedString(R.string.key_preference_reminderTime)){
            // The time is first formatted with a fixed pattern, so 19:05 becomes "07:05 PM" in an
            // English locale. When the selected language differs from the default one, this text
            // is replaced by the locale's short time style.
            val timeFormatter = SimpleDateFormat("hh:mm a", Locale.getDefault())
            val reminderTime = SettingsManager.General.reminderDateComponents.toDateOfToday()
            holder.itemView.findViewById<TextView>(R.id.itemTitleTextView)?.text =  timeFormatter.format(reminderTime)

            if(LanguageManager.INSTANCE.selectedLanguage != LanguageManager.INSTANCE.defaultLanguage) {
                val dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
                val dateText = dateFormat.format(reminderTime)
                holder.itemView.findViewById<TextView>(R.id.itemTitleTextView)?.text = dateText
            }
            
            // This replaces the isEnabled()-based enabled state set above, so the time row is greyed out
            // and disabled whenever isReminder() is false.
            val isEnabled = SettingsManager.General.reminder
            holder.itemView.isEnabled = isEnabled
            holder.itemView.findViewById<View>(R.id.containerView)?.alpha = if (isEnabled) 1f else 0.3f
        }
        else if (key == getFormattedString(R.string.key_preference_language)) {
            holder.itemView.findViewById<TextView>(R.id.itemTitleTextView)?.apply {
                // The !! throws if LanguageManager has no selected language when the language row
                // is bound.
                LanguageManager.INSTANCE.selectedLanguage!!.let {
                    text = it.name
                }
            }
        }


        // The check mark is shown only when checkMarkVisible is true. Otherwise checkMarkHidden
        // turns GONE into INVISIBLE, so the mark still reserves its space. With checkMarkVisible
        // true, checkMarkHidden has no effect.
        checkMarkView?.visibility = if (checkMarkVisible) View.VISIBLE else View.GONE

        // hide only
        if (checkMarkHidden){
            checkMarkView?.let {
                if(it.visibility == View.GONE) it.visibility = View.INVISIBLE
            }
        }

        
    }
    
}
