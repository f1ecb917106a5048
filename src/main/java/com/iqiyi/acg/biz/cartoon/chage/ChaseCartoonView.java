package com.iqiyi.acg.biz.cartoon.chage;

import com.iqiyi.acg.biz.cartoon.model.ChaseCartoonBean;

import java.util.List;

/**
 * What {@link ChaseCartoonPresenter} tells the day's chase list.
 */
public interface ChaseCartoonView {

    void onDataLoaded(List<ChaseCartoonBean> itemList);

    void showLoadFailed();
}
