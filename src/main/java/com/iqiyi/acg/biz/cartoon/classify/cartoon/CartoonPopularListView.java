package com.iqiyi.acg.biz.cartoon.classify.cartoon;

import androidx.annotation.StringRes;

import com.iqiyi.acg.biz.cartoon.model.CartoonPopularBean;

import java.util.List;

/**
 * What {@link CartoonPopularPresenter} tells a cartoon rank page.
 */
public interface CartoonPopularListView {

    void showData(List<CartoonPopularBean> list, int pageIndex);

    void showLoadFailed();

    void showEmptyToast(@StringRes int errorMessageRes);
}
