/*
 * Drives the primary-device page from one integer, primaryAction. The static openPrimaryDevicePage
 * turns a MdeviceInfo into that action through computePrimaryAction and opens the page with the
 * action, area code and phone number in a Bundle. The fragment gets these three values back from
 * saved state or from the activity's transform data. initView resets every widget to a default
 * layout, and then a switch on primaryAction changes text, visibility and click handlers for that
 * state. Button handlers either open other pages with their own Bundles, or call MdeviceApi and on
 * success set a new primaryAction and run initView again.
 */
package com.iqiyi.pexui.mdevice;

import org.velreren.android.video.ui.account.UiId;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.mdevice.MdeviceCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.ScreenCapture;
import com.iqiyi.psdk.exui.R;
import org.velreren.android.video.ui.account.view.PViewConfig;
import org.velreren.android.video.ui.account.util.FormatStringUtils;
import com.iqiyi.pui.base.PUIPage;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import com.iqiyi.pui.dialog.PassportDialogs;

public class PhonePrimaryDeviceUI extends PUIPage
{
	/**
	 * Page state read by the switch in initView. 0 makes initView return early, and codes without
	 * a case get only the default reset. It is set from the opening Bundle, saved state,
	 * computePrimaryAction, or the MdeviceApi callbacks below.
	 */
	private int primaryAction;

	private TextView submitButton;
	private TextView accountLabel;
	private TextView titleText;
	private TextView accountPhoneText;
	private TextView removeDeviceButton;
	private TextView bottomTipText;
	private LinearLayout unbindBottomLayout;

	private LinearLayout canDoLayout;
	private TextView modifyPhoneButton;
	private TextView modifyPwdButton;
	private TextView manageOnlineDeviceButton;
	private View belowPhoneDivider;
	private View belowPwdDivider;
	private View belowDeviceDivider;
	private LinearLayout modifyActionsLayout;
	private TextView modifyPhoneLabel;
	private TextView modifyPwdLabel;
	private TextView manageDeviceLabel;
	private ImageView phoneIcon;
	private ImageView pwdIcon;
	private ImageView manageDeviceIcon;
	private TextView attentionText;

	/**
	 * Shown through formatPhoneText and copied into every inspect-page Bundle. It can be null when
	 * the source Bundle lacks the key, because Bundle.getString returns null then.
	 */
	private String phoneNumber;
	private String areaCode;

	/**
	 * Root view kept from onViewCreated so findViews can look up its children. findViews must run
	 * before initView, because initView uses every widget field.
	 */
	private View includeView = null;

	@Override
	protected int getContentLayoutId()
	{
		return R.layout.psdk_primarydevice;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		includeView = view;

		findViews();

		// On recreation the saved Bundle takes the place of the transform data. The keys here must
		// match the ones written in onSaveInstanceState.
		if ( savedInstanceState != null )
		{
			primaryAction = savedInstanceState.getInt( "page_action_primary" );
			phoneNumber = savedInstanceState.getString( "phoneNumber" );
			areaCode = savedInstanceState.getString( "areaCode" );
		}else{
			readTransformData();
		}

		initView();
		
		PViewConfig.apply(mActivity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Uses the same three keys as openPrimaryDevicePage and readTransformData, so a key
		// renamed in one place must be renamed in all three.
		outState.putInt( "page_action_primary" , primaryAction );
		outState.putString( "phoneNumber", phoneNumber);
		outState.putString( "areaCode", areaCode);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		// Each time the page becomes visible again, the transform data is read again and the whole
		// layout is rebuilt. If that data is not a Bundle, the fields keep their old values and
		// initView just redraws them.
		if ( !hidden )
		{
			readTransformData();
			initView();
		}
	}
	
	private void setupTopRightHelp()
	{
		// The cast means this page works only inside a PhoneAccountActivity; any other host throws
		// ClassCastException here. Because initView calls this method, the icon is made visible
		// and its listener replaced on every redraw.
		ImageView topRight = ((PhoneAccountActivity)mActivity).getTopRightImg();
		topRight.setVisibility(View.VISIBLE);
		topRight.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PassportHelper.jump2SysWebview("https://www.video-portal.example/kszt/mainDevice.html");
			}
		});
	}
	
	/**
	 * Looks up every widget once from includeView. An ID that is missing from psdk_primarydevice
	 * leaves its field null, and initView would then throw NullPointerException.
	 */
	private void findViews()
	{
		submitButton = (TextView) includeView.findViewById(R.id.tv_submit);
		accountLabel = (TextView) includeView.findViewById(R.id.tv_shoujihao);
		titleText = (TextView) includeView.findViewById(R.id.tv_primarydevice_text1);
		accountPhoneText = (TextView) includeView.findViewById(R.id.tv_primarydevice_text2);
		removeDeviceButton = (TextView) includeView.findViewById(R.id.tv_primarydevice_remove);
		bottomTipText = (TextView) includeView.findViewById(R.id.tv_tip_bottom);
		unbindBottomLayout = (LinearLayout) includeView.findViewById(R.id.ll_bottom_unbind_mdevice);

		canDoLayout = (LinearLayout) includeView.findViewById(R.id.ll_mdev_cando);
		modifyPhoneButton = (TextView) includeView.findViewById(R.id.tv_not_verify_modify_phone);
		modifyPwdButton = (TextView) includeView.findViewById(R.id.tv_not_verify_modify_pwd);
		manageOnlineDeviceButton = (TextView) includeView.findViewById(R.id.tv_manage_online_device);
		belowPhoneDivider = includeView.findViewById(R.id.divi_below_phone);
		belowPwdDivider = includeView.findViewById(R.id.divi_below_pwd);
		belowDeviceDivider = includeView.findViewById(R.id.divi_below_device);

		modifyActionsLayout = (LinearLayout) includeView.findViewById(R.id.ll_mdevice_cando_hide);
		modifyPhoneLabel = (TextView) includeView.findViewById(R.id.tv_mod_phone);
		modifyPwdLabel = (TextView) includeView.findViewById(R.id.tv_mod_pwd);
		manageDeviceLabel = (TextView) includeView.findViewById(R.id.tv_manage_device);
		phoneIcon = (ImageView) includeView.findViewById(R.id.img_phone);
		pwdIcon = (ImageView) includeView.findViewById(R.id.img_pwd);
		manageDeviceIcon = (ImageView) includeView.findViewById(R.id.ima_manage_device);

		attentionText = (TextView) includeView.findViewById(R.id.tv_attention);
	}

	/**
	 * Entry point for other pages. It stops with an alert when ScreenCapture.isJailBreak() returns
	 * true. If the user has no phone it offers a bind dialog; otherwise it passes the area code,
	 * phone and computed action to the PRIMARYDEVICE page.
	 */
	public static void openPrimaryDevicePage(PUIPageActivity mActivity, @NonNull MdeviceInfo info)
	{
		if(ScreenCapture.isJailBreak()) {
			PassportDialogs.showAlert(mActivity, mActivity.getString(R.string.psdk_account_phonenumber_root),
					null, "");
			return;
		}

		String userPhone = PassportUtil.getUserPhone();
		// Null or empty phone: the confirm button opens the inspect page with
		// isSetPrimaryDeviceToBind true, and cancel just closes the dialog.
		if ( TextUtils.isEmpty( userPhone) )
		{
			PassportDialogs.showConfirm(mActivity, mActivity.getString(R.string.psdk_phone_my_account_primarydevice_onlybind),
							mActivity.getString(R.string.psdk_btn_cancel), null,
							mActivity.getString(R.string.psdk_phone_my_account_primarydevice_bindbtn), new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							openBindInspectPage(mActivity, true);
						}
					} );
		}else{
			Bundle data = new Bundle();
			data.putString( "areaCode", info.area_code );
			data.putString( "phoneNumber", userPhone );
			// The action is computed here, before the page exists, so computePrimaryAction also
			// updates MdeviceCache at this point in its 5 and 2 branches.
			data.putInt( "page_action_primary", computePrimaryAction( info ) );

			mActivity.openUIPage(UiId.PRIMARYDEVICE.ordinal(), data);
		}
	}

	/* 根据主设备信息计算页面状态 */
	private static int computePrimaryAction( @NonNull MdeviceInfo info )
	{
		// Starts at 3 and checks in order. An accountInProcess status of 1, 2 or 3 wins over
		// mdeviceStatus; with none of these, only an mdeviceStatus other than 1 changes the
		// result. Example: accountInProcess null, mdeviceStatus 0, accountType 2 gives 5 and
		// stores type "1". The same input with accountType 1 gives 2 and stores "2". mdeviceStatus
		// 1 with no process status gives 3. The result is never 0 or 14.
		int action = 3;

		MdeviceInfo.Account_in_process inProcess = info.accountInProcess;
		if (inProcess != null && info.accountInProcess.status == 1)
		{
			action = 11;
		}
		else if (info.accountInProcess != null && info.accountInProcess.status == 2 )
		{
			// Status 2 gives 12 when mdeviceStatus is 1 and 13 otherwise. Status 3 below uses the
			// same rule to choose 6 or 7.
			action = (info.mdeviceStatus == 1 ? 12 : 13);
		}
		else if (info.accountInProcess != null && info.accountInProcess.status == 3)
		{
			action = (info.mdeviceStatus == 1 ? 6 : 7);
		}
		else if( info.mdeviceStatus != 1 ){
			if ( info.mdeviceStatus == 2 ){
				action = 4;
			}else if ( info.accountType == 2 ) {
				// Writes to the MdeviceCache singleton, so this method has side effects, but only
				// in the 5 and 2 branches.
				MdeviceCache.getInstance().setMdeviceType("1");

				action = 5;
			}else{
				MdeviceCache.getInstance().setMdeviceType("2");

				action = 2;
			}
		}

		return action;
	}

	/* 未绑定手机号时先进入安全验证页绑定 */
	private static void openBindInspectPage(PUIPageActivity mActivity, boolean setPrimaryToBind)
	{
		// Passes the user's email, the caller's flag and page_action_vcode 2 to the inspect page.
		Bundle bundle = new Bundle();
		bundle.putString( "email", PassportUtil.getUserEmail() );
		bundle.putInt( "page_action_vcode", 2 );
		bundle.putBoolean( "isSetPrimaryDeviceToBind", setPrimaryToBind);

		mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
	}

	private void initView()
	{
		// The help icon is set up before the 0 check, so a failed load in loadMdeviceInfo still
		// leaves it visible and clickable.
		setupTopRightHelp();

		// 0 returns before the reset and leaves whatever was last drawn. The failure path of
		// loadMdeviceInfo sets 0 and relies on this.
		if(primaryAction == 0) return;
		
		// Reset block. initView runs again after each state change, so every case must start from
		// the same visible and empty text state; otherwise text and visibility from an earlier
		// case would remain.
		accountLabel.setVisibility( View.VISIBLE );
		accountLabel.setText( R.string.psdk_account_primarydevice_account );
		titleText.setVisibility( View.VISIBLE );
		titleText.setText( null );
		accountPhoneText.setVisibility( View.VISIBLE );
		accountPhoneText.setText(null);
		submitButton.setVisibility( View.VISIBLE );
		submitButton.setText( null );
		attentionText.setVisibility( View.GONE	);		

		// 默认状态
		canDoLayout.setVisibility( View.GONE );
		// Shows again every label and icon that adjustActionLayout may have hidden on an earlier
		// run.
		showAllActionViews();
		removeDeviceButton.setVisibility( View.VISIBLE );
		unbindBottomLayout.setVisibility( View.GONE );

		switch (primaryAction)
		{
		// Shows the phone number. Submit opens the set-primary inspect flow, and the action bar is
		// trimmed to the enabled features.
		case 2	:
			{
				titleText.setText(R.string.psdk_phone_my_account_primarydevice_notset);
				accountLabel.setText(R.string.psdk_account_primarydevice_account2);
				accountPhoneText.setText(formatPhoneText(areaCode, phoneNumber));

				submitButton.setText(R.string.psdk_phone_my_account_primarydevice_set);
				submitButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						openSetPrimaryInspect();
					}
				});
				
				adjustActionLayout();
			}
			break;
		// Hides submit and swaps the action bar for canDoLayout. Each row gets a listener only
		// when its feature switch is on. The bottom area offers removal behind a confirm dialog
		// that calls unbindPrimaryDevice.
		case 3	:
			{
				titleText.setText(R.string.psdk_account_primarydevice_your_mdevice);
				accountLabel.setText(R.string.psdk_account_primarydevice_account2);
				accountPhoneText.setText( formatPhoneText(areaCode, phoneNumber));

				submitButton.setVisibility(View.GONE);

				modifyActionsLayout.setVisibility( View.GONE );
				updateCanDoLayout();

				// 修改手机号
				if ( PassportHelper.isOpenEditPhoneAndMDevice() )
				{
					modifyPhoneButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							openChangePhoneInspect();
						}
					});
				}

				// 修改密码
				if ( PassportHelper.isOpenEditPwdAndMDevice() )
				{
					modifyPwdButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// The flag is set in LoginFlow before the inspect page opens, so pages
							// later in that flow can read it.
							com.iqiyi.passportsdk.login.LoginFlow.get().setModifyPwdFromMdevice( true );
							openModifyPwdInspect();
						}
					});
				}

				if ( PassportUtil.isOnlineDeviceEnabled() )
				{
					manageOnlineDeviceButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							openOnlineDeviceList();
						}
					});
				}

				unbindBottomLayout.setVisibility( View.VISIBLE );
				removeDeviceButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PassportDialogs.showConfirm(mActivity, getString(R.string.psdk_account_primarydevice_unbindtext) ,
										getString(R.string.psdk_btn_cancel) , null,
										getString(R.string.psdk_btn_OK) , new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										unbindPrimaryDevice();
									}
								});
					}
				});
			}
			break;
		// Hides the phone. Submit logs out through PassportApi.logout() and then replaces this
		// page with LOGIN_PHONE. The bottom tip shows, but its remove button is hidden.
		case 4:
			{
				titleText.setText(R.string.psdk_account_primarydevice_device_is_other);
				accountLabel.setText(R.string.psdk_account_primarydevice_please_login);
				accountPhoneText.setVisibility(View.GONE);

				submitButton.setText(R.string.psdk_account_primarydevice_chg_account);
				submitButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						PassportApi.logout();

						mActivity.replaceUIPage(UiId.LOGIN_PHONE.ordinal(), true, null );
					}
				});

				modifyActionsLayout.setVisibility( View.GONE );

				unbindBottomLayout.setVisibility(View.VISIBLE);
				removeDeviceButton.setVisibility(View.GONE);
				bottomTipText.setText(R.string.psdk_account_primarydevice_attention_unbind_mdevice);
			}
			break;
		// Hides the account label and phone. Submit asks for confirmation before running
		// openSetPrimaryInspect, and the attention text is shown.
		case 5   :
			{
				titleText.setText(R.string.psdk_account_primarydevice_one_device_account);

				accountLabel.setVisibility(View.GONE);
				accountPhoneText.setVisibility(View.GONE);

				submitButton.setText(R.string.psdk_account_primarydevice_otherdeivceset);
				submitButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						PassportDialogs.showConfirm(mActivity, getString(R.string.psdk_account_primarydevice_otherdeivcetext) ,
										getString(R.string.psdk_btn_cancel) , null,
										getString(R.string.psdk_account_primarydevice_otherdeivcetext_do) , new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										openSetPrimaryInspect();
									}
								});
					}
				});

				adjustActionLayout();
				attentionText.setVisibility(View.VISIBLE);
			}
			break;
		// Submit calls cancelUnbindDevice, which on success switches to state 3.
		// unbindPrimaryDevice moves the page into this state after its dialog closes.
		case 6 :
			{
				titleText.setText(R.string.psdk_account_primarydevice_unbinding_device);
				accountPhoneText.setText(formatPhoneText(areaCode, phoneNumber));

				submitButton.setVisibility( View.VISIBLE );
				submitButton.setText(R.string.psdk_account_primarydevice_cancel_op);
				submitButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						cancelUnbindDevice();
					}
				});

				adjustActionLayout();
				attentionText.setVisibility(View.VISIBLE);
			}
			break;
		case 7:
			{
				// Same title and phone as case 6, but with no button and no action bar; only the
				// bottom tip is shown.
				titleText.setText(R.string.psdk_account_primarydevice_unbinding_device);
				accountPhoneText.setText(formatPhoneText(areaCode, phoneNumber));

				submitButton.setVisibility(View.GONE);
				modifyActionsLayout.setVisibility( View.GONE );

				unbindBottomLayout.setVisibility(View.VISIBLE);
				removeDeviceButton.setVisibility(View.GONE);
				bottomTipText.setText( R.string.psdk_account_primarydevice_attention_unbind_mdevice );
			}
			break;
		case 11	:
			{
				// No button; only the trimmed action bar and the attention text.
				titleText.setText(R.string.psdk_account_primarydevice_settingthis_mdevice);
				accountPhoneText.setText(formatPhoneText(areaCode, phoneNumber));

				submitButton.setVisibility( View.GONE );

				adjustActionLayout();
				attentionText.setVisibility(View.VISIBLE);
			}
			break;
		case 12:
			{
				// Submit stays visible from the reset and cancels through cancelUnbindDevice. Case
				// 13 has the same title but hides submit.
				titleText.setText(R.string.psdk_account_primarydevice_chg_bind_mdevice);	
				accountPhoneText.setText(formatPhoneText(areaCode, phoneNumber));
				
				submitButton.setText(R.string.psdk_account_primarydevice_cancel_op);
				submitButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						cancelUnbindDevice();
					}
				});
		
				modifyActionsLayout.setVisibility(View.GONE);
				unbindBottomLayout.setVisibility(View.VISIBLE);
				removeDeviceButton.setVisibility(View.GONE);
				bottomTipText.setText( R.string.psdk_account_primarydevice_attention_unbind_mdevice );
			}
			break;
		case 13:
			{
				titleText.setText( R.string.psdk_account_primarydevice_chg_bind_mdevice);
				accountPhoneText.setText(formatPhoneText(areaCode, phoneNumber));

				submitButton.setVisibility(View.GONE);
				modifyActionsLayout.setVisibility(View.GONE);

				unbindBottomLayout.setVisibility(View.VISIBLE);
				removeDeviceButton.setVisibility(View.GONE);
				bottomTipText.setText( R.string.psdk_account_primarydevice_attention_unbind_mdevice );
			}
			break;
		case 14			:
			{
				// Draws nothing itself. It starts loadMdeviceInfo, whose success path sets
				// primaryAction from computePrimaryAction and redraws; that value is never 14, so
				// this case does not repeat.
				loadMdeviceInfo();
			}
			break;
		default	:
			break;
		}
	}
	
	/* 修改手机号 */
	private void openChangePhoneInspect()
	{
		// The three inspect launchers each send the phone, the area code and KEY_INSPECT_FLAG.
		// This one adds isMdeviceChangePhone and page_action_vcode 12; the others differ in that
		// value, 11 and 6.
		Bundle bdl = new Bundle();
		bdl.putString( "phoneNumber", phoneNumber);
		bdl.putString( "areaCode", areaCode);
		bdl.putBoolean( "KEY_INSPECT_FLAG", true);
		bdl.putBoolean( "isMdeviceChangePhone", true );
		bdl.putInt( "page_action_vcode" , 12 );

		mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bdl);
	}

	/* 修改密码 */
	private void openModifyPwdInspect()
	{
		Bundle bdl = new Bundle();
		bdl.putString( "phoneNumber", phoneNumber );
		bdl.putString( "areaCode", areaCode);
		bdl.putBoolean( "KEY_INSPECT_FLAG", true);
		bdl.putInt( "page_action_vcode", 11);

		mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bdl);
	}

	private void openSetPrimaryInspect()
	{
		// Repeats the check from openPrimaryDevicePage, because this method is also reached from
		// buttons on a page that is already open.
		if(ScreenCapture.isJailBreak()) {
			PassportDialogs.showAlert(mActivity, getString(R.string.psdk_account_phonenumber_root),
					null, "");
			return;
		}

		Bundle bdl = new Bundle();
		bdl.putString( "phoneNumber", phoneNumber);
		bdl.putString( "areaCode", areaCode);
		bdl.putBoolean( "KEY_INSPECT_FLAG", true);
		bdl.putInt( "page_action_vcode", 6);

		mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bdl);
	}

	private void unbindPrimaryDevice()
	{
		// The loading bar is shown before the async call. Each callback dismisses it only after
		// the isAdded check, so a detached fragment leaves the bar to the activity.
		mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));

		com.iqiyi.passportsdk.mdevice.MdeviceApi.unbindMdevice(new ResultCallback<Void>()
		{
			@Override
			public void onSuccess(Void result)
			{
				// The callback can arrive after the fragment is detached, when getString would
				// throw, so it returns at once.
				if (!isAdded())
				{
					return;
				}
				mActivity.dismissLoadingBar();

				PassportDialogs.showMessage(mActivity, getString(R.string.psdk_account_primarydevice_unbindoktitle),
								getString(R.string.psdk_account_primarydevice_unbindoktext), new DialogInterface.OnDismissListener()
						{
							@Override
							public void onDismiss(DialogInterface dialog)
							{
								// State 6 is set when the dialog closes. With no MdeviceCallback
								// registered, the page redraws itself. With one, the activity
								// finishes first and then the callback receives "1".
								primaryAction = 6;

								// 输出解绑成功标志
								MdeviceCallback inter = MdeviceCache.get().getMdeviceCallback();
								if ( inter == null )
								{
									initView();
								}else{
									mActivity.finish();

									inter.onSuccess( "1" );
								}
							}
						});
			}

			@Override
			public void onFailed(Object error)
			{
				if (!isAdded())
				{
					return;
				}
				mActivity.dismissLoadingBar();
				// A String error is taken as a message and shown as it is; any other error gets
				// the generic network toast.
				if (error instanceof String)
				{
					PassportDialogs.showAlert(mActivity, (String) error, null, "");
				}else{
					com.iqiyi.passportsdk.utils.ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
				}
			}
		});
	}

	private void cancelUnbindDevice()
	{
		mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));

		com.iqiyi.passportsdk.mdevice.MdeviceApi.undoModifyMdevice(new ResultCallback<Void>()
		{
			@Override
			public void onSuccess(Void result)
			{
				if (!isAdded())
				{
					return;
				}
				mActivity.dismissLoadingBar();
				// Success goes back to state 3 and redraws, which restores the canDoLayout rows
				// and the remove option.
				primaryAction = 3;
				initView();
			}

			@Override
			public void onFailed(Object error)
			{
				if (!isAdded())
				{
					return;
				}
				mActivity.dismissLoadingBar();

				if (error instanceof String)	{
					PassportDialogs.showAlert(mActivity, (String) error, null, "");
				}else{
					com.iqiyi.passportsdk.utils.ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
				}
			}
		});
	}

	/* 格式化区号和手机号 */
	private String formatPhoneText(String areacode, String phoneNumber)
	{
		// Delegates to FormatStringUtils.getFormatNumber, passing null values straight through.
		return FormatStringUtils.getFormatNumber(areacode, phoneNumber);
	}

	/* 从父 activity 读取区号、手机号和页面状态 */
	private void readTransformData()
	{
		// Transform data that is not a Bundle, including null, leaves all three fields unchanged.
		// A Bundle without page_action_primary sets primaryAction to 0, because getInt defaults to
		// 0, and initView then skips drawing.
		Object data = mActivity.getTransformData();
		if ( data instanceof Bundle)
		{
			Bundle bundle = (Bundle) data;
			areaCode = bundle.getString( "areaCode" );
			phoneNumber = bundle.getString( "phoneNumber" );
			primaryAction = bundle.getInt( "page_action_primary" );
		}
	}

	private void openOnlineDeviceList()
	{
		mActivity.showLoginLoadingBar( getString( R.string.psdk_loading_wait) );
		// Raw ResultCallback. The success result is cast to OnlineDeviceInfo, so a result of
		// another type throws ClassCastException.
		com.iqiyi.passportsdk.mdevice.MdeviceApi.getOnlineDevices(new ResultCallback()
		{
			@Override
			public void onFailed(Object error)
			{
				if (!isAdded()) {
					return;
				}
				mActivity.dismissLoadingBar();

				com.iqiyi.passportsdk.utils.ToastHelper.showText(mActivity, getString( R.string.psdk_tips_network_fail_and_try) );
			}

			@Override
			public void onSuccess(Object result)
			{
				onDeviceInfo( (OnlineDeviceInfo) result );
			}

			public void onDeviceInfo(OnlineDeviceInfo info)
			{
				// A null result takes the failure path. Otherwise the info is stored in
				// MdeviceCache before the isAdded check, so the cache is filled even if the page
				// is gone. ACCOUNT_PROTECT then opens with isNeedRefreshData true and the phone
				// fields.
				if (info == null)
				{
					onFailed(null);
				}else{
					MdeviceCache.get().setOnlineDeviceInfo( info );

					if ( !isAdded()) {
						return;
					}
					mActivity.dismissLoadingBar();

					Bundle bundle = new Bundle();
					bundle.putBoolean( "isNeedRefreshData", true);
					bundle.putString( "areaCode", areaCode);
					bundle.putString( "phoneNumber", phoneNumber);

					mActivity.openUIPage( UiId.ACCOUNT_PROTECT.ordinal(), bundle );
				}
			}
		});
	}

	private void showAllActionViews()
	{
		// Only visibility is restored here; margins that adjustActionLayout set to 0 are not
		// touched.
		modifyActionsLayout.setVisibility(View.VISIBLE);

		modifyPhoneLabel.setVisibility(View.VISIBLE);
		modifyPwdLabel.setVisibility(View.VISIBLE);
		manageDeviceLabel.setVisibility(View.VISIBLE);

		phoneIcon.setVisibility(View.VISIBLE);
		pwdIcon.setVisibility(View.VISIBLE);
		manageDeviceIcon.setVisibility(View.VISIBLE);
	}

	/* 根据可用功能调整操作栏，前面的项隐藏时去掉左边距 */
	private void adjustActionLayout()
	{
		// All three features off hides the whole bar. Otherwise each disabled item is hidden, and
		// the first visible item gets a zero left margin. Example: phone off and password on hides
		// the phone label and icon and zeroes the password margins. Device then keeps its margin,
		// because pwdShown is true.
		if (!PassportUtil.isOnlineDeviceEnabled() && !PassportUtil.isChangePhoneEnabled()
				&& !PassportUtil.isModifyPwdEnabled())
		{
			modifyActionsLayout.setVisibility(View.GONE);
			return;
		}

		// 手机号
		boolean phoneShown = true;
		if (!PassportUtil.isChangePhoneEnabled())
		{
			modifyPhoneLabel.setVisibility(View.GONE);
			phoneIcon.setVisibility(View.GONE);
			phoneShown = false;
		}

		// 密码
		boolean pwdShown = true;
		if (!PassportUtil.isModifyPwdEnabled())
		{
			modifyPwdLabel.setVisibility(View.GONE);
			pwdIcon.setVisibility(View.GONE);
			pwdShown = false;
		}else if (!phoneShown){
			// The casts assume the icon and label sit in a RelativeLayout; any other parent type
			// would throw ClassCastException.
			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) pwdIcon.getLayoutParams();
			iconParams.leftMargin = 0;
			pwdIcon.setLayoutParams(iconParams);
			RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) modifyPwdLabel.getLayoutParams();
			labelParams.leftMargin = 0;
			modifyPwdLabel.setLayoutParams(labelParams);
		}

		// 设备管理
		if (!PassportUtil.isOnlineDeviceEnabled())
		{
			manageDeviceLabel.setVisibility(View.GONE);
			manageDeviceIcon.setVisibility(View.GONE);
		}else if (!phoneShown && !pwdShown){
			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) manageDeviceIcon.getLayoutParams();
			iconParams.leftMargin = 0;
			manageDeviceIcon.setLayoutParams(iconParams);
			RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) manageDeviceLabel.getLayoutParams();
			labelParams.leftMargin = 0;
			manageDeviceLabel.setLayoutParams(labelParams);
		}
	}

	private void updateCanDoLayout()
	{
		// Row version of the same three feature switches, used only by case 3. A disabled feature
		// hides its row and the divider below it.
		if (PassportUtil.isOnlineDeviceEnabled() ||
				PassportUtil.isChangePhoneEnabled() ||
				PassportUtil.isModifyPwdEnabled())
		{
			canDoLayout.setVisibility(View.VISIBLE);
		}else{
			canDoLayout.setVisibility(View.GONE);
			return;
		}

		if (!PassportUtil.isChangePhoneEnabled())
		{
			modifyPhoneButton.setVisibility(View.GONE);
			belowPhoneDivider.setVisibility( View.GONE );
		}

		if (!PassportUtil.isModifyPwdEnabled())
		{
			modifyPwdButton.setVisibility(View.GONE);
			belowPwdDivider.setVisibility( View.GONE );
		}

		if (!PassportUtil.isOnlineDeviceEnabled())
		{
			manageOnlineDeviceButton.setVisibility(View.GONE);
			belowDeviceDivider.setVisibility( View.GONE );
		}
	}

	private void loadMdeviceInfo()
	{
		// Uses the same async pattern as the other API calls: loading bar first, then isAdded
		// checks before touching the UI.
		mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));

		com.iqiyi.passportsdk.mdevice.MdeviceApi.getMdeviceInfo(new ResultCallback()
		{
			@Override
			public void onSuccess(Object result)
			{
				onMdeviceInfo( (MdeviceInfo) result );
			}

			@Override
			public void onFailed(Object error)
			{
				if (!isAdded()) {
					return;
				}
				mActivity.dismissLoadingBar();

				com.iqiyi.passportsdk.utils.ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);

				// Failure sets 0, so initView only refreshes the help icon and leaves the earlier
				// widgets as drawn.
				primaryAction = 0;
				initView();
			}

			public void onMdeviceInfo(MdeviceInfo info)
			{
				if (info == null)
				{
					onFailed(null);
				}else{
					// Caching happens before the isAdded check, so MdeviceCache gets the info even
					// when the page is detached.
					MdeviceCache.get().setMdeviceInfo( info );

					if (!isAdded())
					{
						return;
					}
					mActivity.dismissLoadingBar();

					// The page fields are rebuilt the same way as in openPrimaryDevicePage: area
					// code from the info, phone from PassportUtil, and the action recomputed.
					areaCode = info.area_code;
					phoneNumber = PassportUtil.getUserPhone();
					primaryAction = computePrimaryAction( info );

					// 更新控件
					initView();
				}
			}
		});
	}
}
