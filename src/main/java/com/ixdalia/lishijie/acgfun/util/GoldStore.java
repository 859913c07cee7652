package com.ixdalia.lishijie.acgfun.util;

import com.ixdalia.lishijie.acgfun.bean.GoldConfig;
import com.ixdalia.lishijie.acgfun.state.ActionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Coin state shared by every GoldManager: the reward tiers, the current tier bounds (curNeedNum,
 * nextNeedNum: daily counts; nextNeedNum 0 = all tiers done), the progress towards the next tier
 * (0..100), and the total.
 */
public class GoldStore {

    private static final GoldStore instance = new GoldStore();

    private boolean loaded;
    private Map<Integer, List<GoldConfig>> configs;
    private int curNeedNum;
    private int nextNeedNum = 1;
    private int goldTotal;
    private int progress;
    private boolean hasProgress = true;

    public static GoldStore getInstance() {
        return instance;
    }

    private GoldStore() {
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * The tiers by action code (ActionType.code). Null until setConfigs.
     */
    public synchronized Map<Integer, List<GoldConfig>> getConfigs() {
        return configs;
    }

    /**
     * The server's tiers (GoldConfig carries no action, so the same tiers count for every rewarded
     * action: reading, liking, sharing, danmu), sorted by needNum.
     */
    public synchronized void setConfigs(List<GoldConfig> goldConfigs) {
        List<GoldConfig> sorted = new ArrayList<>();
        if (goldConfigs != null) {
            for (GoldConfig config : goldConfigs) {
                if (config != null) {
                    sorted.add(config);
                }
            }
        }
        Collections.sort(sorted, new java.util.Comparator<GoldConfig>() {
            @Override
            public int compare(GoldConfig a, GoldConfig b) {
                return a.needNum < b.needNum ? -1 : (a.needNum == b.needNum ? 0 : 1);
            }
        });
        List<GoldConfig> tiers = Collections.unmodifiableList(sorted);
        Map<Integer, List<GoldConfig>> map = new HashMap<>();
        for (ActionType type : ActionType.values()) {
            if (type != ActionType.SYNC) {
                map.put(type.code, tiers);
            }
        }
        configs = map;
    }

    public synchronized int getCurNeedNum() {
        return curNeedNum;
    }

    public synchronized void setCurNeedNum(int curNeedNum) {
        this.curNeedNum = curNeedNum;
    }

    public synchronized int getNextNeedNum() {
        return nextNeedNum;
    }

    public synchronized void setNextNeedNum(int nextNeedNum) {
        this.nextNeedNum = nextNeedNum;
    }

    public synchronized int getGoldTotal() {
        return goldTotal;
    }

    public synchronized void setGoldTotal(int goldTotal) {
        this.goldTotal = goldTotal;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        this.progress = progress;
    }

    public synchronized boolean hasProgress() {
        return hasProgress;
    }

    public synchronized void setHasProgress(boolean hasProgress) {
        this.hasProgress = hasProgress;
    }
}
