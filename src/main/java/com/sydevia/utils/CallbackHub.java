/*
 * Process-wide hub that forwards events to at most one EventListener and at most one
 * MessageSender, each replaceable through its setter. getInstance lazily creates the single
 * instance under the class lock. Each forwarding method reads its field once into a local, so a
 * setter running between the null check and the call cannot null it.
 */
package com.sydevia.utils;

public class CallbackHub {

    public interface EventListener {
        void onEvent(int event, String msg);
    }

    public interface MessageSender {
        void send(int event, String msg);
    }

    public static CallbackHub instance;
    public MessageSender sender;
    public EventListener listener;

    public synchronized static CallbackHub getInstance() {
        if (instance == null) {
            instance = new CallbackHub();
        }
        return instance;
    }

    public void notifyListener(int event, String msg) {
        EventListener mEventListener = listener;
        if (mEventListener != null) {
            mEventListener.onEvent(event, msg);
        }
    }

    public void sendMessage(int event, String msg) {
        MessageSender mSender = sender;
        // Null or empty messages are dropped silently; notifyListener applies no such filter.
        if (mSender != null && msg != null && !msg.isEmpty()) {
            mSender.send(event, msg);
        }
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void setSender(MessageSender sender) {
        this.sender = sender;
    }
}
