/*
 * Runs the compact sign-in sheet. The static show overloads pack the source fields, title, mode
 * and transparent-page extras into an Intent that starts this activity. onCreate and onCreateNext
 * read those extras back, pick the layout, work out the page action (a JSON reg_key can override
 * it) and hand the frame view to PassportLoginUI, which shows the first page. Pages then call
 * changeFrame and the title and back-icon methods to reshape the shared frame; currentFragmentTag
 * records which page is shown. A keyboard listener resizes the content and broadcasts whether the
 * sheet covers the player, and closing, back and destroy tell a pending login listener about
 * failure when no user is logged in.
 */
package org.velreren.android.video.ui.account.lite;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.bean.UnderTakeInfo;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyConfig;
import com.iqiyi.passportsdk.utils.ImmersionBarUtils;
import com.iqiyi.passportsdk.utils.VerifyUtils;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.pbui.PassportLoginUI;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.helper.KeyboardUtils;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.LiteSmsVerifyUI;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.lite.LiteUpSmsVerifyUI;
import com.iqiyi.pui.lite.LiteSplitSmsLogin;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.router.annotation.RouterMap;

import com.iqiyi.pexui.info.helper.SelfInfoShowHelper;

@RouterMap(value = "iqiyi://router/passport/lite", registry = {"103_500", "103_501", "103_502", "103_503", "103_504"})
public class LiteAccountActivity
  extends AccountBaseActivity
{
  public static final String TAG = "LiteAccountActivity--->";
  private ImageView backIv;
  private ImageView closeView;
  // Tag of the page now shown, set by changeFrame or setCurentLiteDialog and null until one of
  // them runs. getCurentLiteDialog looks the fragment up by it, and the keyboard listener and
  // isNeedChangeFrame compare it against fixed page tags.
  private String currentFragmentTag;
  private View fragmentContainerView;
  // Set once in onCreateNext from the key_landscape extra; together with the pad check in
  // isCenterView it decides layout, corner rounding and keyboard handling.
  private boolean isLandscapeMode = false;
  // Written by the keyboard listener's onKeyboardShowing, even in the centered view, and read back
  // through isKeyboardShowing.
  protected boolean isKeyboardShowing;
  private View jumpView;
  // Kept so that onDestroy can hand the same listener to KeyboardUtils.removeKeyboardListener.
  protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
  // Title for the title bar: the title extra if it is non-blank, otherwise getLoginConfigTitle.
  // changeFrame and changeTitleViewTitle fall back to it.
  private String liteTitleInfo = "";
  // Frame that holds the pages. changeFrame and upTitleViewHeight rewrite its background and
  // height, and onCreateNext passes it to handleLoginAction.
  private View mFrameView;
  private View mLoadingView;
  // Spacer above the keyboard. doSimpleAnimator switches its height between 16dp and 0, and
  // changeFrame switches its visibility per page.
  private View mMovedView;
  private int mOriginScreenHeight;
  // Created on first use by getThirdLoginContractView and reused afterwards; the presenter below
  // is built on top of it.
  private ThirdPartyConfig mThirdLoginContractView;
  private ThirdPartyListener mThirdLoginPresenter;
  private View mTitleView;
  // Created at the end of onCreate and stopped in onDestroy; its user-change callback does
  // nothing.
  private UserTracker mUserTracker;
  private View maskView;
  private TextView titleView;
  
  // Sets the spacer's height directly, with no animation: 0 while the keyboard is up and 16dp
  // otherwise, which removes the gap above the keyboard. Returns when the layout has no spacer
  // view.
  private void doSimpleAnimator(boolean keyboardShowing)
  {
    int movedHeight = StringUtils2.dpToPxDefault(16.0F);
    View movedView = mMovedView;
    if (movedView == null) {
      return;
    }
    ViewGroup.LayoutParams layoutParams = movedView.getLayoutParams();
    if (keyboardShowing) {
      layoutParams.height = 0;
    } else {
      layoutParams.height = movedHeight;
    }
    mMovedView.setLayoutParams(layoutParams);
  }
  
  // Looks up UnderTakeInfo under the area code and nickname joined as one key (area "86" with
  // nickname "abc" gives "86abc"). When both parts are non-blank and an entry exists, its title is
  // returned, even if blank or null; only in the centered view does a type-1 entry with a blank
  // title fall back to the default string.
  private String getLoginConfigTitle()
  {
    String areaCode = com.iqiyi.psdk.base.login.LoginManager2.getInstance().getAreaCode();
    String nickname = com.iqiyi.psdk.base.login.LoginManager2.getInstance().getNickname();
    if ((!StringUtils2.isBlank(areaCode)) && (!StringUtils2.isBlank(nickname)))
    {
      UnderTakeInfo info = (UnderTakeInfo)InterflowCallerRegistry.getUnderTakeInfoMap().get(areaCode + nickname);
      if (info != null)
      {
        if ((isCenterView()) && (info.type == 1) && (StringUtils2.isBlank(info.title))) {
          return getString(R.string.psdk_lite_login_title);
        }
        return info.title;
      }
    }
    return getString(R.string.psdk_lite_login_title);
  }
  
  // Returns defaultAction unless the reg_key extra holds JSON. From that JSON it reads the
  // biz_params object, takes biz_sub_id from it and maps that through handleLiteBizSubId.
  // Malformed JSON is logged and the default is kept.
  private int getRegAction(Intent intent, int defaultAction)
  {
    String regKey = StringUtils2.getStringExtra(intent, "reg_key");
    if (StringUtils2.isBlank(regKey)) {
      return defaultAction;
    }
    com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "regKey is : " + regKey);
    try
    {
      // biz_params is nested: the outer object carries biz_sub_id, and an inner biz_params object
      // carries the pingback fields.
      JSONObject bizParams = JsonUtil2.getJsonObject(new JSONObject(regKey), "biz_params");
      String bizSubId = JsonUtil2.getStringValue(bizParams, "biz_sub_id");
      // Runs before the sub-id check, so the pingback fields reach the intent even when biz_sub_id
      // is blank. onCreateNext calls this before initSourceInfo, so these values override the ones
      // show() stored.
      parsePingbackParams(intent, JsonUtil2.getJsonObject(bizParams, "biz_params"));
      if (!StringUtils2.isBlank(bizSubId)) {
        return handleLiteBizSubId(bizSubId, defaultAction);
      }
    }
    catch (JSONException exception)
    {
      com.iqiyi.psdk.base.utils.ExceptionLogger.printStackTrace(exception);
    }
    return defaultAction;
  }
  
  // Maps biz_sub_id in two steps, first to an index and then to an action id. For example "503"
  // gives index 3 and action 10, and "505" gives action 24. An unknown id such as "999" gives -1,
  // which hits the empty default branch, so the caller's action is returned unchanged. The caller
  // passes only non-blank ids, because a switch on a null string throws.
  private int handleLiteBizSubId(String bizSubId, int action)
  {
    int index;
    switch (bizSubId)
    {
    case "500": 
      index = 0;
      break;
    case "501": 
      index = 1;
      break;
    case "502": 
      index = 2;
      break;
    case "503": 
      index = 3;
      break;
    case "504": 
      index = 4;
      break;
    case "505": 
      index = 5;
      break;
    default: 
      index = -1;
      break;
    }
    switch (index)
    {
    default: 
      break;
    case 5: 
      action = 24;
      break;
    case 4: 
      action = 56;
      break;
    case 3: 
      action = 10;
      break;
    case 2: 
      action = 1;
      break;
    case 1: 
      action = 32;
      break;
    case 0: 
      action = 54;
      break;
    }
    com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "handleLiteBizSubId : " + action);
    return action;
  }
  
  // Registers the keyboard listener and stores what addKeyboardListener returns in layoutListener
  // for later removal.
  private void initKeyboardListener()
  {
    layoutListener = KeyboardUtils.addKeyboardListener(this, new KeyboardUtils.KeyboardListener()
    {
      private final int bottomViewHeight = StringUtils2.dpToPxDefault(65.0F);
      // Part of the sheet counted against the player: 365dp minus the 65dp bottom area, so 300dp.
      private int contentHeight = StringUtils2.dpToPxDefault(365.0F) - bottomViewHeight;
      private boolean isCoverPlayer;
      // Screen height left below a full-width 16:9 player. For 1080x2340 px this is 2340 -
      // 1080*9/16 = 2340 - 607 = 1733, using integer division.
      private int playerBottomHeight = LiteAccountActivity.this.getResources().getDisplayMetrics().heightPixels - LiteAccountActivity.this.getResources().getDisplayMetrics().widthPixels * 9 / 16;
      
      // Broadcasts only when the cover state changes. isCoverPlayer starts false, so an initial
      // false is never sent.
      private void sendCoverBroadcast(boolean coverPlayer)
      {
        if (isCoverPlayer != coverPlayer)
        {
          isCoverPlayer = coverPlayer;
          Intent intent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
          intent.putExtra("isCoverPlayer", isCoverPlayer);
          LocalBroadcastManager.getInstance(LiteAccountActivity.this).sendBroadcast(intent);
        }
      }
      
      // Sets the content view's height to the bottom of the visible rect. In the centered view
      // this applies only to the transparent user-info page; every other page returns early.
      public void onGlobalLayout(boolean keyboardShowing, Rect displayRect, View contentView)
      {
        if ((isCenterView()) && (!"LiteTransparentUserInfo".equals(currentFragmentTag))) {
          return;
        }
        com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "onGlobalLayout: displayRect is " + displayRect.toString());
        int height = displayRect.bottom;
        if (keyboardShowing)
        {
          // While the keyboard is up, the three login pages gain the 65dp bottom area and the
          // transparent user-info page gains 140dp, so that part stays above the keyboard.
          if (("LiteSmsLoginUI".equals(currentFragmentTag)) || ("LiteEmailPwdLoginUI".equals(currentFragmentTag)) || ("LitePhonePwdLoginUI".equals(currentFragmentTag))) {
            height += bottomViewHeight;
          }
          if ("LiteTransparentUserInfo".equals(currentFragmentTag)) {
            height += StringUtils2.dpToPxDefault(140.0F);
          }
        }
        // On the two device families these checks match, a visible rect whose top sits more than
        // 1.3 times the status bar height down (a 24 px bar gives a 31.2 px threshold) makes the
        // code use the full decor view height instead.
        if ((StringUtils2.isEmuiRom()) || (StringUtils2.isOppoDevice()))
        {
          float f = KeyboardUtils.getStatusBarHeight(LiteAccountActivity.this);
          if (displayRect.top > f * 1.3F)
          {
            com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "onGlobalLayout:is huawei pop or up and down");
            height = getWindow().getDecorView().getHeight();
            com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "onGlobalLayout:hei:" + height);
          }
        }
        com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "onGlobalLayout: last set hei is " + height);
        // Changes the existing layout params in place, so requestLayout is needed to apply the new
        // height.
        contentView.getLayoutParams().height = height;
        contentView.requestLayout();
      }
      
      // The centered view always reports covering. Otherwise the sheet covers the player when the
      // keyboard plus 300dp is taller than the space below it: an 800 px keyboard plus 900 px
      // (300dp at 3x) is 1700, which is not above 1733, so false is sent.
      public void onKeyboardHeightChanged(int keyboardHeight)
      {
        boolean centerView = isCenterView();
        boolean coverPlayer = false;
        if (centerView)
        {
          sendCoverBroadcast(true);
          return;
        }
        if (keyboardHeight + contentHeight > playerBottomHeight) {
          coverPlayer = true;
        }
        sendCoverBroadcast(coverPlayer);
      }
      
      // Records the keyboard state first; the centered view then returns without touching the
      // spacer, the broadcast or the mask.
      public void onKeyboardShowing(boolean keyboardShowing)
      {
        isKeyboardShowing = keyboardShowing;
        if (isCenterView())
        {
          com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "now is landspace ,so return");
          return;
        }
        doSimpleAnimator(keyboardShowing);
        if (keyboardShowing)
        {
          int keyboardHeight = KeyboardUtils.getKeyboardHeight(LiteAccountActivity.this);
          boolean coverPlayer = false;
          if (contentHeight + keyboardHeight > playerBottomHeight) {
            coverPlayer = true;
          }
          sendCoverBroadcast(coverPlayer);
        }
        else
        {
          sendCoverBroadcast(false);
        }
        // Changes the mask only on the transparent sign-in page, and only while the mask is
        // visible (see setMaskViewByKeyBoard).
        setMaskViewByKeyBoard(keyboardShowing);
      }
    });
  }
  
  private void initScreenHeight()
  {
    mOriginScreenHeight = PBUIHelper.getScreenHeight(this);
  }
  
  // Copies the rpage, block, rseat and plug extras into LoginSession. It runs after getRegAction,
  // so pingback values taken from reg_key take precedence. Does nothing without an intent.
  private void initSourceInfo()
  {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    LoginSession.getInstance().setLibraryToken(StringUtils2.getStringExtra(intent, "rpage"));
    com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "src_rpage:" + LoginSession.getInstance().getUserIcon());
    LoginSession.getInstance().setLibraryCode(StringUtils2.getStringExtra(intent, "block"));
    LoginSession.getInstance().setLibraryUser(StringUtils2.getStringExtra(intent, "rseat"));
    LoginSession.getInstance().setLoginFrom(StringUtils2.getStringExtra(intent, "plug"));
  }
  
 // Binds the title bar, frame, buttons, spacer, loading and mask views. Each lookup is
 // null-checked because the portrait and centered layouts need not contain every view. The frame
 // gets all corners rounded in the centered view and only the top corners otherwise.
 private void initView() {
    mTitleView = findViewById(R.id.psdk_common_title_include);
    mFrameView = findViewById(R.id.psdk_frame_view);
    titleView = ((TextView)findViewById(R.id.tv_title));
    QiyiDraweeView marketGifView = (QiyiDraweeView)findViewById(R.id.iv_gif_login_market);
    QiyiDraweeView titleBackgroundView = (QiyiDraweeView)findViewById(R.id.title_layout_background);
    // Both promo views start hidden; loadMarketGif shows at most one of them.
    if (marketGifView != null) {
      marketGifView.setVisibility(View.GONE);
    }
    if (titleBackgroundView != null) {
      titleBackgroundView.setVisibility(View.GONE);
    }
    if ((marketGifView != null) || (titleBackgroundView != null)) {
      loadMarketGif(marketGifView, titleBackgroundView);
    }
    Intent intent = getIntent();
    liteTitleInfo = StringUtils2.getStringExtra(intent, "title");
    if (StringUtils2.isBlank(liteTitleInfo)) {
      liteTitleInfo = getLoginConfigTitle();
    }
    if (titleView != null) {
      titleView.setText(liteTitleInfo);
    }
    backIv = ((ImageView)findViewById(R.id.iv_back));
    if (backIv != null) {
      backIv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          // Back only acts on the up-SMS verify page and the split SMS login page, each stepping
          // back within itself. On any other page the tap does nothing.
          if ((LiteAccountActivity.this.getCurentLiteDialog() instanceof LiteUpSmsVerifyUI)) ((LiteUpSmsVerifyUI)LiteAccountActivity.this.getCurentLiteDialog()).backToLiteSms();
          else if ((LiteAccountActivity.this.getCurentLiteDialog() instanceof LiteSplitSmsLogin)) ((LiteSplitSmsLogin)LiteAccountActivity.this.getCurentLiteDialog()).goBack();
        }
      });
    }
    closeView = ((ImageView)findViewById(R.id.iv_close));
    if (closeView != null) {
      closeView.setOnClickListener(new View.OnClickListener() {
    public void onClick(View view) {
          // Close and jump both go through onBackClose, so each reports a cancel and finishes.
          LiteAccountActivity.this.onBackClose();
        }
      });
    }
    mMovedView = findViewById(R.id.psdk_lite_empty_view);
    mLoadingView = findViewById(R.id.pr_on_loading);
    jumpView = findViewById(R.id.login_page_jump);
    if (jumpView != null) {
      jumpView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          LiteAccountActivity.this.onBackClose();
        }
      });
    }
    maskView = findViewById(R.id.login_page_mask);
    if (isCenterView()) {
      PBUIHelper.setLiteBgWithAllRound(mFrameView, StringUtils2.dpToPxDefault(8.0F));
    } else {
      PBUIHelper.setLiteBgWithTopRound(mFrameView, StringUtils2.dpToPxDefault(8.0F));
    }
  }

  
  // Profile-editing pages. For these, changeFrame gives the frame a fixed taller height.
  private boolean isNeedBiggerView(String fragmentTag)
  {
    return ("LiteEditInfoUINew".equals(fragmentTag)) || ("LiteSingeAvatarUI".equals(fragmentTag)) || ("LiteSingleNicknameUI".equals(fragmentTag)) || ("LiteInfoDefaultUI".equals(fragmentTag)) || ("LiteGuidUserInfoUI".equals(fragmentTag)) || ("LitePhotoSelectUI".equals(fragmentTag));
  }
  
  // Pages framed with the title bar but with the spacer hidden.
  private boolean isNeedFrameOnly(String fragmentTag)
  {
    return ("LiteReSnsLoginUI".equals(fragmentTag)) || ("LoginByQRCodeUI".equals(fragmentTag)) || ("LiteNoValidateLoginUI".equals(fragmentTag)) || ("LiteUpSmsVerifyUI".equals(fragmentTag));
  }
  
  // Pages framed with the title bar and the spacer shown. LiteReSnsLoginUI and LoginByQRCodeUI
  // also appear in isNeedFrameOnly; changeFrame checks this set last, so their spacer ends up
  // visible. A null tag matches nothing.
  private boolean isNeedFrameTag(String fragmentTag)
  {
    return ("LiteSmsLoginUI".equals(fragmentTag)) || ("LiteMobileLoginUI".equals(fragmentTag)) || ("LiteEmailPwdLoginUI".equals(fragmentTag)) || ("LiteReSnsLoginUI".equals(fragmentTag)) || ("LoginByQRCodeUI".equals(fragmentTag)) || ("LitePhonePwdLoginUI".equals(fragmentTag));
  }
  
  private boolean isNeedTransView(String fragmentTag)
  {
    return "LiteTransparentUserInfo".equals(fragmentTag);
  }
  
  // Uses the same area-code-plus-nickname lookup as getLoginConfigTitle and does nothing without
  // an entry or a url. Type 2 shows the gif view. Type 1 shows the title background, outside the
  // centered view only, using dark_url when isNormalLoginMode is true and dark_url is set, then
  // enlarges the title area. The chosen URL goes into the view's tag before ImageLoader.loadImage
  // is called on that view.
  private void loadMarketGif(QiyiDraweeView marketGifView, QiyiDraweeView titleBackgroundView) {
    String areaCode = com.iqiyi.psdk.base.login.LoginManager2.getInstance().getAreaCode();
    String nickname = com.iqiyi.psdk.base.login.LoginManager2.getInstance().getNickname();
    if ((StringUtils2.isBlank(areaCode)) || (StringUtils2.isBlank(nickname))) {
      return;
    }

    UnderTakeInfo info = (UnderTakeInfo) InterflowCallerRegistry.getUnderTakeInfoMap().get(areaCode + nickname);
    if (info == null || StringUtils2.isBlank(info.url)) {
      return;
    }

    if (info.type == 2 && marketGifView != null) {
      marketGifView.setVisibility(View.VISIBLE);
      marketGifView.setTag(info.url);
      ImageLoader.loadImage(marketGifView);
      return;
    }

    if (info.type == 1 && titleBackgroundView != null && !isCenterView()) {
      titleBackgroundView.setVisibility(View.VISIBLE);
      if (StringUtils2.isNormalLoginMode() && !StringUtils2.isBlank(info.dark_url)) {
        titleBackgroundView.setTag(info.dark_url);
      } else {
        titleBackgroundView.setTag(info.url);
      }
      ImageLoader.loadImage(titleBackgroundView);
      upTitleViewHeight();
    }
  }

  private boolean needBackIcon(String fragmentTag)
  {
    return "LiteUpSmsVerifyUI".equals(fragmentTag);
  }

  // Hides the keyboard, reports the cancel and lets the current page react to the top button.
  // cancelCallback runs before finish, so a waiting listener hears of the failure before the
  // finish broadcast goes out.
  private void onBackClose()
  {
    PBUIHelper.hideSoftkeyboard(this);
    LoginStatistics.reportLoginCancel(getRpage());
    if (getCurentLiteDialog() != null) {
      getCurentLiteDialog().onClickTopFinishBtn();
    }
    cancelCallback();
    finish();
  }

  // Reads the mode, sets the theme and inflates the layout. If inflation throws, it finishes and
  // returns before any other setup, leaving the views and listener fields null. It then resolves
  // the action, decides whether to keep the login listener, applies the window mode and runs the
  // setup steps in order, ending with the login UI call.
  private void onCreateNext() {
    Intent intent = getIntent();

    isLandscapeMode = StringUtils2.getBooleanExtraSafe(intent, "key_landscape", false);

    try {
      if (isLandscapeMode) {
        // setTheme has to come before setContentView to affect the inflated views.
        setTheme(R.style.psdk_lite_fullscreen);
      }
      setContentView(isCenterView() ? R.layout.psdk_lite_land : R.layout.psdk_lite);
      fragmentContainerView = findViewById(R.id.psdk_container);
    } catch (RuntimeException runtimeException) {
      if (!isFinishing()) {
        finish();
      }
      com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "setContentView catch exception");
      return;
    }

    // Uses actionid (default 1) unless reg_key supplies a known biz_sub_id.
    int regAction = getRegAction(intent, StringUtils2.getIntExtraSafe(intent, "actionid", 1));

    boolean clearCallback = intent.getBooleanExtra("CLEAR_CALLBACK", true);
    // The pending login listener survives only for action 17 or when CLEAR_CALLBACK is false;
    // otherwise it is dropped here, before any page can report to it.
    if ((regAction != 17) && (clearCallback)) {
      com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "clear login success callback");
      com.iqiyi.psdk.base.login.LoginManager2.getInstance().setLoginSuccessListener(null);
    }
    boolean guideUserInfo = StringUtils2.getBooleanExtraSafe(intent, "KEY_GUIDE_USER_INFO_AFTER_LOGIN", false);
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setThirdLoginEnabled(guideUserInfo);

    if (isLandscapeMode()) {
      StringUtils2.startVerifyForResult(this);
      Window window = getWindow();
      if (window != null) {
        // In landscape the window pans rather than resizes for the keyboard, and the keyboard
        // starts hidden. Fullscreen is added only in the main app.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (StringUtils2.isMainApp(this)) {
          window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
      }
    } else {
      StringUtils2.startLoginForResult(this);
    }

    // Setup order: screen height, window dim, source fields (after getRegAction rewrote the
    // intent), views, keyboard listener. handleLoginAction comes last because it needs mFrameView
    // from initView.
    initScreenHeight();
    setDimAmount();
    initSourceInfo();
    initView();
    initKeyboardListener();
    PassportLoginUI.getInstance().handleLoginAction(this, mFrameView, regAction);
    // Immersion and the lifecycle create callback run only in portrait.
    if (!isLandscapeMode()) {
      ImmersionBarUtils.initImmersion(this);

      PassportSdkFacade.getConfig().getLifecycle().onActivityCreate(this);
    }
  }

  // Copies each non-blank rpage, block and rseat value from the JSON into the intent, replacing
  // what show() stored. A blank value leaves the existing extra alone.
  private void parsePingbackParams(Intent intent, JSONObject pingbackParams) {
    if ((intent == null) || (pingbackParams == null)) {
      return;
    }

    String value = JsonUtil2.getStringValue(pingbackParams, "rpage");
    if (!StringUtils2.isBlank(value)) {
      intent.putExtra("rpage", value);
    }

    value = JsonUtil2.getStringValue(pingbackParams, "block");
    if (!StringUtils2.isBlank(value)) {
      intent.putExtra("block", value);
    }

    value = JsonUtil2.getStringValue(pingbackParams, "rseat");
    if (!StringUtils2.isBlank(value))
      intent.putExtra("rseat", value);
  }

  // ORs flag bit 0x2 into the window flags and sets dimAmount to 0.2, so the window behind is only
  // lightly dimmed.
  private void setDimAmount()
  {
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.flags = layoutParams.flags | 0x2;
      layoutParams.dimAmount = 0.2F;
      window.setAttributes(layoutParams);
    }
  }

  // A request for VISIBLE picks the picture background for kind 1 and the video background for
  // kind 2. Any other kind, including the -1 default, hides the view instead. Other visibilities
  // are applied as given.
  private void setMaskViewBg(View view, int visibility) {
    if (view == null) {
      return;
    }

    view.setVisibility(visibility);
    if (visibility == View.VISIBLE)
      if (getTransPageBg() == 1) {
        view.setBackground(ContextCompat.getDrawable(this, R.drawable.psdk_trans_login_pic_bg));
      }
      else
        if (getTransPageBg() == 2) {
          view.setBackground(ContextCompat.getDrawable(this, R.drawable.psdk_trans_login_video_bg));
        }
        else
          view.setVisibility(View.GONE);
  }

  // Acts only on the transparent sign-in page while the mask is showing. A visible keyboard swaps
  // in a solid colour; a hidden one restores the kind-based drawable through setMaskViewBg.
  private void setMaskViewByKeyBoard(boolean keyboardShowing)
  {
    View view = maskView;
    if ((view != null) && (view.getVisibility() == View.VISIBLE) && (isTransUi())) {
      if (keyboardShowing)
        maskView.setBackgroundColor(-872348403);
      else
        setMaskViewBg(maskView, View.VISIBLE);
    }
  }

  private void setViewVisibility(View view, int visibility) {
    if (view == null) {
      return;
    }

    view.setVisibility(visibility);
  }

  // Same as the Bundle overload with no bundle, so every option takes its default.
  public static void show(Context context, int actionId)
  {
    show(context, actionId, null);
  }

  // Used when a title background image is shown: removes the title bar's top margin, fixes the
  // frame at 388dp and lets the title wrap. It expects RelativeLayout params on the title bar and
  // a frame view whenever the title bar exists.
  private void upTitleViewHeight()
  {
    if (mTitleView == null) {
      return;
    }
    ((RelativeLayout.LayoutParams)mTitleView.getLayoutParams()).topMargin = 0;
    mFrameView.getLayoutParams().height = StringUtils2.dpToPxDefault(388.0F);

    if (titleView != null) {
      titleView.setSingleLine(false);
    }
  }

  // Fires only when a listener is set and no user is logged in. Clearing the listener afterwards
  // means repeated calls, such as onBackClose followed by onDestroy, report onLoginFailed at most
  // once.
  public void cancelCallback() {
    OnLoginSuccessListener listener = com.iqiyi.psdk.base.login.LoginManager2.getInstance().getLoginSuccessListener();

    if ((listener != null) && (!PassportSdkFacade.isLogin())) {
      listener.onLoginFailed();
      com.iqiyi.psdk.base.login.LoginManager2.getInstance().setLoginSuccessListener(null);
    }
  }

  // Records the tag, then reshapes the frame for one of two groups. Framed pages get rounded
  // corners, the title bar, and either the jump button with the mask (transparent sign-in) or the
  // close button without it. All other pages get a transparent frame with no title bar and no
  // spacer. Last, the back arrow and title are set. This method uses backIv directly, so the
  // layout must contain the back view.
  public void changeFrame(String fragmentTag) {
    currentFragmentTag = fragmentTag;
    if ((isNeedFrameOnly(fragmentTag)) || (isNeedFrameTag(fragmentTag))) {
      if (isCenterView())
        PBUIHelper.setLiteBgWithAllRound(mFrameView, StringUtils2.dpToPxDefault(8.0F));
      else
        PBUIHelper.setLiteBgWithTopRound(mFrameView, StringUtils2.dpToPxDefault(8.0F));
      setViewVisibility(mTitleView, View.VISIBLE);
      if (isTransUi())
      {
        setViewVisibility(closeView, View.INVISIBLE);
        setViewVisibility(jumpView, View.VISIBLE);
        setMaskViewBg(maskView, View.VISIBLE);
      }
      else {
        setViewVisibility(jumpView, View.GONE);
        setViewVisibility(closeView, View.VISIBLE);
        setMaskViewBg(maskView, View.GONE);
      }
      // The two checks run in this order, so a tag present in both sets ends with the spacer
      // visible.
      if (isNeedFrameOnly(fragmentTag)) {
        setViewVisibility(mMovedView, View.GONE);
      }
      if (isNeedFrameTag(fragmentTag))
        setViewVisibility(mMovedView, View.VISIBLE);
    }
    else {
      if (mFrameView != null) {
        // Pages without the standard frame get a transparent background. Bigger pages are 325dp
        // centered and 370dp otherwise; the transparent page fills the parent.
        mFrameView.setBackgroundColor(Color.TRANSPARENT);
        if ((isCenterView()) && (isNeedBiggerView(fragmentTag))) {
          ViewGroup.LayoutParams layoutParams = mFrameView.getLayoutParams();
          layoutParams.height = StringUtils2.dpToPxDefault(325.0F);
          mFrameView.setLayoutParams(layoutParams);
          PBUIHelper.setLiteBgWithAllRound(mFrameView, StringUtils2.dpToPxDefault(8.0F));
        } else if (isNeedBiggerView(fragmentTag)) {
          ViewGroup.LayoutParams layoutParams = mFrameView.getLayoutParams();
          layoutParams.height = StringUtils2.dpToPxDefault(370.0F);
          mFrameView.setLayoutParams(layoutParams);
          PBUIHelper.setLiteBgWithTopRound(mFrameView, StringUtils2.dpToPxDefault(8.0F));
        } else if (isNeedTransView(fragmentTag)) {
          ViewGroup.LayoutParams layoutParams = mFrameView.getLayoutParams();
          layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
          mFrameView.setLayoutParams(layoutParams);
        }
      }
      setViewVisibility(mTitleView, View.GONE);
      setViewVisibility(mMovedView, View.GONE);
    }

    // Only the up-SMS verify page gets the arrow. It also replaces the title with a fixed
    // verification prompt when the screen has a non-blank title. Every other page hides the arrow
    // and restores liteTitleInfo.
    if (needBackIcon(fragmentTag)) {
      backIv.setVisibility(View.VISIBLE);
      StringUtils2.setImageForLoginMode(backIv, R.drawable.psdk_back_42_icon_dark, R.drawable.psdk_back_42_icon);

      if ((titleView != null) && (!StringUtils2.isBlank(liteTitleInfo))) {
        titleView.setText("验证后即可登录");
      }
    } else {
      backIv.setVisibility(View.GONE);
      if (titleView != null)
        titleView.setText(liteTitleInfo);
    }
  }

  /** A page shows the title bar's back arrow (the two-step SMS page's code step) or hides it. */
  public void showOrHiddenBackIcon(boolean show) {
    if (backIv == null) {
      return;
    }
    if (show) {
      backIv.setVisibility(View.VISIBLE);
      StringUtils2.setImageForLoginMode(backIv, R.drawable.psdk_back_42_icon_dark, R.drawable.psdk_back_42_icon);
    } else {
      backIv.setVisibility(View.GONE);
    }
  }

  /** A page's own title in the title bar; a blank one gives the screen's title back. */
  public void changeTitleViewTitle(String title) {
    if (titleView != null) {
      titleView.setText(StringUtils2.isBlank(title) ? liteTitleInfo : title);
    }
  }

  public void dismissLoadingView() {
    View view = mLoadingView;
    if (view != null)
      view.setVisibility(View.GONE);
  }

  // Closes with no transition animation and sends the local LITE_FINISH broadcast on every finish,
  // including those from onBackClose and the jumpTo* methods.
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);

    Intent intent = new Intent("IPassportAction.BroadCast.LITE_FINISH");
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /** Records a lite page as the one shown (its tag, as changeFrame does), for its exit animation. */
  public void setCurentLiteDialog(androidx.fragment.app.Fragment fragment) {
    if (fragment != null && fragment.getTag() != null) {
      currentFragmentTag = fragment.getTag();
    }
  }

  /** A lite page that could not be shown: logged, and kept in the request trace under the last error code. */
  public void sendLoadPageException(Exception e, String errorCode, String from) {
    com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity", "load page failed (" + from + "): " + e);
    com.iqiyi.psdk.base.utils.RequestTracer.getInstance().recordRequest(errorCode, String.valueOf(e), "load_page_" + from);
  }

  /** The lite page now shown (each page is added under its own tag, see changeFrame). */
  public com.iqiyi.pbui.lite.PBLiteBaseFragment getCurentLiteDialog() {
    androidx.fragment.app.Fragment fragment = currentFragmentTag == null ? null
        : getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
    return fragment instanceof com.iqiyi.pbui.lite.PBLiteBaseFragment ? (com.iqiyi.pbui.lite.PBLiteBaseFragment) fragment : null;
  }

  /** Opened as the transparent sign-in page (KEY_GUIDE_LOGIN_BY_TRANS_PAGE, see show). */
  public boolean isTransUi() {
    return getIntent() != null && getIntent().getBooleanExtra("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
  }

  /** The transparent page's background kind (KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG), -1 when not given. */
  public int getTransPageBg() {
    return getIntent() == null ? -1 : getIntent().getIntExtra("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
  }

  /** The transparent page's background picture (KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG_URL), "" when not given. */
  public String getTransPageBgUrl() {
    String url = getIntent() == null ? null : getIntent().getStringExtra("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG_URL");
    return url == null ? "" : url;
  }

  public View getContainView()
  {
    return fragmentContainerView;
  }

  public View getContentView() {
    return mFrameView;
  }

  public int getOriginScreenHeight() {
    return mOriginScreenHeight;
  }

  // Created on first call and reused afterwards.
  public ThirdPartyConfig getThirdLoginContractView() {
    if (mThirdLoginContractView == null) {
      mThirdLoginContractView = PassportLoginUI.getInstance().createThirdLoginView(this);
    }
    return mThirdLoginContractView;
  }

  // Built on the contract view, which this call creates first if needed; reused afterwards.
  public ThirdPartyListener getThirdLoginPresenter() {
    if (mThirdLoginPresenter == null) {
      mThirdLoginPresenter = PassportLoginUI.getInstance().createThirdLoginPresenter(getThirdLoginContractView());
    }

    return mThirdLoginPresenter;
  }

  protected boolean isLitePage()
  {
    return true;
  }

  // True in landscape or in the pad app. It selects the centered layout, all-corner rounding and
  // the reduced keyboard handling.
  public boolean isCenterView()
  {
    return (isLandscapeMode) || (StringUtils2.isPadApp(this));
  }

  public boolean isKeyboardShowing() {
    return this.isKeyboardShowing;
  }

  public boolean isLandscapeMode() {
    return isLandscapeMode;
  }

  // True only when the current and new tags differ in membership of the spacer-framed set.
  // LiteSmsLoginUI to LoginByQRCodeUI gives false (both in the set); LiteSmsLoginUI to
  // LiteEditInfoUINew gives true. A null current tag counts as outside the set.
  public boolean isNeedChangeFrame(String fragmentTag) {
    boolean newNeedsFrameTag = isNeedFrameTag(fragmentTag);
    boolean currentNeedsFrameTag = isNeedFrameTag(currentFragmentTag);

    if (((currentNeedsFrameTag) && (!newNeedsFrameTag)) || ((!currentNeedsFrameTag) && (newNeedsFrameTag))) {
      return true;
    }
    return false;
  }

  public void jumpToDefaultLogin(boolean replace) {
    PassportLoginUI.getInstance().startLoginFlow(this, replace);
  }

  // The base class opens the page, then this sheet closes; the jumpTo* overrides below that call
  // finish follow the same pattern.
  public void jumpToEditInfoPage(boolean replace, boolean addToBackStack, Bundle bundle) {
    super.jumpToEditInfoPage(replace, addToBackStack, bundle);
    finish();
  }

  public void jumpToElderLoginPage(Context context, boolean replace, Bundle bundle) {
    super.jumpToElderLoginPage(context, replace, bundle);
    finish();
  }

  public void jumpToLiteSmsLoginPage() {
    LiteSmsLoginUI.show(this);
  }

  public void jumpToLiteSmsLoginPageSimple(Bundle bundle) {
    LiteSmsLoginUI.show(this, bundle);
  }

  public void jumpToLoginSecVerifyPage(boolean replace, boolean addToBackStack, Bundle bundle) {
    super.jumpToLoginSecVerifyPage(replace, addToBackStack, bundle);
    // Clearing the passport flag before finish makes onDestroy skip cancelCallback, so the pending
    // listener is not told of a failure when control moves to the verify page.
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setPassportEnabled(false);
    finish();
  }

  public void jumpToPageId(int pageId, boolean replace, boolean addToBackStack, Bundle bundle) {
    // Page 6001 opens the account page through PassportLoginUI; every other page id goes to the
    // base class.
    if (pageId == 6001) {
      PassportLoginUI.getInstance().openAccountPage(this);
    }
    else {
      super.jumpToPageId(pageId, replace, addToBackStack, bundle);
    }
  }

  public void jumpToQrLoginPage(boolean replace, boolean addToBackStack, Bundle bundle) {
    super.jumpToQrLoginPage(replace, addToBackStack, bundle);
    finish();
  }

  public void jumpToQrVerifyPage(boolean replace, boolean addToBackStack, Bundle bundle) {
    super.jumpToQrVerifyPage(replace, addToBackStack, bundle);
    finish();
  }

  public void jumpToSMSLoginPage() {
    PassportLoginUI.getInstance().showSmsLoginByPhone(this);
  }

  public void jumpToSmsVerifyPage(Context context, int pageAction, boolean replace, Bundle bundle) {
    super.jumpToSmsVerifyPage(context, pageAction, replace, bundle);
    finish();
  }

  public void jumpToSmsVerifyUIPage(boolean replace, boolean addToBackStack, Bundle bundle) {
    // Ignores the replace and back-stack flags and opens the SMS verify page under a fixed tag.
    LiteSmsVerifyUI.launch(this, "LiteSmsVerifyUI", bundle);
  }

  public void jumpToUnderLoginPage(boolean replace, boolean addToBackStack, Bundle bundle) {
    super.jumpToUnderLoginPage(replace, addToBackStack, bundle);
    finish();
  }

  public void jumpToUpSmsPage(boolean replace, boolean addToBackStack, Bundle bundle) {
    super.jumpToUpSmsPage(replace, addToBackStack, bundle);
    finish();
  }

  public void jumpToUserInfoPage(LiteAccountActivity activity) {
    // Stores the current time through setGuideModifyTimeAndTimes, then enters the self-info flow
    // for the given activity.
    PassportSpHelper.setGuideModifyTimeAndTimes(Long.valueOf(System.currentTimeMillis()));

    SelfInfoShowHelper.enterSelfInfo(activity);
  }

  public void jumpToVerifyPhonePage(int pageAction, boolean replace, boolean addToBackStack, Bundle bundle) {
    // Ignores pageAction and the replace and back-stack flags, passing only the bundle.
    PassportLoginUI.getInstance().jumpToAccountPage(this, bundle);
  }

  // While the passport flag is set, a waiting listener is told of failure first. The shown page
  // then handles back; with no page, the default back behaviour applies.
  public void onBackPressed() {
    if (com.iqiyi.psdk.base.login.LoginManager2.getInstance().isPassportEnabled()) {
      cancelCallback();
    }
    if (getCurentLiteDialog() != null)
      getCurentLiteDialog().onClickBackKey();
    else
      super.onBackPressed();
  }

  public void onConfigurationChanged(@NonNull Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
  }

  // Resets the shared login flags before onCreateNext reads the intent. Setting the passport flag
  // to true means back and destroy report a cancel until a jump clears it. The tracker is created
  // even when onCreateNext finished early.
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    VerifyUtils.initVerifyOnCreate(this);

    com.iqiyi.psdk.base.utils.PassportLog.logPassport("LiteAccountActivity--->", "onCreate");

    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setNewUser(false);
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setThirdLoginEnabled(false);
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setPassportEnabled(true);
    StringUtils2.generateDeviceId();
    onCreateNext();

    mUserTracker = new UserTracker() {
      protected void onCurrentUserChanged(UserInfo newUserInfo, UserInfo oldUserInfo)
      {
      }
    };
  }

  // Stops the tracker and reports a cancel while the passport flag is set. It then clears the
  // shared login state (one-key flag, id, token, SMS flags, H5 flag, auth code) so the next sheet
  // starts fresh, and releases immersion, lifecycle, login UI and keyboard listener.
  protected void onDestroy() {
    super.onDestroy();
    if (mUserTracker != null) {
      mUserTracker.stopTracking();
    }
    if (com.iqiyi.psdk.base.login.LoginManager2.getInstance().isPassportEnabled()) {
      cancelCallback();
    }
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setOneKey(false);
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setPassportId("");
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setUserToken("");
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setSmsSent(false);
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setSmsVerify(false);
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setFromH5(false);
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setAuthCode("");

    ImmersionBarUtils.destroyImmersion(this);

    PassportSdkFacade.getConfig().getLifecycle().onActivityDestroyed(this);

    PassportLoginUI.getInstance().release(this);

    KeyboardUtils.removeKeyboardListener(this, layoutListener);
  }

  // Clears only the SMS verify flag in LoginManager2.
  public void resetProtocol() {
    com.iqiyi.psdk.base.login.LoginManager2.getInstance().setSmsVerify(false);
  }

  public void showLoadingView() {
    View view = mLoadingView;
    if (view != null)
      view.setVisibility(View.VISIBLE);
  }

  // Reads the source fields, title, callback flag and transparent-page options from the bundle,
  // each with a default. Landscape, the skip flag and user-info guidance are false and the
  // dark/light mode is -1.
  public static void show(Context context, int actionId, Bundle bundle)
  {
    String rpage = "";
    String block = "";
    String rseat = "";
    String title = "";
    int transPageBg = -1;
    boolean clearCallback = true;
    boolean transPage = false;
    if (bundle != null)
    {
      rpage = bundle.getString("rpage", "");
      block = bundle.getString("block", "");
      rseat = bundle.getString("rseat", "");
      title = bundle.getString("title", "");
      clearCallback = bundle.getBoolean("CLEAR_CALLBACK", true);
      transPage = bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
      transPageBg = bundle.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
    }
    show(context, false, title, actionId, rpage, block, rseat, clearCallback, false, -1, false, transPage, transPageBg);
  }

  // Portrait, with no source fields and no skip flag.
  public static void show(Context context, String title, int actionId, boolean clearCallback) {
    show(context, false, title, actionId, "", "", "", clearCallback);
  }

  public static void show(Context context, boolean landscape, String title, int actionId, String rpage, String block, String rseat, boolean clearCallback) {
    show(context, landscape, title, actionId, rpage, block, rseat, clearCallback, false);
  }

  // Adds defaults for the remaining options: dark/light -1, no user-info guidance, no transparent
  // page.
  public static void show(Context context, boolean landscape, String title, int actionId, String rpage, String block, String rseat, boolean clearCallback, boolean skipIqiyiAuth) {
    show(context, landscape, title, actionId, rpage, block, rseat, clearCallback, skipIqiyiAuth, -1, false, false, -1);
  }

  // Writes every option as an extra for onCreate to read back. The title is added only when
  // non-empty, so initView falls back to getLoginConfigTitle. A transparent page also sets
  // key_improve_selfinfo to false. A null context is replaced by the app context.
  public static void show(Context context, boolean landscape, String title, int actionId, String rpage, String block, String rseat, boolean clearCallback, boolean skipIqiyiAuth, int darkLightMode, boolean guideUserInfo, boolean transPage, int transparentPageBg)
  {
    Intent intent = new Intent();
    intent.putExtra("rpage", rpage);
    intent.putExtra("block", block);
    intent.putExtra("rseat", rseat);
    intent.putExtra("KEY_CHANGE_UI_DARK_LIGHT", darkLightMode);
    intent.putExtra("key_landscape", landscape);
    intent.putExtra("CLEAR_CALLBACK", clearCallback);
    intent.putExtra("key_skip_iqiyi_auth", skipIqiyiAuth);
    intent.putExtra("KEY_GUIDE_USER_INFO_AFTER_LOGIN", guideUserInfo);

    intent.putExtra("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", transPage);

    intent.putExtra("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", transparentPageBg);

    if (transPage) {
      intent.putExtra("key_improve_selfinfo", false);
    }
    if (context == null) {
      context = PassportSdkFacade.getAppContext();
    }
    // Names the target class by its string, so the activity starts whatever the caller's package.
    intent.setClassName(context, "org.velreren.android.video.ui.account.lite.LiteAccountActivity");
    intent.putExtra("actionid", actionId);
    if (!TextUtils.isEmpty(title)) {
      intent.putExtra("title", title);
    }
    if (!(context instanceof Activity))
    {
      // startActivity requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
