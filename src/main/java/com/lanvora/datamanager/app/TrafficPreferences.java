package com.lanvora.datamanager.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import unnamed.NetworkType;
import unnamed.TrafficTypeBits;

/**
 * The pages' choices that are kept across restarts.
 */
public class TrafficPreferences {

    private static final String PREFERENCES = "traffic_preferences";
    private static final String TRAFFIC_TYPES = "traffic_types";

    private final SharedPreferences preferences;

    public TrafficPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The selected network types; empty when none were saved.
     */
    public Set<NetworkType> loadTrafficTypes() {
        return TrafficTypeBits.fromBitmask(preferences.getInt(TRAFFIC_TYPES, 0));
    }

    public void saveTrafficTypes(Set<NetworkType> types) {
        preferences.edit().putInt(TRAFFIC_TYPES, TrafficTypeBits.toBitmask(types)).apply();
    }
}
