/*
 * Declares a node in a tree of view descriptions that can create a real Android View from a
 * Context and an optional parent ViewGroup, and return that view typed as V. A node binds a data
 * model of type B. It takes part in the tree through its parent group, a root lookup and a lookup
 * of another node by string. It also carries integer-keyed attributes, a timestamp, a tag and an
 * id, and it looks up tasks by id and copies itself.
 */
package com.velreren.kaizen.kzview.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.creators.KzCopyable;
import com.velreren.kaizen.kzview.kzviews.IKzViewTask;

import java.util.Map;

/**
 * IKaizenView
 *
 * 最基础的kaizenView
 */
public interface IKaizenView<V extends View, B extends KaizenDataModel>
        extends KzViewBase, IBindDataAble<B>, KzCopyable {

    /**
     * 能够生成真实的view实例
     */
    public View inflateView(Context context, @Nullable ViewGroup viewGroup);

    /**
     * get echoed view
     */
    public V getView();

    /**
     * 获取根view
     */
    public IKaizenView getKzRootView();

    /**
     * 通过viewName的字符串查找到对应的
     * 
     * @param child
     */
    public IKaizenView findKzViewByStr(String child);

    /**
     * set parent
     */
    public void setParent(IKzViewGroup kzViewGroup);

    public IKzViewGroup getParent();

    /**
     * 设置layoutparams
     * 
     * @param params
     */
    public void setLayoutParams(IKzViewGroup params);

    /**
     * 获取atts
     */
    public Map<Integer, AttrValue> getAttrs();

    public long getTimeStamp();

    /**
     * @param timeStamp
     */
    public void setTimeStamp(long timeStamp);

    /**
     * 获取tag方法
     */
    public Object getTag();

    /**
     * @param tag
     */
    public void setTag(Object tag);

    public int getId();

    public IKzViewTask getKzViewTask(int taskId);

    public IKaizenView copyKzView();
}
