/*
 * Carries a card video click event. It extends CardVideoUserAction with the card's video data, an
 * arbitrary element, a typed event object and an optional custom id. The inherited data Bundle is
 * exposed both as the other bundle and through typed helpers: addParams-style writers skip null or
 * empty keys, and getParams reads a value back as the caller's expected type.
 */
package org.velreren.basecard.common.video.event;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoUserAction;

/**
 * 视频区域，viewClick 时回调的对象
 */
public class CardVideoEventData<E, V> extends CardVideoUserAction {
    protected CardVideoData<V> videoData;
    /**
     * Zero means no custom id was set, which is exactly what hasCustomEventId tests.
     */
    protected int customEventId = 0;
    protected Object element;

    public CardVideoData<V> getCardVideoData() {
        return videoData;
    }

    public void setCardVideoData(CardVideoData<V> videoData) {
        this.videoData = videoData;
    }

    public Object getElement() {
        return element;
    }

    public void setElement(Object element) {
        this.element = element;
    }

    protected E event;

    public E getEvent() {
        return event;
    }

    public void setEvent(E event) {
        this.event = event;
    }

    /**
     * Alias of the inherited data Bundle; onSeekVideo requires a non-null result before seeking.
     */
    public Bundle getOther() {
        return getData();
    }

    public void setOther(Bundle other) {
        setData(other);
    }

    /**
     * Does nothing in this class; a subclass may override it.
     */
    public void replaceVideoEventAttrs() {

    }

    public int getCustomEventId() {
        return customEventId;
    }

    public void setCustomEventId(int customEventId) {
        this.customEventId = customEventId;
    }

    public boolean hasCustomEventId() {
        return customEventId != 0;
    }

    public void addParams(String key, String params) {
        // TextUtils.isEmpty is true for null or "", so such keys are silently dropped instead of
        // stored, and the same rule holds for each addParams variant below.
        if (!TextUtils.isEmpty(key)) {
            getData().putString(key, params);
        }
    }

    public void addParams(String key, int params) {
        if (!TextUtils.isEmpty(key)) {
            getData().putInt(key, params);
        }
    }

    public void addParams(String key, boolean params) {
        if (!TextUtils.isEmpty(key)) {
            getData().putBoolean(key, params);
        }
    }

    public void addSerializableParams(String key, Serializable params) {
        if (!TextUtils.isEmpty(key)) {
            getData().putSerializable(key, params);
        }
    }

    public void addParcelableParams(String key, Parcelable params) {
        if (!TextUtils.isEmpty(key)) {
            getData().putParcelable(key, params);
        }
    }

    /**
     * 根据key获取值
     *
     * @param key 键
     */
    @SuppressWarnings("unchecked")
    public <T> T getParams(String key) {
        // The cast is unchecked: a stored value of another type fails with ClassCastException
        // where the caller uses it, and a missing key gives null.
        return (T) getData().get(key);
    }
}
