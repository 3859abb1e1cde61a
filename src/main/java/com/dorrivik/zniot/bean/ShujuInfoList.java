/*
 * One element of the shujuInfoList and pingjunList lists; every field, value included, is a
 * string, so any number must be parsed by the reader.
 */
package com.dorrivik.zniot.bean;

public class ShujuInfoList {


    public String id;
    public String icon;
    public String name;
    public String value;
    public String infotype;
    public String pinjunzhi;
    public String zuigao;
    public String zuidi;
    public String dangqian;
    public String danwei;
    public String isxinhao;
    public String isshow;
    public String createDate;
    public String toubu;
    public String chuanganqi;



}
