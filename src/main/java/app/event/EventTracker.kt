/*
 * Builds and sends analytics events on top of EventBuilder, adding an event code and the current
 * device id as parameters. Callers create an EventTracker, chain addParam or its aliases, then
 * call send, report or track, which pass the application context to send(context) and swallow
 * exceptions. Companion helpers map web page URLs with a routing query to AppEvent values and send
 * them, or turn a JSON object into a tracked event or a screen view. The debug switch is cached in
 * a companion field shared by every instance, so setEventLogSwitch overrides the stored
 * preference.
 */
package app.event

import android.content.Context
import android.text.TextUtils
import app.analytics.AnalyticsHub
import app.analytics.EventBuilder
import app.util.PreferenceHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication

class EventTracker : EventBuilder {
    /**
     * JvmOverloads also produces a no-argument constructor for Java callers; both forms end up
     * here.
     */
    @JvmOverloads
    constructor(event: AppEvent? = null) {
        // With no event, neither the code nor eventName is set; reportJson relies on this and
        // fills eventName later from the JSON.
        if (event != null) {
            params.put("code", event.code.toString())
            eventName = event.eventName
        }
    }


    override fun send(context: Context) {
        // The device id is read at send time, not at construction, so it reflects the device
        // current when the event goes out; an empty id adds no devId parameter.
        if (!TextUtils.isEmpty(DataCenter.getInstance().curDevId))
            params.put("devId", DataCenter.getInstance().curDevId)
        // Failures in the base send are printed and dropped, so callers never learn that an event
        // was lost.
        try {
            super.send(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // The switch is read from the preferences once and cached afterwards
    override fun isDebugMode(): Boolean {
        // Once cached, the preference is not read again until setEventLogSwitch replaces the value
        // or clears it with null.
        if (eventLogSwitch != null) {
            return eventLogSwitch!!
        }
        try {
            eventLogSwitch = PreferenceHelper.getPreferences(MyApplication.getInstance())
                .getBoolean("EVENT_LOG_SWITCH", false)
            return eventLogSwitch ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            // The cache stays null on failure, so the next call tries the preferences again.
            return false
        }
    }

    fun addParam(key: String?, value: Any?): EventTracker {
        // The cast relies on putParam returning this same instance, which is what lets calls be
        // chained.
        return super.putParam(key, value) as EventTracker
    }

    // Other names the callers use for the same two calls
    fun put(key: String?, value: Any?) = addParam(key, value)
    fun param(key: String?, value: Any?) = addParam(key, value)
    fun report() = send()
    fun track() = send()

    fun send() {
        try {
            send(MyApplication.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private var eventLogSwitch: Boolean? = null
        var pendingUrl: String? = ""

        fun setEventLogSwitch(eventLogSwitch: Boolean?) {
            this.eventLogSwitch = eventLogSwitch
        }

        fun reportActivityToken(event: String?, token: String?) {
            // The argument is treated as a URL; an empty URL or one without the checked prefix
            // ends the call. Only the activity routing sends, with a boolean telling whether the
            // token was empty.
            val eventType = getEventType(event) ?: return
            if (eventType == AppEvent.H5_CLOUD_ACTIVITY) {
                EventTracker(eventType).addParam(
                    "token_is_Empty", TextUtils.isEmpty(token)
                ).send()
            }
        }

        fun reportUrl(url: String?) {
            var eventType: AppEvent? = null
            if (!TextUtils.isEmpty(url)) {
                // Order matters because contains matches substrings: a URL with
                // routing=orderDetail also contains routing=order, so orderDetail must be tested
                // first to get its own event.
                if (url!!.startsWith("https://boss")) {
                    if (url.contains("routing=orderDetail")) {
                        eventType = AppEvent.H5_CLOUD_ORDER_DETAIL_SUCCESS
                    } else if (url.contains("routing=order")) {
                        eventType = AppEvent.H5_CLOUD_ORDER_SUCCESS
                    } else if (url.contains("routing=coupons")) {
                        eventType = AppEvent.H5_CLOUD_COUPONS_SUCCESS
                    } else if (url.contains("routing=introduce")) {
                        eventType = AppEvent.H5_CLOUD_INTRODUCE_SUCCESS
                    } else if (url.contains("routing=introduce")) {
                        eventType = AppEvent.H5_CLOUD_INTRODUCE_SUCCESS
                    } else if (url.contains("routing=integralCoupons")) {
                        eventType = AppEvent.H5_CLOUD_INTEGRAL_COUPONS_SUCCESS
                    } else if (url.contains("routing=record")) {
                        eventType = AppEvent.H5_CLOUD_RECORD_SUCCESS
                    } else if (url.contains("routing=cloudStorage")) {
                        eventType = AppEvent.H5_CLOUD_CLOUD_STORAGE_SUCCESS
                    } else if (url.contains("routing=buy")) {
                        eventType = AppEvent.H5_CLOUD_BUY_SUCCESS
                    } else if (url.contains("routing=deviceService")) {
                        eventType = AppEvent.H5_CLOUD_DEVICE_SERVICE_SUCCESS
                    } else if (url.contains("routing=recfaceSetting")) {
                        eventType = AppEvent.H5_CLOUD_RECFACE_SETTING_SUCCESS
                    } else if (url.contains("routing=iccid")) {
                        eventType = AppEvent.H5_CLOUD_ICCID_SUCCESS
                    } else if (url.contains("routing=strangeCar")) {
                        eventType = AppEvent.H5_CLOUD_STRANGE_CAR_SUCCESS
                    } else if (url.contains("routing=activity")) {
                        eventType = AppEvent.H5_CLOUD_ACTIVITY_SUCCESS
                    } else if (url.contains("routing=index")) {
                        // Any other routing value, or none at all, falls back to the index event;
                        // for example a prefixed URL with routing=settings yields
                        // H5_CLOUD_INDEX_SUCCESS.
                        eventType = AppEvent.H5_CLOUD_INDEX_SUCCESS
                    } else {
                        eventType = AppEvent.H5_CLOUD_INDEX_SUCCESS
                    }
                }
            }
            // An empty URL or one without the prefix leaves eventType null, so nothing is sent.
            eventType?.let { EventTracker(it).send() }
        }

        fun reportJson(jsonData: String, from: String?) {
            if (TextUtils.isEmpty(jsonData)) {
                return
            }
            try {
                // An anonymous TypeToken subclass keeps the generic map type, which Gson needs to
                // build a Map instead of a raw object.
                val type = object : TypeToken<Map<String?, Any?>?>() {
                }.type
                // JSON that is not an object makes Gson throw; the catch below absorbs it and
                // nothing is sent.
                val map: Map<String, Any> = Gson().fromJson(jsonData, type)
                val tracker = EventTracker()
                var hasEvent = false
                if (!TextUtils.isEmpty(from)) {
                    tracker.addParam("from", from)
                }
                // h5PageName takes precedence: only a screen view is recorded and the method
                // returns, even if eventName is present too.
                if (map.containsKey("h5PageName")) {
                    val values = map["h5PageName"]
                    if (values != null && !TextUtils.isEmpty(values.toString())) {
                        AnalyticsHub.tracker.screenView(
                            "com.xm.eventlogaws.XMLogEventManagerAWSImpl",
                            values.toString(),
                            values.toString()
                        )
                    }
                    return
                }
                for ((key, value) in map) {
                    if (key == "eventName") {
                        // A non-string eventName makes this cast throw, which the outer catch
                        // absorbs, so no event is sent.
                        tracker.eventName = value as String
                        hasEvent = true
                        continue
                    }
                    // Every other entry becomes a parameter with its value as Gson parsed it.
                    tracker.addParam(key, value)
                }
                // Without an eventName entry the collected parameters are dropped and nothing is
                // sent.
                if (hasEvent) {
                    tracker.send()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getEventType(url: String?): AppEvent? {
            if (TextUtils.isEmpty(url)) {
                return null
            }
            // Same routing checks and order as reportUrl, but returning the variants without the
            // success suffix; reportActivityToken uses this to recognise the activity page.
            if (url!!.startsWith("https://boss")) {
                if (url.contains("routing=orderDetail")) {
                    return AppEvent.H5_CLOUD_ORDER_DETAIL
                } else if (url.contains("routing=order")) {
                    return AppEvent.H5_CLOUD_ORDER
                } else if (url.contains("routing=coupons")) {
                    return AppEvent.H5_CLOUD_COUPONS
                } else if (url.contains("routing=introduce")) {
                    return AppEvent.H5_CLOUD_INTRODUCE
                } else if (url.contains("routing=introduce")) {
                    return AppEvent.H5_CLOUD_INTRODUCE
                } else if (url.contains("routing=integralCoupons")) {
                    return AppEvent.H5_CLOUD_INTEGRAL_COUPONS
                } else if (url.contains("routing=record")) {
                    return AppEvent.H5_CLOUD_RECORD
                } else if (url.contains("routing=cloudStorage")) {
                    return AppEvent.H5_CLOUD_CLOUD_STORAGE
                } else if (url.contains("routing=buy")) {
                    return AppEvent.H5_CLOUD_BUY
                } else if (url.contains("routing=deviceService")) {
                    return AppEvent.H5_CLOUD_DEVICE_SERVICE
                } else if (url.contains("routing=recfaceSetting")) {
                    return AppEvent.H5_CLOUD_RECFACE_SETTING
                } else if (url.contains("routing=iccid")) {
                    return AppEvent.H5_CLOUD_ICCID
                } else if (url.contains("routing=strangeCar")) {
                    return AppEvent.H5_CLOUD_STRANGE_CAR
                } else if (url.contains("routing=activity")) {
                    return AppEvent.H5_CLOUD_ACTIVITY
                } else if (url.contains("routing=index")) {
                    return AppEvent.H5_CLOUD_INDEX
                }
                return AppEvent.H5_CLOUD_INDEX
            }
            // Non-empty URLs without the checked prefix give null, so callers treat them as
            // untracked.
            return null
        }

        /**
         * Messages are forwarded to the analytics hub's log under the same fixed tag used for
         * screen views.
         */
        fun logMessage(message: String?) {
            AnalyticsHub.tracker.log("com.xm.eventlogaws.XMLogEventManagerAWSImpl", message)
        }
    }
}
