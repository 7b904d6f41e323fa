/*
 * Receives Firebase Cloud Messaging payloads, stores the raw message in preferences and converts
 * its string data map into a PushMessage for the push notification manager. Injection happens
 * inside onMessageReceived, so the lateinit fields can only be used after the isInjectionPossible
 * check passes and inject runs. Each data value is parsed as JSON where possible and otherwise
 * kept as a string. Gson then maps the assembled JsonObject in one step.
 */
package com.tordaria.zabava.push.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.tordaria.zabava.CoreApplication
import com.tordaria.zabava.push.internal.PushNotificationManager
import com.tordaria.zabava.push.qa.QaPushMessage
import com.tordaria.zabava.utils.CorePreferences
import com.tordaria.zabava.utils.InjectHelper
import java.io.StringReader
import javax.inject.Inject
import ru.rt.video.app.networkdata.data.push.PushMessage
import timber.log.Timber

class MessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var preferences: CorePreferences

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var pushNotificationManager: PushNotificationManager

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val coreApplication = application as CoreApplication
        // Returning here leaves the lateinit fields unset, so the message is neither stored nor
        // handled.
        if (!InjectHelper.isInjectionPossible()) {
            return
        }
        coreApplication.coreComponent().inject(this)
        val qaPushMessage = QaPushMessage(
            message.from,
            HashMap(message.data),
            message.messageId
        )
        // The raw sender, data copy and id are saved before parsing, so they are kept even when
        // conversion below fails.
        preferences.lastPushMessage.set(qaPushMessage)
        try {
            val jsonObject = JsonObject()
            val jsonParser = JsonParser()
            for ((key, value) in message.data) {
                try {
                    // A value such as {"a":1} is added as a nested object and "5" as a number, so
                    // JSON inside a data string reaches Gson as structure rather than text.
                    jsonObject.add(key, jsonParser.parse(StringReader(value)))
                } catch (e: Exception) {
                    // Values that are not valid JSON are kept as string primitives, so one bad
                    // field does not abort the whole message.
                    jsonObject.add(key, if (value == null) JsonNull.INSTANCE else JsonPrimitive(value))
                }

            }
            pushNotificationManager.handlePushMessage(gson.fromJson(jsonObject, PushMessage::class.java))
        } catch (e: Exception) {
            Timber.d("Error while parsing push message. Data = " + message.data)
            Timber.e(e)
        }

    }
}
