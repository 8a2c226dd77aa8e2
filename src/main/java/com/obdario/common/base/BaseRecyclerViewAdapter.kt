package com.obdario.common.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the simple list adapters: it holds the rows' data and the click listeners and binds
 * each row by handing its item to the holder's setData. A subclass makes the holders and says the
 * item count.
 */
abstract class BaseRecyclerViewAdapter<T>(val context: Context, var data: List<T>?) :
    RecyclerView.Adapter<BaseRecyclerViewAdapter.RecyclerViewHolder<T>>() {

    var onItemclicklistener: OnItemClickListener? = null
    var onItemLongclicklistener: OnItemLongClickListener? = null

    override fun onBindViewHolder(holder: RecyclerViewHolder<T>, position: Int) {
        holder.setData(data?.getOrNull(position), position)
    }

    /** A row inflated from layoutId into parent; setData fills it with its item. */
    abstract class RecyclerViewHolder<T>(parent: ViewGroup, layoutId: Int) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {
        val context: Context = parent.context

        abstract fun setData(data: T?, pos: Int)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View?, position: Int)
    }
}
