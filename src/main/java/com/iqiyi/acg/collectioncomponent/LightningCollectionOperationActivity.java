/*
 * Adds a book to the collection or removes it, in a short-lived screen, and reports the outcome to
 * the caller named by the callerId extra. Intent extras choose the operation and the item; a
 * missing item or book id reports failure and closes at once. Otherwise a blocking loading dialog
 * is shown and a background thread does the work. For a logged-in user that is a network call,
 * skipped when offline and then giving false; for others it is a local database write that gives
 * true. The thread then sends the result, sets finished so back is accepted, and closes the
 * activity.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.biz.cartoon.database.bean.CollectionDao;
import com.iqiyi.acg.biz.cartoon.database.bean.DatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.LightningCollectionDBean;
import com.iqiyi.acg.componentmodel.collection.LightningCollectionItem;
import com.iqiyi.acg.componentmodel.history.LightningHistoryItem;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.mvp.AcgPresenter;
import com.iqiyi.acg.mvp.AcgView;
import com.iqiyi.acg.mvp.BaseAcgViewActivity;
import com.iqiyi.acg.runtime.baseconstants.HttpConstants;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import org.velreren.context.QyContext;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class LightningCollectionOperationActivity extends BaseAcgViewActivity {

    private boolean add;
    private long callerId;
    private LightningCollectionItem item;
    /**
     * Set by the worker thread after the result is sent; until then onBackPressed ignores back.
     */
    private boolean finished = false;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        add = getIntent().getBooleanExtra("add", false);
        callerId = getIntent().getLongExtra("callerId", 0);
        item = (LightningCollectionItem) getIntent().getSerializableExtra("item");
        if (item == null || TextUtils.isEmpty(item.bookId)) {
            // finished is still false here, so the result carries false with the FAIL type.
            March.sendResult(callerId, new MarchResult(finished, MarchResult.ResultType.FAIL));
            finish();
            return;
        }
        // The dialog cannot be cancelled by touch or back, so the screen stays blocked until the
        // worker finishes.
        showLoading();

        new Thread() {
            @Override
            public void run() {
                boolean operateResult = add ? addToCollection(item, LightningCollectionOperationActivity.this)
                        : removeFromCollection(item.bookId, LightningCollectionOperationActivity.this);
                // The type is SUCCESS whenever the thread ran; the boolean carries whether the
                // operation itself succeeded.
                March.sendResult(callerId, new MarchResult(operateResult, MarchResult.ResultType.SUCCESS));
                finished = true;
                finish();
            }
        }.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids make the screen close without a transition.
        overridePendingTransition(0, 0);
    }

    // back is ignored until the operation has finished
    @Override
    public void onBackPressed() {
        if (finished) {
            super.onBackPressed();
        }
    }

    @Override
    public AcgPresenter getPresenter() {
        // A presenter with no behaviour of its own, created anew on each call.
        return new AcgPresenter() {
            @Override
            public void attachView(AcgView view) {
                super.attachView(view);
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from staying attached to a destroyed
        // window.
        dismissLoading();
        super.onDestroy();
    }

    private boolean removeFromCollection(String bookId, final Context context) {
        boolean result = false;
        // Logged-in users are served by the server, logged-out users by the local database.
        if (UserInfoModule.isLogin()) {
            // When offline no request is made and the result stays false.
            if (NetUtils.isNetworkAvailable(context)) {
                LightningApi api = AcgApiFactory.create(LightningApi.class, "https://books.example/");
                Call<LightningResponse> call = api.delete(buildRequestParams(context), bookId, UserInfoModule.getUserId(), UserInfoModule.getAuthCookie());
                Response<LightningResponse> response = null;
                try {
                    response = call.execute();
                } catch (IOException | RuntimeException e) {
                    LogUtils.e(e);
                }
                // Removal accepts either of two response codes as success, while adding accepts
                // only the first.
                result = response != null && response.body() != null && response.isSuccessful()
                        && ("A00000".equals(response.body().code) || "A01003".equals(response.body().code));
            }
        } else {
            // Local removal reports success without checking whether a row existed.
            CollectionDao dao = DatabaseManager.getInstance().getCollectionDao();
            dao.deleteByBookId(bookId);
            result = true;
        }
        return result;
    }

    private boolean addToCollection(LightningCollectionItem item, final Context context) {
        boolean result = false;
        if (UserInfoModule.isLogin()) {
            if (NetUtils.isNetworkAvailable(context)) {
                LightningApi api = AcgApiFactory.create(LightningApi.class, "https://books.example/");
                Call<LightningResponse> call = api.add(buildRequestParams(context), item.bookId, UserInfoModule.getUserId(), UserInfoModule.getAuthCookie());
                Response<LightningResponse> response = null;
                try {
                    response = call.execute();
                } catch (IOException | RuntimeException e) {
                    LogUtils.e(e);
                }
                result = response != null && response.body() != null && response.isSuccessful()
                        && "A00000".equals(response.body().code);
            }
        } else {
            CollectionDao dao = DatabaseManager.getInstance().getCollectionDao();
            LightningCollectionDBean itemBean = BookshelfItemConverter.convert(item);
            itemBean.userId = "0";
            Bundle bundle = new Bundle();
            // The book id is sent under the key extra to the history target to look up reading
            // progress.
            bundle.putString("extra", itemBean.bookId);
            LightningHistoryItem readItem = null;
            try {
                // Any failure of the lookup leaves readItem null, and the item is saved without
                // progress.
                readItem = (LightningHistoryItem) March.target("AcgHistoryComponent")
                        .extras(bundle).context(context).prepare().execute().getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Progress is copied only when history has a read chapter id, so a book never opened
            // keeps the converter's values.
            if (readItem != null && !TextUtils.isEmpty(readItem.readChapterId)) {
                itemBean.readChapterId = readItem.readChapterId;
                itemBean.readChapterOrder = readItem.readChapterOrder;
                itemBean.readUpdateTime = readItem.readUpdateTime;
                itemBean.page = readItem.page;
                itemBean.volumeId = readItem.volumeId;
            }
            // saveAll takes a list, so the single item is wrapped in one.
            List<LightningCollectionDBean> list = new ArrayList<>();
            list.add(itemBean);
            dao.saveAll(list);
            result = true;
        }
        return result;
    }

    private HashMap<String, String> buildRequestParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("agentVersion", HttpConstants.AGENT_VERSION);
        params.put("srcPlatform", HttpConstants.SRC_PLATFORM_VALUE);
        params.put("appVer", HttpConstants.APP_VERSION);
        params.put("targetX", "app");

        // qiyiId and the login fields are added inside the try, so an exception leaves only the
        // four fixed parameters. For logged-in users the user id and auth cookie also go into this
        // map, besides the explicit API arguments.
        try {
            String qiyiId = QyContext.getQiyiId(context);
            params.put("qiyiId", qiyiId);
            if (UserInfoModule.isLogin()) {
                params.put("userId", UserInfoModule.getUserId());
                params.put("authCookie", UserInfoModule.getAuthCookie());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showLoading() {
        // A new dialog is created only when none is showing, so repeated calls do not stack
        // dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, "加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

}
