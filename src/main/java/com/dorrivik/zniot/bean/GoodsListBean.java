/*
 * Goods entry holder; price, amount and count stay strings and need parsing before any arithmetic.
 */
package com.dorrivik.zniot.bean;

public class GoodsListBean {

    public String id;
    public String gid;
    public String goodsSkuSpecs;
    public String name;
    public String amount;
    public String price;
    public String count;
    public String image;
}
