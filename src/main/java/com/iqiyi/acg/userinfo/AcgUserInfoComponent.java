/*
 * Routes March component calls about the user to AcgUserInfoManager.INSTANCE and answers each one
 * through March.deliverResult, keyed by the request's caller id. The four-argument onCall switches
 * on the action string. Simple lookups are answered at once. Space background uploads and changes
 * subscribe to Rx observables and answer from onNext or onError. Self-info updates, user lookups
 * and icon frame changes answer from manager callbacks. The one-argument onCall reads its action
 * from the params bundle and handles only account cancellation, by opening a web page through
 * AcgAppComponent.
 */
package com.iqiyi.acg.userinfo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoChange;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.userinfo.passport.PassportWrapperActivity;
import com.iqiyi.acg.userinfo.support.PassportUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AcgUserInfoComponent implements ComponentHandler {

    static {
        // Registers PassportWrapperActivity's simple name with the default page value once, when
        // the class is first loaded, before any call can be handled.
        RPageRegistry.registerRPage(PassportWrapperActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
    }

    @Override
    public String getName() {
        return "ACG_USER_INFO_COMPONENT";
    }

    @Override
    public long getVersion() {
        return 1L;
    }

    @Override
    public boolean onCall(final MarchRequest marchRequest, Context context, String s, Bundle bundle) {
        // When the request, context or action is missing, the method returns true without
        // delivering any result, so the caller receives nothing on this path.
        if (marchRequest == null || context == null || TextUtils.isEmpty(s)) {
            return true;
        }

        if (!TextUtils.isEmpty(s)) {
            switch (s) {
                case "ACTION_INIT":
                    AcgUserInfoManager.INSTANCE.init();
                    // The manager is initialised before the info is read, so the info sent back
                    // reflects that initialisation.
                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(AcgUserInfoManager.INSTANCE.getUserInfo(), MarchResult.ResultType.SUCCESS));
                    break;

                case "ACTION_UPDATE":
                    // The delay and community flag come from the bundle, and the result arrives
                    // later from the manager's listener; see updateSelfInfo.
                    updateSelfInfo(context, bundle, marchRequest.getCallerId());
                    break;

                case "ACTION_GET_USER_INFO":
                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(AcgUserInfoManager.INSTANCE.getUserInfo(), MarchResult.ResultType.SUCCESS));
                    break;

                case "ACTION_REQUEST_USER_INFO":
                    requestUserInfo(bundle, marchRequest.getCallerId());
                    break;

                case "ACTION_UPLOAD_USER_SPACE_BG":
                    Uri cropFile = bundle.getParcelable("KEY_SPACE_BG_PATH");
                    // The upload runs through RxUtils.asyncTransformer. Each onNext delivers
                    // SUCCESS with no data, while onError sends the Throwable itself as the FAIL
                    // payload.
                    AcgUserInfoManager.INSTANCE
                            .uploadUserSpaceBg(cropFile)
                            .compose(RxUtils.<Boolean>asyncTransformer())
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(e, MarchResult.ResultType.FAIL));
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    break;

                case "ACTION_CHANGE_USER_SPACE_BG":
                    // Both values default to -1 when absent, but only the type is checked. A
                    // bundle without KEY_SPACE_BG_TYPE gets FAIL at once and no change is
                    // requested, while a missing id is passed on as -1.
                    int id = bundle.getInt("KEY_SPACE_BG_ID", -1);
                    int bgType = bundle.getInt("KEY_SPACE_BG_TYPE", -1);

                    if (bgType == -1) {
                        March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                        return true;
                    }
                    // The String emitted by the change is dropped, and SUCCESS and FAIL both carry
                    // null, so callers learn only the outcome.
                    AcgUserInfoManager.INSTANCE
                            .changeUserSpaceBg(id, bgType)
                            .compose(RxUtils.<String>asyncTransformer())
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(String s) {
                                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    break;
                case "ACTION_USER_LOGIN":
                    // The whole request goes to the manager and no result is delivered here, so
                    // answering the caller is left to login.
                    AcgUserInfoManager.INSTANCE.login(marchRequest);
                    break;
                case "ACTION_USER_LOGOUT":
                    AcgUserInfoManager.INSTANCE.logout();
                    // SUCCESS is delivered as soon as logout returns, with no data.
                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    break;
                case "ACTION_USER_CHANGE":
                    // SUCCESS is delivered right after changeUser returns, whatever that call did
                    // with the request.
                    AcgUserInfoManager.INSTANCE.changeUser(marchRequest);
                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    break;
                case "ACTION_GET_SELF_INFO_LIVEDATA":
                    // Hands out the manager's live data object itself rather than a one-time copy
                    // of the info.
                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(AcgUserInfoManager.INSTANCE.getSelfInfoLiveData(), MarchResult.ResultType.SUCCESS));
                    break;
                case "ACTION_CHANGE_USER_ICON_FRAME":
                    final String type = bundle.getString("type");
                    // getInt yields 0 when iconId is absent, and type is null when its key is
                    // missing.
                    final int iconId = bundle.getInt("iconId");
                    AcgUserInfoManager.INSTANCE.changeIconFrame(type, iconId, new PassportUtils.ChangeCallback() {
                        @Override
                        public void run() {
                            // code starts at -1 in ChangeCallback, so only a value of 0 set before
                            // run counts as success. The code is sent in both outcomes; an
                            // untouched -1, for example, arrives as the FAIL payload.
                            if (code == 0) {
                                March.deliverResult(marchRequest.getCallerId(), new MarchResult(code, MarchResult.ResultType.SUCCESS));
                            } else {
                                March.deliverResult(marchRequest.getCallerId(), new MarchResult(code, MarchResult.ResultType.FAIL));
                            }
                        }
                    });
                    break;
                default:
                    // Unrecognised actions are still answered with SUCCESS and no data.
                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                    break;
            }
        } else {
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
        }
        return true;
    }


    /**
     * A missing bundle means no delay and no community data. The listener delivers a
     * UserInfoChange holding the flag and both the old and new info.
     */
    private void updateSelfInfo(final Context context, Bundle bundle, final long requestId) {
        long delayMills = 0;
        if (bundle != null) {
            delayMills = bundle.getLong("KEY_UPDATE_DELAY_MILLIS", 0);
        }
        final boolean needCommunity = bundle != null && bundle.getBoolean("KEY_NEED_COMMUNITY", false);
        AcgUserInfoManager.INSTANCE.updateSelfInfo(delayMills, new IUserInfoUpdateListenerListener() {
            @Override
            public void onUserInfoChanged(boolean hasUpdated, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
                UserInfoChange userInfoChange = new UserInfoChange(hasUpdated, oldInfo, newInfo);
                March.deliverResult(requestId, new MarchResult(userInfoChange, MarchResult.ResultType.SUCCESS));

                if (hasUpdated) {
                    // Only an actual update triggers the UPDATE_CONFIG_INFO request to
                    // AcgAppComponent, and it is sent after the caller already has its result.
                    March.newRequest("AcgAppComponent", context, "UPDATE_CONFIG_INFO").build().execute();
                }
            }

            @Override
            public void onError(Throwable t) {
                March.deliverResult(requestId, new MarchResult(t, MarchResult.ResultType.FAIL));
            }
        }, needCommunity);
    }

    /**
     * A missing user id falls back to "0" and a missing community flag to false. Results go back
     * as a UserInfoChange, with no config refresh afterwards.
     */
    private void requestUserInfo(Bundle bundle, final long requestId) {
        String userId = bundle.getString("KEY_USER_ID", "0");
        boolean needCommunity = bundle.getBoolean("KEY_NEED_COMMUNITY", false);

        AcgUserInfoManager.INSTANCE.requestUserInfo(userId, new IUserInfoUpdateListenerListener() {
            @Override
            public void onError(Throwable t) {
                March.deliverResult(requestId, new MarchResult(t, MarchResult.ResultType.FAIL));

            }

            @Override
            public void onUserInfoChanged(boolean hasUpdated, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
                UserInfoChange userInfoChange = new UserInfoChange(hasUpdated, oldUserInfo, newUserInfo);
                March.deliverResult(requestId, new MarchResult(userInfoChange, MarchResult.ResultType.SUCCESS));

            }
        }, needCommunity);
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // This entry reads the action from the params bundle instead of a separate argument. A
        // null bundle or an empty action ends in FAIL.
        Bundle bundle = marchRequest.getParams();
        if (bundle == null) {
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return true;
        }
        String action = bundle.getString("ACTION");
        if (TextUtils.isEmpty(action)) {
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
        } else if (TextUtils.equals("ACTION_USER_CANCELLATION", action)) {
            String url = "https://m.passport.example/m/security/cancellation?agenttype=204&isHideNav=1";
            // The cancellation page is opened through AcgAppComponent's GOTO_WEB_VIEW with the
            // address under the "target url" extra. SUCCESS is delivered once that request has
            // been run, not when the page closes.
            March.newRequest("AcgAppComponent", marchRequest.getContext(), "GOTO_WEB_VIEW")
                    .extra("target url", url)
                    .build().run();
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else {
            // Any other action is refused here with FAIL, so the action list of the four-argument
            // onCall does not apply to this entry.
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
        }

        return true;
    }
}
