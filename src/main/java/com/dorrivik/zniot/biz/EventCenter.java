/*
 * Keeps per-type listener lists in an EnumMap. sendEvent builds one event object and hands it to
 * each listener in registration order, returning only after all of them have run.
 */
package com.dorrivik.zniot.biz;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** 应用内事件分发（登录、退出、回首页），在调用线程上同步通知 */
public class EventCenter {

    public enum EventType {
        EVT_LOGIN, EVT_LOGOUT, EVT_TOHOME
    }

    public static class HcbEvent {
        public EventType type;

        public HcbEvent(EventType type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(HcbEvent event);
    }

    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);

    public void registEvent(EventListener listener, EventType type) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        // Registering the same listener twice for a type keeps one entry, so it is called once per
        // send.
        if (!list.contains(listener)) list.add(listener);
    }

    public void unregistEvent(EventListener listener, EventType type) {
        List<EventListener> list = listeners.get(type);
        if (list != null) list.remove(listener);
    }

    public void sendEvent(EventType type) {
        List<EventListener> list = listeners.get(type);
        if (list == null) return;
        // 复制一份，监听者可在回调里注销
        HcbEvent event = new HcbEvent(type);
        for (EventListener l : new ArrayList<>(list)) {
            // An exception from a listener propagates to the sender and skips the rest of the
            // list.
            l.onEvent(event);
        }
    }
}
