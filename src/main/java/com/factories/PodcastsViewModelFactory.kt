/*
 * Gives ViewModelProvider a PodcastsViewModel built with the application it was given, and throws
 * for any other class.
 */
package com.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalnevan.ui.podcasts.PodcastsViewModel

/**
 * Builds PodcastsViewModel, whose constructor takes the application.
 */
class PodcastsViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of PodcastsViewModel, such as
        // ViewModel itself, so the cast still holds.
        if (modelClass.isAssignableFrom(PodcastsViewModel::class.java)) {
            return PodcastsViewModel(app) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
