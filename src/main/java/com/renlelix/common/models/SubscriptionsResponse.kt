package com.renlelix.common.models

/**
 * The push server's answer to createPlatformEndpoint (the endpoint of this device) and to
 * endpointSubscribe (the subscription of the endpoint to a topic).
 */
data class SubscriptionsResponse(
    val data: SubscriptionsData
)

data class SubscriptionsData(
    val endpointArn: String,
    val subscriptionArn: String? = null
)
