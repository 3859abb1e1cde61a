/*
 * Request-side holder of string fields, pageNo included as a string; nothing here checks which
 * fields a given request needs.
 */
package com.dorrivik.zniot.bean;

public class SendmessageBean {



    public String from;
    public String to;
    public String content;
    public String msgType;
    public String id;
    public String extras;
    public String pageNo;

    public String type;
    public String userId;
    public String name;
    public String msid;
    public String address;
    public String infos;

    public String fromUserId;


}
