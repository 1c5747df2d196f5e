package app.oblanex;

import android.content.Context;

/**
 * Asset-pack storage of the app, with the sizer that measures it.
 */
final class AssetPackStorage {
   private final Context context;
   private final AssetPackSizer sizer;

   AssetPackStorage(Context context, AssetPackSizer sizer) {
      this.context = context;
      this.sizer = sizer;
   }
}
