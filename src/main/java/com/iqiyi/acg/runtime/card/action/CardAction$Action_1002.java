/*
 * Handles card action 1002 by asking the app component for its ConfigInfo and then opening the
 * activityCenter URL from it. The config lookup goes through March inside an RxJava Observable
 * that subscribes on the io scheduler, and the resulting URL is delivered on the Android main
 * thread, where the Router call happens. execute starts this chain and returns at once, so the
 * click is reported as handled before the lookup finishes. Any failure is folded into an empty
 * URL, which leads to no navigation.
 */
package com.iqiyi.acg.runtime.card.action;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.config.ConfigInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CardAction$Action_1002 implements ActionHandler {
        @Override
        public boolean execute(final Context context, ClickEventBean clickEventBean, ActionAware actionAware) {
            // The Observable wraps the asynchronous March callback so its result can be moved onto
            // the main thread before Router.open touches the Context.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    // The request names the "AcgAppComponent" component and its
                    // "QUERY_CONFIG_INFO" action; the answer arrives in the MarchCallback below.
                    March.request("AcgAppComponent",
                            AppGlobals.appContext,
                            "QUERY_CONFIG_INFO")
                            .build()
                            .execute(new MarchCallback() {
                                @Override
                                public void onResponse(MarchResponse marchResponse) {
                                    // Starting from the empty string means each failure path ends
                                    // with "" being emitted: null response, null result, a
                                    // non-SUCCESS result type, a result that is not a ConfigInfo,
                                    // or a Throwable while reading the field.
                                    String activityUrl = "";
                                    if (marchResponse != null) {
                                        MarchResult marchResult = marchResponse.getMarchResult();
                                        if (marchResult != null) {
                                            // The instanceof check guards the cast on the next
                                            // lines, so a result of another type falls through to
                                            // the empty default instead of throwing.
                                            if (marchResult.getResultType() == MarchResult.ResultType.SUCCESS && marchResult.getResult() instanceof ConfigInfo) {
                                                //获取成功
                                                try {
                                                    ConfigInfo configInfo = (ConfigInfo) marchResult.getResult();
                                                    activityUrl = configInfo.activityCenter;
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // Exactly one value is emitted and the stream completes, even
                                    // on failure, so the observer's onError is not reached from
                                    // this callback.
                                    emitter.onNext(activityUrl);
                                    emitter.onComplete();
                                }
                            });

                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(final String url) {
                            // An empty or null URL skips navigation entirely, which is how a
                            // failed lookup stays silent.
                            if (!TextUtils.isEmpty(url)) {
                                final Bundle bundle = new Bundle();
                                bundle.putString("", url);
                                bundle.putString("title", "");
                                Router.open(context, "", bundle);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Returns true without waiting, because the result of the lookup is only known later
            // on the main thread.
            return true;
        }

        @Override
        public int getActionId() {
            return 1002;
        }

        @Override
        public boolean executeOnView(View view, ClickEventBean clickEventBean, ActionAware actionAware) {
            // Clicks delivered on a View are handed to the shared default implementation together
            // with this handler.
            return ActionHandlerDefaults.executeOnView(this, view, clickEventBean, actionAware);
        }
    }
