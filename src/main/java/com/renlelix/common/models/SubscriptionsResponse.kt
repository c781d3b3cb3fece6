package com.renlelix.common.models

/**
 * The push server's answer to createPlatformEndpoint, endpointSubscribe and endpointUnsubscribe:
 * the endpoint of this device, and for a subscribe the subscription it made.
 */
data class SubscriptionsResponse(
    val data: SubscriptionsData
)

data class SubscriptionsData(
    val endpointArn: String,
    val subscriptionArn: String? = null
)
