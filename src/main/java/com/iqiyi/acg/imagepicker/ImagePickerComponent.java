/*
 * Routes March calls for the image picker. The four-argument onCall matches the action string and
 * then either opens a picker, preview, edit or media-choice activity with the caller's Bundle as
 * extras, or updates the ImagePickerManager selection. Some branches deliver a March result right
 * after the launch. The mood, preview and media-choice branches deliver no result here and pass
 * the caller id in the intent extras instead. Each matched action returns true, and an unknown
 * action delivers FAIL and returns false.
 */
package com.iqiyi.acg.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.imagepicker.mood.MoodImageEditActivity;
import com.iqiyi.acg.imagepicker.mood.MoodImageGridPickActivity;
import com.iqiyi.acg.imagepicker.mood.MoodImagePreviewPickActivity;
import com.iqiyi.acg.imagepicker.ui.AcgChoiceMediaActivity;
import com.iqiyi.acg.imagepicker.ui.ImageEditActivity;
import com.iqiyi.acg.imagepicker.ui.ImageGridActivity;
import com.iqiyi.acg.imagepicker.ui.ImagePreviewActivity;
import com.iqiyi.acg.imagepicker.ui.ImagePreviewDelActivity;
import com.iqiyi.acg.imagepicker.ui.MixImageGridActivity;
import com.iqiyi.acg.imagepicker.ui.TakePhotoActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

public class ImagePickerComponent implements ComponentHandler {
    static {
        RPageRegistry.registerRPage(ImagePreviewActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ImagePreviewDelActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ImageGridActivity.class.getSimpleName(), "mkfeed");
        RPageRegistry.registerRPage(ImageEditActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(TakePhotoActivity.class.getSimpleName(), "mkfeed");
        RPageRegistry.registerRPage(MixImageGridActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(AcgChoiceMediaActivity.class.getSimpleName(), RPageRegistry.defaultRPage);

        RPageRegistry.registerRPage(MoodImageEditActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(MoodImageGridPickActivity.class.getSimpleName(), "mkfeed");
        RPageRegistry.registerRPage(MoodImagePreviewPickActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
    }

    @Override
    public String getName() {
        return "ImagePickerComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // The one-argument form handles no request and always reports it as not handled.
        return false;
    }

    @Override
    public boolean onCall(MarchRequest mr, Context context, String action, Bundle params) {
        // Every startActivityForResult here uses request code 1006, so the calling activity's
        // onActivityResult sees the same code whichever screen was opened.
        if(TextUtils.equals(action, "action_append_MIX")) {
            Intent intent = new Intent(context, MixImageGridActivity.class);
            intent.putExtras(params);
            ((Activity)context).startActivityForResult(intent, 1006);
            // SUCCESS only confirms the launch, and it is delivered before the user has picked
            // anything.
            March.deliverResult(mr.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if(TextUtils.equals(action, "action_append")) {
            Intent intent = new Intent(context, ImageGridActivity.class);
            intent.putExtras(params);
            // These puts run after putExtras, so they overwrite the copied values and give missing
            // keys explicit defaults: camera mode 0, route page 0, maxSelection 0, multi mode true
            // and edit false. The append flag is forced to true whatever the caller sent.
            intent.putExtra("key_camera_mode", params.getInt("key_camera_mode", 0));
            intent.putExtra("key_route_page", params.getInt("key_route_page", 0));
            intent.putExtra("maxSelection", params.getInt("maxSelection"));
            intent.putExtra("extra_is_append_pic", true);
            intent.putExtra("extra_multi_mode", params.getBoolean("extra_multi_mode", true));
            intent.putExtra("extra_need_to_edit", params.getBoolean("extra_need_to_edit", false));
            // With SINGLE_TOP and CLEAR_TOP, an ImageGridActivity already in the task is kept, the
            // activities above it are finished, and that existing instance receives the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity)context).startActivityForResult(intent, 1006);
            March.deliverResult(mr.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_MOOD_PREVIEW_APPEND")) {
            Intent intent = new Intent(context, MoodImagePreviewPickActivity.class);
            // No result is delivered in this branch, and the caller id travels as "callerId". It
            // is put before putExtras, so a "callerId" key in params replaces it.
            intent.putExtra("callerId", mr.getCallerId());
            intent.putExtras(params);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } else if (TextUtils.equals(action, "action_mood_append")) {
            Intent intent = new Intent(context, MoodImageGridPickActivity.class);
            intent.putExtra("callerId", mr.getCallerId());
            intent.putExtras(params);
            intent.putExtra("key_route_page", params.getInt("key_route_page", 0));
            // setFlags replaces all flags, so the non-Activity path below uses addFlags to keep
            // SINGLE_TOP and CLEAR_TOP alongside NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1006);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } else if(TextUtils.equals(action, "action_edit_image")) {
            Intent intent = new Intent(context, ImageEditActivity.class);
            intent.putExtras(params);
            // Unlike the preview branches, this one adds no NEW_TASK flag for a non-Activity
            // context.
            context.startActivity(intent);
            March.deliverResult(mr.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if(TextUtils.equals(action, "action_preview_image")) {
            Intent intent = new Intent(context, ImagePreviewActivity.class);
            intent.putExtras(params);
            // This put comes after putExtras, so this caller id wins over any "callerId" in
            // params.
            intent.putExtra("callerId", mr.getCallerId());

            if (context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, 1006);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } else if(TextUtils.equals(action, "action_preview_image_mood")) {
            Intent intent = new Intent(context, MoodImageEditActivity.class);
            intent.putExtras(params);
            intent.putExtra("callerId", mr.getCallerId());
            context.startActivity(intent);
            return true;
        } else if (TextUtils.equals(action, "ACTION_MODIFY_IMAGE_ITEM")) {
            // Any failure, such as a missing or mistyped item or an error in the manager, is
            // logged, and FAIL is delivered instead of SUCCESS.
            boolean modified = false;
            try {
                // A missing key gives a null image, which is still passed to the manager but ends
                // in FAIL. getBoolean defaults to false, so without EXTRA_IMAGE_ADD the call is
                // made with addToList false.
                ImageItem image = (ImageItem) params.getSerializable("extra_image_item");
                boolean addToList = params.getBoolean("EXTRA_IMAGE_ADD");
                ImagePickerManager.getInstance().modifySelectedImage(image, addToList);
                modified = image != null;
            } catch (Throwable t) {
                t.printStackTrace();
            }
            March.deliverResult(mr.getCallerId(), new MarchResult(null,
                    modified ? MarchResult.ResultType.SUCCESS : MarchResult.ResultType.FAIL));
            return true;
        } else if (TextUtils.equals(action, "ACTION_CHOICE_MEDIA")) {
            // The bundle is created when it is absent so the caller id can always be stored. It
            // goes in as the long "caller_id", a different key from the "callerId" used above, and
            // no result is delivered here.
            if (null == params) {
                params = new Bundle();
            }

            params.putLong("caller_id", mr.getCallerId());
            Intent intent = new Intent(context, AcgChoiceMediaActivity.class);
            intent.putExtras(params);
            context.startActivity(intent);
            return true;
        } else {
            // Unmatched actions still deliver FAIL to the caller before returning false.
            March.deliverResult(mr.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return false;
        }
    }
}
