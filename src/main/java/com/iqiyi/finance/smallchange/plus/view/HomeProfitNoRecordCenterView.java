/*
 * Builds the new-customer center section of the profit home page, with three titled blocks:
 * product features, rules and questions. bindData sets the three titles and hides the rule or
 * question title when its list or title is empty. setContainer fills three containers with item
 * views, adds an arrow view after the last rule and after the last question, and sets each block's
 * folded state from the model. The expanded flags and the arrow views are public, so outside code
 * can toggle the blocks later.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.ProfitHomeModel;

public class HomeProfitNoRecordCenterView extends FrameLayout {

    public HomeProfitItemTitleView titleItem1, titleItem2, titleItem3;
    public ViewContainer container1, container2, container3;
    /**
     * These flags hold the starting state of the rule and question containers and are set by
     * setContainer from the fold flags; true means the container is VISIBLE.
     */
    public boolean ruleExpanded, questionExpanded;
    /**
     * These are created and assigned only when the matching list has at least one item. With an
     * empty list they keep their earlier value, which is null on a fresh view.
     */
    public HomeArrowView ruleArrow, questionArrow;

    public HomeProfitNoRecordCenterView(Context context) {
        super(context);
        initView(context);
    }

    public HomeProfitNoRecordCenterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public HomeProfitNoRecordCenterView(Context context, AttributeSet attributeSet,
            int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_view_profit_home_center, this);
        titleItem1 = (HomeProfitItemTitleView)view.findViewById(R.id.item_title1);
        titleItem2 = (HomeProfitItemTitleView)view.findViewById(R.id.item_title2);
        titleItem3 = (HomeProfitItemTitleView)view.findViewById(R.id.item_title3);

        container1 = (ViewContainer) view.findViewById(R.id.container_item1);
        container2 = (ViewContainer) view.findViewById(R.id.container_item2);
        container3 = (ViewContainer) view.findViewById(R.id.container_item3);
    }

    /**
     * The model and newCustomer must be non-null. The features title is always set, and its arrow
     * is hidden.
     */
    public void bindData(ProfitHomeModel model) {
        titleItem1.setTitle(model.newCustomer.featuresTitle, false);
        // The rule title is shown only when rules is a non-empty list and ruleTitle is not empty;
        // if any one check fails, the whole title row is hidden.
        if(model.newCustomer.rules == null || model.newCustomer.rules.size() == 0 || TextUtils.isEmpty(model.newCustomer.ruleTitle))
            titleItem2.setVisibility(GONE);
        else {
            titleItem2.setVisibility(VISIBLE);
            titleItem2.setTitle(model.newCustomer.ruleTitle, true);
        }
        if(model.newCustomer.questions == null || model.newCustomer.questions.size() == 0 || TextUtils.isEmpty(model.newCustomer.questionTile))
            titleItem3.setVisibility(GONE);
        else {
            titleItem3.setVisibility(VISIBLE);
            titleItem3.setTitle(model.newCustomer.questionTile, true);
        }


    }

    /**
     * A null model does nothing; otherwise featuresDesc, rules, questions and both fold flags must
     * be non-null, because none of them is checked here. Each call appends views without clearing
     * the containers.
     */
    public void setContainer(Context context, ProfitHomeModel model){
        if(model != null){
            for(int i = 0; i < model.newCustomer.featuresDesc.size(); i ++){
                ProfitHomeModel.InerestProductFeatureModel item = model.newCustomer.featuresDesc.get(i);
                HomeProfitProductItemView productItem = new HomeProfitProductItemView(context);
                productItem.bind(item.desc, item.icon);
                container1.addView(productItem);
            }
            for(int i = 0; i < model.newCustomer.rules.size(); i ++){
                String rule = model.newCustomer.rules.get(i);
                HomeProfitRuleItemView ruleItem = new HomeProfitRuleItemView(context);
                ruleItem.setContentText(rule);
                container2.addView(ruleItem);
                // The arrow is added only after the last rule, so with three rules the container
                // holds rule0, rule1, rule2 and then the arrow.
                if(i == model.newCustomer.rules.size() - 1){
                    ruleArrow = new HomeArrowView(context);
                    // A fixed id lets the arrow be found by id later.
                    ruleArrow.setId(R.id.arrow_item_view_no_record_1);
                    container2.addView(ruleArrow);
                }
            }
            // Only the exact string "1" folds the rules, and any other value expands them. Unlike
            // the question block, this block does not change the rule title's arrow.
            if(model.newCustomer.isRuleFold.equals("1")){
                ruleExpanded = false;
                container2.setVisibility(GONE);
            }else{
                ruleExpanded = true;
                container2.setVisibility(VISIBLE);
            }
            for(int i = 0; i < model.newCustomer.questions.size(); i ++){
                ProfitHomeModel.InterestQuestionModel questionModel = model.newCustomer.questions.get(i);
                HomeProfitQuestionItemView questionItemView = new HomeProfitQuestionItemView(context);
                questionItemView.bind(questionModel.question, questionModel.answer);
                container3.addView(questionItemView);
                if(i == model.newCustomer.questions.size() - 1){
                    questionArrow = new HomeArrowView(context);
                    questionArrow.setId(R.id.arrow_item_view_no_record_2);
                    container3.addView(questionArrow);
                }
            }
            // The question block also sets titleItem3's arrow: down when folded and up when
            // expanded, so the arrow matches questionExpanded.
            if(model.newCustomer.isQuestionFold.equals("1")){
                questionExpanded = false;
                container3.setVisibility(GONE);
                titleItem3.setArrowDown();
            }else{
                questionExpanded = true;
                container3.setVisibility(VISIBLE);
                titleItem3.setArrowUp();
            }

        }
    }

}
