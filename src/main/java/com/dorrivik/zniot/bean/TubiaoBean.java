/*
 * Ten private string fields named as in ShujuInfoList, settable only within the class or by
 * reflection.
 */
package com.dorrivik.zniot.bean;

public class TubiaoBean {

    private String id;
    private String icon;
    private String name;
    private String infotype;
    private String pinjunzhi;
    private String zuigao;
    private String zuidi;
    private String dangqian;
    private String danwei;
    private String isshow;
}
