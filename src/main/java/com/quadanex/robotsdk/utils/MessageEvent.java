/*
 * Event object carrying either an Event value or a text message, plus an optional second Event in
 * code that setCode sets and returns this for chaining.
 */
package com.quadanex.robotsdk.utils;

public class MessageEvent {
    private Event event;
    private Event code;

    public Event getCode() {
        return code;
    }

    public Event getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public MessageEvent setCode(Event code) {
        this.code = code;
        return this;
    }

    private String message;

    /**
     * Private, so outside code must supply an event or a message to create one.
     */
    private MessageEvent() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The String and Event constructors each fill only their own field; the other stays null until
     * set.
     */
    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(Event event) {
        this.event = event;
    }

    public enum Event {
        LOADING,
        DIS_LOADING,
        NETWORK_TIME_OUT,
        SERVICE_NOT_ACCEPT_BEAT_HEART,
        NOT_LOGIN,
        USER_KICK_OUT,
        SERVICE_NOT_SESSION,
        CONNECTIONS_HAS_BEEN_REPLACED_INERTIA,
        CONNECTIONS_HAS_BEEN_REPLACED_AT_ONCE,
        SERVICE_UPGRADE_CACHE_SAVE,
        SERVICE_UPGRADE_CACHE_GET,
        WEB_SOCKET_INIT,
    }
}
