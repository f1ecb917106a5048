/*
 * Drives a panel that asks a reader who is not logged in to log in, or to join FUN membership,
 * before reading a paid chapter. start() returns false when the handler is missing, the user is
 * logged in or there is no root view. Otherwise it wires both buttons to the callback and calls
 * renderViews(). renderViews() starts two background requests, for the chapter's original price
 * and for the member early-access episode count, and their results come back on the main thread.
 * Each request's Disposable is kept in a field, so a new render cancels the older request first.
 * stop() cancels both requests and hides the root, and release() also drops the callback and
 * handler.
 */
package com.iqiyi.acg.pay.reader.state;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.componentmodel.ad.AdView;
import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView.IAcgReaderPayCallback;
import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView.IAcgReaderPayHandler;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.componentmodel.pay.ReaderPayStrategy;
import com.iqiyi.acg.pay.R;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ReaderPayLoginView<Chapter extends ReaderPayChapter,
        Strategy extends ReaderPayStrategy> {

    /**
     * Read when a button is clicked, not when start() runs, so swapping it with
     * setCallbackAndHandler or clearing it with release changes what existing listeners do.
     */
    private IAcgReaderPayCallback<Chapter, Strategy, ?, ?> mCallback;
    /**
     * When this is null, start() returns false and no price request is made; release() sets it to
     * null and setCallbackAndHandler sets it again.
     */
    private IAcgReaderPayHandler<Chapter, Strategy, ?, ?, ?> mHandler;
    private View mRoot;
    private View mFunContainer;
    private TextView mFunContent;
    private View mFunBtn;
    private View mLoginBtn;
    private TextView mTitle;
    private TextView mPrice;
    private ViewGroup mAdView;
    private SimpleDraweeView mOperation;
    private ViewGroup mPriceContainer;

    /**
     * Holds the price request in flight; it is stored in onSubscribe and disposed before every new
     * request and in stop().
     */
    private Disposable mDisposable;
    /**
     * Holds the member early-access count request; it is disposed before every setFunBenefit call
     * and in stop().
     */
    private Disposable mFunFirstCatalogDisposable;

    public ReaderPayLoginView(ViewGroup root,
                              IAcgReaderPayCallback<Chapter, Strategy, ?, ?> callback,
                              IAcgReaderPayHandler<Chapter, Strategy, ?, ?, ?> handler) {
        mCallback = callback;
        mHandler = handler;
        mRoot = root;

        mTitle = root.findViewById(R.id.reader_pay_login_title);
        mFunContainer = root.findViewById(R.id.reader_pay_login_fun_container);
        mFunContent = root.findViewById(R.id.reader_pay_login_fun_content);
        mFunBtn = root.findViewById(R.id.reader_pay_login_fun_btn);
        mLoginBtn = root.findViewById(R.id.reader_pay_login_btn);
        mPrice = root.findViewById(R.id.reader_pay_login_price);
        mPriceContainer = root.findViewById(R.id.reader_pay_login_price_container);
        mAdView = root.findViewById(R.id.reader_pay_login_ad_container);
        mOperation = root.findViewById(R.id.fun_banner_operations);
    }

    /**
     * Rounds up to a whole number before turning it into text, so 12.1 gives "13" and 12.0 gives
     * "12"; setPrice never passes a negative value here.
     */
    private String formatDouble(double number) {
        return (int) Math.ceil(number) + "";
    }

    /**
     * Removes the ad attached by the previous render, then attaches the handler's ad if it has
     * valid data; onShowAd is reported only when attach succeeded.
     */
    private void manualGetAD(final Chapter chapter,
                             final IAcgReaderPayCallback<Chapter, Strategy, ?, ?> callback,
                             IAcgReaderPayHandler<Chapter, Strategy, ?, ?, ?> handler) {
        if (handler == null || mRoot == null) {
            return;
        }

        AdView adView = handler.getAdView();
        boolean ADSucceed = false;
        // Only the child at index 0 is detached, which matches the index used by attach below.
        if (mAdView.getChildCount() > 0) {
            View view = mAdView.getChildAt(0);
            ((AdView) view).detach(mAdView);
        }
        if (adView == null || !adView.hasValidData()) {
            mAdView.setVisibility(View.GONE);
        } else {
            adView.setOnADCallback(new AdView.ADCallback() {
                @Override
                public void onAdClick() {
                    if (callback != null) {
                        callback.onClickPayAd(chapter);
                    }
                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onAdShow() {

                }
            });

            if (adView.attach(mAdView, 0)) {
                ADSucceed = true;
                mAdView.setVisibility(View.VISIBLE);
            } else {
                // When attach fails, the click callback is cleared, so an ad that is not shown can
                // never report a click for this chapter.
                adView.setOnADCallback(null);
            }
        }

        if (ADSucceed && callback != null) {
            callback.onShowAd(chapter);
        }
    }

    /**
     * Despite its name, this fetches the chapter's original price through handleGetOriginPrice.
     * The previous request is disposed first, so a late price for an earlier chapter cannot
     * overwrite the new one.
     */
    private void manualGetStrategy(final Chapter chapter) {
        RxUtils.dispose(mDisposable);
        if (mRoot == null) {
            return;
        }

        if (mHandler == null) {
            // With no handler, the price row is hidden instead of showing a placeholder.
            setPrice(false, -1);
            return;
        }

        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                // -1 marks "no price". A negative result that came without an exception still goes
                // to onError, using a generic exception.
                long ret = -1;
                Exception exception = null;
                try {
                    ret = mHandler.handleGetOriginPrice(chapter);
                } catch (Exception e1) {
                    exception = e1;
                }

                // The handler call blocks on the io thread; this check stops any emission after
                // stop() or a newer request has disposed this one.
                if (e.isDisposed()) {
                    return;
                }

                // Zero counts as a valid price and is shown as "0".
                if (ret >= 0) {
                    e.onNext(ret);
                    e.onComplete();
                } else if (exception != null) {
                    e.onError(exception);
                } else {
                    e.onError(new Exception("ReaderPayLoginView : handleGetStrategy():" +
                            chapter + ":unknown exception"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long price) {
                        if (mRoot != null) {
                            setPrice(true, price);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mRoot != null) {
                            // A failed load still shows the price row, with the placeholder text,
                            // whereas a missing handler hides the row.
                            setPrice(true, -1);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Both background requests start before the title is set and the root is shown, and the root
     * becomes visible last. The chapter must be non-null here, because getTitle() is called on it
     * even though setFunBenefit accepts null.
     */
    private void renderViews(Chapter chapter,
                             IAcgReaderPayCallback<Chapter, Strategy, ?, ?> callback,
                             IAcgReaderPayHandler<Chapter, Strategy, ?, ?, ?> handler) {
        if (mRoot == null) {
            return;
        }

        manualGetStrategy(chapter);
        manualGetAD(chapter, callback, handler);
        setFunBenefit(chapter, handler);
        setTitle(chapter.getTitle());
        mRoot.setVisibility(View.VISIBLE);
    }

    /**
     * After this, start() returns false until setCallbackAndHandler provides a new handler.
     */
    public void release() {
        stop();
        mCallback = null;
        mHandler = null;
    }

    /**
     * 设置Callback和Handler
     *
     * @param callback 回调
     * @param handler  Handler
     */
    public void setCallbackAndHandler(IAcgReaderPayCallback<Chapter, Strategy, ?, ?> callback,
                                      IAcgReaderPayHandler<Chapter, Strategy, ?, ?, ?> handler) {
        mCallback = callback;
        mHandler = handler;
    }

    /**
     * 设置开通FUN会员按钮的点击事件监听器
     *
     * @param listener View.OnClickListener
     */
    public void setChargeFunClickListener(View.OnClickListener listener) {
        mFunBtn.setOnClickListener(listener);
    }

    /**
     * 设置会员福利信息
     *
     * @param chapter 章节信息
     */
    public void setFunBenefit(Chapter chapter, IAcgReaderPayHandler<Chapter, Strategy, ?, ?, ?> handler) {
        // Disposing first keeps a slow count for an earlier chapter from changing the text after a
        // new chapter is shown.
        RxUtils.dispose(mFunFirstCatalogDisposable);
        if (chapter == null) {
            mFunContainer.setVisibility(View.GONE);
            return;
        }
        int payType = chapter.getFunBenefit();
        if (payType == 4) {
            // 会员抢先看：话数异步获取
            mFunContainer.setVisibility(View.GONE);

            if (handler != null) {
                // The container stays hidden until the count arrives and is shown only when the
                // count is above zero, so a result of 0 keeps it hidden and an error hides it.
                handler.getMemberFirstCatalogObs(chapter)
                        .compose(RxUtils.ioToMainThread())
                        .subscribe(new Observer<Integer>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                mFunFirstCatalogDisposable = d;
                            }

                            @Override
                            public void onNext(@NonNull Integer i) {
                                mFunContent.setText("开通FUN会员，抢先看" + i + "话哦！");
                                mFunContainer.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                mFunContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } else if (payType == 1) {
            // 会员免费
            mFunContainer.setVisibility(View.VISIBLE);
            mFunContent.setText(mRoot.getResources().getString(R.string.read_pay_member_free_notify));
        } else if (payType == 2) {
            // 会员默认折扣
            mFunContainer.setVisibility(View.VISIBLE);
            mFunContent.setText(mRoot.getResources().getString(R.string.read_pay_member_default_discount_notify));
        } else {
            // Any other benefit value hides the container and sets no text, so the text from an
            // earlier chapter may remain in the hidden view.
            mFunContainer.setVisibility(View.GONE);
        }
    }

    public void setLoginClickListener(View.OnClickListener listener) {
        mLoginBtn.setOnClickListener(listener);
    }

    public void setOperationImage(String url) {
        mOperation.setImageURI(url);
    }

    /**
     * When loadFinish is false, the price row is hidden. When it is true, a price of 12.3 shows
     * "13" followed by the currency text, and any negative price shows the dash placeholder.
     */
    public void setPrice(boolean loadFinish, double price) {
        if (loadFinish) {
            if (price < 0) {
                mPrice.setText("--奇豆");
            } else {
                mPrice.setText(formatDouble(price) + "奇豆");
            }
            mPriceContainer.setVisibility(View.VISIBLE);
        } else {
            mPriceContainer.setVisibility(View.GONE);
        }
    }


    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 渲染View
     *
     * @param chapter 章节信息
     * @return false表示无法渲染该chapter，不应继续接盘该chapter渲染下去
     */
    public boolean start(final Chapter chapter) {
        // A false result tells the caller this panel does not apply to the chapter, for example
        // when the user is already logged in.
        if (mHandler == null || mHandler.isLogin() || mRoot == null) {
            return false;
        }

        // Both lambdas capture this chapter, so each start() call rebinds them to the chapter
        // being rendered.
        setChargeFunClickListener(v -> {
            if (mCallback != null) {
                mCallback.onChargeFun(chapter, "CHARGE_FUN_SOURCE_LOGIN", null);
            }
        });
        setLoginClickListener(v -> {
            if (mCallback != null) {
                mCallback.onLogin(chapter);
            }
        });
        renderViews(chapter, mCallback, mHandler);

        return true;
    }

    /**
     * View结束使用时执行
     */
    public void stop() {
        // The price and member-benefit count requests are cancelled here, and then the root is hidden.
        RxUtils.dispose(mDisposable);
        RxUtils.dispose(mFunFirstCatalogDisposable);

        // The requests are cancelled even when there is no root; only hiding the root needs it.
        if (mRoot == null) {
            return;
        }

        mRoot.setVisibility(View.GONE);
    }
}
