/*
 * Holds one Context and returns it from both getContext and zza, so either gives the same object.
 */
package app.oblanex;

import android.content.Context;

/**
 * Provides the Context the asset-pack factories build on.
 */
public final class ContextHolder implements com.google.android.play.core.appupdate.internal.f_2 {
   private final Context context;

   public ContextHolder(Context context) {
      this.context = context;
   }

   public final Context getContext() {
      return context;
   }

   @Override
   public final Object zza() {
      return context;
   }
}
