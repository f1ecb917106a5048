/*
 * Screen where a user types and sends one bullet comment for the episode passed in through start.
 * onCreate reads the intent extras, wires the input field, config panel and buttons to this class,
 * and asks DanmuPresenter for the user's upgrade level, which comes back through
 * onUpgradeLevelLoaded. The send button checks the text and the network, then hands the text,
 * colours, timestamp and ids to the presenter. onSendResult turns the server code into a toast and
 * an activity result, then closes the screen. Keyboard show and hide events, listened for from
 * shortly after the first focus, drive the config panel and the select button's state.
 */
package com.iqiyi.acg.biz.cartoon.reader.danmu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.danmu.DanmuConfigLayout;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.view.KeyboardEditText;
import com.iqiyi.acg.biz.cartoon.view.KeyboardLayout;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.velreren.pluginlibrary.utils.ContextUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.api.SharedPreferencesHelper;

public class SendDanmuActivity extends AcgBaseCompatActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, DanmuSendListener,
        KeyboardEditText.KeyboardListener, KeyboardLayout.KeyboardLayoutListener {
    private static final String TAG = "Reader/" + DanmuLayout.class.getSimpleName();

    private InputMethodManager imm;

    /**
     * Keeps the last measured keyboard height, one value per orientation.
     */
    private SharedPreferencesHelper preferenceStore;

    private DanmuPresenter presenter;
    private boolean landscape = false;

    private DanmuConfigLayout configLayout;
    private ImageButton selectButton;
    private KeyboardLayout keyboardLayout;
    private KeyboardEditText inputEditText;
    private String comicId;
    private String episodeId;
    private long uuid;
    // 是否是第一次进入
    private boolean isInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is forced before super.onCreate, so the window is created in landscape when
        // the reader was in landscape.
        landscape = getIntent().getBooleanExtra("isLand", false);
        if (landscape && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onCreate(savedInstanceState);
        preferenceStore = SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext);
        setContentView(R.layout.activity_send_danmu);

        imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        presenter = new DanmuPresenter(this);

        keyboardLayout = (KeyboardLayout) findViewById(R.id.rl_send_danmu);
        View cancelSend = findViewById(R.id.cancel_send_danmu);
        Button sendDanmuBtn = (Button) findViewById(R.id.btn_send_danmu);
        inputEditText = (KeyboardEditText) findViewById(R.id.et_send_danmu);
        configLayout = (DanmuConfigLayout) findViewById(R.id.danmu_config_layout);
        selectButton = (ImageButton) findViewById(R.id.btn_select_danmu);

        inputEditText.setOnClickListener(this);
        inputEditText.setKeyboardListener(this);
        inputEditText.setOnEditorActionListener(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 去掉换行符和开头的空格
            @Override
            public void afterTextChanged(Editable s) {
                // isBlank stays true only while every character so far is a space, so only leading
                // spaces are removed, while newlines are removed anywhere. Each replace fires this
                // watcher again on the shorter text, which also covers the character that moved
                // into index i. Example: "  a\nb" becomes "ab".
                boolean isBlank = true;
                for (int i = 0; i < s.length(); i++) {
                    String t = s.subSequence(i, i + 1).toString();
                    if (!t.equals(" ")) {
                        isBlank = false;
                    }
                    if (t.equals("\n")) {
                        s.replace(i, i + 1, "");
                    } else if (isBlank) {
                        s.replace(i, i + 1, "");
                    }
                }
            }
        });
        // Any touch on the cancel area, not only a full click, closes the screen; returning false
        // leaves the event to other handlers.
        cancelSend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finishWithAnimation();
                return false;
            }
        });

        sendDanmuBtn.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        comicId = getIntent().getStringExtra("comicId");
        episodeId = getIntent().getStringExtra("episodeId");
        // uuid falls back to 0 when the extra is absent.
        uuid = getIntent().getLongExtra("uuid", 0);

        configLayout.setComicId(comicId);
        // The level arrives later in onUpgradeLevelLoaded and is passed on to configLayout.
        presenter.requestUpgradeLevel();

        // Focus is taken here, but the keyboard is opened only after the first window focus, in
        // onWindowFocusChanged.
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
    }

    private void finishWithAnimation() {
        finish();
        // Finishes with no enter animation and an exit animation looked up by the name
        // slide_out_bottom through getHostResourceTool.
        overridePendingTransition(0, ContextUtils.getHostResourceTool(this).getResourceForAnim
                ("slide_out_bottom"));
    }

    /**
     * Holds the one-shot keyboard timer so onDestroy can cancel it if the screen closes within the
     * 50 ms delay.
     */
    private Disposable mDisposable;

    //RxJava的解绑
    private void unSubscribe() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // The timer is disposed before teardown so its onComplete cannot reach the views of a
        // destroyed activity; presenter is set to null only after its own onDestroy.
        unSubscribe();
        super.onDestroy();
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isInit limits this to the first time the window gains focus. After 50 ms, on the main
        // thread, the keyboard is shown and only then is this activity attached as the keyboard
        // listener.
        if (isInit && hasFocus) {
            Observable.timer(50, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mDisposable = disposable;
                        }

                        @Override
                        public void onNext(Long aLong) {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {
                            imm.showSoftInput(inputEditText, 0);
                            keyboardLayout.setKeyboardListener(SendDanmuActivity.this);
                        }

                    });
            isInit = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消发弹幕
            case R.id.cancel_send_danmu:
                finishWithAnimation();
                break;
            // 弹幕设置
            case R.id.btn_select_danmu:
                // selectButton is selected while the keyboard is hidden, as set in
                // onKeyboardStateChanged. Unselected means the keyboard is up, so the panel is
                // shown and the keyboard hidden; selected means the panel is disabled and the
                // keyboard is shown again.
                if (!v.isSelected()) {
                    configLayout.setVisibility(View.VISIBLE);
                    configLayout.enable();
                    imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                } else {
                    configLayout.disable();
                    imm.showSoftInput(inputEditText, 0);
                }
                PingbackSender.sendClickPingback(PingbackConstants.CLICK_TYPE, PingbackConstants.READER_PAGE,
                        "500103", "br_edit", comicId);
                break;
            // 发送弹幕
            case R.id.btn_send_danmu:
                // getInputText trims before each check. Empty text fails first, then any text of 3
                // characters or fewer, so at least 4 are needed, and the network is checked last.
                if (TextUtils.isEmpty(getInputText())) {
                    ToastUtils2.showToast(this, "输入内容不能为空", 1000);
                    return;
                }
                if (getInputText().length() <= 3) {
                    ToastUtils2.defaultToast(this, R.string.send_danmu_text_too_short, 1000);
                    return;
                }
                if (!NetUtils.isNetworkAvailable(this)) {
                    ToastUtils2.defaultToast(this, R.string.read_reload_network_error, 1000);
                    return;
                }
                String userCookie = UserUtils.getUserAuthCookie();
                String deviceId = UserUtils.getImei(this);
                String content = getInputText();
                int mColor10 = configLayout.getDanmuTextColor();
                // Drops the first two hex digits, which are the alpha byte when the colour prints
                // as eight digits: 0xFFFF0000 gives "ffff0000", which becomes "FF0000".
                String mColor16 = Integer.toHexString(mColor10).substring(2).toUpperCase();
                int mBgColor10 = configLayout.getDanmuBackground();
                long systemTime = System.currentTimeMillis();
                String mSendTime = Long.toString(systemTime);
                // The segment is taken from the same timestamp that is sent as mSendTime.
                int mSegment = getTimeSegment(systemTime);
                String cid = comicId;
                String albumId = episodeId;
                String clientVersion = "1.8.80";
                presenter.sendDanmu(this, userCookie, deviceId, uuid, content,
                        mSendTime, mSegment, cid, albumId, mColor16, mBgColor10, clientVersion);
                break;
            case R.id.et_send_danmu:
                configLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Returns the trimmed text, or "" when the field is missing or empty; a field of only spaces
     * also gives "" after trim.
     */
    private String getInputText() {
        if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText().toString())) {
            return inputEditText.getText().toString().trim();
        }
        return "";
    }

    /**
     * @param currentTimeMillis
     * @return 秒为单位的时间片段
     */
    private int getTimeSegment(long currentTimeMillis) {
        // Seconds since the epoch modulo 300, so the result is 0 to 299, the same 300 that
        // DanmuLayout passes as episodeDuration. Example: 1000450000 ms is 1000450 s, and 1000450
        // % 300 = 250.
        return (int) ((currentTimeMillis / 1000) % 300);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every editor action to the default handling.
        return false;
    }

    @Override
    public void onUpgradeLevelLoaded(int level) {
        configLayout.setUpgradeLevel(level);
    }

    @Override
    public void onSendResult(String code, String danmu, String color, int bg) {
        boolean result;
        // A00000 is success; B00011 and B00012 each get their own message, and any other code gets
        // the generic failure toast. Every path ends by closing the screen.
        switch (code) {
            case "A00000":
                result = true;
                ToastUtils2.defaultToast(this, R.string.danmu_send_success, Toast.LENGTH_SHORT);
                PingbackSender.sendCustomizedPingback(PingbackConstants.READER_PAGE, "", "", comicId, "barragedone", null, null, null);
                break;
            case "B00011":
                result = false;
                ToastUtils2.defaultToast(this, R.string.danmu_already_offline, Toast.LENGTH_SHORT);
                break;
            case "B00012":
                result = false;
                ToastUtils2.defaultToast(this, R.string.danmu_already_submit, Toast.LENGTH_SHORT);
                break;
            default:
                result = false;
                ToastUtils2.defaultToast(this, R.string.danmu_send_failed, Toast.LENGTH_SHORT);
        }

        if (result) {
            // On success the launch intent is reused as the result and carries the sent text,
            // colour and background back to the caller's onActivityResult.
            Intent data = getIntent();
            data.putExtra("danmu", danmu);
            data.putExtra("color", color);
            data.putExtra("bg", bg);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }

        finishWithAnimation();
    }

    /**
     * ctx must be an Activity, because the result comes back through startActivityForResult;
     * DanmuLayout passes request code 258.
     */
    public static void start(Context ctx, int code, boolean landscape,
                             String comicId, String episodeId, long uuid) {
        Intent intent = new Intent(ctx, SendDanmuActivity.class);
        intent.putExtra("isLand", landscape);
        intent.putExtra("comicId", comicId);
        intent.putExtra("episodeId", episodeId);
        intent.putExtra("uuid", uuid);
        ((Activity) ctx).startActivityForResult(intent, code);
    }

    @Override
    public void onKeyboardStateChanged(boolean isShowing, int softKeyboardHeight) {
        // A shown keyboard saves its height under soft_keyboard_height plus land or port, for
        // example soft_keyboard_heightport, and passes it to the panel; a hidden keyboard enables
        // the panel instead.
        if (isShowing) {
            preferenceStore.putIntValue("soft_keyboard_height"
                    + (landscape ? "land" : "port"), softKeyboardHeight);
            configLayout.setKeyboardHeight(softKeyboardHeight);
        } else {
            configLayout.enable();
        }

        // The select button is selected exactly while the keyboard is hidden, which is the state
        // onClick reads.
        selectButton.setSelected(!isShowing);
    }

    @Override
    public void onKeyboardBackPressed() {
        finishWithAnimation();
    }
}
