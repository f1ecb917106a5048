/*
 * Extends the chat input bar with a gift button, an in-window chat list and a landscape layout
 * that makes room for the soft keyboard. The base constructor calls initView, which here inflates
 * its own layout, picks backgrounds by orientation and, in landscape only, wires the chat list and
 * a touch listener that hides the keyboard. In landscape, showKeyboard measures the visible window
 * height 200 ms later, stores it in lastContentHeight and hands it to adjustForKeyboard. That
 * method notifies a FullScreenCallback host and calls resizeChatArea, which sizes the chat and
 * input panels to the strip right of a 16:9 video area.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.room.GlobalConfigManager;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.CopyWriting;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.chat.ui.chatlist.ChatListView;
import com.velreren.zt.live.room.liveroom.FullScreenCallback;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class FSInputWindowTopContainerView extends InputWindowTopContainerView {

    private ChatListView chatListView;
    private TextView giftButton;
    private RelativeLayout chatInputLayout,bottomRealArea;
    private LinearLayout inputContainer = null;
    /**
     * Visible window height in pixels from the last delayed measurement in showKeyboard; the touch
     * listener derives the video box from it, and while it is 0 that box is empty.
     */
    private int lastContentHeight = 0;
    /**
     * Assigned only after the base constructor, and so initView, has returned; the touch listener
     * reads it only when a touch arrives.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FSInputWindowTopContainerView(Context context) {
        super(context);
    }

    public FSInputWindowTopContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSInputWindowTopContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateHint() {
        if (chatEditText == null) {
            return;
        }

        if (LoginHelper.isLogin()) {
            chatEditText.setHint(CopyWriting.getTargetStr(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getLoginPopupsTip(),"","",""));
        } else {
            chatEditText.setHint(CopyWriting.getTargetStr(GlobalConfigManager.getInstance().getCopyWriting(LiveRoomDataManager.getInstance().getUserId()).getUnLoginPopupsTip(),"","",""));
        }
        chatEditText.setHintTextColor(getResources().getColor(R.color.color_999999));
    }

    private void updateGiftButton() {
        // The gift button shows only when the gift module is on; the input container's right
        // margin is set to 58 dp with the button and 16 dp without it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
        if (LiveRoomDataManager.getInstance().isGiftModuleEnabled()) {
            giftButton.setVisibility(VISIBLE);
            params.rightMargin = DensityUtils.dp2px(58);
        } else {
            giftButton.setVisibility(GONE);
            params.rightMargin = DensityUtils.dp2px(16);
        }
    }

    private void initChatList() {
        // Only called in landscape, the one case where chatListView is looked up.
        chatListView.setMoreBtnStyle(2);
        chatListView.setItemViewConfig(LiveRoomDataManager.getInstance().getChatDisplay().getItemViewConfig());
    }

    private int getContentHeight(){
        Rect rect = new Rect();
        this.getWindowVisibleDisplayFrame(rect);

        int screenHeight = ((Activity) getContext()).getWindow().getDecorView().getHeight();
        // The expression reduces to the visible frame height: decor height 1080 and a frame from 0
        // to 620 give 1080 - (1080 - 620) = 620.
        return screenHeight - (screenHeight - (rect.bottom - rect.top));
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        super.didReceivedNotification(id, args);
        // chatListView is only set in landscape, so in portrait these notifications get no welcome
        // message.
        if (chatListView != null && (id == R.id.NID_CONNECT_CHAT_ROOM || id == R.id.NID_SHOW_WELCOME_MSG)) {
            chatListView.sendWelcomeMessage();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first rebuilds the list from the shared cache on each attach, so re-attaching
        // does not duplicate entries.
        if (chatListView != null) {
            chatListView.clearMessages();
            chatListView.showMessages(ChatMessageManager.getInstance().getCachedMessages());
        }
    }

    @Override
    public void onClick(View view) {
        // super handles the send button; the gift panel opens only when the host is a
        // SimpleLiveRoomActivity, otherwise the tap does nothing here.
        super.onClick(view);
        if(view.getId() == giftButton.getId() && getContext() != null && getContext() instanceof SimpleLiveRoomActivity){
            ((SimpleLiveRoomActivity)getContext()).getGiftPanel().show();
        }
    }

    @Override
    public void showKeyboard() {
        super.showKeyboard();
        // The frame is read 200 ms after super's soft-input request, on a task posted to
        // sendButton; lastContentHeight is stored before adjustForKeyboard so the touch listener
        // uses the new height.
        if (CutoutUtil.isLandscape((Activity) getContext())) {
            sendButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int contentHeight = getContentHeight();
                    if(contentHeight != lastContentHeight){
                        lastContentHeight = contentHeight;
                    }

                    adjustForKeyboard(contentHeight);
                }
            },200);
        }
    }

    private void adjustForKeyboard(int contentHeight) {
        // Rechecked because this runs from a delayed task. The host receives keyboard-up, the
        // content height and the left edge of the visible frame before the panels are resized.
        if (!CutoutUtil.isLandscape((Activity) getContext())) {
            return;
        }
        chatListView.scrollToBottom();
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        if(getContext() instanceof FullScreenCallback){
            ((FullScreenCallback) getContext()).fullScreenInteractionPolicy(true,contentHeight,rect.left);
        }
        resizeChatArea(contentHeight);
    }

    @Override
    protected void initView(Context context) {
        // The base initView is replaced, not called, so every view the base uses must be looked up
        // again here under this layout's ids.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.zt_land_view_input_window_top_container, this, true);
        chatEditText = (EditText) findViewById(R.id.gamelive_chat_edit_text);
        sendButton = (TextView) findViewById(R.id.gamelive_chat_send_img);
        giftButton = (TextView) findViewById(R.id.gift_btn);
        sendButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        chatEditText.setCursorVisible(true);
        chatEditText.addTextChangedListener(textWatcher);
        chatEditText.setImeActionLabel(getContext().getString(R.string.send), EditorInfo.IME_ACTION_SEND);
        chatEditText.setOnEditorActionListener(editorActionListener);
        chatInputLayout = (RelativeLayout) findViewById(R.id.layout_chat_input);
        bottomRealArea = (RelativeLayout) findViewById(R.id.player_landscape_bottom_real_area);
        inputContainer = (LinearLayout) findViewById(R.id.container_input);
        if (CutoutUtil.isLandscape((Activity) getContext())) {
            inputContainer.setBackgroundResource(R.drawable.bg_30_ffffff_solid_corners);
            bottomRealArea.setBackgroundColor(getContext().getResources().getColor(R.color.color_1d1d1e));
        } else {
            inputContainer.setBackgroundResource(R.drawable.bg_ffffff_solid_corners);
            bottomRealArea.setBackgroundResource(R.drawable.player_video_bottom_bg);
        }
        if(CutoutUtil.isLandscape((Activity) getContext())){
            chatListView = (ChatListView) findViewById(R.id.full_chat_msg);
            initChatList();
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Touches in the top-left box lastContentHeight*16/9 wide and
                    // lastContentHeight high are consumed and hide the keyboard: with 720 that
                    // means x under 1280 and y under 720. hideKeyboard is posted so it runs after
                    // this dispatch returns.
                    if(event != null && event.getX() < lastContentHeight*16/9 && event.getY() < lastContentHeight){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                            }
                        });
                        return true;
                    }
                    return false;
                }
            });
        }else{
            chatInputLayout.setVisibility(GONE);
        }
        // Runs last because updateGiftButton needs giftButton and inputContainer from the lookups
        // above.
        updateHint();
        updateGiftButton();
    }

    private void resizeChatArea(int contentHeight){
        if (!CutoutUtil.isLandscape((Activity) getContext())) {
            return;
        }
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        int screenWidth = CutoutUtil.getScreenWidth(getContext());

        // Width left after the video and, when the visible frame is narrower than the screen, the
        // cutout. Example: screen and frame both 2340 wide, content height 1000: 2340 - 0 -
        // 16000/9 = 2340 - 1777 = 563.
        int realLandWidth = screenWidth - (rect.width() == screenWidth ? 0 : CutoutUtil.getCutoutHeight(getContext())) - contentHeight*16/9;

        chatInputLayout.setVisibility(VISIBLE);
        bottomRealArea.setVisibility(VISIBLE);
        LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) chatInputLayout.getLayoutParams();
        ll1.width = realLandWidth;
        // The chat panel takes the content height minus 45 dp; both panels share the width and
        // align right.
        ll1.height = contentHeight - DensityUtils.dp2px(45);
        ll1.gravity = Gravity.RIGHT;
        chatInputLayout.setLayoutParams(ll1);
        LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) bottomRealArea.getLayoutParams();
        ll2.width = realLandWidth;
        ll2.gravity = Gravity.RIGHT;
        bottomRealArea.setLayoutParams(ll2);
    }
}
