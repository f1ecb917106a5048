/*
 * Pairs an Android Network with an integer type code, and turns an RSSI reading into a signal bar
 * index by clamping it to the -100..-55 window and scaling linearly in between.
 */
package com.velreren.multilink.bean;

import android.net.Network;

public class TurboNetwork {

    private static final int MAX_RSSI = -55;
    private static final int MIN_RSSI = -100;

    private int level;
    private int netType;
    private Network network;

    public int getNetType() {
        return netType;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    @Override
    public String toString() {
        return "TurboNetwork{" +
                "netType=" + netType +
                ", network=" + network +
                '}';
    }

    public int calculateSignalLevel(int rssi, int numLevels) {
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return numLevels - 1;
        } else {
            float inputRange = (MAX_RSSI - MIN_RSSI);
            float outputRange = (numLevels - 1);
            // Inside the window the cast truncates, so rssi -80 with 5 levels gives 20 * 4 / 45 =
            // 1.77, level 1; results here stay below numLevels - 1, which only the clamp above
            // returns.
            return (int) ((float) (rssi - MIN_RSSI) * outputRange / inputRange);
        }
    }
}
