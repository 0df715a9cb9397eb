/*
 * Applies the current state to each child as it is added, whether by inflation or in code, and
 * setExpanded walks all the children again on every change. The child at index 0 gets the
 * activated flag and the click handler; every other child is shown or gone.
 */
package com.braririo.core.app.presentation.expandable_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A section that folds under its header. The first child is the header and every later child
 * (such as a web view) is the content. A tap on the header toggles the content and is reported to
 * the HeaderListener. The header is activated while the section is open, so a state-list drawable
 * inside it can show the state.
 */
class ExpandableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface HeaderListener {
        fun onClick(view: ExpandableView)
    }

    /**
     * Starts open, so children added before any toggle are visible.
     */
    private var isExpanded = true

    private var headerListener: HeaderListener? = null

    init {
        orientation = VERTICAL
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (indexOfChild(child) == 0) {
            child.isActivated = isExpanded
            child.setOnClickListener {
                toggleState()
                headerListener?.onClick(this)
            }
        } else {
            child.visibility = if (isExpanded) VISIBLE else GONE
        }
    }

    /**
     * An overload of View.setOnClickListener that takes a HeaderListener; the listener is called
     * after the toggle and never replaces it.
     */
    fun setOnClickListener(listener: HeaderListener) {
        headerListener = listener
    }

    fun collapse() = setExpanded(false)

    /**
     * Called from code, it changes the state without calling the HeaderListener.
     */
    fun toggleState() = setExpanded(!isExpanded)

    private fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (index == 0) child.isActivated = expanded else child.visibility = if (expanded) VISIBLE else GONE
        }
    }
}
