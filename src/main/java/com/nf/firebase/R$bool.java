/*
 * Holds a resource id that applyConfigs passes to RemoteConfig.isEnabled.
 */
package com.nf.firebase;

public final class R$bool {

    public static final int boolResId = 2131034121;

    private R$bool() {}
}
