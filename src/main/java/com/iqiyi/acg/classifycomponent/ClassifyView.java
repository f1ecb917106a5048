/*
 * Callback contract that a classify screen implements so that ComicClassifyPresenter can push
 * loading, data and error states to it and read which content type to fetch.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.dataloader.beans.ClassifyLabel;

import java.util.Map;

public interface ClassifyView {
    void onUpdateSelectedClassify(Map<String, ClassifyLabel> labels);

    <T> void onUpdateClassifyData(T classifyLabels);

    <T> void onUpdateListData(T listBean, int pageNum);

    void onLoadingClassify();

    void onLoadingComicList();

    void onShowError(int pageNum);

    void showErrorToast();

    void onShowLoadingClassifyError();

    /**
     * The presenter treats 0 as comics and 1 as anime, and skips list loading for other values.
     */
    int getClassifyType();
}
