/*
 * Tab strip for three pages (brief, detail and comment) inflated from one layout. Each tab has a
 * title and a bottom line, and the comment tab also has a count badge. scrollTo shows the chosen
 * tab's line and selects its title. The setters change the detail and comment titles and keep the
 * comment count in mRightPageNum, which the count-change method adds to.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class DetailPagerIndicator extends LinearLayout {
    private TextView mBriefPageTitle;
    private View mBriefPageTitleBottomLine;
    private TextView mDetailPageTitle;
    private View mDetailPageTitleBottomLine;
    private TextView mCommentPageTitle;
    private TextView mCommentPageTitleNum;
    private View mCommentPageTitleBottomLine;
    private View mCommentPageTitleParent;
    /**
     * Starts at 0, and setRightPageTitleNum stores 0 for any negative input.
     */
    private int mRightPageNum;


    public DetailPagerIndicator(Context context) {
        super(context);
        initViews(context);
    }

    public DetailPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated with attachToRoot false and then added, so its root becomes a
        // child of this LinearLayout, and all the lookups below search that child.
        View view = LayoutInflater.from(context).inflate(R.layout.indicator_pager_detail, this, false);
        addView(view);
        mBriefPageTitle = (TextView) view.findViewById(R.id.briefPageTitle);
        mBriefPageTitleBottomLine = view.findViewById(R.id.briefTvBottomLine);
        mDetailPageTitle = (TextView) view.findViewById(R.id.detailPageTitle);
        mDetailPageTitleBottomLine = view.findViewById(R.id.detailTvBottomLine);
        mCommentPageTitle = (TextView) view.findViewById(R.id.commentPageTitle);
        mCommentPageTitleNum = (TextView) view.findViewById(R.id.commentPageTitleNum);
        mCommentPageTitleBottomLine = view.findViewById(R.id.commentTvBottomLine);
        mCommentPageTitleParent = view.findViewById(R.id.commentTvBottomLineParent);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int detailPageBottomLineLeft = mBriefPageTitleBottomLine.getLeft() + mDetailPageTitleBottomLine.getLeft();
        int commentPageLineLeft = detailPageBottomLineLeft + mCommentPageTitleParent.getLeft() - detailPageBottomLineLeft;
    }

    /**
     * Only an offset of exactly 0 changes anything; with any other offset the tabs keep their
     * state. Values 0, 1 and 2 pick the brief, detail and comment tab, and any other page number
     * leaves the tabs unchanged. For example, scrollTo(2, 0f) shows only the comment line and
     * selects only the comment title.
     */
    public void scrollTo(int from, float offset) {
        if (offset == 0){
            switch (from){
                case 0:
                    mBriefPageTitleBottomLine.setVisibility(VISIBLE);
                    mDetailPageTitleBottomLine.setVisibility(INVISIBLE);
                    mCommentPageTitleBottomLine.setVisibility(INVISIBLE);

                    mBriefPageTitle.setSelected(true);
                    mDetailPageTitle.setSelected(false);
                    mCommentPageTitle.setSelected(false);
                    break;
                case 1:
                    mBriefPageTitleBottomLine.setVisibility(INVISIBLE);
                    mDetailPageTitleBottomLine.setVisibility(VISIBLE);
                    mCommentPageTitleBottomLine.setVisibility(INVISIBLE);

                    mBriefPageTitle.setSelected(false);
                    mDetailPageTitle.setSelected(true);
                    mCommentPageTitle.setSelected(false);
                    break;
                case 2:
                    mBriefPageTitleBottomLine.setVisibility(INVISIBLE);
                    mDetailPageTitleBottomLine.setVisibility(INVISIBLE);
                    mCommentPageTitleBottomLine.setVisibility(VISIBLE);

                    mBriefPageTitle.setSelected(false);
                    mDetailPageTitle.setSelected(false);
                    mCommentPageTitle.setSelected(true);
                    break;
            }
        }
    }

    /**
     * The "left" setters write the detail (middle) tab's title, and the "right" setters write the
     * comment tab's title. The int overloads pass a string resource id to TextView.setText.
     */
    public void setLeftPageTitle(String title) {
        mDetailPageTitle.setText(title);
    }

    public void setLeftPageTitle(int title) {
        mDetailPageTitle.setText(title);
    }

    public void setRightPageTitle(String title) {
        mCommentPageTitle.setText(title);
    }

    public void setRightPageTitle(int title) {
        mCommentPageTitle.setText(title);
    }

    /**
     * A negative count hides the badge and stores 0. Counts from 0 to 999 are shown as digits, and
     * 1000 or more shows "999+", so 1500 displays "999+" while mRightPageNum keeps 1500.
     */
    public void setRightPageTitleNum(int num) {
        if (num < 0){
            mRightPageNum = 0;
            mCommentPageTitleNum.setVisibility(GONE);
        } else{
            mRightPageNum = num;
            mCommentPageTitleNum.setVisibility(VISIBLE);
            if (mRightPageNum < 1000){
                mCommentPageTitleNum.setText(String.valueOf(mRightPageNum));
            } else{
                mCommentPageTitleNum.setText("999+");
            }
        }

    }

    /**
     * Adds i to the stored count and goes through the setter. A count of 5 with i = -2 shows 3,
     * and a count of 0 with i = -1 gives -1, which hides the badge and stores 0.
     */
    public void setRightPageTitleNumChange(int i) {
        if (mRightPageNum > -1){
            setRightPageTitleNum(mRightPageNum + i);
        } else {
            setRightPageTitleNum(i);
        }

    }
}
