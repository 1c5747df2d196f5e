/*
 * Routes calls by channel name to one subscriber object through reflection. Subscribe stores the
 * target and its public (String, Object[]) method per channel, and a later subscription replaces
 * the earlier one. Every Push variant shares call, and a channel without a subscriber answers
 * null, which the typed variants turn into false or an empty string.
 */
package com.nf.notification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Notification bus. A channel has one subscriber, whose public method
 * methodName(String method, Object... args) gets every push. A channel with no subscriber belongs
 * to a module this build does not hold, and a push to it does nothing.
 */
public class NFNotification {
    private static final Map<String, Object> targets = new HashMap<>();
    private static final Map<String, Method> methods = new HashMap<>();

    public static synchronized void Subscribe(String channel, Object target, String methodName) {
        try {
            // getMethod finds only public methods, inherited ones included; a handler declared
            // with Object... matches Object[].class. It throws before either put, so a bad name
            // leaves the channel as it was.
            methods.put(channel, target.getClass().getMethod(methodName, String.class, Object[].class));
            targets.put(channel, target);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(channel + ": " + methodName, e);
        }
    }

    private static Object call(String channel, String method, Object[] args) {
        Method handler;
        Object target;
        // Only the lookups hold the lock, so a handler runs unlocked and may itself push or
        // subscribe.
        synchronized (NFNotification.class) {
            handler = methods.get(channel);
            target = targets.get(channel);
        }
        if (handler == null) return null;
        try {
            return handler.invoke(target, method, args);
        } catch (InvocationTargetException e) {
            // A RuntimeException from the handler reaches the caller as thrown; any other cause is
            // wrapped in IllegalStateException.
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void Push(String channel, String method, Object... args) {
        call(channel, method, args);
    }

    public static Object PushGetObject(String channel, String method, Object... args) {
        return call(channel, method, args);
    }

    public static boolean PushGetBool(String channel, String method, Object... args) {
        // Any answer other than Boolean.TRUE, including null, gives false.
        return Boolean.TRUE.equals(call(channel, method, args));
    }

    public static String PushGetString(String channel, String method, Object... args) {
        Object answer = call(channel, method, args);
        return answer == null ? "" : answer.toString();
    }
}
