/*
 * One SKU entry; specs is a list of strings, while price, teamPrice and inventory stay single
 * strings.
 */
package com.dorrivik.zniot.bean;

import java.util.List;

public class SkusBean {

    public String image;
    public String id;
    public String specNames;
    public String price;
    public String teamPrice;
    public String inventory;
    public List<String> specs;
}
