/*
 * Pairs a command string with a DataBean payload held in its data field.
 */
package com.dorrivik.zniot.bean;

public class SocketBean {



    public DataBean data;
    public String command;


}
