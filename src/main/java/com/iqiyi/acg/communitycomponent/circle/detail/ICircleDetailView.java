/*
 * Callbacks that CircleDetailPresenter drives on the circle detail screen: detail loaded or failed
 * with a code and message, works list updated, and follow or unfollow succeeded or failed with a
 * throwable.
 */
package com.iqiyi.acg.communitycomponent.circle.detail;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.List;

public interface ICircleDetailView extends IAcgView<CircleDetailPresenter> {

    void getCircleDetailFail(String code, String message);

    void updateCircleDetail(CircleVo data);

    void updateCircleWorkData(List<CircleWorksItemBean> works);

    void followCircleSuccess();

    void followCircleFailed(Throwable throwable);

    void disFollowCircleSuccess();

    void disFollowCircleFailed(Throwable throwable);
}
