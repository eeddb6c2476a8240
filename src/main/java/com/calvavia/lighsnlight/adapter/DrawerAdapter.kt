/*
 * Binds the drawer list. onCreateViewHolder inflates drawer_row and keeps its icon and title views
 * in a RowHolder, and onBindViewHolder fills them for a position.
 */
package com.calvavia.lighsnlight.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import calvavia.lighsnlight.ghsnli.R

// The drawer's rows: row i shows icons[i] and titles[i].
class DrawerAdapter(private val icons: IntArray, private val titles: Array<String>) :
        RecyclerView.Adapter<DrawerAdapter.RowHolder>() {

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById(R.id.row_icon) as ImageView
        val title = view.findViewById(R.id.row_title) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        return RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.drawer_row, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.icon.setImageResource(icons[position])
        holder.title.text = titles[position]
    }

    /**
     * The count follows titles alone, so icons needs at least as many entries for every row to
     * bind.
     */
    override fun getItemCount(): Int = titles.size
}
