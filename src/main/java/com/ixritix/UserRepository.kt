package com.ixritix

import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.safeApiRequest

/**
 * The signed-in user's requests on the user API.
 */
class UserRepository {
    companion object {
        val apiService: APIInterface = RetrofitClientInstance(Urls.USER)
    }

    /** Ends the user's session on the server; Success, or the status of the failed request. */
    suspend fun logOut(actualId: String, token: String): ResultStatus {
        return safeApiRequest { apiService.logOut(actualId, token) }.status
    }
}
