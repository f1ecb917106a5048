/*
 * Builds a center section from the oldCustomer part of a ProfitHomeModel: a features list, a
 * foldable questions list, and one or two query buttons. After construction, bindData sets the two
 * titles and the query buttons, and setContainer fills both containers with item rows and picks
 * the questions' starting fold state. Each query button's target URL is stored as the tag of its
 * left or right layout. questionsExpanded and arrowView are public so code outside this class can
 * read the fold state and the arrow row.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.ProfitHomeModel;

/**
 * 计息产品首页——已投资存在center view
 */

public class HomeProfitRecordedCenterView extends FrameLayout {
    public HomeProfitItemTitleView questionsTitleView;
    public HomeProfitItemTitleView featuresTitleView;

    public RelativeLayout mLeftLayout;
    public RelativeLayout mRightLayout;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public TextView leftText;
    public TextView rightText;

    public ImageView leftImage;
    public ImageView rightImage;
    public ViewContainer featuresContainer;
    public ViewContainer questionsContainer;
    /**
     * Set by setContainer to match the starting fold: false when the questions start collapsed,
     * true otherwise; nothing in this class changes it later.
     */
    public boolean questionsExpanded;

    /**
     * Created only in setContainer when there is at least one question, and added after the last
     * question row; it stays null until then.
     */
    public HomeArrowView arrowView;

    public HomeProfitRecordedCenterView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HomeProfitRecordedCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeProfitRecordedCenterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Features use item_title1 and container_item1, and questions use item_title3 and
     * container_item3; all lookups go through the view returned by inflate.
     */
    private void initView(Context context) {
        View view = inflate(getContext(), R.layout.f_plus_view_profit_record_home_center, this);
        featuresTitleView = (HomeProfitItemTitleView) view.findViewById(R.id.item_title1);
        questionsTitleView = (HomeProfitItemTitleView) view.findViewById(R.id.item_title3);
        featuresContainer = (ViewContainer) view.findViewById(R.id.container_item1);
        questionsContainer = (ViewContainer) view.findViewById(R.id.container_item3);

        leftArrow = (ImageView) view.findViewById(R.id.iv_arrow_left);
        rightArrow = (ImageView) view.findViewById(R.id.iv_arrow_right);

        leftText = (TextView) view.findViewById(R.id.tv_content_left);
        rightText = (TextView) view.findViewById(R.id.tv_content_right);

        mLeftLayout = (RelativeLayout) view.findViewById(R.id.rl_left);
        mRightLayout = (RelativeLayout) view.findViewById(R.id.rl_right);

        leftImage = (ImageView) view.findViewById(R.id.left_img);
        rightImage = (ImageView) view.findViewById(R.id.right_img);

    }

    /**
     * model, its oldCustomer and queryList are dereferenced without checks, so all three must be
     * non-null.
     */
    public void bindData(final ProfitHomeModel model){

        // The questions title is hidden if any of three checks fails: the list is null, the list
        // is empty, or the title is empty. For example, two questions with a null questionTile
        // still hide it.
        if (model.oldCustomer.questions == null || model.oldCustomer.questions.size() == 0
                || TextUtils.isEmpty(model.oldCustomer.questionTile)){
            questionsTitleView.setVisibility(GONE);
        } else {
            questionsTitleView.setVisibility(VISIBLE);
            questionsTitleView.setTitle(model.oldCustomer.questionTile, true);
        }

        // The features title is always set, with false as the second argument; the questions title
        // gets true.
        featuresTitleView.setTitle(model.oldCustomer.featuresTitle, false);

        // With an empty queryList neither button is touched, so both layouts keep their inflated
        // state and get no tag.
        if (model.oldCustomer.queryList.size() > 0) {
            // Only indexes 0 and 1 are read, so entries beyond the second are never shown.
            if (model.oldCustomer.queryList.size() == 1) {
                //只有一个查询按钮时,放在右边
                mLeftLayout.setVisibility(View.GONE);
                rightText.setText(model.oldCustomer.queryList.get(0).title);
                setTextLeftImg(rightImage, model.oldCustomer.queryList.get(0).icon);
                setArrowState(rightArrow, model.oldCustomer.queryList.get(0).url);
                // Only the right layout gets a URL tag here; the left one is hidden and keeps no
                // tag. No click listener is set in this class.
                mRightLayout.setTag(model.oldCustomer.queryList.get(0).url);
            } else {
                // With two or more entries, index 0 fills the left button and index 1 the right,
                // each with its own title, icon and arrow.
                leftText.setText(model.oldCustomer.queryList.get(0).title);
                setTextLeftImg(leftImage, model.oldCustomer.queryList.get(0).icon);
                setArrowState(leftArrow, model.oldCustomer.queryList.get(0).url);

                rightText.setText(model.oldCustomer.queryList.get(1).title);
                setTextLeftImg(rightImage, model.oldCustomer.queryList.get(1).icon);
                setArrowState(rightArrow, model.oldCustomer.queryList.get(1).url);

                mRightLayout.setTag(model.oldCustomer.queryList.get(1).url);
                mLeftLayout.setTag(model.oldCustomer.queryList.get(0).url);


            }
        }
    }

    /**
     * Rows are only appended, never cleared, so a second call adds another set. A null model
     * returns early, but oldCustomer, featuresDesc, questions and isQuestionFold must all be
     * non-null.
     */
    public void setContainer(Context context, ProfitHomeModel model){
        if (model == null) return;
        for (int i = 0; i < model.oldCustomer.featuresDesc.size(); i++){
            ProfitHomeModel.InerestProductFeatureModel content = model.oldCustomer.featuresDesc.get(i);
            HomeProfitProductItemView itemView = new HomeProfitProductItemView(context);
            itemView.bind(content.desc, content.icon);
            featuresContainer.addView(itemView);
        }
        for (int i = 0; i < model.oldCustomer.questions.size(); i++){
            ProfitHomeModel.InterestQuestionModel questionModel = model.oldCustomer.questions.get(i);
            HomeProfitQuestionItemView itemView = new HomeProfitQuestionItemView(context);
            itemView.bind(questionModel.question, questionModel.answer);
            questionsContainer.addView(itemView);
            // The arrow row follows the last question only. With three questions the container
            // ends with four children: three questions, then the arrow. With no questions no arrow
            // is made and arrowView stays null.
            if (i == model.oldCustomer.questions.size() - 1){
                arrowView = new HomeArrowView(context);
                arrowView.setId(R.id.arrow_item_view);
                questionsContainer.addView(arrowView);
            }

        }

        // Only the exact string "1" starts the questions folded; any other non-null value starts
        // them expanded, and the title arrow is turned to match.
        if (model.oldCustomer.isQuestionFold.equals("1")){
            //默认收起
            questionsExpanded = false;
            questionsContainer.setVisibility(GONE);
            questionsTitleView.setArrowDown();
        } else {
            //展开
            questionsExpanded = true;
            questionsContainer.setVisibility(VISIBLE);
            questionsTitleView.setArrowUp();
        }

    }

    /**
     * Loads the icon asynchronously and sets it as the view's background rather than its image; on
     * error nothing changes, so the view keeps whatever it had.
     */
    public void setTextLeftImg(final ImageView imageView, String url){
        ImageLoader2.loadImage(getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                imageView.setBackgroundDrawable(bitmapDrawable);
            }

            @Override
            public void onErrorResponse(int error) {

            }
        });
    }

    /**
     * The arrow shows only for a non-empty URL; TextUtils.isEmpty treats null and a zero-length
     * string alike, so either hides it.
     */
    public void setArrowState(ImageView arrow, String url){
        if (TextUtils.isEmpty(url)){
            arrow.setVisibility(GONE);
        } else {
            arrow.setVisibility(VISIBLE);
        }
    }
}
