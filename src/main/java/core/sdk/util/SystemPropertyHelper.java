package core.sdk.util;

public class SystemPropertyHelper {
    /**
     * The Android system property, "" when unset. SystemProperties is hidden, so it is reached by
     * reflection.
     */
    public static String get(String name) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, name, "");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
