/*
 * Hands an existing simple video player over through the QYPLayerSimpleManager singleton so
 * another page can pick it up. share() records the page and the current pause state, detaches the
 * player's activity and listener, and stores it under shareKey. obtainPlayer() reads it back by
 * the same key, and the manager's onShared callback notifies the card player.
 */
package org.velreren.android.card.video;

import android.text.TextUtils;

import com.video.qiyi.sdk.v2.player.QYPLayerSimpleManager;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;

public class CardPlayerShareRecord extends BasePlayerShareRecord {
    protected QYPLayerSimpleManager.OnVideoPlayerSharedListener mShareListener = new QYPLayerSimpleManager.OnVideoPlayerSharedListener() {
        @Override
        public void onShared(QYPLayerSimpleManager.OnVideoPlayerSharedListener listener, String shareKey) {
            // Only the record whose key matches reacts, and only after share() has set a card
            // player.
            if (TextUtils.equals(CardPlayerShareRecord.this.shareKey, shareKey) && CardPlayerShareRecord.this.cardPlayer != null) {
                CardPlayerShareRecord.this.cardPlayer.onSharePlayer(CardPlayerShareRecord.this);
            }
        }
    };

    public CardPlayerShareRecord(CardVideoData videoData){
        super(videoData);
        // Mute is turned on only when the policy reports ability 24; otherwise the inherited value
        // stands.
        if (videoData != null && videoData.policy != null && videoData.policy.hasAbility(24)) {
            isMute = true;
        }
    }

    public void share(ICardVideoPlayer videoPlayer, QYVideoPlayerSimple videoSimple, int sharePage) {
        if(videoSimple != null) {
            this.sharePage = sharePage;
            cardPlayer = videoPlayer;
            isVideoPause = cardPlayer.isLogicPaused();
            videoSimple.unRegisterActivityAndListener();
            // Pages 1 and 2 share one fixed key, so both store to and read from the same slot;
            // other pages keep the inherited key.
            if (1 == sharePage || 2 == sharePage) {
                shareKey = "QYVideoPlayerSimple";
            }
            QYPLayerSimpleManager.getInstance().putVideoSimple(shareKey, videoSimple, mShareListener);
        }
    }

    public QYVideoPlayerSimple obtainPlayer() {
        return QYPLayerSimpleManager.getInstance().getVideoSimple(shareKey);
    }

}
