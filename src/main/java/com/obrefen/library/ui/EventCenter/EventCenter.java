package com.obrefen.library.ui.EventCenter;

/**
 * An event posted on the EventBus to the screens that bind it (isBindEventBusHere).
 */
public class EventCenter<T> {
    private final int eventCode;

    public EventCenter(int eventCode) {
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }
}
