package net.cyteria.mydailyhadith.view.preference

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.styleable.AppInfo
import net.cyteria.mydailyhadith.R

class AboutPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.preferenceStyle, defStyleRes: Int = defStyleAttr)
    : Preference(context, attrs ,defStyleAttr, defStyleRes){

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(R.id.appVersionTextView) as TextView).apply {
            text = "Version 3.0"
            typeface = Typeface.DEFAULT
        }

        (holder.findViewById(R.id.copyRightTextView) as TextView).apply {
            text = "www.sample-site.example\n" + AppInfo.copyrightText()
            typeface = Typeface.DEFAULT
        }
    }
}
