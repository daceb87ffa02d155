/*
 * Preference row that hosts a CustomSpinner listing string items and tracks one selected value.
 * The value comes from onSetInitialValue, from selectItem or from spinner selections, and every
 * change goes through setSelectedValue, which then refreshes the adapter. Each bind attaches the
 * shared adapter, restores the selection by looking the value up in items, and forwards later user
 * selections to a SelectionListener. An optional label replaces the text of the closed spinner,
 * whichever item is selected.
 */
package net.cyteria.mydailyhadith.view.preference

import android.content.Context
import android.content.res.TypedArray
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import net.cyteria.mydailyhadith.R
import net.cyteria.mydailyhadith.other.CustomSpinner
import app.hadith.ui.ContextUtilsKt.getThemeColor

class SpinnerPreference : CustomPreference {

    /**
     * Holds the same strings in the same order as the adapter's list, because positions from the
     * spinner are used to index into it.
     */
    private var items: MutableList<String> = ArrayList()
    private var selectedValue: String? = null

    var label: String? = null
        set(value) {
            field = value
        }

    private var itemSelectedListener: SelectionListener? = null
    private var spinnerView: CustomSpinner? = null


    /**
     * Built on first use around the items list present at that moment; later item changes reach it
     * through clear and addAll rather than a new list.
     */
    private val adapter by lazy {
        SpinnerItemAdapter(this, context, items)
    }

    interface SelectionListener {
        fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, preference: SpinnerPreference)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    /**
     * Returns early for an unchanged value, so repeated events for the same item do not re-run
     * persistString, notifyDependencyChange and notifyChanged or refresh the adapter.
     */
    private fun setSelectedValue(value: String) {
        if (value != selectedValue) {
            selectedValue = value
            persistString(value)
            notifyDependencyChange(shouldDisableDependents())
            notifyChanged()
            adapter.notifyDataSetChanged()
            adapter.notifyDataSetInvalidated()
        }
    }

    fun setItems(items: List<String>) {
        this.items = items.toMutableList()
        adapter.clear()
        adapter.addAll(items)
        adapter.notifyDataSetChanged()
        adapter.notifyDataSetInvalidated()
        notifyChanged()
    }

    fun setOnItemSelectedListener(listener: SelectionListener) {
        this.itemSelectedListener = listener
    }

    /**
     * Positions outside items are ignored through getOrNull; for example, selectItem(5) with three
     * items does nothing.
     */
    fun selectItem(position: Int) {
        items.getOrNull(position)?.let { selectedItem ->
            setSelectedValue(selectedItem)
        }
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.findViewById<CustomSpinner>(R.id.spinner)?.apply {
            visibility = View.VISIBLE
        }


        spinnerView = holder.itemView.findViewById(R.id.spinner)
        spinnerView?.apply {
            adapter = this@SpinnerPreference.adapter

            // indexOf gives -1 when selectedValue is null or not in items, and the spinner then
            // keeps its current selection. Both listeners are removed before setSelection and
            // attached again at the end of the bind, so a recycled row reports no selection.
            val position = items.indexOf(selectedValue)
            spinnerView?.setSpinnerEventsListener(null)
            onItemSelectedListener = null
            if (position >= 0) {
                setSelection(position)
            }


            // the first selection event is not passed on to the listener
            var initialEventSkipped = false
            // The skip flag is local to this bind. After each bind, the first onItemSelected call
            // still updates the value and the tint but is not forwarded; later calls reach
            // itemSelectedListener.
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The tint below runs after getView has set colorDarkText, so the closed
                    // spinner's text ends up in cellIcon.
                    setSelectedValue(items[position])
                    (parent?.getChildAt(0) as? TextView)?.let {
                        (it as? TextView)?.setTextColor(getThemeColor(parent!!.context, R.color.cellIcon))
                    }

                    if (!initialEventSkipped) {
                        initialEventSkipped = true
                        return
                    }
                    itemSelectedListener?.onItemSelected(parent, view, position, this@SpinnerPreference)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // no implementation
                }
            }
        }
        val handler = Handler(Looper.getMainLooper())
        val press = Runnable { holder.itemView.setPressed(true) }
        spinnerView?.setSpinnerEventsListener(object : CustomSpinner.SpinnerEventsListener {
            override fun onSpinnerOpened(spinner: Spinner?) {
                // The pressed state is set 500ms after the spinner opens, on the main thread;
                // closing drops that pending step and clears it at once.
                handler.postDelayed(press, 500)
            }

            override fun onSpinnerClosed(spinner: Spinner?) {
                handler.removeCallbacks(press)
                holder.itemView.isPressed = false
            }

            override fun onItemSelected(spinner: Spinner?) {
                // Forwards with a null parent and view, and unlike the adapter callback above, it
                // does not update selectedValue.
                val spinnerPos = spinner?.selectedItemPosition
                spinnerPos?.let { pos ->
                    itemSelectedListener?.onItemSelected(null, null, pos, this@SpinnerPreference)
                }
            }
        })
    }

    /**
     * Does nothing before the first bind or while label is null. The label is written only into
     * the spinner's current text1 view and is not stored anywhere else.
     */
    fun refreshLabel() {
        val spinnerTextView = spinnerView?.findViewById<TextView>(android.R.id.text1)
        label?.let { labelText ->
            spinnerTextView?.apply {
                text = labelText
            }
        }
    }


    /**
     * After the base handling, a click on the row also opens the spinner when one has been bound.
     */
    override fun onClick() {
        super.onClick()
        spinnerView?.performClick()
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
        // The !! throws when the default value attribute is missing or cannot be read as a string.
        return a.getString(index)!!
    }

    override fun onSetInitialValue(restorePersistedValue: Boolean, defaultValue: Any?) {
        super.onSetInitialValue(restorePersistedValue, defaultValue)
        // A restored value falls back to "0" when nothing is stored. Otherwise defaultValue must
        // be a String or the cast throws.
        val value = if (restorePersistedValue) getPersistedString("0")
        else defaultValue as String
        setSelectedValue(value)
    }

    class SpinnerItemAdapter(private val preference: SpinnerPreference, context: Context, list: MutableList<String>) : ArrayAdapter<String>(context, R.layout.item_spinner_text, list) {
        /**
         * Reuses convertView when one is given. A non-null label replaces each item's text, so
         * every position shows the same label.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_spinner_text, parent, false)
            itemView.findViewById<TextView>(android.R.id.text1).let {
                it.text = getItem(position)
                if (preference.label != null) {
                    it.text = preference.label
                }
                it.setTextColor(getThemeColor(itemView.context, R.color.colorDarkText))
            }
            return itemView
        }
    }
}
