/*
 * Shows one unpaged list of light novels for a resource id from the intent; a LightNovelPresenter
 * loads it and reports back through the LightNovelView callbacks. The loadFailed flag ties those
 * callbacks together: after a failure, showLoading leaves the error view in place, and a second
 * failure in a row also shows a toast. Retries come from the loading view's empty and error click
 * listeners, and only run when the network is available. Tapping a row routes to "LightningDetail"
 * through March, passing the book id.
 */
package com.iqiyi.acg.biz.cartoon.more.light;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.lightning.model.LightNovelBean;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.util.List;

import org.velreren.video.router.annotation.RouterMap;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

@RouterMap("iqiyi://router/comic/more_light")
public class MoreLightNovelListActivity extends AcgBaseCompatTitleBarActivity implements MoreLightNovelListAdapter.ItemClickListener, LightNovelView {
    private RecyclerView recyclerView;
    private MoreLightNovelListAdapter adapter;
    private PageWrapper pageWrapper;
    private LightNovelPresenter presenter;
    private LoadingView loadingView;
    private boolean loadFailed = false;
    private String resId;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_light_novel_list);
        // Both extras stay null when there is no intent, and the title then falls back to the
        // default text.
        if(getIntent() != null){
            resId = getIntent().getStringExtra("res_id");
            title = getIntent().getStringExtra("title");
        }
        setTitle(TextUtils.isEmpty(title) ? "专题推荐" : title);
        // Order matters: the list and loading view must exist before initPresenter starts loading,
        // because the callbacks touch both.
        initRecyclerView();
        initLoadingView();
        initPresenter();
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        // The empty and error states use the same retry: reload resId if the network is up,
        // otherwise only a toast.
        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtil.isNetAvailable(getApplicationContext())){
                    presenter.loadNovelList(resId);
                }else{
                    ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });

        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtil.isNetAvailable(getApplicationContext())){
                    presenter.loadNovelList(resId);
                }else{
                    ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });

    }

    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    public LightNovelPresenter createPresenter() {
        return null;
    }

    private void initPresenter() {
        presenter = new LightNovelPresenter(this);
        // onInit attaches this view before the first loadNovelList call, whose results arrive
        // through this view's callbacks.
        presenter.onInit(this);
        presenter.loadNovelList(resId);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.light_novel_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MoreLightNovelListAdapter(this, this);
        pageWrapper = new PageWrapper(adapter);
        recyclerView.setAdapter(pageWrapper);
        // The whole list arrives in one showList call, so the wrapper is told once that there are
        // no more pages.
        pageWrapper.setHasMore(false);
    }

    @Override
    public void onItemClick(Object o) {
        // The adapter calls this with the row's LightNovelBean; the activity implements the raw
        // listener type, hence the Object parameter and the cast.
        final LightNovelBean bean = (LightNovelBean) o;
        openDetail(bean);
    }

    public void openDetail(LightNovelBean bean) {
        Bundle bundle = new Bundle();
        // bookId is passed to the detail route as a String under the key "bookId".
        bundle.putString("bookId", String.valueOf(bean.bookId));
        March.obtain("LightningDetail")
                .setContext(this)
                .setParams(bundle)
                .build()
                .run();
    }

    @Override
    public void showLoading() {
        // After a failure the error view is kept during the retry rather than switching to load
        // type 0.
        if(!loadFailed) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadType(0);
        }
    }

    @Override
    public void showList(List<LightNovelBean> list) {
        // Any result, even an empty one, clears the failure streak used by onLoadError.
        loadFailed = false;
        if(!CollectionUtils.isNullOrEmpty(list)){
            adapter.setData(list);
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadType(3);
        }
    }

    @Override
    public void onLoadError(boolean isNetException) {
        // Only a repeat failure toasts; for example fail, fail toasts on the second, while fail,
        // success, fail does not toast.
        if(loadFailed){
            ToastUtils2.defaultToast(MoreLightNovelListActivity.this, R.string.load_failed_again_toast);
        }
        loadFailed = true;
        loadingView.setVisibility(View.VISIBLE);
        // Type 2 marks a network failure and 1 any other, which differs from the 3 used for an
        // empty list.
        loadingView.setLoadType(isNetException ? 2 : 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release happens once; the field is nulled so a second onDestroy path skips it.
        if(presenter != null){
            presenter.onRelease();
            presenter = null;
        }
    }
}
