package com.renlelix.common.models

/**
 * The sign-up form of the station, as the sign-up API returns it: one Field per step the form asks
 * for (null when the station's form leaves that step out) and the countries of the country step.
 */
class SignUpData(
    val email: Field?,
    val password: Field?,
    val firstName: Field?,
    val lastName: Field?,
    val birthYear: Field?,
    val country: Field?,
    val zipCode: Field?,
    val countries: MutableList<Country>?
)
