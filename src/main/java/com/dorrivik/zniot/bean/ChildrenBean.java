/*
 * Node of id, image and name with one level of ChildrenBean1 children below it.
 */
package com.dorrivik.zniot.bean;

import java.util.List;

public class ChildrenBean {

    public String id;

    public String image;

    public String name;

    public List<ChildrenBean1> children;

}
