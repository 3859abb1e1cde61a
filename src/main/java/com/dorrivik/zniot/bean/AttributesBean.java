/*
 * Plain holder of public string fields with no behavior; dates and sort are kept as strings, so
 * any ordering or date parsing happens in the caller.
 */
package com.dorrivik.zniot.bean;

public class AttributesBean {


    public String id;
    public String name;
    public String shop;
    public String image;
    public String sort;
    public String createDate;
    public String createBy;
    public String updateDate;
    public String updateBy;
    public String remarks;
    public String beginCreateDate;
    public String endCreateDate;

}
