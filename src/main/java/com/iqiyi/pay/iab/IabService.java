/*
 * Singleton front end to the in-app billing AIDL service: each public operation first checks that
 * setup finished and the instance is not disposed, then runs its helper call on a pooled worker
 * thread and reports failures back through callbacks. Worker work goes through executeTask, which
 * wraps it in IabTask for start/end logging and exception capture, and failure callbacks from
 * workers go through postUI to reach the main thread. A purchase stores its request code, item
 * type and callback in fields so that handleActivityResult, called later with the host activity's
 * result, can match the request and route the response.
 */
package com.iqiyi.pay.iab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.iqiyi.basepay.log.DbLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * IabService service class, providing interfaces to third-party
 */
public class IabService {
    //IabService helper class, providing some functions queried
    private IabHelper mIabHelper;
    //Thread pool
    private ExecutorService mExecutorService;
    //UI Thread Process
    private Handler mUiHandler;
    //Aidl interface object
    private IInAppBillingService mService;
    //Is initialization in process?
    private boolean mSetupDoing;
    //Has initialization completed?
    private boolean mSetupDone;
    //Is it released?
    private boolean mDisposed;
    //Development Information
    private String mDeveloperPayload;
    //Purchase item type
    private String mPurchasingItemType;
    //Purchase callback
    private IPurchaseCallback mPurchasingCallback;
    //Purchase request code,used to determine whether the activity result needs to be processed
    private int mPurchaseRequestCode;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, on the first getInstance
     * call, and class initialization makes that thread-safe without locks.
     */
    private static class Holder{
        @SuppressLint("StaticFieldLeak")
        static final IabService INSTANCE = new IabService();
    }

    private IabService() {
    }

    public static IabService getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Setup counts as successful only when it is no longer running, has been marked done and left
     * a bound service object; callers check isDisposed separately.
     */
    public boolean isSetupSuccess() {
        return !mSetupDoing && mSetupDone && mService != null;
    }

    public boolean isDisposed() {
        return mDisposed;
    }


    /**
     * Named wrapper run on the pool. It logs start and end with its name and catches any Exception
     * from the wrapped work, logging it; the end line is logged in both cases. Because executeTask
     * discards the Future returned by submit, an uncaught exception would otherwise go unseen.
     */
    private class IabTask implements Runnable {
        String name;
        Runnable runnable;

        public IabTask(String name, Runnable runnable) {
            this.name = name;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            DbLog.i("IabService", String.format("task %s start", name));
            try {
                runnable.run();
            } catch (Exception e) {
                DbLog.e(e);
            }
            DbLog.i("IabService", String.format("task %s end", name));
        }
    }

    /**
     * Check if the feature in the parameter is supported
     *
     * @param apiVersion version
     * @param type       type
     *
     * @return result
     */
    public boolean isSupportType(int apiVersion, String type) {
        // Returns false without touching mIabHelper when setup is incomplete or the service is
        // disposed.
        if (!isSetupSuccess() || isDisposed()) {
            return false;
        }
        mIabHelper.isSupportType(apiVersion, type);
        throw null;
    }

    /**
     * Query the user's purchase
     *
     * @param itemType itemType
     * @param filter   filter
     * @param callback callback
     */
    public void queryPurchaseAsync(final String itemType, final IFilter<Purchase> filter, final IQueryPurchasesCallback callback) {
        if (!isSetupSuccess() || isDisposed()) {
            // This early failure calls the callback directly on the caller's thread, unlike worker
            // failures, which go through postUI; the callback must be non-null here, whereas
            // doQueryPurchasesFailed tolerates null.
            callback.onActionError(IabErrorInfo.builder().build());
            return;
        }
        executeTask("queryPurchaseAsync", new Runnable() {
            @Override
            public void run() {
                try {
                    mIabHelper.queryPurchases(itemType, filter);
                    throw null;
                } catch (RemoteException e) {
                    DbLog.e(e);
                    // The reportInfo tag names the exception type, so a binder failure can be told
                    // apart from a parse failure; the message itself comes from the builder
                    // default.
                    doQueryPurchasesFailed(callback, IabErrorInfo.builder().reportInfo("RemoteException").build());
                } catch (JSONException e) {
                    doQueryPurchasesFailed(callback, IabErrorInfo.builder().reportInfo("JSONException").build());
                    DbLog.e(e);
                }
            }
        });
    }

    /**
     * Skips a null callback and delivers the error through postUI, since this is reached from a
     * worker thread.
     */
    private void doQueryPurchasesFailed(final IQueryPurchasesCallback callback, final IabErrorInfo errorInfo) {
        if (callback == null) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionError(errorInfo);
            }
        });
    }

    /**
     * Query SKU(Stock Keeping Unit) product information
     *
     * @param itemType itemType
     * @param skuList  skuList
     * @param callback callback
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final IQuerySkuDetailsCallback callback) {
        if (!isSetupSuccess() || isDisposed()) {
            callback.onActionError(IabErrorInfo.builder().build());
            return;
        }
        // A null or empty SKU list is answered at once with an empty immutable list on the
        // caller's thread, and no worker task starts.
        if (skuList == null || skuList.isEmpty()) {
            callback.onDataPrepared(Collections.<SkuDetails>emptyList());
            return;
        }
        executeTask("querySkuDetails", new Runnable() {
            @Override
            public void run() {
                try {
                    mIabHelper.querySkuDetails(itemType, skuList);
                    throw null;
                } catch (RemoteException e) {
                    DbLog.e(e);
                    // Both exception types yield the same untagged error here, unlike
                    // queryPurchaseAsync, which tags reportInfo.
                    doQuerySkuDetailsFailed(callback, IabErrorInfo.builder().build());
                } catch (JSONException e) {
                    DbLog.e(e);
                    doQuerySkuDetailsFailed(callback, IabErrorInfo.builder().build());
                }
            }
        });
    }

    private void doQuerySkuDetailsFailed(final IQuerySkuDetailsCallback callback, final IabErrorInfo errorInfo) {
        if (callback == null) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionError(errorInfo);
            }
        });
    }

    /**
     * Start purchase
     *
     * @param act         act
     * @param requestCode requestCode,used to determine
     * @param itemType    itemType
     * @param skuType     skuType
     * @param callback    callback
     */
    public void launchPurchaseFlow(final Activity act, final int requestCode, final String itemType, final String skuType, final IPurchaseCallback callback) {
        if (!isSetupSuccess() || isDisposed()) {
            callback.onActionError(IabErrorInfo.builder().build());
            return;
        }

        // The purchase fields are written on the worker thread; handleActivityResult reads them
        // later to match the request code and reach the callback.
        executeTask("launchPurchase", new Runnable() {
            @Override
            public void run() {
                //Record state related to initiating purchase results
                mPurchaseRequestCode = requestCode;
                mPurchasingItemType = itemType;
                mPurchasingCallback = callback;
                try {
                    //Query purchase list
                    mIabHelper.queryPurchases("inapp", new IFilter<Purchase>() {
                    });
                    throw null;
                } catch (RemoteException | JSONException e) {
                    DbLog.e(e);
                    error();
                }
            }

            // The stored callback is passed to doLaunchPurchaseFlowError before the field is
            // cleared, and the posted runnable keeps its own reference. All four purchase fields
            // are then reset, so a later handleActivityResult does not match a stale request or
            // reach a stale callback.
            private void error() {
                doLaunchPurchaseFlowError(mPurchasingCallback, IabErrorInfo.builder().build());
                //Clear the relevant state of the purchase
                mPurchasingItemType = null;
                mPurchaseRequestCode = 0;
                mPurchasingCallback = null;
                mDeveloperPayload = null;
            }
        });
    }


    private void doLaunchPurchaseFlowError(final IPurchaseCallback callback, final IabErrorInfo errorInfo) {
        if (callback == null) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionError(errorInfo);
            }
        });
    }

    /**
     * 异步消耗商品
     *
     * @param purchase purchase
     * @param callback callback
     */
    public void consumePurchaseAsync(final Purchase purchase, final IConsumeCallback callback) {
        if (!isSetupSuccess() || isDisposed()) {
            // Unlike the other operations, this early failure goes through doConsumeFailed, so a
            // null callback is tolerated and delivery happens on the main thread.
            doConsumeFailed(callback, IabErrorInfo.builder().build());
            return;
        }
        executeTask("consumePurchase", new Runnable() {
            @Override
            public void run() {
                mIabHelper.consume(purchase);
                throw null;
            }
        });
    }

    private void doConsumeFailed(final IConsumeCallback callback, final IabErrorInfo errorInfo) {
        if (callback == null) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionError(errorInfo);
            }
        });
    }

    /**
     * 外部调进来，需要处理startActivityForResult回调的情况
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     *
     * @return Whether it has been treated
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        //Not processing, withdraw!
        if (requestCode != mPurchaseRequestCode) {
            // Results whose request code differs from the one stored by launchPurchaseFlow are
            // left for the host activity to handle.
            return false;
        }
        if (isSetupSuccess()) {
            mIabHelper.handleLaunchPurchaseResult(resultCode, mPurchasingItemType, data, mDeveloperPayload);
            throw null;
        } else {
            mPurchasingCallback.onActionError(null);
        }
        return true;
    }

    /**
     * Creates the cached pool on first use; it reuses idle threads and adds new ones as needed. If
     * creation or submit throws, the error is only logged and the task never runs, so its callback
     * is never called.
     */
    private void executeTask(String name, Runnable task) {
        try {
            if (mExecutorService == null) {
                mExecutorService = Executors.newCachedThreadPool();
            }
            mExecutorService.submit(new IabTask(name, task));
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    /**
     * Null tasks are ignored. On the main thread the task runs immediately and synchronously; on
     * any other thread it is queued on mUiHandler.
     */
    private void postUI(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mUiHandler.post(task);
        }
    }

    /**
     * 查询订阅信息的回调
     */
    public interface IQueryPurchasesCallback {
        /**
         * 查询失败的时候回调
         */
        void onActionError(IabErrorInfo errorInfo);
    }

    /**
     * 查询商品详情的回调
     */
    public interface IQuerySkuDetailsCallback {
        /**
         * 当数据准备好时回调
         */
        void onDataPrepared(List<SkuDetails> data);

        /**
         * 查询失败的时候回调
         */
        void onActionError(IabErrorInfo errorInfo);
    }

    /**
     * 购买行为的回调
     */
    public interface IPurchaseCallback {
        /**
         * 购买失败后回调
         */
        void onActionError(IabErrorInfo errorInfo);
    }

    /**
     * 消耗掉商品的回调
     */
    public interface IConsumeCallback {
        /**
         * 发生异常的时候回调
         */
        void onActionError(IabErrorInfo errorInfo);
    }
}
