// Stand-in for Firebase Remote Config. Defaults come from an XML resource (<defaultsMap> of
// <entry><key/><value/></entry>). The server is replaced by a JSON object file (key -> value)
// named by the system property "firebase.remoteconfig.file"; without a readable file the fetch
// fails and only the defaults apply.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;
    private static final String SERVER_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int xmlResId) {
        Map<String, String> parsed = new HashMap<>();
        try {
            Application app = ActivityThread.currentApplication();
            if (app == null) {
                throw new IllegalStateException("no application context");
            }
            XmlResourceParser xml = app.getResources().getXml(xmlResId);
            try {
                String key = null;
                String value = "";
                for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
                    if (ev == XmlPullParser.START_TAG && "key".equals(xml.getName())) {
                        key = xml.nextText();
                    } else if (ev == XmlPullParser.START_TAG && "value".equals(xml.getName())) {
                        value = xml.nextText();
                    } else if (ev == XmlPullParser.END_TAG && "entry".equals(xml.getName())) {
                        if (key != null) {
                            parsed.put(key, value);
                        }
                        key = null;
                        value = "";
                    }
                }
            } finally {
                xml.close();
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    // Reads the server file and activates its values; the result tells whether they changed.
    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(SERVER_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return Tasks.forException(new Exception("fetch failed: " + SERVER_FILE_PROPERTY + " is not set"));
        }
        Map<String, String> fetched = new HashMap<>();
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fetched.put(key, json.optString(key));
            }
        } catch (Exception e) {
            return Tasks.forException(new Exception("fetch failed: " + path, e));
        }
        boolean changed;
        synchronized (this) {
            changed = !fetched.equals(active);
            active = fetched;
        }
        return Tasks.forResult(changed);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : defaults.keySet()) {
            all.put(key, getValue(key));
        }
        for (String key : active.keySet()) {
            all.put(key, getValue(key));
        }
        return all;
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public boolean getBoolean(String key) {
        String v = getValue(key).asString().trim().toLowerCase();
        // Only true, 1, yes and on (in any case) count as true, while Firebase also accepts t and
        // y.
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getValue(key).asString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getValue(key).asString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Private in this stub, while Firebase offers getValue(key) as a public method.
     */
    private synchronized FirebaseRemoteConfigValue getValue(String key) {
        if (active.containsKey(key)) {
            return new FirebaseRemoteConfigValue(active.get(key), VALUE_SOURCE_REMOTE);
        }
        if (defaults.containsKey(key)) {
            return new FirebaseRemoteConfigValue(defaults.get(key), VALUE_SOURCE_DEFAULT);
        }
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }
}
