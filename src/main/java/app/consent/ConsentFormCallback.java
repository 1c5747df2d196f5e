/*
 * Single-method callback that receives a non-null FormError when the consent form is dismissed.
 */
package app.consent;

import androidx.annotation.RecentlyNonNull;

public interface ConsentFormCallback {
   void onConsentFormDismissed(@RecentlyNonNull FormError error);
}
