/*
 * Leaf node holding id, image and name, with no children list of its own.
 */
package com.dorrivik.zniot.bean;

public class ChildrenBean1 {

    public String id;

    public String image;

    public String name;


}
