/*
 * Two sign-up states, each carrying its lowercase string in value.
 */
package com.renlelix.common.enums

    enum class SignUpStatusEnum(val value: String) {
    ENABLED("enabled"),
    DISABLED("disabled")
}
