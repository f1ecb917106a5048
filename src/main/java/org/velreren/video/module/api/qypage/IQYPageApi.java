package org.velreren.video.module.api.qypage;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import org.velreren.video.module.icommunication.Callback;

/**
 * API of the "qypage" module (the card pages): the creators the user follows, movie
 * subscriptions, the share report page and the negative feedback dialog.
 */
public interface IQYPageApi {

    boolean hasFollowed(long userId);

    void addFollowedUserToList(long userId);

    void removeFollowedUserFromList(long userId);

    /** @return 1 subscribed, 0 not, -1 unknown */
    int isMovieSubscription(String tvId);

    boolean isHotLaunch();

    boolean isTabletDevice(Context context);

    void openShareWebview(Activity activity, String url, String title, String tag, int requestCode);

    void showNegativeDialogWithListener(Context context, Map<String, Object> params, Callback<Object> callback,
                                        Callback<Object> dismissCallback);
}
