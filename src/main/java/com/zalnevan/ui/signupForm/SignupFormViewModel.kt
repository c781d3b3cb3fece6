/*
 * Loads the sign-up form through a repository and returns its data only when the load succeeds.
 */
package com.zalnevan.ui.signupForm

import android.content.Context
import androidx.lifecycle.ViewModel
import com.ixritix.SignupFormRepository
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.SignUpData

class SignupFormViewModel : ViewModel() {
    val signupFormRepository: SignupFormRepository = SignupFormRepository()

    /**
     * Suspends until the repository call finishes; any status other than ResultStatus.Success
     * yields null instead of stale data.
     */
    suspend fun getSignUpForm(context: Context): SignUpData? {
        val result = signupFormRepository.getSignUpForm(context)

        if (result == ResultStatus.Success) {
            return signupFormRepository.signUpData
        }
        return null
    }
}
