package com.iqiyi.qyplayercardview.negativefeedback;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

/**
 * What a portrait ad row's feedback button hands its click (action 10014): the ad, the kind of row it
 * came from (its source type) and the card's internal name.
 */
public class NegativeFeedbackData {
    public CupidAD cupidAd;
    public int sourceType;
    public String cardInternalName;
}
