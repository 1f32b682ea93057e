/*
 * Event that carries only a string tag. The tag is set once in the constructor and has no setter,
 * so it cannot change after posting.
 */
package com.ixravel.coach.pub.data;

import com.welsanor.base.EventBusBaseEntry;

/**
 * An EventBus event told apart only by its tag (the EventBusUtil.EventBusStringTag constants).
 */
public class EventBusStringTagEntry extends EventBusBaseEntry {

    private String tag;

    public EventBusStringTagEntry(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
