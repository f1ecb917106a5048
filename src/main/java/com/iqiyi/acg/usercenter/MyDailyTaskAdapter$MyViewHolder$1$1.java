/*
 * Receives the reply to the reward-claim task sent by the click listener and reads an integer
 * result code from a successful March result. Code 4 defers success reporting to a timer observer.
 * Each other path closes the progress dialog directly.
 */
package com.iqiyi.acg.usercenter;

import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Handles the reward reply. Result 4 succeeds and 5 fails with a retry toast. Any other value, a
 * non-success type or a null response only dismisses the progress dialog.
 */
class MyDailyTaskAdapter$MyViewHolder$1$1 implements MarchCallback {
    /**
     * Gives access to the row's view, for a context, and to dismissProgress.
     */
    final MyDailyTaskAdapter$MyViewHolder$1 clickListener;

    MyDailyTaskAdapter$MyViewHolder$1$1(MyDailyTaskAdapter$MyViewHolder$1 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(MarchResponse response) {
        if (response != null
                && response.getMarchResult() != null
                && response.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
            int response_code = (int) response.getMarchResult().getResult();
            // The timer is subscribed on the io scheduler and observed on the main thread, because
            // its observer shows a toast and dismisses a dialog.
            if (response_code == 4) {
                // Report success after a one-second delay.
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MyDailyTaskAdapter$MyViewHolder$1$1$1(MyDailyTaskAdapter$MyViewHolder$1$1.this));
            } else if (response_code == 5) {
                // Uses the row view's context for the toast.
                ToastUtils.show(clickListener.holder.itemView.getContext(), "领取失败，请重试");
                clickListener.dismissProgress();
            } else {
                clickListener.dismissProgress();
            }
        } else {
            // Reached for a null response, a null result, or a result type other than SUCCESS.
            clickListener.dismissProgress();
        }
    }
}
