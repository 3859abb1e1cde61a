package com.dorrivik.zniot.utils;

/** Presenter 标记接口 */
public interface IPresenter {
}
