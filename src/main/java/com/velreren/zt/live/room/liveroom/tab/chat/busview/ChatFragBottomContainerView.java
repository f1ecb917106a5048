/*
 * Bottom bar under the chat list, holding the entry text field and the gift, share, praise and
 * free-gift buttons. Construction inflates the layout, finds the children, and sets the hint and
 * button visibility from LiveRoomDataManager. It also starts following the selected danmaku color
 * so the field shows it. While attached, the bar listens on NotificationCenter for the input
 * window closing, login changes and the praise switch. It copies the input window's text back into
 * its field, refreshes the hint or toggles the praise button. The owner supplies the click
 * handling through the setters.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.velreren.zt.live.room.GlobalConfigManager;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController2;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftView;
import com.velreren.zt.live.room.praise.HeartLayout;
import com.velreren.zt.live.room.praise.PraiseBtnView;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.GradientColoredEditText;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 聊天消息的底部区域
 */
public class ChatFragBottomContainerView extends RelativeLayout implements NotificationCenter.NotificationObserver {
    /**
     * Typed as GradientColoredEditText so it can draw either one color or a multi-color gradient.
     */
    private GradientColoredEditText editText;
    private TextView giftButton;
    private ImageView shareButton;
    private PraiseBtnView praiseButton;
    private FreeGiftView freeGiftView;
    /**
     * Kept as a field so the same instance can be passed to removeObserver in
     * onDetachedFromWindow.
     */
    private final Observer<DanmakuColorInfo> colorObserver = new Observer<DanmakuColorInfo>() {
        @Override
        public void onChanged(DanmakuColorInfo danmakuColorInfo) {
            updateEditTextColor();
        }
    };

    /**
     * Every constructor chains to the three-argument one, which runs initView.
     */
    public ChatFragBottomContainerView(Context context) {
        this(context, null);
    }

    /**
     * Runs at init and on each NID_ON_PRAISE_SWITCH, so the button follows canPraise() while the
     * view is attached.
     */
    private void updatePraiseVisibility() {
        if (LiveRoomDataManager.getInstance().canPraise()) {
            praiseButton.setVisibility(VISIBLE);
        } else {
            praiseButton.setVisibility(GONE);
        }
    }

    private void observeDanmakuColor() {
        // The context must be a LifecycleOwner, or this cast throws ClassCastException. The
        // observer follows that owner's lifecycle and is also removed when this view detaches.
        LiveRoomDataManager.getInstance().getColorLiveData().observe((LifecycleOwner) getContext(), colorObserver);
    }

    /**
     * One color sets plain text color, and any other length, including zero, goes to
     * setGradientColor. Example: [red] gives red text, and [red, blue] gives a gradient. With no
     * selection the current color is left unchanged.
     */
    private void updateEditTextColor() {
        DanmakuColorInfo colorInfo = LiveRoomDataManager.getInstance().getSelectedColor();
        if (colorInfo != null) {
            if (colorInfo.getGradientColors().length == 1) {
                editText.setTextColor(colorInfo.getGradientColors()[0]);
            } else {
                editText.setGradientColor(colorInfo.getGradientColors());
            }
            editText.invalidate();
        }
    }

    @Override
    public void didReceivedNotification(int type, Map<String, Object> args) {
        if (type == R.id.NID_INPUT_WINDOW_DISMISS) {
            // An empty or null map is ignored. The value under the key is cast to Editable, so
            // senders must supply an Editable or null, and null clears the field.
            if (args != null && !args.isEmpty()) {
                // 输入框消失，将输入框的消息显示给输入框的位置
                Editable msg = (Editable) args.get("notification_center_args_key_input_window_msg");
                // A local copy of the field, null-checked before the text is copied in.
                EditText editText = this.editText;
                if (editText != null) {
                    editText.setText(msg);
                }
            }
        } else if (type == R.id.NID_LOGIN_STATUS_CHANGE) {
            // The hint depends on login state, so it is rebuilt whenever that state changes.
            updateHint();
        } else if (type == R.id.NID_ON_PRAISE_SWITCH) {
            updatePraiseVisibility();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registrations here must match the removals in onDetachedFromWindow.
        // Notifications sent while the view is detached are not received.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        // initView has already observed with the same observer and owner. LiveData ignores that
        // repeat, so this call takes effect only after the removal on detach.
        observeDanmakuColor();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_SWITCH);
        // The observer is removed, so color changes while detached are not applied here. On the
        // next attach the re-observe delivers the latest value once the owner is active.
        LiveRoomDataManager.getInstance().getColorLiveData().removeObserver(colorObserver);
    }

    public void setHeartLayout(HeartLayout heartLayout) {
        praiseButton.setHeartLayout(heartLayout);
    }

    public void setOnEditTextClickListener(OnClickListener onClickListener) {
        editText.setOnClickListener(onClickListener);
    }

    public void setOnGiftOnClickListener(OnClickListener onClickListener) {
        giftButton.setOnClickListener(onClickListener);
    }

    public void setOnShareOnClickListener(OnClickListener onClickListener) {
        shareButton.setOnClickListener(onClickListener);
    }


    public ChatFragBottomContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs from the constructor, before the view is attached, so it sets up the initial state
     * without waiting for any notification.
     */
    private void initView(Context context) {
        ViewUtils2.applyBackground(this, 0.0F);

        // 15 dp of horizontal padding, converted to pixels, on both sides.
        setPadding(DensityUtils.dp2px(15.0F), 0, DensityUtils.dp2px(15.0F), 0);
        LayoutInflater.from(context).inflate(R.layout.zt_view_chatfrag_bottom, this, true);
        // Lets children draw outside this view's bounds.
        setClipChildren(false);
        editText = (GradientColoredEditText) findViewById(R.id.gamelive_chat_edit_text);
        giftButton = (TextView) findViewById(R.id.gift_btn);
        shareButton = (ImageView) findViewById(R.id.share_btn);
        praiseButton = (PraiseBtnView) findViewById(R.id.praise_btn);
        freeGiftView = (FreeGiftView) findViewById(R.id.btn_free_gift);
        // The hint is set once here and again on each NID_LOGIN_STATUS_CHANGE.
        updateHint();

        // The gift and share buttons are shown or hidden only at construction. Nothing here
        // updates them later.
        if (LiveRoomDataManager.getInstance().isGiftModuleEnabled()) {
            giftButton.setVisibility(VISIBLE);
        } else {
            giftButton.setVisibility(GONE);
        }

        if (LiveRoomDataManager.getInstance().isShareEnabled()) {
            shareButton.setVisibility(VISIBLE);
        } else {
            shareButton.setVisibility(GONE);
        }

        updatePraiseVisibility();

        observeDanmakuColor();

        // Styling is applied after the children are found and the color observer is registered.
        ViewUtils2.styleEditText(editText);
    }

    public ChatFragBottomContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The free-gift button is made visible here, and only if the layout provided it.
     */
    public void setFreeGiftController(FreeGiftController2 freeGiftController) {
        if (freeGiftView != null) {
            freeGiftView.setFreeGiftController(freeGiftController);
            freeGiftView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 更新聊天框提示
     */
    private void updateHint() {
        // Returns with no change if the text field was not found.
        if (editText == null) {
            return;
        }
        // The hint is the logged-in or logged-out chat tip from the copywriting config for the
        // room's user id. Both go through CopyWriting.getTargetStr with three empty string
        // arguments.
        if (LoginHelper.isLogin()) {
            String msg = CopyWriting.getTargetStr(GlobalConfigManager.getInstance()
                    .getCopyWriting(LiveRoomDataManager.getInstance().getUserId())
                    .getLoginChatTip(), "", "", "");
            editText.setHint(msg);
        } else {
            String msg = CopyWriting.getTargetStr(GlobalConfigManager.getInstance()
                    .getCopyWriting(LiveRoomDataManager.getInstance().getUserId())
                    .getUnLoginChatTip(), "", "", "");
            editText.setHint(msg);
        }
    }
}
