/*
 * Shows a web page in a dialog window, with an optional top bar that holds a title and a close
 * button, by hosting a WebFragment in the R.id.fwp_web container. Callers build it through a
 * newInstance factory, because onCreate reads url, bridge flag, title, size, gravity, animation
 * and background from the arguments Bundle and throws when there are none. The base class binds
 * the views in findViews, then initView adds the WebFragment, wires the page title and JS bridge
 * callbacks, and applies bar settings taken from the URL's query string. onConfigWindow sizes and
 * places the window from the values read in onCreate.
 */
package com.velreren.zt.live.room.liveroom.tab.h5;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.WebJsCallback;
import com.velreren.zt.live.room.utils.common.UiThreadHandler;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import org.json.JSONObject;

/**
 * Uses 0 for height to mean "not set", which onConfigWindow turns into two thirds of the screen
 * height.
 */
public class WebPopupFragment extends BaseDialogFragment {

    /**
     * Lets a caller take over the close button; when one is set, the popup no longer dismisses
     * itself on that click.
     */
    public interface CloseListener {
        void onClose(WebPopupFragment popup);
    }

    public interface DismissListener {
        void onDismiss();
    }

    private String url;
    private boolean enableJsBridge;
    private int width;
    private int height;
    private int gravity;
    private int windowAnimations;
    private CloseListener closeListener;
    private DismissListener dismissListener;
    private FrameLayout topContainer;//顶部栏父容器
    private ImageView closeButton;//关闭按钮
    private TextView titleView;//标题View
    private WebFragment webFragment;
    /**
     * Both this flag and a noHalfBar URL parameter must allow the top bar for it to show;
     * applyUrlParams combines them.
     */
    private boolean isHalfBar = true;//是否展示半屏H5顶部栏
    private String title = null;// title为null表示title取H5后获取

    @DrawableRes
    private int bgRes;

    /**
     * Binds the top bar views that initView and applyUrlParams use later, so it has to run before
     * them. A caller-supplied title is shown here; otherwise the bar waits for the page's own
     * title.
     */
    @Override
    protected void findViews(View view) {
        topContainer = view.findViewById(R.id.top_container);
        titleView = view.findViewById(R.id.fwp_topbar_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        closeButton = view.findViewById(R.id.fwp_topbar_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a close listener set, closing is left to that listener, and dismiss() is
                // not called here.
                if (closeListener != null) {
                    closeListener.onClose(WebPopupFragment.this);
                } else {
                    dismiss();
                }
            }
        });

        View contentView = findViewById(R.id.fwp_web);
        contentView.setBackgroundResource(bgRes);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.zt_fragment_web_popup;
    }

    /**
     * Returns this so calls can be chained. onCreate overwrites the value with the "height"
     * argument when one is present, so a value set before onCreate is kept only as the default.
     */
    public WebPopupFragment setHeight(int newHeight) {
        height = newHeight;

        return this;
    }

    public WebPopupFragment setHalfBar(boolean halfBar) {
        isHalfBar = halfBar;

        return this;
    }

    /**
     * The third argument passed to WebFragment is always false here. The page-title hook is added
     * only when no title was supplied, so a caller's title is never replaced by the page's title.
     */
    @Override
    protected void initView() {
        webFragment = WebFragment.newInstance(url, enableJsBridge, false);
        // R.id.fwp_web 为WebFragment在当前弹窗中替换的容器view的id
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fwp_web, webFragment);
        // Commits allowing state loss, so the transaction does not throw if it runs after the host
        // has saved its state.
        transaction.commitAllowingStateLoss();

        if (TextUtils.isEmpty(title)) {// 如果title为空，获取webFragment的标题
            webFragment.setTitleListener(new WebFragment.TitleListener() {
                @Override
                public void onTitleReceived(String title) {
                    // The parameter shadows the title field, so only the visible text changes; the
                    // field stays empty.
                    titleView.setText(title);
                }
            });
        }


        webFragment.registerListener(new WebJsCallback() {
            @Override
            public boolean onAction(int nativeCode, String callbackId,
                                  final WebView webView, final JSONObject jsonObject) {
                // Handles only bridge code 30001 and returns false for every other code, leaving
                // those to other handlers.
                if (nativeCode == 30001) {
                    final String title = jsonObject.optString("title");
                    final String des = jsonObject.optString("des");
                    // The bridge callback may arrive off the main thread, so the dialog and view
                    // work is posted to the UI thread.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null close button means the views were never bound, so nothing is
                            // done.
                            if (closeButton == null) {
                                return;
                            }

                            // Builds a script that calls the page's callback with the string "1";
                            // for callbackId "cb7" it is javascript:cb7("1");.
                            final String s = "javascript:" + callbackId + "(\"1\");";
                            // With no title, the callback runs and the popup closes at once. With
                            // a title, the user confirms first; Cancel only closes the alert, so
                            // the page's callback is never called.
                            if (TextUtils.isEmpty(title)) {
                                webFragment.loadUrl(s);
                                dismissAllowingStateLoss();
                            } else {
                                new AlertDialog.Builder(getSafeContext())
                                        .setCancelable(true)
                                        .setTitle(title)
                                        .setMessage(des)
                                        .setPositiveButton(getSafeContext().getResources().
                                                        getString(R.string.wplug_sure),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        webFragment.loadUrl(s);
                                                        dismissAllowingStateLoss();
                                                    }
                                                })
                                        .setNegativeButton(getSafeContext().getResources()
                                                        .getString(R.string.wplug_cancel),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                        .create().show();
                            }
                        }
                    });

                    return true;
                }

                return false;
            }

            @Override
            public void destroy() {

            }
        });

        applyUrlParams();

    }


    /**
     * Reads bar settings from the URL query. Colors are given without the '#', so bgColor=ff0000
     * becomes "#ff0000". Any parse exception is swallowed, and the colors not yet applied are
     * skipped; the visibility line after the catch still runs with whatever isHalfBar holds by
     * then.
     */
    private void applyUrlParams() {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String noHalfBar = uri.getQueryParameter("noHalfBar");
                // noHalfBar 非空且不为"0"时，不展示半屏H5界面头部
                isHalfBar = (TextUtils.isEmpty(noHalfBar) || TextUtils.equals(noHalfBar, "0"))
                        && isHalfBar;
                // noHalfBar=1 hides the bar; noHalfBar=0 or a missing value keeps the bar only if
                // isHalfBar was already true.
                if (isHalfBar) {
                    String bgColor = uri.getQueryParameter("bgColor");
                    String ctColor = uri.getQueryParameter("ctColor");
                    if (!TextUtils.isEmpty(bgColor)) {
                        bgColor = "#" + bgColor;
                        topContainer.setBackgroundColor(Color.parseColor(bgColor));
                    }
                    if (!TextUtils.isEmpty(ctColor)) {
                        ctColor = "#" + ctColor;
                        titleView.setTextColor(Color.parseColor(ctColor));
                        // ctColor tints both the title text and the close icon, so they keep the
                        // same color.
                        closeButton.setColorFilter(Color.parseColor(ctColor));
                    }
                }
            } catch (Exception e) {
                //parse异常处理
            }
        }
        //控制顶部栏显隐
        topContainer.setVisibility(isHalfBar ? View.VISIBLE : View.GONE);

    }


    /**
     * Applies the width, gravity and animation read in onCreate. With no explicit height, a 2400
     * px screen gives a 1600 px window.
     */
    @Override
    protected void onConfigWindow(WindowManager.LayoutParams lp) {
        lp.gravity = gravity;
        lp.width = width;

        if (height != 0) {
            lp.height = height;
        } else {
            // 高度设为屏幕高度的2/3
            lp.height = CutoutUtil.getScreenHeight(getContext()) * 2 / 3;
        }

        lp.windowAnimations = windowAnimations;
    }


    /**
     * Unless an argument overrides them, the defaults are full width, bottom gravity, the
     * input-method animation and the page background color.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("不支持的启动方式");
        }

        url = getArguments().getString("url");
        enableJsBridge = getArguments().getBoolean("enable_jsbridge", true);
        title = getArguments().getString("title", null);
        width = getArguments().getInt("width", WindowManager.LayoutParams.MATCH_PARENT);
        // Passes the current field as the default, so a height set earlier through setHeight is
        // kept when the Bundle has no "height" key.
        height = getArguments().getInt("height", height);
        gravity = getArguments().getInt("gravity", Gravity.BOTTOM);
        windowAnimations = getArguments().getInt("windowAnimations",
                android.R.style.Animation_InputMethod);
        bgRes = getArguments().getInt("bgRes", R.color.color_page_background);

        setStyle(STYLE_NO_TITLE, R.style.TransparentDialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
    }

    /**
     * Builds a popup with explicit size and placement; the JS bridge is always on, and the title
     * is null, so the page supplies it.
     */
    public static WebPopupFragment newInstance(String url, int width,
                                               int height, int gravity, int windowAnimations,
                                               @DrawableRes int bgRes) {
        WebPopupFragment fragment = new WebPopupFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("enable_jsbridge", true);
        args.putString("title", null);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("gravity", gravity);
        args.putInt("windowAnimations", windowAnimations);
        args.putInt("bgRes", bgRes);
        fragment.setArguments(args);

        return fragment;
    }

    public static WebPopupFragment newInstance(String url, boolean enableJsBridge) {
        return newInstance(url, enableJsBridge, null);
    }

    /**
     * Puts only url, bridge flag and title into the Bundle, so every window setting takes the
     * defaults in onCreate.
     */
    public static WebPopupFragment newInstance(String url, boolean enableJsBridge, String title) {
        WebPopupFragment fragment = new WebPopupFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("enable_jsbridge", enableJsBridge);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
