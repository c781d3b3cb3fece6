package com.renlelix.common.models

/**
 * The common answer of the user API: status ("success" or an error), a message, an error code
 * and, for the e-mail check, whether the address is new; for registration and sign-in, the
 * user's access token and first name.
 */
data class BaseResponse(
    val status: String?,
    val msg: String?,
    val code: String?,
    val data: BaseResponseData?
)

class BaseResponseData(
    private val is_new: Boolean?,
    val accessToken: String? = null,
    val firstName: String? = null
) {
    /** True when no account uses the checked e-mail yet. */
    fun isNew(): Boolean = is_new == true
}
