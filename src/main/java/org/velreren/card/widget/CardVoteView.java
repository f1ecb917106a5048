/*
 * Renders a two-option vote card from the JSON in a block's "vote_data" entry and lets the user
 * vote once. setVoteData parses the counts and choices, then updateUI shows either the voting
 * buttons or the result bars. A tap on a side first counts the vote locally and dispatches a
 * custom event through the row's event binder. If that dispatch returns true, three chained
 * animations run (background stretch and icon pop, ball bounce, bars sliding in) and the new
 * counts are written back into the block. If it returns false the counts are rolled back, and
 * loginForVote can later replay the same choice.
 */
package org.velreren.card.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.ResourcesTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.uiutils.UIUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.video.card.R;

public class CardVoteView extends RelativeLayout implements View.OnClickListener{
    private static final String TAG = "CardVoteView";
    private String leftContent;
    private String rightContent;
    private int mStatus;//卡片状态，3表示已结束
    private int leftVote;//1 表示左边 ，0表示右边
    /**
     * Per-side counts taken from each option's showNum; onClick and loginForVote change them
     * locally before anything is saved.
     */
    private long leftNum;
    private long rightNum;
    private long totalNum;//总参与人数
    private String leftOid;
    private String rightOid;
    private boolean isJoined;//用户是否参与过
    /**
     * Holds the boolean returned by the last vote dispatch in onClick; only true lets the
     * animation chain and saveData run.
     */
    private boolean isLogin = false;
    private Context context;
    private ImageView mPkLeftBg;
    private ImageView mPkRightBg;
    private TextView pkTitle;
    private TextView left;
    private TextView right;
    private ImageView pkBall;
    private ProgressBar leftpro;
    private ProgressBar rightpro;
    private LinearLayout pkText;
    private TextView left_percent;
    private TextView right_percent;
    private TextView leftTitle;
    private TextView rightTitle;
    private ImageView pkVotebg;
    private ImageView pkVoteIv;
    private LinearLayout resultLayout;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private LinearLayout voteLayout;
    /**
     * Duration in milliseconds given to each animator; in the AnimatorSets it is set on the whole
     * set, so every stage inside lasts this long.
     */
    private int animTime = 200;
    /**
     * block and rowViewHolder are stored by setVoteData and read by onClick, getEventData,
     * saveData and loginForVote, so setVoteData must run before any of them.
     */
    private Block block;
    /**
     * Slide-in animators for the two result bars, replaced with new instances on each showProgress
     * call.
     */
    private ValueAnimator rightAnim;
    private ValueAnimator leftAnim;
    private RowViewHolder rowViewHolder;
    /**
     * Vote identifiers parsed from the JSON and passed on in the bundle built by getEventData.
     */
    private String vcId;
    private String voteId;
    private String selectOid = "";//选中的oid

    public CardVoteView(Context context) {
        super(context);
        initView(context);
    }

    public CardVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates card_pk_view into this layout and caches its children. Clicks from both text
     * options, both images and the card itself all go to onClick, which tells them apart by view
     * id.
     */
    public void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_pk_view, this);
        // 各种组件
        mPkLeftBg = (ImageView) findViewById(R.id.left_image);
        mPkRightBg = (ImageView) findViewById(R.id.right_image);
        pkTitle=(TextView) findViewById(R.id.pk_title);
        left = (TextView) findViewById(R.id.left);
        right = (TextView) findViewById(R.id.right);
        pkBall = (ImageView)findViewById(R.id.pk_ball);
        leftpro = (ProgressBar)findViewById(R.id.left_progressBar);
        rightpro = (ProgressBar)findViewById(R.id.right_progressBar);
        pkText = (LinearLayout)findViewById(R.id.pk_text);
        left_percent = (TextView) findViewById(R.id.left_percent);
        right_percent = (TextView) findViewById(R.id.right_percent);
        leftTitle = (TextView) findViewById(R.id.left_text);
        rightTitle = (TextView) findViewById(R.id.right_text);
        pkVotebg = (ImageView) findViewById(R.id.pk_image_bg);
        pkVoteIv = (ImageView) findViewById(R.id.vote_pk_iv);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.right_layout);
        voteLayout = (LinearLayout) findViewById(R.id.pk_layout);

        // Both percentage labels use the typeface looked up under "impact".
        Typeface typeFace = CardFontFamily.getTypeFace(context, "impact");
        right_percent.setTypeface(typeFace);
        left_percent.setTypeface(typeFace);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        mPkLeftBg.setOnClickListener(this);
        mPkRightBg.setOnClickListener(this);
        // Registering the card itself means a tap anywhere forwards the click event once voting is
        // closed. Before that, onClick ignores taps outside the four option views.
        this.setOnClickListener(this);
    }

    /**
     * 评论投票数据
     * @param block
     */
    public void setVoteData(Block block,RowViewHolder rowViewHolder){
        // Fields are assigned one by one. If parsing throws partway, for example when "options"
        // has fewer than two entries, the earlier fields keep their new values while the UI stays
        // as it was.
        this.block = block;
        this.rowViewHolder = rowViewHolder;
        String voteData = block.other.get("vote_data");
        try {
            JSONObject o = new JSONObject(voteData);
            isJoined = o.optBoolean("isJoined");
            totalNum = o.optLong("showJoinTimes");
            mStatus = o.optInt("status");
            voteId = o.optString("voteId");
            vcId = o.optString("vcId");
            // Option 0 is always the left side and option 1 the right. getJSONArray and
            // getJSONObject throw when these are absent, which lands in the catch below.
            JSONArray jsonArray = o.getJSONArray("options");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            JSONObject jsonObject1 = jsonArray.getJSONObject(1);
            leftContent = jsonObject.optString("text");
            rightContent = jsonObject1.optString("text");
            // showResultView treats any value above 0 as the left side and, for a user who has
            // joined, anything else as the right.
            leftVote = jsonObject.optInt("userJoinTimes");//1 表示左边 ，0表示右边
            leftNum = jsonObject.optLong("showNum");
            rightNum = jsonObject1.optLong("showNum");
            leftOid = jsonObject.optString("oid");
            rightOid = jsonObject1.optString("oid");
            pkVotebg.setVisibility(GONE);
            updateUI(isJoined);
        } catch (JSONException e) {
            CardLog.e(TAG, e);
            return;
        }
    }

    /**
     * Shows the voting buttons only while the user has not joined and mStatus is not 3; every
     * other case gets the result view.
     */
    public void updateUI(boolean isJoined){
        // Example for the headline: totalNum 12345 gives 1.2345, times 10 rounds to 12, divided by
        // 10 gives 1.2, followed by the long-form suffix. A count of 9999 is shown as is with the
        // short suffix.
        if (totalNum >= 10000){
            pkTitle.setText(Math.round(totalNum/10000f*10f)/10f + context.getString(ResourcesTool.getResourceIdForString("card_pk_join_num_long")));
        }else{
            pkTitle.setText(totalNum + context.getString(ResourcesTool.getResourceIdForString("card_pk_join_num")));
        }
        if (!isJoined && mStatus != 3) {
            showInitView();
        } else {
            showResultView();
        }
    }

    /**
     * 正常显示状态
     */
    private void showInitView(){
        // Undoes what togetherRun leaves on a reused view, a stretched background and an icon
        // scaled to 0. The background's scale is the only signal checked for both.
        if(pkVotebg.getScaleX() > 1){
            pkVotebg.setScaleX(1);
            pkVoteIv.setScaleX(1);
            pkVoteIv.setScaleY(1);
        }
        left.setText(leftContent);
        right.setText(rightContent);
        pkTitle.setVisibility(VISIBLE);
        pkText.setVisibility(GONE);
        pkVotebg.setVisibility(GONE);
        pkVoteIv.setVisibility(VISIBLE);
        voteLayout.setVisibility(VISIBLE);
        pkBall.setVisibility(INVISIBLE);
        resultLayout.setVisibility(GONE);
    }

    /**
     * First stage of the vote animation. It stretches the background horizontally, then grows the
     * icon to 1.5x, then shrinks it to nothing. The scaleX end value is the left text's width in
     * pixels used as a scale factor, so a 300 px wide text stretches the background 300 times.
     */
    public void togetherRun(){
        ObjectAnimator bar1 = ObjectAnimator.ofFloat(pkVoteIv, "scaleX", 1f, 1.5f);
        ObjectAnimator bar2 = ObjectAnimator.ofFloat(pkVoteIv, "scaleY", 1f, 1.5f);
        ObjectAnimator bar3 = ObjectAnimator.ofFloat(pkVoteIv, "scaleX", 1f, 0f);
        ObjectAnimator bar4 = ObjectAnimator.ofFloat(pkVoteIv, "scaleY", 1f, 0f);
        ObjectAnimator bg = ObjectAnimator.ofFloat(pkVotebg,"scaleX",1f,left.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(animTime);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(bg); // 背景拉伸
        animatorSet.play(bar1).after(bg).with(bar2); // 图标先后放大
        animatorSet.play(bar3).after(bar2).with(bar4); // 图标缩小
        animatorSet.start();
        // The listener is attached after start() but is still called, because the set ends on a
        // later frame. On end it hides the vote controls, keeping voteLayout INVISIBLE so it still
        // takes up space, and posts ballAnim as a separate main-thread message.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pkVoteIv.setVisibility(GONE);
                pkVotebg.setVisibility(GONE);
                voteLayout.setVisibility(INVISIBLE);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ballAnim();
                    }
                });
            }
        });
    }

    /**
     * Animates rightpro's translationX from leftpro's current width back to 0 over animTime, so
     * the right bar slides in from the right.
     */
    public void horizontalRightIn(){
        rightAnim = ValueAnimator.ofFloat(leftpro.getWidth(),0f);
        rightAnim.setTarget(rightpro);
        rightAnim.setDuration(animTime);
        rightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rightpro.setTranslationX((Float)(animation.getAnimatedValue()));
            }
        });
        rightAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        rightAnim.start();
    }

    /**
     * Mirror of the method above: leftpro starts shifted left by its own width and moves back to
     * translationX 0.
     */
    public void horizontalLeftIn(){
        leftAnim = ValueAnimator.ofFloat(-leftpro.getWidth(),0f);
        leftAnim.setTarget(leftpro);
        leftAnim.setDuration(animTime);
        leftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                leftpro.setTranslationX((Float)(animation.getAnimatedValue()));
            }
        });
        leftAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        leftAnim.start();
    }

    /**
     * Slides the given view from 500 px right of its position back to the translationX it had when
     * called. The overload below does the same from 500 px left.
     */
    public void horizontalRightIn(View view){
        ObjectAnimator rightIn = ObjectAnimator.ofFloat(view, "translationX", 500f, view.getTranslationX());
        rightIn.setDuration(animTime);
        rightIn.start();
    }

    public void horizontalLeftIn(View view){
        ObjectAnimator teXinLeftIn = ObjectAnimator.ofFloat(view, "translationX", -500f, view.getTranslationX());
        teXinLeftIn.setDuration(animTime);
        teXinLeftIn.start();
    }

    /**
     * 点过票进来的展示状态
     */
    private void showResultView(){
        // Static result state for a joined user or a closed vote (mStatus 3); no animation runs
        // here.
        left_percent.setText(calValue(leftNum, totalNum));
        right_percent.setText(calValue(rightNum, totalNum));
        leftTitle.setText(leftContent);
        rightTitle.setText(rightContent);
        voteLayout.setVisibility(GONE);
        pkVotebg.setVisibility(GONE);//不需要还原背景图
        pkVoteIv.setVisibility(GONE);//不需要还原图标
        pkBall.setVisibility(INVISIBLE);
        showResultProgress();
        // The tick goes on the left when leftVote is positive, and on the right when the user
        // joined with leftVote 0 or below. A closed vote the user never joined shows no tick.
        if(leftVote > 0){//点击过左边
            findViewById(R.id.left_vote).setVisibility(VISIBLE);
            findViewById(R.id.right_vote).setVisibility(GONE);
        }else if(isJoined){//点击过右边
            findViewById(R.id.right_vote).setVisibility(VISIBLE);
            findViewById(R.id.left_vote).setVisibility(GONE);
        }else{
            findViewById(R.id.right_vote).setVisibility(GONE);
            findViewById(R.id.left_vote).setVisibility(GONE);
        }
        pkTitle.setVisibility(GONE);
    }

    /**
     * Fills the result labels and sizes each bar by a layout weight equal to its whole-number
     * share of totalNum, so the two weights add up to about 100. Example: leftNum 3, rightNum 1,
     * totalNum 4 gives labels "75%" and "25%" and weights 300/4 = 75 and 100/4 = 25.
     */
    private void showResultProgress(){
        pkText.setVisibility(VISIBLE);
        pkTitle.setVisibility(GONE);
        leftTitle.setText(leftContent);
        rightTitle.setText(rightContent);
        resultLayout.setVisibility(VISIBLE);
        left_percent.setText(calValue(leftNum, totalNum));
        right_percent.setText(calValue(rightNum, totalNum));
        LinearLayout.LayoutParams layoutParams;
        // A side whose percentage rounds to "0%" gets a fixed 5 dp square stub instead of a
        // weight, so it stays visible. With totalNum 0 and a zero count, calValue yields "0%"
        // because 0/0 is NaN and Math.round turns NaN into 0. That sends the code down this branch
        // before the integer division.
        if(calValue(leftNum, totalNum).equals("0%")){
            layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5));
        }else{
            layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 0), UIUtils.dip2px(context, 5), (leftNum * 100 / totalNum));
        }
        layoutParams.setMargins(UIUtils.dip2px(context, -2), UIUtils.dip2px(context, 10), 0, 0);
        leftpro.setLayoutParams(layoutParams);
        if(calValue(rightNum, totalNum).equals("0%")){
            layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5));
        }else{
            layoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 0), UIUtils.dip2px(context,5), (rightNum * 100 / totalNum));
        }
        layoutParams.setMargins(0, UIUtils.dip2px(context, 10), 0, 0);
        rightpro.setLayoutParams(layoutParams);
    }

    /**
     * 投票动画
     */
    private void ballAnim(){
        // Second stage: bounces the ball from its current y up to half that y and back, each half
        // lasting animTime. transFullDown has only an end value, so it starts from wherever y is
        // when it begins, the top of the bounce. Example: y 400 goes to 200 and back to 400.
        float mTransVal = pkBall.getY();
        ObjectAnimator transFullUp = ObjectAnimator.ofFloat(pkBall, "y", mTransVal, mTransVal / 2);
        ObjectAnimator transFullDown = ObjectAnimator.ofFloat(pkBall, "y", mTransVal);
        AnimatorSet ba = new AnimatorSet();
        ba.play(transFullUp);
        ba.play(transFullDown).after(transFullUp);
        ba.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                pkBall.setVisibility(VISIBLE);
            }
        });
        // When the bounce ends the ball is hidden, and showProgress is posted as its own
        // main-thread message to start the third stage.
        ba.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pkBall.setVisibility(GONE);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
            }
        });
        ba.setTarget(pkBall);
        ba.setDuration(animTime).start();
    }

    /**
     * Third stage: lays out the result bars and labels, then slides both bars and both label
     * groups in from their sides at the same time.
     */
    private void showProgress(){
        showResultProgress();
        horizontalRightIn();
        horizontalLeftIn();
        horizontalLeftIn(leftLayout);
        horizontalRightIn(rightLayout);
    }

    /**
     * Formats a whole-number percentage; the *10f and /10.0 cancel, so the value is rounded to an
     * integer. Example: 1 of 3 gives 33.33, shown as "33%"; 2 of 3 gives "67%".
     */
    public String calValue(long count, long total){
        return Math.round(count * 100f / total * 10f / 10.0) + "%";
    }
    /**
     * Once the user has joined or the vote is closed, a click never votes again. It only forwards
     * "paopao_click_event" when the block's click event carries that action. Otherwise a vote
     * needs a network connection and a tap on one of the two option views.
     */
    @Override
    public void onClick(View v) {
        if(isJoined || mStatus == 3){
            if( block != null && block.getClickEvent() != null && block.getClickEvent().data != null && "paopao_click_event".equals(block.getClickEvent().data.action)){
                Event event = block.getEvent("paopao_click_event");
                EventData data = EventData.obtain(rowViewHolder);
                data.setData(block);
                data.setModel(rowViewHolder.getCurrentModel());
                data.setEvent(event);
                rowViewHolder.getAdapter().getEventBinder().dispatchEvent(rowViewHolder, v, data, "click_event");
            }
            return;
        }
        if(!NetWorkTypeUtils.isNetAvailable(context)){
            ToastUtils.defaultToast(context, ResourcesTool.getResourceIdForString("player_feed_network_failure"), Toast.LENGTH_SHORT);
            return;
        }
        // The choice is counted locally before the dispatch. leftVote and selectOid stay set even
        // if the dispatch returns false, and loginForVote relies on that.
        if(v.getId() == R.id.left || v.getId() == R.id.left_image){//点了左边
            findViewById(R.id.left_vote).setVisibility(VISIBLE);
            findViewById(R.id.right_vote).setVisibility(GONE);
            selectOid = leftOid;
            leftNum ++ ;
            leftVote = 1;
        }else if(v.getId() == R.id.right || v.getId() == R.id.right_image){//点了右边
            findViewById(R.id.right_vote).setVisibility(VISIBLE);
            findViewById(R.id.left_vote).setVisibility(GONE);
            selectOid = rightOid;
            rightNum ++ ;
            leftVote = 0;
        }else{
            return;
        }
        // From here totalNum is the sum of the two counts rather than the showJoinTimes value it
        // was parsed from.
        totalNum = leftNum + rightNum;
        //派发投票事件
        isLogin =rowViewHolder.getAdapter().getEventBinder().dispatchEvent(rowViewHolder, v, getEventData(selectOid),  "EVENT_CUSTOM_PP");
        if(isLogin){//登录状态，直接播放动画
            togetherRun();
            saveData(leftVote);
        }else{
            if(leftVote > 0){
                leftNum -- ;
            }else{
                rightNum -- ;
            }
            totalNum = leftNum + rightNum;
        }
    }

    /**
     * Builds custom event 107, whose bundle carries the chosen oid, vcId, voteId and, when the
     * block has a non-empty id, feedId. Without a block it returns the obtained EventData with
     * nothing set.
     */
    public EventData getEventData(String selectOid){
        EventData data = EventData.obtain(rowViewHolder);
        if (block != null) {
            data.setData(block);
            data.setModel(rowViewHolder.getCurrentModel());
            data.setCustomEventId(107);
            Event event = block.getClickEvent();
            Bundle bundle = new Bundle();
            bundle.putString("oid",selectOid);
            bundle.putString("vcId", vcId);
            bundle.putString("voteId", voteId);
            if (!TextUtils.isEmpty(block.block_id)){
                bundle.putString("feedId", block.block_id);
            }
            data.setOther(bundle);
            data.setEvent(event);
        }
        return data;
    }

    /**
     * Writes the vote back into the block's "vote_data" JSON so a later setVoteData on the same
     * block shows the result view. It adds one to the chosen option's showNum and to showJoinTimes
     * and sets isJoined. It also stores the parameter as option 0's userJoinTimes.
     */
    public void saveData(int leftVote){
        String voteData = block.other.get("vote_data");
        try {
            JSONObject o = new JSONObject(voteData);
            JSONArray jsonArray = o.getJSONArray("options");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            JSONObject jsonObject1 = jsonArray.getJSONObject(1);
            // getLong throws if showJoinTimes is missing; then nothing is written back and
            // isJoined is left unchanged.
            long showJoinTimes = o.getLong("showJoinTimes");
            long left = jsonObject.optLong("showNum");
            long right = jsonObject1.optLong("showNum");
            if(leftVote == 0){
                right ++ ;
            }else{
                left ++ ;
            }
            o.put("isJoined", true);
            jsonObject.put("showNum",left);
            jsonObject1.put("showNum",right);
            o.put("showJoinTimes",showJoinTimes+1);
            jsonObject.put("userJoinTimes",leftVote);
            block.other.put("vote_data",o.toString());
            isJoined = true;
        } catch (JSONException e) {
            CardLog.e(TAG, e);
            return;
        }
    }

    /**
     * Replays the vote kept by the last onClick whose dispatch returned false. It re-adds that
     * side's count, runs the animation chain, persists the vote and clears the "PK_VOTE_LOGIN"
     * preference. It then dispatches the same event again with a throwaway TextView as the source
     * view. onClick must have set leftVote and selectOid first.
     */
    public void loginForVote(){
        if(leftVote > 0){
            leftNum ++ ;
        }else{
            rightNum ++ ;
        }
        totalNum = leftNum + rightNum;
        togetherRun();
        saveData(leftVote);
        SharedPreferencesFactory.set(context, "PK_VOTE_LOGIN", false);
        TextView textView = new TextView(context);
        rowViewHolder.getAdapter().getEventBinder().dispatchEvent(rowViewHolder, textView, getEventData(selectOid), "EVENT_CUSTOM_PP");
    }
}
