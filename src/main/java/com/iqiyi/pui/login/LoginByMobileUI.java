/*
 * Runs the one-tap mobile login page. When the view is created, it wires the buttons, fills the
 * avatar and name from the current user and the prefetched phone, passes the launch intent to the
 * session, reports the page view and starts a phone-number prefetch. The submit button hands
 * authorization to a ThirdLoginPresenter built with this page, and the outcome comes back through
 * the overridden callbacks. The back key, the switch button and most failures replace this page
 * with SMS login or password login, chosen by PassportHelper.isSmsLoginDefault.
 */
package com.iqiyi.pui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.pbui.auxdialog.AuthDialogs;
import com.iqiyi.pbui.fragment.SecondVerifyHandler;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.merge.SportMergeHelper;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.PassportPingbackUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.secondverify.SecondVerifyManager;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.ConfirmDialog;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.v.OWV;
import psdk.otherway.PCheckBox;
import psdk.v.PDV;

public class LoginByMobileUI extends AbsMultiAccountUI implements View.OnClickListener, ThirdPartyConfig {
   private PDV avatarView;
   private PCheckBox protocolCheckBox;
   private TextView reloginNameView;
   private TextView protocolView;
   private OWV otherWayView;
   /**
    * Created in onViewCreated with this page passed in, and used by onClick for the submit button.
    */
   private ThirdLoginPresenter thirdLoginPresenter;

   /**
    * Clears the phone-number prefetch. It runs on the back key and on the switch button, but not
    * on the failure path.
    */
   private void releaseMobileLogin() {
      MobileLoginHelper.clearPrefetch();
   }

   /**
    * Starts the phone-number prefetch for the host activity. It runs last in onViewCreated, after
    * the views have been filled.
    */
   private void prepareMobileLogin() {
      MobileLoginHelper.prefetchPhoneNumber(activity, null, true);
   }

   /**
    * The stored avatar is shown only when the current user's formatted number equals the
    * prefetched number as kept for display. Any other account, or an empty last icon, shows the
    * default image.
    */
   private void refreshAccountInfo() {
      UserInfo userInfo = PassportSdkFacade.getCurrentUser();
      String mobileNum = PBUIHelper.getFormatNumber(userInfo.getAreaCode(), userInfo.getUserPhoneNum());
      String prefetchPhone = LoginSession.getInstance().getLoginSecret();
      // A null prefetched value makes equals return false, which takes the default-image branch.
      if(mobileNum.equals(prefetchPhone)) {
         String userIcon = userInfo.getLastIcon();

         if(!StringUtils2.isEmpty(userIcon)) {
            avatarView.setImageURI(Uri.parse(userIcon));
         } else {
            avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
         }
      } else {
         avatarView.setImageResource(R.drawable.psdk_my_main_login_img);
      }

      // The name line always shows the prefetched phone as the prefetch keeps it for display,
      // whatever the avatar check above found.
      reloginNameView.setText(LoginSession.getInstance().getLoginSecret());
      PassportHelper.buildMobileLinkedProtocolText(activity, protocolView);
   }

   @Override
   protected int getLayoutId() {
      // Stores this page's tag in the session through setUserPhone each time the layout id is
      // requested.
      LoginSession.getInstance().setUserPhone("LoginByMobileUI");
      return R.layout.psdk_login_mobile;
   }

   @Override
   protected String computeRpage() {
      return "LoginByMobileUI";
   }

   @Override
   public boolean handleKeyEvent(int keyCode, KeyEvent event) {
      // Back is always consumed. It logs quick-login action 1, clears the prefetch, then swaps in
      // SMS or password login, and it returns true even when activity is null and no page change
      // happens.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         PassportPingbackUtils.logQuickLoginAction(1);
         this.releaseMobileLogin();
         if (PassportHelper.isSmsLoginDefault()) {
            if (activity != null) {
               activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
            }
         } else {
            if (activity != null) {
               activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
            }
         }
         return true;
      }
      return false;
   }

   @Override
   public void onProtect(String content) {
      PassportHelper.showLoginProtectPage(this.activity, content, getRpage());
   }

   @Override
   public void onThirdLoginSuccess(int loginType) {
      PBLoginMgr.getInstance().setSnsLoginType(loginType);
      LoginWayUtil.saveLastLoginWay(String.valueOf(loginType));
      ToastHelper.showToast(this.activity, this.activity.getString(R.string.psdk_login_success));
      FingerLoginHelper.showFingerGuideDialog(this.activity);
   }

   /**
    * Both session flags are set before the phone verification entrance opens, so they are already
    * in place when that page starts.
    */
   @Override
   public void onMustVerifyPhone() {
      LoginSession.getInstance().setOneKeyLogin(true);
      LoginSession.getInstance().setLibraryFlag(false);
      this.activity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE.ordinal());
   }

   @Override
   public void dismissLoading() {
      this.activity.dismissLoadingBar();
   }

   public PCheckBox getCheckBox() {
      return this.protocolCheckBox;
   }

   /**
    * Maps the session retry count to the page name used for pingbacks, the checkbox and failure
    * reports: 1 gives quick_login2, 2 gives quick_login3, 3 gives quick_login4, and 0 or any other
    * count gives quick_login1.
    */
   @Override
   protected String getRpage() {
      if(LoginSession.getInstance().getRetryCount() == 1) {
         return "quick_login2";
      } else if(LoginSession.getInstance().getRetryCount() == 2) {
         return "quick_login3";
      } else {
         return LoginSession.getInstance().getRetryCount() == 3?"quick_login4":"quick_login1";
      }
   }

   /**
    * Reads views from contentView, which onViewCreated assigns just before this call. The submit
    * button is enabled at once, and both buttons route to onClick.
    */
   public void initView() {
      this.avatarView = (PDV)this.contentView.findViewById(R.id.phone_avatar_icon);
      this.reloginNameView = (TextView)this.contentView.findViewById(R.id.tv_relogin_name);
      TextView submitBtn = (TextView)this.contentView.findViewById(R.id.tv_submit);
      TextView changeBtn = (TextView)this.contentView.findViewById(R.id.tv_chg_login);
      this.protocolView = (TextView)this.contentView.findViewById(R.id.psdk_tv_protocol);
      this.protocolCheckBox = (PCheckBox)this.contentView.findViewById(R.id.psdk_cb_protocol_info);
      // The checkbox keeps the page name from the retry count at the time the view is built.
      this.protocolCheckBox.setRPage(getRpage());
      // Only a PhoneAccountActivity supplies the checked-change listener and the initial select
      // icon.
      if(this.activity instanceof PhoneAccountActivity && this.protocolCheckBox != null) {
         this.protocolCheckBox.setOnCheckedChangeListener(((PhoneAccountActivity)this.activity).onCheckedChangeListener);
         ((PhoneAccountActivity)this.activity).initSelectIcon(this.protocolCheckBox);
      }
      submitBtn.setOnClickListener(this);
      submitBtn.setEnabled(true);
      changeBtn.setOnClickListener(this);
      this.otherWayView = (OWV)this.contentView.findViewById(R.id.other_way_view);
      this.otherWayView.setFragment(this);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request code 7000 carries the account-merge result, and any other request is passed to the
      // other-way view as a possible Facebook result.
      if(requestCode == 7000) {
         SportMergeHelper.handleMergeResult(this.activity, resultCode, data);
      }else if (otherWayView != null) {
         otherWayView.onFacebookResult(requestCode, resultCode, data);
      }
   }

   @Override
   public void onClick(View v) {
      if(v.getId() == R.id.tv_submit) {
         // In a PhoneAccountActivity, submit is blocked with a tip on the checkbox unless
         // LoginManager2 reports isSmsVerify. In other hosts it goes straight to authorization.
         if(activity instanceof PhoneAccountActivity && !LoginManager2.getInstance().isSmsVerify()) {
            ToastHelper.showBubbleTips(this.activity, this.protocolCheckBox, R.string.psdk_not_select_protocol_info);
            return;
         }
         PassportPingbackUtils.logQuickLoginAction(0);
         this.thirdLoginPresenter.mobileAuthorize(this.activity);
      } else if(v.getId() == R.id.tv_chg_login) {
         PingbackSender.sendPassportPingback("psprt_other", getRpage());
         if(PassportHelper.isSmsLoginDefault()) {
            activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
         } else {
            activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
         }
         this.releaseMobileLogin();
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      if(this.otherWayView != null) {
         this.otherWayView.releaseResources();
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Order matters here: contentView and the presenter must exist before initView and
      // refreshAccountInfo run.
      this.contentView = view;
      this.thirdLoginPresenter = new ThirdLoginPresenter(this);
      this.initView();
      this.refreshAccountInfo();
      PassportSdkFacade.getConfig().getSession().handleLoginIntent(this.activity.getIntent(),
            LoginSession.getInstance().getLoginSource());
      reportPageShow();
      this.prepareMobileLogin();
   }

   @Override
   protected void goToFallbackLogin() {
      // An actionid extra of -2 opens the UNDERLOGIN page. A missing extra defaults to 1 and, like
      // any other value, shows the fingerprint guide instead.
      if(this.activity.getIntent().getIntExtra("actionid", 1) == -2) {
         this.activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
      } else {
         FingerLoginHelper.showFingerGuideDialog(this.activity);
      }
   }

   @Override
   public void showLoading() {
      this.activity.showLoginLoadingBar(getString(R.string.psdk_loading_login));
   }

   @Override
   public void onRemoteSwitchOff(String message, String resignToken) {
      // Only the message is shown; resignToken is not used.
      AuthDialogs.showSignInFailed(activity, message, null);
   }

   @Override
   public void onNewDeviceH5() {
      this.activity.openUIPage(UiId.VERIFY_DEVICE_H5.ordinal());
   }

   @Override
   public void onThirdLoginFailed(int errType, String errCode, String errMsg) {
      // Loading is hidden and the failure is recorded under oneKey_auth and reported with the
      // current page name before any recovery is tried.
      this.dismissLoading();
      RequestTracer.getInstance().recordRequest(errCode, errMsg, "oneKey_auth");
      LoginStatistics.reportLoginFailure(getRpage());
      Logger.log("LoginByMobileUI", "onThirdLoginFailed");
      // When the merge helper matches the error code for this page, the merge page takes over and
      // nothing else runs.
      if (SportMergeHelper.openMergePageIfMatch(activity, activity.getCurrentUIPage(), errCode, 13)) {
         return;
      }
      if (SecondVerifyManager.INSTANCE.isSecondVerifyCode(errCode)) {
         new SecondVerifyHandler(activity).handleVerifyCode(errCode, errMsg);
      } else {
         // An empty error message falls back to the generic mobile-login-failed string.
         String msg = StringUtils2.isEmpty(errMsg)? ((activity.getString(R.string.psdk_mobile_login_failed))) : errMsg;
         ToastHelper.showToast(this.activity, msg);
         // After the toast the page is always replaced. A retry count of exactly 3 goes to
         // registration, and any other count goes to SMS or password login; the prefetch is left
         // as it is.
         if(LoginSession.getInstance().getRetryCount() == 3) {
            this.activity.replaceUIPage(UiId.REGISTER.ordinal(), true, null);
         } else if(PassportHelper.isSmsLoginDefault()) {
            this.activity.replaceUIPage(UiId.LOGIN_SMS.ordinal(), true, null);
         } else {
            this.activity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null);
         }
      }
   }

   @Override
   public void onNewDevice() {
      PassportHelper.showLoginNewDevicePage(this.activity, getRpage());
   }

   @Override
   public void onShowRegisterDialog(String resignToken, String context) {
      // The token and context are not used; the register dialog is always shown.
      ConfirmDialog.showRegisterDialog(this.activity);
   }
}
