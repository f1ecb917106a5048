package com.iqiyi.acg.biz.cartoon.splash.tag;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.acg.biz.cartoon.api.TagApi;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * The tag page's server side, with the same records as the older splash tag page
 * ("TagUploadHistory": asked once; "TagUploadData": picked tags not yet sent). start() asks the
 * server whether this user has sent tags; when not, and nothing waits to be sent, the page shows
 * its picker (updateView). Tags waiting from an earlier start are sent instead. submitTags sends the
 * picked tags and keeps them for a later start when the sending fails.
 */
public class SplashTagPresenter {

    private static final String KEY_HISTORY = "TagUploadHistory";
    private static final String KEY_PENDING = "TagUploadData";

    private SplashTagCallback callback;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SplashTagPresenter(SplashTagCallback callback) {
        this.callback = callback;
    }

    public void start() {
        disposables.add(Observable.fromCallable(() -> {
            if (prefs().getBooleanValue(KEY_HISTORY, false)) {
                return false;
            }
            boolean uploaded = queryTagUploaded();
            prefs().putBooleanValue(KEY_HISTORY, true);
            if (uploaded) {
                return false;
            }
            String pending = prefs().getStringValue(KEY_PENDING);
            if (TextUtils.isEmpty(pending)) {
                return true;
            }
            if (uploadTags(pending)) {
                prefs().putStringValue(KEY_PENDING, "");
            }
            return false;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(show -> {
            if (show && callback != null) {
                callback.updateView();
            }
        }, Throwable::printStackTrace));
    }

    public void submitTags(String tags) {
        disposables.add(Observable.fromCallable(() -> uploadTags(tags)).subscribeOn(Schedulers.io())
                .subscribe(sent -> {
                    if (!sent) {
                        prefs().putStringValue(KEY_PENDING, tags);
                    }
                }, Throwable::printStackTrace));
    }

    public void onDestory() {
        callback = null;
        disposables.dispose();
    }

    /** No answer counts as not sent (the picker shows), as on the older page. */
    private boolean queryTagUploaded() {
        try {
            Response<CartoonServerBean<Boolean>> response = api()
                    .queryTagUploaded(params(), ComicUtilsModule.getQiyiId(), UserInfoModule.getUserId()).execute();
            return response.body() != null && Boolean.TRUE.equals(response.body().data);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean uploadTags(String tags) {
        try {
            Response<CartoonServerBean<String>> response = api()
                    .uploadTags(params(), ComicUtilsModule.getQiyiId(), UserInfoModule.getUserId(), tags).execute();
            return response.body() != null && "A00000".equals(response.body().code);
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> params() {
        Map<String, String> params = ComicUtilsModule.getCommonRequestParam();
        if (UserInfoModule.isLogin()) {
            params.put("authCookie", UserInfoModule.getAuthCookie());
        }
        return params;
    }

    private static TagApi api() {
        return AcgApiFactory.createApi(TagApi.class, TagApi.BASE_URL);
    }

    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(AppGlobals.appContext);
    }
}
