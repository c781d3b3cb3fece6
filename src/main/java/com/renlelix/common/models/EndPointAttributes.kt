package com.renlelix.common.models

/**
 * The push server's answer to getEndpointAttributes: "true" or "false" for enabled.
 */
data class EndPointAttributes(
    val data: EndPointAttributesData
)

data class EndPointAttributesData(
    val enabled: String?
)
