/*
 * Checks that the sizer made by its factory reports zero bytes before anything exists. It then
 * expects the sum of every file under filesDir/oblanex, nested directories included, and skips
 * files elsewhere. It also checks that the storage factory, built from the holder and a sizer
 * factory, returns an instance.
 */
package app.oblanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AssetPackTest {
    @Test
    public void sizerTotalsTheBytesUnderOblanex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder holder = new ContextHolder(context);
        AssetPackSizer sizer = (AssetPackSizer) new AssetPackSizerFactory(holder).zza();
        assertEquals(0, sizer.oblaNexSize());
        File files = context.getFilesDir();
        new File(files, "oblanex/a/b").mkdirs();
        Files.write(new File(files, "oblanex/top").toPath(), new byte[3]);
        Files.write(new File(files, "oblanex/a/b/deep").toPath(), new byte[40]);
        Files.write(new File(files, "outside").toPath(), new byte[500]);
        // 3 bytes from oblanex/top plus 40 from oblanex/a/b/deep give 43; the 500-byte file
        // outside is not counted.
        assertEquals(43, sizer.oblaNexSize());
        assertNotNull((AssetPackStorage) new AssetPackStorageFactory(holder, new AssetPackSizerFactory(holder)).zza());
    }
}
