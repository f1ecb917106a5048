/*
 * Play policy base that answers the play-record and VV questions from string entries in the item's
 * other map, each parsed as an int. A missing key, an empty map, a null item or an unparsable
 * value all give the same value -1999999997, which the code treats as undefined. isScrollPosition
 * returns false here.
 */
package org.velreren.basecore.card.video.policy;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.policy.AbsCardVideoPlayPolicy;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;

public abstract class AbsCardV2VideoPolicy extends AbsCardVideoPlayPolicy<_B> {

    public AbsCardV2VideoPolicy(_B videoData) {
        super(videoData);
    }

    public boolean isScrollPosition(AbstractCardModel parent, AbstractCardModel self, CardV2VideoData videoData) {
        return false;
    }

    @Override
    public int timeForPlayRecord() {
        return getValue("history_write_delay");
    }

    @Override
    public int writePlayRecord() {
        return getValue("history_write");
    }

    @Override
    public int readPlayRecord() {
        return getValue("history_read");
    }

    @Override
    public int sendVVlog() {
        // sendVVlog and needBiVV both read the "need_vv" key, so they always return the same
        // value.
        return getValue("need_vv");
    }

    @Override
    public int needBiVV() {
        return getValue("need_vv");
    }

    @Override
    public int needIrVV() {
        return getValue("need_ir_vv");
    }

    @Override
    public int needSdkVV() {
        return getValue("need_sdk_vv");
    }

    private int getValue(String key) {
        // Returned when nothing is defined. It is also the parse fallback, so a bad value cannot
        // be told apart from a missing one.
        int value = -1999999997;
        //未定义,则不检查
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        // Example: with other {"need_vv": "1"}, need_vv gives 1, while an absent "history_read"
        // gives -1999999997.
        if (mVideoData != null && !CollectionUtils.isNullOrEmpty(mVideoData.other)) {
            value = StringUtils.parseInt(mVideoData.other.get(key), -1999999997);
        }
        return value;
    }

}
