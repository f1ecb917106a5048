/*
 * Routes requests addressed to the passport module to this class's passport operations. A
 * ModuleBean carries a module id, an integer action code and named arguments. getDataFromModule
 * sends synchronous queries through getData, which returns one value per action code.
 * sendDataToModule sends commands through doAction, which pulls typed arguments out of the bean
 * and calls one handler, passing the caller's Callback on where that handler takes one. Both entry
 * points check the module id first, log exceptions and swallow them unless debug logging is on,
 * and release the bean in a finally block once dispatch has returned. The class holds no passport
 * logic of its own; it only decodes requests and dispatches them to the handler methods it calls.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.hostapi.LoginCallback;
import com.iqiyi.passportsdk.hostapi.PassportConfig;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.TreeMap;

import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import com.iqiyi.psdk.base.utils.PassportLog;

/**
 * The type argument fixes ModuleBean as the request type for both entry points. The class is
 * abstract, so a concrete subclass is what other modules actually talk to.
 */
public abstract class BasepassportModule extends BaseCommunication<ModuleBean> implements IPassportApiV2 {
    /**
     * Every log line written by the dispatch code uses this tag with a "getDataFromModule#",
     * "sendDataToModule#", "doAction#" or "getData#" prefix, so one request can be followed from
     * entry point to handler in the log.
     */
    protected static final String TAG = "passportModule";
    protected Context mContext;

    /**
     * Returns null in three cases: the bean is null or addressed to another module, the action
     * code has no case in getData, or a handler threw and debug logging is off. In that last case
     * the caller gets no error, only a missing value.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean args) {
        try {
            if (checkActionModule(args)) {
                // The (V) cast is unchecked and erased at runtime, so it never fails here. A
                // caller that assigns the result to the wrong type gets a ClassCastException at
                // its own call site, outside this try. Primitive results arrive boxed, for example
                // a boolean query as a Boolean.
                return (V) getData(args);
            }
        } catch (Exception e) {
            // Casting or unboxing errors from a wrong or absent argument are caught here as well
            // as handler failures, because getData reads and casts its arguments inside this try.
            PassportLog.e(TAG, "getDataFromModule# error=", e);
            // In debug builds the exception is rethrown after logging, so a malformed request
            // fails loudly during development. In other builds it is only logged and execution
            // falls through to the null return.
            if (PassportLog.isDebug()) {
                throw e;
            }
        } finally {
            // The finally block runs on every path: a module mismatch, a normal return, a
            // swallowed exception and the debug rethrow. So this method releases the bean it was
            // given exactly once, after getData has finished reading from it.
            ModuleBean.release(args);
        }
        // Reached only when the module check failed or an exception was swallowed. An unknown
        // action code never gets here, because getData returns its own null for that case.
        return null;
    }

    /**
     * Commands return nothing to the caller. When the module check fails, the action code is
     * unknown or an exception is swallowed, this code never invokes the callback, so a caller must
     * not count on a callback arriving for such a request.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean args, Callback<V> callback) {
        try {
            if (checkActionModule(args)) {
                // doAction reads every argument it needs before it calls the handler, so the
                // handler gets plain values and the Callback, never the bean. That lets the
                // finally block release the bean as soon as doAction returns.
                doAction(args, callback);
            }
        } catch (Exception e) {
            // Same rule as getDataFromModule: bad casts, missing primitive arguments and handler
            // exceptions all land here. Outside debug builds the error log is the only trace of a
            // failed command.
            PassportLog.e(TAG, "sendDataToModule# error=", e);
            if (PassportLog.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(args);
        }
    }

    /**
     * Reports a fixed textual name. Routing in this class never compares against it; the only
     * check that decides whether a request is handled is the numeric id test in checkActionModule.
     */
    @Override
    public String getModuleName() {
        return "passport";
    }

    /**
     * Gate for both entry points. A null bean returns false before getModule is called, so neither
     * dispatch path dereferences a null args. A bean for any other module is ignored without a log
     * line.
     */
    protected boolean checkActionModule(ModuleBean args) {
        // 8388608 is the passport module id
        return args != null && args.getModule() == 8388608;
    }

    /**
     * Maps each command action code to exactly one handler call. A case reads its named arguments
     * with getArg and casts them to the handler's parameter types. A value of the wrong type
     * throws ClassCastException, and for boolean and int arguments a null value throws
     * NullPointerException on unboxing. Both exceptions propagate to sendDataToModule. The
     * Callback is cast to the raw type so that one generic parameter fits every handler signature.
     * Where a handler takes no Callback, the caller's callback is ignored.
     */
    private <V> void doAction(ModuleBean args, Callback<V> callback) {
        // Cases that declare locals are wrapped in braces so that each local is scoped to its own
        // case. Without the braces, names reused across cases, such as liteContext and liteBundle
        // in 455, 456 and 468, would collide in the one switch scope.
        switch (args.getAction()) {
            case 200: {
                // Action 200 reads its cookie under the key "auth". Actions 209 and 212 use
                // "authcookie" for theirs, so a caller has to use the key that belongs to the code
                // it sends.
                String authcookie = (String) args.getArg("auth");
                // The cookie is written to the log as "***" instead of its value. The same masking
                // is used below for tokens, cookies, passwords and the access code.
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", auth=", "***");
                loginByAuth(authcookie, (Callback) callback);
                break;
            }
            case 201: {
                // This cast unboxes. If "isStatic" is absent or not a Boolean, it throws before
                // logout runs, so the logout does not happen.
                boolean isStatic = (boolean) args.getArg("isStatic");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", isStatic=", isStatic);
                // This is the single-argument logout. Action 478 reaches the two-argument
                // overload, which also takes a Bundle.
                logout(isStatic);
                break;
            }
            // Actions 202 and 203 read nothing from the bean. The only thing that reaches the
            // handler is the caller's callback, so a bean carrying just the module id and the
            // action code is enough.
            case 202:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                authentication((Callback) callback);
                break;
            case 203:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                authAndUpdateUserInfo((Callback) callback);
                break;
            case 205:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                verifyStrangeLogin((Callback) callback);
                break;
            case 206: {
                // The contacts string is passed through unparsed; any format rules belong to
                // importContacts. Unlike the credential cases, it is logged with its full value.
                String contacts = (String) args.getArg("contacts");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", contacts=", contacts);
                importContacts(contacts, (Callback) callback);
                break;
            }
            case 207:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                // Action 207 calls the no-argument loginByAuth overload. Action 200 calls the
                // overload that takes a cookie and a callback. Any callback sent with 207 is
                // dropped.
                loginByAuth();
                break;
            case 208:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                getBindInfo((Callback) callback);
                break;
            case 209: {
                // The cookie is read under "authcookie". The local's spelling is only a local name
                // and has no effect on the key.
                String authcokkie = (String) args.getArg("authcookie");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", authcookie=", "***");
                renewAuthcookie(authcokkie, (Callback) callback);
                break;
            }
            case 210:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                // There are no arguments and no callback, so this command gives no completion
                // signal back to the caller.
                updateUserInfoAfterPay();
                break;
            case 211: {
                // The Bundle is logged through its toString, so every extra it holds appears in
                // the debug log.
                Bundle baiduBundle = (Bundle) args.getArg("bundle");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", bundle=", baiduBundle);
                baiduBind(baiduBundle, (Callback) callback);
                break;
            }
            case 212: {
                String bindAuthcookie = (String) args.getArg("authcookie");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", authcookie=", "***");
                loginAndBind(bindAuthcookie, (Callback) callback);
                break;
            }
            case 213:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                initBaiduSapi();
                break;
            case 214: {
                // The Context is taken from the request rather than the mContext field, so the
                // dialog is shown on whatever Context the caller supplied.
                Context context = (Context) args.getArg("context");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", context);
                showLogoutDialog(context, (Callback) callback);
                break;
            }
            case 215:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                queryVerificationState((Callback) callback);
                break;
            case 216: {
                String directToken = (String) args.getArg("token");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", token=", "***");
                doOPTLoginDirect(directToken, (Callback) callback);
                break;
            }
            case 217: {
                String authToken = (String) args.getArg("token");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", token=", "***");
                ott_token_bind(authToken, (Callback) callback);
                break;
            }
            case 218: {
                // Action 218 reads five arguments, and two of the keys do not match what they
                // hold: the ticket comes from "token" and the package name from "msg". requestCode
                // must be present as an Integer or the unboxing cast throws.
                Context authContext = (Context) args.getArg("context");
                String authAction = (String) args.getArg("action");
                String ticket = (String) args.getArg("token");
                int requestCode = (int) args.getArg("requestCode");
                String qiyiPackName = (String) args.getArg("msg");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", authContext, ", action=", authAction, ", token=", "***", ", requestCode=", requestCode, ", msg=", qiyiPackName);
                gotoAuthorization(authContext, authAction, ticket, requestCode, qiyiPackName);
                break;
            }
            case 219: {
                // The result code must be present as an Integer. A missing value throws
                // NullPointerException before onAuthorizationResult is called, so the callback is
                // never passed on.
                int resultCode = (int) args.getArg("resultCode");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", resultCode=", resultCode);
                onAuthorizationResult(resultCode, (Callback) callback);
                break;
            }
            case 220:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                // The caller's callback is handed over as a listener rather than answered once.
                // Action 2201 does the same through the separate scan variant.
                setOnLoginSuccessListener((Callback) callback);
                break;
            case 221:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                sendBaiduAtoken();
                break;
            case 222: {
                // The "isStatic" key is reused here to carry the checkUser flag of
                // queryVerificationStateLogic, so one key name carries different meanings
                // depending on the action code.
                boolean checkUser = (boolean) args.getArg("isStatic");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", isStatic=", checkUser);
                queryVerificationStateLogic(checkUser, (Callback) callback);
                break;
            }
            case 223:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                requestKeyValue();
                break;
            case 224:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                handleLogoutInfo();
                break;
            case 225:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                getDeviceProtectStatus((Callback) callback);
                break;
            case 226: {
                // Action 226 takes its message from "msg" and its code from "code". Both are
                // strings logged in clear and passed to show in the same order.
                Context showContext = (Context) args.getArg("context");
                String showMsg = (String) args.getArg("msg");
                String showCode = (String) args.getArg("code");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", showContext, ", msg=", showMsg, ", code=", showCode);
                show(showContext, showMsg, showCode);
                break;
            }
            case 234:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                getVipInfoFromBoss((Callback) callback);
                break;
            case 235:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                getAtokenAndPhone((Callback) callback);
                break;
            case 236: {
                Bundle bundle = (Bundle) args.getArg("bundle");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", bundle=", bundle);
                customLogin(bundle, (Callback) callback);
                break;
            }
            case 237: {
                String optToken = (String) args.getArg("token");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", token=", "***");
                doOptLogin(optToken, (Callback) callback);
                break;
            }
            case 238:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                isMdevice((Callback) callback);
                break;
            case 240: {
                // This is a raw TreeMap cast, so a map of any other class fails it, even if its
                // entries are sorted. appendForPost receives the caller's map object itself, not a
                // copy.
                TreeMap sortedParams = (TreeMap) args.getArg("sortedParams");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", sortedParams=", sortedParams);
                appendForPost(sortedParams);
                break;
            }
            case 259:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                // Only the caller's callback is passed on. The bean carries no argument for this
                // action.
                registerCallbackForPaopaoPublic((Callback) callback);
                break;
            case 261:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                logoutFinger();
                break;
            case 263:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                checkAuthCookieAvailable((Callback) callback);
                break;
            case 264:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                checkCanGuideRegisterFigner((Callback) callback);
                break;
            case 265: {
                // This cast needs an Activity, not just any Context. A plain application Context
                // passed under "activity" throws ClassCastException.
                Activity activity = (Activity) args.getArg("activity");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", activity=", activity);
                regFingerAndLogout(activity);
                break;
            }
            case 266: {
                // Actions 266 and 286 both read a PassportExBean under the key "exBean" but pass
                // it to different handlers.
                PassportExBean exBean = (PassportExBean) args.getArg("exBean");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", exBean=", exBean);
                checkIfNeedGuidForPaopaoAndCallback(exBean, (Callback) callback);
                break;
            }
            case 267: {
                Context loginWayContext = (Context) args.getArg("context");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", loginWayContext);
                getCurrentLoginWayAsync(loginWayContext, (Callback) callback);
                break;
            }
            case 268: {
                Context con = (Context) args.getArg("context");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", con);
                showMobileLoginDialogAsync(con);
                break;
            }
            case 269: {
                Context ctx = (Context) args.getArg("context");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", ctx);
                getMobileLoginInfoAsync(ctx, (Callback) callback);
                break;
            }
            case 272: {
                String h5Title = (String) args.getArg("title");
                String h5Url = (String) args.getArg("url");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", title=", h5Title, ", url=", h5Url);
                openH5Url(h5Title, h5Url);
                break;
            }
            case 273:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                refreshPassportSwitchInfo();
                break;
            case 274: {
                Context successContext = (Context) args.getArg("context");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", successContext);
                loginAndSuccessCallback(successContext, (Callback) callback);
                break;
            }
            case 275:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                openMainDevice((Callback) callback);
                break;
            case 277:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                regFingerForPay((Callback) callback);
                break;
            case 278: {
                // The key is spelled "challage", and a caller must use exactly that spelling;
                // getArg does not match similar names.
                String challage = (String) args.getArg("challage");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", challage=", challage);
                authFingerForPay(challage, (Callback) callback);
                break;
            }
            case 279: {
                String accessCode = (String) args.getArg("accessCode");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", accessCode=", "***");
                setMobileAccessCode(accessCode);
                break;
            }
            case 280: {
                // The flag is unboxed from "isSuccess". A missing value throws, and
                // setPrefetchPhoneNumSuccess is not called.
                boolean success = (boolean) args.getArg("isSuccess");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", isSuccess=", success);
                setPrefetchPhoneNumSuccess(success);
                break;
            }
            case 281: {
                // The key is spelled "phoenNum", and the phone number is passed on exactly as
                // received.
                String phone = (String) args.getArg("phoenNum");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", phoenNum=", phone);
                setPrefetchPhoneNum(phone);
                break;
            }
            case 282: {
                // Action 282 unpacks four values. The carrier name comes from "code", and
                // "simType", "stageType" and "resultCode" must all be Integers, because each one
                // is unboxed before the handler runs.
                int simType = (int) args.getArg("simType");
                String carrierName = (String) args.getArg("code");
                int stage = (int) args.getArg("stageType");
                int result = (int) args.getArg("resultCode");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", simType=", simType,
                        ", code=", carrierName, ", stageType=", stage, ", resultCode=", result);
                sendMobilePingback(simType, carrierName, stage, result);
                break;
            }
            case 286: {
                PassportExBean modifyExBean = (PassportExBean) args.getArg("exBean");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", exBean=", modifyExBean);
                checkNeedModifySelfInfo(modifyExBean, (Callback) callback);
                break;
            }
            case 287: {
                // The local path is read under "localPath" and handed to modifyUserIcon with the
                // callback. This case does not check that the file exists.
                String icon1 = (String) args.getArg("localPath");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", localPath=", icon1);
                modifyUserIcon(icon1, (Callback) callback);
                break;
            }
            case 288: {
                String newName = (String) args.getArg("newNickName");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", newNickName=", newName);
                modifyUsername(newName, (Callback) callback);
                break;
            }
            case 299:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                importInfoFromQQ((Callback) callback);
                break;
            case 300: {
                // The UserInfo object from the request is passed to setCurrentUser as the same
                // reference.
                UserInfo user = (UserInfo) args.getArg("user");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", user=", user);
                setCurrentUser(user);
                break;
            }
            case 301:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                // Actions 301, 303, 306 and 307 take no arguments and no callback. Each one only
                // triggers a setter-like handler.
                setVipSuspendNormal();
                break;
            case 303:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                setInsecure_account();
                break;
            case 304: {
                String tauthcookie = (String) args.getArg("tauthcookie");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", tauthcookie=", "***");
                // The key is "tauthcookie", which differs from the "authcookie" key of actions 209
                // and 212.
                upgradeAuthcookie(tauthcookie);
                break;
            }
            case 305: {
                // The state must be an Integer. Its allowed range is not checked here.
                int state = (int) args.getArg("state");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", state=", state);
                setVerificationState(state);
                break;
            }
            case 306:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                setSkipCheckSign();
                break;
            case 307:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                setModifyPwdCall();
                break;
            case 310:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                silentLogin();
                break;
            case 311: {
                // Actions 311 and 312 both read the key "var1", but 311 casts it to Context and
                // 312 casts it to HttpRequest. A bean built for one code fails the cast if it is
                // sent with the other.
                Context prefetchContext = (Context) args.getArg("var1");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", var1=", prefetchContext);
                prefetchMobilePhone(prefetchContext, (Callback) callback);
                break;
            }
            case 312: {
                HttpRequest httpRequest = (HttpRequest) args.getArg("var1");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", var1=", httpRequest);
                request(httpRequest);
                break;
            }
            case 313: {
                // init takes its LoginCallback from the bean's "callback" argument, not from the
                // Callback parameter of sendDataToModule, which this case ignores.
                Context applicationContext = (Context) args.getArg("applicationContext");
                PassportConfig config = (PassportConfig) args.getArg("config");
                LoginCallback callback2 = (LoginCallback) args.getArg("callback");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", applicationContext=", applicationContext, ", config=", config, ", callback=", callback2);
                init(applicationContext, config, callback2);
                break;
            }
            case 315: {
                String log = (String) args.getArg("log");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", log=", log);
                addLog(log);
                break;
            }
            case 316: {
                // The "uri" key supplies the loginInfo argument. The other four strings go to
                // abnormalPingback in the order fc, sc, ec, emsg.
                String loginInfo = (String) args.getArg("uri");
                String fc = (String) args.getArg("fc");
                String sc = (String) args.getArg("sc");
                String ec = (String) args.getArg("ec");
                String em = (String) args.getArg("emsg");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", uri=", loginInfo, ", fc=", fc, ", sc=", sc, ", ec=", ec, ", emsg=", em);
                abnormalPingback(loginInfo, fc, sc, ec, em);
                break;
            }
            case 317: {
                String scanToken = (String) args.getArg("token");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", token=", "***");
                // The scan token is masked in the log, and this command has no callback.
                cancelAuthFromScan(scanToken);
                break;
            }
            case 322: {
                String responseCode = (String) args.getArg("code");
                String responseMsg = (String) args.getArg("msg");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", code=", responseCode, ", msg=", responseMsg);
                // Action 322 passes a response code and a message, both read as strings, not as
                // numbers.
                judgeHotLoginResponCode(responseCode, responseMsg);
                break;
            }
            case 335:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                initNonSenseVerify();
                break;
            case 337: {
                // Both authcookies are masked in the log. The old and new values are passed in
                // that order.
                String oldAuthcookie = (String) args.getArg("oldAuthcookie");
                String newAuthcookie = (String) args.getArg("newAuthcookie");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", oldAuthcookie=", "***", ", newAuthcookie=", "***");
                pingbackAuthcookie(oldAuthcookie, newAuthcookie);
                break;
            }
            case 339: {
                // Actions 339 and 340 both read a Bundle under "bundle", and each pairs it with
                // the caller's callback.
                Bundle infoBundle = (Bundle) args.getArg("bundle");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", bundle=", infoBundle);
                modifyUserIconAndNick(infoBundle, (Callback) callback);
                break;
            }
            case 340: {
                Bundle optBundle = (Bundle) args.getArg("bundle");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", bundle=", optBundle);
                getOptLoginKey(optBundle, (Callback) callback);
                break;
            }
            case 400:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                importInfoFromWx((Callback) callback);
                break;
            case 410:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                changeAccount();
                break;
            case 411: {
                // The Activity is read under "activity", as in action 265, and
                // showLoginRewardDialog takes no callback.
                Activity rewardActivity = (Activity) args.getArg("activity");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", activity=", rewardActivity);
                showLoginRewardDialog(rewardActivity);
                break;
            }
            case 424:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                getInfoFromQQ((Callback) callback);
                break;
            case 425:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                getInfoFromWx((Callback) callback);
                break;
            case 429:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                checkSetYouthPwd((Callback) callback);
                break;
            case 430: {
                // Actions 430 and 431 both read the password under "pwd" and differ only in the
                // handler they call.
                String youthPwd = (String) args.getArg("pwd");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", pwd=", "***");
                setYouthPwd(youthPwd, (Callback) callback);
                break;
            }
            case 431: {
                String youth = (String) args.getArg("pwd");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", pwd=", "***");
                verifyYouthPwd(youth, (Callback) callback);
                break;
            }
            case 432: {
                // For modifyYouthPwd, the old password comes from "pwd" and the new one from
                // "token". Swapping the keys swaps the two passwords.
                String oldStr = (String) args.getArg("pwd");
                String newStr = (String) args.getArg("token");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", pwd=", "***", ", token=", "***");
                modifyYouthPwd(oldStr, newStr, (Callback) callback);
                break;
            }
            case 433:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                judgeLastLoginTypeForWelcomePage((Callback) callback);
                break;
            case 434: {
                // The youth-mode flag is unboxed from "isYouthModel". There is no callback.
                boolean isYouthModel = (boolean) args.getArg("isYouthModel");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", isYouthModel=", isYouthModel);
                notifyYouthModel(isYouthModel);
                break;
            }
            case 435:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                queryAppealStatus((Callback) callback);
                break;
            case 436: {
                String rpage = (String) args.getArg("rpage");
                String errorUrl = (String) args.getArg("errorUrl");
                // Action 436 sends four strings to sendLoginFailedPingback in the order rpage,
                // errorUrl, code, msg.
                String code = (String) args.getArg("code");
                String msg = (String) args.getArg("msg");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", rpage=", rpage, ", errorUrl=", errorUrl, ", code=", code, ", msg=", msg);
                sendLoginFailedPingback(rpage, errorUrl, code, msg);
                break;
            }
            case 437: {
                Context fullScreenContext = (Context) args.getArg("context");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", fullScreenContext);
                loginWithSuccessCallbackByFullScreen(fullScreenContext, (Callback) callback);
                break;
            }
            case 440:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                obtainWxAuthInfo((Callback) callback);
                break;
            case 441:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                obtainQqAuthInfo((Callback) callback);
                break;
            case 442: {
                // The bridge token is read under "optToken", which differs from the "token" key
                // used by actions 216 and 237.
                String bridgetoken = (String) args.getArg("optToken");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", optToken=", "***");
                crossBridgeLogin(bridgetoken, (Callback) callback);
                break;
            }
            case 447:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                updatePassportUserInfo();
                break;
            case 449: {
                // Despite its name, this local is typed Context, so any Context is accepted here.
                // Action 449 reaches the four-argument loginAndSuccessCallback overload, and
                // action 274 reaches the two-argument one.
                Context activity = (Context) args.getArg("context");
                String title = (String) args.getArg("title");
                // actionId must be present as an Integer. A missing value stops the login before
                // it starts.
                int actionId = (int) args.getArg("actionId");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", activity, ", title=", title, ", actionId=", actionId);
                loginAndSuccessCallback(activity, title, actionId, (Callback) callback);
                break;
            }
            case 455: {
                Context liteContext = (Context) args.getArg("context");
                Bundle liteBundle = (Bundle) args.getArg("bundle");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", liteContext, ", bundle=", liteBundle);
                openLiteLoginPage(liteContext, liteBundle);
                break;
            }
            case 456: {
                Context liteContext = (Context) args.getArg("context");
                Bundle liteBundle = (Bundle) args.getArg("bundle");
                // Actions 456, 457 and 468 take their Callback from the bean's "callback"
                // argument. The callback passed to sendDataToModule is not used by these cases.
                Callback liteCallback = (Callback) args.getArg("callback");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", liteContext, ", bundle=", liteBundle, ", callback=", liteCallback);
                openLiteLoginPageWithSuccessCallback(liteContext, liteBundle, liteCallback);
                break;
            }
            case 457: {
                Context miniContext = (Context) args.getArg("context");
                Callback miniCallback = (Callback) args.getArg("callback");
                // Action 457 passes its arguments as context, callback and params, in that order,
                // to openLoginForMiniProgram.
                String miniParams = (String) args.getArg("params");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", miniContext, ", callback=", miniCallback, ", params=", miniParams);
                openLoginForMiniProgram(miniContext, miniCallback, miniParams);
                break;
            }
            case 458:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                obtainSimRealPhonePreMsg((Callback) callback);
                break;
            case 463: {
                // The webview cookie is masked in the log, then checked through checkWebviewCookie
                // with the caller's callback.
                String cookie = (String) args.getArg("webviewCookie");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", webviewCookie=", "***");
                checkWebviewCookie(cookie, (Callback) callback);
                break;
            }
            case 467: {
                // Action 467 reads the same "jsonStr" key as query 451. This command form reports
                // through the callback, while 451 returns a value directly.
                String json = (String) args.getArg("jsonStr");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", jsonStr=", json);
                launchWXSubscription(json, (Callback) callback);
                break;
            }
            case 468: {
                Context liteContext = (Context) args.getArg("context");
                Bundle liteBundle = (Bundle) args.getArg("bundle");
                Callback liteCallback = (Callback) args.getArg("callback");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", liteContext, ", bundle=", liteBundle, ", callback=", liteCallback);
                openLiteWithSuccessCancelCallback(liteContext, liteBundle, liteCallback);
                break;
            }
            case 470:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                checkBusinessStatus((Callback) callback);
                break;
            case 471: {
                // The status must be an Integer. updateBusinessStatus takes the callback first and
                // the status second, the reverse of most handlers here.
                int status = (int) args.getArg("status");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", status=", status);
                updateBusinessStatus((Callback) callback, status);
                break;
            }
            case 472: {
                Context bindContext = (Context) args.getArg("context");
                // The third-party type is an int read under "type", while query 483 also reads an
                // int under "type". The key's meaning depends on the action code.
                int thirdPartyType = (int) args.getArg("type");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", bindContext, ", type=", thirdPartyType);
                bindThirdPartyInfo(bindContext, thirdPartyType, (Callback) callback);
                break;
            }
            case 477: {
                // The JSON string is logged in full and passed to setVipDialogResource without
                // parsing here.
                String logoutJsonString = (String) args.getArg("logoutJsonString");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", logoutJsonString=", logoutJsonString);
                setVipDialogResource(logoutJsonString);
                break;
            }
            case 478: {
                // Both "activeLogout" and "bundle" are read. A missing flag throws on unboxing
                // before either logout overload runs.
                boolean activeLogout = (boolean) args.getArg("activeLogout");
                Bundle logoutBundle = (Bundle) args.getArg("bundle");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", activeLogout=", activeLogout, ", bundle=", logoutBundle);
                logout(activeLogout, logoutBundle);
                break;
            }
            case 1318:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                checkFingerLogin();
                break;
            case 2180: {
                Context authorizeContext = (Context) args.getArg("context");
                // Here the "action" argument is an int, while case 218 reads "action" as a String.
                // The same key carries a different type for each action code.
                int action = (int) args.getArg("action");
                String authorizeTitle = (String) args.getArg("title");
                String iconUrl = (String) args.getArg("iconUrl");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", context=", authorizeContext, ", action=", action, ", title=", authorizeTitle, ", iconUrl=", iconUrl);
                startAuthorizaActivityForResult(authorizeContext, action, authorizeTitle, iconUrl);
                break;
            }
            case 2201:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                setOnLoginSuccessListenerForScan((Callback) callback);
                break;
            case 2203: {
                // Actions 2203 and 2204 both take the LoginCallback from the bean's "callback"
                // argument. Action 2205 clears the listener list without reading any argument.
                LoginCallback loginCallback = (LoginCallback) args.getArg("callback");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", callback=", loginCallback);
                addLoginChangeListener(loginCallback);
                break;
            }
            case 2204: {
                LoginCallback loginCallback2 = (LoginCallback) args.getArg("callback");
                PassportLog.d(TAG, "doAction# action=", args.getAction(), ", callback=", loginCallback2);
                removeLoginChangeListener(loginCallback2);
                break;
            }
            case 2205:
                PassportLog.d(TAG, "doAction# action=", args.getAction());
                clearLoginChangeListenerList();
                break;
            // Unknown command codes are ignored without a log line or a callback.
            default:
                break;
        }
    }

    /**
     * This is the synchronous counterpart of doAction. Each case logs, reads any argument, and
     * returns the handler's result, autoboxed where the handler returns a primitive. The cases are
     * not in numeric order, which a switch does not need. An unknown action code falls out of the
     * switch and returns null, the same value a handler returning null would give, so a caller
     * cannot tell the two apart.
     */
    private Object getData(ModuleBean args) {
        switch (args.getAction()) {
            case 308: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                // Actions 308 and 309 return whatever getQC005 and getApi produce. Those values
                // pass through unchanged.
                return getQC005();
            }
            case 309: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getApi();
            }
            case 333: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getMobileLoginKey();
            }
            case 334: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isLoginFromSp();
            }
            case 100: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                // Action 100 returns isLogin's result boxed. A caller doing an unchecked cast to
                // Boolean gets a NullPointerException on unboxing only if the module check failed
                // or an error was swallowed and null came back.
                return isLogin();
            }
            case 101: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getCurrentUser();
            }
            case 102: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getAuthcookie();
            }
            case 103: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserId();
            }
            case 104: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserName();
            }
            case 105: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserIcon();
            }
            case 106: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserPhone();
            }
            case 107: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isVipValid();
            }
            case 108: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isHuangjinVip();
            }
            case 109: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isTaiwanVip();
            }
            case 110: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isMainlandVip();
            }
            case 111: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isBaiyinVip();
            }
            case 112: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isBaijinVip();
            }
            case 113: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isVipSuspended();
            }
            case 114: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isVipSuspendedNow();
            }
            case 115: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isVipSuspendedForever();
            }
            case 116: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isVipExpired();
            }
            case 117: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isNeedBindPhone();
            }
            case 118: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isEmailActivite();
            }
            case 119: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getVipDeadline();
            }
            case 120: {
                // Actions 120, 121, 1200 and 1211 all read the "isStatic" key as their toast flag.
                // A missing flag throws on unboxing, and outside debug builds the caller then
                // receives null instead of a URL.
                boolean checkToast = (boolean) args.getArg("isStatic");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", isStatic=", checkToast);
                return getPwdLoginVcodeUrl(checkToast);
            }
            case 121: {
                boolean checkToast = (boolean) args.getArg("isStatic");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", isStatic=", checkToast);
                return getSendSmsVcodeUrl(checkToast);
            }
            case 122: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getLoginType();
            }
            case 123: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getRequestCode();
            }
            case 124: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getVerificationState();
            }
            case 125: {
                // Action 125 reads a String under "action". This has nothing to do with the
                // numeric action code that selected the case.
                String action = (String) args.getArg("action");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", action=", action);
                return ifgoAuthrization(action);
            }
            case 126: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isInsecure_account();
            }
            case 127: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getLogoutCode();
            }
            case 128: {
                // The URL is passed to appendForH5, and that handler's return value is what the
                // caller receives.
                String url = (String) args.getArg("url");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", url=", url);
                return appendForH5(url);
            }
            case 129: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getLogs();
            }
            case 130: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getLogQueue();
            }
            case 131: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getPtid();
            }
            case 132: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isBaiduSdkLogin();
            }
            case 133: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isStudentVip();
            }
            case 239: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getGender();
            }
            case 276: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return checkFingerSupportPay();
            }
            case 302: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return cloneUserInfo();
            }
            case 314: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getFromPlug();
            }
            case 338: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isSecondVerifyTransferUser();
            }
            case 438: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isSupportFingerLogin();
            }
            case 439: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getLastNonSensitiveUserPhoneNumWithAreaCode();
            }
            case 443: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return hasPartLastLoginWay();
            }
            case 444: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserPendantInfo();
            }
            case 445: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserPendantCoreInfo();
            }
            case 446: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserPendantIconUrl();
            }
            case 448: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getLastLoginInfoForMy();
            }
            case 450: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserNeedPerfectItemNum();
            }
            case 451: {
                // This local shadows no field; it is scoped to this case by the braces.
                String jsonStr = (String) args.getArg("jsonStr");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", jsonStr=", jsonStr);
                return launchWechatForSubScription(jsonStr);
            }
            case 452: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserRegTime();
            }
            case 453: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getLongestDefaultVipDeadline();
            }
            case 454: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getIsNewUserInfo();
            }
            case 459: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getDefaultVipLongDeadline();
            }
            case 460: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getDefaultVipInfo();
            }
            case 461: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isDowngradeUserInfo();
            }
            case 462: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isVipInfoGetFailed();
            }
            case 464: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isIconAuditing();
            }
            case 465: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isNicknameAuditing();
            }
            case 466: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getAgentType();
            }
            case 469: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getEncUserId();
            }
            case 473: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isDiamondVip();
            }
            case 474: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isPlatinumVip();
            }
            case 475: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isBaijinVipNew();
            }
            case 476: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isPassportInitSuccess();
            }
            case 479: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getCookieUpdateStamp();
            }
            case 481: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getValidVipSurplus();
            }
            case 482: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isValidVipAutoRenew();
            }
            case 483: {
                // The type must be present as an Integer, or the query fails and returns null
                // outside debug builds.
                int type = (int) args.getArg("type");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", type=", type);
                return isMobileNetworkEffect(type);
            }
            case 1200: {
                boolean checkToast = (boolean) args.getArg("isStatic");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", isStatic=", checkToast);
                return getLoginVcodeUrl(checkToast);
            }
            case 1211: {
                boolean checkToast = (boolean) args.getArg("isStatic");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", isStatic=", checkToast);
                return getRegisterVcodeUrl(checkToast);
            }
            case 227: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isTennisVip();
            }
            case 228: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isTennisVipExpired();
            }
            case 229: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getTennisVipDeadline();
            }
            case 230: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isTennisVipSuspended();
            }
            case 231: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isTennisVIPSuspendedTem();
            }
            case 232: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isTennisVipSuspendedForever();
            }
            case 233: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isGetVipFailed();
            }
            case 241: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isFunVip();
            }
            case 242: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isFunVipExpired();
            }
            case 243: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getFunVipDeadline();
            }
            case 244: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isFunVipSuspended();
            }
            case 245: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isFunVIPSuspendedTem();
            }
            case 246: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isFunVipSuspendedForever();
            }
            case 247: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isReThirdLoginLast();
            }
            case 250: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isSportVip();
            }
            case 251: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isSportVipExpired();
            }
            case 252: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getSportVipDeadline();
            }
            case 253: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isSportVipSuspended();
            }
            case 254: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isSportVIPSuspendedTem();
            }
            case 255: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isSportVipSuspendedForever();
            }
            case 256: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getSportVipSurplus();
            }
            case 257: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isSportVipAutoRenew();
            }
            case 258: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getAllVipTypes();
            }
            case 283: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isNeedModifyUserName();
            }
            case 284: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isNeedModifyUserIcon();
            }
            case 285: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserBirth();
            }
            case 401: {
                // Actions 401 through 407, 409 and 414 all read a String under "vipType" and pass
                // it to the matching by-type handler. Action 408 takes no argument.
                String type = (String) args.getArg("vipType");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", vipType=", type);
                return getVipInfoByType(type);
            }
            case 402: {
                String type = (String) args.getArg("vipType");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", vipType=", type);
                return getVipStatusByType(type);
            }
            case 403: {
                String type = (String) args.getArg("vipType");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", vipType=", type);
                return isVipAuthRenewByType(type);
            }
            case 404: {
                String type = (String) args.getArg("vipType");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", vipType=", type);
                return getVipDeadlineByType(type);
            }
            case 405: {
                String type = (String) args.getArg("vipType");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", vipType=", type);
                return getVipSurplusDayByType(type);
            }
            case 406: {
                String type = (String) args.getArg("vipType");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", vipType=", type);
                return isVipVaildByType(type);
            }
            case 407: {
                String type = (String) args.getArg("vipType");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", vipType=", type);
                return isVipSuspendedByType(type);
            }
            case 408: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserAreaCode();
            }
            case 409: {
                String type = (String) args.getArg("vipType");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", vipType=", type);
                return isVipExpiredByType(type);
            }
            case 412: {
                // The local is named type but holds the value of the "domain" key, which is the
                // domain passed to getCookieByDomain.
                String type = (String) args.getArg("domain");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", domain=", type);
                return getCookieByDomain(type);
            }
            case 413: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getVipLevel();
            }
            case 414: {
                String type = (String) args.getArg("vipType");
                PassportLog.d(TAG, "getData# action=", args.getAction(), ", vipType=", type);
                return getVipLevelByType(type);
            }
            case 415: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getUserSelfIntro();
            }
            case 426: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return isSupportMobileOneKeyLogin();
            }
            case 427: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getLastLoginTypeForWelcomePage();
            }
            case 428: {
                PassportLog.d(TAG, "getData# action=", args.getAction());
                return getLastUserName();
            }
        }
        // Reached for any action code without a case above, including command codes sent here by
        // mistake.
        return null;
    }
}
