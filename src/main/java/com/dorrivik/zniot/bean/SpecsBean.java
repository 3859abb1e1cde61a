/*
 * Named group holding a list of AttributesBean entries.
 */
package com.dorrivik.zniot.bean;

import java.util.List;

public class SpecsBean {

    public String id;
    public String name;
    public List<AttributesBean> attributes;

}
