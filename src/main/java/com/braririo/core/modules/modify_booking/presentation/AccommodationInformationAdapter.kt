/*
 * Each holder's TextWatcher writes what the user types into the AccommodationModel it is bound to,
 * so edits live in the list given to setData. getAccommodations returns copies that later typing
 * no longer changes. bind unbinds the holder while it sets the text, because setText fires the
 * watcher.
 */
package com.braririo.core.modules.modify_booking.presentation

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.core.R
import com.braririo.core.modules.booking_activity_detail.data.model.AccommodationModel

/**
 * The booking's accommodation data as editable rows: the field's name and its value, which the
 * user's edits change in the rows given to setData.
 */
class AccommodationInformationAdapter(private val context: Context) :
    RecyclerView.Adapter<AccommodationInformationAdapter.ViewHolder>() {

    /**
     * The same list object the caller passed, so the caller's rows are changed as the user types.
     */
    private var items: List<AccommodationModel> = listOf()

    fun setData(data: List<AccommodationModel>) {
        items = data
        // Rebinds every row, which rewrites each field from its model.
        notifyDataSetChanged()
    }

    /**
     * Copies of the rows as edited.
     */
    fun getAccommodations(): List<AccommodationModel> = items.map { it.copy() }

    override fun getItemCount() = items.size

    /**
     * The row is inflated without attaching, because RecyclerView adds it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_accommodation_information, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTextField = view.findViewById<TextView>(R.id.tvAccommodationTextField)
        private val edtValue = view.findViewById<EditText>(R.id.edtAccommodationValue)
        // Null before the first bind and during bind, so the watcher writes nothing then.
        private var item: AccommodationModel? = null

        init {
            // Added once per holder. Adding it in bind would stack one more watcher each time the
            // holder is recycled.
            edtValue.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(text: Editable?) {
                    // Null text becomes an empty string, so a cleared field stores "".
                    item?.value = text?.toString().orEmpty()
                }
            })
        }

        // For example, a holder moved from row 2 to row 5 would write row 5's value into row 2 if
        // item still pointed at row 2 when setText runs.
        fun bind(accommodation: AccommodationModel) {
            // Unbound while the text is set, so the row's value is not written back to the old row.
            item = null
            tvTextField.text = accommodation.textField
            edtValue.setText(accommodation.value)
            // Bound only after setText, so from now on the user's typing goes to this row.
            item = accommodation
        }
    }
}
