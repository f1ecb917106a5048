/*
 * A React Native view manager that exposes NinePhotoView to JavaScript under the name
 * "HRNImageUploader". Each view it creates gets this manager as its selection listener. When the
 * selection changes, onSelectedChanged turns the selected items into an "images" array of file
 * URIs and sends it as the direct event "onSelectedChanged". The "uploadedImages" prop works the
 * other way: it passes a list of URI strings into the view through setData.
 */
package com.iqiyi.acg.rn.core.modules.costomviews;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.iqiyi.acg.rn.views.imagepicker.NinePhotoView;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.Map;

public class HRNImagePicker extends SimpleViewManager<NinePhotoView> implements SelectedImagesChangedListener{
    public static final String REACT_CLASS = "HRNImageUploader";

    private static final String EVENT_NAME_ON_SELECTED_CHANGED = "onSelectedChanged";

    /**
     * Reassigned on every createViewInstance call, so events from every view are sent through the
     * latest view's context. It stays null until the first view is created.
     */
    private ThemedReactContext mContext;

    @Override
    public @Nullable Map getExportedCustomDirectEventTypeConstants() {
        // The registration name equals the event name, so JavaScript receives the event through an
        // onSelectedChanged prop on the component.
        return MapBuilder.of(EVENT_NAME_ON_SELECTED_CHANGED, MapBuilder.of("registrationName", EVENT_NAME_ON_SELECTED_CHANGED));
    }

    @Override
    protected NinePhotoView createViewInstance(ThemedReactContext reactContext) {
        mContext = reactContext;
        // Passing this manager as the listener is what routes the view's selection changes to
        // onSelectedChanged below.
        return new NinePhotoView(reactContext,this);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void onSelectedChanged(View view, ArrayList<ImageItem> selectedImages) {
        WritableMap event = Arguments.createMap();
        WritableArray writableArray = new WritableNativeArray();
        for(ImageItem item: selectedImages) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("uri", "file://" + item.path);
            writableMap.putString("identifier", "");
            writableArray.pushMap(writableMap);
        }
        event.putArray("images", writableArray);
        // The event is keyed by the view's id, so React Native delivers it to the matching
        // component instance.
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                view.getId(), EVENT_NAME_ON_SELECTED_CHANGED, event);
    }

    @ReactProp(name = "uploadedImages")
    public void setUploadSuccessImages(NinePhotoView ninePhotoView, ReadableMap uploadedImages) {
        ArrayList<String> urls = new ArrayList<>();

        // Expects a map whose "images" array holds maps with a "uri" string. The URIs keep their
        // array order when handed to setData.
        ReadableArray images = uploadedImages.getArray("images");
        for (int i = 0; i < images.size(); i++) {
            ReadableMap imageItem = images.getMap(i);
            urls.add(imageItem.getString("uri"));
        }

        ninePhotoView.setData(urls);
    }
}
