/*
 * Base for the small views shown for a danmaku. The constructor computes the title, width, height
 * and content view once, in that order, through the subclass hooks, and the getters return those
 * stored values. Because the hooks run inside the super constructor, subclass fields are not yet
 * set when they run, so hooks should only use context and danmaku. Item clicks go to an
 * OperationClickListener that is set after construction.
 */
package com.iqiyi.danmaku.contract.view.operation;

import android.content.Context;
import android.view.View;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseOperationView {
    protected CharSequence title;

    protected Context context;

    protected int height;
    protected int width;

    protected View view;

    protected BaseDanmaku danmaku;

    /**
     * May be null; subclasses check it before forwarding a click.
     */
    protected OperationClickListener clickListener;
    public void setCallback(OperationCallback callback) {

    }

    public BaseOperationView(Context context, BaseDanmaku danmaku){
        this.context = context;
        this.danmaku = danmaku;

        this.title = computeTitle();
        this.width = computeWidth();
        this.height = computeHeight();
        // Built last, after the title and the size are known.
        this.view = createContentView();

    }

    protected abstract CharSequence computeTitle();
    protected abstract int computeHeight();
    protected abstract int computeWidth();
    protected abstract View createContentView();
    public void setClickListener(OperationClickListener listener) {
        this.clickListener = listener;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public View getView() {
        return view;
    }

    public interface OperationClickListener {

        /**
         * Called when an item of the operation view is clicked.
         * @param index the index of clicked item
         * @param anchorView the clicked view
         */
        void onItemClick(int index, View anchorView);
    }

    public interface OperationCallback {

    }
}
