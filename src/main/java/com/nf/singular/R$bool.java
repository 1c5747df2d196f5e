/*
 * Holds one integer resource id, which SingularMgr passes to RemoteConfig.getBoolean.
 */
package com.nf.singular;

public final class R$bool {

    public static final int boolResId = 2131034128;

    private R$bool() {
    }
}
