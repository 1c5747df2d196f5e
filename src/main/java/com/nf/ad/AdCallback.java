package com.nf.ad;

import com.nf.model.ConfigEntry;
import com.nf.model.ConfigList;

/**
 * Handed in by the game. Default callbacks do nothing.
 */
public class AdCallback {
    public void setConfigs(ConfigList<ConfigEntry> configs) {
    }

    public void onAdFinished(AdInfo info) {
    }
}
