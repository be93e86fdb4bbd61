package com.parse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for SubscriptionHandling of the Parse LiveQuery Android client (not served here): one
 * subscription of {@link ParseLiveQueryClient}, holding the callbacks registered per event.
 */
public class SubscriptionHandling<T extends ParseObject> {

    /** The LiveQuery events; each one's lower-case name is the "op" the server sends. */
    public enum Event {
        CREATE, ENTER, UPDATE, LEAVE, DELETE
    }

    /** Called on the client's socket thread (not the main thread) with the decoded object. */
    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    private final ParseQuery<T> query;
    private final Map<Event, List<HandleEventCallback<T>>> callbacks = new ConcurrentHashMap<>();

    SubscriptionHandling(ParseQuery<T> query) {
        this.query = query;
    }

    ParseQuery<T> getQuery() {
        return query;
    }

    /**
     * The library also has handleEvents, handleError, handleSubscribe and handleUnsubscribe. This
     * stub keeps only per-event callbacks.
     */
    public void handleEvent(Event event, HandleEventCallback<T> callback) {
        List<HandleEventCallback<T>> list = callbacks.get(event);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callbacks.put(event, list);
        }
        list.add(callback);
    }

    void dispatch(Event event, T object) {
        List<HandleEventCallback<T>> list = callbacks.get(event);
        if (list == null) {
            return;
        }
        for (HandleEventCallback<T> callback : list) {
            callback.onEvent(query, object);
        }
    }
}
