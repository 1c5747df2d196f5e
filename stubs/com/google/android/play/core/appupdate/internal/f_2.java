// Stand-in for Play Core's internal provider interface (minified name kept as the callers use it).
package com.google.android.play.core.appupdate.internal;

public interface f_2 {
    Object zza();
}
