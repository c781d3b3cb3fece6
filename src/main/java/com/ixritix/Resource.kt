/*
 * Result wrapper carrying success data, an exception, loading or login-required states.
 */
package com.ixritix

sealed class Resource<out T> {
    data class Success<T : Any>(val data: T) : Resource<T>()
    data class Error(val exception: Exception) : Resource<Nothing>()
    object Loading : Resource<Nothing>()
    object RequireLogin : Resource<Nothing>()
}
