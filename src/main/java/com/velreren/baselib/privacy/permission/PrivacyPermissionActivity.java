/*
 * Hosts one permission request flow for a scene. onCreate loads every setting from the launching
 * intent through onNewIntent, checks them in isDataValid, and either finishes at once or posts a
 * PermissionCheckTask to the content view. The task, its dialog listeners and
 * onRequestPermissionsResult all end the flow the same way, calling setResultData and then finish.
 * onDestroy dismisses any top popup and broadcasts the stored grant list and message within the
 * package, which PrivacyPermissionListenerManager turns into listener callbacks; if setResultData
 * was never called, the broadcast carries a null list and the message "unkown".
 */
package com.velreren.baselib.privacy.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyPermissionActivity extends Activity {
    /**
     * Passed to PermissionSceneUtils.requestPermissions; onRequestPermissionsResult ignores
     * results carrying any other code.
     */
    private static final int REQUEST_CODE = 1111;
    /**
     * Intent extra keys read in onNewIntent; the two biz keys double as the map keys in
     * getBizParams.
     */
    public static final String KEY_SCENE_DIALOG_TITLE = "scene_dialog_title";
    public static final String KEY_SCENE_DIALOG_CONTENT = "scene_dialog_content";
    public static final String KEY_SYSTEM_DIALOG_TITLE = "system_dialog_title";
    public static final String KEY_SYSTEM_DIALOG_CONTENT = "system_dialog_content";
    public static final String KEY_SYSTEM_DIALOG_TIME_LIMIT_TITLE = "system_dialog_time_limit_title";
    public static final String KEY_SYSTEM_DIALOG_TIME_LIMIT_CONTENT = "system_dialog_time_limit_content";
    public static final String KEY_ALLOW_TIME_LIMIT_GUIDE = "allow_time_limit_guide";
    public static final String KEY_SCENE_TYPE = "scene_type";
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_BIZ_PARAMS_BIZ_NAME = "biz_name";
    public static final String KEY_BIZ_PARAMS_MODULE_NAME = "module_name";
    public static final String KEY_SYSTEM_DIALOG_STYLE = "style";
    /**
     * Top popup shown over the system dialog in style 1; null when none is showing or its creation
     * failed.
     */
    private PopupWindow mPermissionPopWindow;

    /**
     * Returns null without showing anything when the anchor is missing, either text is empty, or
     * inflating or showing throws. The width is the screen width minus 40dp, e.g. a 1080px-wide
     * screen where dp2px(40) returns 120 gives a 960px popup. The window is also stored as a tag
     * on the anchor under privacy_top_permission_popupwindow.
     */
    private PopupWindow createPermissionPopupWindow(View anchor, String title, String message) {
        if (anchor == null) {
            return null;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)) {
            return null;
        }
        PopupWindow window;
        try {
            View view = View.inflate(anchor.getContext(), R.layout.privacy_permission_tip_layout, null);
            TextView titleTv = view.findViewById(R.id.title);
            TextView msgTv = view.findViewById(R.id.content);
            titleTv.setText(title);
            msgTv.setText(message);
            window = new PopupWindow(view, ScreenUtils.getScreenWidth(anchor.getContext()) - ScreenUtils.dp2px(40.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the top of the anchor's window with no offset.
            window.showAtLocation(anchor, Gravity.TOP, 0, 0);
            window.setOutsideTouchable(true);
            anchor.setTag(R.id.privacy_top_permission_popupwindow, window);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
        return window;
    }

    /**
     * Issues the system request with REQUEST_CODE, so the answer returns through
     * onRequestPermissionsResult. A result of 203 ends the activity at once without recording a
     * result here; 201 in style 1 adds the explanatory popup over the system dialog; any other
     * value leaves the activity waiting with the popup field unchanged.
     */
    final void directRequest(View view, Map<String, String> bizParams) {
        final int result = PermissionSceneUtils.requestPermissions(mSceneType, bizParams, PrivacyPermissionActivity.this, mPermissions, REQUEST_CODE);
        if (result == 203) {
            finish();
        } else if (result == 201) {
            if (mSystemDialogStyle == 1) {
                mPermissionPopWindow = createPermissionPopupWindow(view, mSystemDialogTitle, mSystemDialogContent);
            } else {
                mPermissionPopWindow = null;
            }
        }
    }

    /**
     * Exceptions from dismiss are only logged, so onDestroy and the result callback carry on past
     * this call.
     */
    private void dismissPopupWindowIfNeed() {
        try {
            if (mPermissionPopWindow != null) {
                mPermissionPopWindow.dismiss();
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    //场景告知的标题
    private String mSceneDialogTitle;
    //场景告知的内容
    private String mSceneDialogContent;
    //权限申请的标题
    String mSystemDialogTitle;
    //权限申请的内容
    String mSystemDialogContent;
    //权限申请-时间限制后的标题
    String mSystemDialogTimeLimitTitle;
    //权限申请-时间限制后的内容
    String mSystemDialogTimeLimitContent;
    //允许设置跳转系统页
    boolean mAllowTimeLimitGuide;
    //当前的业务模块名称
    private String mBizName;
    //当前的子模块名称
    private String mModuleName;
    //当前的场景type
    String mSceneType;
    //申请的权限
    String[] mPermissions;
    //系统权限弹窗样式，默认悬浮
    int mSystemDialogStyle;
    //权限申请结果
    private List<String> mGrantPermissions;
    /**
     * Message broadcast when the flow finishes without setResultData, e.g. after invalid intent
     * data makes onCreate finish immediately.
     */
    private String mGrantMessage = "unkown";

    /**
     * Posting to the content view defers the check until the view is attached, so the style 1
     * popup can be anchored on it.
     */
    private void doWork() {
        View view = findViewById(android.R.id.content);
        view.post(new PermissionCheckTask(this, view));
    }

    /**
     * Returns a new map on each call; its values are null when the intent omitted the biz or
     * module name.
     */
    final Map<String, String> getBizParams() {
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put(KEY_BIZ_PARAMS_BIZ_NAME, mBizName);
        bizParams.put(KEY_BIZ_PARAMS_MODULE_NAME, mModuleName);
        return bizParams;
    }

    /**
     * All six dialog texts and the scene type must be non-empty and at least one permission given;
     * Helper.checkMultiParamsInner must also accept the set, and only styles 1 and 2 pass.
     */
    private boolean isDataValid() {
        if (TextUtils.isEmpty(mSceneDialogTitle)
                || TextUtils.isEmpty(mSceneDialogContent)
                || TextUtils.isEmpty(mSystemDialogTitle)
                || TextUtils.isEmpty(mSystemDialogContent)
                || TextUtils.isEmpty(mSystemDialogTimeLimitTitle)
                || TextUtils.isEmpty(mSystemDialogTimeLimitContent)
                || TextUtils.isEmpty(mSceneType)) {
            return false;
        }
        if (mPermissions == null || mPermissions.length <= 0) {
            return false;
        }
        //参数校验
        if (!Helper.checkMultiParamsInner(mSceneType, mBizName, mModuleName, mPermissions)) {
            return false;
        }
        //弹窗样式校验
        if (mSystemDialogStyle != 2 && mSystemDialogStyle != 1) {
            return false;
        }
        return true;
    }

    /**
     * Shows the scene notice for the first permission only; accepting reports a copy of the whole
     * list as granted, declining reports null, and either way the activity finishes.
     */
    final void requestScenePermission(final List<String> permissions) {
        PermissionSceneUtils.showSceneDialog(mSceneType, getBizParams(), this, permissions.get(0), mSceneDialogTitle,
                mSceneDialogContent, new PermissionSceneUtils.SceneResultCallback() {
                    @Override
                    public void onResult(boolean accept, String msg) {
                        if (accept) {
                            setResultData(new ArrayList<>(permissions), "onScenePermissionResult true, " + msg);
                        } else {
                            setResultData(null, "onScenePermissionResult false, " + msg);
                        }
                        finish();
                    }
                });
    }

    /**
     * Stores the outcome that onDestroy broadcasts; a later call overwrites an earlier one.
     */
    final void setResultData(List<String> permissions, String message) {
        this.mGrantPermissions = permissions;
        this.mGrantMessage = message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_scene_permission);
        // Reuses onNewIntent so the first intent and any later one fill the same fields.
        onNewIntent(getIntent());
        if (!isDataValid()) {
            finish();
        } else {
            doWork();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPopupWindowIfNeed();
        Intent intent = new Intent(PrivacyPermissionListenerManager.ACTION_PRIVACY_PERMISSION_RECEIVER);
        // A copy of the list goes out as an ArrayList extra; a null list is sent as null.
        intent.putStringArrayListExtra(PrivacyPermissionListenerManager.KEY_GRANTED_PERMISSIONS, mGrantPermissions != null ? new ArrayList<>(mGrantPermissions) : null);
        intent.putExtra(PrivacyPermissionListenerManager.KEY_MESSAGE, mGrantMessage);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            mSceneDialogTitle = intent.getStringExtra(KEY_SCENE_DIALOG_TITLE);
            mSceneDialogContent = intent.getStringExtra(KEY_SCENE_DIALOG_CONTENT);
            mSystemDialogTitle = intent.getStringExtra(KEY_SYSTEM_DIALOG_TITLE);
            mSystemDialogContent = intent.getStringExtra(KEY_SYSTEM_DIALOG_CONTENT);
            mSystemDialogTimeLimitTitle = intent.getStringExtra(KEY_SYSTEM_DIALOG_TIME_LIMIT_TITLE);
            mSystemDialogTimeLimitContent = intent.getStringExtra(KEY_SYSTEM_DIALOG_TIME_LIMIT_CONTENT);
            // Missing extras default to allowing the time-limit guide and to style 1.
            mAllowTimeLimitGuide = intent.getBooleanExtra(KEY_ALLOW_TIME_LIMIT_GUIDE, true);
            mSceneType = intent.getStringExtra(KEY_SCENE_TYPE);
            mPermissions = intent.getStringArrayExtra(KEY_PERMISSIONS);
            mBizName = intent.getStringExtra(KEY_BIZ_PARAMS_BIZ_NAME);
            mModuleName = intent.getStringExtra(KEY_BIZ_PARAMS_MODULE_NAME);
            mSystemDialogStyle = intent.getIntExtra(KEY_SYSTEM_DIALOG_STYLE, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handled only for REQUEST_CODE, and only when both arrays are non-empty and
        // the same length.
        if (requestCode == REQUEST_CODE) {
            dismissPopupWindowIfNeed();
            if (permissions != null && grantResults != null && permissions.length > 0
                    && permissions.length == grantResults.length) {
                List<String> grantedPermissions = new ArrayList<>();
                // One timestamp is shared by all denials recorded from this result.
                long currentTime = System.currentTimeMillis();
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i]);
                    } else {
                        PermissionManager.getInstance().recordDenied(this, permissions[i], currentTime);
                    }
                }
                if (grantedPermissions.size() > 0) {
                    // Either location permission marks the scene's location state in the
                    // qy_private_policy preferences, e.g. scene type "map" writes key
                    // scene_type_state_LOCATION@map with value "true".
                    if (grantedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                            || grantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        //定位权限获取之后，将状态保存到sp中
                        String geoType = "LOCATION@" + mSceneType;
                        String lastUpdateKey = "scene_type_state_" + geoType;
                        SharedPreferencesFactory.set(PrivacyPermissionActivity.this, lastUpdateKey, "true", "qy_private_policy", true);
                    }
                    // As in PermissionCheckTask, only the first granted permission is checked
                    // against the scene grant; the scene dialog runs for the newly granted
                    // permissions only when that scene is not yet granted and the dialog feature
                    // is enabled.
                    if (Helper.isSceneGrantInner(this, grantedPermissions.get(0), mSceneType)
                            || !PermissionSceneUtils.isSceneDialogEnabled(this)) {
                        setResultData(new ArrayList<>(grantedPermissions), "onRequestPermissionsResult true");
                        finish();
                    } else {
                        requestScenePermission(grantedPermissions);
                    }
                } else {
                    // Every permission was denied, so the outcome is a null list and the activity
                    // finishes.
                    setResultData(null, "onRequestPermissionsResult false");
                    finish();
                }
            }
        }
    }

}
