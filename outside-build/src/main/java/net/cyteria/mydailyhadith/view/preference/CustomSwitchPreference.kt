/*
 * Switch row that reads its indent flag from CustomPreference's styleable, applies the same 48dp
 * divider indent on bind, and hides the icon when it has no drawable. For the row whose r() equals
 * the reminder key resource, the two overrides go through SettingsManager.General. Writes also
 * call setReminder before the base handling, and reads return isReminder() instead of the base
 * result.
 */
package net.cyteria.mydailyhadith.view.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.store.SettingsManager
import ui.dpToPx
import ui.getFormattedString

class CustomSwitchPreference: SwitchPreference {

    private var indented: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        // Only index 0 of the CustomPreference attributes is read; the disclosure and subtitle
        // attributes have no effect on this class.
        context.obtainStyledAttributes(attrs, R.styleable.CustomPreference).apply {
            indented = getBoolean(0, false)
            indented = getBoolean(0, false)
            recycle()
        }
    }

    constructor(context: Context) : this(context, null) {}

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.Q(false)

        // The cast requires the divider's parent to be a LinearLayout; the margin is 48dp when
        // indented and 0 otherwise.
        holder.findViewById(R.id.dividerView)?.let {
            val params = it.layoutParams as LinearLayout.LayoutParams
            val indentMarginPx = dpToPx(context, if (indented) 48 else 0)
            params.setMarginStart(indentMarginPx)
            it.layoutParams = params
        }

        (holder.findViewById(android.R.id.icon) as? ImageView)?.let { iconView ->
            iconView.visibility = if (iconView.drawable != null) View.VISIBLE else View.GONE
        }
    }

    override fun f0(value: Boolean): Boolean {
        // Any other row skips SettingsManager and only reaches super.f0.
        if (r() == getFormattedString(R.string.key_preference_reminder)){
            SettingsManager.General.setReminder(value)
        }
        return super.f0(value)
    }

    override fun v(defaultReturnValue: Boolean): Boolean {
        if (r() == getFormattedString(R.string.key_preference_reminder)){
            return SettingsManager.General.isReminder()
        }
        return super.v(defaultReturnValue)
    }
}
