/*
 * RecyclerView adapter whose list setData replaces as a whole. Each holder finds its three text
 * views once and reuses them for every change it shows.
 */
package com.braririo.core.modules.confirm_booking_changes.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.core.R

/**
 * The changed fields of a booking: each row its name, the old value and the new one.
 */
class BookingChangesAdapter(private val context: Context) : RecyclerView.Adapter<BookingChangesAdapter.ViewHolder>() {

    private var items: List<BookingChangeModel> = listOf()

    fun setData(data: List<BookingChangeModel>) {
        // The list is kept by reference, not copied. Changing it without calling setData again
        // leaves the rows out of step.
        items = data
        // Every row is redrawn, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The row is inflated with the parent for its layout params but not attached, because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_booking_change, parent, false))

    /**
     * position indexes items directly, so it stays valid only while items is the list last
     * notified.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle = view.findViewById<TextView>(R.id.tvBookingChangeTitle)
        private val tvOldValue = view.findViewById<TextView>(R.id.tvBookingChangeOldValue)
        private val tvNewValue = view.findViewById<TextView>(R.id.tvBookingChangeNewValue)

        // Only copies the three strings; an empty value shows an empty field.
        fun bind(item: BookingChangeModel) {
            tvTitle.text = item.title
            tvOldValue.text = item.oldValue
            tvNewValue.text = item.newValue
        }
    }
}
