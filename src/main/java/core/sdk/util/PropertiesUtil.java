/*
 * load parses an asset file into a static map, and getValue reads from it, returning null for an
 * unloaded file or an absent key.
 */
package core.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Properties files from assets, each read once and kept by file name.
 */
public class PropertiesUtil {
    private static final Map<String, Properties> files = new HashMap<>();

    public static void load(Context context, String fileName) {
        // A second load of the same name returns at once and keeps the first result.
        if (files.containsKey(fileName)) return;
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            // The explicit UTF-8 reader matters because Properties.load on a raw stream reads
            // ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("PropertiesUtil", fileName + ": " + e.getMessage());
        }
        // An empty Properties is stored even after a read error, so that file is never retried and
        // its keys read as null.
        files.put(fileName, properties);
    }

    public static String getValue(String fileName, String key) {
        Properties properties = files.get(fileName);
        return properties == null ? null : properties.getProperty(key);
    }
}
