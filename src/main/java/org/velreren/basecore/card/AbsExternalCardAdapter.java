/*
 * Base class for a source of extra list rows that an adapter shows after its own cards. Subclasses
 * supply the count, view types and views, and may keep inner and outer listeners set from outside.
 * The other hooks do nothing by default: getItem returns null, setData ignores its input, and
 * onKeyBack and onOutterEvent return false, meaning the event was not consumed.
 */
package org.velreren.basecore.card;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 外接Card的Adapter接口
 */
public abstract class AbsExternalCardAdapter {
    private IExternalInnerCardListener mExternalInnerListener;
    private IExternalOutterCardListener mExternalOutterListener;

    public abstract int getItemCount();

    public abstract int getViewTypeCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public abstract int getItemViewType(int position);

    public IExternalInnerCardListener getmExternalInnerListener() {
        return mExternalInnerListener;
    }

    public void setmExternalInnerListener(IExternalInnerCardListener mExternalInnerListener) {
        this.mExternalInnerListener = mExternalInnerListener;
    }

    public IExternalOutterCardListener getmExternalOutterListener() {
        return mExternalOutterListener;
    }

    public void setmExternalOutterListener(IExternalOutterCardListener mExternalOutterListener) {
        this.mExternalOutterListener = mExternalOutterListener;
    }

    /**
     * 获取指定位置的外接卡片，默认返回null
     *
     * @param position
     * @return 外接的卡片
     */
    public AbstractCardModel getItem(int position) {
        return null;
    }

    /**
     * 对自定义卡片实现的additem接口
     *
     * @param data
     */
    public void setData(List data) {

    }

    /**
     * Returning false leaves the back key unconsumed.
     */
    public boolean onKeyBack() {
        return false;
    }

    /**
     * 发生了特定的事件
     *
     * @return true 事件被消费
     */
    public boolean onOutterEvent() {
        return false;
    }

}
