package com.renlelix.socastappv2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The text typed into the tab bar's search view, shared by the searchable screens (activity-scoped).
 */
class SearchViewModel : ViewModel() {
    private val _query = MutableLiveData<String>()
    val query: LiveData<String> = _query

    fun setQuery(q: String) {
        _query.value = q
    }
}
