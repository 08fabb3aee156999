/*
 * Binds a list of Info rows to a RecyclerView. Each holder inflates list_item once, and binding
 * copies the row's password and label into the holder's two text views, so the list shows
 * items.size rows in list order.
 */
package com.alveno.kudo.wifimienphifree

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Shows each Info as a row with its password and its label.
 */
class AnimalAdapter(val items: ArrayList<Info>) : RecyclerView.Adapter<AnimalAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false attaches nothing now, because RecyclerView adds the row itself, while
        // parent still supplies the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.password.text = items[position].password
        holder.label.text = items[position].label
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val password: TextView = view.findViewById(R.id.password)
        val label: TextView = view.findViewById(R.id.label)
    }
}
