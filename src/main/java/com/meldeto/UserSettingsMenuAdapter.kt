package com.meldeto

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.R
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.models.SettingsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adapter class for deploying data on Settings Menu List
 *
 */
class UserSettingsMenuAdapter (var mContext: Context, var settings:List<SettingsModel>, var listener: ItemClickListener): RecyclerView.Adapter<UserSettingsMenuAdapter.ViewHolder>(){

    /**
     * Stays -1 until an item is clicked, then holds the position of the last clicked item.
     */
    var currentPosition:Int = -1
    var appSettingsDataStoreManager = AppSettingsDataStoreManager(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.settings_list_item,
                    parent,
                    false
                )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = settings[position]
        /**
         * Collects app settings from DataStore database as Flow.
         * Each emitted AppSettings object is applied to the item's font and colors; the holder's
         * collector of its last bind is cancelled first.
        */
        holder.job?.cancel()
        holder.job = CoroutineScope(Dispatchers.IO).launch {
            // Each emitted settings object restyles this holder, so the title font, text color and
            // icon tint follow later settings changes as well as the first value.
            appSettingsDataStoreManager.getAppSettingsFromDataStore()
                // Until the settings are stored every value reads "", which parses as no colour.
                .filter { it.generalDefaultTextColor.isNotEmpty() }
                .collectLatest {
                // View properties are changed on the main thread, while the collection itself runs
                // on the IO dispatcher.
                withContext(Dispatchers.Main) {
                    holder.itemTitle.typeface = TextFontEnum.create(it.generalBodyFont, mContext)
                    // Color.parseColor throws IllegalArgumentException if the stored color string
                    // is not a valid color.
                    holder.itemTitle.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                    holder.itemImage.setColorFilter(Color.parseColor(it.generalDefaultTextColor))
                }
            }
        }
        // Title and icon are set right away, before any settings value arrives.
        holder.itemTitle.text = item.title
        holder.itemImage.setImageDrawable(item.icon)

        holder.itemView.setOnClickListener {
            // The position is the one captured when this holder was bound, and it is also what
            // currentPosition receives.
            listener.onItemUserClick(item.title,position)
            currentPosition = position
        }
    }

    override fun getItemCount(): Int = settings.size

    // A recycled holder stops its collector; so does each holder of this adapter when a new adapter
    // replaces it or the screen clears the list.
    override fun onViewRecycled(holder: ViewHolder) {
        holder.job?.cancel()
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v){
        var itemTitle: TextView =  v.findViewById(R.id.tvLabel)!!
        var itemImage: ImageView =  v.findViewById(R.id.imgIcon)!!
        var job: Job? = null
    }

    /**
     * A listener interface for handling the click event on option item in the settings list
     *
     */
    interface ItemClickListener {
        fun onItemUserClick(label:String, position: Int)
    }
}
