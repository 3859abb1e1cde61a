/*
 * Carries a payment response on top of the msg and code fields it inherits from BaseBean.
 */
package com.dorrivik.zniot.bean;

public class AlipayResultBean extends BaseBean{
    public String money;
    public String orderId;
    public String alipayinfo;
}
