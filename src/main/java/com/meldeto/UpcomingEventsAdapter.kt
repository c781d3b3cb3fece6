/*
 * Shows a list of events in a RecyclerView. onCreateViewHolder inflates one row from the given
 * context, and onBindViewHolder fills its three text views from the event at that position.
 */
package com.meldeto

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renlelix.common.models.EventModel

/**
 * The artist's upcoming events on the artist page (upcoming_event_item): date, event name and
 * place.
 */
class UpcomingEventsAdapter(private val events: List<EventModel>, private val context: Context) :
    RecyclerView.Adapter<UpcomingEventsAdapter.EventViewHolder>() {

    /**
     * Each inflated row looks up its views once and keeps them, so binding only sets text. The !!
     * throws at once if the layout lacks one of the ids.
     */
    class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvEventDate: TextView = view.findViewById<TextView>(com.renlelix.common.R.id.tvEventDate)!!
        val tvEventName: TextView = view.findViewById<TextView>(com.renlelix.common.R.id.tvEventName)!!
        val tvEventPlace: TextView = view.findViewById<TextView>(com.renlelix.common.R.id.tvEventPlace)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder =
        EventViewHolder(
            LayoutInflater.from(context).inflate(com.renlelix.common.R.layout.upcoming_event_item, parent, false)
        )

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = events[position]
        holder.tvEventDate.text = event.date
        holder.tvEventName.text = event.name
        // Null and empty parts are dropped before joining. For example, venue "Hall" with city ""
        // gives "Hall", both set gives "Hall, Rome", and neither gives an empty text.
        holder.tvEventPlace.text = listOfNotNull(event.venue, event.city).filter { it.isNotEmpty() }.joinToString(", ")
    }

    override fun getItemCount(): Int = events.size
}
