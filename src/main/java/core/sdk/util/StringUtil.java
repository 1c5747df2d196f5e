/*
 * Null-safe checks where isBlank also ignores whitespace; normalize trims and lowercases but
 * throws on null.
 */
package core.sdk.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String normalize(String key) {
        return key.trim().toLowerCase();
    }
}
