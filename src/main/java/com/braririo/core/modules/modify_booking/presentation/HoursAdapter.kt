/*
 * Spinner adapter over a list of hour strings. Each drop-down row is inflated from the given
 * layout, and its hour is written into that layout's tvSpinnerHint text view. The view shown in
 * the closed spinner is left to ArrayAdapter.
 */
package com.braririo.core.modules.modify_booking.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.braririo.core.R

internal class HoursAdapter(context: Context, private val hours:List<String>,
                        private val resourceId: Int = R.layout.item_spinner_hint)
    : ArrayAdapter<String>(context, resourceId, hours), SpinnerAdapter {

    private val inflater = LayoutInflater.from(context)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, parent)
    }

    private fun createItemView(position: Int, parent: ViewGroup): View {
        // A new view is inflated for every drop-down row because convertView is never reused.
        val view = inflater.inflate(resourceId, parent, false)
        val textView = view.findViewById<TextView>(R.id.tvSpinnerHint)
        textView.text = hours[position]
        return view
    }
}
