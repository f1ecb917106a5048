package com.iqiyi.acg.feedpublishcomponent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedPublishActivity;
import com.iqiyi.acg.feedpublishcomponent.mood.MoodPublishActivity;

/**
 * Opens the editors that the publish panel ({@link FeedPublishDialog}) offers. The panel's draft
 * (tag, topic, album, circle) is already in PublishDraftState, so the bundle only adds the
 * "feed_content_type" of the option taken.
 */
public final class FeedPublishRouter {

    private FeedPublishRouter() {
    }

    /** The picture-text feed editor. */
    public static void openFeedEditor(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MoodPublishActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** The long feed editor, for a new feed or the one in PublishDraftState.editingFeed. */
    public static void openLongFeedEditor(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, LongFeedPublishActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
