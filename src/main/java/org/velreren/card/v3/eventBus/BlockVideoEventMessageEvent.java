/*
 * Message event that carries a tv id, an int position, a card model holder and an arbitrary tag
 * object, alongside five video action constants. Its setters return the same object, so they can
 * be chained.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * EventBus 用于卡片视频播放，暂停，结束等状态的通知。
 */
public class BlockVideoEventMessageEvent extends BaseMessageEvent<BlockVideoEventMessageEvent> {
    /**
     * The values of the start and pause constants differ from their field names, so any string
     * comparison must use the values written here.
     */
    public static final String VIDEO_ACTION_START = "BLOCK336_ON_PLAYER_START";
    public static final String VIDEO_ACTION_PAUSE = "BLOCK336_ON_PLAYER_PAUSE";

    public static final String VIDEO_ACTION_PLAYING = "VIDEO_ACTION_PLAYING";
    public static final String VIDEO_ACTION_PROGRESS_MIDDLE = "VIDEO_ACTION_PROGRESS_MIDDLE";

    public static final String VIDEO_ACTION_FINISHED = "VIDEO_ACTION_FINISHED";


    private String tvId;
    private int position;

    private CardModelHolder mCardModelHolder;


    /**
     * The tag is public, so it can be read or written directly as well as through setTag and
     * getTag.
     */
    public Object mTag;

    public BlockVideoEventMessageEvent setTag(Object tag) {
        this.mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public CardModelHolder getCardModelHolder() {
        return mCardModelHolder;
    }

    public BlockVideoEventMessageEvent setCardModelHolder(CardModelHolder cardModelHolder) {
        this.mCardModelHolder = cardModelHolder;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public BlockVideoEventMessageEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public BlockVideoEventMessageEvent setTvId(String tvId) {
        this.tvId = tvId;
        return this;
    }

    public String getTvId() {
        return tvId;
    }

}
