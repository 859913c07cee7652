/*
 * Process-wide table of gains keyed by an int type and then by a string tag, where putGain
 * overwrites an existing type and tag pair and sumGain adds up one type. The separate total is
 * only set, read, and zeroed by clearType; sumGain neither reads nor writes it.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GoldGainCache {
    private Map<Integer, Map<String, Integer>> gainsByType = new HashMap<>();
    private int total;

    private GoldGainCache() {
    }

    private static volatile GoldGainCache instance;

    public static GoldGainCache getInstance() {
        if (instance == null) {
            synchronized (GoldGainCache.class) {
                if (instance == null) {
                    instance = new GoldGainCache();
                }
            }
        }

        return instance;
    }

    /**
     * The per-type map is created on first use and stored back each time. Example:
     * putGain(1,"a",5), then putGain(1,"a",3), then putGain(1,"b",2) leaves sumGain(1) at 5.
     */
    public void putGain(int type, String tag, int gain) {
        if (gainsByType == null) {
            gainsByType = new HashMap<>();
        }
        Map<String, Integer> typeGains = gainsByType.get(type);
        if (typeGains == null) {
            typeGains = new ArrayMap<>();
        }

        typeGains.put(tag, gain);

        gainsByType.put(type, typeGains);
    }

    public int sumGain(int type) {
        // This local shadows the field. An unknown type sums to 0.
        int total = 0;
        if (gainsByType != null) {
            Map<String, Integer> typeGains = gainsByType.get(type);
            if (typeGains != null) {
                Set<String> tags = typeGains.keySet();
                for (String tag : tags) {
                    total += typeGains.get(tag);
                }
            }
        }

        return total;
    }

    /**
     * This zeroes the shared total whichever type is cleared.
     */
    public void clearType(int type) {
        if (gainsByType != null) {
            gainsByType.remove(type);
            total = 0;
        }
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
