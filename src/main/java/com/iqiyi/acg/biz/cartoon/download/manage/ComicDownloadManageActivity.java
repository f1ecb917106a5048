/*
 * Hosts one comic's download screens in a single fragment container. It reads comic data from the
 * launch extras and starts with either a shelf detail page or a detail selection page, then swaps
 * pages by replacements pushed on the back stack. A lifecycle callback records the last resumed
 * edit fragment as currentFragment. A subscription to that fragment's edit state switches the
 * title-bar action between edit, cancel and hidden, and back presses go to that fragment first.
 * Payment results are forwarded to selection fragments, and a toast appears when the network drops
 * while downloads run.
 */
package com.iqiyi.acg.biz.cartoon.download.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.download.DownloadManager;
import com.iqiyi.acg.biz.cartoon.download.manage.detail.ComicDetailDownloadDetailFragment;
import com.iqiyi.acg.biz.cartoon.download.manage.detail.ComicDetailDownloadSelectionFragment;
import com.iqiyi.acg.biz.cartoon.download.manage.shelf.ComicShelfDownloadDetailFragment;
import com.iqiyi.acg.biz.cartoon.download.manage.shelf.ComicShelfDownloadSelectionFragment;
import com.velreren.baselib.net.DetailedNetworkListener;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
public class ComicDownloadManageActivity extends AcgBaseCompatTitleBarActivity {

    /**
     * Set from the launch extras in onCreate and copied into the argument bundle of each fragment
     * this activity creates.
     */
    private String comicName;
    private String mComicId;
    private String coverUrl;
    private boolean showAddMore;
    private boolean hasGeneralAuth;
    private int comicStatus;
    private AcgBaseCompatMvpEditFragment currentFragment;
    /**
     * Subscription to currentFragment's edit state; it is replaced each time an edit fragment
     * resumes and disposed in onDestroy.
     */
    private Disposable disposable;

    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentFragment != null) {
                currentFragment.toggleEditMode();
            }
        }
    };

    /**
     * Does the same as editListener; the state observer installs it with the cancel label in state
     * 1.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentFragment != null) {
                currentFragment.toggleEditMode();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_book);
        // When extras are absent this block is skipped and the in-block defaults never apply:
        // comicStatus stays 0 rather than 2, and showAddMore stays false rather than true.
        if (getIntent() != null && getIntent().getExtras() != null) {
            comicName = getIntent().getExtras().getString("comicName");
            mComicId = getIntent().getExtras().getString("comicId");
            coverUrl = getIntent().getExtras().getString("coverUrl");
            comicStatus = getIntent().getExtras().getInt("comicStatus", 2);
            showAddMore = getIntent().getExtras().getBoolean("showAddMore", true);
            hasGeneralAuth = getIntent().getExtras().getBoolean("hasGeneralAuth", false);
            setBootUp(getIntent().getExtras().getBoolean("isBootUp", false));
        }
        setActionTextVisible(true);
        setActionText("编辑", editListener);
        // Registered before the first fragment is added, so that fragment's resume already sets
        // currentFragment; false limits the callbacks to this manager's own fragments, not nested
        // children.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false);

        // toOneBook opens the shelf detail page; otherwise the detail selection page is used. Both
        // are added as the root without a back-stack entry.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("toOneBook", false)) {
            showShelfDetailFragment();
        } else {
            showDetailSelectionFragment();
        }

        //监听网络状态
        NetworkChangeReceiver.getInstance(this).addListener(ComicDownloadManageActivity.class.getName(), new DetailedNetworkListener() {
            @Override
            public void onChangeToOff(NetworkStatus oldStatus) {
                super.onChangeToOff(oldStatus);
                // The toast needs the reported previous status to be OFF and a non-empty
                // downloading-task list; a null manager or null list skips it.
                if (oldStatus == NetworkStatus.OFF && DownloadManager.getInstance() != null && DownloadManager.getInstance().getDownloadingTasks() != null && DownloadManager.getInstance().getDownloadingTasks().size() > 0) {
                    ToastUtils2.defaultToast(ComicDownloadManageActivity.this, "网络未连接，已暂停下载任务");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10103 with resultCode -1 (Activity.RESULT_OK) and a PAY_RESULT_STATE of
        // 610001 counts. A missing extra reads as 620002 and fails the check.
        if (requestCode == 10103) {
            if (resultCode == -1) {
                if (data != null) {
                    int result = data.getIntExtra("PAY_RESULT_STATE", 620002);
                    if (result == 610001) {// 支付成功
                        notifyPaySuccess();
                        return;
                    }
                }
            }
        }
    }

    private void notifyPaySuccess() {
        // Walks every fragment in this manager, not just currentFragment, so a selection page
        // behind another page is still told about the payment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isNullOrEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof AbsComicDownloadSelectionFragment) {
                    ((AbsComicDownloadSelectionFragment) fragment).onPaySuccess();
                }
            }
        }
    }

    /**
     * The bundle becomes the intent extras that onCreate reads; passing null starts the activity
     * with none, so the zero or false field values apply.
     */
    public static void start(Context context, Bundle fragmentArguments) {
        Intent intent = new Intent(context, ComicDownloadManageActivity.class);
        if (fragmentArguments != null) {
            intent.putExtras(fragmentArguments);
        }
        context.startActivity(intent);
    }

    public void showShelfDetailFragment() {
        setTitle(comicName);
        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        bundle.putBoolean("showAddMore", showAddMore);
        Fragment downloadDetailFragment = new ComicShelfDownloadDetailFragment();
        downloadDetailFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container_fragment_download_book, downloadDetailFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Replaces the current page and records "toAddMore", so back pops to the previous page. The
     * action text is disabled while selection is shown.
     */
    public void showShelfSelectionFragment() {
        setTitle("下载漫画");
        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        bundle.putString("coverUrl", coverUrl);
        bundle.putString("comicTitle", comicName);
        bundle.putInt("comicStatus", comicStatus);
        bundle.putBoolean("hasGeneralAuth", hasGeneralAuth);

        Fragment selectionFragment = new ComicShelfDownloadSelectionFragment();
        selectionFragment.setArguments(bundle);

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.container_fragment_download_book, selectionFragment);
        mFragmentTransaction.addToBackStack("toAddMore");
        mFragmentTransaction.commitAllowingStateLoss();
        getRightTextView().setEnabled(false);
    }

    /**
     * Uses replace plus the "toDetail" back-stack entry, so back returns to the page it replaced.
     */
    public void showDetailDownloadFragment() {
        setTitle(comicName);
        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        bundle.putBoolean("showAddMore", showAddMore);
        Fragment downloadDetailFragment = new ComicDetailDownloadDetailFragment();
        downloadDetailFragment.setArguments(bundle);
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.container_fragment_download_book, downloadDetailFragment);
        mFragmentTransaction.addToBackStack("toDetail");
        mFragmentTransaction.commitAllowingStateLoss();
    }

    public void showDetailSelectionFragment() {
        setTitle("下载漫画");
        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        bundle.putString("coverUrl", coverUrl);
        bundle.putString("comicTitle", comicName);
        bundle.putInt("comicStatus", comicStatus);
        bundle.putBoolean("hasGeneralAuth", hasGeneralAuth);

        Fragment selectionFragment = new ComicDetailDownloadSelectionFragment();
        selectionFragment.setArguments(bundle);

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.add(R.id.container_fragment_download_book, selectionFragment);
        mFragmentTransaction.commitAllowingStateLoss();
        // Disables the action text for the root selection page as well.
        getRightTextView().setEnabled(false);
    }

    @Override
    public void onBackBtnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // currentFragment gets the first chance; a true return consumes the press, and a missing
        // fragment falls through to normal back handling.
        if (currentFragment == null || !currentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Listener, subscription and lifecycle callbacks are all released before super.onDestroy,
        // matching what onCreate and bindFragmentSelection set up.
        NetworkChangeReceiver.getInstance(this).removeListener(ComicDownloadManageActivity.class.getName());
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
        super.onDestroy();
    }

    // 0：隐藏右侧按钮；1：编辑中；2：非编辑状态
    private Consumer<Integer> selectionStateObserver = new Consumer<Integer>() {
        @Override
        public void accept(Integer integer) throws Exception {
            // Values other than 0, 1 and 2 leave the bar unchanged. State 1 hides the back button,
            // so while editing the only title-bar exit is the cancel action, which toggles edit
            // mode back.
            if (integer.intValue() == 0) {
                setActionTextVisible(false);
            } else if (1 == integer.intValue()) {
                setActionTextVisible(true);
                backButton.setVisibility(View.GONE);
                setActionText("取消", cancelListener);
            } else if (2 == integer.intValue()) {
                setActionTextVisible(true);
                backButton.setVisibility(View.VISIBLE);
                setActionText("编辑", editListener);
            }
        }
    };

    FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            // Fragments that are not edit fragments do not replace currentFragment, so the
            // previous one keeps handling back presses and the title bar.
            if (f instanceof AcgBaseCompatMvpEditFragment) {
                currentFragment = (AcgBaseCompatMvpEditFragment) f;
                bindFragmentSelection((AcgBaseCompatMvpEditFragment) f);
            }
        }
    };

    private void bindFragmentSelection(AcgBaseCompatMvpEditFragment fragment) {
        // Dropping the old subscription first means only the latest resumed fragment drives the
        // title bar. For example, after a back-stack pop, the revealed page rebinds when it
        // resumes.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = fragment.subscribeEditState(selectionStateObserver);
    }
}
