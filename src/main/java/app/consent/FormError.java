/*
 * Immutable value that holds an integer error code and a non-null message, both set once in the
 * constructor.
 */
package app.consent;

import androidx.annotation.RecentlyNonNull;

public class FormError {
   private final int code;
   private final String message;

   public FormError(int code, @RecentlyNonNull String message) {
      this.code = code;
      this.message = message;
   }
}
