/*
 * Exposes device, app and network information to JavaScript as the React Native module
 * "QYRNDeviceModule". getDeviceConstants builds one flat map that is served both as the module
 * constant "deviceInfo" and, rebuilt fresh, by getDeviceInfo; the remaining promise methods each
 * resolve a single value from DeviceInfoService, QyContext or DeviceUtil. The provider field is
 * shared state: filled lazily while building the map and replaced whenever getProvider runs.
 * getAllContacts reads phone numbers from the contacts provider after a permission check and
 * normalises them before returning.
 */
package com.velreren.qyreact.modules;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.app.PermissionChecker2;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qyreact.baseline.services.DeviceInfoService;
import com.velreren.qyreact.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DevHdHelper;

@ReactModule(name = DeviceModule.CLASS_NAME)
public class DeviceModule extends ReactContextBaseJavaModule {
  /**
   * The name JavaScript uses to look up this module; getName and the annotation both return it.
   */
  public static final String CLASS_NAME = "QYRNDeviceModule";
  /**
   * Cached carrier provider, null until getDeviceConstants or getProvider first fills it.
   */
  private String provider;

  public DeviceModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return CLASS_NAME;
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    constants.put("deviceInfo", getDeviceConstants());
    return constants;
  }

  private WritableMap getDeviceConstants() {
    ReactApplicationContext reactContext = getReactApplicationContext();
    // qypId is picked from two conditions, the package name check and Taiwan mode, giving four
    // possible values; the package check runs second and overrides the first choice.
    String qypId = "02022001010000000000";
    if (ModeContext.isTaiwanMode()) {
      qypId = "02022001010010000000";
    }
    if (QyContext.getAppContext().getPackageName().equals("tv.pps.mobile")) {
      qypId = "02022001020000000000";
      if (ModeContext.isTaiwanMode()) {
        qypId = "02022001020010000000";
      }
    }
    // The provider lookup is done only on the first build; later builds reuse the field unless
    // getProvider has refreshed it.
    if (provider == null) {
      provider = DeviceInfoService.getProvider(reactContext);
    }
    final WritableMap constants = new WritableNativeMap();
    constants.putString("appType", DeviceInfoService.getAppType(reactContext));
    constants.putString("appVersion", DeviceInfoService.getAppVersion(reactContext));
    constants.putString("channel", DeviceInfoService.getChannel());
    constants.putString("deviceId", DeviceInfoService.getQiyiId(reactContext));
    constants.putString("deviceType", DeviceInfoService.getDeviceType());
    constants.putString("dfp", DeviceInfoService.getDFP());
    constants.putString("networkType", DeviceInfoService.getNetWorkType(reactContext));
    constants.putString("provider", provider);
    constants.putString("qiyiId", DeviceInfoService.getQiyiId(reactContext));
    constants.putBoolean("isTestServer", DeviceInfoService.isTestServer());
    constants.putString("packageName", getPackageName());
    constants.putString("mkey", DeviceInfoService.getMkey());
    constants.putString("de", DeviceInfoService.getDe());
    constants.putString("iqid", QyContext.getIQID(reactContext));
    constants.putString("biqid", QyContext.getBaseIQID(reactContext));
    constants.putString("ua", DeviceUtil.getDeviceDescription());
    // Several flags are sent as the strings "1" and "0", while isTestServer and isTablet use real
    // booleans, so JavaScript must handle both forms.
    constants.putString("isDebug", (isApkInDebug(reactContext) ? "1" : "0"));
    constants.putString("oaid", QyContext.getOAID(reactContext));
    // The preference defaults to 1 and is turned into a string by concatenation, so an unset
    // preference gives "1".
    constants.putString("xas", (SharedPreferencesFactory.get(reactContext, "SP_KEY_ADX_AD_SWITCH",1) + ""));
    constants.putString("model", DeviceUtil.getDeviceModel());
    constants.putString("qypid", qypId);
    constants.putString("systemVersion", DeviceUtil.getOsVersion());
    constants.putString("isTaiwanArea", ModeContext.isTaiwanMode() ? "1" : "0");
    constants.putString("mod", ModeContext.getPingbackMode());
    constants.putString("hardwareInfo", DevHdHelper.getDevHdInfo());
    // platformId is "10" or "5", chosen only by ApkInfoUtil.isQiyiPackage.
    constants.putString("platformId", ApkInfoUtil.isQiyiPackage(reactContext) ? "10" : "5");
    constants.putString("mkey", DeviceInfoService.getChannel());
    constants.putString("ce",Utils.getCe());
    constants.putString("dev_hw",DevHdHelper.getDevHdInfo());
    constants.putString("net_sts", NetworkTypeUtils.getNetworkTypeCode(QyContext.getAppContext()));
    constants.putString("ssid", QyContext.getSid());
    constants.putString("wifimac", NetworkTypeUtils.getNetworkOperatorName(reactContext));
    constants.putInt("autoPlayMobileNet", DeviceInfoService.getAutoPlayMobileNet());
    constants.putString("brand", android.os.Build.BRAND);
    constants.putBoolean("isTablet", DeviceInfoService.isTabletDevice());
    return constants;
  }

  /**
   * 应用是否为可调试（debuggable）的 APK
   */
  public static boolean isApkInDebug(Context context) {
    try {
      ApplicationInfo info = context.getApplicationInfo();
      return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    } catch (Exception e) {
      return false;
    }
  }

  @ReactMethod
  public void getDeviceInfo(Promise promise) {
    // Each getter does nothing when the promise is null, so the JavaScript caller then receives no
    // answer.
    if (promise != null) {
      promise.resolve(getDeviceConstants());
    }
  }

  @ReactMethod
  public void getDeviceType(Promise promise) {
    if (promise != null) {
      promise.resolve(DeviceInfoService.getDeviceType());
    }
  }

  @ReactMethod
  public void getDeviceId(Promise promise) {
    if (promise != null) {
      promise.resolve(DeviceInfoService.getQiyiId(getReactApplicationContext()));
    }
  }

  @ReactMethod
  public void getAppType(Promise promise) {
    if (promise != null) {
      promise.resolve(DeviceInfoService.getAppType(getReactApplicationContext()));
    }
  }

  @ReactMethod
  public void getChannel(Promise promise) {
    if (promise != null) {
      promise.resolve(DeviceInfoService.getChannel());
    }
  }

  @ReactMethod
  public void getDFP(Promise promise) {
    if (promise != null) {
      promise.resolve(DeviceInfoService.getDFP());
    }
  }

  @ReactMethod
  public void getNetWorkType(Promise promise) {
    if (promise != null) {
      promise.resolve(DeviceInfoService.getNetWorkType(getReactApplicationContext()));
    }
  }

  @ReactMethod
  public void getProvider(Promise promise) {
    if (promise != null) {
      // Also overwrites the cached field, so later getDeviceInfo calls report this newer provider.
      promise.resolve(provider = DeviceInfoService.getProvider(getReactApplicationContext()));
    }
  }

  @ReactMethod
  public void getAppVersion(Promise promise) {
    if (promise != null) {
      promise.resolve(DeviceInfoService.getAppVersion(getReactApplicationContext()));
    }
  }

  @ReactMethod
  public void getPackageName(Promise promise) {
    if (promise != null) {
      promise.resolve(getPackageName());
    }
  }

  @ReactMethod
  public void getQiyiId(Promise promise) {
    if (promise != null) {
      promise.resolve(DeviceInfoService.getQiyiId(getReactApplicationContext()));
    }
  }

  @ReactMethod
  public void getIqid(Promise promise) {
    if (promise != null) {
      promise.resolve(QyContext.getIQID(getReactApplicationContext()));
    }
  }

  @ReactMethod
  public void getOPPOLargeScreen(Promise promise) {
    if (promise != null) {
      // Both flags come from DeviceUtil and are resolved together as one map with keys isLarge and
      // isLandLarge.
      ReactApplicationContext ctx = getReactApplicationContext();
      final WritableMap constants = new WritableNativeMap();
      constants.putBoolean("isLarge", DeviceUtil.isOplusLargeScreen(ctx));
      constants.putBoolean("isLandLarge", DeviceUtil.isOplusLargeScreenLand(ctx));
      promise.resolve(constants);
    }
  }

  @ReactMethod
  public void isTestServer(Promise promise) {
    if (promise != null) {
      promise.resolve(DeviceInfoService.isTestServer());
    }
  }

  @ReactMethod
  public void getDimensions(Promise promise) {
    if (promise != null) {
      // Uses the application resources' metrics; width and height are in pixels and density is the
      // scale factor converted to double.
      DisplayMetrics displayMetrics = getReactApplicationContext().getResources().getDisplayMetrics();
      WritableMap map = new WritableNativeMap();
      map.putInt("width", displayMetrics.widthPixels);
      map.putInt("height", displayMetrics.heightPixels);
      map.putDouble("density", (double)displayMetrics.density);
      promise.resolve(map);
    }
  }

  @ReactMethod
  public void getAllContacts(Promise promise) {
    // The permission is checked against the current activity; without it the promise is rejected
    // with code "NO PERMISSION" and nothing is queried.
    if (!PermissionChecker2.hasPermission(getCurrentActivity(), Manifest.permission.READ_CONTACTS)) {
      promise.reject("NO PERMISSION");
      return;
    }
    ContentResolver cr = getCurrentActivity().getContentResolver();
    // The column order fixes the cursor indices used below: 0 is the contact id, 1 the number and
    // 2 the display name.
    String[] reqCols = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME };
    final WritableArray contacts = Arguments.createArray();
    // The phone table has one row per number, so a contact with two numbers appears twice with the
    // same recordID, each entry holding a one-element numbers array.
    Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, reqCols, null, null, null);
    if (cur != null && cur.getCount() > 0) {
      while (cur.moveToNext()) {
        final WritableMap obj = Arguments.createMap();
        String id = cur.getString(0);
        String number = cur.getString(1);
        String name = cur.getString(2);
        // Strips a leading +86 and then a leading 86, then all dashes and spaces; e.g. "+86-138
        // 0013 8000" becomes "-138 0013 8000", then "138 0013 8000", then "13800138000".
        number = number.replaceAll("^(\\+86)", "");
        number = number.replaceAll("^(86)", "");
        number = number.replaceAll("-", "");
        number = number.replaceAll(" ", "").trim();
        obj.putString("recordID", id);
        obj.putString("name", name);
        WritableArray arr = Arguments.createArray();
        arr.pushString(number);
        obj.putArray("numbers", arr);
        contacts.pushMap(obj);
      }
      // The cursor is closed on both exits, after the loop here and below when it was empty.
      cur.close();
      promise.resolve(contacts);
      return;
    }
    if (cur != null) {
      cur.close();
    }
    // Reached for a null or empty cursor, which resolves an empty array rather than rejecting.
    promise.resolve(contacts);
  }

  @ReactMethod
  public void getSecretDeviceInfo(Promise promise) {
    ReactApplicationContext reactContext = getReactApplicationContext();
    final WritableMap constants = new WritableNativeMap();
    // Resolves android_id, mac_address and imei from QyContext under fixed keys, with no
    // permission check in this method.
    constants.putString("android_id", QyContext.getAndroidId(reactContext));
    constants.putString("mac_address", QyContext.getMacAddress(reactContext));
    constants.putString("imei", QyContext.getIMEI(reactContext));
    promise.resolve(constants);
  }

  /**
   * Private helper shared by the constants map and the getPackageName promise method, which
   * overloads this name.
   */
  private String getPackageName() {
    return getReactApplicationContext().getPackageName();
  }
}
