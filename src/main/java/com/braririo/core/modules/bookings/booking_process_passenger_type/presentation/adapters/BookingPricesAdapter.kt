/*
 * Shows one row per passenger type with its price, the people chosen and the - and + buttons.
 * setData stores copies and has AutoUpdatableAdapter.autoNotify compare the old list with the new
 * one. Each tap also reports a fresh copy, so the screen never holds the adapter's own rows and
 * must pass its updated list back through setData to change what is shown.
 */
package com.braririo.core.modules.bookings.booking_process_passenger_type.presentation.adapters

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.coreCurrencyUtils
import com.braririo.core.modules.bookings.booking_process_passenger_type.presentation.models.BookingPassengerPriceTypeAdapterModel

/**
 * The passenger types with their price, the people chosen and the - and + buttons, which report
 * a copy of the row and its position.
 */
class BookingPricesAdapter(
    private val context: Context,
    private val onClickMinusPassenger: (BookingPassengerPriceTypeAdapterModel, Int) -> Unit,
    private val onClickPlusPassenger: (BookingPassengerPriceTypeAdapterModel, Int) -> Unit
) : RecyclerView.Adapter<BookingPricesAdapter.ViewHolder>(), AutoUpdatableAdapter {

    private var items: List<BookingPassengerPriceTypeAdapterModel> = listOf()

    /**
     * Keeps copies: the screen changes its rows in place, and the copies are what was shown, so
     * the changes reach the rows.
     */
    fun setData(data: List<BookingPassengerPriceTypeAdapterModel>) {
        val old = items
        items = data.map { it.copy() }
        // The lambda tells autoNotify which old and new rows are the same item: those with equal
        // ticketTypeId.
        autoNotify(old, items) { a, b -> a.ticketTypeId == b.ticketTypeId }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_booking_passenger_price, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(items[position])

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvLabel = view.findViewById<TextView>(R.id.tvPassengerType)
        private val tvPrice = view.findViewById<TextView>(R.id.tvPassengerPrice)
        private val tvOfficialPrice = view.findViewById<TextView>(R.id.tvPassengerOfficialPrice)
        private val tvPeople = view.findViewById<TextView>(R.id.tvPassengers)
        private val btnMinus = view.findViewById<View>(R.id.btnMinusPassenger)
        private val btnPlus = view.findViewById<View>(R.id.btnPlusPassenger)

        init {
            btnMinus.setOnClickListener { click(onClickMinusPassenger) }
            btnPlus.setOnClickListener { click(onClickPlusPassenger) }
        }

        private fun click(onClick: (BookingPassengerPriceTypeAdapterModel, Int) -> Unit) {
            // adapterPosition is NO_POSITION (-1) when the row has no current place in the
            // adapter, for example during removal; a tap then does nothing instead of indexing
            // items with -1.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) onClick(items[position].copy(), position)
        }

        fun bind(item: BookingPassengerPriceTypeAdapterModel) {
            tvLabel.text = item.label
            // The paid price is shown here. With price 30.0 and offerPrice 25.0 this shows 25.0
            // and the struck-through view shows 30.0; with no offer, only 30.0 shows.
            tvPrice.text = price(item.offerPrice ?: item.price)
            tvOfficialPrice.visibility = if (item.offerPrice != null) View.VISIBLE else View.GONE
            tvOfficialPrice.text = price(item.price)
            // The flag is ORed in on every bind, so it stays set; a recycled row that already
            // carries it is left unchanged.
            tvOfficialPrice.paintFlags = tvOfficialPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvPeople.text = item.people.toString()
            // The buttons follow the row's canSubtract and canAdd; the adapter sets no limits of
            // its own.
            btnMinus.isEnabled = item.canSubtract
            btnPlus.isEnabled = item.canAdd
        }

        // Uses the symbol of the current app currency, read at bind time; the row itself holds no
        // currency.
        private fun price(value: Double) =
            CoreManager.priceUtils.formatPriceWithCurrencySymbol(value, coreCurrencyUtils.getCurrentCurrencySymbol())
    }
}
