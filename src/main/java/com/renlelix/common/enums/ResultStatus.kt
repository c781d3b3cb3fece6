/*
 * Six outcome kinds for an operation, starting with Unknown and Success.
 */
package com.renlelix.common.enums

enum class ResultStatus {
    Unknown,
    Success,
    NetworkException,
    RequestException,
    GeneralException,
    NotFoudResult
}
