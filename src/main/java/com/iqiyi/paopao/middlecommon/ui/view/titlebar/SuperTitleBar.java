/*
 * Title bar built on CommonTitleBar that has its own layout and, after the base class's initViews
 * has run, looks up eleven more child views, among them share, chat, settings, circle image and
 * name, and a right-side container. Those views are handed out through plain getters with no state
 * of their own, so callers attach listeners and content. setOritation changes where the right-side
 * container sits inside its RelativeLayout parent.
 */
package com.iqiyi.paopao.middlecommon.ui.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;

public class SuperTitleBar extends CommonTitleBar {

    private TextView moreText, groupChatText, shareText, settingTv,circleName,bulletin,groupShareTv;
    private SimpleDraweeView circleImg;
    private ImageView editIv;
    private View chatInformation,rightLayout;

    public SuperTitleBar(@NonNull Context context) {
        super(context);
    }

    public SuperTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        // The base lookups run first, and each subclass lookup below returns null for any id the
        // layout lacks.
        super.initViews();
        moreText = (TextView) findViewById(R.id.title_bar_more);
        groupChatText = (TextView) findViewById(R.id.title_bar_chat);
        shareText = (TextView) findViewById(R.id.title_bar_share);
        settingTv = (TextView) findViewById(R.id.title_bar_setting);
        circleImg = (SimpleDraweeView) findViewById(R.id.title_bar_circle);
        circleName = (TextView)findViewById(R.id.title_bar_circle_name);
        bulletin = (TextView)findViewById(R.id.title_bar_bulletin);
        editIv = (ImageView)findViewById(R.id.title_bar_edit);
        groupShareTv = (TextView)findViewById(R.id.title_bar_group_share);
        chatInformation = findViewById(R.id.title_bar_chat_information);
        rightLayout = findViewById(R.id.right_property_layout);
    }

    public TextView getMore() {
        return moreText;
    }

    public TextView getShare() {
        return shareText;
    }

    public TextView getGroupChat() {
        return groupChatText;
    }

    public TextView getSettingTv() {
        return settingTv;
    }

    public SimpleDraweeView getCircleImg() {
        return circleImg;
    }

    public TextView getCircleName() {
        return circleName;
    }

    public View getChatInformation() {
        return chatInformation;
    }

    public TextView getBulletin() {
        return bulletin;
    }

    public ImageView getEditIv() {
        return editIv;
    }

    public TextView getGroupShareTv() {
        return groupShareTv;
    }

    public View getRightLayout() {
        return rightLayout;
    }

    /**
     * 设置方位：居中等，参照RelativeLayout.
     */
    public void setOritation(int oritation) {
        // The cast requires the right-side container's parent to be a RelativeLayout. addRule with
        // one argument sets the verb to true, so it only suits rules without an anchor, such as
        // CENTER_IN_PARENT or ALIGN_PARENT_RIGHT, and rules build up across calls because none are
        // removed.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getRightLayout().getLayoutParams();
        layoutParams.addRule(oritation);
        // requestLayout makes the parent lay out the container again with the new rule.
        getRightLayout().requestLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a01;
    }

}
