package com.utils

import android.content.Context
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.NotificationGroup
import com.renlelix.common.models.SubscriptionsResponse
import com.services.FirebaseMessagingService
import com.tordavex.ServiceBuilder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subscribes this device's push endpoint to a notification group's topic on the push server, or
 * unsubscribes it, and keeps the group's status (and the subscription) in the "exo" preferences
 * once the server has answered.
 */
class APIUtil {

    companion object util {

        /**
         * Without a registered endpoint (no endpointARN stored yet) there is nothing to subscribe:
         * no request is sent and the group stays without a stored status.
         */
        fun endPointSubscribe(group: NotificationGroup, context: Context) {
            val endpointArn = Util.getArn(context) ?: return
            val names = FirebaseMessagingService()
            val fields = HashMap<String, RequestBody>()
            fields["action"] = text(names.endpointSubscribe)
            fields["endpointArn"] = text(endpointArn)
            fields["protocol"] = text(names.protocolSelf)
            fields[names.topicARN] = text(group.id.toString())

            ServiceBuilder.buildService(APIInterface::class.java, 2).getManageSubscriptions(fields)
                .enqueue(object : Callback<SubscriptionsResponse> {
                    override fun onFailure(call: Call<SubscriptionsResponse>, t: Throwable) {
                    }

                    override fun onResponse(call: Call<SubscriptionsResponse>, response: Response<SubscriptionsResponse>) {
                        val body = response.body() ?: return
                        Util.saveNotifGroupStatus(group.id.toString(), true, context, body.data.subscriptionArn)
                    }
                })
        }

        /**
         * arn is the group's subscription as stored when it was subscribed ("" when none is
         * stored); the server then finds it by the endpoint and the topic.
         */
        fun endPointUnsubscribe(group: NotificationGroup, context: Context, arn: String) {
            val endpointArn = Util.getArn(context) ?: return
            val names = FirebaseMessagingService()
            val fields = HashMap<String, RequestBody>()
            fields["action"] = text(names.endpointUnsubscribe)
            fields["endpointArn"] = text(endpointArn)
            fields["subscriptionArn"] = text(arn)
            fields[names.topicARN] = text(group.id.toString())

            ServiceBuilder.buildService(APIInterface::class.java, 2).getManageSubscriptions(fields)
                .enqueue(object : Callback<SubscriptionsResponse> {
                    override fun onFailure(call: Call<SubscriptionsResponse>, t: Throwable) {
                    }

                    override fun onResponse(call: Call<SubscriptionsResponse>, response: Response<SubscriptionsResponse>) {
                        if (response.body() != null) {
                            Util.saveNotifGroupStatus(group.id.toString(), false, context, null)
                        }
                    }
                })
        }

        private fun text(value: String): RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), value)
    }
}
