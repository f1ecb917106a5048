/*
 * Runs the popup input bar for typing and sending bullet comments over a video. Below the bar, a
 * separate sub-panel window shows one of four tabs: settings, role picker, themes or emoticons.
 * showTip registers keyboard tracking, asks the presenter for roles, medals, themes and the draft,
 * then posts showAtLocation; keyboard callbacks and tab clicks then lift the popup by the keyboard
 * or panel height. Input hints from several sources live in numbered TextCache slots, and the
 * input shows the cache's latest text. Sending passes throttle and content checks before the
 * presenter gets a DanmakuInfo; dismiss saves the draft, and hide also closes the side popups and
 * the theme dialog.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import com.iqiyi.danmaku.contract.ISendDanmakuContract;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.bizjump.aux.NamedJumpAction;
import com.iqiyi.danmaku.config.bean.RoundPathBean;
import com.iqiyi.danmaku.contract.ISendDanmakuContract.IPresenter;
import com.iqiyi.danmaku.contract.SendDanmakuView;
import com.iqiyi.danmaku.contract.model.bean.CondType;
import com.iqiyi.danmaku.contract.presenter.SendDanmakuPresenter;
import com.iqiyi.danmaku.contract.util.DanmakuColors;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.contract.view.DanmakuBaseView;
import com.iqiyi.danmaku.contract.view.PortraitCommentEditText;
import com.iqiyi.danmaku.contract.view.inputpanel.convention.ConventionListener;
import com.iqiyi.danmaku.contract.view.inputpanel.convention.ConventionSkillTip;
import com.iqiyi.danmaku.contract.view.inputpanel.convention.ConventionView;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.DanmakuEmoticonPanelView;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonClickListener;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonFloatView;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonItem;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonSyncHelper;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonTextUtil;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuThemePanelView;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.ThemeCallback;
import com.iqiyi.danmaku.danmaku.custom.TextStyleRegistry;
import com.iqiyi.danmaku.danmaku.model.AvatarOfTvs;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.danmaku.model.EmoticonData;
import com.iqiyi.danmaku.danmaku.model.QuickBullet;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.iqiyi.danmaku.danmaku.model.UserThemeLevelBean;
import com.iqiyi.danmaku.danmaku.spannable.DanmakuSpannables;
import com.iqiyi.danmaku.rank.RankAd;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.NetworkUtils2;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.widget.ConfirmDialog;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;
import com.velreren.danmaku.bullet.BulletImageCache;
import com.velreren.danmaku.bullet.ImageDescription;
import com.velreren.danmaku.danmaku.model.TextStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.velreren.android.corejar.debug.LogConfig;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.cloudres.CloudResPatchManager;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Implements the send view contract and the callbacks of its child views, so the role picker,
 * setting panel, quick bullets, emoticon views and convention views all report back to this one
 * object. Every instance field initializer, including mHandler and the listeners declared near the
 * bottom, runs before the constructor body, so initView can attach them already.
 */
public class DanmakuSendPanel extends PopupWindow implements SendDanmakuView, View.OnClickListener, KeyboardUtils.OnKeyboardChangeListener, ThemeCallback, RoleSelectView.OnRoleChangedListener, DanmakuInputSettingView.PanelListener, QuickBulletCallback, EmoticonClickListener, ConventionListener,
		EmoticonTextUtil.OnAliasMatchedListener {
	private RoleSelectView mRoleSelectView;
	private Activity mActivity;
	private View mRoleContainer;
	private QiyiDraweeView mRoleAvatar;
	private QiyiDraweeView mRoleSwitch;
	private RelativeLayout mPanelContainer;
	private DanmakuInputSettingView mSettingView;
	private GradientColorTextView mInput;

	private TextView mSendButton;
	private TextView mSettingBtn;
	private TextView mCharCountdown;
	private TextView mRoleName;
	private TextView mPunchlineName;
	private QiyiDraweeView mPunchlineImage;

	private WindowManager mWindowManager;
	/**
	 * Layout of the sub-panel window that holds mPanelContainer; attachPanelWindow fills it the
	 * first time the container is added to the window manager.
	 */
	WindowManager.LayoutParams mParams;
	private View bottomMargin;
	/**
	 * Maps an emoticon id to a regex built from its name and aliases; updateEmoticonTip matches
	 * the tail of the typed text against these values.
	 */
	private Map<String, String> emoticonNames;
	/**
	 * Maps an emoticon name to its local file path; used to count emoticons in the text and,
	 * through checkEmoticonCoverage, to preload the animation of each name found.
	 */
	private HashMap<String, String> emoticonNamesOthers;
	/**
	 * Shared by sendDanmaku and autoSend, so a quick bullet and a typed message count against the
	 * same five-second window.
	 */
	private long mLastSendTime = 0;

	private DanmakuPlayerInfo mContext;
	private ISendDanmakuContract.IPresenter mPresenter;
	private ViewGroup mParent;
	private String mAvatarUrl = "";
	/**
	 * Mode passed to showTip: 0 allows role mode and the voice pre-fill, 1 is forwarded to the
	 * setting panel refresh, and 3 enables the rank-ad input title hint and the @ auto-mention in
	 * the text watcher.
	 */
	private int sendType;
	/**
	 * Slots used by this class: 1 general hint, 2 rank-ad title, 3 punchline, 4 role, 5 theme
	 * guide, 6 round mode; after each change the input hint is reset from getLatestText.
	 */
	private TextCache mHintManager = new TextCache();
	private boolean hasHintTarget = false;
	/**
	 * Text the auto-hint bubble offers to insert. updateHint sets it only for a non-empty target;
	 * an empty target clears hasHintTarget but leaves the old string here.
	 */
	private String hintTarget = "";
	/**
	 * Set by the voice button just before dismissing, so the dismiss listener can tell the
	 * presenter that voice input is pending, and then cleared.
	 */
	private boolean voiceSendPending = false;
	/**
	 * Set to true by each showTip and cleared by the first keyboard-shown callback, so the
	 * auto-hint is tried at most once per opening.
	 */
	private boolean isAutoHint = true;
	private ConventionView mConventionHint;
	/**
	 * Counter that gates the auto-hint bubble: showAutoHint posts only while it is above zero.
	 * Each dismissal of the bubble subtracts one, and a tap on the bubble adds one back.
	 */
	private int addTipMaxTime = 1;

	/**
	 * Order matters: initView creates mInput and the other views, initSettingView then applies the
	 * stored colour to mInput, updateHint writes into the input hint, and initConventionTip needs
	 * inputTextContainer found by initView.
	 */
	public DanmakuSendPanel(Activity context, @NonNull ViewGroup parent, DanmakuPlayerInfo param, String hint, String hintTarget) {
		super();
		this.mActivity = context;
		this.mParent = parent;
		this.mContext = param;
		initView();
		initSettingView();
		updateHint(hint, hintTarget);
		initConvention();
		initConventionTip();
	}

	private ImageView mEmotionIcon;
	private EmoticonFloatView emoticonFloatView;
	private DanmakuEmoticonPanelView mEmoticonPanel;

	/**
	 * 表情信息
	 */
	private List<EmoticonItem> mEmoticonList;
	/**
	 * The same count blocks sending above 3 and blocks inserting from the emoticon panel once it
	 * reaches 3.
	 */
	private int count = 0; //当前输入框 表情数量
	/**
	 * Toggled only by the emoticon icon click; every other branch of onClick resets it to false,
	 * and showTip resets it too.
	 */
	private boolean mEmoticonPanelShowing = false;

	/**
	 * Loads the animation for each emoticon path reported to onAliasMatched while a message is
	 * being built.
	 */
	BulletImageCache imageLoader = new BulletImageCache();
	private View inputTextContainer;
	private ConventionSkillTip conventionTip;
	private View rootView;

	/**
	 * Builds the auto-hint bubble lazily on its first show: a non-focusable popup whose row holds
	 * the quoted hint target, a thin divider and an action label. The quoted text is set here
	 * once, from hintTarget at build time. Tapping anywhere on the row inserts the current
	 * hintTarget into the input and puts the cursor at its end.
	 */
	private void initAutoHintPopup() {
		autoHintPopup = new PopupWindow(mActivity);
		autoHintPopup.setFocusable(false);
		autoHintPopup.setBackgroundDrawable(new BitmapDrawable());// 设置菜单外其他地方可点击
		autoHintPopup.setOutsideTouchable(true);
		autoHintPopup.setAnimationStyle(R.style.DanmakuAutoHintAnim);

		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setClickable(true);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		TextView text = new TextView(mActivity);
		text.setId(R.id.bubble_text);
		text.setText(String.format("“%s”", hintTarget));
		text.setTextSize(14);
		text.setTextColor(0xFFFFFFFF);
		text.setClickable(false);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(mActivity, 20));
		p.leftMargin = DensityUtils.dip2px(mActivity, 9);
		p.rightMargin = DensityUtils.dip2px(mActivity, 9);
		p.bottomMargin = DensityUtils.dip2px(mActivity, 7.5f);
		p.topMargin = DensityUtils.dip2px(mActivity, 7.5f);
		layout.addView(text, p);
		View divide = new View(mActivity);
		divide.setBackgroundColor(mActivity.getResources().getColor(R.color.comment_divide_line_color));
		layout.addView(divide, new LinearLayout.LayoutParams(1, DensityUtils.dip2px(mActivity, 15)));

		text = new TextView(mActivity);
		text.setText(mActivity.getResources().getString(R.string.danmaku_auto_set_text));
		text.setTextSize(14);
		text.setTextColor(mActivity.getResources().getColor(R.color.danmaku_address_retry));
		text.setClickable(false);
		layout.addView(text, p);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap path dismisses first, and the dismiss listener subtracts one from
				// addTipMaxTime; the increment below adds it back. A used hint therefore leaves
				// the counter at 1, while a hint that times out or is touched away drops it from 1
				// to 0, and showAutoHint stops posting.
				autoHintPopup.dismiss();
				addTipMaxTime++;
				mInput.setText(hintTarget);
				statSend("dm_addtip", "addtip_shortcut");
				mInput.setSelection(hintTarget.length());
			}
		});
		layout.setPadding(0, 0, 0, DensityUtils.dip2px(mActivity, 6));
		layout.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_auto_hint));
		// A freshly built LinearLayout has no params yet, so a wrap-content pair is created; in
		// either case the height is then forced to 41dp.
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(mActivity, 41));
		}
		params.height = DensityUtils.dip2px(mActivity, 41);
		layout.setLayoutParams(params);
		autoHintPopup.setContentView(layout);// 设置弹出框的布局
		autoHintPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Also clears isAutoHintShowing, which dismissAutoHintTask and showConventionTip
				// read to tell whether the bubble is still up.
				addTipMaxTime--;
				isAutoHintShowing = false;
			}
		});
	}

	/**
	 * 计算弹窗高度
	 *
	 * @return 工具栏以下高度
	 */
	private int calcPanelHeight() {
		// The last saved keyboard height minus the navigation bar is the target, so a tab panel
		// takes roughly the keyboard's place. Below 197.5dp, the container's current height is
		// kept instead, or 197.5dp if it has not been laid out. Example: saved 900 px with a 120
		// px bar gives 780; at density 3 the minimum is about 592 px, so 780 is returned.
		int settingHeight = DanmakuSPUtils.getKeyboardHeight() - DeviceUtils.getNavigationBarHeight(mActivity);
		int panelHeight = mPanelContainer.getHeight();
		int minHeight = DensityUtils.dip2px(197.5f);
		if (panelHeight == 0) {
			panelHeight = minHeight;
		}
		return settingHeight < minHeight ? panelHeight : settingHeight;
	}

	/**
	 * The role name label in front of the input follows the input's text colour while there is
	 * text, and turns grey when the input is empty.
	 */
	private void updateCountColor() {
		if (!TextUtils.isEmpty(mInput.getText()))
			mRoleName.setTextColor(mInput.getTextColors());
		else
			mRoleName.setTextColor(0xFF999999);
	}

	private void hideEmoticonTip() {
		// The flag guard makes repeated calls, from the timer and from text changes, do nothing
		// once the tip is gone.
		if (!emoticonFloatPopupShowing) return;

		if (emoticonFloatView != null) {
			emoticonFloatView.dismiss();
			emoticonFloatPopupShowing = false;
		}
	}

	private void resetRole() {
		// Drops the chosen role from both the bar and the picker; hideRoleSelect also removes the
		// role hint slot.
		mRoleContainer.setVisibility(View.GONE);
		currentAvatar = null;
		hideRoleSelect();
	}

	private void hideKeyboard2() {
		if (null != mActivity)
			KeyboardUtils.hideKeyboard(mActivity, mInput);
	}

	private void dismissThemeDialog() {
		if (!(mActivity instanceof FragmentActivity)) return;
		// The dialog is looked up by tag in the support fragment manager; dismissAllowingStateLoss
		// lets this run even after the activity state was saved.
		DialogFragment dialog = (DialogFragment) ((FragmentActivity) mActivity).getSupportFragmentManager().findFragmentByTag("DanmakuThemeTaskDialog");
		if (null != dialog) {
			dialog.dismissAllowingStateLoss();
		}
	}

	private void initConvention() {
		// Only built when the convention rule switch is on; otherwise mConventionHint stays null,
		// and focusInput and hideConvention do nothing.
		if (DanmakuSPUtils.isConventionRuleOn()) {
			mConventionHint = new ConventionView(mActivity, mParent, mContext, this);
		}
	}

	private void initEmoticon() {
		// With the switch off or no emoticons matching this video, emoticonFloatView and both maps
		// stay null, and isEmoticonEnabled reports false, so the text watcher and the icon skip
		// emoticon work.
		boolean emotion = DanmakuSPUtils.isDynamicEmojiOn();
		if (!emotion) return;
		mEmoticonList = filterEmoticons(EmoticonSyncHelper.getInstance().getConfigBeans());
		if (CollectionUtils.isNullOrEmpty(mEmoticonList)) return;

		DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_EMOTICON, "emoticon init start");

		emoticonFloatView = new EmoticonFloatView(mActivity, mInput, mContext, this);
		emoticonNames = buildEmoticonAliasMap(mEmoticonList);
		emoticonNamesOthers = buildEmoticonNameMap(mEmoticonList);
	}

	private void initView() {
		// The root is inflated without a parent, so its params are set by hand to full width and
		// wrap-content height. updateRoleSwitch runs before the role container is looked up, but
		// it only needs mRoleSwitch and mRoleMode, which is still 0, so the switch starts hidden.
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.player_danmaku_send, null);

		initQuickBullets();

		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(param);
		voiceButton = rootView.findViewById(R.id.danmaku_voice_send);
		voiceButton.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.danmaku_voice_send_icon));
		divideLine = rootView.findViewById(R.id.danmaku_divide_line);
		voiceButton.setOnClickListener(this);
		mSettingBtn = (TextView) rootView.findViewById(R.id.danmaku_setting);
		mInput = (GradientColorTextView) rootView.findViewById(R.id.danmaku_input);
		mCharCountdown = (TextView) rootView.findViewById(R.id.danmaku_character_countdown);
		mRoleSwitch = (QiyiDraweeView) rootView.findViewById(R.id.danmaku_role_switch);
		mPunchlineImage = (QiyiDraweeView) rootView.findViewById(R.id.danmaku_punchline_activity_image);
		mPunchlineName = (TextView) rootView.findViewById(R.id.txt_danmaku_punchline);
		mThemeBtn = (QiyiDraweeView) rootView.findViewById(R.id.im_theme);
		mThemeHeader = (QiyiDraweeView) rootView.findViewById(R.id.im_theme_head);
		mThemeBody = (QiyiDraweeView) rootView.findViewById(R.id.im_theme_tail);
		mThemeTail = (QiyiDraweeView) rootView.findViewById(R.id.im_theme_middle);
		themeBackground = rootView.findViewById(R.id.view_theme_bg);
		mInputBackground = rootView.findViewById(R.id.ll_input);
		mThemeBtn.setOnClickListener(this);
		mPunchlineName.setOnClickListener(this);
		mSendButton = (TextView) rootView.findViewById(R.id.danmaku_send);
		mSettingBtn.setOnClickListener(this);
		mInput.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mRoleSwitch.setOnClickListener(this);
		mPunchlineImage.setOnClickListener(this);
		mInput.addTextChangedListener(textWatcher);
		initWindow();
		mInput.setOnEditTextImeBackListener(mImeBackListener);
		mInput.setOnKeyListener(keyListener);
		setOnDismissListener(mOnDismissListener);
		updateRoleSwitch();

		mRoleContainer = rootView.findViewById(R.id.ll_role_container);
		mRoleAvatar = (QiyiDraweeView) rootView.findViewById(R.id.qdv_role_avatar);
		mRoleName = (TextView) rootView.findViewById(R.id.tv_role_name);
		updateCountdown();
		setContentView(rootView);
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Action id 4 is the value of EditorInfo.IME_ACTION_SEND; returning false leaves
				// the editor's own handling in place.
				if (actionId == 4)
					sendDanmaku();
				return false;
			}
		});

		// Tapping the strip above the input bar closes the whole popup.
		rootView.findViewById(R.id.danmaku_input_bar_top_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		inputTextContainer = rootView.findViewById(R.id.input_text_container);
		mEmotionIcon = (ImageView) rootView.findViewById(R.id.im_emoticon);
		mEmotionIcon.setOnClickListener(this);
		initEmoticon();
		updateEmoticonButton();

		// Starts with no tab selected; this needs mThemeBtn and mEmotionIcon, which are found
		// above.
		updateTabSelection(0);
	}

	private void initSettingView() {
		// The container is created hidden and becomes its own window only in attachPanelWindow.
		// The setting view builds itself inside it, and the stored colour is pushed to the input,
		// so mInput must already exist.
		mPanelContainer = new RelativeLayout(mActivity);
		mPanelContainer.setVisibility(View.GONE);
		mPanelContainer.setBackgroundResource(R.color.danmaku_panel_black_bg);
		mSettingView = new DanmakuInputSettingView(mPanelContainer, mContext);
		applyTextColor(DanmakuColors.getSelectedHex());
		mSettingView.setPanelListener(this);
	}

	private View quickContainer;
	private RecyclerView quickList;
	private QuickBulletAdaptar quickAdapter;
	private boolean quickHidden;

	private void initQuickBullets() {
		quickContainer = rootView.findViewById(R.id.danmaku_input_quick_container);
		bottomMargin = rootView.findViewById(R.id.danmaku_input_bottom_margin);
		quickList = rootView.findViewById(R.id.danmaku_send_quick_list);
		quickAdapter = new QuickBulletAdaptar(this);
		quickList.setAdapter(quickAdapter);
		LinearLayoutManager manager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
		quickList.setLayoutManager(manager);

		// The initial state of the quick-bullet bar depends only on whether sending is allowed;
		// showTip and showQuickBullets also take quickHidden into account later.
		if (mContext != null && mContext.isCanSend()) {
			setQuickVisible(true);
		} else {
			setQuickVisible(false);
		}
	}

	private void initConventionTip() {
		conventionTip = new ConventionSkillTip(mActivity, inputTextContainer, mContext);
	}

	private boolean isEmoticonEnabled() {
		// Both conditions must hold: the remote switch, and at least one emoticon left after
		// filtering by program in initEmoticon.
		return DanmakuSPUtils.isDynamicEmojiOn() && !CollectionUtils.isNullOrEmpty(mEmoticonList);
	}

	private boolean voiceAvailable = true;
	/**
	 * Re-reads the voice switch on each showTip and rearranges the bar. Without voice, the button
	 * and divider are hidden, the countdown aligns to the right edge of ll_input, and the input
	 * keeps a 53dp right margin. With voice, the countdown sits left of the divider, and the
	 * margin grows to 88dp to make room for the button.
	 */
	private void refreshVoiceView() {
		if (mActivity == null) {
			return;
		}
		voiceAvailable = DanmakuSPUtils.isVoiceSwitchOn();
		DanmakuLog.info(TAG, "refreshVoiceView %b", voiceMode);
		if (!voiceAvailable) {
			voiceButton.setVisibility(View.GONE);
			divideLine.setVisibility(View.GONE);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.ll_input);
			layoutParams.rightMargin = DensityUtils.dip2px(mActivity, 9);
			mCharCountdown.setLayoutParams(layoutParams);

			LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) mInput.getLayoutParams();
			inputParams.rightMargin = DensityUtils.dip2px(mActivity, 53);
			mInput.setLayoutParams(inputParams);
		} else {
			voiceButton.setVisibility(View.VISIBLE);
			divideLine.setVisibility(View.VISIBLE);
			statSendShow("voice_in_block");
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.rightMargin = DensityUtils.dip2px(mActivity, 9);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.danmaku_divide_line);
			mCharCountdown.setLayoutParams(layoutParams);
			LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) mInput.getLayoutParams();
			inputParams.rightMargin = DensityUtils.dip2px(mActivity, 88);
			mInput.setLayoutParams(inputParams);
		}
	}

	private void closePanel() {
		// Shows the keyboard again and hides the panel. On Android 11 (API 30) the panel window is
		// also removed, and attachPanelWindow adds it back on the next tab click because the
		// container's parent is null again.
		showKeyboard();
		mPanelContainer.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
			if (mWindowManager != null) {
				mWindowManager.removeViewImmediate(mPanelContainer);
			}
		}
	}

	private void sendDanmaku() {
		// Checks run in this order: presenter, network, rate limit, empty text, emoticon count,
		// the two debug commands, length. Only then is the message built and handed to the
		// presenter.
		if (mPresenter == null) {
			return;
		}

		if (!NetworkUtils2.isNetworkAvailable(mActivity)) {
			PromptUtils.showKeyboardPromptResource(mContext, R.string.danmaku_send_no_net, true);
			return;
		}

		//限制发送速度
		long curTime = System.currentTimeMillis();
		if (curTime - mLastSendTime < 5000) {
			PromptUtils.showKeyboardPromptResource(mContext, R.string.danmaku_send_too_fast, true);
			return;
		}

		// The time is stored before the content checks, so an empty or over-long attempt also
		// starts a new window. Example: a try at t=0 ms followed by another at t=4000 ms is
		// refused as too fast.
		mLastSendTime = curTime;

		String content = mInput.getText().toString().trim();
		DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_SENDING, "send danmaku content:%s", content);
		if (TextUtils.isEmpty(content)) {
			PromptUtils.showKeyboardPromptResource(mContext, R.string.spitslot_input_empty, true);
			mInput.setText("");
			return;
		}

		// count is kept by the text watcher; 4 or more emoticons blocks the send with a prompt,
		// and the text is left in place.
		if (count > 3) {
			PromptUtils.showKeyboardPromptResource(mContext, R.string.danmaku_emoticon_times_limit, true);
			return;
		}

		if (content.startsWith("//testLottie") && mPresenter != null) {
			// "//testLottie" has 12 characters, so data is whatever follows. More than 10
			// characters is treated as an animation name; otherwise data is parsed as a numeric
			// id. For example, "//testLottie42" shows id 42, while short non-numeric data returns
			// with the input untouched. Every testLottie command returns before the length check.
			String data = content.substring(12);
			if (!TextUtils.isEmpty(data)) {
				if (data.length() > 10) {
					if (mPresenter instanceof SendDanmakuPresenter) {
						((SendDanmakuPresenter) mPresenter).showLottieByName(data);
						mInput.setText("");
						hide();
					}
				} else {
					if (mPresenter instanceof SendDanmakuPresenter) {
						try {
							((SendDanmakuPresenter) mPresenter).showLottieView(Long.parseLong(data));
						} catch (NumberFormatException e) {
							return;
						}
						mInput.setText("");
						hide();
					}
				}
			}
			return;
		}

		// The limit applies to the trimmed text; the countdown shows the untrimmed length, so
		// trailing spaces can push it negative while a send still passes.
		if (content.length() > 70) {
			PromptUtils.showKeyboardPromptResource(mContext, R.string.danmaku_content_length_limit, true);
			return;
		}

		// Matched case-insensitively. It toggles the presenter's debug icon, sets
		// NamedJumpAction.isNewTask, clears the input and hides the panel without sending.
		if (content.equalsIgnoreCase("//debugDanmaku") && mPresenter != null) {
			mPresenter.showOrHideDebugIcon();
			NamedJumpAction.isNewTask = true;
			mInput.setText("");
			hide();
			return;
		}

		DanmakuInfo danmaku = mPresenter.getDanmakuShowConfig(content);
		// In voice mode, the timestamp and title come from the values showTip stored from its
		// arguments, not from the presenter's config.
		if (voiceMode) {
			danmaku.setTimestamp(voiceTime);
			danmaku.setTitle(voiceText);
			statSend("voice_block", "voice_editsend");
		}

		// Only an accepted request clears the role, adjusts the colour through onSendDone and
		// resets the emoticon count; the input text is not cleared here.
		if (mPresenter.requestSendDanmaku(danmaku)) {
			onSendDone();
			this.count = 0;
			DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_SENDING, "send danmaku.");
		}
	}

	private void statThemeClick() {
		if (this.mContext != null && mPresenter != null) {
			// The user level is sent as "0" when the presenter has no theme info; the first
			// argument tells downloaded playback apart from full-screen playback.
			DanmakuPingbackHelper.sendMcntDetailPingback(this.mContext.isDownLoadVideo() ? "dlplay" : "full_ply",
					"block-tucaou", "140730_set_theme",
					mPresenter.getUserThemeInfo() == null ? "0" : "" + mPresenter.getUserThemeInfo().getUserLevel(),
					"",
					mContext.getAlbumId(), mContext.getTvId());
		}
	}

	private void statThemeExpose() {
		if (this.mContext != null && mPresenter != null) {
			// Same fields as statThemeClick, with the exposure keys; onClick sends it each time
			// the theme tab button is tapped.
			DanmakuPingbackHelper.sendMcntDetailPingback(this.mContext.isDownLoadVideo() ? "dlplay" : "full_ply",
					"theme_entry_expose", "dm_theme_entry",
					mPresenter.getUserThemeInfo() == null ? "0" : "" + mPresenter.getUserThemeInfo().getUserLevel(),
					"",
					mContext.getAlbumId(), mContext.getTvId());
		}
	}

	private void statEmoticonClick() {
		if (this.mContext != null) {
			// Skipped when there is no player info; the cid is turned into a string by
			// concatenation.
			DanmakuPingbackHelper.sendSeatAliasPingback(DanmakuPingbackHelper.getPlaySourceTag(this.mContext),
					"block-tucaou", "140730_emoji_button", this.mContext.getCid() + "", this.mContext.getTvId(), this.mContext.getAlbumId());
		}
	}

	private void initWindow() {
		// Focusable, so the input can take the soft keyboard, and outside-touchable with a
		// transparent background, so a tap outside dismisses the popup. ADJUST_RESIZE lets the
		// window resize when the keyboard opens.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(cd);
		setFocusable(true);
		setOutsideTouchable(true);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void updateEmoticonButton() {
		if (mEmotionIcon == null) return;
		DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_EMOTICON, "isShowDanmakuEmotion:" + isEmoticonEnabled());
		// The icon is shown only when the emoticon feature is usable; the result is also written
		// to the feedback log.
		if (isEmoticonEnabled()) {
			mEmotionIcon.setVisibility(View.VISIBLE);
		} else {
			mEmotionIcon.setVisibility(View.GONE);
		}
	}

	private void toggleEmoticonPanel() {
		// The tab index is taken from the flag before the toggle: the panel is currently shown
		// means back to none (0), otherwise the emoticon tab (4). onClick flips
		// mEmoticonPanelShowing only after this returns.
		updateTabSelection(mEmoticonPanelShowing ? 0 : 4);
		if (mEmoticonPanelShowing) {
			closePanel();
			return;
		}
		if (mEmoticonPanel == null) {
			// Created once and kept; later opens reuse it. The container is cleared so only one
			// tab view is attached at a time.
			mEmoticonPanel = new DanmakuEmoticonPanelView(mActivity);
			mEmoticonPanel.bind(this, mContext, mPresenter);
		}
		mPanelContainer.removeAllViews();
		mPanelContainer.addView(mEmoticonPanel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		showInputPanel();
		// Puts the panel into its loading state; setEmoticonList then replaces that when the list
		// is not empty.
		hideEmoticonPanel();
		setEmoticonList(mEmoticonList);
	}

	private void toggleRolePanel() {
		// The switch's selected state decides the direction: selected closes the picker and brings
		// the keyboard back, unselected opens it.
		boolean selectedRole = mRoleSwitch.isSelected();
		if (selectedRole) {
			DanmakuLog.info(DEBUG_TAG_SENDING, "hide danmaku role.");
			closePanel();
			DanmakuPingbackHelper.sendDefaultStatPingback("608241_keyboard", mContext.getCid() + "", mContext.getTvId(), mContext.getAlbumId());
		} else {
			DanmakuLog.info(DEBUG_TAG_SENDING, "show danmaku role.");
			if (mRoleSelectView == null) {
				// Created once, sized to the parent's current width, and registered so role
				// changes arrive in onRoleChanged.
				mRoleSelectView = new RoleSelectView(mActivity, mParent.getWidth());
				mRoleSelectView.setOnRoleChangedListener(DanmakuSendPanel.this);
			}
			mPanelContainer.removeAllViews();
			mPanelContainer.addView(mRoleSelectView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			showInputPanel();
			// Roles and growth info are fetched each time the picker opens; the roles come back
			// through showAvatars.
			mPresenter.getRoles();
			mPresenter.fetchGrowthInfo();
		}
		// Uses the state read before the toggle: opening selects tab 2, and closing selects none.
		updateTabSelection(!selectedRole ? 2 : 0);
		updateRoleSwitch();
	}

	private void toggleSettingPanel() {
		boolean isSelected = mSettingBtn.isSelected();
		updateTabSelection(!isSelected ? 1 : 0);
		if (isSelected) {
			//展示输入界面
			DanmakuLog.info(DEBUG_TAG_SENDING, "hide danmaku setting.");
			closePanel();
		} else {
			//展示设置界面
			DanmakuLog.info(DEBUG_TAG_SENDING, "show danmaku setting.");
			mSettingView.hideSettingToast();
			mSettingView.hideHelpView();
			// The setting view is told whether the send mode is 1.
			mSettingView.refresh(sendType == 1);
			showInputPanel();
		}

		DanmakuPingbackHelper.sendDefaultStatPingback("608241_set", mContext.getCid() + "", mContext.getTvId(), mContext.getAlbumId());
	}

	private void toggleThemePanel() {
		// Opening resets the panel to loading and asks the presenter for theme data; showThemes
		// later fills the list and applies any pendingThemeId.
		boolean isSelected = mThemeBtn.isSelected();
		updateTabSelection(isSelected ? 0 : 3);
		if (isSelected) {
			//展示输入界面
			closePanel();
		} else {
			//展示主题界面
			if (mThemePanel == null) {
				mThemePanel = new DanmakuThemePanelView(mActivity);

				mThemePanel.bind(this, mContext, mPresenter);
			}
			mPanelContainer.removeAllViews();
			mPanelContainer.addView(mThemePanel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			showInputPanel();
			resetThemePanel();
			mThemePanel.refresh();
			mPresenter.getThemeData();
		}
	}

	private void showKeyboard() {
		// Posted to the input's queue, so it runs after the current click and the visibility
		// changes made in it.
		if (null != mActivity)
			mInput.post(new Runnable() {
				@Override
				public void run() {
					KeyboardUtils.toggleKeyboard(mInput.getContext());
				}
			});
	}

	private void resetThemePanel() {
		if (mThemePanel != null) {
			mThemePanel.showLoading();
		}
	}

	private void updateRoleSwitch() {
		// Role mode 1 is set only by setSendType; the switch shows the last avatar URL, or the
		// default avatar until one arrives.
		if (mRoleMode == 1) {
			mRoleSwitch.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(mAvatarUrl)) {
				mRoleSwitch.setImageURI(mAvatarUrl);
			} else {
				mRoleSwitch.setImageResource(R.drawable.def_avatar);
			}
		} else {
			mRoleSwitch.setVisibility(View.GONE);
		}
	}

	private void updateThemeEntry() {
		if (this.mContext == null || mPresenter == null) return;

		// The entry and its hot badge are hidden when the presenter has no theme or when
		// isInScreamNightMultiViewMode is true.
		boolean isShow = this.mPresenter.isThemeExist() && !this.mContext.isInScreamNightMultiViewMode();

		mThemeBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.im_hot).setVisibility(isShow ? View.VISIBLE : View.GONE);

		if (isShow) {
			DanmakuPingbackHelper.sendPlayFullPingback(this.mContext.isDownLoadVideo() ? "dlplay" : "full_ply",
					"theme_entry_expose", "",
					mPresenter.getUserThemeInfo() == null ? "0" : "" + mPresenter.getUserThemeInfo().getUserLevel(),
					"",
					mContext.getAlbumId(), mContext.getTvId());
		}
	}


	private void updateCountdown() {
		// Sets the initial value; for example, 12 characters show "58". The text watcher keeps it
		// current afterwards.
		mCharCountdown.setText(String.valueOf(70 - mInput.getText().length()));
	}

	@Override
	public void dismiss() {
		// Unregisters the keyboard listener with the object returned at registration, hides the
		// keyboard, resets the prompt offset, saves the current text as a draft, and cancels the
		// auto-hint and convention work. super.dismiss then fires mOnDismissListener.
		if (mActivity != null) {
			KeyboardUtils.unregisterKeyboardListener(mActivity, globalLayoutListener);
		}

		hideKeyboard2();
		this.autoMentionInserted = false;
		PromptUtils.postUpdatePrompt(mContext, 0);
		if (mPresenter != null) {
			mPresenter.updateDraftsBox(getInputText());
		}
		mHandler.removeCallbacks(showAutoHintTask);
		mHandler.removeCallbacks(dismissAutoHintTask);
		clearHandlers();
		super.dismiss();
	}

	/**
	 * 隐藏选择面板和Popup.
	 */
	@Override
	public void hide() {
		// Besides dismissing when shown, also closes the theme dialog fragment, the setting toasts
		// and the auto-hint bubble. It can run when the popup is already closed.
		if (null != mActivity) {
			KeyboardUtils.unregisterKeyboardListener(mActivity, globalLayoutListener);
		}

		dismissThemeDialog();
		if (this.isShowing()) {
			this.dismiss();
		}
		if (mSettingView != null) {
			mSettingView.hideSettingToast();
			mSettingView.hideHelpView();
		}
		if (autoHintPopup != null) {
			autoHintPopup.dismiss();
		}
		mHandler.removeCallbacks(showAutoHintTask);
		mHandler.removeCallbacks(dismissAutoHintTask);
		clearHandlers();
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	@Override
	public void onActivityPause() {
		// The panel container is hidden directly, because the sub-panel window is a separate
		// window that dismiss only removes from its listener.
		hideKeyboard2();
		mPanelContainer.setVisibility(View.GONE);
		dismiss();
	}

	@Override
	public void onActivityResume() {
	}

	public boolean handleDelete() {//删除表情

		if (mInput.getSelectionStart() != mInput.getSelectionEnd()) {
			return false;//有选中的组字,走默认delete逻辑
		}

		// With the cursor at the start and a role chosen, backspace removes the role instead of
		// text.
		if (mInput.getSelectionEnd() == 0 && currentAvatar != null) {
			hideRoleSelect();
			return true;
		}

		int ss = mInput.getSelectionStart();
		boolean deleted = deleteEmoticonAt(mInput.getText().toString(), ss);
		return deleted;
	}

	@Override
	public void onDeleteClick() {
		// Used by the delete button of the emoticon panel. When nothing was removed as an
		// emoticon, a DEL down/up pair is fed to the input so it behaves like the keyboard's
		// backspace.
		int ss = mInput.getSelectionStart();
		if (!deleteEmoticonAt(mInput.getText().toString(), ss)) {
			// 光标前不是表情时模拟一次退格
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
			KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
			mInput.onKeyDown(KeyEvent.KEYCODE_DEL, down);
			mInput.onKeyUp(KeyEvent.KEYCODE_DEL, up);
		}
	}

	public CharSequence getInputText() {
		// Returns the live Editable, not a copy, so later edits to the input show through to the
		// caller.
		Editable inputText = mInput.getText();
		if (inputText != null) {
			return inputText;
		}
		return "";
	}


	public boolean isPunchlineSelected() {
		return mPunchlineName.isSelected();
	}

	// 断开mhandler
	public void clearHandlers() {
		if (conventionTip != null && conventionTipShowing) {
			conventionTip.hide();
			conventionTipShowing = false;
		}

		if (mHandler != null) {
			mHandler.removeCallbacks(hideConventionTipTask);
			mHandler.removeMessages(1);
		}
	}

	@Override
	public void focusInput() {
		// Hides the convention hint view, when one was created.
		if (mConventionHint != null) {
			mConventionHint.hide(true);
		}
	}

	@Override
	public void refreshPanel() {
		onDestroyView();
	}

	public void resetPunchline() {
		mPunchlineName.setSelected(false);
		// Punchline hint goes into slot 3 and is shown as the latest hint.
		mHintManager.putText(mActivity.getString(R.string.punchline_normal_hint_text), 3);
		mInput.setHint(mHintManager.getLatestText());
	}

	public void onSendDone() {
		// After a send the role is cleared. A dark or special colour stays selected with scroll
		// mode chosen in the settings; any other colour is reset to white scroll.
		hideRoleSelect();
		if (DanmakuColors.isDarkAt(DanmakuColors.getSelectedIndex())
				|| DanmakuColors.isSpecialAt(DanmakuColors.getSelectedIndex())) {
			if (mSettingView != null) {
				mSettingView.selectScrollMode();
			}
		} else {
			resetInputColor();
		}
	}

	public void resetInputColor() {
		// Does nothing without the setting view; "ffffff" becomes opaque white in applyTextColor.
		if (mSettingView != null) {
			mSettingView.resetToScroll();
			applyTextColor("ffffff");
		}
	}

	public void updateHintForRound() {
		// Slot 6 is removed again by onLocationChanged.
		mHintManager.putText(mActivity.getString(R.string.danmaku_round_input_hint), 6);
		mInput.setHint(mHintManager.getLatestText());
	}

	public void hideConvention() {
		if (mConventionHint != null)
			mConventionHint.show();
	}

	public void hideEmoticonPanel() {
		if (mEmoticonPanel != null) {
			mEmoticonPanel.showLoading();
		}
	}

	@Override
	public void onKeyboardHeightChanged(final int keyboardHeight) {
	}

	private void setPopupHeight(int popupHeight) {
		DanmakuLog.debug(DEBUG_TAG_SENDING, "keyboard's keyboardHeight is %d, ", popupHeight);
		// The prompt layer is told the same height. Because the popup is anchored at the bottom,
		// update with y as the height and -1 for both sizes lifts it by that height without
		// resizing it.
		PromptUtils.postUpdatePrompt(mContext, popupHeight);
		//update height
		update(0, popupHeight, -1, -1);
	}

	@Override
	public void onKeyboardShowing(boolean isShowKeyboard) {
		// The auto-hint is tried on the first keyboard-shown call after showTip only; later calls
		// see isAutoHint cleared.
		if (isAutoHint && isShowKeyboard) {
			showAutoHint();
		}

		if (isShowKeyboard) isAutoHint = false;

		int keyboardHeight = 0;
		DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_SENDING, "onKeyboardShowing isShowKeyboard==>" + isShowKeyboard);
		keyboardHeight = KeyboardUtils.getKeyboardHeight(mActivity);

		// Only a visible keyboard with a positive height is saved; calcPanelHeight later reuses
		// this value to size the tab panel.
		if (isShowKeyboard && keyboardHeight > 0) {//键盘显示时才记录底部距离，隐藏时不记录
			DanmakuSPUtils.saveKeyboardHeight(keyboardHeight);

			//设置键盘底部距离后，处理底部UI逻辑
			int screenSmallWidth = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
			// Hides the quick-bullet bar when less than 120dp would remain above the keyboard.
			// Example: a 1080 px short side with an 800 px keyboard leaves 280 px, below 360 px at
			// density 3, so the bar is hidden and quickHidden makes showTip and showQuickBullets
			// keep it hidden.
			if (screenSmallWidth - keyboardHeight < ScreenUtils.dip2px(120)) {
				setQuickVisible(false);
				quickHidden = true;
			} else {
				quickHidden = false;
			}
		}

		// An open tab panel takes priority over the keyboard for the lift height. Otherwise the
		// popup rests on the keyboard, or drops to the bottom when the keyboard is hidden.
		if (mPanelContainer != null && mPanelContainer.isShown()) {
			int height = calcPanelHeight() + DeviceUtils.getNavigationBarHeight(mActivity);
			this.setPopupHeight(height);
		} else {
			this.setPopupHeight(isShowKeyboard ? keyboardHeight : 0);
		}
	}

	/**
	 * mActivity is cleared after hide, so later calls skip keyboard and listener work that needs
	 * it.
	 */
	@Override
	public void release() {
		if (mSettingView != null) {
			mSettingView.release();
			mSettingView = null;
		}
		hide();
		mActivity = null;
	}

	@Override
	public void resetSettingLocation() {
		if (mSettingView != null) {
			mSettingView.selectScrollMode();
		}
	}

	@Override
	public void show() {
		// Opens with send mode 0 and no tab, so the keyboard is shown and voice mode is off
		// because there are no arguments.
		showTip(0, 0);
	}

	@Override
	public void hideKeyboard() {
		// Empties the emoticon panel and resets the icon; the keyboard itself is not touched here.
		if (isEmoticonEnabled()) {
			if (mEmoticonPanel != null) {
				mEmoticonPanel.setEmoticonList(Collections.<EmoticonItem>emptyList());
			}
			updateEmoticonIcon(false);
		}
	}

	/**
	 * 初始化弹层
	 */
	private void attachPanelWindow() {
		// Adds mPanelContainer as its own sub-panel window, left-bottom anchored, at the bar's
		// screen x and width, with calcPanelHeight as its height. On later calls, a change in size
		// removes and re-adds the window with new params; otherwise nothing changes.
		int mDstHeight = calcPanelHeight();
		int panelWidth = rootView.getWidth();

		if (mPanelContainer.getParent() == null) {
			mWindowManager = mActivity.getWindowManager();
			if (mWindowManager != null) {
				mParams = new WindowManager.LayoutParams();
				mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
				mParams.format = PixelFormat.RGBA_8888;
				// FLAG_NOT_FOCUSABLE keeps key focus in the popup's input while the panel is up;
				// the outside-touch and in-screen flags let it watch taps and lay out over the
				// whole screen.
				mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				mParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				mParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
				mParams.alpha = 1.0f;
				mParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

				// Specifies what X,Y coordinates the view should appear at.
				int[] mScrLocations = new int[2];
				rootView.getLocationOnScreen(mScrLocations);
				mParams.x = mScrLocations[0];
				mParams.width = panelWidth;
				mParams.height = mDstHeight;

				mWindowManager.addView(mPanelContainer, mParams);
				mPanelContainer.setVisibility(View.VISIBLE);
			}
		} else {
			// Reached when the container is already attached. mWindowManager is still set here
			// because the dismiss listener nulls it only after removing the window.
			ViewGroup.LayoutParams layoutParams = mPanelContainer.getLayoutParams();
			if (layoutParams != null) {
				final int height = layoutParams.height;
				final int width = layoutParams.width;
				if (height != mDstHeight || width != rootView.getWidth()) {
					layoutParams.height = mDstHeight;
					layoutParams.width = panelWidth;
					mPanelContainer.setLayoutParams(layoutParams);
					mWindowManager.removeViewImmediate(mPanelContainer);
					mWindowManager.addView(mPanelContainer, layoutParams);

				}
			}
		}
	}

	private void showInputPanel() {
		// Shows the container and hides the keyboard, so the tab panel takes the keyboard's place;
		// callers fill the container first.
		mPanelContainer.setVisibility(View.VISIBLE);
		hideKeyboard2();
	}

	/**
	 * Empty URLs are ignored, so the last known avatar stays.
	 */
	public void setAvatarUrl(String url) {
		if (TextUtils.isEmpty(url)) return;
		mAvatarUrl = url;
		if (!mRoleSwitch.isSelected() && mRoleMode == 1) {//非选择角色时才设置头像
			mRoleSwitch.setImageURI(mAvatarUrl);
		}
	}

	/**
	 * 0 selects no tab; 1 settings, 2 role, 3 theme, 4 emoticon. The same index drives the
	 * highlight backgrounds.
	 */
	private void updateTabSelection(int type) {
		mSettingBtn.setSelected(type == 1);
		mRoleSwitch.setSelected(type == 2);
		mThemeBtn.setSelected(type == 3);
		mEmotionIcon.setSelected(type == 4);
		updateSelectionBackground(type);
	}

	private void updateSelectionBackground(int type) {
		rootView.findViewById(R.id.input_sel_background_role).setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
		rootView.findViewById(R.id.input_sel_background_theme).setVisibility(type == 3 ? View.VISIBLE : View.INVISIBLE);
		rootView.findViewById(R.id.input_sel_background_setting).setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
		rootView.findViewById(R.id.input_sel_background_emotion).setVisibility(type != 4 ? View.INVISIBLE : View.VISIBLE);
	}

	public void setEmoticonList(List<EmoticonItem> emoticonList) {
		// A null or empty list is ignored, leaving the panel in whatever state it was, often the
		// loading state.
		if (mEmoticonPanel == null) return;


		if (CollectionUtils.isNullOrEmpty(emoticonList)) return;

		mEmoticonPanel.setEmoticonList(emoticonList);
	}

	@Override
	public void clearFocus() {
		// Hides the punchline button. The image becomes INVISIBLE, which keeps its space, and
		// stops taking clicks; slot 3 is dropped from the hint.
		mPunchlineName.setVisibility(View.GONE);
		if (mPunchlineImage.getVisibility() == View.VISIBLE) {
			mPunchlineImage.setVisibility(View.INVISIBLE);
		}
		mPunchlineImage.setClickable(false);
		mHintManager.removeText(3);
		mInput.setHint(mHintManager.getLatestText());
	}

	private void setQuickVisible(boolean visibility) {
		// The bottom margin view is shown and hidden together with the bar.
		bottomMargin.setVisibility(visibility ? View.VISIBLE : View.GONE);
		quickContainer.setVisibility(!visibility ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		// Every tab branch first makes sure the sub-panel window exists and has the right size,
		// then toggles its tab. After the branch, a visible panel re-lifts the popup, and the
		// emoticon icon shows whether the emoticon panel is open.
		DanmakuLog.info(DEBUG_TAG_SENDING, "click danmaku panel.");
		if (view == mSettingBtn) {//设置按钮
			attachPanelWindow();
			toggleSettingPanel();
			mEmoticonPanelShowing = false;
		} else if (view == mInput) {//输入条
			attachPanelWindow();
			updateTabSelection(0);

			// Tapping the input closes any tab and, on API 30, removes the panel window, the same
			// as closePanel but without posting the keyboard toggle.
			mPanelContainer.setVisibility(View.GONE);

			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
				if (mWindowManager != null) {
					mWindowManager.removeViewImmediate(mPanelContainer);
				}
			}

			DanmakuPingbackHelper.sendDefaultStatPingback("608241_input", mContext.getCid() + "", mContext.getTvId(), mContext.getAlbumId());
			updateRoleSwitch();
			mEmoticonPanelShowing = false;
		} else if (view == mSendButton) {//发送按钮
			DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_SENDING, "send danmaku button clicked");
			sendDanmaku();
			mEmoticonPanelShowing = false;
		} else if (view == mRoleSwitch) {//角色按钮
			attachPanelWindow();
			// The role tab only opens in role mode 1; in other modes the click changes nothing but
			// the flag.
			if (mRoleMode == 1) {
				toggleRolePanel();
			}
			mEmoticonPanelShowing = false;
		} else if (view == mThemeBtn) {//主题按钮
			attachPanelWindow();
			toggleThemePanel();
			statThemeExpose();
			mEmoticonPanelShowing = false;
		} else if (view == mPunchlineName) {
			mPunchlineName.setSelected(!mPunchlineName.isSelected());
			// Toggles the presenter's punchline join flag and swaps the slot 3 hint; a pingback is
			// sent only on joining.
			if (mPunchlineName.isSelected()) {
				mPresenter.getPunchline().mIsJoin = true;
				mHintManager.putText(mActivity.getString(R.string.punchline_selected_hint_text), 3);
				mInput.setHint(mHintManager.getLatestText());

				DanmakuPingbackHelper.sendMcntDetailPingback("full_ply", "block-tucaou", "joinfestival",
						mPresenter.getPunchline() != null ? "" + mPresenter.getPunchline().mEventId : "",
						mContext.getCid() + "", mContext.getAlbumId(), mContext.getTvId());
			} else {
				mPresenter.getPunchline().mIsJoin = false;
				mHintManager.putText(mActivity.getString(R.string.punchline_normal_hint_text), 3);
				mInput.setHint(mHintManager.getLatestText());
			}
			mEmoticonPanelShowing = false;
		} else if (view == mPunchlineImage) {
			// Opens the web panel, tells the presenter not to reopen this panel on resume, and
			// closes this one.
			mPresenter.showRightWebViewPanel();
			mPresenter.setResumeShowSendPanel(false);
			dismiss();
			DanmakuPingbackHelper.sendMcntDetailPingback("full_ply", "block-tucaou", "openfestival",
					mPresenter.getPunchline() != null ? "" + mPresenter.getPunchline().mEventId : "",
					mContext.getCid() + "", mContext.getAlbumId(), mContext.getTvId());
			mEmoticonPanelShowing = false;
		} else if (view == voiceButton) {
			// The flag is set before dismiss, so the dismiss listener marks voice as pending
			// before the presenter opens the voice panel.
			voiceSendPending = true;
			dismiss();
			DanmakuLog.info(TAG, "click voice");
			mPresenter.showVoiceSendPanel(true);
			statSend("voice_in_block", "voice_in");
			mEmoticonPanelShowing = false;
		} else if (view == mEmotionIcon) {
			attachPanelWindow();
			toggleEmoticonPanel();
			// Flips the flag that toggleEmoticonPanel read a moment ago.
			if (mEmoticonPanelShowing) {
				mEmoticonPanelShowing = false;
			} else {
				mEmoticonPanelShowing = true;
			}
			statEmoticonClick();
		}
		// Any branch that left the panel visible recomputes the lift as panel height plus the
		// navigation bar.
		if (mPanelContainer.getVisibility() == View.VISIBLE) {
			int height = calcPanelHeight() + DeviceUtils.getNavigationBarHeight(mActivity);
			this.setPopupHeight(height);
		}

		if (isEmoticonEnabled()) {
			updateEmoticonIcon(mEmoticonPanelShowing);
		}
	}

	private void updateEmoticonIcon(boolean showing) {
		if (mEmotionIcon == null) return;

		if (showing) {
			mEmotionIcon.setImageResource(R.drawable.dm_emoticon_select);
		} else {
			mEmotionIcon.setImageResource(R.drawable.dm_emoticon_default);
		}
	}

	/**
	 * Non-null only while a theme is selected; buildDanmaku attaches it to the message.
	 */
	private ThemeOfTv.MetaBean.ThemeListBean selectedTheme;
	/**
	 * Theme id to select once showThemes delivers the list; set by the theme pre-selection in
	 * showWithArgs and cleared after use.
	 */
	private String pendingThemeId;
	private QiyiDraweeView mThemeBtn;
	private QiyiDraweeView mThemeHeader, mThemeBody, mThemeTail;
	private View themeBackground;
	private DanmakuThemePanelView mThemePanel;
	private View mInputBackground;

	/**
	 * Returned by registerKeyboardListener in showTip, and passed back to unregister in dismiss
	 * and hide.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	@Override
	public void showTip(int sendType, int tabSelect, Object... args) {

		DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_SENDING, "start show send panel");

		if (mPresenter == null) {
			DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_SENDING, "mPresenter == null");
			return;
		}
		if ((this.mParent == null)) {
			DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_SENDING, "mParent == null");
			return;
		}
		if (sendType == 3) {
			this.rankAd = (RankAd) args[0];
		}

		// Registered on each opening and unregistered on each dismiss or hide.
		globalLayoutListener = KeyboardUtils.registerKeyboardListener(mActivity, this);
		mInput.requestFocus();

		mPresenter.getRoles();
		mPresenter.fetchGrowthMedals();
		mPresenter.getThemeData();
		setSendType(sendType);

		// The draft is written as the input text, not the hint, with the cursor at its end.
		setHintText(mPresenter.getDrafts());
		mEmoticonPanelShowing = false;
		updateEmoticonIcon(false);

		// The bar needs both permission to send and room above the keyboard; a pingback records
		// its exposure.
		if (mContext != null && mContext.isCanSend() && !quickHidden) {
			setQuickVisible(true);
			String cid = mContext.getCid() + "";
			String albumId = mContext.getAlbumId();
			String tvId = mContext.getTvId();
			DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(mContext), "block-kjfs", "", "", cid, albumId, tvId);
		} else {
			setQuickVisible(false);
		}

		String tip = null;
		// Voice pre-fill: args are text, cursor position, timestamp and title, and the casts
		// require those exact types. Without them, voice mode is turned off and the time reset.
		if (sendType == 0 && args.length >= 4) {
			tip = (String) args[0];
			int pos = (Integer) args[1];
			long time = (Long) args[2];
			String timeText = (String) args[3];
			mInput.setText(tip);
			mInput.setSelection(pos);
			this.voiceMode = true;
			this.voiceTime = time;
			this.voiceText = timeText;
		} else {
			this.voiceMode = false;
			this.voiceTime = 0;
		}
		isAutoHint = true;
		refreshVoiceView();
		updateThemeEntry();
		DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_SENDING, "end show send panel");

		// When isInScreamNightMultiViewMode is true, the theme panel is reset before showing.
		if (mContext.isInScreamNightMultiViewMode()) {
			onDestroyView();
		}

		// Must come last: showWithArgs posts the actual showAtLocation and any tab click.
		showWithArgs(tabSelect, args);
	}


	public void hideRoleSelect() {
		// Clears the role from the bar and the picker and drops slot 4, so the hint falls back to
		// the latest remaining slot.
		mRoleContainer.setVisibility(View.GONE);
		if (mRoleSelectView != null)
			mRoleSelectView.clearRoleOnSend();
		currentAvatar = null;
		mHintManager.removeText(4);
		mInput.setHint(mHintManager.getLatestText());
	}

	@Override
	public void resetState() {
		// Resets the theme panel and clears the typed text.
		this.onDestroyView();
		mInput.setText("");
	}

	@Override
	public void onDestroyView() {
		if (mThemePanel != null) {
			mThemePanel.resetPanel();
		}
	}

	@Override
	public void setCountdown(long score) {
		// Needs the role picker, which only exists after the role tab has been opened once.
		mRoleSelectView.setScore(score);
	}

	@Override
	public void showAvatars(List<AvatarOfTvs.AvatarInTvs.Avatar> avatar) {
		// The first role's picture becomes the avatar on the role switch; the picker gets the
		// whole list when it exists.
		if (mRoleSelectView != null) {
			mRoleSelectView.setRoles(avatar);
		}
		if (avatar != null && !avatar.isEmpty()) {
			AvatarOfTvs.AvatarInTvs.Avatar role = avatar.get(0);
			setAvatarUrl(role.getPic());
		}
	}

	public void refreshRoleSelect() {
		if (mRoleSelectView != null) {
			mRoleSelectView.refresh();
		}
	}

	@Override
	public void onRoleChanged(AvatarOfTvs.AvatarInTvs.Avatar currentRole, int index) {
		// A null role means the selection was cleared; a real role is applied and the setting
		// panel drops any mode that conflicts with roles.
		onDestroyView();
		if (null == currentRole) {
			resetRole();
		} else {
			applyRole(currentRole, index);
			if (mSettingView != null) {
				mSettingView.clearDanmakuMode(DanmakuInputSettingView.CLEAR_POS.ROLE);
			}
		}
	}

	/**
	 * @param themeItem 主题信息
	 * 目前有两种情况，1.选中某一项 ，2.取消选中
	 */
	@Override
	public void onThemeSelected(@NonNull ThemeOfTv.MetaBean.ThemeListBean themeItem) {
		//选中主题时的操作
		this.resetRole();
		//如果之前有选中的样式，先清除
		if (mSettingView != null) {
			mSettingView.clearDanmakuMode(DanmakuInputSettingView.CLEAR_POS.THEME);
		}
		resetInputColor();
		applyTheme(themeItem);
	}

	@Override
	public void applyTheme(@NonNull ThemeOfTv.MetaBean.ThemeListBean themeItem) {
		this.selectedTheme = themeItem.isSelect() ? themeItem : null;

		mThemeHeader.setVisibility(themeItem.isSelect() ? View.VISIBLE : View.GONE);
		mThemeTail.setVisibility(themeItem.isSelect() ? View.VISIBLE : View.GONE);
		mThemeBody.setVisibility(themeItem.isSelect() ? View.VISIBLE : View.GONE);

		if (themeItem.isSelect()) {
			DanmakuImageUtil.loadImageWithFadeIn(mThemeHeader, mThemeTail, mThemeBody, themeItem.getHead());
			DanmakuImageUtil.loadImageAdjustWidth(mThemeBody, themeItem.getTail(), true);
			mThemeTail.setImageURI(themeItem.getMiddle());
			mInputBackground.setBackgroundColor(Color.TRANSPARENT);
			GradientDrawable gradientDrawable = DanmakuImageUtil.createGradientDrawable(themeItem, GradientDrawable.Orientation.RIGHT_LEFT);
			themeBackground.setBackground(gradientDrawable);
			mHintManager.putText(themeItem.getGuide(), 5);
		} else {
			mInputBackground.setBackgroundResource(R.drawable.player_module_spitslot_editor_border);
			themeBackground.setBackgroundColor(Color.TRANSPARENT);
			mHintManager.removeText(5);
		}

		mInput.setHint(mHintManager.getLatestText());
		// The punchline button may be hidden or restored depending on the theme.
		updateThemeHint(themeItem);
	}

	@Override
	public DanmakuInfo buildDanmaku(@NonNull String inputStr) {
		// Without a presenter an empty info is returned. Otherwise the text goes in the tag, the
		// colour hex in the content field, and the fallback colour index and current role are set.
		DanmakuInfo info = new DanmakuInfo();
		if (mPresenter == null) return info;

		final int pos = DanmakuColors.getFallbackIndex();
		final String hex = DanmakuColors.getSelectedHex();
		info.setTag(inputStr);
		info.setContent(hex);
		info.setReserved(0);

		info.setIndex(pos);
		info.setAvatar(currentAvatar);

		if (mSettingView != null) {
			// A chosen role adds 8 to the offsets 0, 100 and 200. Example: offset 100 with a role
			// gives state 108, and without a role the state is the plain offset.
			if (currentAvatar != null && mSettingView.getOffset() == 100) {
				info.setState(108);
			} else if (currentAvatar != null && mSettingView.getOffset() == 200) {
				info.setState(208);
			} else if (currentAvatar != null && mSettingView.getOffset() == 0) {
				info.setState(8);
			} else {
				info.setState(mSettingView.getOffset());
			}
		}


		// Scans the text for emoticon names, and each match reports its path to onAliasMatched so
		// the animation can start loading before display.
		if (!CollectionUtils.isNullOrEmpty(emoticonNamesOthers)) {
			String destStr = inputStr;
			EmoticonTextUtil.checkEmoticonCoverage(inputStr, emoticonNamesOthers, this);
			info.setTag(destStr);
		}

		// A selected theme wins over the punchline: the punchline spannable and extra are only
		// attached when no theme is active.
		boolean effect = this.selectedTheme != null && this.selectedTheme.isSelect();
		if (effect) {
			info.setTheme(this.selectedTheme);
			statThemeClick();
		}

		if (mPresenter.isPunchlineValid() && !effect) {
			SpannableString spannable = DanmakuSpannables.buildAvatarText(inputStr, hex, currentAvatar, true, mPunchlineName.isSelected());
			mPresenter.getPunchline().mIsJoin = mPunchlineName.isSelected();
			info.setExtra(mPresenter.getPunchline());
			info.setSpannableContent(spannable);

		} else {
			info.setSpannableContent(DanmakuSpannables.buildAvatarText(inputStr, hex, currentAvatar, false, false));
		}
		return info;
	}

	@Override
	public void setPlaceholder(String text) {
		// Delivered after 300 ms as message 1; clearHandlers drops it if the panel closes first.
		Message message = Message.obtain();
		message.what = 1;
		message.obj = text;
		mHandler.sendMessageDelayed(message, 300);
	}

	@Override
	public void onQuickBulletSelected(QuickBullet quickBullet) {
		String cid = mContext.getCid() + "";
		String albumId = mContext.getAlbumId();
		String tvId = mContext.getTvId();
		String playSource = DanmakuPingbackHelper.getPlaySourceTag(mContext);
		String rseat = "";
		// The bullet's level picks the pingback seat: 0 maps to manualwrite, 20 to overall, and
		// any other value to algorithm.
		if (quickBullet.getLevel() == 0) { //手写
			rseat = "manualwrite";
		} else if (quickBullet.getLevel() == 20) {//综合
			rseat = "overall";
		} else { //算法
			rseat = "algorithm";
		}
		DanmakuPingbackHelper.sendMcntDetailPingback(playSource, "block-kjfs", "608241_kjfs_click", rseat, cid, albumId, tvId);
		PingbackHelper.sendSeatPingback(playSource, "block-kjfs", "608241_kjfs_click", "barrage_send", tvId, rseat);
		// Goes through autoSend, which enforces the shared five-second window.
		autoSend(quickBullet.getContent());
	}

	@Override
	public void onColorSelected(String hex) {
		// Resets the theme panel, then recolours the input.
		onDestroyView();
		applyTextColor(hex);
	}

	@Override
	public void onSendClick() {
		show();
	}

	@Override
	public void setPresenter(ISendDanmakuContract.IPresenter presenter) {
		mPresenter = presenter;
	}

	@Override
	public void showThemes(List<ThemeOfTv.MetaBean.ThemeListBean> themeList) {
		if (mThemePanel == null) {
			return;
		}

		mThemePanel.setThemeList(themeList);

		if (!TextUtils.isEmpty(pendingThemeId)) {
			mThemePanel.setThemeItemSelected(pendingThemeId);
			pendingThemeId = "";
		}

	}

	public void updateHintForRoundOrDraft(String hint) {
		updateHint(hint, "");
	}

	@Override
	public void clearInput() {
		// Clears the role from the bar, then resets the picker's own selected role.
		hideRoleSelect();//界面
		if (mRoleSelectView != null) {
			mRoleSelectView.resetRole();//数据
		}
	}

	/**
	 * Bound to the thread that builds the panel; only message 1, the convention tip, is handled,
	 * and Runnables for the tips and the showAtLocation call are posted here too.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				showConventionTip((String) msg.obj);
			}
		}
	};

	@Override
	public void setHintText(CharSequence text) {
		mInput.setText(text);
		mInput.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
	}

	@Override
	public void setDraftText(String hint) {
		mInput.setHint(hint);
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void onEventReceived(int event, int flags, Object... paramObjs) {
		show();
	}

	@Override
	public void showNotice(String showMode) {
		// Shows a confirm dialog. Its positive button marks the first-time flag off and sends
		// showMode as a state-8 message with the current colour and role.
		DanmakuBaseView baseView = new DanmakuBaseView(mActivity);
		baseView.setPositiveListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onClick() {
				if (mPresenter != null) {
					final int pos = DanmakuColors.getFallbackIndex();
					final String hex = DanmakuColors.getSelectedHex();
					mPresenter.setFirstTime(false);
					DanmakuInfo danmaku = new DanmakuInfo();
					danmaku.setState(8);
					danmaku.setTag(showMode);
					danmaku.setContent(hex);
					danmaku.setReserved(0);
					danmaku.setIndex(pos);
					danmaku.setAvatar(currentAvatar);
					mPresenter.requestSendDanmaku(danmaku);
				}
			}
		});
		hideKeyboard2();
		baseView.show();
	}

	@Override
	public void showUserLevel(UserThemeLevelBean userThemeInfo) {
		// Skipped when no theme exists; otherwise updates the theme button icon and refreshes the
		// panel.
		if (!mPresenter.isThemeExist()) return;

		if (userThemeInfo != null) {
			mThemeBtn.setImageURI(userThemeInfo.getEntryIcon());
		}
		if (mThemePanel != null) {
			mThemePanel.refresh();
		}
	}

	private void applyRole(AvatarOfTvs.AvatarInTvs.Avatar currentRole, int index) {
		// Shows the role only when the presenter grants send rights for it. Otherwise a toast
		// explains the score or medal condition, or a member role opens the pay module.
		if (mPresenter.hasSendAuth(currentRole)) {
			mRoleContainer.setVisibility(View.VISIBLE);
			mRoleAvatar.setImageURI(currentRole.getPic());

			boolean isVipRole = currentRole.getCond() == CondType.MEMBER_ROLE.type();
			if (isVipRole) {
				// Among member roles, the VIP type picks the stroke: types below 5 use one ring, 5
				// and above use the other.
				if (PassportUtils.getVipType() < 5) {
					mRoleAvatar.setBackgroundResource(R.drawable.danmaku_role_vip_stroke_bg);
				} else {
					mRoleAvatar.setBackgroundResource(R.drawable.danmaku_role_vip5_7_stroke);
				}
			} else {
				mRoleAvatar.setBackgroundColor(Color.TRANSPARENT);
			}

			mRoleName.setText(currentRole.getName() + ":");
			mHintManager.putText(currentRole.getAvatarHint(), 4);
			// The hint is stored in slot 4 and also set directly, so the role's hint shows even if
			// another slot would be latest.
			mInput.setHint(currentRole.getAvatarHint());
			mRoleSelectView.selectRole(index, isVipRole);
			currentAvatar = currentRole;
		} else {
			//没有发送权限时提示
			if (currentRole.getCond() == CondType.SCORE_ROLE.type()) {
				PromptUtils.showToastResource(mActivity, R.string.toast_score_not_enough);
			} else if (currentRole.getCond() == CondType.MEDAL_ROLE.type()) {
				PromptUtils.showToastResource(mActivity, R.string.toast_medal_hasnot);
			} else if (currentRole.getCond() == CondType.MEMBER_ROLE.type()) {
				DanmakuPingbackHelper.sendTucaouIdsPingback("608241_newvip", mContext.getCid() + "", mContext.getTvId(), mContext.getAlbumId());
				// The pay request goes to the pay module with type 100 and the fixed fc and fr
				// values.
				ICommunication communication = ModuleManager.getInstance().getPayModule();
				PayExBean payConfig = PayExBean.obtain(100);
				payConfig.fc = "b05b3d6c4753d780";
				payConfig.fr = "608241_newvip";
				communication.sendDataToModule(payConfig);
			}
		}
	}

	@Override
	public void updateLayout() {
		// Clears every hint slot and the typed text.
		mHintManager.clear();
		this.mInput.setText("");
	}

	@Override
	public void onLocationChanged() {
		mHintManager.removeText(6);
		mInput.setHint(mHintManager.getLatestText());
	}

	@Override
	public void dismissDialog() {
		// performClick runs the punchline branch of onClick, so the join flag and hint are updated
		// too.
		if (mPunchlineName.isSelected()) {
			mPunchlineName.performClick();
		}
	}

	@Override
	public void onRoundModeSelected() {
		// Sets the round hint, resets the theme panel, and clears any role.
		updateHintForRound();
		this.onDestroyView();
		this.clearInput();
	}

	private static final String DEBUG_TAG_SENDING = "[danmaku][sending]";

	public void updateHint(String showHint, String hintTarget) {
		// The hint goes to slot 1.
		DanmakuLog.debug(DEBUG_TAG_SENDING, "updateInputHint -> hint=%s", showHint);
		mHintManager.putText(showHint, 1);
		mInput.setHint(mHintManager.getLatestText());
		if (TextUtils.isEmpty(hintTarget)) {
			hasHintTarget = false;
		} else {
			this.hintTarget = hintTarget;
			hasHintTarget = true;
		}
	}

	private OnDismissListener mOnDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			if (mPresenter != null) {
				if (voiceSendPending && (mPresenter instanceof SendDanmakuPresenter)) {//等待语音输入
					((SendDanmakuPresenter) mPresenter).setVoicePending(true);
					voiceSendPending = false;
				}
				mPresenter.onSendDanmakuPanelHide();
			}
			hideKeyboard2();
			ViewUtils.setImmersiveMode(mActivity);

			// A window token means the panel window is attached. The manager is nulled afterwards,
			// so attachPanelWindow fetches it again on the next open.
			if (mPanelContainer.getWindowToken() != null) {
				mWindowManager.removeViewImmediate(mPanelContainer);
				mWindowManager = null;
			}
		}

	};

	private PopupWindow autoHintPopup = null;

	private ImageView voiceButton;
	private View divideLine;
	private static final String TAG = "SendDanmakuPanel";
	private Runnable showAutoHintTask = new Runnable() {
		@Override
		public void run() {
			// Checked at run time, since updateHint may have cleared the target during the 250 ms
			// delay.
			if (hasHintTarget && !TextUtils.isEmpty(hintTarget))
				showAutoHintPopup();
		}
	};
	private Runnable dismissAutoHintTask = new Runnable() {
		@Override
		public void run() {
			// Only dismisses a bubble that is still showing.
			if (isAutoHintShowing) {
				autoHintPopup.dismiss();
			}
		}
	};

	private void showAutoHint() {
		DanmakuLog.info(TAG, "addAutoHint");
		// Posted only while the counter is positive and the input is empty. With a restored draft,
		// for example, no bubble is offered.
		if (addTipMaxTime > 0 && mInput.getText().length() == 0) {
			mHandler.postDelayed(showAutoHintTask, 250);
		}
	}

	private boolean emoticonFloatPopupShowing = false;
	private boolean conventionTipShowing = false;

	private void showAutoHintPopup() {
		if (autoHintPopup == null) {
			initAutoHintPopup();
		}
		int[] location = new int[2];
		mInput.getLocationOnScreen(location);
		statSendShow("dm_addtip");
		// Placed 11dp left of the input's screen x and 54dp above its top, and dismissed by
		// dismissAutoHintTask after 8 s.
		autoHintPopup.showAtLocation(mParent, Gravity.NO_GRAVITY, location[0] - DensityUtils.dip2px(mActivity, 11),
				location[1] - DensityUtils.dip2px(mActivity, 54));
		isAutoHintShowing = true;
		mHandler.postDelayed(dismissAutoHintTask, 8000);
	}

	private boolean isAutoHintShowing = false;


	private RankAd rankAd;

	private void statSendShow(String tag) {
		// Missing player info sends "0" for every id; the source is "dlplay" for downloaded video
		// and "full_ply" otherwise.
		String cid = mContext == null ? "0" : "" + mContext.getCid();
		String tvid = mContext == null ? "0" : "" + mContext.getTvId();
		String albumId = mContext == null ? "0" : "" + mContext.getAlbumId();
		DanmakuPingbackHelper.sendSeatPlayPingback(mContext != null && mContext.isDownLoadVideo() ? "dlplay" : "full_ply", tag, cid, albumId, tvid);
	}

	private void statSend(String tag, String seat) {
		// Same id handling as statSendShow, with a seat added, sent as a detail pingback.
		String cid = mContext == null ? "0" : "" + mContext.getCid();
		String tvid = mContext == null ? "0" : "" + mContext.getTvId();
		String albumId = mContext == null ? "0" : "" + mContext.getAlbumId();
		DanmakuPingbackHelper.sendTucaouDetailPingback(mContext != null && mContext.isDownLoadVideo() ? "dlplay" : "full_ply", tag, seat, cid, albumId, tvid);
	}

	private boolean voiceMode = false;
	private long voiceTime = 0;
	private String voiceText;

	private void showWithArgs(int tabSelect, Object... args) {
		// Posted, so showAtLocation runs after showTip returns. A theme pre-selection returns
		// before the tab switch, and in that case the setting location isn't refreshed.
		updateTabSelection(0);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
			}
		});
		if (args.length > 0 && args[0] instanceof ThemeOfTv.MetaBean.ThemeListBean && mPresenter.isThemeExist() && mThemeBtn.getVisibility() == View.VISIBLE) {
			mThemeBtn.post(new Runnable() {
				@Override
				public void run() {
					ThemeOfTv.MetaBean.ThemeListBean theme = (ThemeOfTv.MetaBean.ThemeListBean) args[0];
					pendingThemeId = theme.getId();
					mThemeBtn.performClick();
				}
			});
			return;
		}
		if (mSettingView != null) {
			mSettingView.refreshLocation();
		}
		switch (tabSelect) {
			case 1:
				if (args.length > 0 && args[0] instanceof RoundPathBean) {
					RoundPathBean roundPath = (RoundPathBean) args[0];
					boolean roundAvaliable = false;
					// Position is in whole seconds. Round mode needs the current time after the
					// start and at least 3 s before the end. Example: start 10, end 60, position
					// 57 gives 57+3=60, which is not below 60, so the settings tab opens instead.
					long position = mContext.getCurrentPosition() / 1000L;
					if (roundPath.getStartPos() < position && position + 3 < roundPath.getEndPos()) {
						if (mSettingView != null) {
							mSettingView.setRoundPath(roundPath);
							roundAvaliable = mSettingView.isRoundAvailable();
						}
					}
					// Round mode also needs a logged-in user; otherwise the settings tab opens.
					if (PassportUtils.isLoggedIn() && roundAvaliable) {
						this.updateHintForRound();
						if (mSettingView != null)
							mSettingView.selectRoundMode();
						showKeyboard();
					} else {
						performClickWhenVisible(mSettingBtn);
					}
				} else {
					performClickWhenVisible(mSettingBtn);
				}
				break;
			case 2:
				performClickWhenVisible(mRoleSwitch);
				break;
			case 3:
				performClickWhenVisible(mThemeBtn);
				break;
			default:
				showKeyboard();
		}
	}

	/**
	 * @param view target view
	 */
	private void performClickWhenVisible(final View view) {
		// A hidden target falls back to the keyboard. Otherwise the click is posted, so it runs
		// after the popup has been shown.
		if (view.getVisibility() != View.VISIBLE) {
			showKeyboard();
			return;
		}
		view.post(new Runnable() {
			@Override
			public void run() {
				view.performClick();
			}
		});
	}

	private void updateThemeHint(ThemeOfTv.MetaBean.ThemeListBean itemBean) {
		// Only while the punchline has status 2 and isInScreamNightMultiViewMode is false. A
		// selected theme hides and deselects the punchline button and uses the theme guide;
		// otherwise the button comes back with the hint for its state.
		if (mPresenter.getPunchline() != null && mPresenter.getPunchline().mStatus == 2 && !mContext.isInScreamNightMultiViewMode()) {
			if (itemBean != null && itemBean.isSelect()) {
				mPunchlineName.setSelected(false);
				mPunchlineName.setVisibility(View.GONE);
				mHintManager.putText(itemBean.getGuide(), 5);
			} else {
				mPunchlineName.setVisibility(View.VISIBLE);
				if (mPunchlineName.isSelected()) {
					mHintManager.putText(mActivity.getString(R.string.punchline_selected_hint_text), 3);
				} else {
					mHintManager.putText(mActivity.getString(R.string.punchline_normal_hint_text), 3);
				}
			}
			mInput.setHint(mHintManager.getLatestText());
		}
	}

	private void updateEmoticonTip(String content) {
		// Tip flow: no map or no text hides the tip. The tip is skipped at 3 emoticons or with
		// setting offset 305. The tail is matched against the alias regexes, and the value found
		// is looked up as an emoticon id.
		if (CollectionUtils.isNullOrEmpty(emoticonNames) || TextUtils.isEmpty(content)) {
			hideEmoticonTip();
			return;
		}
		if (this.count >= 3 || mSettingView.getOffset() == 305) return;

		String contentProcess = content;
		int strLen = contentProcess.length();
		// Only the last five characters are matched. For example, "hello smile" is tested as
		// "smile", so longer names cannot match here.
		if (contentProcess.length() > 5) {
			contentProcess = content.substring(strLen - 5);
		}

		String aliasName = EmoticonTextUtil.findMatchingAlias(contentProcess, emoticonNames);
		if (!TextUtils.isEmpty(aliasName)) {
			final EmoticonItem item = findEmoticonById(aliasName);
			if (null == item) return;
			int right = 0;
			// The tip is placed at the right end of the first text line, clamped to the input's
			// measured width; it stays 0 before layout.
			if (mInput.getLayout() != null && mInput.getLineCount() > 0) {
				right = (int) mInput.getLayout().getLineRight(0);
				if (right > mInput.getMeasuredWidth()) {
					right = mInput.getMeasuredWidth();
				}
			}
			try {
				// A showing convention tip is cleared first, so the two tips don't overlap.
				if (conventionTipShowing) {
					clearHandlers();
				}
				emoticonFloatView.show(item, right);
				emoticonFloatPopupShowing = true;
				mHandler.removeCallbacks(hideEmoticonTipTask);
				// Restarts the 5 s hide timer on each new match.
				mHandler.postDelayed(hideEmoticonTipTask, 5 * 1000);
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
			if (emoticonFloatPopupShowing) {
				DanmakuPingbackHelper.sendPlayFullPingback(DanmakuPingbackHelper.getPlaySourceTag(mContext), "block-tucaou-tip", "", item.getBean().getId(), mContext.getCid() + "", mContext.getAlbumId(), mContext.getTvId());
			}
		} else {
			if (emoticonFloatView != null && emoticonFloatPopupShowing) {
				emoticonFloatView.dismiss();
				emoticonFloatPopupShowing = false;
			}
		}
	}

	private EmoticonItem findEmoticonById(String id) {
		// Linear search by id; a null or empty list, or an empty id, gives null.
		if (CollectionUtils.isNullOrEmpty(mEmoticonList) ||
				TextUtils.isEmpty(id)) {
			return null;
		}
		for (EmoticonItem item : mEmoticonList) {
			if (id.equals(item.getBean().getId())) return item;
		}
		return null;
	}

	private Map<String, String> buildEmoticonAliasMap(List<EmoticonItem> emoticonList) {
		// Builds one regex per emoticon and keys it by id: the name without its first and last
		// character, if longer than 2, then the aliases with commas turned into alternatives.
		// Example: name "[smile]" with aliases "xiao,haha" gives "^(smile|xiao|haha)$". Items
		// missing a name or alias are skipped.
		if (CollectionUtils.isNullOrEmpty(emoticonList))
			return Collections.emptyMap();

		Map<String, String> emoticonAlias = new HashMap<>();
		StringBuilder buffer = new StringBuilder("^(");
		int length;
		for (EmoticonItem item : emoticonList) {
			EmoticonData.EmoticonBean bean = item.getBean();
			String emotionName = bean.getName();
			String emotionAlias = bean.getAlias();
			if (TextUtils.isEmpty(emotionAlias) || TextUtils.isEmpty(emotionName)) continue;
			length = emotionName.length();
			if (length > 2) {
				buffer.append(emotionName.substring(1, length - 1));
				buffer.append("|");
			}

			if (emotionAlias.contains(",")) {
				buffer.append(emotionAlias.replace(',', '|'));
			} else {
				buffer.append(emotionAlias);
			}
			buffer.append(")$");

			emoticonAlias.put(bean.getId(), buffer.toString());
			// Cuts back to the "^(" prefix for the next emoticon.
			buffer.delete(2, buffer.length());
		}
		DanmakuLog.debug(DEBUG_TAG_EMOTICON, "getEmoticonAlias alias=%s", emoticonAlias.toString());
		return emoticonAlias;
	}

	private HashMap<String, String> buildEmoticonNameMap(List<EmoticonItem> emoticonList) {
		// A later emoticon with the same name replaces the earlier path.
		if (CollectionUtils.isNullOrEmpty(emoticonList))
			return new HashMap<>();

		HashMap<String, String> emoticonNames = new HashMap<>();
		for (EmoticonItem item : emoticonList) {
			EmoticonData.EmoticonBean bean = item.getBean();
			String emotionName = bean.getName();

			String localPath = item.getLocalPath();
			emoticonNames.put(emotionName, localPath);
		}
		DanmakuLog.debug(DEBUG_TAG_EMOTICON, "getEmoticonNames emoticonNames=%s", emoticonNames.toString());
		return emoticonNames;
	}

	private AvatarOfTvs.AvatarInTvs.Avatar currentAvatar;
	private int mRoleMode = 0;


	/**
	 * 删除光标前的表情，默认的删除不能识别表情。
	 */
	private boolean deleteEmoticonAt(String content, int pos) {
		// Removes a whole emoticon ending at the cursor. It returns false only when the text
		// before the cursor has no emoticon tail. Empty text or a cursor at 0 returns true, which
		// handleDelete passes on as a consumed key.
		if (!TextUtils.isEmpty(content) && pos > 0) {
			int len = EmoticonTextUtil.getEmoticonTailLength(pos != content.length() ? content.substring(0, pos) : content);
			Editable str = mInput.getText();
			if (len == 0) return false;
			str.delete(pos - len, pos);
		}
		return true;
	}


	private void showConventionTip(String placeHolder) {
		// Skipped while the auto-hint bubble shows. A tip that shows adds to the stored show
		// count, hides after 5 s, and sends exposure pingbacks.
		DanmakuLog.debug(DEBUG_TAG_CONVENTION, "isAutoHintShowing=%s", isAutoHintShowing);
		if (isAutoHintShowing || conventionTip == null || TextUtils.isEmpty(placeHolder))
			return;

		if (conventionTip.showSkill(placeHolder)) {
			conventionTipShowing = true;
			DanmakuSPUtils.addRiteSkillShowTimes();
			if (mHandler != null) {
				mHandler.postDelayed(hideConventionTipTask, 5 * 1000);
			}
			if (mContext != null) {
				String playSource = DanmakuPingbackHelper.getPlaySourceTag(mContext);
				DanmakuPingbackHelper.sendPlayFullPingback(playSource, "block_rule_tips", "", "", mContext.getCid() + "", mContext.getAlbumId(), mContext.getTvId());
				PingbackHelper.sendPagePingback(playSource, "block_rule_tips", "", mContext.getTvId());
			}
		}
	}


	private void applyTextColor(String hex) {
		// The hex is parsed as base 16 and made opaque. For example, "ffffff" becomes 0xFFFFFFFF,
		// which is looked up as a text style; a gradient style paints a gradient, and any other
		// style sets a plain colour.
		if (TextUtils.isEmpty(hex) || mInput == null) return;
		TextStyle textStyle = TextStyleRegistry.getInstance().getStyle(0xFF000000 | Integer.parseInt(hex, 16));
		if (textStyle == null) return;
		if (textStyle.getGradientColors() != null) {
			mInput.setGradientColor(textStyle.getGradientColors());
		} else {
			mInput.setTextColor(textStyle.getTextColor());
		}
		updateCountColor();
	}
	private static final String DEBUG_TAG_EMOTICON = "[danmaku][emoticon]";
	private static final String DEBUG_TAG_CONVENTION = "[danmaku][convention]";

	private List<EmoticonItem> filterEmoticons(List<EmoticonItem> beans) {
		// An emoticon with no program ids applies to every video. Otherwise each comma-separated
		// id is tested, and the item is added for each id that matches.
		if (CollectionUtils.isNullOrEmpty(beans))
			return Collections.emptyList();

		List<EmoticonItem> effectiveBeans = new ArrayList<>();
		for (EmoticonItem item : beans) {
			EmoticonData.EmoticonBean bean = item.getBean();
			String programs = bean.getProgramIds();

			if (!TextUtils.isEmpty(programs)) {
				if (programs.contains(",")) {
					String[] arr = programs.split(",");
					for (String s : arr) {
						if (matchesProgram(s)) {
							effectiveBeans.add(item);
						}
					}
				} else {
					if (matchesProgram(programs)) {
						effectiveBeans.add(item);
					}
				}
			} else {
				effectiveBeans.add(item);
			}
		}
		return effectiveBeans;
	}

	private boolean matchesProgram(String programId) {
		// The tv id is matched by containment and the album id by equality; without player info
		// nothing matches.
		if (mContext == null) return false;
		return programId.contains(mContext.getTvId()) || programId.equals(mContext.getAlbumId());
	}

	@Override
	public void onEmoticonClick(EmoticonItem selected) {
		if (selected == null) return;

		if (mSettingView != null) {
			mSettingView.clearDanmakuMode(DanmakuInputSettingView.CLEAR_POS.EMOTICON);
		}

		EmoticonData.EmoticonBean bean = selected.getBean();
		if (bean == null) return;

		if (emoticonFloatView != null) {
			emoticonFloatView.dismiss();
			emoticonFloatPopupShowing = false;
		}
		if (this.count < 3) {
			String emotionCode = bean.getContent();
			int pos = this.mInput.getSelectionStart();
			Editable editable = this.mInput.getText();
			editable.insert(pos, emotionCode);
		} else {
			PromptUtils.showKeyboardPromptResource(mContext, R.string.danmaku_emoticon_times_limit, true);
		}
	}

	private Runnable hideEmoticonTipTask = new Runnable() {
		@Override
		public void run() {
			hideEmoticonTip();
		}
	};

	/**
	 * Length before the latest edit, so afterTextChanged can tell growth from deletion.
	 */
	private int lastTextLength = 0;
	/**
	 * Makes the @ auto-mention happen once per '@'; it is reset when no '@' is left in the text
	 * and on dismiss.
	 */
	private boolean autoMentionInserted = false;
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			lastTextLength = s.length();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// In rank-ad mode, typing text that ends with '@' appends the advertiser's name and a
			// space, provided the name is present.
			if (!autoMentionInserted && sendType == 3) {
				if (rankAd != null && rankAd.getRankEvent() != null && rankAd.getRankEvent().getAdvertiser() != null && !TextUtils.isEmpty(rankAd.getRankEvent().getAdvertiser().getName())) {
					if (s.toString().endsWith("@")) {
						String username = rankAd.getRankEvent().getAdvertiser().getName();
						// The watcher is detached around the append, so the inserted name does not
						// trigger this method again.
						mInput.removeTextChangedListener(this);
						autoMentionInserted = true;
						mInput.append(username + " ");
						mInput.addTextChangedListener(this);
					}
				}
			}
			if (autoMentionInserted && !s.toString().contains("@")) {
				autoMentionInserted = false;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Updates the countdown, for example 75 characters show "-5" in the error colour, and
			// enables the send button only for non-empty text. Then it recounts emoticons.
			int len = s.toString().length();
			if (LogConfig.showLog)
				DanmakuLog.debug("SendDanmakuPanel", "afterTextChanged : content len = %s", String.valueOf(len));
			mCharCountdown.setText(String.format(Locale.getDefault(), "%d", 70 - len));
			if (len > 70) {
				mCharCountdown.setTextColor(mActivity.getResources().getColor(R.color.player_danmaku_input_countdown_hint_error));
			} else if (len == 0) {
				mSendButton.setEnabled(false);
			} else {
				mSendButton.setEnabled(true);
				mCharCountdown.setTextColor(mActivity.getResources().getColor(R.color.comment_edittext_color));
			}
			updateCountColor();

			if (isEmoticonEnabled()) {
				String destStr = s.toString().trim();

				// This assigns the panel's emoticon count field, since this method has no
				// parameter named count.
				count = EmoticonTextUtil.countEmoticons(destStr, emoticonNamesOthers);
				// The tip is checked only when the cursor sits at the end of the trimmed text and
				// the text grew, so deleting or editing in the middle shows nothing.
				if ((destStr.length() == mInput.getSelectionStart()) && len > lastTextLength) {//删除表情不显示。
					updateEmoticonTip(destStr);
				}
			}
		}
	};

	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only key-down of DEL is routed to handleDelete; key-up and other keys keep default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
				return handleDelete();
			}
			return false;
		}
	};

	/**
	 * @param send 自动发送的弹幕内容
	 */
	private void autoSend(String send) {
		// Applies the same five-second window as sendDanmaku, then sends through the presenter
		// with type 7 and hides the panel.
		long curTime = System.currentTimeMillis();
		if (curTime - mLastSendTime < 5000) {
			PromptUtils.showKeyboardPromptResource(mContext, R.string.danmaku_send_too_fast, true);
			return;
		}
		mLastSendTime = curTime;
		mPresenter.sendDanmakuWithFake(send, 7);
		hide();
		DanmakuLogReporter.keepLogToFeedBackFile(DEBUG_TAG_SENDING, "autoSend danmaku.");
	}

	private PortraitCommentEditText.OnImeBackListener mImeBackListener = new PortraitCommentEditText.OnImeBackListener() {

		@Override
		public boolean onImeBack() {
			dismiss();
			return true;
		}
	};

	@Override
	public void showError(String text) {
		// Writes the text into the input with the cursor at its end.
		if (mInput != null) {
			mInput.setText(text);
			mInput.setSelection(text.length());
		}
	}

	@Override
	public void showSendResult(boolean result, String grayLevel) {
		// Success, or isInScreamNightMultiViewMode being true, hides the punchline controls.
		// Otherwise the punchline hint is refreshed and the activity image slides in.
		if (result || mContext.isInScreamNightMultiViewMode()) {
			clearFocus();
			return;
		}

		this.updateThemeHint(selectedTheme);
		String imagePath = "file://" + CloudResPatchManager.getInstance().getResFilePath("punchline_activity_df_image.png");
		mPunchlineImage.setImageURI(imagePath);
		// The image starts 17dp lower and fully transparent, then rises by 17dp to its place while
		// fading in over 210 ms.
		final int distance = DensityUtils.dip2px(17);
		mPunchlineImage.setVisibility(View.VISIBLE);
		mPunchlineImage.animate().cancel();
		mPunchlineImage.setTranslationY(distance);
		mPunchlineImage.setAlpha(0f);
		mPunchlineImage.animate().setInterpolator(new DecelerateInterpolator()).alpha(1f).setListener(null).translationYBy(-distance).setDuration(210).start();
		mPunchlineImage.setClickable(true);
		DanmakuPingbackHelper.sendPlayFullPingback("full_ply", "block-tucaou", null, mPresenter.getPunchline() != null ? "" + mPresenter.getPunchline().mEventId : "", mContext.getCid() + "", mContext.getAlbumId(), mContext.getTvId());
	}

	private void setSendType(final int sendType) {
		// Role mode is on only for send mode 0 when the video has role comments; any other case
		// turns it off and clears a chosen role.
		this.sendType = sendType;
		if (mContext.isHasRoleDanmaku() && this.sendType == 0) {
			mRoleMode = 1;
		} else {
			mRoleMode = 0;
			hideRoleSelect();
		}
		updateRoleSwitch();
		// The rank-ad title goes into slot 2 only when present; in every case the hint is
		// refreshed from the cache.
		if (this.sendType == 3 && this.rankAd != null && !TextUtils.isEmpty(this.rankAd.getInputBoxTitle())) {
			mHintManager.putText(rankAd.getInputBoxTitle(), 2);
			mInput.setHint(mHintManager.getLatestText());
		} else {
			mInput.setHint(mHintManager.getLatestText());
		}
	}

	@Override
	public void showQuickBullets(List<QuickBullet> beans) {
		// The list is shown only when it is non-empty and the small-screen check has not hidden
		// the bar.
		if (beans != null && beans.size() != 0 && !quickHidden) {
			setQuickVisible(true);
			quickAdapter.setQuickBullets(beans);
			quickAdapter.notifyDataSetChanged();
		} else {
			setQuickVisible(false);
		}
	}

	@Override
	public void onAliasMatched(String path) {
		// Starts loading the matched emoticon's animation with no padding.
		imageLoader.loadAnimation(path, new ImageDescription.Padding(0, 0, 0, 0), false);
	}


	private Runnable hideConventionTipTask = new Runnable() {
		@Override
		public void run() {
			// Runs 5 s after a convention tip appears and hides it through clearHandlers.
			clearHandlers();
		}
	};

}
