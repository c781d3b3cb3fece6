/*
 * Gives ViewModelProvider an OnAirViewModel built from the application context, and refuses any
 * other class.
 */
package com.factories

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalnevan.ui.onair.OnAirViewModel

/**
 * Builds OnAirViewModel, whose constructor takes a context.
 */
class OnAirViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(OnAirViewModel::class.java)) {
            // The application context is passed instead of the given one, so an activity context
            // is not kept by the view model.
            return OnAirViewModel(context.applicationContext) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
