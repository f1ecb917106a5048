/* Stand-in for the ad SDK's slot schedule (an ad slot of a result: its id and ad zone); the SDK's scheduler is not rebuilt. */
package com.norvabex.ads;

public class SlotSchedule {
    private final int slotId;
    private final String adZoneId;

    public SlotSchedule(int slotId, String adZoneId) {
        this.slotId = slotId;
        this.adZoneId = adZoneId;
    }

    public int getSlotId() {
        return slotId;
    }

    public String getAdZoneId() {
        return adZoneId;
    }
}
