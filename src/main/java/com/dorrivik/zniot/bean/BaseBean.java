/*
 * Holds the msg and code fields shared by AlipayResultBean and ResultBean, which extend it; both
 * are strings.
 */
package com.dorrivik.zniot.bean;

public class BaseBean {


    public String msg;
    public String code;
}
