/*
 * Immutable string wrapper; getInstance is the only way to create one and builds a new object on
 * each call.
 */
package com.dorrivik.zniot.bean;

public class MessageWrap {
    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }

    private MessageWrap(String message) {
        this.message = message;
    }

    public final String message;
}
