package com.iqiyi.acg.biz.cartoon.common.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import kale.adapter.item.AdapterItem;

/**
 * Base of the biz list rows: keeps the row's root, so that subclasses look their views up with
 * getView in bindView, and the datum it last showed (getData).
 */
public abstract class BaseItemView<T> implements AdapterItem<T> {
    private View root;
    private T data;

    @Override
    public void bindViews(@NonNull View root) {
        this.root = root;
        bindView();
    }

    @Override
    public void handleData(T t, int position) {
        this.data = t;
        handleData(t);
    }

    protected abstract void bindView();

    protected abstract void handleData(T data);

    @SuppressWarnings("unchecked")
    protected <V extends View> V getView(int id) {
        return (V) root.findViewById(id);
    }

    protected Context getContext() {
        return root.getContext();
    }

    protected T getData() {
        return data;
    }
}
