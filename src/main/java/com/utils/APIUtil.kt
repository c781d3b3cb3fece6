package com.utils

import android.content.Context
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.NotificationGroup
import com.renlelix.common.models.SubscriptionsResponse
import com.tordavex.ServiceBuilder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subscribes this device's push endpoint (its ARN, saved by FirebaseMessagingService) to the
 * topic of a notification group, or unsubscribes it, on the push server. The group's status and
 * subscription ARN are kept with Util.svgUtil.saveNotifGroupStatus.
 */
class APIUtil {
    companion object util {

        fun endPointSubscribe(group: NotificationGroup, context: Context) {
            val endpointArn = Util.svgUtil.getArn(context) ?: return
            val fields = HashMap<String, RequestBody>()
            fields["action"] = text("endpointSubscribe")
            fields["endpointArn"] = text(endpointArn)
            fields["topicArn"] = text(group.id.toString())
            fields["protocol"] = text("application")
            send(fields) { response ->
                Util.svgUtil.saveNotifGroupStatus(
                    group.id.toString(), true, context, response?.data?.subscriptionArn
                )
            }
        }

        fun endPointUnsubscribe(group: NotificationGroup, context: Context, arn: String) {
            val fields = HashMap<String, RequestBody>()
            fields["action"] = text("endpointUnsubscribe")
            fields["subscriptionArn"] = text(arn)
            send(fields) {
                Util.svgUtil.saveNotifGroupStatus(group.id.toString(), false, context, null)
            }
        }

        private fun text(value: String): RequestBody =
            RequestBody.create("text/plain".toMediaTypeOrNull(), value)

        /** Sends the request; onSuccess runs only for a successful answer. */
        private fun send(fields: Map<String, RequestBody>, onSuccess: (SubscriptionsResponse?) -> Unit) {
            ServiceBuilder.buildService(APIInterface::class.java, 2).getManageSubscriptions(fields)
                .enqueue(object : Callback<SubscriptionsResponse> {
                    override fun onResponse(call: Call<SubscriptionsResponse>, response: Response<SubscriptionsResponse>) {
                        if (response.isSuccessful) onSuccess(response.body())
                    }

                    override fun onFailure(call: Call<SubscriptionsResponse>, t: Throwable) {
                    }
                })
        }
    }
}
