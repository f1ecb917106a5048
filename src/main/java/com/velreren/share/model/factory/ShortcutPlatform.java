/*
 * Creates a home-screen shortcut as a share target. canShare copies the name, image URL and intent
 * data into fields, and doShare reads them, so both must run in that order on one instance.
 * doShare ends the flow when there is no intent data. Otherwise it builds an icon from the remote
 * image or the bean's default drawable, compresses it, and pins the shortcut: through
 * ShortcutManager on Android O and later, or through the launcher broadcast before that. Eight
 * hundred milliseconds later a ShortcutCheckTask verifies the pin. On failure, showAuthorityDialog
 * may offer to open the permission settings.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.utils.ShortcutPermissionOpener;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.toast.ToastProxy;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;

public class ShortcutPlatform extends AbsSharePlatform{

    private static final String TAG = "ShareShortcut----->";
    /**
     * Used as both the shortcut id and its label. When the bundle exists, canShare fills it from
     * the bundle, then the bean title, then a string resource.
     */
    String shortcutName;
    /**
     * Raw URI string for the shortcut's VIEW intent; package-visible so ShortcutIconTask can read
     * it.
     */
    String shortcutIntentData;
    private String shortcutImageUrl;
    /**
     * Set true by canShare when intent data is non-empty; doShare builds a shortcut only when it
     * is true.
     */
    private boolean intentDataPresent = false;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The name fallback works like this: an empty "shortcut_name" with the title "X" gives "X",
     * and if both are empty the default string resource is used.
     */
    @Override
    protected boolean canShare(final Context ctx, final ShareBean shareBean) {
        Bundle shortcutBundle = shareBean.getShortcutBundle();
        if (shortcutBundle != null) {
            shortcutName = shortcutBundle.getString("shortcut_name");
            shortcutImageUrl = shortcutBundle.getString("shortcut_img_url");
            shortcutIntentData = shortcutBundle.getString("shortcut_intent_data");
            if (TextUtils.isEmpty(shortcutName)) {
                shortcutName = shareBean.getTitle();
            }
            if (TextUtils.isEmpty(shortcutName)) {
                shortcutName = ctx.getString(R.string.share_shortcut_default_name);
            }
            if (!TextUtils.isEmpty(shortcutIntentData)) {
                intentDataPresent = true;
            } else {
                DebugProxy.log(TAG, "intentData is null");
            }
        } else {
            DebugProxy.log(TAG, "shortcut bundle is null");
        }
        // 条件不满足时由doShare结束分享流程 @see:ShortcutPlatform#doShare
        return true;
    }

    @Override
    protected void doShare(final Context ctx, final ShareBean shareBean) {
        DebugProxy.log(TAG, "enter share");
        ShareResultTransfer.getInstance().setShareBean(shareBean);
        if (intentDataPresent) {
            createShortcutFromUrl(ctx, shareBean);
        }else {
            // Without intent data nothing is pinned and the share flow ends at once.
            notifyShortcutFlowEnd(ctx);
            if (DebugProxy.isDebugEnabled()) {
                ToastProxy.showToast(QyContext.getAppContext(),
                        "");
            }
            DebugProxy.log(TAG, "some args is not suitable");
        }
    }

    private void createShortcutFromUrl(final Context ctx, final ShareBean shareBean){
        // Without an image URL the network load is skipped and the default picture is used
        // directly.
        if (!TextUtils.isEmpty(shortcutImageUrl)) {
            ImageLoader.getBitmapRawData(ctx, shortcutImageUrl, true, new ShortcutImageListener(this,ctx,shareBean));
        }else {
            shareSafely(ctx, shareBean);
        }
    }

    /**
     * 使用默认图片创建快捷方式
     *
     * @param ctx 上下文
     * @param shareBean 分享的内容
     */
    final void shareSafely(final Context ctx, final ShareBean shareBean){
        // Decoding runs in the background. From Lollipop on, getDrawable takes a null theme;
        // earlier versions use the one-argument form.
        ShareManager.runAsync(new Runnable() {
            @Override
            public void run() {
                Bitmap merged;
                Bitmap iconBmp;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iconBmp = ShareUtils.drawableToBitmap(ctx.getResources().getDrawable(shareBean.getDfPicId(),null));
                }else {
                    iconBmp = ShareUtils.drawableToBitmap(ctx.getResources().getDrawable(shareBean.getDfPicId()));
                }
                // The default picture is used as is, with no logo layered on, unlike the
                // ShortcutIconTask path.
                merged = iconBmp;

                finishShortcut(ctx, shortcutIntentData, shortcutName, merged);
            }
        });
    }

    /**
     * Called on background threads by ShortcutIconTask and shareSafely. The icon is re-encoded
     * with compressToLimit and decoded back, so the pinned icon is the compressed image. The check
     * is scheduled after pinning, with ctx cast to Activity.
     */
    final void finishShortcut(Context ctx,String intentData,String intentName,Bitmap bitmap){
        byte[] compressedData = ShareUtils.compressToLimit(bitmap, 300.0);
        Bitmap compressedBmp = BitmapFactory.decodeByteArray(compressedData, 0, compressedData.length);
        pinShortcut(ctx, intentData, intentName, compressedBmp);
        clearCommand((Activity) ctx);
    }

    final void notifyShortcutFlowEnd(final Context ctx) {
        ShareManager.finishShare(ctx);
    }

    /**
     * LayerDrawable draws its layers in array order, so secondBitmap is painted over firstBitmap.
     */
    final Bitmap mergeBitmaps(Context ctx, Bitmap firstBitmap, Bitmap secondBitmap) {
        Drawable[] layers = new Drawable[2];
        layers[0] = new BitmapDrawable(ctx.getResources(), firstBitmap);
        layers[1] = new BitmapDrawable(ctx.getResources(), secondBitmap);
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        return drawableToBitmap(layerDrawable);
    }

    /**
     * Uses RGB_565 only when the drawable reports itself opaque, and ARGB_8888 otherwise. The
     * bounds are set to the intrinsic size so the drawable fills the whole bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void pinShortcut(Context ctx, final String intentData, final String shortcutName, Bitmap shortcutIcon) {
        Intent shortcutIntent = new Intent();
        String newIntentData = intentData;
        if (!newIntentData.contains("check_rc")) {
            newIntentData += "&check_rc=1";
        }
        if (!newIntentData.contains("check_dl")) {
            newIntentData += "&check_dl=1";
        }

        shortcutIntent.setData(Uri.parse(newIntentData));
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = ctx.getSystemService(ShortcutManager.class);
            if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                // The id and the short label are both shortcutName, so shortcuts with equal names
                // share one id.
                ShortcutInfo info = new ShortcutInfo.Builder(ctx, shortcutName)
                        .setIcon(Icon.createWithBitmap(shortcutIcon))
                        .setShortLabel(shortcutName)
                        .setIntent(shortcutIntent)
                        .build();
                try {
                    // With a null callback no confirmation comes back here. Even after a caught
                    // exception, finishShortcut still schedules the delayed check.
                    shortcutManager.requestPinShortcut(info, null);
                } catch (IllegalStateException e) {
                    DebugProxy.log(TAG, "not create shortcut , exception is " + e);
                    ShareResultTransfer.getInstance().finishWithResultAndBack(2, false, "shortcut_err" + e);
                }
            } else {
                // Pinning is unavailable on this device, so result code 2 is sent with an empty
                // message.
                ShareResultTransfer.getInstance().finishWithResultAndBack(2, false, "");
                DebugProxy.log(TAG, "scm is null or isRequestPinShortcutSupported return false");
            }
        } else {
            // On versions before O, the legacy launcher broadcast is sent with "duplicate" set to
            // false. Its outcome is learned only by the delayed check.
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra("duplicate", false);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIcon);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * 延迟800ms后检查快捷方式是否创建成功
     *
     * @param activity 当前页面
     */
    private void clearCommand(final Activity activity) {
        // A weak reference lets the activity be collected during the delay; if it is gone, the
        // check is skipped and no result is reported.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(activityRef.get()!=null){
                    verifyShortcutCreated(activityRef.get(),shortcutName);
                }
            }
        }, 800);
    }

    private void verifyShortcutCreated(final Activity activity, final String shortcutName) {
        ShareManager.runAsync(new ShortcutCheckTask(this,activity,shortcutName));
    }

    /**
     * 弹窗引导用户开启创建快捷方式权限
     */
    final void showAuthorityDialog(final Activity activity) {
        // The dialog shows only while this preference is false. Only the authority button sets it,
        // so cancelling lets the dialog appear again next time.
        boolean isShown = SharedPreferencesFactory.get(activity, "has_show_authority_dialog", false);
        if (!isShown) {
            // A dead activity cannot host a dialog, so the flow ends without one.
            if(!ShareUtils.isActivityAlive(activity)){
                notifyShortcutFlowEnd(activity);
                DebugProxy.log(TAG, "current activity is not exist, so return");
                return;
            }
            new AlertDialog2.Builder(activity)
                    .setMessage(R.string.share_first_dialog_content)
                    .setNegativeButton(R.string.share_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ShareDeliver2.report("", "desktop_authority_no", "", "20", "");
                            // Cancelling sends result code 3 in addition to the flow end done by
                            // the dismiss listener.
                            ShareResultTransfer.getInstance().finishWithResultAndBack(3,false,"");
                        }
                    }).setNegativeBtnCss("base_view_alert_n2_cancel_black").setPositiveButton(R.string.share_authority, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShareDeliver2.report("", "desktop_authority_yes", "", "20", "");
                            ShortcutPermissionOpener opener = new ShortcutPermissionOpener(activity);
                            opener.open();
                            SharedPreferencesFactory.set(activity, "has_show_authority_dialog", true);
                            dialog.dismiss();
                        }
                    }).setPositiveBtnCss("base_view_alert_n2_confirm_green").setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialogInterface) {
                            ShareManager.finishShare(activity);
                        }
                    }).show();
            ShareDeliver2.report("", "desktop_authority", "", "21", "");
        }else {
            // If the dialog was already shown, result code 2 is sent with "has_show" and the flow
            // ends without a dialog.
            int errCode = 2;
            String errMsg = "has_show";
            ShareResultTransfer.getInstance().finishWithResultAndBack(errCode,false,errMsg);
            notifyShortcutFlowEnd(activity);
        }
    }

}
