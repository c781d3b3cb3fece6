/*
 * Gives ViewModelProvider a TabBarViewModel built from the application and context held by the
 * factory; a request for any other class fails with IllegalArgumentException.
 */
package com.welnonex.ui.tabbar

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds TabBarViewModel, whose constructor takes the application and a context.
 */
class TabBarViewModelFactory(
    private val app: Application,
    private val context: Context
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of TabBarViewModel, such as
        // ViewModel itself.
        if (modelClass.isAssignableFrom(TabBarViewModel::class.java)) {
            return TabBarViewModel(app, context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
