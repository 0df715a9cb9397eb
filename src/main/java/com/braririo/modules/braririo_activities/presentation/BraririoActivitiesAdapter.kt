/*
 * Shows a list that setData replaces wholesale and redraws in full. Each bind reads the current
 * currency from CoreManager, so a currency change appears once rows are bound again. Rows are
 * inflated from item_braririo_activity, and each holder finds its three text views once.
 */
package com.braririo.modules.braririo_activities.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.R
import com.braririo.app.presentation.adapters.BaseAdapter
import com.braririo.app.presentation.binding_adapters.TextBindingAdapters
import com.braririo.core.CoreManager
import com.braririo.core.modules.braririo_activities.data.models.CoreBraririoActivityModel
import com.braririo.kosmo.of

/**
 * The rows of the activities tab: name, lowest price in the user's currency and duration; a tap
 * hands the row's activity to onClick.
 */
class BraririoActivitiesAdapter(
    context: Context,
    private val onClick: (CoreBraririoActivityModel) -> Unit
) : BaseAdapter<BraririoActivitiesAdapter.ActivityHolder>(context) {

    private var activities: List<CoreBraririoActivityModel> = emptyList()

    fun setData(activities: List<CoreBraririoActivityModel>) {
        this.activities = activities
        // There is no diffing, so every visible row is rebound after each setData.
        notifyDataSetChanged()
    }

    /**
     * The count always follows the latest list given to setData.
     */
    override fun getItemCount(): Int = activities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityHolder =
        ActivityHolder(LayoutInflater.from(context).inflate(R.layout.item_braririo_activity, parent, false))

    override fun onBindViewHolder(holder: ActivityHolder, position: Int) {
        val activity = activities[position]
        val currency = CoreManager.currencyUtils.currentCurrencyCode
        holder.tvName.text = activity.name
        // An activity without minPrice shows a price of 0.0 with the current currency's symbol.
        TextBindingAdapters.setPrice(
            holder.tvPrice,
            activity.minPrice?.inCurrency(currency) ?: 0.0,
            CoreManager.currencyUtils.getSymbolForCurrencyCode(currency)
        )
        TextBindingAdapters.setDuration(holder.tvDuration, activity.duration)
        // The listener is set on every bind and captures that bind's activity, so a recycled row
        // reports the activity it now shows.
        holder.itemView.setOnClickListener { onClick(activity) }
    }

    /**
     * Holds the three text views so binding does no view lookups.
     */
    class ActivityHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = of(R.id.tvActivityName, view)
        val tvPrice: TextView = of(R.id.tvActivityPrice, view)
        val tvDuration: TextView = of(R.id.tvActivityDuration, view)
    }
}
