/*
 * Extends the multi-name row with a second, replied-to name shown after a middle text, for
 * comments that answer another comment. setDoubleName is the entry point: it schedules
 * updateNameLayout. That method measures the row against an outer RelativeLayout, caps the first
 * name's width when both names cannot fit, then sets both names and colors them through
 * setNameColorByIdentity. The second name's color follows the base class's setTextColor rule, but
 * it reads level2, which setNameColorByIdentity copies from the parent comment just before
 * coloring. The base constructor inflates the layout returned by getLayoutId, so that layout must
 * hold both the base ids and the two reply ids looked up in initViews.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.middlecommon.components.feedcollection.CommentEntity;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.danmaku.util.ViewUtils;

public class PPCommentMultiNameView extends PPMultiNameView {

    private static final String TAG = "PPCommentMultiNameView";

    /**
     * Level used for the second name's color; only setNameColorByIdentity assigns it, and
     * setSecondNameColor reads it when level coloring is enabled.
     */
    protected int level2 = 0;

    private TextView middleText;
    private TextView secondNameView;


    public PPCommentMultiNameView(Context context) {
        super(context);
        // Runs after the superclass constructor has already inflated this subclass's layout, so
        // the reply views can be found here.
        initViews();
    }


    public PPCommentMultiNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PPCommentMultiNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    /**
     * Colors the first name from the comment and, when it has a parent comment, the second name
     * from that parent. Each side uses the same rule: isVisible() true gives the default color
     * with level coloring turned off. Otherwise a favorite count other than 16 gives the default
     * color with level coloring allowed, and a count of exactly 16 gives the star color. A null
     * context or comment leaves all colors unchanged.
     */
    public void setNameColorByIdentity(Context context, CommentEntity commentEntity){
        if(context == null || commentEntity == null){
            return;
        }else{
            if(commentEntity.isVisible()){
                setTextColor(context.getResources().getColor(R.color.a3h), false);
            }else{
                if(commentEntity.getFavoriteCount() != 16) {
                    setTextColor(context.getResources().getColor(R.color.a3h), true);
                }
                else{
                    setStarNameColor(context);
                }
            }
            //二级评论
            CommentEntity replyCommentEntity = commentEntity.getParentComment();
            if(replyCommentEntity !=null){
                // Must be stored before setSecondNameColor below, which reads level2 when it picks
                // the level color.
                level2 = replyCommentEntity.getPageNumber();
                if(replyCommentEntity.isVisible()){
                    setSecondNameColor(context.getResources().getColor(R.color.a3h), false);
                }else{
                    if(replyCommentEntity.getFavoriteCount() != 16) {
                        setSecondNameColor(context.getResources().getColor(R.color.a3h), true);
                    }
                    else{
                        setStarNameColor2(context);
                    }
                }

            }

        }
    }

    public void setMiddleText(String text) {
        middleText.setText(text);
    }

    public void setStarNameColor2(Context context) {
        // Unlike the base setStarNameColor, the color here depends on baseline mode.
        if (PPContext.isBaseLineMode) {
            secondNameView.setTextColor(context.getResources().getColor(R.color.a58));
        } else {
            secondNameView.setTextColor(context.getResources().getColor(R.color.a3p));
        }
    }

    private void initViews() {
        middleText = findViewById(R.id.pp_comment_reply_to_text);
        secondNameView = findViewById(R.id.pp_comment_reply_to_name);
    }

    /**
     * Changes the weight on the name view's existing LinearLayout params object in place;
     * updateNameLayout pairs weight 1 with a width cap and weight 0 with no cap.
     */
    public void setFirstNameWeight(int weight) {
        LayoutParams params = (LayoutParams) nameView.getLayoutParams();
        params.weight = weight;
    }

    /**
     * Showing the second name also reveals the middle text, so both appear together;
     * setSecondNameVisibility shows or hides them as a pair.
     */
    public void setSecondName(String name) {
        middleText.setVisibility(VISIBLE);
        secondNameView.setVisibility(VISIBLE);
        secondNameView.setText(name);
    }

    public void setSecondNameVisibility(int visibility) {
        middleText.setVisibility(visibility);
        secondNameView.setVisibility(visibility);
    }

    /**
     * Does nothing unless the layout and comment are non-null and the second name is non-empty;
     * the first name is passed through as given, even if empty.
     */
    public void setDoubleName(final Context context, final RelativeLayout layout, final String firstName, final String secondName, final CommentEntity commentEntity) {
        if (layout != null
                && !TextUtils.isEmpty(secondName)
                && commentEntity != null) {
            final PPCommentMultiNameView self = this;
            // From API 24 the work is posted right away. On older versions it waits for this view
            // to be attached, and the listener removes itself on detach, so later attachments do
            // not run it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                updateNameLayout(self, layout, context, firstName, secondName, commentEntity);
            else
                addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        PPLog.d(TAG, "onViewAttachedToWindow: ");
                        updateNameLayout(self, layout, context, firstName, secondName, commentEntity);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        PPLog.d(TAG,"onViewDetachedFromWindow: ", "removeOnAttachStateChangeListener");
                        removeOnAttachStateChangeListener(this);
                    }
                });


        }

    }

    private void updateNameLayout(final PPCommentMultiNameView self, final RelativeLayout layout, Context context, String firstName, String secondName, CommentEntity commentEntity) {
        // Posting runs the measurement later on the UI thread instead of reading the widths
        // immediately.
        self.post(new Runnable() {
            @Override
            public void run() {
                int nameWidth = getTextView().getWidth();
                int layoutWidth = PPCommentMultiNameView.this.getWidth();
                int titleLayoutWidth = layout.getWidth();
                // Space the first name may use: the outer layout width, minus everything in this
                // view except the name (layoutWidth - nameWidth), minus 45dp, then halved.
                // Example: outer 1000 px, this view 600 px, name 400 px and 45dp = 90 px give
                // (1000 - 200 - 90) / 2 = 355, so a 400 px name is capped at 355 with weight 1.
                int width = ((titleLayoutWidth - (layoutWidth - nameWidth) - ViewUtils.dp2px(context, 45)) / 2);
                boolean needDepressName = nameWidth > width;
                PPLog.d(TAG, "nameWidth: ", nameWidth);
                PPLog.d(TAG, "layoutWidth: ", layoutWidth);
                PPLog.d(TAG, "titleLayoutWidth: ", titleLayoutWidth);

                if (needDepressName) {
                    getTextView().setMaxWidth(width);
                    setFirstNameWeight(1);
                } else {
                    setFirstNameWeight(0);
                    getTextView().setMaxWidth(Integer.MAX_VALUE);
                }
                getTextView().setText(firstName);
                setSecondName(secondName);
                self.setNameColorByIdentity(context, commentEntity);
            }
        });
    }

    protected void setSecondNameColor(int defaultColor, boolean colorEnabled) {
        // Same rule as the base setTextColor, but applied to the second name with level2. With
        // level coloring enabled and allowed, a level2 above 12 (for example 13) picks a color
        // that also depends on baseline mode, and 12 or below picks another fixed color. Otherwise
        // defaultColor is used.
        if (enableLevelNameColor && colorEnabled) {
            //按等级显示被回复者名字颜色
            int textColor = level2 > 12 ? getResources().getColor(PPContext.isBaseLineMode ? R.color.a46 : R.color.a57) : getResources().getColor(R.color.ml);
            secondNameView.setTextColor(textColor);
        } else {
            secondNameView.setTextColor(defaultColor);
        }
    }


    @Override
    public int getLayoutId() {
        // Called from the base class constructor before this class's own fields are initialized,
        // so it must not depend on instance state.
        return R.layout.z_;
    }
}
