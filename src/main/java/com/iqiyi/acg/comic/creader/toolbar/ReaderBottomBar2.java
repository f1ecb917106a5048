/*
 * Builds and drives the reader's bottom toolbar. It binds the chapter, catalogue, settings,
 * comment and danmu views from a shared container, forwards their clicks to a BottomBarListener
 * and sends behavior pingbacks. Two flags hold the danmu state: danmuEnabled follows the persisted
 * checkbox setting, and danmuOn chooses barrage or comment mode for the input. updateVisibility is
 * the one place that pushes these flags and the config flags into the views. The comment count is
 * cached, so increase and decrease adjust it before redrawing. The layout transition is built
 * once, after the first layout gives the bar a real height, and window insets pad the bar above
 * the navigation bar.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReaderSettings;
import com.iqiyi.acg.componentmodel.ad.AdController;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

class ReaderBottomBar2 extends ToggleablePanel implements View.OnClickListener, AdController {
    private Context context;
    private ViewGroup barContainer;
    private View toolBar;
    private CheckBox danmuSwitch;

    private View bottomBarContainer;

    private ViewGroup commentInputContainer; // 漫画评论输入框容器
    private ImageView barrageSwitch; // 弹幕开关图标
    private TextView commentInput; // 漫画评论输入框

    private ViewGroup commentEntrance; // 漫画评论入口容器
    private View commentIcon; // 漫画评论入口图标
    private TextView commentCountView; // 漫画评论数量

    private View settingButton;
    private View catalogueButton;
    private TextView frontButton;
    private TextView nextButton;

    private BottomBarListener listener;
    private boolean showDanmuSwitch = true;
    private boolean showCommentInput = true;
    /**
     * danmuEnabled is the persisted on/off setting. While it is false, the checkbox listener and
     * refreshDanmuState keep danmuOn false, and taps on the barrage icon do nothing.
     */
    private boolean danmuEnabled = true;
    private boolean danmuOn = true;
    private boolean recommendEnabled = false;

    /**
     * Captured once in the constructor, before any inset arrives, so it keeps the layout's own
     * padding.
     */
    private int basePaddingBottom = 0;

    /**
     * Cached so increase and decrease can move it by one. It can go below zero, and
     * setCommentCount shows such values as hidden.
     */
    private int commentCount = 0;

    ReaderBottomBar2(String bookId, ViewGroup container, BottomBarListener listener) {
        super(bookId);
        if(container != null){
            context = container.getContext();
        }
        barContainer = container.findViewById(R.id.bottom_bar_container);
        // Swallow touches so they don't reach the reader below.
        barContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        toolBar = container.findViewById(R.id.tool_bottom_bar);
        danmuSwitch = container.findViewById(R.id.creade_danmu_switcher);
        // danmuEnabled mirrors the box and is persisted before the listener hears of it. Enabling
        // always turns danmuOn on. Disabling always turns danmuOn off and refreshes, so the barrage
        // icon shows the disabled state.
        danmuSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            danmuEnabled = isChecked;
            ReaderSettings.setDanmuOpen(isChecked);
            if (this.listener != null) {
                this.listener.onDanmuToggled(danmuEnabled);
            }

            if (danmuEnabled) {
                danmuOn = true;
            } else {
                danmuOn = false;
            }
            updateVisibility();
        });

        // Padding is read here, before applyWindowInsets first runs, so the base never includes an
        // inset.
        bottomBarContainer = container.findViewById(R.id.reader_bottom_bar_container);
        basePaddingBottom = bottomBarContainer.getPaddingBottom();

        commentInputContainer = container.findViewById(R.id.reader_bottom_bar_comment_input_container);

        barrageSwitch = container.findViewById(R.id.reader_bottom_bar_barrage_comment_switcher);
        barrageSwitch.setOnClickListener(this);
        commentInput = container.findViewById(R.id.reader_bottom_bar_comment_input);
        commentInput.setOnClickListener(this);

        commentEntrance = container.findViewById(R.id.reader_bottom_bar_comment_entrance);
        commentIcon = container.findViewById(R.id.reader_bottom_bar_comment_icon);
        commentIcon.setOnClickListener(this);
        commentCountView = container.findViewById(R.id.reader_bottom_bar_comment_count);
        commentCountView.setOnClickListener(this);

        settingButton = container.findViewById(R.id.read_bottom_bar_ll_setting);
        settingButton.setOnClickListener(this);
        catalogueButton = container.findViewById(R.id.read_bottom_bar_ll_catalogue);
        catalogueButton.setOnClickListener(this);
        frontButton = container.findViewById(R.id.read_bottom_bar_front_ca);
        frontButton.setOnClickListener(this);
        nextButton = container.findViewById(R.id.read_bottom_bar_next_ca);
        nextButton.setOnClickListener(this);

        this.listener = listener;
        // Measured height is zero until the first real layout, and the slide distance needs it. So
        // the listener waits for a non-zero height, builds the transition once and removes itself.
        barContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (barContainer.getMeasuredHeight() > 0) {
                    setupLayoutAnimation(barContainer);
                    barContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Flips between barrage and comment mode only while danmu is enabled. The pingback reports
     * whatever danmuOn holds after that step.
     */
    private void toggleDanmu() {
        if (danmuEnabled) {
            danmuOn = !danmuOn;
            updateVisibility();
        }
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500100", danmuOn ? "br_open" : "br_close", tag);
    }

    /**
     * Skips views whose visibility already matches. When the comment input is shown, each call
     * sets its hint by mode, sets the icon's enabled and selected states and sends a mode
     * pingback, including calls from setConfig, refreshDanmuState and setDanmuState.
     */
    private void updateVisibility() {
        setVisibilityIfChanged(danmuSwitch, showDanmuSwitch ? View.VISIBLE : View.GONE);
        setVisibilityIfChanged(commentInputContainer, showCommentInput ? View.VISIBLE : View.GONE);
        // The comment entrance follows showDanmuSwitch, not a flag of its own.
        setVisibilityIfChanged(commentEntrance, showDanmuSwitch ? View.VISIBLE : View.GONE);

        if (showCommentInput) {
            commentInput.setHint(danmuOn ? "弹幕撩一下~（//▽//）~" : "来一发评论穿透我心吧~（//▽//）~");

            CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, "500100", danmuOn ? "switch_br" : "switch_cm", tag);

            // The icon is disabled while danmu is off, and selected marks barrage mode.
            barrageSwitch.setEnabled(danmuEnabled);
            barrageSwitch.setSelected(danmuOn);
        }
    }

    /**
     * Example: 5 shows "5", 1500 shows "999+", and 0 or -2 writes "0" and hides the view. onClick
     * reads that "0" text to tell an empty count from a real one.
     */
    public void setCommentCount(int count) {
        this.commentCount = count;

        if (count <= 0) {
            commentCountView.setText("0");
            commentCountView.setVisibility(View.GONE);
        } else {
            String showText = count > 999 ? "999+": commentCount + "";
            commentCountView.setText(showText);
            commentCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the checkbox path, this sets danmuOn without checking danmuEnabled or persisting
     * anything. Both the field write and the refresh run inside the posted task, not in the
     * caller.
     */
    public void setDanmuState(final boolean on) {
        MainThreadHandler.getInstance().post(() -> {
            ReaderBottomBar2.this.danmuOn = on;
            updateVisibility();
        });
    }

    /**
     * Counts from the cached value, not from the text on screen.
     */
    public void increaseCommentCount() {
        commentCount++;
        setCommentCount(commentCount);
    }

    /**
     * Example: from 0 this gives -1, which setCommentCount shows as "0" and hidden.
     */
    public void decreaseCommentCount() {
        commentCount--;
        setCommentCount(commentCount);
    }

    /**
     * After this, onClick returns early on every tap, since it needs both context and listener.
     */
    void releaseListener() {
        listener = null;
        context = null;
    }

    void onResumed() {

    }

    /**
     * Re-reads the persisted setting. Off forces danmuOn off, while on only re-enables the icon
     * and leaves danmuOn as it was.
     */
    void refreshDanmuState() {
        if (ReaderSettings.isDanmuOpen()) {
            danmuEnabled = true;
        } else {
            danmuEnabled = false;
            danmuOn = false;
        }
        updateVisibility();
    }

    @Override
    public void onClick(View v) {
        if (context == null || listener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.read_bottom_bar_ll_catalogue) {
            listener.onCatalogueClicked();
            sendPingback("500100", "catalog");
        } else if (id == R.id.read_bottom_bar_ll_setting) {
            sendPingback("500100", "mgsetting");
            listener.onPicModeEntered();
        } else if (id == R.id.read_bottom_bar_next_ca) {
            listener.onNextChapter();
        } else if (id == R.id.read_bottom_bar_front_ca) {
            listener.onLastChapter();
        } else if (id == R.id.reader_bottom_bar_barrage_comment_switcher) {
            // Guarded here as well, so while danmu is disabled a tap sends no pingback at all.
            if (danmuEnabled) {
                toggleDanmu();
            }
        } else if (id == R.id.reader_bottom_bar_comment_icon || id == R.id.reader_bottom_bar_comment_count) {
            if (listener != null) {
                // Text other than empty or "0" means setCommentCount saw a positive count.
                // Example: count 5 goes to onCommentCountClicked, and count 0 goes to
                // onCommentsRequested.
                if (!TextUtils.isEmpty(commentCountView.getText()) && !"0".equals(commentCountView.getText().toString())) {
                    listener.onCommentCountClicked();
                } else {
                    listener.onCommentsRequested();
                }
            }
            // Sent after the listener call on every icon or count tap, with the inherited tag as
            // book_id.
            March.newRequest("ComicHomeComponent", context, "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND")
                    .extra("book_id", tag)
                    .build().run();
        } else if (id == R.id.reader_bottom_bar_comment_input) {
            // The same request as the comment icon sends, issued before the listener is told.
            March.newRequest("ComicHomeComponent", context, "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND")
                    .extra("book_id", tag)
                    .build().run();
            if (listener != null) {
                // In barrage mode the listener gets the input request with recommendEnabled from
                // setConfig. In comment mode it gets the plain comments request.
                if (danmuOn) {
                    listener.onInputRecommend(true, recommendEnabled);
                } else {
                    listener.onCommentsRequested();
                }
            }
        }
    }

    private void sendPingback(String rtype, String block) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, RPageRegistry.readerMg, rtype, block, tag);
    }

    @Override
    public void show() {
    }

    @Override
    public void load() {
        // The only work here is the readpic pingback.
        sendPingback("500100", "readpic");
    }

    /**
     * Stores the three switches and refreshes at once, so the views match even when this is called
     * after construction.
     */
    public void setConfig(boolean showDanmuSwitch, boolean showCommentInput, boolean commentBarrageRecommend) {
        this.showDanmuSwitch = showDanmuSwitch;
        this.showCommentInput = showCommentInput;
        recommendEnabled = commentBarrageRecommend;

        updateVisibility();
    }

    /**
     * Only the value 10 switches both chapter buttons to the color_26000000 text and the _unable
     * icons. Any other value restores the normal color and icons.
     */
    public void setPageEdge(int side) {
        if (side == 10) {
            frontButton.setTextColor(ContextCompat.getColor(nextButton.getContext(), R.color.color_26000000));
            frontButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_toolbar_last_unable, 0, 0);
            nextButton.setTextColor(ContextCompat.getColor(nextButton.getContext(), R.color.color_26000000));
            nextButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_toolbar_next_unable, 0, 0);
        } else {
            frontButton.setTextColor(ContextCompat.getColor(nextButton.getContext(), R.color.color_toolbar_bottom_font));
            frontButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_toolbar_last, 0, 0);
            nextButton.setTextColor(ContextCompat.getColor(nextButton.getContext(), R.color.color_toolbar_bottom_font));
            nextButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_toolbar_next, 0, 0);
        }
    }

    @Override
    public void release() {
    }

    /**
     * ReaderToolbarController implements this and mostly forwards each call to its own
     * ToolbarListener.
     */
    interface BottomBarListener {


        void onInputRecommend(boolean showCommentInput, boolean recommend);

        void onCommentCountClicked();

        void onCommentsRequested();

        void onDanmuToggled(boolean open);

        void onCatalogueClicked();

        void onPicModeEntered();

        void onNextChapter();

        void onLastChapter();
    }

    /**
     * Example: a measured height of 120 gives appearing children a translationY from 120 to 0,
     * sliding up into place, and disappearing ones from 0 to 120. LayoutTransition sets each child
     * as the target of the null-target animators, and setDuration(200) covers every transition
     * type.
     */
    private void setupLayoutAnimation(ViewGroup group) {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(200);
        group.setLayoutTransition(transition);

        ViewGroup container = group;
        int height = container.getMeasuredHeight();

        ObjectAnimator objectAnimatorBottom = null;
        float[] appearValue = new float[2];
        appearValue[0] = height;
        appearValue[1] = 0;
        objectAnimatorBottom = ObjectAnimator.ofFloat(null, "translationY", appearValue);

        transition.setAnimator(LayoutTransition.APPEARING, objectAnimatorBottom);
        transition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        transition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator objectAnimatorBottomDis = null;
        float[] disappearValue = new float[2];
        disappearValue[0] = 0;
        disappearValue[1] = height;
        objectAnimatorBottomDis = ObjectAnimator.ofFloat(null, "translationY", disappearValue);
        transition.setAnimator(LayoutTransition.DISAPPEARING, objectAnimatorBottomDis);
        transition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
    }

    /**
     * Null views are ignored, and a visibility that already matches is not set again.
     */
    private void setVisibilityIfChanged(View view, int visibility) {
        if (view == null) {
            return;
        }

        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns early when the tool bar already has the requested visibility, so the ScreenUtils
     * show or hide call runs only on a real change.
     */
    @Override
    void applyVisible(boolean visible) {
        if((visible && toolBar.getVisibility() == View.VISIBLE)
                || (!visible && toolBar.getVisibility() == View.GONE)){
            return;
        }
        toolBar.setVisibility(visible? View.VISIBLE : View.GONE);
        if(visible){
            ScreenUtils.showStatusBarView(toolBar);
        } else {
            ScreenUtils.hideSystemBarsView(toolBar);
        }
    }

    /**
     * Pads from the base on every dispatch, so repeated inset dispatches never stack.
     * Example: base 12 plus a bar of 48 gives 60, and a hidden bar brings it back to 12.
     */
    void applyWindowInsets(WindowInsetsCompat rootWindowInsets){
        if(bottomBarContainer == null){
            return;
        }
        if(rootWindowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())){
            bottomBarContainer.setPadding(bottomBarContainer.getPaddingLeft(), bottomBarContainer.getPaddingTop(), bottomBarContainer.getPaddingRight(), basePaddingBottom + rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
        } else {
            bottomBarContainer.setPadding(bottomBarContainer.getPaddingLeft(), bottomBarContainer.getPaddingTop(), bottomBarContainer.getPaddingRight(), basePaddingBottom);
        }
    }
}
