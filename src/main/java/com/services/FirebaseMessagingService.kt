/*
 * Receives push messages and shows each as a notification with View and Cancel actions, and
 * registers the device's push token with a server endpoint. Registration is a chain of callbacks:
 * sendRegistrationToServer starts createPlatformEndPoint, whose response saves the endpoint ARN
 * and reads the endpoint's attributes. A disabled endpoint is then re-enabled with the saved
 * token, and an enabled one is subscribed to each notification in SettingsDataManager.mainData.
 * Every request is a map of text/plain parts whose action part names the operation, and each call
 * is enqueued, so these methods return before any response arrives.
 */
package com.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import com.welnonex.SplashScreenActivity
import com.google.firebase.messaging.RemoteMessage
import com.tordavex.ServiceBuilder
import com.renlelix.common.R
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.objects.SettingsDataManager
import com.utils.APIUtil
import com.utils.Util
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    /**
     * These are values for the action part, and the request builders below send
     * createPlatformEndpoint, getEndpointAttributes or setEndpointAttributes among them.
     */
    var createPlatformEndpoint = "createPlatformEndpoint"
    var getEndpointAttributes= "getEndpointAttributes"
    var setEndpointAttributes= "setEndpointAttributes"
    var endpointSubscribe = "endpointSubscribe"
    var endpointUnsubscribe = "endpointUnsubscribe"
    var protocolSelf = "application"
    var topicARN = "topicArn"
    /**
     * Every message reaches showNotification, even one without data. A missing message, url or id
     * key gives null, so that notification has no text, no url extra and a random id.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.e(TAG, "From: " + remoteMessage.from)

        Log.e(TAG, "Message data payload: " + remoteMessage.data)
        showNotification(remoteMessage.data["message"], remoteMessage.data["url"], remoteMessage.data["id"])
        remoteMessage.notification?.let {
            Log.e(TAG, "Message Notification Body: " + it.body)

        }
        remoteMessage.to?.let {
        }
    }
    /**
     * A null token does nothing. The token is saved after the registration request is enqueued,
     * and setEndPointAttributes later reads a token back through Util.getToken, sending nothing
     * when that gives null.
     */
    fun sendRegistrationToServer(token: String?, context: Context) {
        if (token != null) {
            createPlatformEndPoint(token, context)
            Util.saveToken(token, context)
        }
    }

    /**
     * Asks the server to create an endpoint for this push ID under the platform ARN taken from
     * resources. Only a response with a body continues the chain.
     */
    fun createPlatformEndPoint(pushID: String, context: Context){
        val apisInterface = ServiceBuilder.buildService(APIInterface::class.java, 2)
        val action = RequestBody.create("text/plain".toMediaTypeOrNull(), createPlatformEndpoint)
        val pushID = RequestBody.create("text/plain".toMediaTypeOrNull(), pushID)
        val  platformApplicationArn = RequestBody.create("text/plain".toMediaTypeOrNull(), context.getString(R.string.ARN))
        val fields = HashMap<String, RequestBody>()
        fields["action"] = action
        fields["pushID"] = pushID
        fields["platformApplicationArn"] = platformApplicationArn

        apisInterface.getManageSubscriptions(fields).enqueue(object: retrofit2.Callback<com.renlelix.common.models.SubscriptionsResponse> {
            override fun onFailure(call: retrofit2.Call<com.renlelix.common.models.SubscriptionsResponse>, t: Throwable) {

            }

            override fun onResponse(
                call: retrofit2.Call<com.renlelix.common.models.SubscriptionsResponse>,
                response: retrofit2.Response<com.renlelix.common.models.SubscriptionsResponse>
            ) {
                val body = response.body()
                if (body != null) {
                     System.out.print(body)
                    // The ARN is stored first, and the follow-up read receives it as a parameter
                    // rather than from storage.
                    Util.saveArn(body.data.endpointArn, context)
                    getEndPointAttributes(body.data.endpointArn, context)
                }
            }

        })

    }
    fun getEndPointAttributes(endPointArn: String,context: Context){
        val apisInterface = ServiceBuilder.buildService(APIInterface::class.java, 2)
        val action = RequestBody.create("text/plain".toMediaTypeOrNull(), getEndpointAttributes)
        val arn = RequestBody.create("text/plain".toMediaTypeOrNull(), endPointArn)
        val fields = HashMap<String, RequestBody>()
        fields["action"] = action
        fields["endpointArn"] = arn
        apisInterface.getEndPointAttributes(fields).enqueue(object : retrofit2.Callback<com.renlelix.common.models.EndPointAttributes>{
            override fun onFailure(call: retrofit2.Call<com.renlelix.common.models.EndPointAttributes>, t: Throwable) {
            }

            override fun onResponse(
                call: retrofit2.Call<com.renlelix.common.models.EndPointAttributes>,
                response: retrofit2.Response<com.renlelix.common.models.EndPointAttributes>
            ) {
                val body = response.body()
                if(body != null){
                    // Only the exact value "false" leads to re-enabling, and any other value
                    // subscribes instead. Re-enabling does not subscribe afterwards, because its
                    // callback does nothing.
                    if(body.data.enabled == "false"){
                        setEndPointAttributes(endPointArn, context)
                    }else{
                        // With no main data or no notifications list, nothing is subscribed.
                        // Otherwise endPointSubscribe is called once per entry.
                        val mainData = SettingsDataManager.mainData
                        val notifications = mainData?.notifications
                        if (notifications != null) {
                            for(notification in notifications){
                                APIUtil.util.endPointSubscribe(notification, context)
                            }
                        }
                    }
                    System.out.print(body)
                }
            }

        })

    }

    /**
     * Sends the set action through the same API method used for reading, with enabled set to
     * "true" and the current token as pushID. Without a saved token, it returns before any request
     * is made.
     */
    fun setEndPointAttributes(endPointArn: String,context: Context){
        val apisInterface = ServiceBuilder.buildService(APIInterface::class.java, 2)
        val action = RequestBody.create("text/plain".toMediaTypeOrNull(), setEndpointAttributes)
        val pushID= Util.getToken(context)?.let { RequestBody.create("text/plain".toMediaTypeOrNull(), it) }
        val enabled = RequestBody.create("text/plain".toMediaTypeOrNull(), "true")
        val arn = RequestBody.create("text/plain".toMediaTypeOrNull(), endPointArn)
        val fields = HashMap<String, RequestBody>()
        fields["action"] = action
        if (pushID != null) {
            fields["pushID"] = pushID
        }else{
            return
        }
       fields["enabled"] = enabled
        fields["endpointArn"] = arn
        apisInterface.getEndPointAttributes(fields).enqueue(object : retrofit2.Callback<com.renlelix.common.models.EndPointAttributes> {
            override fun onFailure(call: retrofit2.Call<com.renlelix.common.models.EndPointAttributes>, t: Throwable) {
            }

            override fun onResponse(
                call: retrofit2.Call<com.renlelix.common.models.EndPointAttributes>,
                response: retrofit2.Response<com.renlelix.common.models.EndPointAttributes>
            ) {
            }
        })

    }


    private fun sendNotification(messageBody: String) {

    }
    /**
     * Builds and posts one notification, and its id decides which earlier notification it
     * replaces.
     */
    fun showNotification(message: String?, url: String?, id: String?) {

        // A numeric id is reused, so a second message with id "42" replaces notification 42. A
        // null or non-numeric id gets a random value in 0..1000000 inclusive.
        var notificationId = id?.toIntOrNull() ?: (0..1000000).random()
        val notificationIntent = Intent(this, SplashScreenActivity::class.java)
        notificationIntent.action = "com.notification.view"
        notificationIntent.putExtra("url", url)
        notificationIntent.putExtra("notificationId", notificationId)
        // The notification id is the request code, so each notification's View intent keeps its
        // own url and notificationId (a shared code would hand every earlier notification the
        // newest extras). Android 12 and later require an explicit mutability flag.
        val pendingNotificationIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The channel ID is built from the app name, so all these notifications share one channel.
        val channelID = "notification_" + getString(R.string.app_name)
        var channel: NotificationChannel
        val mBuilder = NotificationCompat.Builder(applicationContext, channelID)
            .setAutoCancel(true)
            .setSmallIcon(R.mipmap.push_notifications_icon)
            .setVibrate(longArrayOf(1000,1000,1000,1000,1000))
            .setOnlyAlertOnce(true)
            .setContentIntent(pendingNotificationIntent)
            .setContentTitle("Notifications")
            .setContentText(message)
            .setSmallIcon(R.mipmap.push_notifications_icon)

        // Priority governs alerting only on versions before notification channels existed; on
        // newer versions the channel's importance does.
        mBuilder.priority =  NotificationCompat.PRIORITY_HIGH
        mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Cancel goes to NotificationService with action com.notification.cancel and the id in the
        // extras.
        val cancelIntent = Intent(this, NotificationService::class.java)
        cancelIntent.action = "com.notification.cancel"
        cancelIntent.putExtra("notificationId",notificationId)
        // Cancel is keyed the same way, so it removes its own notification.
        val cancelPendingIntent = PendingIntent.getService(this, notificationId, cancelIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        mBuilder.addAction(R.mipmap.push_notifications_icon, "Cancel",cancelPendingIntent )
        mBuilder.addAction(R.mipmap.push_notifications_icon, "View",pendingNotificationIntent )
        // The foreground-service behavior is applied only from Android 12.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            mBuilder.foregroundServiceBehavior =
                NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE
        }

        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is registered before notify, because from Android 8 a notification posted to
        // an unregistered channel is not shown. Registering an existing ID again does not change
        // the importance that the user has set.
        channel = NotificationChannel(channelID, "Notifications",  NotificationManager.IMPORTANCE_HIGH)
        mNotificationManager.createNotificationChannel(channel)
        channel.importance =  NotificationManager.IMPORTANCE_HIGH
        mBuilder.setChannelId(channelID)
        // Posting with an id that is already showing replaces that notification instead of adding
        // a new one.
        mNotificationManager.notify(
            notificationId, mBuilder.build()
        )
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
