/*
 * Fetches the sign-up form through safeApiRequest and keeps it in signUpData, while callers get
 * only a ResultStatus.
 */
package com.ixritix

import android.content.Context
import com.embtv.WGLRStream.R
import com.tordavex.ServiceBuilder
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.SignUpData
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.safeApiRequest

class SignupFormRepository {
    lateinit var signUpData: SignUpData
    /**
     * Success is returned even when the result is null, which leaves signUpData unset, and reading
     * a lateinit property that was never set throws. A failure returns the response's own status
     * instead.
     */
    suspend fun getSignUpForm(context: Context): ResultStatus {
        val apisInterface = ServiceBuilder.buildService(APIInterface::class.java, 4)

        val response = safeApiRequest {
            apisInterface.signUpData(context.getString(R.string.ActualID), "signUp")
        }
        return if(response.success) {
            response.result?.let {
                signUpData = it
            }
            ResultStatus.Success
        }  else {
            response.status
        }
    }
}
