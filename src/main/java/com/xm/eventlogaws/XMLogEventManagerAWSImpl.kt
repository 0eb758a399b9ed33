/*
 * Forwards app analytics calls to the AWS Clickstream SDK through its static ClickstreamAnalytics
 * entry point, as the EventSink implementation. init must run with a non-null Context before the
 * other calls have an initialized SDK to record into. The forwarding methods that check their
 * inputs return silently on null. Every method that calls the SDK catches the exceptions it
 * expects and prints them rather than throwing. Map-based methods turn each value into an Int,
 * Long, Boolean or Double attribute when it is one, and into its string form otherwise.
 */
package com.xm.eventlogaws

import app.analytics.EventSink
import android.content.Context
import android.text.TextUtils
import com.amplifyframework.AmplifyException
import software.aws.solution.clickstream.ClickstreamAnalytics
import software.aws.solution.clickstream.ClickstreamAttribute
import software.aws.solution.clickstream.ClickstreamEvent
import software.aws.solution.clickstream.ClickstreamUserAttribute

class XMLogEventManagerAWSImpl : EventSink {

    companion object {
        const val TAG = "EventRecorder"
    }

    /**
     * Records one "_screen_view" event carrying the class name as the screen name and the extra as
     * the unique id; if either is null, nothing is recorded.
     */
    override fun screenView(className: String?, currentExtra: String?) {
        if (className == null || currentExtra == null) {
            return
        }
        try {
            val eventBuilder = ClickstreamEvent.builder()
                .name("_screen_view")
                .add("_screen_name", className)
                .add("_screen_unique_id", currentExtra)
            val clickstreamEvent = eventBuilder.build()
            ClickstreamAnalytics.recordEvent(clickstreamEvent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun loginOrLogout(userId: String?) {
        try {
            // userId is passed on unchecked, so unlike the other methods a null value is forwarded
            // instead of ignored.
            ClickstreamAnalytics.setUserId(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun addGlobalAttribute(map: HashMap<String, Any>?) {
        if (map == null) return
        try {
            // All entries are collected into one attribute set and added in a single call.
            val attributeBuilder = ClickstreamAttribute.builder()
            for (data in map.entries) {
                // The checks run in the order Int, Long, Boolean, Double, and anything else falls
                // to the string branch; for example a Float 1.5f matches none of them and is
                // stored as the string "1.5".
                if (data.value is Int) {
                    val value: Int = (data.value as? Int) ?: 0
                    attributeBuilder.add(data.key, value)
                } else if (data.value is Long) {
                    val value: Long = (data.value as? Long) ?: 0L
                    attributeBuilder.add(data.key, value)
                } else if (data.value is Boolean) {
                    val value: Boolean = (data.value as? Boolean) ?: false
                    attributeBuilder.add(data.key, value)
                } else if (data.value is Double) {
                    val value: Double = (data.value as? Double) ?: (0.00)
                    attributeBuilder.add(data.key, value)
                } else {
                    attributeBuilder.add(data.key, "" + data.value)
                }
            }
            val attribute = attributeBuilder.build()
            ClickstreamAnalytics.addGlobalAttributes(attribute)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteGlobalAttribute(key: String?) {
        try {
            // TextUtils.isEmpty is true for both null and "", so neither reaches the SDK.
            if (!TextUtils.isEmpty(key)) {
                ClickstreamAnalytics.deleteGlobalAttributes(key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun flushEvent() {
        try {
            ClickstreamAnalytics.flushEvents()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun enable(status: Boolean?) {
        // A null status leaves the current enabled state untouched; true enables and false
        // disables.
        if (status == null) {
            return
        }
        try {
            if (status) {
                ClickstreamAnalytics.enable()
            } else {
                ClickstreamAnalytics.disable()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun addUserParams(key: String?, value: Any?) {
        if (TextUtils.isEmpty(key) || value == null) {
            return
        }
        try {
            val attributeBuilder = ClickstreamUserAttribute.builder()
            // The key!! assertions rely on the isEmpty guard above having already rejected a null
            // key; the value is typed the same way as in addGlobalAttribute, one attribute per
            // call.
            if (value is Int) {
                attributeBuilder.add(key!!, value)
            } else if (value is Long) {
                attributeBuilder.add(key!!, value)
            } else if (value is Boolean) {
                attributeBuilder.add(key!!, value)
            } else if (value is Double) {
                attributeBuilder.add(key!!, value)
            } else {
                attributeBuilder.add(key!!, "" + value)
            }
            val attribute = attributeBuilder.build()
            ClickstreamAnalytics.addUserAttributes(attribute)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun sendEvent(
        eventParams: HashMap<String, Any>?,
        commonParams: HashMap<String, Any>?, event: String?, context: Context?,
    ) {
        // context is required here but is not used beyond this check.
        if (eventParams == null || context == null || event == null) {
            return
        }
        try {
            // Common entries are written into the caller's eventParams map, so that map is
            // changed; a common value replaces an event value with the same key, e.g. both holding
            // "page" leaves the common one.
            if (commonParams != null) {
                for (data in commonParams.entries) {
                    eventParams.put(data.key, data.value)
                }
            }
            // The merged map becomes the event's attributes, each value typed as in
            // addGlobalAttribute.
            val eventBuilder = ClickstreamEvent.builder().name(event)
            for (data in eventParams.entries) {
                if (data.value is Int) {
                    val value: Int = (data.value as? Int) ?: 0
                    eventBuilder.add(data.key, value)
                } else if (data.value is Long) {
                    val value: Long = (data.value as? Long) ?: 0L
                    eventBuilder.add(data.key, value)
                } else if (data.value is Boolean) {
                    val value: Boolean = (data.value as? Boolean) ?: false
                    eventBuilder.add(data.key, value)
                } else if (data.value is Double) {
                    val value: Double = (data.value as? Double) ?: (0.00)
                    eventBuilder.add(data.key, value)
                } else {
                    eventBuilder.add(data.key, "" + data.value)
                }
            }
            val clickstreamEvent = eventBuilder.build()
            ClickstreamAnalytics.recordEvent(clickstreamEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun init(context: Context?) {
        if (context == null) return
        try {
            // Only AmplifyException is caught here; any other exception from init reaches the
            // caller.
            ClickstreamAnalytics.init(context)
            log("Initialized ClickstreamAnalytics")
            // These settings are applied only after init returns; if init throws, they are
            // skipped.
            ClickstreamAnalytics.getClickStreamConfiguration()
                .withLogEvents(false) // Disable logging of analytics events
                .withTrackAppExceptionEvents(false) // Disable events for uncaught exceptions
        } catch (error: AmplifyException) {
            log("Could not initialize ClickstreamAnalytics $error")
        }
    }

    fun log(message: String) {
    }

    fun onKillProcess(context: Context?) {
    }

    override fun changeBaseUrl(url: String?) {
    }

    fun preInit(context: Context?) {
    }
}
