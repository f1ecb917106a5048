/*
 * Loads data for the user's mine page from several server endpoints and passes the results to the
 * attached view, except getMineData, which posts its result on the EventBus. The requests run off
 * the main thread, and their callbacks skip the view when mAcgView is null. Most of them ignore
 * errors. The presenter also decides whether a decoration animation may play today, keeping the
 * last play day both in memory and in plugin settings, and sends pingbacks through
 * mPingbackModule.
 */
package com.iqiyi.acg.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.componentmodel.ad.TagRepository;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.ClientInfo;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.GroupConfig;
import com.iqiyi.dataloader.beans.MineInfoData;
import com.iqiyi.dataloader.beans.UserActivityStateBean;
import com.iqiyi.dataloader.beans.kol.CreationInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MinePresenter extends AcgBaseMvpModulePresenter<IMineView> {
    /**
     * Settings key for the yyyy-MM-dd string of the last day the decoration animation played.
     */
    private static final String PREF_KEY_DECO_ANIM_LAST_SHOWN_DAY = "deco_anim_last_shown_day";

    /**
     * In-memory copy of that day; empty means it has not yet been loaded from settings.
     */
    private String mDecoAnimLastShownDate = "";
    private static final String TAG = "MinePresenter";
    private Context context;
    private GroupConfig mGroupConfig;
    /**
     * One-shot gate for getGroupKey. It starts true, the first call flips it to false, and nothing
     * here sets it back.
     */
    private AtomicBoolean mBoolean = new AtomicBoolean(true);

    public MinePresenter(Context context, String pageName) {
        super(context, pageName, null);
        this.context = context;
    }

    /**
     * Formats the current local date as yyyy-MM-dd, so calls on the same calendar day return equal
     * strings and a new day shows up as a different string.
     */
    private String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    private String loadDecoAnimLastShownDate(Context context) {
        return PluginSettings.getInstance(context).getString(PREF_KEY_DECO_ANIM_LAST_SHOWN_DAY);
    }

    private void saveDecoAnimLastShownDate(Context context, String date) {
        PluginSettings.getInstance(context).putString2(PREF_KEY_DECO_ANIM_LAST_SHOWN_DAY, date);
    }

    synchronized void getActivityState() {
        ComicApi comicApi = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        // The blocking Retrofit call runs inside Observable.create on an io thread, and the result
        // is observed on the main thread.
        Observable.create((ObservableOnSubscribe<UserActivityStateBean>) emitter -> {
            Exception error = null;
            UserActivityStateBean bean = null;
            try {
                Call<ComicServerBean<UserActivityStateBean>> call = comicApi.getActivityStatus(AcgHttpUtil.getCommonParams());
                Response<ComicServerBean<UserActivityStateBean>> execute = null;
                // A failure of execute is only logged, which leaves execute null so the code below
                // takes the onError path.
                try {
                    execute = call.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A bean is kept only when the response, its body and body.data are all non-null;
                // a missing layer at any level counts as no result.
                if (execute != null && execute.body() != null && execute.body().data != null) {
                    bean = execute.body().data;
                }
            } catch (Exception e) {
                error = e;
            }

            // If the subscription was disposed while the request was blocking, nothing is emitted.
            if (emitter.isDisposed()) {
                return;
            }

            if (bean != null) {
                emitter.onNext(bean);
                emitter.onComplete();
            } else {
                emitter.onError(error);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserActivityStateBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UserActivityStateBean bean) {
                        if (mAcgView != null)
                            mAcgView.setActivityState(bean.title, bean.activityId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null)
                            e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getBannerData() {
        // The tag repository is obtained through a March request. If that yields null, no load
        // starts and the view is never called.
        TagRepository instance = (TagRepository) March.newRequest("ACG_AD", AppGlobals.appContext, "ACTION_GET_BANNER").build().getResult();
        if (instance != null) {
            instance.loadTags("BC_TYPE_MINE", new Observer<Pair<List<String>, String>>() {

                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Pair<List<String>, String> listStringPair) {
                    if (mAcgView != null) {
                        // The pair's list of strings and its second string are forwarded unchanged
                        // to the view.
                        mAcgView.onGetBannerData(listStringPair.first, listStringPair.second);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public void getCreationCenterInfo() {
        AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId()).getCreationCenter(AcgHttpUtil.getCommonParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ComicServerBean<List<CreationInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ComicServerBean<List<CreationInfo>> creationInfoServerBean) {
                        // The view is called only with a non-null data list; errors are ignored.
                        if (creationInfoServerBean != null && creationInfoServerBean.data != null && mAcgView != null) {
                            mAcgView.getUGCAndMcnShowStatus(creationInfoServerBean.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getGroupKey() {
        // compareAndSet lets only the first caller through, even across threads, so the group
        // config is requested at most once per presenter and a failed request is not retried.
        if (mBoolean.compareAndSet(true, false)) {
            AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId()).getGroupConfig(getCommonRequestParam(AppGlobals.appContext), ClientInfo.platformId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ComicServerBean<GroupConfig>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ComicServerBean<GroupConfig> config) {
                            if (config != null && config.data != null) {
                                mGroupConfig = config.data;
                                // The config is stored in mGroupConfig first. The join-group entry
                                // is shown, labelled with displayname, only when key_android is
                                // non-empty and a view is attached.
                                if (mGroupConfig != null && !TextUtils.isEmpty(mGroupConfig.key_android) && mAcgView != null) {
                                    mAcgView.showJoinGroup(config.data.displayname);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    public void getMineData() {
        AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId()).getHomepageHint(AcgHttpUtil.getCommonParams())
                .enqueue(new Callback<MineInfoData>() {
                    @Override
                    public void onFailure(Call<MineInfoData> call, Throwable throwable) {
                        // A failure and an empty body both post an empty MineInfoData with id 0,
                        // so EventBus subscribers get one event per request whatever its outcome.
                        EventBus.getDefault().post(new ValueHolder(0, new MineInfoData()));
                    }

                    @Override
                    public void onResponse(Call<MineInfoData> call, Response<MineInfoData> response) {
                        if (response.body() == null) {
                            EventBus.getDefault().post(new ValueHolder(0, new MineInfoData()));
                        } else {
                            EventBus.getDefault().post(new ValueHolder(0, response.body()));
                        }
                    }
                });
    }

    // 菜单配饰动画严格每日只播放一次
    public synchronized boolean shouldShowDecoAnim(Context context) {
        // 内存有就直接返回

        if (TextUtils.isEmpty(mDecoAnimLastShownDate)) {
            // 从文件里取
            mDecoAnimLastShownDate = loadDecoAnimLastShownDate(context);
        }

        // Returns true unless the cached day equals today. If the cached value is today's
        // formatted string, the result is false; once the date string changes after midnight, it
        // is true. If settings return an empty value, the cache stays empty and settings are read
        // again on the next call.
        return !(getCurrentDate().equals(mDecoAnimLastShownDate));
    }

    public synchronized void onDecoAnimShown(Context context) {
        // 更新内存的有变量，顺带存文件
        mDecoAnimLastShownDate = getCurrentDate();
        // Only this method records a play, so callers invoke it after showing the animation.
        // Writing to settings as well as memory lets a new presenter see that today's play already
        // happened.
        saveDecoAnimLastShownDate(context, mDecoAnimLastShownDate);
    }

    public void sendBabelPagePingback(String rpage, String extra) {
        // Does nothing without a pingback module. rpage is always set, and s2 only for a non-empty
        // extra.
        if (null != mPingbackModule) {
            Map<String, String> params = getCommonBabelPingbackParam(mContext);
            params.put("rpage", rpage);
            if (!TextUtils.isEmpty(extra)) {
                params.put("s2", extra);
            }
            mPingbackModule.sendPayPingback(params);
        }
    }

    public void updateBannerData() {
        March.newRequest("ACG_AD", AppGlobals.appContext, "ACTION_UPDATE_BANNER").build().run();
    }

    public void sendBehaviorPingback(String block, String r, String rseat, String rseatposition, String bhvid, String extra) {
        // Does nothing when mPingbackModule is null; the base params are built from the
        // application context.
        if (mPingbackModule != null) {
            Map<String, String> params = mPingbackModule.buildBasePingbackParams(AppGlobals.appContext);
            mPingbackModule.sendBehaviorPingback(params, block, r, rseat, rseatposition, bhvid);
        }
    }

    public void sendCustomizedPingback(String block, String r, String rseat, String rseatposition, String bhvid, String extra) {
        Map<String, String> params = mPingbackModule.buildBasePingbackParams(mContext);
        // extra goes in the ninth argument, and the other optional slots get empty strings.
        mPingbackModule.sendCustomizedPingback(params, block, r, rseat, rseatposition, bhvid, "", "", extra, "");
    }
}
