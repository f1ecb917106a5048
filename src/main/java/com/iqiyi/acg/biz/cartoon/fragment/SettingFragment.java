/*
 * Runs the settings screen. onViewCreated finds every row and sends all of their clicks to
 * onClick, which switches on the view id. The push toggle keeps its state under the preference key
 * "enable_push_message", which defaults to true; the button's selected state and the start or stop
 * request to the push component both follow that value. The cache size is worked out on an IO
 * thread each time the screen resumes, and clearing the cache reloads it. Three Disposable fields
 * hold the running work, so that a repeat call cancels the earlier run and onDestroy cancels
 * whatever is left.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.ComicNavigator;
import com.iqiyi.acg.cache.CacheManager;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.rn.biz.utils.HrnSettingUtils;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.update.AcgUpdateManager;
import com.iqiyi.dataloader.beans.AcgUpdateBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

public class SettingFragment extends AcgBaseCompatFragment {

    RelativeLayout copyrightLayout;
    RelativeLayout versionLayout;
    RelativeLayout logoutLayout;
    RelativeLayout clearCacheLayout;
    TextView cacheSizeText;
    ImageView pushButton;
    View versionRedDot;
    View cancellationView;
    TextView versionNameText;
    RelativeLayout communityNormsLayout;
    RelativeLayout privacyLayout;

    /**
     * Holds the update-info subscription. initView disposes it before it subscribes again, and
     * onDestroy disposes it for the last time.
     */
    private Disposable updateDisposable;
    /**
     * Set in onSubscribe of the cache-size query, so that a new query or onDestroy can cancel a
     * result that is still pending.
     */
    private Disposable cacheSizeDisposable;
    /**
     * Set in onSubscribe of the clear job, so that a second clear or onDestroy can cancel it.
     */
    private Disposable clearCacheDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This key must match the one passed to unregisterPage in onDestroy, or the page stays
        // registered with RedDotManager.
        RedDotManager.getInstance().registerPage("SettingFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The show pingback goes out on every onViewCreated, so a recreated view sends it again.
        PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_SHOW, PingbackConstants.RPAGE_SETTING, "1800100", null, null);
        initView(view);
    }

    private void initView(View view) {
        copyrightLayout = (RelativeLayout) view.findViewById(R.id.fg_setting_ll_copyright);
        versionLayout = (RelativeLayout) view.findViewById(R.id.fg_setting_ll_version);
        logoutLayout = (RelativeLayout) view.findViewById(R.id.fg_setting_ll_logout);
        clearCacheLayout = (RelativeLayout) view.findViewById(R.id.fg_mine_ll_clear_cache);
        cacheSizeText = (TextView) view.findViewById(R.id.fg_mine_tv_cache_size);
        pushButton = (ImageView) view.findViewById(R.id.fg_mine_push_button);
        versionRedDot = view.findViewById(R.id.fg_setting_ll_version_red_dot);
        versionNameText = (TextView) view.findViewById(R.id.fg_setting_ll_version_name);
        communityNormsLayout = (RelativeLayout) view.findViewById(R.id.fg_setting_ll_community_norms);
        // Every row passes this fragment as its listener, and onClick tells them apart by view id;
        // a row whose id has no case falls through to default and does nothing.
        communityNormsLayout.setOnClickListener(this);
        privacyLayout = (RelativeLayout) view.findViewById(R.id.fg_setting_ll_privacy);
        cancellationView = view.findViewById(R.id.cancellation);
        privacyLayout.setOnClickListener(this);
        cancellationView.setOnClickListener(this);
        copyrightLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        pushButton.setOnClickListener(this);

        getActivity().setTitle(R.string.setting);

        // Login state is read only here when the view is built, so logging in or out elsewhere
        // does not change this row until the view is recreated.
        if (UserInfoModule.isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }

        updatePushButton();
        // Shows the installed version until the update observer below reports a newer one.
        versionNameText.setText("V" + ComicUtilsModule.getAppVersion());
        // initView runs each time the view is created, so an old subscription from an earlier view
        // is cancelled first; without this step two observers would write to the version text.
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
        updateDisposable = AcgUpdateManager.getInstance().observeUpdateInfo(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                updateVersionText((AcgUpdateBean) o);
            }

            // Only a non-empty version changes the row: it then shows the new version, selects the
            // text and shows the red dot. An empty version leaves the installed version, and
            // nothing here switches the text back once it has changed.
            public void updateVersionText(AcgUpdateBean upFull) throws Exception {
                if (!TextUtils.isEmpty(upFull.getVersion())) {
                    versionNameText.setText("新版本V" + upFull.getVersion());
                    versionNameText.setSelected(true);
                    versionRedDot.setVisibility(View.VISIBLE);
                }
            }
        });
        // The cancellation entry uses the same login check as the logout row, so both appear only
        // for a logged-in user.
        cancellationView.setVisibility(UserInfoModule.isLogin() ?View.VISIBLE:View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the size each time the screen resumes, so the figure is fresh after the user
        // comes back from another screen.
        loadCacheSize();
    }

    private void loadCacheSize() {
        // Cancels a query that is still running, so two size results cannot arrive out of order
        // and overwrite each other.
        if(cacheSizeDisposable != null && !cacheSizeDisposable.isDisposed()) {
            cacheSizeDisposable.dispose();
        }
        Observable.create(new ObservableOnSubscribe<String>(){
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String cacheSize;
                try{
                    // getTotalCacheSize returns a string that is parsed as a long before it is
                    // formatted; a string that is not a number throws NumberFormatException, which
                    // is caught here and ends in the failure toast.
                    cacheSize = HrnSettingUtils.getFormatSize(Long.parseLong(HrnSettingUtils.getTotalCacheSize(ComicsApplication.applicationContext)));
                }catch (Exception ex) {
                    LogUtils.e(ex);
                    e.onError(ex);
                    // Returning after onError keeps onNext and onComplete from being called on a
                    // stream that has already failed.
                    return;
                }
                e.onNext(cacheSize);
                e.onComplete();
            }
        })
        //执行在何线程
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        //回调在何线程（默认为执行时所在的线程）
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        //绑定被观察者和观察者
        .subscribe(new Observer<String>() {
               @Override
               public void onSubscribe(Disposable d) {
                   cacheSizeDisposable = d;
               }
               @Override
               public void onNext(String cacheSize) {
                   setCacheSizeText(cacheSize);
               }
               @Override
               public void onError(Throwable e) {
                   ToastUtils2.defaultToast(getActivity(),"获取缓存大小失败");
               }
               @Override
               public void onComplete() {
               }
               /**
                * 加载成功后设置缓存大小
                * @param cacheSize
                */
               public void setCacheSizeText(String cacheSize) {
                   // An empty cache is found only by an exact match on the formatted text "0 B".
                   // It is drawn at 10sp in the supplementary color, and any other size at 12sp in
                   // the title color. If the formatter writes zero any other way, the larger style
                   // is used.
                   if (TextUtils.equals("0 B", cacheSize)) {
                       cacheSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                       cacheSizeText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
                       cacheSizeText.setText(cacheSize);
                   } else {
                       cacheSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                       cacheSizeText.setTextColor(getResources().getColor(R.color.title_text_color));
                       cacheSizeText.setText(cacheSize);
                   }
               }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing all three subscriptions stops their main-thread callbacks from touching the
        // views or getActivity() after the fragment is destroyed.
        RedDotManager.getInstance().unregisterPage("SettingFragment");
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
        if(cacheSizeDisposable != null && !cacheSizeDisposable.isDisposed()) {
            cacheSizeDisposable.dispose();
        }
        if(clearCacheDisposable != null && !clearCacheDisposable.isDisposed()) {
            clearCacheDisposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        // Most cases send a click pingback under page "1800100" with their own label before
        // acting; the push toggle sends its pingback inside togglePush, after the new state is
        // saved.
        switch (v.getId()) {
            case R.id.fg_mine_push_button: {
                togglePush();
                break;
            }
            case R.id.fg_mine_ll_clear_cache: {
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.RPAGE_SETTING, "1800100", "clear", null);
                showClearCacheDialog();
                break;
            }
            case R.id.fg_setting_ll_version: {
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.RPAGE_SETTING, "1800100", "updateapp", null);
                AcgUpdateManager.getInstance().checkUpdateManually(getActivity());
                break;
            }
            case R.id.fg_setting_ll_community_norms: {
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.RPAGE_SETTING, "1800100", "communitynorms", null);
                openCommunityNorms();
                break;
            }
            case R.id.fg_setting_ll_copyright: {
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.RPAGE_SETTING, "1800100", "copyright", null);
                openCopyright();
                break;
            }
            case R.id.fg_setting_ll_privacy: {
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.RPAGE_SETTING, "1800100", "privacy", null);
                openPrivacy();
                break;
            }
            case R.id.fg_setting_ll_logout: {
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.RPAGE_SETTING, "1800100", "exit", null);
                showLogoutDialog();
                break;
            }
            // The result is only logged, so nothing on this screen, such as the logout row, is
            // updated afterwards.
            case R.id.cancellation:{
                // The action travels in a Bundle to the user info component. The callback
                // only logs the result, and this screen does not change afterwards.
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_USER_CANCELLATION");
                March.obtain("ACG_USER_INFO_COMPONENT")
                        .setContext(getActivity())
                        .setParams(bundle)
                        .build()
                        .enqueue(new MarchCallback() {
                            @Override
                            public void onResponse(MarchResponse response) {
                                LogUtils.log(String.valueOf(response.getMarchResult()));
                            }
                        });
                break;
            }
            default: {
                break;
            }
        }
    }

    private void togglePush() {
        // With the default of true, a fresh install counts as enabled, so the first tap turns push
        // off. Either branch leaves the preference, the button and the push component in
        // agreement.
        if (getSP("enable_push_message", true)) {
            setSP("enable_push_message", false);
            deselectPushButton();
            stopPush();
            PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.RPAGE_SETTING, "1800100", "pushoff", null);
        } else {
            selectPushButton();
            setSP("enable_push_message", true);
            startPush();
            PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK, PingbackConstants.RPAGE_SETTING, "1800100", "pushon", null);
        }
    }

    /**
     * Uses the application context, so the request does not hold a reference to this fragment or
     * its activity.
     */
    private void stopPush() {
        March.obtain("push_component")
                .setContext(ComicsApplication.applicationContext)
                .extra("action", "stop_push")
                .build()
                .run();
    }

    private void startPush() {
        March.obtain("push_component")
                .setContext(ComicsApplication.applicationContext)
                .extra("action", "start_push")
                .build()
                .run();
    }

    /**
     * Syncs the button with the stored preference when the view is built, using the same default
     * of true as togglePush.
     */
    private void updatePushButton() {
        if (getSP("enable_push_message", true)) {
            selectPushButton();
        } else {
            deselectPushButton();
        }
    }

    /**
     * Builds the logout confirmation. Cancel only dismisses it. Confirm logs out, clears the red
     * dots for the user, leaves the screen through onBackPressed and then dismisses. The activity
     * is used after onBackPressed, so that order depends on the activity still existing at that
     * moment.
     */
    private void showLogoutDialog() {
        CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
        dialog.setMessage(R.string.mine_confirm_logout);
        dialog.setNegativeButton(R.string.cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoModule.logout(getActivity());
                RedDotManager.getInstance().clearByUser();
                getActivity().onBackPressed();
                dialog.dismiss();
            }
        });
    }

    private void openCopyright() {
        ComicNavigator.toCopyrightPage(getActivity());
    }

    /**
     * Builds the clear-cache confirmation. Confirm starts the asynchronous clear and dismisses at
     * once, without waiting for the clear to finish.
     */
    private void showClearCacheDialog() {
        CartoonDialogDefault dialog = new CartoonDialogDefault(getActivity());
        dialog.setMessage(R.string.mine_confirm_clear_cache);
        dialog.setNegativeButton(R.string.cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs CacheManager's clear on an IO thread. Success and failure both reload the size, so the
     * row shows what is really left on disk, but only success shows the cleared toast.
     */
    private void clearCache() {
        if(clearCacheDisposable != null && !clearCacheDisposable.isDisposed()) {
            clearCacheDisposable.dispose();
        }
        io.reactivex.Completable.create(new io.reactivex.CompletableOnSubscribe() {
            @Override
            public void subscribe(io.reactivex.CompletableEmitter e) throws Exception {
                CacheManager.getInstance().clearCache(ComicsApplication.applicationContext);
                e.onComplete();
            }
        })
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new io.reactivex.CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                clearCacheDisposable = d;
            }
            @Override
            public void onComplete() {
                loadCacheSize();
                ToastUtils2.defaultToast(getActivity(), R.string.mine_cache_cleared);
            }
            @Override
            public void onError(Throwable e) {
                loadCacheSize();
            }
        });
    }

    /**
     * Opens the fixed privacy page in WebViewActivity with a fixed title.
     */
    private void openPrivacy() {
        WebViewActivity.startTargetUrl(getActivity(), "隐私保护声明",
                "http://www.comic-portal.example/common/privateh5.html?share=" +
                        "portal&social_platform=wechat_friend&p1=2_22_221&from=singlemessage&isappinstalled=1");
    }

    /**
     * Opens the fixed community norms page in WebViewActivity with a fixed title.
     */
    private void openCommunityNorms() {
        WebViewActivity.startTargetUrl(getActivity(), "星漫社区规范", "https://h5.comic-portal.example/comic/community/norm");
    }

    /**
     * Selected means push is enabled; updatePushButton and togglePush keep this state in step with
     * the stored preference.
     */
    private void selectPushButton() {
        pushButton.setSelected(true);
    }

    private void deselectPushButton() {
        pushButton.setSelected(false);
    }
}
