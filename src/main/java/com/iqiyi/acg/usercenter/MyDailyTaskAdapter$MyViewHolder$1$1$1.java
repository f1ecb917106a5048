/*
 * Observer of the one-second timer that follows a successful reward claim. On the tick it notifies
 * the adapter's listener, toasts success and closes the progress dialog. The subscription is
 * parked in the adapter's mDisposable and disposed on completion or error, reached through the
 * chain from callback to click listener to holder to adapter.
 */
package com.iqiyi.acg.usercenter;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

class MyDailyTaskAdapter$MyViewHolder$1$1$1 implements Observer<Long> {
    final MyDailyTaskAdapter$MyViewHolder$1$1 marchCallback;

    MyDailyTaskAdapter$MyViewHolder$1$1$1(MyDailyTaskAdapter$MyViewHolder$1$1 marchCallback) {
        this.marchCallback = marchCallback;
    }

    @Override
    public void onComplete() {
        RxUtils.dispose(marchCallback.clickListener.holder.adapter.mDisposable);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        RxUtils.dispose(marchCallback.clickListener.holder.adapter.mDisposable);
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        marchCallback.clickListener.holder.adapter.mDisposable = d;
    }

    @Override
    public void onNext(@NonNull Long aLong) {
        // mListener is null until setTaskReceiveAwardListener is called. The toast and the dialog
        // dismissal run either way.
        if (marchCallback.clickListener.holder.adapter.mListener != null) {
            marchCallback.clickListener.holder.adapter.mListener.onRewardReceived();
        }
        ToastUtils.show(marchCallback.clickListener.holder.itemView.getContext(), "领取成功");
        // On this path the progress dialog is closed only here, after the success toast.
        marchCallback.clickListener.dismissProgress();
    }
}
