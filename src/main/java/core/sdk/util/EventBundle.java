/*
 * Keeps reusable parameter holders in one shared pool. obtain hands back the most recently
 * recycled instance or a new one, and put ignores null values. toBundle copies the parameters in
 * insertion order, and recycle clears parameters, event and source before returning the instance
 * to the pool.
 */
package core.sdk.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pooled event parameters. Take one with obtain or create and give it back with recycle.
 */
public class EventBundle {
    private static final List<EventBundle> pool = new ArrayList<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    public String event;
    public String source;

    public static EventBundle obtain() {
        synchronized (pool) {
            // Taking from the end keeps removal cheap; an instance must not be touched after
            // recycle, because a later obtain may hand it to another caller.
            return pool.isEmpty() ? new EventBundle() : pool.remove(pool.size() - 1);
        }
    }

    public static EventBundle create(String key, String value) {
        EventBundle bundle = obtain();
        bundle.put(key, value);
        return bundle;
    }

    public void put(String key, String value) {
        if (value != null) params.put(key, value);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> item : params.entrySet()) {
            bundle.putString(item.getKey(), item.getValue());
        }
        return bundle;
    }

    public void recycle() {
        params.clear();
        event = null;
        source = null;
        synchronized (pool) {
            pool.add(this);
        }
    }
}
