/*
 * Renders a two-option vote card with an initial state of two tappable choices and a result state
 * of percentages and proportional bars. setVoteData copies the join count, the joined flag and the
 * first two options of a PkVote into fields, then updateUI picks the initial or result layout. A
 * successful tap records the choice locally and runs chained animations (background stretch and
 * text burst, ball bounce, bars sliding in) that end in the result layout. Meanwhile sendVote
 * posts the selection and an event-bus message announces it. Counts, texts and the selected oid
 * live in fields shared by these steps, so setVoteData must run before updateUI or a tap.
 */
package com.iqiyi.qyplayercardview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.feed.model.bean.VoteResponse;
import com.iqiyi.qyplayercardview.feed.model.request.VoteRequest;
import com.iqiyi.qyplayercardview.feed.model.request.parser.VoteResponseParser;

import java.net.URLEncoder;
import java.util.List;

import org.teldetix.video.constants.PlayerConstants;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.request.PlayerRequestManager;
import org.teldetix.video.statistic.PingbackSender;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecore.card.model.PkVote;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.UIUtils;
import org.velreren.basecore.widget.CustomDialog;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.card.v3.eventBus.Block126MessageEvent;

/**
 * Acts as its own click listener for both option buttons; every constructor inflates and binds
 * views through initView.
 */
public class CardVotePkV2View extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView pkTitle, leftTitle, rightTitle,left_percent,right_percent;
    public TextView left;
    public TextView right;
    private ImageView pkBall;
    private ProgressBar leftpro, rightpro;
    private LinearLayout pkText;
    private TextView votePkText;
    private ImageView pkVotebg;
    private boolean isLogin = false;
    private boolean isJoined;//是否参与过pk
    /**
     * Duration in milliseconds used for every animator in this view.
     */
    private int animTime=200;
    private LinearLayout voteLayout;
    private LinearLayout resultLayout,leftLayout,rightLayout;
    public CardVotePkV2View(Context context) {
        super(context);
        initView(context);
    }

    public CardVotePkV2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardVotePkV2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Kept for its blockId (pingback and event) and for the vote and vc ids that sendVote reads.
     */
    PkVote pkVote;

    private ValueAnimator leftAnim;
    private ValueAnimator rightAnim;

    /**
     * Inflates the layout into this view, binds every child, applies the "impact" typeface to the
     * large vote text and both percentages, and registers the two option buttons for clicks.
     */
    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_pk_detail_view, this);
        pkTitle = findViewById(R.id.pk_title);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        pkBall = findViewById(R.id.pk_ball);
        leftpro = findViewById(R.id.left_progressBar);
        rightpro = findViewById(R.id.right_progressBar);
        pkText = findViewById(R.id.pk_text);
        left_percent = findViewById(R.id.left_percent);
        right_percent = findViewById(R.id.right_percent);
        leftTitle = findViewById(R.id.left_text);
        rightTitle = findViewById(R.id.right_text);
        pkVotebg = findViewById(R.id.pk_image_bg);
        votePkText = findViewById(R.id.vote_pk_text);

        resultLayout = findViewById(R.id.result_layout);
        leftLayout = findViewById(R.id.left_layout);
        rightLayout = findViewById(R.id.right_layout);
        voteLayout= findViewById(R.id.pk_layout);
        Typeface typeFace = CardFontFamily.getTypeFace(context, "impact");
        votePkText.setTypeface(typeFace);
        right_percent.setTypeface(typeFace);
        left_percent.setTypeface(typeFace);
        left.setOnClickListener(this);
        right.setOnClickListener(this);

    }

    /**
     * Participant count shown in the title and used as the denominator for percentages; after a
     * vote it becomes leftNum + rightNum.
     */
    private long totalNum;
    private String leftContent, rightContent;
    private long leftNum, rightNum;
    private String leftOid,rightOid;
    /**
     * Greater than zero means the user's choice is the left option; showResultView uses it to mark
     * the chosen side.
     */
    private int leftVote;

    /**
     * Only options 0 and 1 are read, as left and right; any further options are ignored.
     */
    public void setVoteData(PkVote data) {

        pkVote = data;
        if (TextUtils.isEmpty(pkVote.mVoteTitle)) {
            pkTitle.setText(pkVote.mVoteTitle);

        }
        if (TextUtils.isEmpty(pkVote.mVoteTitle)) {
            left.setText(pkVote.mVoteTitle);
        }
        totalNum = data.showJoinTimes;
        isJoined = data.mIsJoined;
        List<PkVote.PkVoteOptions> mOptionses = pkVote.mOptionses;
        // With fewer than two options the option fields keep whatever values they held before.
        if (mOptionses != null && mOptionses.size() > 1) {
            PkVote.PkVoteOptions left1 = mOptionses.get(0);
            PkVote.PkVoteOptions right1 = mOptionses.get(1);
            leftContent = left1.text;
            rightContent = right1.text;
            leftVote = left1.userJoinTimes;
            leftNum = left1.showNum;
            rightNum = right1.showNum;
            leftOid = left1.oid;
            rightOid=right1.oid;
        }
        // Hidden here; showInitView makes it visible again when the user has not voted.
        pkVotebg.setVisibility(View.GONE);
        updateUI(isJoined);
    }


    //是否参与过投票
    public void updateUI(boolean isVoted) {
        String joinText = "";
        // Example: 12345 joins gives 1.2345, shown as "1.2" plus the long-count suffix, while 9999
        // is shown in full with the short suffix.
        if (totalNum >= 10000) {
            double v = totalNum / 10000d;
            joinText = String.format("%.1f", v) + context.getString(R.string.card_pk_join_num_long);
            pkTitle.setText(joinText);
        } else {
            joinText = totalNum + context.getString(R.string.card_pk_join_num);
            pkTitle.setText(joinText);
        }

        if (isVoted) {
            showResultView();
        } else {
            showInitView();
        }
    }


    /**
     * Stretches the background horizontally to a scale factor equal to the left button's pixel
     * width, then grows the vote text to 1.5x and shrinks it from 1.0 to 0, each step 200 ms and
     * linear. At the end it hides the vote controls and starts the ball animation.
     */
    public void togetherRun() {


        ObjectAnimator scaleAMaxX = ObjectAnimator.ofFloat(votePkText, "scaleX", 1.0f, 1.5f);
        ObjectAnimator scaleAMaxY = ObjectAnimator.ofFloat(votePkText, "scaleY", 1.0f, 1.5f);
        ObjectAnimator scaleAMinX = ObjectAnimator.ofFloat(votePkText, "scaleX", 1.0f,  0f);
        ObjectAnimator scaleAMinY = ObjectAnimator.ofFloat(votePkText, "scaleY", 1.0f, 0f);

        ObjectAnimator animMaxX = ObjectAnimator.ofFloat(pkVotebg, "scaleX", 1.0f, left.getWidth());
        AnimatorSet set1 = new AnimatorSet();
        set1.setDuration(animTime);
        set1.setInterpolator(new LinearInterpolator());
        set1.play(animMaxX);
        // The text's X and Y grow together, only after the background stretch has finished; the
        // next line chains the shrink after the grow.
        set1.play(scaleAMaxX).after(animMaxX).with(scaleAMaxY);
        set1.play(scaleAMinX).after(scaleAMaxY).with(scaleAMinY);
        set1.start();
        set1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                votePkText.setVisibility(View.GONE);
                pkVotebg.setVisibility(View.GONE);
                voteLayout.setVisibility(View.INVISIBLE);
                // Posting defers ballAnim until this end callback has returned.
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
     * Moves the ball from its current y to half that y and back, then hides it and starts the
     * progress reveal. Example: y 80 goes to 40 and back to 80. The second animator has one value,
     * so it starts from wherever the first left the ball.
     */
    private void ballAnim() {

        float ballY = pkBall.getY();
        ObjectAnimator scaleAY = ObjectAnimator.ofFloat(pkBall, "y", ballY, ballY / 2);

        ObjectAnimator defaltY = ObjectAnimator.ofFloat(pkBall, "y", ballY);

        AnimatorSet set1 = new AnimatorSet();
        set1.play(scaleAY);
        set1.play(defaltY).after(scaleAY);
        set1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pkBall.setVisibility(View.GONE);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
            }
        });
        set1.setTarget(pkBall);
        set1.setDuration(animTime).start();
    }


    /**
     * Slides the right bar in from an offset equal to the left bar's width down to 0; the update
     * listener, not the target, applies each value as translationX.
     */
    public void horizontalRightIn() {
        rightAnim = ValueAnimator.ofFloat(leftpro.getWidth(), 0);
        rightAnim.setTarget(rightpro);
        rightAnim.setDuration(animTime);
        rightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rightpro.setTranslationX((float) animation.getAnimatedValue());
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
    * Mirror of horizontalRightIn: the left bar starts one bar-width to the left and slides to 0.
    */
   public void horizontalLeftIn() {
       leftAnim = ValueAnimator.ofFloat(-leftpro.getWidth(), 0);
        leftAnim.setTarget(leftpro);
        leftAnim.setDuration(animTime);
        leftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                leftpro.setTranslationX((float) animation.getAnimatedValue());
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




    //进度条刷新
    private void showProgress() {
        // Sizes the bars and fills the result texts first, then starts all four slide-ins together
        // so the bars and both label groups enter at once.
        showResultProgress();
        horizontalRightIn();
        horizontalLeftIn();
        horizontalLeftIn(leftLayout);
        horizontalRightIn(rightLayout);


    }

    /**
     * Shows the result block and gives each bar a weight of its integer share. Example: left 3 and
     * total 8 give weight 300/8 = 37 and label "38%" (37.5 rounded), right 5 gives weight 62 and
     * label "63%".
     */
    private void showResultProgress() {
        pkText.setVisibility(View.VISIBLE);
        pkTitle.setVisibility(GONE);
        leftTitle.setText(leftContent);
        rightTitle.setText(rightContent);
        resultLayout.setVisibility(View.VISIBLE);
        left_percent.setText(calValue(leftNum, totalNum));
        right_percent.setText(calValue(rightNum, totalNum));

        LinearLayout.LayoutParams leftLayoutParams;


        // The test uses the rounded label, so a share under half a percent (1 of 300 is 0.33,
        // "0%") also gets the fixed 5 dp dot instead of a weighted bar.
        if(calValue(leftNum, totalNum).equals("0%")){
            leftLayoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5));

        }else{
            leftLayoutParams = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 0), UIUtils.dip2px(context, 5), leftNum * 100 / totalNum);

        }
        leftLayoutParams.setMargins(UIUtils.dip2px(context,-2) ,UIUtils.dip2px(context,10),0,0);
        leftpro.setLayoutParams(leftLayoutParams);


        LinearLayout.LayoutParams RightparamsP;
        if(calValue(rightNum, totalNum).equals("0%")){
            RightparamsP = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 5), UIUtils.dip2px(context, 5));

        }else{
            RightparamsP = new LinearLayout.LayoutParams(UIUtils.dip2px(context, 0), UIUtils.dip2px(context, 5), rightNum * 100 / totalNum);
        }
        RightparamsP.setMargins(0,UIUtils.dip2px(context,10),0,0);
        rightpro.setLayoutParams(RightparamsP);

    }
    /**
     * Sends the click pingback on every tap, even when offline, logged out or already voted.
     * Offline shows a toast; logged out opens the login dialog without voting. Otherwise only the
     * first tap counts.
     */
    @Override
    public void onClick(View v) {


      PingbackSender.sendPkVoteClick(pkVote.blockId);

        //网络不可用提示
        if(!NetWorkTypeUtils.isNetAvailable(context)){
            ToastUtils.defaultToast(context, R.string.player_feed_network_failure,Toast.LENGTH_SHORT);
            return;
        }

        if (!PlayerPassportUtils.isLogin()) {
            showLoginDialog();
        } else {
            if (isJoined) {
                return;
            }
            // Set before any other step, so taps during the animation or request are ignored.
            isJoined = true;
            Block126MessageEvent event = new Block126MessageEvent();
            event.setBlockId(pkVote.blockId);
            // Marks the chosen side, counts the vote locally at once and records which option's
            // oid sendVote will post.
            if (v.getId() == R.id.left) {
                findViewById(R.id.left_vote).setVisibility(View.VISIBLE);
                findViewById(R.id.right_vote).setVisibility(View.GONE);

                selectOid = leftOid;
                leftNum = leftNum + 1;
                leftVote=1;
                event.setLeftSelected(1);
            }
            if (v.getId() == R.id.right) {
                findViewById(R.id.right_vote).setVisibility(View.VISIBLE);
                findViewById(R.id.left_vote).setVisibility(View.GONE);
                selectOid = rightOid;
                rightNum = rightNum + 1;
                leftVote=0;
                event.setLeftSelected(0);
            }
            // Replaces the server's join count with the sum of both options. Example: 40 and 59,
            // then a left tap, gives 41 + 59 = 100.
            totalNum = rightNum + leftNum;
            togetherRun();

            //发送选择事件
            sendVote(context, pkVote);
            event.setAction("org.velreren.video.pk_vote_change");
            CardEventBusManager.getInstance().post(event);
        }
    }


    //right水平移动
    public void horizontalRightIn(View viewLayout) {

        ObjectAnimator anim = ObjectAnimator.ofFloat(viewLayout, "translationX", 500, viewLayout.getTranslationX());
        anim.setDuration(animTime);
        anim.start();
    }
    //left水平位置
    public void horizontalLeftIn(View viewLayout) {
        // Slides the view in from 500 px to the left to the translationX it had when the call was
        // made.
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewLayout, "translationX", -500, viewLayout.getTranslationX());
        anim.setDuration(animTime);
        anim.start();
    }

    /**
     * Shows the result state without animation, used when the data reports the user already voted;
     * leftVote above zero marks the left side, anything else marks the right.
     */
    private void showResultView() {


        left_percent.setText(calValue(leftNum, totalNum));
        right_percent.setText(calValue(rightNum, totalNum));
        leftTitle.setText(leftContent);
        rightTitle.setText(rightContent);
        voteLayout.setVisibility(View.GONE);
        pkVotebg.setVisibility(View.GONE);
        votePkText.setVisibility(View.GONE);
        pkBall.setVisibility(View.GONE);

        showResultProgress();
        if(leftVote>0){
            //获取投票
            findViewById(R.id.left_vote).setVisibility(View.VISIBLE);
            findViewById(R.id.right_vote).setVisibility(View.GONE);

        }else{
            //获取投票
            findViewById(R.id.right_vote).setVisibility(View.VISIBLE);
            findViewById(R.id.left_vote).setVisibility(View.GONE);

        }
        pkTitle.setVisibility(GONE);

    }

    /**
     * Scales are reset only when the background's scaleX is above 1, meaning togetherRun has
     * stretched it in this view instance; the vote controls are then made visible and the result
     * block hidden.
     */
    private void showInitView() {
        if (pkVotebg.getScaleX() > 1) {
            pkVotebg.setScaleX(1.0f);
            votePkText.setScaleX(1.0f);
            votePkText.setScaleY(1.0f);
        }
        left.setText(leftContent);
        right.setText(rightContent);

        pkTitle.setVisibility(View.VISIBLE);
        pkText.setVisibility(GONE);
        pkVotebg.setVisibility(View.VISIBLE);

        votePkText.setVisibility(View.VISIBLE);
        voteLayout.setVisibility(View.VISIBLE);
        pkBall.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

    }

    /**
     * Multiplying by 10 and dividing by 10 leaves the value unchanged, so the result is the
     * percentage rounded to a whole number. Example: 2 of 3 gives 66.67, shown as "67%".
     */
    public String calValue(long number, long denom) {
        double v = (number * 100f / (float) denom * 10) / 10.0;
        return Math.round(v) + "%";
    }
    //选择的oid
    private String selectOid="";
    /**
     * Builds a body of the form {"<vc id>":["<selected oid>"]}, URL-encodes it as UTF-8 and posts
     * it with the vote id (empty if missing). Null data sends nothing, an encoding failure leaves
     * the content empty, and the callback ignores both result and failure, so the counts shown
     * stay the locally incremented ones.
     */
    public void sendVote(Context mContext, PkVote data) {
        if (data != null) {
            VoteRequest feedRequest = new VoteRequest();
            String voteId = StringUtils.isEmpty(data.mVoteId) ? "" : data.mVoteId;
            String mVcId = data.mVcId;
            String voteJson = "{\"" + mVcId + "\":[\"" + selectOid + "\"]}";
            String content = "";
            try {
                content = URLEncoder.encode(voteJson, "UTF-8");
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
                public void onSuccess(int i, Object o) {
                    onVoteResponse(i, (VoteResponse) o);
                }

                public void onVoteResponse(int i, VoteResponse response) {
                }

                @Override
                public void onFail(int i, Object o) {

                }

            };
            PlayerRequestManager.getInstance().sendRequest(mContext,
                    feedRequest,
                    callBack,
                    new VoteResponseParser(),
                    voteId, content);

        }
    }


    /**
     * Requires the view's context to be an Activity, since it is cast directly. The login button
     * opens the login screen and closes the dialog; the tap that led here is not replayed, so the
     * user must tap again after logging in.
     */
    public void showLoginDialog() {

        new CustomDialog.Builder((Activity) context)
                .setMessage(R.string.card_pk_login_title)
                .setModeDialog(true)
                .setPositiveButton(R.string.card_pk_login_right_login,
                                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerPassportUtils.toLoginActivity(context,PlayerConstants.LOGIN_SOURCE,"","",false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.card_pk_login_left_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .showDialog().setCancelable(true);


    }

}
