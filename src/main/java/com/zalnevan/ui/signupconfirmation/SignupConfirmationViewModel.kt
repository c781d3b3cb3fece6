/*
 * Resends the activation email and reports a failed result through errorMessage.
 * resendActivationEmail reads an id string from app resources on the main thread and wraps the
 * repository call in a suspend lambda; sendActivationEmail runs that lambda on the IO dispatcher
 * and posts the status name when it is not Success.
 */
package com.zalnevan.ui.signupconfirmation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.PlayerApp
import com.embtv.WGLRStream.R
import com.ixritix.UserRepository
import com.renlelix.common.enums.ResultStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignupConfirmationViewModel : ViewModel() {

    var userRepository: UserRepository = UserRepository()
    /**
     * Starts empty, so an observer that skips empty values shows nothing until a resend fails.
     */
    val errorMessage: MutableLiveData<String> = MutableLiveData("")

    fun resendActivationEmail(email: String) {
        viewModelScope.launch(Dispatchers.Main) {
            val actualId: String = PlayerApp.appInstance.getString(R.string.ActualID)
            val update: suspend () -> ResultStatus =
                { userRepository.resendActivationEmail(actualId, email) }
            sendActivationEmail(update)
        }
    }


    private fun sendActivationEmail(updateFunction: suspend () -> ResultStatus) {
        viewModelScope.launch(Dispatchers.IO) {
            // Report a failed resend to the observers of errorMessage
            val status = updateFunction()
            if (status != ResultStatus.Success) {
                // postValue is needed because this runs on an IO thread, where setValue would
                // throw.
                errorMessage.postValue(status.name)
            }
        }
    }
}
