/*
 * Receives Firebase Cloud Messaging messages, sorts each one by the keys in its data map, and
 * turns it into local database updates and a system notification. onMessageReceived picks a
 * payload type from 1 to 5, or 0 when no key set matches. It then stores personal messages in
 * DB12SysMesg, updates the chatroom's last message in DB13MyChatroom, or saves a ban expiry.
 * Finally it decides whether to post a notification. sendNotification picks the activity a tap
 * opens and derives one number that serves as both the PendingIntent request code and the
 * notification ID. Notifications appear only while the "pref_notification" preference is true,
 * which is its default.
 */
package com.selrilin.hkwelfare.fbservices

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selrilin.hkwelfare.MyWorker
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.activity.ActivityChatroom
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.ActivityProductDetail
import com.selrilin.hkwelfare.db.base.DB12SysMesg
import com.selrilin.hkwelfare.db.base.DB13MyChatroom
import com.selrilin.hkwelfare.extension.saveExpiryFromLongMillSecondString

class MyFCMService : FirebaseMessagingService() {
    /**
     * Both DAOs are built lazily on first use with the service as their context, so a message that
     * touches neither database never creates one.
     */
    private val item12DAO by lazy { DB12SysMesg(this) }
    private val item13DAO by lazy { DB13MyChatroom(this) }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }

    /**
     * Called when message is received.

     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // Payload types: 1 means docID, 2 means chatroomID, 3 means productID plus productCat, 4
        // means all four r-prefixed keys, 5 means bantimeInLongMillSecond, and 0 means none of
        // these.
        var viewtype = 0
        var docID: String? = null
        var p2: String? = null
        // The Boolean from isNotEmpty is never tested, so this block runs for every message; with
        // an empty map every lookup is null and viewtype stays 0.
        remoteMessage.data.isNotEmpty().let {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)

            // The checks run in priority order, and each later one is guarded by viewtype == 0, so
            // the first match wins; a payload carrying both docID and chatroomID becomes type 1.
            if ( remoteMessage.data["docID"] != null ) {
                viewtype = 1
                docID = remoteMessage.data["docID"]
            }
            if ( viewtype == 0 && remoteMessage.data["chatroomID"] != null ) {
                viewtype = 2
                docID = remoteMessage.data["chatroomID"]
            }
            // Type 3 needs both keys; a productID without productCat falls through to the later
            // checks.
            if ( viewtype == 0 &&
                remoteMessage.data["productID"] != null && remoteMessage.data["productCat"] != null ) {
                viewtype = 3
                docID = remoteMessage.data["productID"]
                p2 = remoteMessage.data["productCat"]
            }
            if ( viewtype == 0 && remoteMessage.data["rtitle"] != null
                && remoteMessage.data["rbody"] != null
                && remoteMessage.data["rsender"] != null
                && remoteMessage.data["rsenderID"] != null ) {
                viewtype = 4
                docID = ""
                p2 = ""
            }
            // Type 5 leaves docID null, so any notification it shows opens ActivityMain.
            if ( viewtype == 0 && remoteMessage.data["bantimeInLongMillSecond"] != null ) {
                viewtype = 5
            }

            // for viewType 4, write the message to DB 12
            if ( viewtype == 4 ) {
                if ( remoteMessage.data["rbody"] != null &&
                    remoteMessage.data["rtitle"] != null &&
                    remoteMessage.data["rsender"] != null &&
                    remoteMessage.data["rsenderID"] != null ) {

                    // sentTime is in milliseconds; the handler divides it by 1000 before storing.
                    handleNowAddpersonalMesg(remoteMessage.data["rbody"]!!, remoteMessage.data["rtitle"]!!, remoteMessage.data["rsender"]!!, remoteMessage.data["rsenderID"]!!, remoteMessage.sentTime)
                }
            }else if ( viewtype == 2 ) {
                // for viewType 2, update DB13 myChatroom
                Log.e(TAG, "It is payloadtype 2")

                if ( remoteMessage.data["chatroomID"] != null) {
                    Log.e(TAG, "chatroomID is not null")

                    if ( remoteMessage.data["body"] != null) {
                        Log.e(TAG, "notification is not null,"+remoteMessage.data["body"]+", "+remoteMessage.sentTime)

                        // The chatroom's last message is taken from the data key "body", the same
                        // key the notification below uses.
                        handleNowAddChatroomMesg(remoteMessage.data["chatroomID"]!!, remoteMessage.data["body"]!!, remoteMessage.sentTime)
                    }
                }

            } else if (viewtype == 5) {
                remoteMessage.data["bantimeInLongMillSecond"]?.let {
                    // The raw string and this service's context go to the extension, which does
                    // the parsing and saving.
                    saveExpiryFromLongMillSecondString(it, this)
                }
            }
        }

        // Check if message contains a message payload.
        if ( viewtype == 2) {
            remoteMessage.data.isNotEmpty().let {
                if ( remoteMessage.data["title"] != null ) {
                    if ( remoteMessage.data["body"] != null) {
                        val sp = PreferenceManager.getDefaultSharedPreferences(this)
                        if (sp.getBoolean("pref_notification", true)) {
                            sendNotification(
                                remoteMessage.data["body"]!!,
                                remoteMessage.data["title"]!!,
                                docID,
                                p2,
                                viewtype
                            )
                        }
                    }
                }
            }
        }
        else if ( viewtype == 4) {
            remoteMessage.data.isNotEmpty().let {
                if ( remoteMessage.data["title"] != null ) {
                    if ( remoteMessage.data["body"] != null) {
                        val sp = PreferenceManager.getDefaultSharedPreferences(this)
                        if (sp.getBoolean("pref_notification", true)) {
                            // Passing "" keeps docID non-null, but type 4 has no branch of its own
                            // in sendNotification, so the tap opens ActivityMain.
                            sendNotification(
                                remoteMessage.data["body"]!!,
                                remoteMessage.data["title"]!!,
                                "",
                                "",
                                viewtype
                            )
                        }
                    }
                }
            }
        }
        else remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: " + it.body)
            val sp = PreferenceManager.getDefaultSharedPreferences(this)
            if (sp.getBoolean("pref_notification", true)) {
                // The body must be present here, or the !! throws; a missing title becomes empty.
                sendNotification(it.body!!, it.title ?: "", docID, p2, viewtype)
            }
        }
    }

    /**
     * Called when the FCM registration token is updated.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        // The token is only logged; nothing is sent anywhere.
        sendRegistrationToServer(token)
    }

    /**
     * Schedule async work using WorkManager.
     */
    private fun scheduleJob() {
        // Builds a one-time request for MyWorker and enqueues it through the default WorkManager
        // instance.
        val work = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
        WorkManager.getInstance().beginWith(work).enqueue()
    }

    /**
     * Stores a personal message in DB 12.
     */
    private fun handleNowAddpersonalMesg( themsg: String, thetitle: String, thesender: String, thesenderID: String, theDate: Long) {
        Log.d(TAG, "Short lived task is start.")
        // Converts milliseconds to whole seconds by integer division, so 5123 becomes 5.
        item12DAO.addWithTitleAndName(themsg, thetitle, thesender, thesenderID, theDate/1000)
        Log.d(TAG, "Short lived task is done.")
    }

    private fun handleNowAddChatroomMesg( chatroomID: String, lastmesg: String, lastdate: Long) {
        Log.d(TAG, "item13DAO lived task is start.")
        // Uses the same millisecond-to-second division as the personal-message handler.
        item13DAO.updateLastMesg(chatroomID, lastmesg, lastdate/1000)
        Log.d(TAG, "item13DAO lived task is done.")
    }
    /**
     * Logs the refreshed token.
     *
     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String?) {
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String, messageTitle: String, docID: String?, p2: String?, payloadType: Int) {
        // Set Intent
        var intent = Intent(this, ActivityMain::class.java)
        // ActivityMain stays the target when docID is null or when the type selects no other
        // activity.
        if (docID != null) {
            Log.e("myFCM","docID is NOT null, payload is "+payloadType)

            when ( payloadType ) {
                0 ->     {
                    intent = Intent(this, ActivityMain::class.java)
                }
                1 -> {
                    intent = Intent(this, ActivityBenefitDetail::class.java)
                    intent.putExtra("key_restaurant_id", docID)
                    Log.e("myFCM","docID is NOT Empty = "+docID)
                }
                2 -> {
                    intent = Intent(this, ActivityChatroom::class.java)
                    intent.putExtra("key_chatroom_id", docID)
                }
                3 -> {
                    // If p2 is null, type 3 keeps ActivityMain. Otherwise the category extra gets
                    // a prefix, so a p2 of "food" becomes "product_food".
                    if ( p2 != null ) {
                        intent = Intent(this, ActivityProductDetail::class.java)
                        intent.putExtra("key_product_id", docID)
                        intent.putExtra("key_joblistcat_id", "product_$p2")
                    }
                }
                else -> {
                    intent = Intent(this, ActivityMain::class.java)
                }
            }
        }else{
            Log.e("myFCM","docID is Empty!!!")
        }
        // If the target activity is already in the task, CLEAR_TOP closes the activities above it
        // rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Set PendingIntent
        var UniquePIUd = payloadType
        if ( payloadType == 2 && docID != null ) {
            val chData = docID.takeLast(3)
            if ( chData.length >= 3) {
                // Char.hashCode is the UTF-16 code, so the last three characters combine in base
                // 256: "abc" gives 97*65536 + 98*256 + 99 = 6382179. IDs shorter than three
                // characters keep the code 2.
                UniquePIUd = chData[0].hashCode() * 256 * 256 + chData[1].hashCode() * 256 + chData[2].hashCode()
            }
        }
        // FLAG_ONE_SHOT lets the intent fire only once. FLAG_UPDATE_CURRENT replaces the extras of
        // a matching pending intent, so the newest docID wins for a shared request code.
        val pendingIntent = PendingIntent.getActivity(this, UniquePIUd /* Request code */, intent,
                                                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(messageTitle)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not reset settings the user has
            // changed, so running this before every notification is allowed.
            val channel = NotificationChannel(channelId,
                "咪走雞",
                NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // Reusing the request code as the notification ID makes a new notification replace the one
        // showing for the same type or chatroom code.
        notificationManager.notify(UniquePIUd /* ID of notification */, notificationBuilder.build())
    }
}
