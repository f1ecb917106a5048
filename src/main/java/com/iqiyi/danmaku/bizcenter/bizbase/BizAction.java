package com.iqiyi.danmaku.bizcenter.bizbase;

/**
 * What the biz center runs for the models of one kind: told when its models fail to load, and
 * handed a matched model's meta when it triggers.
 *
 * @param <T> the meta type of the action's models
 */
public interface BizAction<T> {

    void onActionLoadFailed();

    /**
     * @return true when the model is used up and the center drops it
     */
    boolean onActionTrigger(T data);
}
