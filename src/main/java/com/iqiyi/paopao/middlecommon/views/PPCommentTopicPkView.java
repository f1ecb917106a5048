/*
 * Shows a two-sided vote bar that either invites a vote or shows the current split, and animates
 * the switch between the two after a tap. setVoteData parses the vote JSON, and optionally a style
 * JSON, into fields, then applyJoinState tints the backgrounds and picks the voting layout or the
 * result layout. onClick, for a logged-in user with network, records the chosen side, raises that
 * side's local count, submits a VoteSubmitTask and starts a chained animation: icons fade out, the
 * bars shrink, bounce and grow to the vote share, then the check mark, a settle bounce and the
 * flower pop follow. The quanPing and hotTopic flags come from XML attributes read in init, and
 * they select the layout, the bar widths, the pingback fields and whether numbers show as counts
 * or as percentages. The clicked and submitted flags let the vote, the request and the animation
 * happen once per instance.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.base.statistics.base.IPingbackPage;
import com.iqiyi.paopao.middlecommon.helper.LoginGuide;
import com.iqiyi.paopao.middlecommon.helper.PkAnimator;
import com.iqiyi.paopao.middlecommon.listener.AnimationEndListener;
import com.iqiyi.paopao.middlecommon.listener.AnimatorEndListener;
import com.iqiyi.paopao.middlecommon.library.request.VoteSubmitTask;
import com.iqiyi.paopao.middlecommon.library.statistics.BaseLinePingBack;
import com.iqiyi.paopao.modulemanager.PPModuleManager;
import com.iqiyi.paopao.modulemanager.comment.CommentModuleBean;
import com.iqiyi.paopao.tool.javautils.PPImageLoader;
import com.iqiyi.x_imsdk.core.utils.NumberUtils;
import com.iqiyi.paopao.tool.uitls.PPImageUtils;
import com.iqiyi.paopao.tool.uitls.PPTextUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.paopao.user.sdk.CommonUserInfoUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.datareact.Data;
import org.teldetix.datareact.DataReact;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecore.widget.QiyiDraweeView;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 评论区话题PK view
 */

public class PPCommentTopicPkView extends RelativeLayout implements View.OnClickListener {

	private Context context;
	/**
	 * Width in px that the bar may use, set per mode in updateSizes; computeBarWidths derives
	 * barWidth from it.
	 */
	private int totalWidth;
	private int leftBarWidth;// 两侧bar的初始宽度
	private int barWidth;// 两侧bar打满的时候的总宽度
	/**
	 * Width both bars shrink to before they grow to their shares: 15% of barWidth plus 10dp, set
	 * in computeBarWidths.
	 */
	private int minBarWidth;
	private IPingbackPage pingbackPage;
	private View initRootView;
	private View resultRootView;

	private TextView leftPkText;
	private View leftPercentView;
	private TextView leftPercentText;
	private ImageView leftLikeIcon;
	private View leftCheckView;

	private TextView rightPkText;
	private View rightPercentView;
	private TextView rightPercentText;
	private ImageView rightLikeIcon;
	private View rightCheckView;

	private ImageView pkVIcon;
	private ImageView flowerIcon;
	private ImageView pkSIcon;

	private TextView leftSupportDesc;
	private TextView rightSupportDesc;

	private LinearLayout leftResultView;
	private TextView leftResultText;
	private LinearLayout rightResultView;
	private TextView rightResultText;

	private RelativeLayout rootView;
	private RelativeLayout quanPingResultRoot;
	private QiyiDraweeView pkVoteBgView;
	private QiyiDraweeView bgView;

	private int barHeight, horizontalPadding;
	/**
	 * Stays null until setVoteData(JSONObject, JSONObject) receives a non-null style object; the
	 * String overload never touches it, so any earlier style stays in force.
	 */
	public VoteStyle style;

	private String vcId;
	private String voteId;
	private String leftOptionText;
	private String rightOptionText;
	private String leftOid;
	private String rightOid;
	private long leftNum;
	private long rightNum;
	private long joinTimes;
	/**
	 * Holds the text of the chosen option, or an empty string when the user has not voted.
	 */
	private String standpointWord;//"": 0; left : 1; right : 2
	/**
	 * Oid of the option the user tapped; it stays empty until onClick picks a side, and the vote
	 * is submitted only when it is non-empty.
	 */
	private String selectedOid = "";
	private int standpoint;//未投票 ： 0， 左侧 ： 1 ； 右侧 ： 2
	/**
	 * Left side's share from 0 to 100, recomputed by calcPercent before each result layout or
	 * animation.
	 */
	private int percent = 50;
	// 数字滚动动画的起始百分比
	private int initialPercent = 24;

	private boolean quanPing = false;
	private boolean hotTopic = false;
	private String topicId = "";
	private String tvId = "";
	private String albumId = "";
	/**
	 * Read from the left option only: when joined, a non-zero value means the user chose left and
	 * zero means right; onClick sets it to match a new tap.
	 */
	private int userJoinTimes;
	private boolean joined;
	//pk流程状态相关
	private boolean submitted;
	/**
	 * Set by the first tap on either bar, so further taps cannot switch sides or raise a count
	 * again.
	 */
	private boolean clicked;

	public PPCommentTopicPkView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public PPCommentTopicPkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public PPCommentTopicPkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		this.context = context;
		// The flags must be read before inflating, because they decide which layout is used; with
		// null attrs, as from the one-argument constructor, both flags keep their false default.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PPCommentTopicPkView, defStyleAttr, 0);
		if (a != null) {
			quanPing = a.getBoolean(R.styleable.PPCommentTopicPkView_is_paopao_quan_ping, false);
			hotTopic = a.getBoolean(R.styleable.PPCommentTopicPkView_is_paopao_hot_topic, false);
			a.recycle();
		}
		View v;
		// Only the topic layouts have the extra result root, so the field is null otherwise and
		// every use checks for null.
		if (quanPing || hotTopic) {
			v = LayoutInflater.from(context).inflate(R.layout.wu, this);
			quanPingResultRoot = v.findViewById(R.id.quanping_result_root_view);
		} else {
			quanPingResultRoot = null;
			v = LayoutInflater.from(context).inflate(R.layout.wt, this);
		}
		rootView = v.findViewById(R.id.root);
		pkVoteBgView = v.findViewById(R.id.pk_vote_bg_iv);
		leftPkText = v.findViewById(R.id.pp_left_pk_text);
		rightPkText = v.findViewById(R.id.pp_right_pk_text);
		leftPercentView = v.findViewById(R.id.left_percent_img);
		leftPercentText = v.findViewById(R.id.left_percent_number);
		leftLikeIcon = v.findViewById(R.id.left_like);
		leftCheckView = v.findViewById(R.id.left_check_img);
		rightCheckView = v.findViewById(R.id.right_check_img);
		pkVIcon = v.findViewById(R.id.pp_pk_v);
		flowerIcon = v.findViewById(R.id.pp_pk_flower);
		pkSIcon = v.findViewById(R.id.pp_pk_s);
		rightPercentView = v.findViewById(R.id.right_percent_img);
		rightPercentText = v.findViewById(R.id.right_percent_number);
		rightLikeIcon = v.findViewById(R.id.right_like);
		leftSupportDesc = v.findViewById(R.id.left_support_desc);
		rightSupportDesc = v.findViewById(R.id.right_support_desc);
		initRootView = v.findViewById(R.id.pp_comment_pk_init_root_view);
		resultRootView = v.findViewById(R.id.pp_comment_pk_result_root_view);
		leftResultView = v.findViewById(R.id.pk_left_result_view);
		leftResultText = v.findViewById(R.id.pk_left_result_txt);
		rightResultView = v.findViewById(R.id.pk_right_result_view);
		rightResultText = v.findViewById(R.id.pk_right_result_txt);

		// The V and S icons get the listener too; onClick returns early for them once login and
		// network pass, but for a logged-out user they still lead to the login path.
		initRootView.setOnClickListener(PPCommentTopicPkView.this);
		leftPercentView.setOnClickListener(PPCommentTopicPkView.this);
		rightPercentView.setOnClickListener(PPCommentTopicPkView.this);
		pkVIcon.setOnClickListener(this);
		pkSIcon.setOnClickListener(this);

		// Must run after the views are found, since it writes their layout params.
		updateSizes();
	}

	/**
	 * Fixes the bar height and padding and the starting width of each bar per mode. Example:
	 * quanPing at density 3 gives totalWidth 870px and leftBarWidth round(870 × 0.41) = 357px, and
	 * both bars start at that width.
	 */
	private void updateSizes() {
		barHeight = ViewUtils.dp2px(context, 39);

		horizontalPadding = ViewUtils.dp2px(context, 8);

		if (quanPing) {
			// The root gets side padding, and the negative margins let the vote background still
			// reach both edges.
			rootView.setPadding(horizontalPadding, 0, horizontalPadding, 0);

			RelativeLayout.LayoutParams pkBgParams = (RelativeLayout.LayoutParams)pkVoteBgView.getLayoutParams();
			pkBgParams.leftMargin = -horizontalPadding;
			pkBgParams.rightMargin = -horizontalPadding;

			pkVoteBgView.setLayoutParams(pkBgParams);

			totalWidth = ViewUtils.dp2px(context, 290);
			leftBarWidth = Math.round(totalWidth * 4.1f / 10f);
		} else if (hotTopic) {
			totalWidth = ViewUtils.getScreenWidth(context) - ViewUtils.dp2px(context, 30);
			leftBarWidth = Math.round(totalWidth * 4.5f / 10f);
		} else {
			totalWidth = ViewUtils.getScreenWidth(context);
			leftBarWidth = Math.round(totalWidth * 4.2f / 10f);
		}

		leftPercentView.getLayoutParams().width = leftBarWidth;
		rightPercentView.getLayoutParams().width = leftBarWidth;

		leftPercentView.requestLayout();
		rightPercentView.requestLayout();
	}

	/**
	 * Sets only the topic id and leaves tvId and albumId as they were; the ids feed the pingbacks
	 * and the logged-out message in onClick.
	 */
	public void setTopicIdForQuanping(String topicId) {
		this.topicId = topicId;
	}

	public void setTopicIdForQuanping(String topicId, String tvId, String albumId) {
		this.topicId = topicId;
		this.tvId = tvId;
		this.albumId = albumId;
	}

	public void setPingbackPage(IPingbackPage page) {
		pingbackPage = page;
	}

	/**
	 * The options array needs at least two entries; otherwise a JSONException is caught, the
	 * fields read so far keep their new values, and the view is not refreshed.
	 */
	public void setVoteData(JSONObject voteJson, JSONObject voteStyleJson) {

		try {
			joined = voteJson.optBoolean("joined");
			joinTimes = voteJson.optLong("showJoinTimes");
			voteId = voteJson.optString("voteId");
			vcId = voteJson.optString("vcId");
			JSONArray array = voteJson.getJSONArray("options");
			JSONObject left = array.getJSONObject(0);
			JSONObject right = array.getJSONObject(1);
			leftOptionText = left.optString("text");
			rightOptionText = right.optString("text");
			userJoinTimes = left.optInt("userJoinTimes");
			leftNum = left.optLong("showNum");
			rightNum = right.optLong("showNum");
			leftOid = left.optString("oid");
			rightOid = right.optString("oid");

			// A joined user with zero userJoinTimes on the left option counts as having chosen the
			// right side.
			if (joined) {
				if (userJoinTimes == 0) {
					standpoint = 2;
					standpointWord = rightOptionText;
				} else {
					standpoint = 1;
					standpointWord = leftOptionText;
				}

			} else {
				standpoint = 0;
				standpointWord = "";
			}

			if (voteStyleJson != null) {
				// Each call builds a new VoteStyle, so colors that fail to parse fall back to the
				// VoteStyle defaults, not to the previous style.
				style = new VoteStyle();
				style.bgImg = voteStyleJson.optString("bg_img");
				style.positiveTitle = voteStyleJson.optString("positive_title");
				style.negativeTitle = voteStyleJson.optString("negative_title");

				// Color.parseColor throws on an empty or malformed string; each pair has its own
				// try, so a bad topic color does not block the text colors, but if the first color
				// of a pair fails the second one is not read either.
				try {
					style.positiveTopicColor = Color.parseColor(voteStyleJson.optString("positive_topic_color"));
					style.negativeTopicColor = Color.parseColor(voteStyleJson.optString("negative_topic_color"));
				} catch (Exception ex) {}

				try {
					style.positiveColor = Color.parseColor(voteStyleJson.optString("positive_color"));
					style.negativeColor = Color.parseColor(voteStyleJson.optString("negative_color"));
				} catch (Exception ex) {}

			}

			applyJoinState(joined);

		} catch (JSONException e) {
			// nothing to do
		}
	}

	public String getStandpointWord() {
		return standpointWord;
	}

	public int getStandPoint() {
		return standpoint;
	}

	/**
	 * Same parsing as the other overload but without style data; a malformed string makes the
	 * JSONObject constructor throw, which is caught and leaves the view unchanged.
	 */
	public void setVoteData(String voteJsonString, RowViewHolder holder) {
		try {
			JSONObject voteJson = new JSONObject(voteJsonString);
			joined = voteJson.optBoolean("joined");
			joinTimes = voteJson.optLong("showJoinTimes");
			voteId = voteJson.optString("voteId");
			vcId = voteJson.optString("vcId");
			JSONArray array = voteJson.getJSONArray("options");
			JSONObject left = array.getJSONObject(0);
			JSONObject right = array.getJSONObject(1);
			leftOptionText = left.optString("text");
			rightOptionText = right.optString("text");
			userJoinTimes = left.optInt("userJoinTimes");
			leftNum = left.optLong("showNum");
			rightNum = right.optLong("showNum");
			leftOid = left.optString("oid");
			rightOid = right.optString("oid");

			if (joined) {
				if (userJoinTimes == 0) {
					standpoint = 2;
					standpointWord = rightOptionText;
				} else {
					standpoint = 1;
					standpointWord = leftOptionText;
				}

				// When the user has already voted, the chosen side is also published through
				// DataReact, keyed by this view's context.toString().
				Bundle b = new Bundle();
				b.putString("standpointWord", standpointWord);
				b.putInt("standpoint", standpoint);
				DataReact.set(new Data("pp_feed_11", context.toString(), b));

			} else {
				standpoint = 0;
				standpointWord = "";
			}

			applyJoinState(joined);

		} catch (JSONException e) {
			// nothing to do
		}
	}

	/**
	 * Style is applied first so that either state shows tinted backgrounds and colors.
	 */
	private void applyJoinState(boolean joined) {
		applyStyle();
		if (joined) {
			showResultState();
		} else {
			showInitState();
		}
	}

	private void applyStyle() {

		// Backgrounds are reset on every call; they are tinted only when a style exists.
		leftResultView.setBackgroundDrawable(getLeftPkBg());
		rightResultView.setBackgroundDrawable(getRightPkBg());
		leftPercentView.setBackgroundDrawable(getLeftPkBg());
		rightPercentView.setBackgroundDrawable(getRightPkBg());

		if (style != null) {

			// Titles replace the layout's text only when non-empty, while the colors are applied
			// unconditionally, which means the VoteStyle defaults when parsing failed.
			if (!PPTextUtils.isEmpty(style.positiveTitle))
				leftSupportDesc.setText(style.positiveTitle);
			if (!PPTextUtils.isEmpty(style.negativeTitle))
				rightSupportDesc.setText(style.negativeTitle);
			leftSupportDesc.setTextColor(style.positiveColor);
			rightSupportDesc.setTextColor(style.negativeColor);
			leftPercentText.setTextColor(style.positiveColor);
			rightPercentText.setTextColor(style.negativeColor);
			leftResultText.setTextColor(style.positiveColor);
			rightResultText.setTextColor(style.negativeColor);
			leftLikeIcon.setImageDrawable(PPImageUtils.tintDrawable(
					context.getResources().getDrawable(R.drawable.pp_comment_pk_left_agree_2), style.positiveColor));
			rightLikeIcon.setImageDrawable(PPImageUtils.tintDrawable(
					context.getResources().getDrawable(R.drawable.pp_comment_pk_right_agree_2), style.negativeColor));

			int leftTopicColor = style.positiveTopicColor;
			int rightTopicColor = style.negativeTopicColor;
			leftPkText.setTextColor(leftTopicColor);
			rightPkText.setTextColor(rightTopicColor);
			leftCheckView.setBackgroundDrawable(PPImageUtils.tintDrawable(
					context.getResources().getDrawable(R.drawable.pp_comment_pk_fullscren_check_box),
					leftTopicColor));
			rightCheckView.setBackgroundDrawable(PPImageUtils.tintDrawable(
					context.getResources().getDrawable(R.drawable.pp_comment_pk_fullscren_check_box),
					rightTopicColor));

			if (quanPing || hotTopic) {
                pkVIcon.setImageDrawable(PPImageUtils.tintDrawable(context.getResources().getDrawable(R.drawable.pp_hot_topic_pk_v), leftTopicColor));
                pkSIcon.setImageDrawable(PPImageUtils.tintDrawable(context.getResources().getDrawable(R.drawable.pp_hot_topic_pk_s), rightTopicColor));
            } else {
                pkVIcon.setImageDrawable(PPImageUtils.tintDrawable(context.getResources().getDrawable(R.drawable.pp_half_comment_pk_v), leftTopicColor));
                pkSIcon.setImageDrawable(PPImageUtils.tintDrawable(context.getResources().getDrawable(R.drawable.pp_half_comment_pk_s), rightTopicColor));
            }

			// The background image loads only if setBgView was called before this point; otherwise
			// bgImg is ignored.
			if (PPTextUtils.isNotEmpty(style.bgImg)) {
				if (bgView != null) {
					bgView.setBackgroundDrawable(null);
					PPImageLoader.loadFrescoImg(bgView,style.bgImg);
				}
			}
		}
	}

	/**
	 * Topic modes use the topic drawable; when a style exists, it is tinted with the positive
	 * topic color.
	 */
	private Drawable getLeftPkBg(){
		if (style != null) {
			Drawable leftDrawable = context.getResources().getDrawable(quanPing || hotTopic ? R.drawable.pp_pk_left_topic : R.drawable.pp_comment_pk_left_icon_2);
			return PPImageUtils.tintDrawable(leftDrawable, style.positiveTopicColor);
		}
		return context.getResources().getDrawable(quanPing || hotTopic ? R.drawable.pp_pk_left_topic : R.drawable.pp_comment_pk_left_icon_2);
	}

    private Drawable getRightPkBg(){
        if (style != null) {
            Drawable rightDrawable = context.getResources().getDrawable(quanPing || hotTopic ? R.drawable.pp_pk_right_topic : R.drawable.pp_comment_pk_right_icon_2);
            return PPImageUtils.tintDrawable(rightDrawable, style.negativeTopicColor);
        }
        return context.getResources().getDrawable(quanPing || hotTopic ? R.drawable.pp_pk_right_topic : R.drawable.pp_comment_pk_right_icon_2);
    }

	/**
	 * Voting layout: the result views are hidden and the two option texts are shown.
	 */
	private void showInitState() {
		initRootView.setVisibility(VISIBLE);
		if (quanPingResultRoot != null)
			quanPingResultRoot.setVisibility(GONE);
		resultRootView.setVisibility(GONE);
		leftPkText.setText(leftOptionText);
		rightPkText.setText(rightOptionText);
	}

	@SuppressLint({"SetTextI18n", "NewApi"})
	private void showResultState() {
		leftPkText.setText(leftOptionText);
		rightPkText.setText(rightOptionText);
		initRootView.setVisibility(GONE);
		if (quanPingResultRoot != null)
			quanPingResultRoot.setVisibility(VISIBLE);
		resultRootView.setVisibility(VISIBLE);

		percent = calcPercent(leftNum, joinTimes);

		if (quanPing || hotTopic) {
			leftResultText.setText(leftNum + "");
			rightResultText.setText(rightNum + "");
		} else {
			leftResultText.setText(percent + "%");
			rightResultText.setText((100 - percent) + "%");
		}
		float sizeRatio = 0;
		// The share is clamped to between 0.15 and 0.85 so a small minority still gets a visible
		// bar; a percent of 0 leaves the ratio at 0 and 100 gives 1.
		if (percent > 0 && percent <= 15) {
			sizeRatio = .15f;
		} else if (percent > 15 && percent < 85) {
			sizeRatio = percent * 1.0f / 100;
		} else if (percent >= 85 && percent < 100) {
			sizeRatio = .85f;
		} else if (percent >= 100) {
			sizeRatio = 1.0f;
		}

		// One side holds the whole vote: a ratio of 1 means all left, and the second test (1 -
		// ratio == 1) means a ratio of 0, all right. That side gets the full-width background.
		if (sizeRatio == 1.0f) {
			leftResultView.setBackground(getLeftBg());
		} else if ((1.0f - sizeRatio) == 1.0f) {
			rightResultView.setBackground(getRightBg());
		} else if (quanPing) {
			leftResultView.setBackgroundDrawable(getLeftPkBg());
			rightResultView.setBackgroundDrawable(getRightPkBg());
		} else {
			leftResultView.setBackgroundResource(isTopicMode() ? R.drawable.pp_pk_left_topic : R.drawable.pp_comment_pk_left_icon);
            rightResultView.setBackgroundResource(isTopicMode() ? R.drawable.pp_pk_right_topic : R.drawable.pp_comment_pk_right_icon);
		}

		LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(0, barHeight, sizeRatio);
		leftResultView.setLayoutParams(leftLP);
		LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(0, barHeight, 1 - sizeRatio);

		if (sizeRatio > 0 && sizeRatio < 1) {
			rightLP.leftMargin = ViewUtils.dp2px(context, -7);
		}
		rightResultView.setLayoutParams(rightLP);

		// The side with no votes is hidden, leaving the other bar alone at full weight.
		if (percent == 0) {
			leftResultView.setVisibility(GONE);
			rightResultView.setVisibility(VISIBLE);
		} else if ((100 - percent) == 0) {
			leftResultView.setVisibility(VISIBLE);
			rightResultView.setVisibility(GONE);
		} else {
			leftResultView.setVisibility(VISIBLE);
			rightResultView.setVisibility(VISIBLE);
		}

		// The 20dp text margin matches the end value of animateCheckMark, so a restored result
		// looks like a finished animation; a standpoint of 0 leaves the check views and margins as
		// the layout has them.
		if (standpoint == 1) {
			leftCheckView.setAlpha(1);
			rightCheckView.setAlpha(0);
			((RelativeLayout.LayoutParams)leftPkText.getLayoutParams()).leftMargin = ViewUtils.dp2px(context, 20);
			((RelativeLayout.LayoutParams)rightPkText.getLayoutParams()).rightMargin = 0;
			leftPkText.requestLayout();
			rightPkText.requestLayout();
		} else if (standpoint == 2) {
			leftCheckView.setAlpha(0);
			rightCheckView.setAlpha(1);
			((RelativeLayout.LayoutParams)leftPkText.getLayoutParams()).leftMargin = 0;
			((RelativeLayout.LayoutParams)rightPkText.getLayoutParams()).rightMargin = ViewUtils.dp2px(context, 20);
			leftPkText.requestLayout();
			rightPkText.requestLayout();
		}
	}

	@Override
	public void onClick(View v) {
		ViewPingbackMonitor.onViewClick(v);
		if (CommonUserInfoUtils.hasUserLogin()) {
			if (!NetworkStatus.isAvailable(context)) {
				ToastUtils.defaultToast(context, "\u554a\u5594\uff0c\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a");
				return;
			}

			if (v.getId() == R.id.pp_pk_v || v.getId() == R.id.pp_pk_s) {
                return;
            }

			// Only the first bar tap counts; later taps still reach the submission check below,
			// which submitted then blocks.
			if (!clicked && v.getId() == R.id.left_percent_img) {
				clicked = true;
				standpointWord = leftOptionText;
				standpoint = 1;
				selectedOid = leftOid;
				leftNum += 1;
				userJoinTimes = 1;

				sendVotePingback();
			}

			if (!clicked && v.getId() == R.id.right_percent_img) {
				clicked = true;
				standpointWord = rightOptionText;
				standpoint = 2;
				selectedOid = rightOid;
				rightNum += 1;
				userJoinTimes = 0;

				sendVotePingback();
			}

			// The total is rebuilt from the two counts and replaces the server's showJoinTimes.
			// Example: left 3, right 7 and a tap on left give leftNum 4 and joinTimes 11, so
			// calcPercent returns round(36.36) = 36.
			joinTimes = leftNum + rightNum;

			VoteSubmitTask task = null;
			// The task is built only for the first submission with a chosen oid; the animation
			// below starts right away, without waiting for the request's callback.
			if (!TextUtils.isEmpty(selectedOid) && !submitted) {
				task = new VoteSubmitTask(context, voteId, vcId, selectedOid, new VoteSubmitTask.VoteSubmitCallback() {
				}, pingbackPage);
			}
			if(task != null){
				task.submit();
			}

			if (!submitted && !TextUtils.isEmpty(selectedOid)) {
				submitted = true;
				playVoteAnimation();
			}
		} else {
			// A logged-out user in quanPing mode is reported to the comment module as a JSON
			// object with resCode 4 and the topic id, sent in a bean obtained with 10002; other
			// modes open the login guide.
			if (quanPing) {
				//未登录时通知评论模块，resCode = 4
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("resCode", 4);
					jsonObject.put("topicId", topicId);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}

				CommentModuleBean moduleBean = CommentModuleBean.obtain(10002);
				moduleBean.object = jsonObject;
				PPModuleManager.getInstance().getCommentModule().sendDataToModule(moduleBean);
			} else {
				LoginGuide.toLogin(context, 0);
			}
		}
	}

	/**
	 * Sends one click pingback whose page, block and seat depend on the mode; only quanPing adds
	 * the tv and album ids.
	 */
	private void sendVotePingback() {
		if (quanPing) {
			new BaseLinePingBack()
					.setT("20")
					.setRpage("ht_panel")
					.setBlock("vote")
					.setRseat("click_vote")
					.setTopicId(NumberUtils.parseLong(topicId))
					.setTvId(tvId)
					.setAlbumId(albumId)
					.send();

		} else if (hotTopic) {
			new BaseLinePingBack()
					.setRpage("ht_detail")
					.setT("20")
					.setBlock("vote")
					.setRseat("click_vote")
					.setTopicId(NumberUtils.parseLong(topicId))
					.send();

		} else {
			new BaseLinePingBack()
					.setT("20")
					.setRpage("topicxqy")
					.setRseat("pk_click")
					.setBlock("pkmk")
					.send();
		}
	}

	/**
	 * Widths must be computed first, because animateOutIcons shrinks to minBarWidth and the later
	 * steps read barWidth and percent.
	 */
	private void playVoteAnimation() {
		computeBarWidths();
		animateOutIcons();
	}

	private void computeBarWidths() {
		// Plain mode subtracts 24dp and quanPing subtracts its two side paddings. Example: a plain
		// 1080px screen at density 3 gives barWidth 1008 and minBarWidth round(151.2 + 30) = 181.
		barWidth = totalWidth - ViewUtils.dp2px(context, !hotTopic && !quanPing ? 24 : 0);

		// bar参数计算
		if (quanPing)
			barWidth -= horizontalPadding * 2;

		minBarWidth = Math.round(barWidth * 15 * 1.0f / 100 + ViewUtils.dp2px(context, 10));
		percent = calcPercent(leftNum, joinTimes);
	}

	// 图标移出、文字渐隐，两侧bar收缩到最小宽度
	private void animateOutIcons() {
		// Timeline: the icons and texts fade for 300ms while the bars shrink for 400ms; the
		// count-up starts at 380ms, and animateBarsIn starts 80ms after the shrink ends.
		pkVIcon.animate()
				.setDuration(300)
				.translationYBy(-ViewUtils.dp2px(context, 42))
				.alpha(0)
				.start();

		pkSIcon.animate()
				.setDuration(300)
				.translationYBy(ViewUtils.dp2px(context, 27))
				.alpha(0)
				.start();

		leftSupportDesc.animate().setDuration(300).alpha(0).start();
		rightSupportDesc.animate().setDuration(300).alpha(0).start();
		leftLikeIcon.animate().setDuration(300).alpha(0).start();
		rightLikeIcon.animate().setDuration(300).alpha(0).start();

		// One animated value drives both bars, so they shrink together from leftBarWidth to
		// minBarWidth.
		PkAnimator.animateInt(leftBarWidth, minBarWidth, 400, new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int val = (Integer)animation.getAnimatedValue();

				if (leftPercentView != null) {
					leftPercentView.getLayoutParams().width = val;
					leftPercentView.requestLayout();
				}

				if (rightPercentView != null) {
					rightPercentView.getLayoutParams().width = val;
					rightPercentView.requestLayout();
				}
			}
		}, new AnimatorEndListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				ViewUtils.getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						animateBarsIn();
					}
				}, 80);
			}
		}, new AccelerateInterpolator());

		// 数字滚动在bar动画结束前开始
		postDelayed(new Runnable() {
			@Override
			public void run() {
				animateCountUp();
			}
		}, 380);
	}

	/**
	 * Fades in the chosen side's check mark and pushes that side's text out by 0 to 20dp to make
	 * room for it; any standpoint other than 1 is treated as the right side.
	 */
	private void animateCheckMark() {
		if (standpoint == 1) {
			if (leftCheckView != null)
				leftCheckView.animate().alpha(1).setDuration(120).start();
			PkAnimator.animateInt(0, ViewUtils.dp2px(context, 20), 120, new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					Integer val = (Integer)valueAnimator.getAnimatedValue();
					if (leftPkText != null) {
						((RelativeLayout.LayoutParams)leftPkText.getLayoutParams()).leftMargin = val;
						leftPkText.requestLayout();
					}
				}
			},
					null, new LinearInterpolator());
		} else {
			if (rightCheckView != null)
				rightCheckView.animate().alpha(1).setDuration(120).start();
			PkAnimator.animateInt(0, ViewUtils.dp2px(context, 20), 120, new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					Integer val = (Integer)valueAnimator.getAnimatedValue();
					if (rightPkText != null) {
						((RelativeLayout.LayoutParams)rightPkText.getLayoutParams()).rightMargin = val;
						rightPkText.requestLayout();
					}
				}
			}, null, new LinearInterpolator());
		}
	}

	/**
	 * A bounce on both bars; fillAfter keeps the final transform. Only the right animation's end
	 * starts animateBarFill, so if rightPercentView is null the fill never runs.
	 */
	private void animateBarsIn() {
		BounceInterpolator bounceInterpolator = new BounceInterpolator(0.5, 20.0);
		Animation leftAnim = AnimationUtils.loadAnimation(context, R.anim.d5);
		leftAnim.setFillAfter(true);
		leftAnim.setInterpolator(bounceInterpolator);
		leftAnim.setDuration(840);
		Animation rightAnim = AnimationUtils.loadAnimation(context, R.anim.d6);
		rightAnim.setFillAfter(true);
		rightAnim.setInterpolator(bounceInterpolator);
		rightAnim.setDuration(840);
		rightAnim.setAnimationListener(new AnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				animateBarFill();
			}
		});
		if (leftPercentView != null)
			leftPercentView.startAnimation(leftAnim);
		if (rightPercentView != null)
			rightPercentView.startAnimation(rightAnim);
	}

	/**
	 * A second, shorter bounce after the fill; bars hidden at the end of the fill, because their
	 * side got 0 votes, are skipped.
	 */
	private void animateBarsSettle() {
		BounceInterpolator bI1 = new BounceInterpolator(0.2, 20.0);
		Animation leftAnim = AnimationUtils.loadAnimation(context, R.anim.d5);
		leftAnim.setFillAfter(true);
		leftAnim.setInterpolator(bI1);
		leftAnim.setDuration(520);
		BounceInterpolator bI2 = new BounceInterpolator(0.2, 20.0);
		Animation rightAnim = AnimationUtils.loadAnimation(context, R.anim.d6);
		rightAnim.setFillAfter(true);
		rightAnim.setInterpolator(bI2);
		rightAnim.setDuration(520);

		if (leftPercentView != null && leftPercentView.getVisibility() == View.VISIBLE)
			leftPercentView.startAnimation(leftAnim);
		if (rightPercentView != null && rightPercentView.getVisibility() == View.VISIBLE)
			rightPercentView.startAnimation(rightAnim);
	}

	// 两侧bar从最小宽度展开到投票比例对应的宽度
	private void animateBarFill() {
		// Uses the same 15/85 clamp as showResultState. Example: barWidth 1008 and percent 36 give
		// leftTarget 362 and a right width of 646.
		Integer leftTarget = 0;

		if (percent > 0 && percent <= 15) {
			leftTarget = (int)(barWidth * 15 / 100f);
		} else if (percent > 15 && percent < 85) {
			leftTarget = (int)(barWidth * percent / 100f);
		} else if (percent >= 85 && percent < 100) {
			leftTarget = (int)(barWidth * 85 / 100f);
		} else if (percent >= 100) {
			leftTarget = barWidth;
		}

		final Integer leftTargetFinal = leftTarget;

		// 左侧的bar，执行动画
		PkAnimator.animateInt(minBarWidth, leftTarget, 100, new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final Integer val = (Integer)animation.getAnimatedValue();
				if (leftPercentView != null) {
					leftPercentView.getLayoutParams().width = val;
					leftPercentView.requestLayout();
				}

				// At percent 100, once the left bar is within 10px of its target it takes the
				// full-width background and the flower moves to the parent's right edge.
				if (leftPercentView != null && percent == 100 && val > leftTargetFinal - 10) {

					leftPercentView.setBackground(getLeftBg());
					RelativeLayout.LayoutParams flowlp = (RelativeLayout.LayoutParams)flowerIcon.getLayoutParams();
					flowlp.addRule(RelativeLayout.RIGHT_OF, 0);
					flowlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					if (flowerIcon != null) {
						flowerIcon.requestLayout();
					}
				}
			}
		}, null, new AccelerateInterpolator());

		// The right bar fills what the left leaves, so both targets add up to barWidth.
		int rightWidth = barWidth - leftTarget;
		// 右侧的bar，执行动画
		PkAnimator.animateInt(minBarWidth, rightWidth, 100, new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final Integer val = (Integer)animation.getAnimatedValue();
				if (rightPercentView != null) {
					// On the last frame of a split vote the right bar gets 6dp extra so it
					// overlaps the left bar, as the negative margin does in showResultState.
					if (val == rightWidth && percent > 0 && percent < 100) {
						rightPercentView.getLayoutParams().width = val + ViewUtils.dp2px(context, 6);
					} else
						rightPercentView.getLayoutParams().width = val;

					rightPercentView.requestLayout();
					// Mirror of the left case for percent 0: the right bar takes the full
					// background and the flower shifts 7dp from the left.
					if ((100 - percent) == 100 && val > rightWidth - 10) {

						rightPercentView.setBackground(getRightBg());
						RelativeLayout.LayoutParams flowlp = (RelativeLayout.LayoutParams)flowerIcon.getLayoutParams();
						flowlp.addRule(RelativeLayout.RIGHT_OF, 0);
						flowlp.leftMargin = ViewUtils.dp2px(context, 7);
						if (flowerIcon != null) {
							flowerIcon.requestLayout();
						}
					}
				}
			}
		}, new AnimatorEndListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				ViewUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// The empty side is hidden only after the fill ends, then the check mark,
						// the settle bounce and the flower pop start together.
						if (percent == 100) {
							if (rightPercentView != null)
								rightPercentView.setVisibility(View.GONE);
						} else if (percent == 0) {
							if (leftPercentView != null)
								leftPercentView.setVisibility(View.GONE);
						}

						animateCheckMark();
						animateBarsSettle();
						animateHeartPop();
					}
				});
			}
		}, new AccelerateInterpolator());
		// Starts at the same moment as the fills, so the numbers roll while the bars grow.
		animateResultText();
	}

	/**
	 * Full-width backgrounds used when one side holds the whole vote, tinted with the negative or
	 * positive topic color when a style exists.
	 */
	private Drawable getRightBg() {
		if (style != null) {
			Drawable rightDrawable = context.getResources().getDrawable(R.drawable.pp_half_comment_pk_right_bg);
			return PPImageUtils.tintDrawable(rightDrawable,style.negativeTopicColor);
		}
		return context.getResources().getDrawable(R.drawable.pp_half_comment_pk_right_bg);
	}

	private Drawable getLeftBg() {
		if (style != null) {
			Drawable leftDrawable = context.getResources().getDrawable(R.drawable.pp_half_comment_pk_left_bg);
			return PPImageUtils.tintDrawable(leftDrawable,style.positiveTopicColor);
		}
		return context.getResources().getDrawable(R.drawable.pp_half_comment_pk_left_bg);
	}

	/**
	 * The flower scales to 1.2 in quanPing and to 1 otherwise while fading in over 300ms, then
	 * fades out in 20ms, 100ms after that.
	 */
	private void animateHeartPop() {

		float finalScaleX = quanPing ? 1.2f : 1f;
		float finalScaleY = quanPing ? 1.2f : 1f;

		flowerIcon.animate().scaleX(finalScaleX).scaleY(finalScaleY).alpha(1).setDuration(300)
				.setListener(new AnimatorEndListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						ViewUtils.getMainHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (flowerIcon != null && flowerIcon.getAlpha() != 0)
									flowerIcon.animate().alpha(0).setDuration(20).start();
							}
						}, 100);
					}
				}).start();
	}

	/**
	 * Ticks a counter every 10ms from 1 up to initialPercent. Topic modes show that many percent
	 * of the count: leftNum 50 at tick 24 shows round(12.0) = 12. Plain mode shows "24%", which
	 * animateResultText then continues from.
	 */
	private void animateCountUp() {
		leftPercentText.animate().setDuration(420).alpha(1).start();
		rightPercentText.animate().setDuration(420).alpha(1).start();

		final int[] counter = { 0 };
		Runnable countAnim = new Runnable() {
			@Override
			public void run() {
				counter[0]++;
				if (leftPercentText != null)
					leftPercentText.setText(isTopicMode() ? Math.round(counter[0] * leftNum * 1.0 / 100) + "" : counter[0] + "%");

				if (rightPercentText != null)
					rightPercentText.setText(isTopicMode() ? Math.round(counter[0] * rightNum * 1.0 / 100) + "" : counter[0] + "%");

				if (counter[0] < initialPercent)
					ViewUtils.getMainHandler().postDelayed(this, 10);
			}
		};
		ViewUtils.getMainHandler().post(countAnim);
	}

	/**
	 * Rolls each side from initialPercent to its share over 600ms; topic modes roll to 100% of the
	 * count and set the exact count at the end.
	 */
	private void animateResultText() {
		PkAnimator.animateInt(initialPercent, isTopicMode() ? 100 : percent, 600, new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final int currentVal = (Integer)animation.getAnimatedValue();
				if (leftPercentText != null) {
					String show = currentVal + "%";
					if(isTopicMode()){
						show = Math.round(currentVal * 1.0 * leftNum  / 100) + "";
					}
					leftPercentText.setText(show);
				}
			}
		}, new AnimatorEndListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				if (isTopicMode()) {
					leftPercentText.setText(leftNum + "");
				}
			}
		}, new DecelerateInterpolator());

		PkAnimator.animateInt(initialPercent, isTopicMode() ? 100 : 100 - percent, 600, new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				final int currentVal = (Integer)animation.getAnimatedValue();
				if (rightPercentText != null) {
					String show = currentVal + "%";
					if(isTopicMode()){
						show = Math.round(currentVal * 1.0 * rightNum  / 100) + "";
					}
					rightPercentText.setText(show);
				}
			}
		}, new AnimatorEndListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				if (isTopicMode()) {
					rightPercentText.setText(rightNum + "");
				}

				// The number of the side with no votes is hidden once the roll ends, matching the
				// hidden bar.
				if (percent == 0) {
					if (leftPercentText != null)
						leftPercentText.setVisibility(View.GONE);
				} else if ((100 - percent) == 0) {
					if (rightPercentText != null)
						rightPercentText.setVisibility(View.GONE);
				}
			}
		}, new DecelerateInterpolator());
	}

	private boolean isTopicMode(){
		return quanPing || hotTopic;
	}

	/**
	 * Zero or negative values give 0 and a value equal to the total gives 100; any other share is
	 * rounded and clamped to 1..99, so 1 of 300 shows 1 and 299 of 300 shows 99, never 0 or 100.
	 */
	public int calcPercent(long val, long totalVal) {
		float rstf = 100L * val * 1.0f / totalVal;
		int rst = val <= 0 ? 0 : val == totalVal ? 100 : rstf < 1 ? 1 : rstf > 99 ? 99 : Math.round(rstf);
		return rst;
	}

	/**
	 * Colors start at these defaults and keep them when the style JSON has no parsable color.
	 */
	public class VoteStyle {
		public String bgImg;
		public String positiveTitle;
		public String negativeTitle;
		public int positiveColor = 0xffffffff;
		public int negativeColor = 0xffffffff;
		public int positiveTopicColor = 0xfff42543;
		public int negativeTopicColor = 0xff1286fe;
	}

	/**
	 * Must be called before setVoteData for the style's background image to load, since applyStyle
	 * reads this field only then.
	 */
	public void setBgView(QiyiDraweeView bgView) {
		this.bgView = bgView;
	}


}
