/*
 * Flat holder of string fields plus paging counts (totalCount, totalPage, unreadCount) kept as
 * strings, and a dataList of DataListBean rows; SocketBean carries it in its data field.
 */
package com.dorrivik.zniot.bean;

import java.util.List;

public class DataBean {


    public String id;
    public String content;
    public String msgType;
    public String createTime;
    public String extras;
    public String fromId;
    public String toId;
    public String to;
    public String from;
    public String chatDate;
    public String chatType;
    public String selfAvatar;
    public String totalCount;
    public String totalPage;
    public String unreadCount;
    public List<DataListBean> dataList;

}
