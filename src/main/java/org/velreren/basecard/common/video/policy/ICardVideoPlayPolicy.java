/*
 * Contract a card video player consults for its playback rules: scroll pause and resume, auto,
 * sequential and slide play, skip limits, ability checks, play-record and VV reporting, player
 * sharing and recovery, mute and truncated play.
 */
package org.velreren.basecard.common.video.policy;

public interface ICardVideoPlayPolicy {
    /**
     * Value that AbsCardVideoPlayPolicy returns from its int-valued record and VV queries.
     */
    int BOOL_STATE_INVALID = -1999999997;

    int writePlayRecord();

    int readPlayRecord();

    int timeForPlayRecord();

    boolean canPauseOnScrollInVisibile();

    boolean canResumeOnScrollVisibile();

    boolean autoPlay();

    boolean sequentPlay();

    boolean slidePlay();

    int getMaxSkipCardCount();

    int getMaxSkipVideoItemCount();

    int getMaxSkipAllItemCount();

    boolean hasAbility(int i);

    int sendVVlog();

    int needBiVV();

    int needIrVV();

    int needSdkVV();

    boolean sharePlayerWithPage(int i);

    boolean keepStateOnPlayerRecover();

    boolean keepPlayingOnPlayerRecover();

    boolean canShareOnLandscape();

    boolean canStopPlayerWhileInvisible();

    boolean isMute();

    boolean truncationPlay();

}
