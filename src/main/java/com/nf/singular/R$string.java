/*
 * Holds the two integer resource ids through which SingularMgr reads the Singular key and secret.
 */
package com.nf.singular;

public final class R$string {

    public static final int sdkKeyResId = 2131886260;
    public static final int sdkSecretResId = 2131886261;

    private R$string() {
    }
}
