/*
 * Logs a debug line, then starts the runnable on a new thread named name-tag.
 */
package core.sdk.thread;

import core.sdk.util.Logger;

public class TaskRunner {
    public static void run(String name, Runnable runnable, String tag) {
        Logger.debug(name, "run " + tag);
        new Thread(runnable, name + "-" + tag).start();
    }
}
