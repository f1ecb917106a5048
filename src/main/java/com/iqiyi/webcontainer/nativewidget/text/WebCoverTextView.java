/*
 * A native Android widget that a web page configures as a clickable row: an optional left icon, a
 * text label and an optional right icon, laid out horizontally and centered vertically. The page
 * sends a JSON config to updateConfigFromWeb, which styles the background, text, icons and padding
 * and installs the click listener. updateViewListener stores the PluginCall through which clicks
 * are reported; until it is set, a click still opens any action URI but sends nothing back. The
 * NativeWidget lifecycle, size and configuration callbacks do nothing here.
 */
package com.iqiyi.webcontainer.nativewidget.text;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Browser;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.webcontainer.nativewidget.NativeWidget;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.PluginCall;
import org.velreren.basecore.utils.StringUtils;

import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;

import com.velreren.baselib.utils.ui.DensityUtils;

@SuppressLint("ViewConstructor")
public class WebCoverTextView extends LinearLayout implements NativeWidget {

    /**
     * Supplied by the creator and returned unchanged by getWidgetIndex.
     */
    private final int widgetIndex;
    private final QiyiDraweeView mLeftIcon;
    private final QiyiDraweeView mRightIcon;
    private final TextView mTextView;
    /**
     * Null until updateViewListener is called; each click then resolves this call.
     */
    private PluginCall mCall;

    /**
     * Children are added as left icon, text, right icon, which fixes their display order. Both
     * icons start GONE, so only the text takes space until a config names an icon.
     */
    public WebCoverTextView(Context context, int widgetIndex) {
        super(context);
        this.widgetIndex = widgetIndex;
        setOrientation(LinearLayout.HORIZONTAL);
        setVerticalGravity(Gravity.CENTER_VERTICAL);
        mLeftIcon = new QiyiDraweeView(context);
        mRightIcon = new QiyiDraweeView(context);
        mTextView = new TextView(context);
        addView(mLeftIcon, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ));
        addView(mTextView,new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ));
        addView(mRightIcon, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ));
        mLeftIcon.setVisibility(GONE);
        mRightIcon.setVisibility(GONE);
    }

    @Override
    public int getWidgetIndex() {
        return widgetIndex;
    }

    @Override
    public View getNativeView() {
        return this;
    }

    @Override
    public String getViewId() {
        // Every instance returns the same id, so only widgetIndex tells instances apart.
        return "web_native_cover_view";
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void changeSize(int width, int height) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void updateConfigFromWeb(JSONObject config) {
        // optInt and optString return 0 and an empty string for missing keys, so absent sizes and
        // paddings become 0 and absent strings become empty.
        int radius = config.optInt("radius");
        String background = config.optString("background");
        String textColor = config.optString("text-color");
        int textSize = config.optInt("text-size");
        String text = config.optString("text");
        String action = config.optString("action");
        String leftIcon = config.optString("left-icon");
        int leftIconWidth = config.optInt("left-icon-width");
        int leftIconHeight = config.optInt("left-icon-height");
        String rightIcon = config.optString("right-icon");
        int rightIconWidth = config.optInt("right-icon-width");
        int rightIconHeight = config.optInt("right-icon-height");
        int paddingLeft = config.optInt("padding-left");
        int paddingTop = config.optInt("padding-top");
        int paddingRight = config.optInt("padding-right");
        int paddingBottom = config.optInt("padding-bottom");
        int textPaddingLeft = config.optInt("text-padding-left");
        int textPaddingTop = config.optInt("text-padding-top");
        int textPaddingRight = config.optInt("text-padding-right");
        int textPaddingBottom = config.optInt("text-padding-bottom");
        // A positive radius builds a rounded drawable, falling back to white when the background
        // is missing or unparsable; for example, radius 8 gives a corner radius of dipToPx(8)
        // pixels.
        if(radius > 0 ) {
            int bgColor = Color.WHITE;
            if(StringUtils.isNotEmpty(background)){
               try {
                   bgColor= Color.parseColor(background);
               } catch (IllegalArgumentException ignored) {
               }
            }
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(bgColor);
            shape.setCornerRadius(DensityUtils.dipToPx(radius));
            setBackground(shape);
        }else {
            if(StringUtils.isNotEmpty(background)){
                try {
                    int bgColor= Color.parseColor(background);
                    setBackgroundColor(bgColor);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        if(StringUtils.isNotEmpty(textColor)){
            try {
                mTextView.setTextColor(Color.parseColor(textColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // The size is applied in dp, not sp; 0 or a missing key keeps the current size.
        if(textSize>0){
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        // The text is always set, so a config without "text" clears the label.
        mTextView.setText(text);
        // A later config without an icon leaves an icon shown earlier visible.
        if(StringUtils.isNotEmpty(leftIcon)){
            mLeftIcon.setImageURI(leftIcon);
            // Both dimensions must be positive; otherwise the icon keeps its current layout size,
            // WRAP_CONTENT at first.
            if(leftIconWidth>0 && leftIconHeight >0){
                mLeftIcon.getLayoutParams().width = DensityUtils.dipToPx(leftIconWidth);
                mLeftIcon.getLayoutParams().height = DensityUtils.dipToPx(leftIconHeight);
            }
            mLeftIcon.setVisibility(VISIBLE);
        }
        if(StringUtils.isNotEmpty(rightIcon)){
            mRightIcon.setImageURI(rightIcon);
            if(rightIconWidth>0 && rightIconHeight >0){
                mRightIcon.getLayoutParams().width = DensityUtils.dipToPx(rightIconWidth);
                mRightIcon.getLayoutParams().height = DensityUtils.dipToPx(rightIconHeight);
            }
            mRightIcon.setVisibility(VISIBLE);
        }
        // Padding is applied on every config, so missing padding keys reset it to 0.
        setPadding(DensityUtils.dipToPx(paddingLeft), DensityUtils.dipToPx(paddingTop), DensityUtils.dipToPx(paddingRight), DensityUtils.dipToPx(paddingBottom));
        mTextView.setPadding(DensityUtils.dipToPx(textPaddingLeft), DensityUtils.dipToPx(textPaddingTop), DensityUtils.dipToPx(textPaddingRight), DensityUtils.dipToPx(textPaddingBottom));
        // Each config replaces the click listener, so only the latest action is used.
        if(StringUtils.isNotEmpty(action)){
            Uri uri = Uri.parse(action);
            // Opening the link comes before notifying the web side. If no app handles the URI,
            // the link is not opened but onClick is still sent.
            setOnClickListener(v -> {
                Intent it;
                it = new Intent(Intent.ACTION_VIEW, uri);
                it.addCategory(Intent.CATEGORY_BROWSABLE);
                // Tags the intent with this app's package name, as the Browser extra expects.
                it.putExtra(Browser.EXTRA_APPLICATION_ID, getContext().getPackageName());
                try {
                    getContext().startActivity(it);
                } catch (ActivityNotFoundException ignored) {
                }
                dispathOnclickEvent();
            });
        }else {
            setOnClickListener(v -> dispathOnclickEvent());
        }
    }

    /**
     * Sends {"method": "onClick"} to the web side, or does nothing if no call is stored.
     */
    private void dispathOnclickEvent() {
        if(mCall!=null){
            JSObject data = new JSObject();
            data.put("method", "onClick");
            mCall.resolve(data);
        }
    }

    /**
     * Replaces any call stored earlier; later clicks resolve only this one.
     */
    public void updateViewListener(PluginCall call) {
        mCall = call;
    }
}
