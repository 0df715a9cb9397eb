package com.braririo.app.presentation.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the app's list adapters, which need the context for texts and images.
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder>(protected val context: Context) : RecyclerView.Adapter<VH>()
