package com.ixritix

import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.BaseResponse
import com.renlelix.common.models.BaseResponseData
import com.renlelix.common.safeApiRequest

/**
 * The user API: registration, sign-in, resending the activation e-mail and sign-out. Each call
 * answers Success only when the server's status is "success"; any other answer is a
 * RequestException whose text is kept in message.
 */
class UserRepository {
    companion object {
        val apiService: APIInterface = RetrofitClientInstance(Urls.USER)
    }

    /**
     * The account returned by the last successful register or signIn (access token and first
     * name); reading it before one throws.
     */
    lateinit var user: BaseResponseData

    /** The server's message of the last call that it refused, or null. */
    var message: String? = null

    suspend fun register(
        accountId: String, email: String?, password: String?, firstName: String?, lastName: String?,
        birthYear: String?, country: String?, region: String?, zipCode: String?
    ): ResultStatus = request {
        apiService.register(accountId, email, password, firstName, lastName, birthYear, country, region, zipCode)
    }

    suspend fun signIn(accountId: String, email: String, password: String): ResultStatus = request {
        apiService.signIn(accountId, email, password)
    }

    suspend fun resendActivationEmail(actualId: String, email: String): ResultStatus = request {
        apiService.resendActivationEmail(actualId, email)
    }

    suspend fun logOut(actualId: String, token: String): ResultStatus = request {
        apiService.logOut(actualId, token)
    }

    private suspend fun request(block: suspend () -> BaseResponse): ResultStatus {
        message = null
        val response = safeApiRequest { block() }
        val body = response.result
        return when {
            !response.success || body == null -> response.status
            body.status != "success" -> {
                message = body.msg
                ResultStatus.RequestException
            }
            else -> {
                body.data?.let { user = it }
                ResultStatus.Success
            }
        }
    }
}
