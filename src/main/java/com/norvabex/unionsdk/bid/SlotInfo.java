package com.norvabex.unionsdk.bid;

/** One ad slot a bid token is asked for: its azt and its platform (plt), as the ad engine names them. */
public class SlotInfo {
    public final String azt;
    public final int plt;

    public SlotInfo(String azt, int plt) {
        this.azt = azt;
        this.plt = plt;
    }
}
