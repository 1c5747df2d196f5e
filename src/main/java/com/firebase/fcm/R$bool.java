/*
 * Empty holder for boolean resource ids that can't be instantiated.
 */
package com.firebase.fcm;

public final class R$bool {
    private R$bool() {
    }
}
