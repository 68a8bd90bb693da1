/*
 * Adapts a list of VideoModel items for an AdapterView, where a position is both the list index
 * and the item id. getView fills one sv_item row with that model's thumbnail and name.
 */
package com.altavan.svd.savedVideos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.altavan.svd.R

/** Shows each video of the list, in its order, as its thumbnail over its file name. */
class SVAdapter(private val context: Context, private val list: ArrayList<VideoModel>) : BaseAdapter() {
    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row may be passed in, so both fields are set on every call to overwrite the
        // previous item's values, and a null thumbnail clears the image.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.sv_item, parent, false)
        val model = list[position]
        (view.findViewById<View>(R.id.sv_item_thumb) as ImageView).setImageBitmap(model.thumbnail)
        (view.findViewById<View>(R.id.sv_item_name) as TextView).text = model.name
        return view
    }
}
