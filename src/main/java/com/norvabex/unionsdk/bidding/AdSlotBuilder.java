/*
 * Builds the AdSlot requests that a UnionAdRequest is turned into for the bytedance open ad SDK,
 * and maps source types to the numeric ad type used when fetching a bidding token. Source type 5
 * gets express view and image sizes plus the LOAD load type. Every other type carries only the
 * code id and ad count, plus the fields the bidding variant adds. The bidding variant attaches the
 * request's extra string as the bid and its duration as the orientation.
 */
package com.norvabex.unionsdk.bidding;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.norvabex.unionsdk.UnionAdRequest;

public class AdSlotBuilder {

  public static AdSlot buildSlot(UnionAdRequest adRequest) {

    if (adRequest.getSourceType() == 5) {
      return new AdSlot.Builder()
          .setCodeId(adRequest.getSlotId())
          .setAdCount(adRequest.getAdType())
          .setExpressViewAcceptedSize(adRequest.getScaleX(), adRequest.getScaleY())
          .setImageAcceptedSize(adRequest.getWidth(), adRequest.getHeight())
          .setAdLoadType(TTAdLoadType.LOAD)
          .build();
    } else {
      return new AdSlot.Builder()
          .setCodeId(adRequest.getSlotId())
          .setAdCount(adRequest.getAdType())
          .build();
    }
  }

  public static AdSlot buildBiddingSlot(UnionAdRequest adRequest) {

    if (adRequest.getSourceType() == 5) {
      return new AdSlot.Builder()
          .setCodeId(adRequest.getSlotId())
          .withBid(adRequest.getExtra())
          .setAdCount(adRequest.getAdType())
          .setOrientation(adRequest.getDuration())
          .setExpressViewAcceptedSize(adRequest.getScaleX(), adRequest.getScaleY())
          .setImageAcceptedSize(adRequest.getWidth(), adRequest.getHeight())
          .setAdLoadType(TTAdLoadType.LOAD)
          .build();
    } else {
      return new AdSlot.Builder()
          .setCodeId(adRequest.getSlotId())
          .withBid(adRequest.getExtra())
          .setAdCount(adRequest.getAdType())
          .setOrientation(adRequest.getDuration())
          .build();
    }
  }


  /**
   * Source type 3 maps to 9 and 5 maps to 3, for example, while any unlisted type, including 2,
   * falls to 5.
   */
  public static int convertAdType(int sourceType) {
    switch (sourceType) {
      case 1:
        return 6;
      case 3:
        // 对于 draw feed 类型的广告，用这个
        return 9;
      case 4:
        return 7;
      case 5:
        return 3;
      case 6:
        return 8;
      default:
        return 5;
    }
  }

}
