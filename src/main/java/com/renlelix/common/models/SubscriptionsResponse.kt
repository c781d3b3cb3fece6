package com.renlelix.common.models

/**
 * The push server's answer to createPlatformEndpoint: the endpoint of this device.
 */
data class SubscriptionsResponse(
    val data: SubscriptionsData
)

data class SubscriptionsData(
    val endpointArn: String
)
