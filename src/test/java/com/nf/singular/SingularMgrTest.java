/*
 * Checks the Singular adapter's start and its ad revenue reporting. Remote Config values are fed
 * through a temporary JSON file whose path goes in the firebase.remoteconfig.file system property
 * before the host is built. start returns the messages logged under the "Singular" tag by then. A
 * started adapter logs one init line with the key, while a blank secret leaves that tag empty and
 * logs an error under nf_singular_lib. Revenue is sent as a JSON command to the adapter registered
 * under nf_singular_lib.
 */
package com.nf.singular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.nf.example.HostActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.sdk.ad.AdManager;

@RunWith(RobolectricTestRunner.class)
public class SingularMgrTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The game's start, with Remote Config overriding the key and secret resources.
    private List<String> start(String key, String secret) throws Exception {
        File f = tmp.newFile("rc.json");
        JSONObject rc = new JSONObject();
        rc.put("singular_sdk_key", key);
        rc.put("singular_sdk_secret", secret);
        Files.write(f.toPath(), rc.toJSONString().getBytes());
        // Must be set before buildActivity, because the host reads the file while it starts.
        System.setProperty("firebase.remoteconfig.file", f.getPath());
        Robolectric.buildActivity(HostActivity.class).setup();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Singular")) logs.add(item.msg);
        return logs;
    }

    @Test
    public void startsWithKeyAndSecretAndReportsAdRevenue() throws Exception {
        // The init line shows the key but not the secret.
        assertEquals(Arrays.asList("init apiKey=key1"), start("key1", "secret1"));
        JSONObject json = new JSONObject();
        json.put("OnEvent", "AdRevenue");
        json.put("adPlatform", "TradPlus");
        json.put("currency", "USD");
        json.put("revenue", 0.5);
        json.put("adGroupId", "group1");
        // An empty adUnitId is logged as null, while adGroupId passes through as given.
        json.put("adUnitId", "");
        AdManager.getAdapterManager().getAdapter("nf_singular_lib").onEvent(json);
        json.put("OnEvent", "Other");
        // Any OnEvent other than AdRevenue logs nothing, so the tag keeps exactly two items: init
        // and the one revenue line.
        AdManager.getAdapterManager().getAdapter("nf_singular_lib").onEvent(json);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Singular");
        assertEquals(2, logs.size());
        assertEquals("adRevenue adPlatform=TradPlus, currency=USD, revenue=0.5, adUnitId=null, adGroupId=group1,"
                + " networkName=null, adType=null, impressionId=null, adPlacementName=null", logs.get(1).msg);
    }

    @Test
    public void aBlankSecretLeavesSingularUnstarted() throws Exception {
        // A secret of one space counts as missing, so no Singular line is logged at all.
        assertEquals(new ArrayList<String>(), start("key1", " "));
        boolean error = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nf_singular_lib")) {
            // With |=, the flag stays true once any item matches exactly.
            error |= item.msg.equals("sdk_key or sdk_secret is null");
        }
        assertTrue(error);
    }
}
