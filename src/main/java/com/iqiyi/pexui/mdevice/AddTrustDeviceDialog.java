/*
 * Bottom-sheet dialog that lets the user choose trusted devices from an OnlineDeviceInfoNew passed
 * in the arguments under "info". The "init" flag picks which of two requests is sent. It hosts
 * AddTrustDeviceAdapterNew, seeds selectedDevices from the adapter's initial selection, and then
 * mirrors every change it hears as the adapter's listener, keeping the add button enabled only
 * while something is selected. Pressing add shows the activity's loading bar and sends the
 * selection through MdeviceApiNew with the callback given to setCallback. Dragging the sheet down
 * moves it and lightens the dim; on release it either springs back or slides out and dismisses.
 */
package com.iqiyi.pexui.mdevice;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

public class AddTrustDeviceDialog extends DialogFragment implements View.OnClickListener,
        AddTrustDeviceAdapterNew.SelectListener {
    private TextView addButton;
    private PBActivity activity;
    private OnlineDeviceInfoNew deviceInfo;
    private List<OnlineDeviceInfoNew.Device> selectedDevices;
    /**
     * True sends initTrustDevice; false sends addTrustDevice with both ids and types.
     */
    private boolean initMode;
    private ICallback<JSONObject> callback;
    private View rootView;
    /**
     * Raw screen Y of the latest touch. It pairs with lastTouchY to give per-move deltas.
     */
    private float touchY;
    private float lastTouchY;
    private Window window;
    /**
     * Distance in pixels that settleDrag compares the drag offset against.
     */
    private final int dragThreshold = StringUtils2.dip2px(getContext(), 230f);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PBActivity; any other context makes the cast throw
        // ClassCastException.
        activity = (PBActivity) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(activity, R.style.psdk_add_trust_dialog);
        final View rootView = View.inflate(activity, R.layout.psdk_add_trust_device_dialog, null);
        dialog.setContentView(rootView);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are read before initView, because initView uses deviceInfo.trustLimit.
            deviceInfo = bundle.getParcelable("info");
            initMode = bundle.getBoolean("init");
            Logger.log("AddTrustDeviceDialog", "init:" + initMode);
        }
        initView(rootView);

        if (dialog.getWindow() != null) {
            window = dialog.getWindow();
            final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The sheet is pinned to the bottom, full width and 520dp tall in pixels.
            layoutParams.height = StringUtils2.dp2px(520f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 0.5 equals what setDragOffset gives at offset 0, so dragging starts from the same
            // dim.
            setDimAmount(0.5f);
        }
        return dialog;
    }

    private void initView(final View root) {
        rootView = root;
        root.findViewById(R.id.iv_close).setOnClickListener(this);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        addButton = root.findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);
        setupDragListener();
        final TextView hintView = root.findViewById(R.id.tv_hint);
        // The trust limit is wrapped in a green font tag, inserted into the string and parsed as
        // HTML.
        hintView.setText(Html.fromHtml(getString(R.string.psdk_add_verify_device_tips,
                "<font color='#00cc36'>" + deviceInfo.trustLimit + "</font>")));
        final RecyclerView recyclerView = root.findViewById(R.id.rcv_add_trust);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        AddTrustDeviceAdapterNew adapter = new AddTrustDeviceAdapterNew(activity, deviceInfo);
        // Read before the listener is attached, so the preselected devices reach the dialog here
        // and not through onSelectChanged.
        selectedDevices = adapter.getInitSelectedDevice();
        adapter.setSelectListener(this);
        recyclerView.setAdapter(adapter);
        updateAddButton(selectedDevices.size() > 0);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_close || id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_add) {
            // The loading bar is shown before either request starts.
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            if (initMode) {
                requestInitTrustDevice();
            } else {
                submitTrustDevices();
            }
        }
    }

    @Override
    public void onSelectChanged(boolean select, OnlineDeviceInfoNew.Device device) {
        if (selectedDevices == null) {
            selectedDevices = new ArrayList<>();
        }
        // The contains check stops a device being added twice. Deselect removes the first equal
        // entry.
        if (select && !selectedDevices.contains(device)) {
            selectedDevices.add(device);
        }
        if (!select) {
            selectedDevices.remove(device);
        }
        updateAddButton(selectedDevices.size() > 0);
    }

    private void requestInitTrustDevice() {
        // The init request sends only the comma-separated ids.
        MdeviceApiNew.initTrustDevice(buildDeviceParams(true), callback);
    }

    private void submitTrustDevices() {
        MdeviceApiNew.addTrustDevice(buildDeviceParams(true), buildDeviceParams(false), callback);
    }

    // comma-separated ids or types of the selected devices
    private String buildDeviceParams(boolean isConnectId) {
        // A null or empty selection yields "". Example: ids "a" and "b" give "a,b", and types 1
        // and 2 give "1,2".
        if (selectedDevices == null || selectedDevices.size() == 0) {
            return "";
        }
        StringBuilder builder;
        if (isConnectId){
            builder = new StringBuilder(selectedDevices.get(0).deviceId);
        } else {
            builder = new StringBuilder(String.valueOf(selectedDevices.get(0).deviceType));
        }

        for (int i = 1; i < selectedDevices.size(); i++) {
            if (isConnectId) {
                builder.append(",").append(selectedDevices.get(i).deviceId);
            } else {
                builder.append(",").append(selectedDevices.get(i).deviceType);
            }
        }
        return builder.toString();
    }

    private void updateAddButton(boolean isEnable) {
        if (addButton != null) {
            addButton.setEnabled(isEnable);
        }
        // Enabled and disabled text colours come from the current theme config as strings and are
        // parsed on each call.
        final ThemeConfig theme = ThemeManager.getInstance().getConfig();
        String color = theme.enableTextColor;
        String disableColor = theme.disableTextColor;
        addButton.setTextColor(StringUtils2.parseColor(isEnable ? color : disableColor));
    }

    private void setupDragListener() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchY = event.getRawY();
                        lastTouchY = touchY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchY = event.getRawY();
                        // The 1.2 factor makes the sheet move slightly more than the finger. A
                        // 10px move shifts it 12px.
                        float deltaY = (touchY - lastTouchY) * 1.2F;
                        setDragOffset(getDragOffset() + deltaY);
                        lastTouchY = touchY;
                        break;
                    case MotionEvent.ACTION_UP:
                        settleDrag();
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the move and up events of the gesture coming to this
                // view.
                return true;
            }
        });
    }

    /**
     * The offset is clamped, then the dim is scaled by the share of height still visible. Example:
     * height 1000 and offset 250 give alpha 0.75 and a dim of 0.375; fully down gives a dim of 0.
     */
    private void setDragOffset(float offset) {
        final float limit = clampDragOffset(offset);
        if (rootView != null) {
            rootView.setTranslationY(limit);
            float alpha = 1 - limit / getDialogHeight();
            setDimAmount(alpha * 0.5f);
        }
    }

    private float getDragOffset() {
        return rootView != null ? rootView.getTranslationY() : 0;
    }

    // dismiss when dragged past the threshold, otherwise snap back
    public void settleDrag() {
        final float offset = getDragOffset();
        // The offset is already clamped to non-negative, so this is a downward distance of at
        // least 230dp in pixels.
        final boolean shouldDismiss = Math.abs(offset) >= dragThreshold;
        final float settleOffset = shouldDismiss ? getDialogHeight() : 0;
        // Animates from the current offset to 0 or to the full height over 250ms. Each frame goes
        // through setDragOffset, so the dim follows the sheet.
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(getDragOffset(), settleOffset);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setDragOffset(value);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissing only when the animation ends lets the slide-out play out first.
                if (shouldDismiss) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private float getDialogHeight() {
        // The measured view height, which is 0 before layout.
        return rootView.getHeight();
    }

    /**
     * Keeps the offset within [0, height], so upward drags cannot lift the sheet above its resting
     * position.
     */
    private float clampDragOffset(float offset) {
        float height = getDialogHeight();
        if (offset > height) {
            offset = height;
        } else if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    private void setDimAmount(float amount) {
        // Uses the window stored in onCreateDialog when the dialog has one.
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = amount;
        window.setAttributes(lp);
    }

    public void setCallback(ICallback<JSONObject> callback) {
        // Passed unchanged to whichever MdeviceApiNew request the add button sends.
        this.callback = callback;
    }
}
