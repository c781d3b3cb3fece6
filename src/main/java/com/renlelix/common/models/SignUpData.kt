package com.renlelix.common.models

/**
 * The sign-up form of the station, as the sign-up API returns it.
 */
class SignUpData
