/*
 * Gives any RecyclerView adapter an autoNotify extension. It diffs an old list against a new one
 * and sends only the insert, remove, move and change notifications needed, not a full refresh.
 */
package com.braririo.core.modules.bookings.booking_process_passenger_type.presentation.adapters

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

interface AutoUpdatableAdapter {
        fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, compare: (T,T)->Boolean) {
                val diff = object : DiffUtil.Callback() {

                        override fun getOldListSize() = old.size

                        override fun getNewListSize() = new.size

                        // Identity comes from the caller's compare, while content uses equals. An
                        // item that compare matches but that is not equal therefore gets a change
                        // notification.
                        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                                return compare(old[oldItemPosition], new[newItemPosition])
                    }

                        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = old[oldItemPosition] == new[newItemPosition]

                }
                val result = DiffUtil.calculateDiff(diff)
                result.dispatchUpdatesTo(this)
        }
}
