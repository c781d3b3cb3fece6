package com.renlelix.common

import com.renlelix.common.enums.ResultStatus
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/** The outcome of a request: its result when it succeeded, and the status the callers check. */
data class ApiResult<T>(val success: Boolean, val result: T?, val status: ResultStatus)

/**
 * Runs a request and turns its outcome into an ApiResult: a result is Success; no result is
 * NotFoudResult; an HTTP error is NotFoudResult for 404 and RequestException otherwise; no
 * connection is NetworkException; anything else is GeneralException.
 */
suspend fun <T> safeApiRequest(block: suspend () -> T?): ApiResult<T> = try {
    val result = block()
    when {
        result == null -> ApiResult(false, null, ResultStatus.NotFoudResult)
        result is Response<*> && !result.isSuccessful -> ApiResult(false, result, httpStatus(result.code()))
        else -> ApiResult(true, result, ResultStatus.Success)
    }
} catch (e: CancellationException) {
    throw e
} catch (e: HttpException) {
    ApiResult(false, null, httpStatus(e.code()))
} catch (e: IOException) {
    ApiResult(false, null, ResultStatus.NetworkException)
} catch (e: Exception) {
    ApiResult(false, null, ResultStatus.GeneralException)
}

private fun httpStatus(code: Int) = if (code == 404) ResultStatus.NotFoudResult else ResultStatus.RequestException
