/*
 * Routes module messages to passport profile, third-party binding and login operations. A message
 * is accepted only when checkActionModule finds the expected module id. getDataFromModule answers
 * synchronously through getData, and sendDataToModule hands the message and a callback to
 * doAction. Both switch on the bean's action id, pull named arguments out of the bean and call
 * methods not defined in this class, so a concrete subclass supplies the behaviour. Exceptions are
 * logged and swallowed, except in debug mode where they are rethrown, and the bean is released in
 * every case once dispatch returns.
 */
package com.iqiyi.passportsdk;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.api.passport.IPassportExtraApiV2;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import com.iqiyi.psdk.base.utils.PassportLog;

/**
 * The class is abstract, so only subclasses that supply the called operations can be instantiated;
 * it is both a message receiver and the extra passport API.
 */
public abstract class Basepassport_extraModule extends BaseCommunication<ModuleBean> implements IPassportExtraApiV2 {

    protected static final String TAG = "passport_extraModule";

    /**
     * Null beans and beans for any other module are rejected, so both entry points then do
     * nothing, and getDataFromModule returns null.
     */
    protected boolean checkActionModule(ModuleBean bean) {
        return null != bean && (bean.getModule() == 180355072);
    }

    @Override
    public String getModuleName() {
        return "passport_extra";
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            // The cast to V is unchecked, so a result of the wrong type fails only where the
            // caller assigns it, not inside this try.
            if (checkActionModule(bean)) return (V) getData(bean);
        } catch (Exception e) {
            PassportLog.e(TAG, "getDataFromModule# error=", e);
            if (PassportLog.isDebug()) {
                // In debug mode the exception reaches the caller; otherwise execution falls
                // through to return null.
                throw e;
            }
        } finally {
            // the bean is recycled whatever the outcome
            ModuleBean.release(bean);
        }
        // Reached for a rejected bean or, outside debug mode, after a caught exception; an unknown
        // action also yields null, but it arrives through getData.
        return null;
    }

    protected Context mContext;

    @Override
    public <V> void sendDataToModule(ModuleBean bean, final Callback<V> callback) {
        try {
            // A bean that fails the check is still released by the finally block, and the callback
            // is never invoked.
            if (checkActionModule(bean))
                doAction(bean, callback);
        } catch (Exception e) {
            PassportLog.e(TAG, "sendDataToModule# error=", e);
            if (PassportLog.isDebug()) {
                throw e;
            }
        } finally {
            // Release happens as soon as doAction returns, which may be before an asynchronous
            // callback fires; doAction copies every argument into locals first, so the called
            // methods are never handed the bean.
            ModuleBean.release(bean);
        }
    }

    /**
     * Maps query action ids to the matching query method; only action 125 takes an argument, and
     * any other id leaves response null.
     */
    private Object getData(ModuleBean bean) {

        Object response = null;
        switch (bean.getAction()) {

            case 125:
                // A missing arg is passed on as null, while a value that is not a String throws
                // ClassCastException, which getDataFromModule catches.
                String action = (String) bean.getArg("action");
                PassportLog.d(TAG, "getData# action=", bean.getAction(),", action=",action);
                response = ifgoAuthrization(action);
                break;
            case 417:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                response = isIconDefault();
                break;
            case 418:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                response = isNameDefault();
                break;
            case 419:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                response = isBirthDefault();
                break;
            case 420:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                response = isProvinceOrCityDefault();
                break;
            case 421:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                response = isGenderDefault();
                break;
            case 422:
                PassportLog.d(TAG, "getData# action=", bean.getAction());
                response = isIntroDefault();
                break;
            default:
                break;
        }
        return response;
    }

    /**
     * Maps command action ids to operations that report through the callback; most cases cast it
     * to Callback<Object>, while the four that pass it unchanged use the generic type. An unknown
     * id does nothing, so the callback is never called.
     */
    private <V> void doAction(ModuleBean bean, final Callback<V> callback) {

        switch (bean.getAction()) {

            case 288:
                // String args are read with plain casts, so a missing key reaches the operation as
                // null.
                String newNickName = (String) bean.getArg("newNickName");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", newNickName=",newNickName);
                modifyUsername(newNickName, (Callback<Object>) callback);
                break;
            case 287:
                String localPath = (String) bean.getArg("localPath");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", localPath=",localPath);
                modifyUserIcon(localPath, (Callback<Object>) callback);
                break;
            case 416:
                String nickname = (String) bean.getArg("nickname");
                String gender = (String) bean.getArg("gender");
                String birthday = (String) bean.getArg("birthday");
                String province = (String) bean.getArg("province");
                String city = (String) bean.getArg("city");
                String selfIntro = (String) bean.getArg("selfIntro");

                // Cases 416 and 480 read the same six argument keys but route to different
                // methods, updatePersonalInfo here and updateUserData below.
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", nickname=",nickname
                        ,", gender=",gender
                        ,", birthday=",birthday
                        ,", province=",province
                        ,", city=",city
                        ,", selfIntro=",selfIntro);
                updatePersonalInfo(nickname, gender, birthday, province, city, selfIntro, (Callback<Object>) callback);
                break;
            case 423:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                getCityList((Callback<Object>) callback);
                break;
            case 425:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                getInfoFromWx((Callback<Object>) callback);
                break;
            case 424:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                getInfoFromQQ((Callback<Object>) callback);
                break;
            case 440:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                obtainWxAuthInfo((Callback<Object>) callback);
                break;
            case 441:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                obtainQqAuthInfo((Callback<Object>) callback);

                break;
            case 400:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                importInfoFromWx((Callback<Object>) callback);
                break;
            case 299:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                importInfoFromQQ((Callback<Object>) callback);
                break;
            case 472:
                Context context = (Context) bean.getArg("context");
                // Unboxing a missing "type" arg throws NullPointerException, which
                // sendDataToModule catches and logs, rethrowing it only in debug mode.
                int type = (int) bean.getArg("type");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", context=",context
                        ,", type=",type);
                bindThirdPartyInfo(context,type, callback);
                break;
            case 480:
                String newNickname = (String) bean.getArg("nickname");
                String newgender = (String) bean.getArg("gender");
                String newbirthday = (String) bean.getArg("birthday");
                String newprovince = (String) bean.getArg("province");
                String newcity = (String) bean.getArg("city");
                String newintro = (String) bean.getArg("selfIntro");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", nickname=",newNickname
                        ,", gender=",newgender
                        ,", birthday=",newbirthday
                        ,", province=",newprovince
                        ,", city=",newcity
                        ,", selfIntro=",newintro);
                updateUserData(newNickname, newgender, newbirthday, newprovince, newcity, newintro, (Callback<Object>) callback);
                break;

            case 225:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                getDeviceProtectStatus((Callback<Object>) callback);
                break;
            case 206:
                String contacts = (String) bean.getArg("contacts");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", contacts=",contacts);
                importContacts(contacts, (Callback<Object>) callback);
                break;
            case 238:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                isMdevice((Callback<Object>) callback);
               break;
            case 275:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                openMainDevice((Callback<Object>) callback);
                break;

            case 221:
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                // This case ignores the callback, so the caller gets no result through it.
                sendBaiduAtoken();
                break;
            case 211:
                Bundle bundle = (Bundle) bean.getArg("bundle");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", bundle=",bundle);
                baiduBind(bundle, (Callback<Object>) callback);
                break;
            case 212:
                String xiaomi_authcookie = (String) bean.getArg("authcookie");
                // Only the action id is logged here, not the auth cookie; cases 237, 217 and 216
                // likewise leave their "token" value out of the log.
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                loginAndBind(xiaomi_authcookie, (Callback<Object>) callback);
                break;

            case 237:
                // The "token" key feeds three different operations, told apart only by action id.
                String phone = (String) bean.getArg("token");
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                doOptLogin(phone, (Callback<Object>) callback);
                break;
            case 217:
                String verify_phone = (String) bean.getArg("token");
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                ott_token_bind(verify_phone, (Callback<Object>) callback);
                break;
            case 216:
                String state_code = (String) bean.getArg("token");
                PassportLog.d(TAG, "doAction# action=", bean.getAction());
                doOPTLoginDirect(state_code, (Callback<Object>) callback);
                break;
            case 236:
                Bundle bundle_check = (Bundle) bean.getArg("bundle");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", bundle=",bundle_check);
                customLogin(bundle_check, (Callback<Object>) callback);
                break;
            case 219:
                // The same unboxing rule as in case 472 applies: a missing "resultCode" throws
                // before onAuthorizationResult runs.
                int resultCode = (int) bean.getArg("resultCode");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", resultCode=",resultCode);
                onAuthorizationResult(resultCode, callback);
                break;
            case 286:
                // Cases 286 and 266 both read "exBean" but call different checks.
                PassportExBean exBean = (PassportExBean) bean.getArg("exBean");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", exBean=",exBean);
                checkNeedModifySelfInfo(exBean, callback);
                break;
            case 266:
                PassportExBean exBeanForPaopao = (PassportExBean) bean.getArg("exBean");
                PassportLog.d(TAG, "doAction# action=", bean.getAction(),", exBean=",exBeanForPaopao);
                checkIfNeedGuidForPaopaoAndCallback(exBeanForPaopao, callback);
                break;
            default:
                break;
        }
    }

}
