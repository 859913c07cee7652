/*
 * Stand-in for the Meizu stats SDK (com.meizu.statsapp, "UXIP" usage stats), which no package
 * registry serves. Only the members the app calls; nothing is sent anywhere.
 */
package com.meizu.statsapp.v3;

/**
 * Kind of the package that initialises the stats.
 */
public enum PkgType {
    APP(1);

    private final int value;

    PkgType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
