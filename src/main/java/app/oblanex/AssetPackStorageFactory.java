/*
 * Builds a new AssetPackStorage on every zza call, from a Context and an AssetPackSizer that each
 * come from their own provider.
 */
package app.oblanex;

public final class AssetPackStorageFactory implements com.google.android.play.core.appupdate.internal.f_2 {
   private final com.google.android.play.core.appupdate.internal.f_2 contextProvider;
   private final com.google.android.play.core.appupdate.internal.f_2 storageProvider;

   public AssetPackStorageFactory(com.google.android.play.core.appupdate.internal.f_2 contextProvider, com.google.android.play.core.appupdate.internal.f_2 storageProvider) {
      this.contextProvider = contextProvider;
      this.storageProvider = storageProvider;
   }

   @Override
   public final Object zza() {
      // contextProvider must be a ContextHolder, and storageProvider.zza must return an
      // AssetPackSizer, or a ClassCastException is thrown. storageProvider is asked again on each
      // call.
      return new AssetPackStorage(((ContextHolder)this.contextProvider).getContext(), (AssetPackSizer)this.storageProvider.zza());
   }
}
