/*
 * Keeps library adapters by name in registration order; registering a taken name replaces the
 * adapter but keeps its place. getAdBase and getTracker answer null when the name is missing or
 * its adapter is of another type. Each delayed hook is passed to every adapter in that order.
 */
package core.sdk.ad;

import android.app.Activity;

import com.nf.ad.AdBase;
import com.nf.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import core.sdk.base.FirebaseTracker;

/**
 * The libraries registered by name, and the delayed start-up hooks passed on to each of them.
 */
public class AdapterManager {
    private final Map<String, BaseAdapter> adapters = new LinkedHashMap<>();
    private Activity activity;
    private boolean initialized;

    public void register(String name, BaseAdapter adapter) {
        adapters.put(name, adapter);
    }

    public BaseAdapter getAdapter(String name) {
        return adapters.get(name);
    }

    public AdBase getAdBase(String name) {
        BaseAdapter adapter = adapters.get(name);
        return adapter instanceof AdBase ? (AdBase) adapter : null;
    }

    public FirebaseTracker getTracker(String name) {
        BaseAdapter adapter = adapters.get(name);
        return adapter instanceof FirebaseTracker ? (FirebaseTracker) adapter : null;
    }

    /**
     * Keeps the activity. isInitialized then tells whether an earlier activity had already started
     * the SDK in this process.
     */
    public void init(Activity activity) {
        // Computed before the field is overwritten: the first call sets false, and any later call
        // sets true, whatever activity it gets.
        initialized = this.activity != null;
        this.activity = activity;
    }

    public boolean isInitialized() {
        return initialized;
    }

    private List<BaseAdapter> all() {
        // A copy, so an adapter registered during a hook causes no ConcurrentModificationException
        // and is first called in the next hook.
        return new ArrayList<>(adapters.values());
    }

    public void onDelayed500() {
        for (BaseAdapter adapter : all()) adapter.onDelayed500();
    }

    public void onDelayed1000() {
        for (BaseAdapter adapter : all()) adapter.onDelayed1000();
    }

    public void onDelayed1500() {
        for (BaseAdapter adapter : all()) adapter.onDelayed1500();
    }

    public void onDelayed3000() {
        for (BaseAdapter adapter : all()) adapter.onDelayed3000();
    }

    public void onDelayed5000() {
        for (BaseAdapter adapter : all()) adapter.onDelayed5000();
    }
}
