/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.dorrivik.zniot.bean;

public interface BaseModel {
}
