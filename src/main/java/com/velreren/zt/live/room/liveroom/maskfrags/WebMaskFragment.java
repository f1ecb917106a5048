/*
 * Shows a web page as a mask over the live room, built on WebFragment. createWithUrl packs the
 * URL, bridge flag and background color into the arguments. onCreateView wraps the parent's web
 * view in a frame painted with that color. onViewCreated wires the back button and registers a
 * bridge callback for two page actions: one closes the activity, and the other starts playback and
 * hides this mask. showIn, removeFrom and findInstance share one fixed tag.
 */
package com.velreren.zt.live.room.liveroom.maskfrags;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.TabCallback;
import com.velreren.zt.live.room.liveroom.tab.h5.WebFragment;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.WebJsCallback;

import org.json.JSONObject;

public class WebMaskFragment extends WebFragment implements TabCallback {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.zt_fragment_webview, container, false);
        // Arguments must come from createWithUrl. A missing background defaults to transparent.
        frameLayout.setBackgroundColor(getArguments().getInt("webview_background", Color.TRANSPARENT));
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view goes in at index 0, so it is drawn beneath the layout's own children,
        // such as the back button.
        frameLayout.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    /**
     * Runs activity calls on the main looper, whatever thread calls onAction.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 注册处理页面关闭和开始播放的 JS 回调
    private void sendOrientation() {
        // Handled actions return true, and any other action returns false.
        addToBridge(new WebJsCallback() {
            @Override
            public boolean onAction(int action, String msg, WebView web, JSONObject request) {
                // Action 30001 finishes the hosting activity when the context is an Activity.
                if (action == 30001) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        }
                    });
                    return true;
                } else if (action == 30002) {
                    // Action 30002 acts only when hosted in SimpleLiveRoomActivity. It checks the
                    // network and starts playback, then hides the web mask.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() instanceof SimpleLiveRoomActivity) {
                                ((SimpleLiveRoomActivity) getContext()).checkNetworkAndPlay();
                                ((SimpleLiveRoomActivity) getContext()).hideWebMask();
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
    }

    private static final String TAG = "WEB_MASK_FRAGMENT";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back button sits in the layout inflated in onCreateView, which is the view passed
        // here. It finishes the hosting activity.
        View backView = view.findViewById(R.id.zt_awf_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        // Registered after super.onViewCreated, so the parent's setup has already run.
        sendOrientation();
    }

    public static WebMaskFragment findInstance(FragmentManager fm) {
        Fragment frag = fm.findFragmentByTag(TAG);
        if (frag instanceof WebMaskFragment) {
            return (WebMaskFragment) frag;
        }
        return null;
    }

    /**
     * Turns off the error page and progress bar. Only webview_background is read in this class.
     */
    public static WebMaskFragment createWithUrl(String url, boolean enableJsBridge, int background) {
        WebMaskFragment fragment = new WebMaskFragment();
        Bundle arg = new Bundle();
        arg.putString("url", url);
        arg.putBoolean("enable_jsbridge", enableJsBridge);
        arg.putBoolean("err_page2", false);
        arg.putBoolean("progress_visible", false);
        arg.putInt("webview_background", background);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Adds synchronously under the tag, and works even after the state is saved.
     */
    public void showIn(FragmentManager fm, int container) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(container, this, TAG);
        ft.commitNowAllowingStateLoss();
    }

    /**
     * Removes whatever fragment holds the tag, if any.
     */
    public void removeFrom(FragmentManager fm) {
        Fragment frag = fm.findFragmentByTag(TAG);
        if (frag != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(frag);
            ft.commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isMask() {
        return true;
    }
}
