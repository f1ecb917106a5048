package com.iqiyi.acg.rn.views.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.rn.core.modules.costomviews.SelectedImagesChangedListener;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The React pages' photo grid ("HRNImageUploader"): the add cell opens the app's image picker for
 * the room left, a photo opens its preview, a delete mark removes it. The page's activity hands the
 * picker's answers back as EventSelectedImages; each change of the chosen photos (picked, removed,
 * moved) goes to the listener with the photos in the grid's order.
 */
public class NinePhotoView extends NinePhotoLayout implements NinePhotoLayout.Delegate {

    private final SelectedImagesChangedListener mListener;

    public NinePhotoView(Context context, SelectedImagesChangedListener listener) {
        super(context);
        mListener = listener;
        setDelegate(this);
    }

    @Override
    public void onClickNinePhotoItem(NinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        March.newRequest("ImagePickerComponent", activity, "action_preview_image")
                .extra("selected_image_position", position)
                .extra("extra_image_items", toImageItems(models))
                .extra("extra_from_items", true)
                .build().run();
    }

    @Override
    public void onClickDeleteNinePhotoItem(NinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        removeItem(position);
        notifySelectedChanged();
    }

    @Override
    public void onClickAddNinePhotoItem(NinePhotoLayout ninePhotoLayout, View view, int position, ArrayList<String> models) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        March.newRequest("ImagePickerComponent", activity, "action_append")
                .extra("maxSelection", MAX_ITEM_COUNT - models.size())
                .build().run();
    }

    @Override
    public void onNinePhotoItemChanged(NinePhotoLayout ninePhotoLayout, int fromPostion, int toPosition, ArrayList<String> models) {
        notifySelectedChanged();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectedImages(EventSelectedImages event) {
        super.onSelectedImages(event);
        notifySelectedChanged();
    }

    private void notifySelectedChanged() {
        if (mListener != null) {
            mListener.onSelectedChanged(this, toImageItems(getData()));
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof ReactContext) {
            return ((ReactContext) context).getCurrentActivity();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static ArrayList<ImageItem> toImageItems(ArrayList<String> paths) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.path = path;
            items.add(item);
        }
        return items;
    }
}
