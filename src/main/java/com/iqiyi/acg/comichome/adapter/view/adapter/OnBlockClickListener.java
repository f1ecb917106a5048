/*
 * Declares the callback that receives a view together with its block data bean.
 */
package com.iqiyi.acg.comichome.adapter.view.adapter;

import android.view.View;

import com.iqiyi.commonwidget.home.model.CHCardBean;

public interface OnBlockClickListener {
    void onBlockClick(View view, CHCardBean.PageBodyBean.BlockDataBean blockDataBean);
}
