/*
 * Builds a new AssetPackSizer on every zza call, using the Context taken from contextProvider.
 * That provider must be a ContextHolder, or the cast throws ClassCastException.
 */
package app.oblanex;

public final class AssetPackSizerFactory implements com.google.android.play.core.appupdate.internal.f_2 {
   private final com.google.android.play.core.appupdate.internal.f_2 contextProvider;

   public AssetPackSizerFactory(com.google.android.play.core.appupdate.internal.f_2 contextProvider) {
      this.contextProvider = contextProvider;
   }

   @Override
   public final Object zza() {
      return new AssetPackSizer(((ContextHolder)this.contextProvider).getContext());
   }
}
