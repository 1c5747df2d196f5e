/*
 * Outer interface that holds only OnCompleteListener, whose callback receives a FormError that may
 * be null.
 */
package app.consent;

import androidx.annotation.Nullable;

public interface ConsentInfoListener {
   interface OnCompleteListener {
      void onComplete(@Nullable FormError error);
   }
}
