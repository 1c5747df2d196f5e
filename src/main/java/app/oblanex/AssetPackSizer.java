/*
 * Measures how many bytes the app's private oblanex directory uses, by summing file lengths
 * recursively through every subdirectory.
 */
package app.oblanex;

import android.content.Context;

import java.io.File;

final class AssetPackSizer {
   private final Context appContext;

   AssetPackSizer(Context appContext) {
      this.appContext = appContext;
   }

   // Total size in bytes of a file, or of everything below a directory
   private static long directorySize(File file) {
      if(!file.isDirectory()) {
         return file.length();
      } else {
         long total = 0L;
         // listFiles returns null on an I/O error, so an unreadable directory counts as zero bytes
         // instead of throwing.
         File[] children = file.listFiles();
         if(children != null) {
            int count = children.length;

            for(int index = 0; index < count; ++index) {
               total += directorySize(children[index]);
            }
         }

         return total;
      }
   }

   final long oblaNexSize() {
      // If oblanex is missing, it is not a directory and File.length returns 0, so the total is 0.
      return directorySize(new File(this.appContext.getFilesDir(), "oblanex"));
   }
}
