/*
 * Tests the config ad manager's show rules through an ad library registered by the test that
 * accepts every ad and records shows and reward failures. Places come from JSON configs. The
 * checks cover show counts kept in Preferences across managers, status, totals and protection time
 * after first open. They also cover the condition operators and their fold, the frequency types,
 * and which noted ad types start a cooldown.
 */
package com.nf.ad;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import core.sdk.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AdManagerRulesTest {
    final List<String> seen = new ArrayList<>();
    AdManager m = new AdManager();
    /**
     * Numbers the places check creates, p1, p2 and so on, so each check uses a place not seen
     * before.
     */
    int n;

    @Before
    public void setUp() {
        Preferences.init(RuntimeEnvironment.getApplication());
        AdBase lib = new AdBase() {
            public boolean CheckConfigAd(AdParam p) { return true; }
            public void ShowConfigAd(AdParam p) { seen.add("show " + p.mType + " " + p.mCpPlaceId); }
        };
        lib.SetListener(new AdListener() {
            public void OnVideoAdReward(AdInfo i) { seen.add("failed " + i.mType + " " + i.mStatus + " " + i.mPlaceId); }
        });
        core.sdk.ad.AdManager.getAdapterManager().register("AdLib", lib);
    }

    private boolean ok(String id, String param) {
        // Asks about an ad of type 3 for the place; param puts extra fields such as
        // 'mGameCount':6, in front.
        return m.CheckConfigAd("{" + param + "'mType':3,'mCpPlaceId':'" + id + "'}");
    }

    // Checks a new place of this config.
    private boolean check(String config, String param) {
        m.AddAdObject("{'CpPlaceId':'p" + (++n) + "','Status':1,'Total':9999," + config + "}");
        return ok("p" + n, param);
    }

    private static String cond(String key, String op, int value, String extra) {
        // extra is the operator joining this condition to the result of the ones before it; the
        // first condition's extra goes unused.
        return "{'key':'" + key + "','expression':'" + op + "','value':" + value + ",'extra':'" + extra + "'}";
    }

    @Test
    public void showGoesThroughTheRulesAndCountsPersist() {
        String config = "{'AdGroup':'A','AdType':3,'CpPlaceId':'p','Status':1,'Total':2}";
        m.AddAdObject(config);
        m.ShowConfigAd("{'mType':3,'mCpPlaceId':'p'}");
        m.NoteAdData(3, "p");
        m.NoteAdData(3, "p");
        m.ShowConfigAd("{'mType':3,'mCpPlaceId':'p'}");
        // With Total 2 the first show passes; two noted shows bring the count to 2, so the second
        // show is refused and reported to the listener with status 2.
        assertEquals(Arrays.asList("show 3 p", "failed 3 2 p"), seen);

        m = new AdManager();
        m.AddAdObject(config);
        assertFalse(ok("p", ""));
        // A new manager reads the count 2 back from Preferences, so the place is still at its
        // limit.
        assertEquals(2, m.GetAdObjectByGroup("A", 3).mCount);
        m.AddAdObject(config.replace("'Total':2", "'Total':3")); // keeps the count
        assertTrue(ok("p", ""));
    }

    @Test
    public void statusTotalAndProtectionTime() {
        assertFalse(check("'Status':0", ""));
        assertFalse(ok("unknown", ""));
        assertTrue(check("'CdTime':0", ""));
        for (int i = 0; i < 3; i++) m.NoteAdData(2, "p" + n);
        // Noting type 2 three times leaves the stored "Ad_" count at 0, so the place stays
        // showable.
        assertEquals(0, Preferences.getInt("Ad_p" + n));
        assertTrue(ok("p" + n, ""));
        Preferences.putLong("first_open_time", System.currentTimeMillis());
        assertFalse(check("'ProtectionTime':60", ""));
        Preferences.putLong("first_open_time", System.currentTimeMillis() - 61000);
        // With ProtectionTime 60 and first open just now the place is refused; moving first open
        // 61 seconds back lets it through.
        assertTrue(ok("p" + n, ""));
    }

    @Test
    public void conditionsFoldLeftToRightAndFrequencyTypes() {
        String[] ops = {">", "<", "==", ">=", "<=", "%", "!%", "!=", "?"};
        int[] values = {5, 5, 6, 7, 6, 3, 3, 6, 6};
        String got = "";
        for (int i = 0; i < ops.length; i++) {
            got += check("'Conditions':[" + cond("GameCount", ops[i], values[i], "") + "]", "'mGameCount':6,") ? "T" : "F";
        }
        // With mGameCount 6: 6>5 T, 6<5 F, 6==6 T, 6>=7 F, 6<=6 T, 6%3 T, 6!%3 F, 6!=6 F, and the
        // unknown "?" F.
        assertEquals("TFTFTTFFF", got);
        // t holds because the params give RoundCount 2; f fails, as they give no Stage of 9.
        String t = cond("RoundCount", "==", 2, "||"), f = cond("Stage", "==", 9, "&&");
        // true || false && false: a true or stops the fold.
        assertTrue(check("'Conditions':[" + t + "," + f.replace("&&", "||") + "," + f + "]", "'mRoundCount':2,"));
        assertFalse(check("'Conditions':[" + f + "," + t.replace("||", "&&") + "]", "'mRoundCount':2,"));
        // Here t's || joins it to f's false, and false || true gives true.
        assertTrue(check("'Conditions':[" + f + "," + t + "]", "'mRoundCount':2,"));
        // Conditions replace the frequency check.
        assertTrue(check("'FrequencyType':100,'Frequency':3,'Conditions':[" + t + "]", "'mRoundCount':2,"));

        got = "";
        for (int type : new int[]{100, 101, 102, 103, 104, 105, 0}) {
            for (int value = 2; value <= 4; value++) {
                got += check("'FrequencyType':" + type + ",'Frequency':3", "'mValue':" + value + ",") ? "T" : "F";
            }
        }
        // With Frequency 3 and values 2 to 4: 100 passes only 3, 101 only 4, 102 from 3 up, 103
        // only 2, 104 up to 3, 105 none, and 0 all.
        assertEquals("FTF FFT FTT TFF TTF FFF TTT".replace(" ", ""), got);
    }

    @Test
    public void cooldownStartsOnlyForTypes3_4And12() {
        for (int type : new int[]{2, 3, 4, 12}) {
            check("'CdTime':30", "");
            m.NoteAdData(type, "p" + n);
            // After a note with CdTime 30, only type 2 leaves the place showable; 3, 4 and 12
            // start the cooldown.
            assertEquals("type " + type, type == 2, ok("p" + n, ""));
        }
        // Moving the last show 30000 ms back ends the 30-second cooldown of the type 12 place.
        m.GetAdObject("p" + n).mLastTime -= 30000;
        assertTrue(ok("p" + n, ""));
    }
}
