/*
 * Binds a list of podcast feeds to rows and reports taps by row position. setPodsAdapter replaces
 * the whole list and the highlighted row in one step and redraws every row, so the highlight is
 * always the one from the last call.
 */
package com.meldeto

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renlelix.common.R
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.ItemModel

/**
 * The podcast feeds as rows (image, title, number of episodes); a tap hands the row's position to
 * the listener. The selected row, if any, is highlighted.
 */
class PodsAdapter(
    private val listener: ItemClickListener,
    private val context: Context
) : RecyclerView.Adapter<PodsAdapter.PodViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(position: Int)
        /**
         * onProgressChanged has an empty default, so a listener only has to implement onItemClick.
         */
        fun onProgressChanged(episode: ItemModel) {}
    }

    /** The feeds shown, in row order. */
    var podsList: List<FileModel> = emptyList()
        private set
    private var selectedPosition = -1

    /** Shows these feeds; selected is the highlighted row (-1 for none). */
    fun setPodsAdapter(list: List<FileModel>, selected: Int) {
        // toList copies the given list, so a caller's later changes to a mutable list do not show
        // until the next call.
        podsList = list.toList()
        selectedPosition = selected
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodViewHolder =
        PodViewHolder(LayoutInflater.from(context).inflate(com.embtv.WGLRStream.R.layout.pods_list_item, parent, false))

    override fun onBindViewHolder(holder: PodViewHolder, position: Int) {
        val channel = podsList[position].channel
        holder.title.text = channel?.title
        // A feed with no channel or no items shows 0 episodes.
        val episodes = channel?.items?.size ?: 0
        holder.episodes.text = context.getString(R.string.podcast_episodes_count, episodes)
        // The itunes:image href, else the RSS image url.
        val image = channel?.image?.href?.ifEmpty { null } ?: channel?.image?.url
        Glide.with(holder.image.context).load(image).override(150, 150).into(holder.image)
        holder.itemView.setBackgroundColor(
            if (position == selectedPosition) ContextCompat.getColor(context, R.color.podcast_feed_selected)
            else android.graphics.Color.TRANSPARENT
        )
        // The position is read when the row is tapped, so it is still right if rows moved after
        // binding. It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = podsList.size

    class PodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a row layout that lacks any of these ids fail when the holder is created,
         * not later at bind time.
         */
        val image: ImageView = view.findViewById<ImageView>(com.embtv.WGLRStream.R.id.imgPodcastFeed)!!
        val title: TextView = view.findViewById<TextView>(com.embtv.WGLRStream.R.id.tvPodcastTitle)!!
        val episodes: TextView = view.findViewById<TextView>(com.embtv.WGLRStream.R.id.tvPodcastEpisodes)!!
    }
}
