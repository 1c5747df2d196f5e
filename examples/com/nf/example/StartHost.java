package com.nf.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * Starts the example host under Robolectric and prints the SDK's log (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        // What "adb shell setprop" does on a device: turns the SDK's logcat on for this app.
        ShadowSystemProperties.override("debug.nf.show.app.logcat", "com.nf.common.lib");
        Robolectric.buildActivity(HostActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
