package com.meldeto

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.R
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.models.SettingsModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import unnamed.AppSettings

/**
 * Adapter for the common rows of the settings screen (Notifications, Media, About): each row shows
 * its icon and label in the station's body font and text colour, and a click reports the label.
 */
class SettingsMenuAdapter(var mContext: Context, var settings: List<SettingsModel>, var listener: ItemClickListener) :
    RecyclerView.Adapter<SettingsMenuAdapter.ViewHolder>() {

    /**
     * -1 until an item is clicked, then the position of the last clicked item; the settings screen
     * sets it back to -1 when a row of the other list is chosen.
     */
    private var currentPosition: Int = -1
    private var appSettings: AppSettings? = null

    init {
        // The stored settings are collected while the host (the tab bar activity) lives; rows are
        // restyled when they arrive or change. Until they are stored every value reads "".
        (mContext as? LifecycleOwner)?.lifecycleScope?.launch {
            AppSettingsDataStoreManager(mContext).getAppSettingsFromDataStore()
                .filter { it.generalDefaultTextColor.isNotEmpty() }
                .collectLatest {
                    appSettings = it
                    notifyItemRangeChanged(0, settings.size)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.settings_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = settings[position]
        holder.itemTitle.text = item.title
        holder.itemImage.setImageDrawable(item.icon)
        appSettings?.let {
            holder.itemTitle.typeface = TextFontEnum.create(it.generalBodyFont, mContext)
            holder.itemTitle.setTextColor(Color.parseColor(it.generalDefaultTextColor))
            holder.itemImage.setColorFilter(Color.parseColor(it.generalDefaultTextColor))
        }
        holder.itemView.setOnClickListener {
            currentPosition = holder.bindingAdapterPosition
            listener.onItemClick(item.title, currentPosition)
        }
    }

    override fun getItemCount(): Int = settings.size

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var itemTitle: TextView = v.findViewById(R.id.tvLabel)!!
        var itemImage: ImageView = v.findViewById(R.id.imgIcon)!!
    }

    /**
     * A listener for clicks on the rows: the row's label and position.
     */
    interface ItemClickListener {
        fun onItemClick(label: String?, position: Int)
    }
}
