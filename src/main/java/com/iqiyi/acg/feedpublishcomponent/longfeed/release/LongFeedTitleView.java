/*
 * A view that holds the feed's title field. When the context is a LongFeedPublishView, the
 * constructor picks the hint from its feed type, and setData binds a position and text, then wires
 * a watcher that sends each edit to the host as an item at that position and a focus listener that
 * sets the host's keyboard flag and sends a click pingback on focus gain. setFeedType and
 * setILongFeedItem supply the hint and an item callback instead. setShowInput arms a one-shot
 * request that showInputDelayed uses to focus the field and open the keyboard after a delay.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.a21aux.LongFeedPublishView;
import com.iqiyi.acg.feedpublishcomponent.longfeed.IFaceLongFeedItem;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.RPageSourceUtils;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

public class LongFeedTitleView extends FrameLayout {
    Context context;
    View rootView;
    EditText titleEdit;
    /**
     * Paragraph index sent with each title edit; notifyTitleChanged reads it when called, not when
     * the watcher is made.
     */
    private int position;
    TextWatcher textWatcher;
    OnFocusChangeListener focusChangeListener;
    /**
     * Armed by setShowInput and cleared by showInputDelayed before it posts, so each arming yields
     * at most one delayed focus.
     */
    private boolean showInputPending = false;
    private IFaceLongFeedItem iLongFeedItem;

    public LongFeedTitleView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_title, this);
        titleEdit = rootView.findViewById(R.id.edit);
        if (context != null && context instanceof LongFeedPublishView) {
            // The hint is chosen only here for a LongFeedPublishView host; any other host keeps
            // the layout's hint until setFeedType.
            int titleTipRes = ((LongFeedPublishView) context).getFeedType() == 8 ? R.string.publish_video_title_tip : R.string.publish_imagetext_title_tip;
            titleEdit.setHint(getResources().getString(titleTipRes));
        }
    }

    /**
     * Sends the whole title as a new item at the bound position; nothing is sent unless the
     * context is a LongFeedPublishView.
     */
    void notifyTitleChanged() {
        if (context != null && context instanceof LongFeedPublishView) {
            ((LongFeedPublishView) context).insertFeedItem(position, new LongFeedItemData(titleEdit.getText().toString()));
        }
    }

    /**
     * Null only when the field is missing; otherwise the current text, which may be empty.
     */
    public String getTitle() {
        if (titleEdit == null)
            return null;
        return titleEdit.getText().toString();
    }

    /**
     * Reports focus of the title field alone, not of this frame; false when the field is missing.
     */
    @Override
    public boolean hasFocus() {
        return titleEdit == null ? false : titleEdit.hasFocus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(int position, LongFeedItemData data) {
        this.position = position;
        // Detached before setText so loading the title is not sent to the host as an edit.
        titleEdit.removeTextChangedListener(textWatcher);
        titleEdit.setOnFocusChangeListener(null);

        // A null data becomes the text "null" through string concatenation.
        titleEdit.setText(data.data + "");
        // Built once and reused; neither captures the position, so a rebind at a new position
        // needs no new listener.
        if (this.textWatcher == null) {
            this.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    notifyTitleChanged();
                }
            };
        }
        if (this.focusChangeListener == null) {
            this.focusChangeListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (context != null && context instanceof LongFeedPublishView) {
                        ((LongFeedPublishView) context).setKeyboardVisible(hasFocus);
                    }
                    // The pingback goes out only on focus gain, tagged with the page source of the
                    // focused view.
                    if (hasFocus) {
                        new PingbackSender().sendPingback(RPageRegistry.clickType, "mkfeed", "hdmk0102"
                                , "mkfeed_title", null, RPageSourceUtils.getPageSourceTag(v));
                    }
                }
            };
        }
        // Replaces any focus listener set by setILongFeedItem; the watcher that method added stays
        // attached.
        titleEdit.setOnFocusChangeListener(this.focusChangeListener);
        titleEdit.addTextChangedListener(this.textWatcher);
    }

    /**
     * For a host that is no LongFeedPublishView: type 8 (video) selects publish_video_title_tip,
     * any other type publish_imagetext_title_tip, as the constructor chooses.
     */
    public void setFeedType(int feedType) {
        titleEdit.setHint(getResources().getString(feedType == 8 ? R.string.publish_video_title_tip : R.string.publish_imagetext_title_tip));
    }

    /**
     * For a host that is no LongFeedPublishView: each title edit is reported to the item (the
     * title's length and text), and so is each focus change of the title.
     */
    public void setILongFeedItem(IFaceLongFeedItem item) {
        // Each call adds one more watcher without removing earlier ones; all of them read this
        // field, so they report to the latest item.
        this.iLongFeedItem = item;
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (iLongFeedItem != null) {
                    iLongFeedItem.textChange(s.length(), new LongFeedItemData(s.toString()));
                }
            }
        });
        // Stays in force only until the next setData, which installs its own focus listener.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (iLongFeedItem != null) {
                iLongFeedItem.titleFocusChange(hasFocus);
            }
        });
    }

    /**
     * Only arms or disarms the request; nothing happens until showInputDelayed.
     */
    public void setShowInput(boolean isShow) {
        showInputPending = isShow;
    }

    /**
     * Returns at once unless armed; delayedTime is the postDelayed delay in milliseconds.
     */
    public void showInputDelayed(int delayedTime) {
        if (!showInputPending)
            return;
        showInputPending = false;
        titleEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (titleEdit == null) {
                    return;
                }
                // Focusability is forced on first so that requestFocus can succeed.
                titleEdit.setFocusable(true);
                titleEdit.setFocusableInTouchMode(true);
                titleEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) titleEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(titleEdit, 0);
            }
        }, delayedTime);
    }

}
