/*
 * Runs one runtime-permission request at a time through state held on the static instance: the
 * permissions to ask for, result lists and callbacks. PermissionActivity reads that instance in
 * onCreate. It either hands off to the rationale handler or calls requestPermissions. When the
 * result arrives it sorts every requested permission into granted, denied and denied-forever
 * lists, then fires the simple and detailed callbacks and clears them. The instance and its lists
 * must be set up before the activity starts, or the activity logs a failure and finishes. Static
 * helpers also read a package's declared permissions from PackageManager.
 */
package com.velreren.baselib.utils.app;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {
    /**
     * Pending request shared with PermissionActivity, which reads it statically; if it is null the
     * activity gives up at once.
     */
    private static PermissionUtils instance;
    /**
     * Filled once when the class loads, so the app context must already be available by then.
     */
    private static final List<String> selfPermissions = getSelfPermissions();
    private RationaleHandler rationaleHandler;
    private SimpleCallback simpleCallback;
    private PermissionCallback permissionCallback;
    /**
     * Its size is the granted count that notifyCallbacks needs before reporting success.
     */
    private Set<String> allPermissionSet;
    private List<String> requestedPermissions;
    /**
     * Filled by classifyPermissions, which only appends, so this list and the two below must be
     * mutable and non-null before a result arrives.
     */
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> deniedForeverPermissions;
    private ActivityCreateListener activityCreateListener;

    //获取所有权限
    public static List<String> getSelfPermissions() {
        // Delegates with the app's own package name, so the result is this app's
        // manifest-requested permissions.
        return getPackagePermissions(QyContext.getAppContext().getPackageName());
    }

    //获取对应包名的权限
    public static List<String> getPackagePermissions(String packageName) {
        PackageManager pm = QyContext.getAppContext().getPackageManager();
        List<String> res;
        try {
            // GET_PERMISSIONS is what makes PackageInfo carry requestedPermissions; Arrays.asList
            // wraps that array as a fixed-size list.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            res = Arrays.asList(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
            // An unknown package name yields an empty list instead of an exception.
            res = Collections.emptyList();
        }
        return res;
    }

    //判断是否有权限
    private static boolean isPermissionGranted(String permission) {
        // Below API 23 permissions are granted at install time, so they count as granted without a
        // check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(QyContext.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public interface PermissionCallback {
        //deniedForever:永久拒绝不再询问的权限
        //denied  : 被拒绝的权限
        void onGranted(List<String> granted);

        void onDenied(List<String> deniedForever, List<String> denied);
    }

    /**
     * The handler receives only an empty marker token; the lists are already classified when it is
     * called.
     */
    public interface RationaleHandler {
        void handle(RationaleToken token);
        interface RationaleToken {
        }
    }
    public interface ActivityCreateListener {
        void onActivityCreate(Activity activity);
    }

    //true ： 已交给rationaleHandler处理
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean handleRationale(final Activity activity) {
        // Returns true only when a handler is set and at least one requested permission needs a
        // rationale. Example: asking for camera and microphone after the camera was once denied
        // without "don't ask again" makes camera return true; the loop breaks, the lists are
        // classified and the handler is called. The handler is cleared in both cases, so it runs
        // at most once per request.
        if (rationaleHandler != null) {
            boolean needRationale = false;
            for (String permission : requestedPermissions) {
                //若同意过并拒绝再次申请，若第一次申请就拒绝了不再申请返回false
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    needRationale = true;
                    break;
                }
            }
            if (needRationale) {
                classifyPermissions(activity);
                rationaleHandler.handle(new RationaleHandler.RationaleToken() {
                });
            }
            rationaleHandler = null;
            return needRationale;
        }
        return false;
    }

    //权限分类，授予，拒绝，不再询问
    private void classifyPermissions(final Activity activity) {
        // Each permission goes to granted, or to denied; a denied one whose rationale check
        // returns false is also added to denied-forever.
        for (String permission : requestedPermissions) {
            //授予
            if (isPermissionGranted(permission)) {
                grantedPermissions.add(permission);
            } else {
                //拒绝
                deniedPermissions.add(permission);
                //若同意过并拒绝再次申请，若第一次申请就拒绝了不再申请返回false
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    //拒绝并不再询问的
                    deniedForeverPermissions.add(permission);
                }
            }
        }
    }

    private void notifyCallbacks() {
        if (simpleCallback != null) {
            // Success means nothing was requested or the granted count equals allPermissionSet's
            // size. Example: set {A,B}, granted [A], denied [B] gives onDenied. If neither branch
            // matches, no callback fires.
            if (requestedPermissions.size() == 0 || allPermissionSet.size() == grantedPermissions.size()) {
                //申请所有全部同意
                simpleCallback.onGranted();
            } else if (!deniedPermissions.isEmpty()) {
                //不全部同意
                simpleCallback.onDenied();
            }
            simpleCallback = null;
        }
        if (permissionCallback != null) {
            if (requestedPermissions.size() == 0 || allPermissionSet.size() == grantedPermissions.size()) {
                permissionCallback.onGranted(grantedPermissions);
            } else if (!deniedPermissions.isEmpty()) {
                permissionCallback.onDenied(deniedForeverPermissions, deniedPermissions);
            }
            permissionCallback = null;
        }
        // Clearing every listener here means a later result cannot reach stale callers.
        rationaleHandler = null;
        activityCreateListener = null;
    }

    private void onRequestResult(Activity activity) {
        // Classification must come first, since the callbacks read the lists it fills.
        classifyPermissions(activity);
        notifyCallbacks();
    }

    /**
     * Needs API 23 because Activity.requestPermissions and the rationale check only exist from
     * there.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            // Flags are set before super.onCreate; the window accepts no touches itself, so
            // touches go to the windows behind it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            if (instance == null) {
                super.onCreate(savedInstanceState);
                LogUtils.e("PermissionUtils", "request permissions failed");
                finish();
                return;
            }

            // The listener gets the activity before super.onCreate runs.
            if (instance.activityCreateListener != null) {
                instance.activityCreateListener.onActivityCreate(this);
            }
            super.onCreate(savedInstanceState);

            //在拒绝过权限上再申请,若第一次申请就拒绝了不再申请，
            //若同意过之后拒绝了并不再询问，申请也是返回false
            if (instance.handleRationale(this)) {
                finish();
            } else {
                //申请权限
                if (instance.requestedPermissions != null) {
                    int size = instance.requestedPermissions.size();
                    // An empty request list finishes the activity with no prompt and no callback.
                    if (size <= 0) {
                        finish();
                    } else {
                        // Request code 1 is not checked when the result comes back.
                        requestPermissions(instance.requestedPermissions.toArray(new String[size]), 1);
                    }
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The permissions and grantResults arrays are ignored; classification checks each
            // permission again through checkSelfPermission.
            instance.onRequestResult(this);//分类监听
            finish();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Any touch that reaches this activity finishes it and consumes the event.
            finish();
            return true;
        }
    }
}
