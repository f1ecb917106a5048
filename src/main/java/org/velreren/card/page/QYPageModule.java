package org.velreren.card.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.utils.CommonWebViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.card.v3.eventBus.MovieSubscriptionMessageEvent;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;

/**
 * The "qypage" module (IQYPageApi) of the card pages: the creators the user follows and the movies
 * the user subscribed to, as the cards report them, the tablet check, the share report page and
 * the negative feedback dialog of the share panel.
 */
public class QYPageModule implements IQYPageApi {

    private final Set<Long> mFollowedUsers = ConcurrentHashMap.newKeySet();
    /** tv id to subscribed (true) or cancelled (false), as the cards' subscription events tell. */
    private final Map<String, Boolean> mSubscriptions = new ConcurrentHashMap<>();

    private static class Singleton {
        private static final QYPageModule INSTANCE = new QYPageModule();
    }

    public static QYPageModule getInstance() {
        return Singleton.INSTANCE;
    }

    private QYPageModule() {
        CardEventBusManager.getInstance().register(this);
    }

    @Subscribe
    public void onMovieSubscription(MovieSubscriptionMessageEvent event) {
        if (event == null || TextUtils.isEmpty(event.getTvId())) {
            return;
        }
        if (MovieSubscriptionMessageEvent.ADD_SUBSCRIPTION_MOVIE.equals(event.getAction())) {
            mSubscriptions.put(event.getTvId(), true);
        } else if (MovieSubscriptionMessageEvent.CANCEL_SUBSCRIPTION_MOVIE.equals(event.getAction())) {
            mSubscriptions.put(event.getTvId(), false);
        }
    }

    @Override
    public boolean hasFollowed(long userId) {
        return mFollowedUsers.contains(userId);
    }

    @Override
    public void addFollowedUserToList(long userId) {
        mFollowedUsers.add(userId);
    }

    @Override
    public void removeFollowedUserFromList(long userId) {
        mFollowedUsers.remove(userId);
    }

    @Override
    public int isMovieSubscription(String tvId) {
        Boolean subscribed = tvId != null ? mSubscriptions.get(tvId) : null;
        return subscribed == null ? -1 : (subscribed ? 1 : 0);
    }

    /** A hot launch shows the hot-launch splash screen over the pages; this app has none. */
    @Override
    public boolean isHotLaunch() {
        return false;
    }

    @Override
    public boolean isTabletDevice(Context context) {
        return DeviceUtils.isTablet(context);
    }

    /** Opens url in the app's web page; a request code of 0 or more asks for its result. */
    @Override
    public void openShareWebview(Activity activity, String url, String title, String tag, int requestCode) {
        CommonWebViewConfiguration configuration = new CommonWebViewConfiguration.Builder()
                .setLoadUrl(url)
                .setTitle(title)
                .build();
        CommonWebViewHelper.getInstance().openWebView(activity, configuration, -1, requestCode >= 0, requestCode,
                null, null);
    }

    /**
     * Lists the reasons of params (key: reason id, value: its label); a chosen reason goes to
     * callback as its id, and dismissCallback hears when the dialog goes.
     */
    @Override
    public void showNegativeDialogWithListener(Context context, Map<String, Object> params, final Callback<Object> callback,
                                               final Callback<Object> dismissCallback) {
        final List<String> ids = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                ids.add(entry.getKey());
                labels.add(String.valueOf(entry.getValue()));
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onSuccess(ids.get(which));
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onSuccess(null);
                }
            }
        });
        dialog.show();
    }
}
