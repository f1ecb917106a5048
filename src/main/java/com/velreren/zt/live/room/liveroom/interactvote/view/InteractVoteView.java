/*
 * Renders an interactive live-room vote panel and submits the viewer's vote. showVote plays a
 * Lottie mask animation, and when it ends updateUI lays out the title, option grid, countdown,
 * submit button and membership prompt for the current vote state. Later server data arrives
 * through updateVoteInfo, and extra options through appendOptions; both feed the options list that
 * the InteractVoteAdapter shares with this view. The adapter reports selections back through
 * onSelectionChanged, which drives the hint text and button image. Tapping the button validates
 * the selection, posts it with VoteApi, records the chosen ids in VoteCache, raises local counts
 * by the viewer's VIP weight and asks InteractVoteProcessor to restart the vote.
 */
package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteListener;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteProcessor;
import com.velreren.zt.live.room.liveroom.interactvote.SelectedOption;
import com.velreren.zt.live.room.liveroom.interactvote.VoteCache;
import com.velreren.zt.live.room.liveroom.interactvote.adapter.InteractVoteAdapter;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;
import com.velreren.zt.live.room.api.VoteApi;
import com.velreren.zt.live.room.api.response.ResponseBodyParser;
import com.velreren.zt.live.room.utils.Analytics;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.zt.live.room.utils.FilterUtils;
import com.velreren.zt.live.room.utils.PayUtils;
import com.velreren.zt.live.room.utils.ViewUtils;
import com.velreren.zt.live.room.chat.ui.chatlist.FadingRecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.ResponseBody;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

/**
 * Handles clicks for the close button, the submit button and markView. markView is registered too,
 * but onClick has no branch for its id, so its clicks are consumed with no action.
 */
public class InteractVoteView extends FrameLayout implements View.OnClickListener, InteractVoteListener {

	private static final String TAG = "live_interact_vote";

	/**
	 * Set by the first updateUI, so loadFilterWords runs only for the first vote this view
	 * instance shows.
	 */
	private boolean initialized;
	private ImageView closeButton;
	private VoteCountDownTimerView countDownTimerView;
	private View dividerView;
	private SimpleDraweeView adView;
	private TextView titleView;
	private TextView chooseNumView;
	private FadingRecyclerView optionsView;
	private TextView noOneHintView;
	private QiyiDraweeView clickView;
	private TextView introduceView;
	private TextView openVipView;
	private TextView introOpenView;
	private ConstraintLayout contentLayout;
	private LottieAnimationView maskAnimView;
	private View markView;

	/**
	 * Current vote, replaced by showVote and updateVoteInfo. onClick, startCountDownTimer,
	 * updateSelectionTips and reportShowEvent read it directly, so it must be set before they run.
	 */
	private VoteInfo voteInfo;
	/**
	 * Latest selection reported by the adapter. It is null while nothing is chosen, and both
	 * clearSelection and updateUI in state 0 reset it.
	 */
	private SelectedOption selectedOption;
	/**
	 * Display order of the options. The same list object is handed to the adapter, so the edits
	 * made by refreshOptions and appendOptions are what the adapter shows.
	 */
	private List<VoteInfo.VoteOption> options = new ArrayList<>();
	private InteractVoteAdapter adapter;
	private HeaderAndFooterWrapper wrapper;
	/**
	 * Starts at -1 so the first refreshOptions always sees a state change and builds the layout
	 * manager and item decoration.
	 */
	private int lastVoteState = -1;
	/**
	 * Grid geometry last applied. New values are compared against these to decide on a rebuild,
	 * and the item decoration reads these fields each time it computes offsets.
	 */
	private int spanCount, itemSpacing, bottomSpacing;
	/**
	 * Maps VIP level to vote weight, ordered from the highest level to the lowest. updateUI
	 * rebuilds it on every call.
	 */
	private TreeMap<String, Integer> vipWeightMap;
	private LayoutAnimationController layoutAnimController;


	public InteractVoteView(Context context) {
		super(context);
		initViews(context);
	}

	public InteractVoteView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public InteractVoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * Every constructor calls this. Afterwards every view field is set except maskAnimView, which
	 * showMaskAnimation looks up on first use.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.zt_layout_interact_vote_view, this, true);
		closeButton = findViewById(R.id.interact_vote_close_iv);
		countDownTimerView = findViewById(R.id.interact_vote_timer_view);
		dividerView = findViewById(R.id.interact_vote_diver_view);
		ViewUtils.applyNumberStyle(context, countDownTimerView);
		adView = findViewById(R.id.interact_vote_ad_sv);
		titleView = findViewById(R.id.interact_vote_view_title);
		chooseNumView = findViewById(R.id.interact_vote_choose_num_tv);
		introduceView = findViewById(R.id.interact_vote_introduce_tv);
		optionsView = findViewById(R.id.interact_vote_options_view);
		noOneHintView = findViewById(R.id.interact_vote_no_one_hint);
		clickView = findViewById(R.id.interact_vote_click_iv);
		GenericDraweeHierarchy hierarchy = clickView.getHierarchy();
		// The pressed-state overlay sits on the drawee hierarchy, so the submit button shows the
		// press colour whichever image is loaded into it.
		android.graphics.drawable.StateListDrawable pressedOverlay = new android.graphics.drawable.StateListDrawable();
		pressedOverlay.addState(new int[]{android.R.attr.state_pressed},
				context.getResources().getDrawable(R.color.color_vote_action_press));
		hierarchy.setOverlayImage(pressedOverlay);
		openVipView = findViewById(R.id.interact_vote_open_vip_tv);
		introOpenView = findViewById(R.id.interact_vote_intro_open_tv);
		contentLayout = findViewById(R.id.interact_vote_content_ll);
		markView = findViewById(R.id.interact_vote_mark_view);
		adjustLayout();
		closeButton.setOnClickListener(this);
		clickView.setOnClickListener(this);
		markView.setOnClickListener(this);
		// When scrolling settles with the list unable to move further down, more options are
		// requested for the current vote id. Nothing is requested before a vote is set.
		optionsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (voteInfo != null && !recyclerView.canScrollVertically(1)
						&& newState == RecyclerView.SCROLL_STATE_IDLE) {
					InteractVoteProcessor.getInstance().loadVoteOptions(voteInfo.getVoteId());
				}
			}
		});
		optionsView.setSpanPixel((int) DensityUtils.dpToPxFloat(16f));
		((SimpleItemAnimator) optionsView.getItemAnimator()).setSupportsChangeAnimations(false);
		// Runs after optionsView is found, so the controller can be attached to it immediately.
		setupLayoutAnimation();
	}

	/**
	 * Runs only from initViews, so the margins, sizes and constraints follow the orientation at
	 * construction time. isFullScreen means landscape.
	 */
	private void adjustLayout() {
		if (isFullScreen()) {
			// Landscape keeps the XML constraints and only adjusts paddings: the list gets 92dp of
			// bottom room.
			optionsView.setPadding(0, DensityUtils.dip2px(getContext(), 16f), 0, DensityUtils.dip2px(getContext(), 92f));
			openVipView.setPadding(DensityUtils.dip2px(getContext(), 4f), 0, 0, 0);
			noOneHintView.setPadding(0, DensityUtils.dip2px(getContext(), 88f), 0, 0);
		} else {
			// The 84dp bottom padding in portrait matches the 84dp height given to markView
			// further down.
			optionsView.setPadding(0, DensityUtils.dip2px(getContext(), 16f), 0, DensityUtils.dip2px(getContext(), 84f));
			openVipView.setPadding(0, 0, 0, 0);
			noOneHintView.setPadding(0, DensityUtils.dip2px(getContext(), 101.5f), 0, 0);
			ConstraintLayout.LayoutParams lp =
					(ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
			lp.topMargin = DensityUtils.dip2px(getContext(), 12);
			lp.rightMargin = DensityUtils.dip2px(getContext(), 12);
			closeButton.setLayoutParams(lp);
			lp = (ConstraintLayout.LayoutParams) countDownTimerView.getLayoutParams();
			lp.rightMargin = DensityUtils.dip2px(getContext(), 10);
			countDownTimerView.setLayoutParams(lp);
			lp = (ConstraintLayout.LayoutParams) adView.getLayoutParams();
			lp.topMargin = DensityUtils.dip2px(getContext(), 52);
			adView.setLayoutParams(lp);
			lp = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
			lp.topMargin = DensityUtils.dip2px(getContext(), 8);
			titleView.setLayoutParams(lp);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			lp = (ConstraintLayout.LayoutParams) chooseNumView.getLayoutParams();
			lp.topMargin = DensityUtils.dip2px(getContext(), 3);
			chooseNumView.setLayoutParams(lp);
			chooseNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// In portrait the membership text is pinned to the bottom centre of the parent, 12dp
			// above its edge.
			lp = (ConstraintLayout.LayoutParams) openVipView.getLayoutParams();
			lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
			lp.bottomMargin = DensityUtils.dip2px(getContext(), 12);
			lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
			lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
			openVipView.setLayoutParams(lp);
			openVipView.setGravity(Gravity.CENTER);
			openVipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			// Width 0 with start and end tied to the parent stretches the introduction across the
			// panel above the membership text. The endToStart and bottomToBottom constraints are
			// unset so they cannot compete with the new ones.
			lp = (ConstraintLayout.LayoutParams) introduceView.getLayoutParams();
			lp.width = 0;
			lp.bottomMargin = DensityUtils.dip2px(getContext(), 3);
			lp.bottomToTop = R.id.interact_vote_open_vip_tv;
			lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
			lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
			lp.endToStart = ConstraintLayout.LayoutParams.UNSET;
			lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
			introduceView.setLayoutParams(lp);
			introduceView.setGravity(Gravity.CENTER);
			introduceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			lp = (ConstraintLayout.LayoutParams) markView.getLayoutParams();
			lp.height = DensityUtils.dip2px(getContext(), 84);
			markView.setLayoutParams(lp);
			lp = (ConstraintLayout.LayoutParams) clickView.getLayoutParams();
			lp.bottomMargin = DensityUtils.dip2px(getContext(), 15);
			clickView.setLayoutParams(lp);
		}
	}

	/**
	 * Requires voteInfo to be set. It is called from updateUI for states 0 and 1 and again from
	 * onAttachedToWindow after a reattach.
	 */
	public void startCountDownTimer() {
		// After releaseCountDownTimer has run on detach the field is null, and nothing is started
		// until onAttachedToWindow finds the view again.
		if (countDownTimerView == null) return;
		LiveLogger.debug(TAG, "倒计时 startTime");
		// No time left: the timer and its divider are hidden instead of showing a zero countdown.
		if (voteInfo.getRemainingTime() <= 0) {
			countDownTimerView.cancelTimer();
			countDownTimerView.setVisibility(INVISIBLE);
			dividerView.setVisibility(INVISIBLE);
			return;
		}
		countDownTimerView.setVisibility(VISIBLE);
		dividerView.setVisibility(VISIBLE);
		// The finish callback checks voteInfo again, because the timer can outlive the vote that
		// started it.
		countDownTimerView.bindVoteInfo(voteInfo, new VoteCountDownTimerView.OnFinishListener() {
			@Override
			public void onFinish() {
				if (voteInfo == null) return;
				countDownTimerView.setVisibility(INVISIBLE);
				dividerView.setVisibility(INVISIBLE);
				// 1: voting
				if (voteInfo.getStatus() == 1) {
					// This is the same title updateUI shows for state 1 once no time remains, so
					// an expiring countdown and a later refresh agree.
					titleView.setText(
							getContext().getResources().getString(R.string.zt_interact_vote_title6));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.interact_vote_close_iv) {
			// In landscape the panel fades out over 300 ms before it is dismissed. showVote sets
			// the alpha back to 1 the next time the panel is shown.
			if (isFullScreen()) {
				animate().alpha(0).setDuration(300)
						.withEndAction(new Runnable() {
							@Override
							public void run() {
								InteractVoteProcessor.getInstance().dismissVoteDialog();
								// A closed, finished vote (status 3) also asks the processor to
								// refresh the vote state.
								if (voteInfo.getStatus() == 3) {
									InteractVoteProcessor.getInstance().refreshVoteState();
								}
							}
						})
						.start();
			} else {
				InteractVoteProcessor.getInstance().dismissVoteDialog();
				if (voteInfo.getStatus() == 3) {
					InteractVoteProcessor.getInstance().refreshVoteState();
				}
			}
		} else if (v.getId() == R.id.interact_vote_click_iv) {
			//首先检查选择项是否合理
			int selectType = voteInfo.getSelectType();
			// Single choice needs a selection flagged valid. Select types other than 1 and 2 skip
			// validation entirely.
			if (selectType == 1) {
				if (selectedOption == null || !selectedOption.valid) {
					ToastUtils2.show(getContext(), getContext().getString(R.string.zt_interact_vote_click_tips));
					return;
				}
			} else if (selectType == 2) {
				// Multiple choice: a missing selection gets the generic tip. An invalid one in
				// selectMode 1 gets a tip that depends on remainCount.
				int selectMode = voteInfo.getSelectMode();
				if (selectedOption == null) {
					ToastUtils2.show(getContext(), getContext().getString(R.string.zt_interact_vote_click_tips));
					return;
				}
				if (!selectedOption.valid) {
					if (selectMode == 1) {
						// remainCount equal to selectNum gives the generic tip. Any other value
						// formats the tip with remainCount, for example 2 for a four-pick vote
						// with two chosen.
						if (selectedOption.remainCount == voteInfo.getSelectNum()) {
							ToastUtils2.show(getContext(), getContext().getString(R.string.zt_interact_vote_click_tips));
						} else {
							ToastUtils2.show(getContext(), String.format(getContext().getResources().getString(R.string.zt_interact_multi_vote_click_tips), Integer.valueOf(selectedOption.remainCount)));
						}
					} else {
						ToastUtils2.show(getContext(), getContext().getString(R.string.zt_interact_vote_click_tips));
					}
					return;
				}
			}
            //投票
			final int myVoteType = getVoteType();
			// The ids are captured before the asynchronous request, so the success handler caches
			// and counts exactly what was submitted even if the selection changes in the meantime.
			final String votedIds = selectedOption.optionIds;
			// Sends the program and chat ids, the vote id, the comma-separated option ids, the
			// viewer's VIP level from getVoteType and the invisible flag as 1 or 0, with the login
			// cookie.
			HttpManager.getApiService(VoteApi.class)
					.interactVote(LiveRoomDataManager.getInstance().getProgramInfo2().getQpId(),
							LiveRoomDataManager.getInstance().getChatInfo().getChatId(),
							voteInfo.getVoteId(), selectedOption.optionIds, myVoteType,
							voteInfo.isInvisible() ? 1 : 0,
							"3.6.0",
							LoginHelper.getAuthCookie())
					.compose(new HttpManager.BackgroundTransformer<ResponseBody>())
					.subscribe(new APISubscriber<ResponseBody>() {
						@Override
						public void onAPIError(APIException e) {
							LiveLogger.error(TAG, "request interactVote apiError: " + e.getErrorCode());
							ToastUtils2.show(getContext(), getContext().getString(R.string.zt_interact_vote_failed_tips));
						}

						@Override
						public void onNext(ResponseBody value) {
							// A null body, an empty body, a non-success code and a JSON error all
							// end in the same failure toast. No local state changes on failure.
							if (value != null) {
								String body = ResponseBodyParser.readString(value);
								if (!TextUtils.isEmpty(body)) {
									try {
										JSONObject json = new JSONObject(body);
										String code = json.optString("code", "");
										json.optString("msg", "");
										// Only code A00000 counts as success. On success the cache
										// entry is what later makes refreshOptions mark these
										// options as voted and updateUI show the voted title.
										if (TextUtils.equals(code, "A00000")) {
										    //投票成功，记录缓存
											VoteCache.save(getContext(), voteInfo.getVoteId(), votedIds);
											// These two values only feed the click pingback below.
											String voteType = "";
											String voteCount = "";
											//本地change投票项
											if (voteInfo.getSelectType() == 2) {
												voteType = "multiple_choice";
												// For example, votedIds "2,5" splits into two ids,
												// so voteCount is "2" and options 2 and 5 each gain
												// the viewer's weight.
												String[] selected = votedIds.split(",");
												if (selected != null && selected.length > 0) {
													voteCount = String.valueOf(selected.length);
                                                    //遍历多选投票项，取出要change的
                                                    for (String select : selected) {
														for (VoteInfo.VoteOption voteOption : voteInfo.getOptions()) {
															// An id that fails to parse becomes -1 and matches
															// no option, unless some option id is -1.
															if (voteOption != null && voteOption.getOptionId() == NumberUtils.parseLong(select, -1L)) {
																voteOption.setVoteCount(
																		voteOption.getVoteCount() +
																				getVipWeight(getVoteType()));
															}
														}
													}
												}
											} else if (voteInfo.getSelectType() == 1) {
                                                //遍历找出要change的投票项
												for (VoteInfo.VoteOption voteOption : voteInfo.getOptions()) {
													if (voteOption != null && voteOption.getOptionId() == NumberUtils.parseLong(votedIds, -1L)) {
														voteOption.setVoteCount(
																voteOption.getVoteCount() +
																		getVipWeight(getVoteType()));
													}
												}
												voteType = "single_choice";
												voteCount = "1";
											}
                                            //投票成功，重启投票刷新界面
											InteractVoteProcessor.getInstance().restartCurrentVote();
											// The screen mode is taken when the response arrives,
											// not when the button was tapped.
											String currentScene = isFullScreen() ?
													"full_screen" : "half_screen";
											Analytics.PingbackBuilder2 builder2 = new Analytics.PingbackBuilder2();
											builder2.setBlock("ia_vote_start");
											builder2.setRseat("ia_vote_success");
											builder2.setCount(voteCount);
											builder2.setScreenMode(currentScene);
											builder2.put("vote_type", voteType);
											builder2.put("voteid", String.valueOf(voteInfo.getVoteId()));
											Analytics.sendClickPingback(builder2.build());
										} else {
											ToastUtils2.show(getContext(), getContext().getString(R.string.zt_interact_vote_failed_tips));
										}
									} catch (JSONException e) {
										LiveLogger.debug(TAG, "/v1/interactVote/action json parse failed");
										ToastUtils2.show(getContext(), getContext().getString(R.string.zt_interact_vote_failed_tips));
									}
								} else {
									ToastUtils2.show(getContext(), getContext().getString(R.string.zt_interact_vote_failed_tips));
								}
							} else {
								ToastUtils2.show(getContext(), getContext().getString(R.string.zt_interact_vote_failed_tips));
							}
						}
					});
		}
	}


	/**
	 * Returns null when the vote carries no weights. updateVipButtons and getVipWeight then treat
	 * the viewer as having no weighted level.
	 */
	private TreeMap<String, Integer> getSortedVipWeight() {
		HashMap<String, Integer> map = voteInfo.getVipWeights();
		if (CollectionUtils.isMapEmpty(map)) {
			return null;
		}
		// Key "5" is removed from the map getVipWeights returns, so that level gets the default
		// weight of 1 here.
		map.remove("5");
		// Keys are sorted numerically in descending order, so "4","3","1" iterate in that order.
		// Non-numeric keys parse to -1 and sort last; two of them compare equal, so the TreeMap
		// keeps only one.
		TreeMap<String, Integer> treeMap = new TreeMap<>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				int a = NumberUtils.parseInt(o1, -1);
				int b = NumberUtils.parseInt(o2, -1);
				if (a == b) {
					return 0;
				} else if (a > b) {
					return -1;
				}
				return 1;
			}
		});
		treeMap.putAll(map);
		return treeMap;
	}

	/**
	 * Returns the highest level the viewer holds that has a weight, or 0 when the viewer is logged
	 * out, there are no weights, or no level matches.
	 */
	private int getVoteType() {
		if (!LoginHelper.isLogin()) {
			return 0;
		}
		if ((CollectionUtils.isMapEmpty(vipWeightMap))) {
			return 0;
		}
		Set<String> keys = vipWeightMap.keySet();
		ArrayList<Integer> userTypes = LoginHelper.getVipTypes();
		// The map iterates from the highest level down, so the first match is the best one. For
		// example, with weights {"4":3,"1":2} and viewer levels [1,4] it returns 4.
		for (String k : keys) {
			int type = NumberUtils.parseInt(k, -1);
			if (containsLevel(userTypes, type)) {
				return NumberUtils.parseInt(k, 0);
			}
		}
		return 0;
	}

	/**
	 * countDownTimerView is null only after onDetachedFromWindow released it. It is looked up
	 * again here and restarted for states 0 and 1; other states keep the timer and divider hidden.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (countDownTimerView == null) {
			countDownTimerView = findViewById(R.id.interact_vote_timer_view);
			if (voteInfo != null && (voteInfo.getStatus() == 0 || voteInfo.getStatus() == 1)) {
				startCountDownTimer();
			} else if (voteInfo != null) {
				countDownTimerView.setVisibility(INVISIBLE);
				dividerView.setVisibility(INVISIBLE);
			}
		}
	}

	/**
	 * Cancels the timer so it does not keep running while the view is off screen.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseCountDownTimer();
	}

	/**
	 * Rebuilds the options list for the current state, chooses the grid geometry and pushes the
	 * list to the adapter. force replays the layout animation even when the state has not changed.
	 */
	private void refreshOptions(boolean force) {
		// vote state: 0 not started, 1 voting, 3 finished
		int voteState = voteInfo.getStatus();
		long totalVotes = 0;
		// Not started: every option is shown in server order, null entries included, and no vote
		// total is computed.
		if (voteState == 0) {
			options.clear();
			options.addAll(voteInfo.getOptions());
		} else if (voteState == 1) {
			// Voting: all selected and voted flags are cleared first, and the voted flags are then
			// restored only from the VoteCache entry.
			clearSelection();
			options.clear();
			String lastVoteId = VoteCache.get(getContext(), voteInfo.getVoteId());
			// Single choice: the cached option is marked voted and moved to the front. For
			// example, [A1,B2,C3] with cache "2" becomes [B2,A1,C3].
			if (voteInfo.getSelectType() == 1) {
				VoteInfo.VoteOption storeBean = null;
				for (VoteInfo.VoteOption voteOption : voteInfo.getOptions()) {
					if (voteOption != null) {
						options.add(voteOption);
					}
				}
				Iterator<VoteInfo.VoteOption> iterator = options.iterator();
				while (iterator.hasNext()) {
					VoteInfo.VoteOption voteOption = iterator.next();
					if (voteOption.getOptionId() == NumberUtils.parseLong(lastVoteId, -1L)) {
						voteOption.setVoted(true);
						storeBean = voteOption;
						iterator.remove();
						break;
					}
				}
				if (storeBean != null) {
					options.add(0, storeBean);
				}
				totalVotes = sumVoteCount();
			} else if (voteInfo.getSelectType() == 2) {
				List<VoteInfo.VoteOption> list = new ArrayList<>();
				for (VoteInfo.VoteOption voteOption : voteInfo.getOptions()) {
					if (voteOption != null) {
						options.add(voteOption);
					}
				}
				// Each cached id removes at most one matching option from the remaining list.
				String[] lastOptions = lastVoteId.split(",");
				if (lastOptions != null && lastOptions.length > 0) {
					for (String s : lastOptions) {
						Iterator<VoteInfo.VoteOption> iterator = options.iterator();
						while (iterator.hasNext()) {
							VoteInfo.VoteOption voteOption = iterator.next();
							if (voteOption.getOptionId() == NumberUtils.parseLong(s, -1L)) {
								voteOption.setVoted(true);
								list.add(voteOption);
								iterator.remove();
								break;
							}
						}
					}
				}
				if (!CollectionUtils.isEmpty(list)) {
					options.addAll(0, list);
				}
				totalVotes = sumVoteCount();
			}
		} else if (voteState == 3) {
			options.clear();
			options.addAll(voteInfo.getOptions());
			totalVotes = sumVoteCount();
		}
		// Voting or finished with a total of zero shows the empty hint instead of the grid and
		// returns before any layout or adapter work.
		if ((voteState == 1 || voteState == 3) && totalVotes <= 0) {
			noOneHintView.setVisibility(VISIBLE);
			noOneHintView.setText(voteState == 1 ? R.string.zt_interact_vote_no_one_hint1 : R.string.zt_interact_vote_no_one_hint2);
			optionsView.setVisibility(GONE);
			return;
		} else {
			noOneHintView.setVisibility(GONE);
			optionsView.setVisibility(VISIBLE);
		}
		// Only item types 1 and 3 produce a span count. Any other type leaves it at 0 and returns
		// at the check below.
		int itemType = InteractVoteAdapter.getItemViewType(voteInfo);
		int newSpanCount = 0, newItemSpacing = 0, newBottomSpacing = 0;
		int count = options.size();
		LiveLogger.debug(TAG, "itemType = " + itemType + ",itemCount = " + count);
		if (itemType == 1) {
			newSpanCount = 4;
			// A finished vote with fewer than four options uses one column per option: no gap for
			// 1, 36dp for 2 and 10dp for 3, with no bottom spacing.
			if (count < 4 && voteState == 3) {
				newSpanCount = count;
				if (count == 1) {
					newItemSpacing = 0;
				} else if (count == 2) {
					newItemSpacing = DensityUtils.dpToPx(36);
				} else {
					newItemSpacing = DensityUtils.dpToPx(10);
				}
			} else {
				// Otherwise the grid has 4 columns in landscape and 3 in portrait, a 10dp gap, and
				// 25.5dp or 16dp below each row.
				newSpanCount = isFullScreen() ? 4 : 3;
				newItemSpacing = DensityUtils.dpToPx(10);
				newBottomSpacing = (int) DensityUtils.dpToPxFloat(isFullScreen() ? 25.5f : 16f);
			}
		} else if (itemType == 3) {
			if (count == 1 && voteState == 3) {
				newSpanCount = 1;
			} else {
				newSpanCount = isFullScreen() ? 2 : 1;
				newItemSpacing = isFullScreen() ? DensityUtils.dpToPx(25) : 0;
				newBottomSpacing = (int) DensityUtils.dpToPxFloat(20f);
			}
		}
		// An empty list also stops here, so the adapter is neither created nor notified.
		if (newSpanCount < 1 || count <= 0) return;
		// Same state without force clears the list animation so a data refresh does not replay it.
		// A state change or a forced call reattaches the controller so items animate in on the
		// next layout.
		if (lastVoteState == voteState && !force) {
			if (optionsView != null) {
				optionsView.clearAnimation();
			}
		} else {
			if (optionsView != null) {
				optionsView.setLayoutAnimation(layoutAnimController);
			}
		}
		// The layout manager and decoration are replaced only when state or geometry changed, so
		// ordinary refreshes keep the current layout manager.
		if (lastVoteState != voteState || spanCount != newSpanCount
				|| itemSpacing != newItemSpacing || bottomSpacing != newBottomSpacing) {
			lastVoteState = voteState;
			spanCount = newSpanCount;
			itemSpacing = newItemSpacing;
			bottomSpacing = newBottomSpacing;
			GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getContext(), spanCount);
			optionsView.setLayoutManager(layoutManager);
			// Only one decoration is ever added here, so removing index 0 keeps the list from
			// stacking offsets.
			if (optionsView.getItemDecorationCount() > 0) {
				optionsView.removeItemDecorationAt(0);
			}
			optionsView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
					if (spanCount > 1) {
						int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
						// This is integer arithmetic, so it reduces to itemSpacing / spanCount per
						// column index. With itemSpacing 30 px and spanCount 3: 60 / 6 = 10,
						// giving left offsets 0, 10 and 20.
						outRect.left = itemSpacing * (spanCount - 1) / (spanCount * (spanCount - 1)) * column;
					} else {
						outRect.left = 0;
					}
					outRect.bottom = bottomSpacing;
				}
			});
		}
		// Finished votes size the list to its content.
		if (voteState == 3) {
			if (optionsView != null) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) optionsView.getLayoutParams();
				lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
				optionsView.setLayoutParams(lp);
			}
		}
		// The wrapper first gets an empty inner adapter and is attached to the list. The real
		// adapter, holding this view as its listener and the shared options list, is then swapped
		// in.
		if (adapter == null) {
			wrapper = new HeaderAndFooterWrapper(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return null;
				}

				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				}

				@Override
				public int getItemCount() {
					return 0;
				}
			});
			if (optionsView != null) {
				optionsView.setAdapter(wrapper);
			}
			adapter = new InteractVoteAdapter(getContext(), voteInfo, this, options);
			wrapper.setInnerAdapter(adapter);
		} else {
			// Later refreshes pass the possibly new voteInfo along with the same list object.
			adapter.notifyDataSetChanged(voteInfo, options);
		}
	}

	/**
	 * Sums counts over the displayed options, skipping nulls, as a long so large totals do not
	 * overflow.
	 */
	private long sumVoteCount() {
		long sum = 0;
		if (!CollectionUtils.isEmpty(options)) {
			for (VoteInfo.VoteOption bean : options) {
				if (bean != null) {
					sum += bean.getVoteCount();
				}
			}
		}
		return sum;
	}

	/**
	 * Ignored unless the vote is not started or voting. New items are reported from the old size,
	 * so 10 existing plus 5 new notifies an insertion of 5 at index 10.
	 */
	public void appendOptions(List<VoteInfo.VoteOption> list) {
		int voteState = voteInfo.getStatus();
		if (voteState == 0 || voteState == 1) {
			int start = options.size();
			options.addAll(list);
			if (adapter != null) {
				adapter.notifyItemRangeInserted(options, start, list.size());
			}
		}
	}

	/**
	 * Restores full alpha, which a landscape close fade may have left at 0. The content stays
	 * hidden until the mask animation ends.
	 */
	public void showVote(VoteInfo voteInfo) {
		this.voteInfo = voteInfo;
		setVisibility(VISIBLE);
		setAlpha(1f);
		showMaskAnimation();
	}

	/**
	 * Each option starts 15% of the animation duration after the one before it, in child order.
	 */
	private void setupLayoutAnimation() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.show_interact_vote_options);
		layoutAnimController = new LayoutAnimationController(animation);
		layoutAnimController.setOrder(LayoutAnimationController.ORDER_NORMAL);
		layoutAnimController.setDelay(0.15f);
		if (optionsView != null) {
			optionsView.setLayoutAnimation(layoutAnimController);
		}
	}

	/**
	 * The listener is added only when the view is first looked up, so repeated calls do not stack
	 * listeners.
	 */
	private void showMaskAnimation() {
		// At animation end the content is revealed, updateUI(true) forces the option animation,
		// and the show pingback is sent.
		if (maskAnimView == null) {
			maskAnimView = findViewById(R.id.vote_window_shades_mask_lv);
			maskAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					contentLayout.setVisibility(View.VISIBLE);
					maskAnimView.setVisibility(View.GONE);
					updateUI(true);
					reportShowEvent();
				}
			});
		}
		// The content is made invisible rather than gone, so it keeps its size behind the mask. A
		// mask that is already playing is not restarted.
		maskAnimView.setAnimation("window_shades_mask_layer.json");
		maskAnimView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.INVISIBLE);
		if (!maskAnimView.isAnimating()) {
			maskAnimView.playAnimation();
		}
	}

    /**
     * Called by the adapter on every selection change. The stored option is what onClick later
     * validates and submits.
     */
    @Override
    public void onSelectionChanged(SelectedOption selectedOption) {
        this.selectedOption = selectedOption;
        updateSelectionTips(selectedOption);
    }

	/**
	 * Formats the string with n1 and n2 and colours each at its fixed start offset with the vote
	 * highlight colour, or 50% white when there is none. An empty n1 leaves the string
	 * unformatted, and an offset outside the text skips that span.
	 */
	private void setChooseNumTip(
			int id, int start1, @Nullable String n1, int start2, @Nullable String n2
	) {
		if (chooseNumView == null) return;
		String content = getContext().getString(id);
		if (!TextUtils.isEmpty(n1)) {
			if (!TextUtils.isEmpty(n2)) {
				content = String.format(content, n1, n2);
			} else {
				content = String.format(content, n1);
			}

		}
		String colorString = "#80ffffff";
		if (voteInfo != null && !TextUtils.isEmpty(voteInfo.getHighlightColor())) {
			colorString = voteInfo.getHighlightColor();
		}
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
		if (start1 >= 0 && start1 < content.length() && !TextUtils.isEmpty(n1)) {
			stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), start1, start1 + n1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (start2 >= 0 && start2 < content.length() && !TextUtils.isEmpty(n2)) {
			stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), start2, start2 + n2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		chooseNumView.setText(stringBuilder);
		chooseNumView.setVisibility(VISIBLE);
	}

	/**
	 * Shows the pick count and sets the button image. A server image URL is used when present,
	 * otherwise the bundled drawable.
	 */
	public void updateSelectionTips(SelectedOption option) {
		int selectType = voteInfo.getSelectType();
		// No selection: single choice hides the count, and multiple choice shows the required or
		// maximum count highlighted at offset 3, chosen by selectMode.
		if (option == null || option.selectedCount == 0) {
			if (selectType == 1) {
				chooseNumView.setVisibility(GONE);
			} else if (selectType == 2) {
				setChooseNumTip(
						voteInfo.getSelectMode() == 1 ? R.string.zt_interact_vote_must_select_num : R.string.zt_interact_vote_max_select_num,
						3, voteInfo != null ? "" + voteInfo.getSelectNum() : "", -1, null);
			}
			if (!TextUtils.isEmpty(voteInfo.getUnselectedButtonUrl())) {
				clickView.setImageURI(voteInfo.getUnselectedButtonUrl());
			} else {
				loadResourceImage(clickView, R.drawable.zt_bg_interact_vote_btn_unselected);
			}
		} else {
			// Only a valid selection gets the selected button image.
			if (option.valid) {
				if (!TextUtils.isEmpty(voteInfo.getSelectedButtonUrl())) {
					clickView.setImageURI(voteInfo.getSelectedButtonUrl());
				} else {
					loadResourceImage(clickView, R.drawable.zt_bg_interact_vote_btn_selected);
				}
			} else {
				if (!TextUtils.isEmpty(voteInfo.getUnselectedButtonUrl())) {
					clickView.setImageURI(voteInfo.getUnselectedButtonUrl());
				} else {
					loadResourceImage(clickView, R.drawable.zt_bg_interact_vote_btn_unselected);
				}
			}
			// The target is 1 for single choice and selectNum for multiple choice. Only the
			// multiple-choice tip below uses it.
			int selectCount = 0;
			if (selectType == 1) {
				selectCount = 1;
			} else if (selectType == 2) {
				selectCount = voteInfo.getSelectNum();
			}
			if (selectType == 1) {
				chooseNumView.setVisibility(GONE);
			} else {
				// The second highlight starts 7 characters after the first number. With "2"
				// selected: start1 is 3 and start2 is 3 + 1 + 7 = 11.
				if (option.remainCount > 0) {
					String selected = "" + option.selectedCount;
					setChooseNumTip(voteInfo.getSelectMode() == 1 ? R.string.zt_interact_vote_has_selected_tip1 : R.string.zt_interact_vote_has_selected_tip2,
							3, selected, 3 + selected.length() + 7, "" + selectCount);
				} else {
					setChooseNumTip(R.string.zt_interact_vote_has_selected_tip3, 3, "" + option.selectedCount, -1, null);
				}
			}
		}
	}

	/**
	 * Resets the selection both here and inside voteInfo. The voted flags are cleared too, and
	 * refreshOptions restores them from the cache.
	 */
	public void clearSelection() {
		selectedOption = null;
		if (voteInfo != null) {
			voteInfo.getSelectedOptions().clear();
		}
		if (voteInfo != null && !CollectionUtils.isEmpty(voteInfo.getOptions())) {
			for (VoteInfo.VoteOption bean : voteInfo.getOptions()) {
				if (bean != null) {
					bean.setSelected(false);
					bean.setVoted(false);
				}
			}
		}
	}

	/**
	 * Loads a bundled drawable through Fresco, used wherever the vote has no button image URL.
	 */
	private void loadResourceImage(QiyiDraweeView draweeView, int resId) {
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithResourceId(resId);
		ImageRequest request = builder.build();
		draweeView.setController(Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setCallerContext(draweeView.getContext())
				.build());
	}

	/**
	 * Nulls the field so onAttachedToWindow knows to look the view up again and restart it.
	 */
	public void releaseCountDownTimer() {
		if (countDownTimerView != null) {
			countDownTimerView.cancelTimer();
			countDownTimerView = null;
		}
	}


	public boolean isFullScreen() {
		return DeviceUtils.isLandscape(getContext());
	}

	/**
	 * Clears a local selection that no longer matches the server, then refreshes without forcing
	 * the option animation.
	 */
	public void updateVoteInfo(VoteInfo voteInfo) {
		this.voteInfo = voteInfo;
		resetStaleSelection();
		updateUI(false);
	}

	/**
	 * Collects the vote's eight image URLs, drops empty ones and any FilterUtils already holds,
	 * and loads the rest in one call.
	 */
	private void loadFilterWords() {
		List<String> list = new ArrayList<>();
		list.add(voteInfo.getUnselectedButtonUrl());
		list.add(voteInfo.getSelectedButtonUrl());
		list.add(voteInfo.getBackgroundUrl());
		list.add(voteInfo.getOptionBackgroundUrl());
		list.add(voteInfo.getOptionSelectedUrl());
		list.add(voteInfo.getOptionUnselectedUrl());
		list.add(voteInfo.getResultBackgroundUrl());
		list.add(voteInfo.getResultBarUrl());
		List<String> targets = new ArrayList<>();
		for (String s : list) {
			if (!TextUtils.isEmpty(s) && !FilterUtils.contains(s)) {
				targets.add(s);
			}
		}
		FilterUtils.load(targets);
	}

	/**
	 * While voting, if the server says the viewer has not voted and no cache entry exists, the
	 * user vote status is reset and the selection cleared. A cached vote keeps its marks.
	 */
	private void resetStaleSelection() {
		if (voteInfo != null && !voteInfo.isUserVoted() && voteInfo.getStatus() == 1) {
			String lastVoteId = VoteCache.get(getContext(), voteInfo.getVoteId());
			if (TextUtils.isEmpty(lastVoteId)) {
				voteInfo.setUserVoteStatus(0);
				clearSelection();
			}
		}
	}

	/**
	 * Applies the current vote to every part of the panel. refreshOptions runs before the state
	 * branches, and updateVipButtons runs last.
	 */
	private void updateUI(boolean animation) {
		if (voteInfo == null) {
			LiveLogger.error(TAG, "mVoteInfo is null");
			return;
		}
		LiveLogger.debug(TAG, "updateUI  mVoteInfo=" + voteInfo);
		if (!initialized) {
			loadFilterWords();
			initialized = true;
		}
		// Rebuilt on every call so weight lookups and prompts follow the latest vote data.
		vipWeightMap = getSortedVipWeight();
		String adUrl = voteInfo.getAdImageUrl();
		ConstraintLayout.LayoutParams lp =
				(ConstraintLayout.LayoutParams) titleView.getLayoutParams();
		// With an ad image the title sits 4dp below it. Without one it is pinned to the top of the
		// parent, 35dp down in landscape and 60dp in portrait.
		if (!TextUtils.isEmpty(adUrl)) {
			adView.setVisibility(VISIBLE);
			adView.setImageURI(adUrl);
			lp.topMargin = DensityUtils.dip2px(getContext(), 4);
			lp.topToBottom = R.id.interact_vote_ad_sv;
			lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
		} else {
			adView.setVisibility(GONE);
			if (isFullScreen()) {
				lp.topMargin = DensityUtils.dip2px(getContext(), 35);
			} else {
				lp.topMargin = DensityUtils.dip2px(getContext(), 60);
			}
			lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
			lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
		}
		titleView.setLayoutParams(lp);
		refreshOptions(animation);
		int voteState = voteInfo.getStatus();
		// Not started: selection reset, server title, default tips, countdown and the unselected
		// button image.
		if (voteState == 0) {
			selectedOption = null;
			String voteTitle = voteInfo.getTitle();
			if (!TextUtils.isEmpty(voteTitle)) {
				titleView.setText(voteTitle);
				titleView.setVisibility(VISIBLE);
			} else {
				titleView.setVisibility(GONE);
			}
			updateSelectionTips(selectedOption);
			startCountDownTimer();
			clickView.setVisibility(VISIBLE);
			if (!TextUtils.isEmpty(voteInfo.getUnselectedButtonUrl())) {
				clickView.setImageURI(voteInfo.getUnselectedButtonUrl());
			} else {
				loadResourceImage(clickView, R.drawable.zt_bg_interact_vote_btn_unselected);
			}
		} else if (voteState == 1) {
			// Voting: a cached vote shows the voted title while time remains, and expired time
			// shows the same title as the countdown's finish. The count and button are hidden
			// either way.
			String lastVoteId = VoteCache.get(getContext(), voteInfo.getVoteId());
			boolean isVoted = !TextUtils.isEmpty(lastVoteId);
			if (voteInfo.getRemainingTime() > 0) {
				if (isVoted) {
					titleView.setText(getContext().getResources().getString(R.string.zt_interact_vote_title5));
				}
			} else {
				titleView.setText(getContext().getResources().getString(R.string.zt_interact_vote_title6));
			}
			chooseNumView.setVisibility(GONE);
			clickView.setVisibility(GONE);
			startCountDownTimer();
		} else if (voteState == 3) {
			String voteResultTitle = voteInfo.getResultTitle();
			if (!TextUtils.isEmpty(voteResultTitle)) {
				titleView.setText(voteResultTitle);
				titleView.setVisibility(VISIBLE);
			} else {
				titleView.setVisibility(GONE);
			}
			if (countDownTimerView != null) {
				countDownTimerView.cancelTimer();
				countDownTimerView.setVisibility(INVISIBLE);
			}
			dividerView.setVisibility(INVISIBLE);
			chooseNumView.setVisibility(GONE);
			clickView.setVisibility(GONE);
		} else {
			if (countDownTimerView != null) {
				countDownTimerView.cancelTimer();
				countDownTimerView.setVisibility(INVISIBLE);
			}
			dividerView.setVisibility(INVISIBLE);
			chooseNumView.setVisibility(GONE);
			clickView.setVisibility(GONE);
		}
		updateVipButtons();
	}

	/**
	 * Exact match of level against the viewer's level list. A null or empty list gives false.
	 */
	private boolean containsLevel(ArrayList<Integer> list, int level) {
		if (list == null || list.size() == 0) {
			return false;
		}
		for (Integer temp : list) {
			if (temp == level) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same check written with an index loop.
	 */
	private boolean containsLevelAt(ArrayList<Integer> list, int level) {
		if (list == null || list.size() == 0) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == level) return true;
		}
		return false;
	}

	/**
	 * Shown only while voting with an introduction. The membership prompt is hidden when there are
	 * no weights or the viewer already holds the highest weighted level.
	 */
	private void updateVipButtons() {
		if (voteInfo.getStatus() == 1) {
			if (!TextUtils.isEmpty(voteInfo.getIntroduction())) {
				introduceView.setVisibility(VISIBLE);
				introduceView.setText(voteInfo.getIntroduction());
				if (CollectionUtils.isMapEmpty(vipWeightMap)) { //没有vip权重
					openVipView.setVisibility(GONE);
				} else {
					// The first key is the highest level, because the map sorts in descending
					// order.
					String firstKey = vipWeightMap.keySet().iterator().next();
					if (containsLevel(LoginHelper.getVipTypes(), NumberUtils.parseInt(firstKey, -1))) { //是最高权重的会员
						openVipView.setVisibility(GONE);
					} else {
						String colorString = "#51FFA8";
						if (!TextUtils.isEmpty(voteInfo.getHighlightColor())) {
							colorString = voteInfo.getHighlightColor();
						}
						openVipView.setTextColor(Color.parseColor(colorString));
						// True when the viewer holds the lowest weighted level (lastKey). It
						// selects the upgrade text and the diamond tier in openVip.
						boolean isDiamond = false;
						if ((vipWeightMap != null)) {
							isDiamond = containsLevelAt(LoginHelper.getVipTypes(), NumberUtils.parseInt(vipWeightMap.lastKey(), -1));
						}
						String upgradeVip = this.getResources().getString(
								isDiamond ? R.string.zt_interact_vote_upgrade_vip : R.string.zt_interact_vote_open_vip
						);
						String introduce = voteInfo.getIntroduction() + "\u2003" + upgradeVip;
						// Widths are measured at size 13 and padded by 10%, so the fit test errs
						// toward wrapping.
						int tWidth = (int) (DensityUtils.getTextWidth(voteInfo.getIntroduction(), 13) * 1.1f);
						int uiWidth = (int) (DensityUtils.getTextWidth(introduce, 13) * 1.1f);
						// Separate views are used when the combined text plus 30dp is too wide but
						// the introduction alone fits, or when the combined text spills past two
						// screen widths. For example, on 1080 px with 30dp as 90 px: combined 1100
						// and introduction 600 gives separate views, while combined 500 fits on
						// one line.
						if (uiWidth + DensityUtils.dpToPx(30) >= DensityUtils.getScreenWidth(getContext())
								&& (tWidth + DensityUtils.dpToPx(30) <= DensityUtils.getScreenWidth(getContext())
								|| uiWidth + DensityUtils.dpToPx(60) >= DensityUtils.getScreenWidth(getContext()) * 2)) {
							//使用特殊样式
							openVipView.setText(upgradeVip);
							openVipView.setVisibility(VISIBLE);
							introOpenView.setVisibility(GONE);
							boolean isUpgrade = isDiamond;
							openVipView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									openVip(isUpgrade);
								}
							});
						} else {
							// The plain introduction becomes invisible rather than gone, so it
							// holds its space while introOpenView shows the combined text.
							introduceView.setVisibility(INVISIBLE);
							openVipView.setVisibility(INVISIBLE);
							introOpenView.setVisibility(VISIBLE);
							ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorString));
							SpannableString spannableString = new SpannableString(introduce);
							boolean isUpgrade = isDiamond;
							ClickableSpan clickableSpan = new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									openVip(isUpgrade);
								}

								@Override
								public void updateDrawState(@NonNull TextPaint ds) {
									ds.bgColor = 0;
									super.updateDrawState(ds);
									ds.setUnderlineText(false);
								}
							};
							spannableString.setSpan(clickableSpan, introduce.indexOf(upgradeVip),
									introduce.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							spannableString.setSpan(colorSpan, introduce.indexOf(upgradeVip),
									introduce.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							introOpenView.setText(spannableString);
							// Without LinkMovementMethod the ClickableSpan would not receive taps.
							introOpenView.setMovementMethod(LinkMovementMethod.getInstance());
						}
					}
				}
			} else {
				introduceView.setVisibility(GONE);
				openVipView.setVisibility(GONE);
				introOpenView.setVisibility(GONE);
			}
		} else {
			introduceView.setVisibility(GONE);
			openVipView.setVisibility(GONE);
			introOpenView.setVisibility(GONE);
		}
	}

	/**
	 * Opens the registration cashier for the diamond or vip tier, then sends a pingback when a
	 * vote is set.
	 */
	private void openVip(boolean isUpgrade) {
		QLPayConfig qlPayConfig = new QLPayConfig(QLPayConfig.CashierType.REGISTRATION);
		qlPayConfig.setRegistration(PayUtils.buildRegistration(getContext(),
				"PAY_CHANNEL_ID_PLACEHOLDER", isUpgrade ? "diamond" : "vip", "1"));
		LoginHelper.toPay(getContext(), qlPayConfig);
		if (voteInfo != null) {
			Analytics.PingbackBuilder2 pingbackBuilder = new Analytics.PingbackBuilder2("ia_vote_mid");
			pingbackBuilder.setRseat("join_membership");
			pingbackBuilder.put("voteid", String.valueOf(voteInfo.getVoteId()));
			Analytics.sendClickPingback(pingbackBuilder.build());
		}
	}

	/**
	 * Sends the close pingback for states 0, 1 and 3 under their own blocks. Other states and a
	 * null vote send nothing.
	 */
	public void reportCloseUp() {
		if (voteInfo == null) return;
		int voteState = voteInfo.getStatus();
		if (voteState == 0) {
			Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2("ia_vote_start");
			builder.setRseat("close_up");
			builder.put("voteid", String.valueOf(voteInfo.getVoteId()));
			Analytics.sendClickPingback(builder.build());
		} else if (voteState == 1) {
			Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2("ia_vote_mid");
			builder.setRseat("close_up");
			builder.put("voteid", String.valueOf(voteInfo.getVoteId()));
			Analytics.sendClickPingback(builder.build());
		} else if (voteState == 3) {
			Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2("ia_vote_final");
			builder.setRseat("close_up");
			builder.put("voteid", String.valueOf(voteInfo.getVoteId()));
			Analytics.sendClickPingback(builder.build());
		}
	}

	/**
	 * Called when the mask animation ends. Like reportCloseUp, it sends a pingback only for states
	 * 0, 1 and 3.
	 */
	private void reportShowEvent() {
		int voteState = voteInfo.getStatus();
		if (voteState == 0) {
			Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder("ia_vote_start");
			builder.put("voteid", String.valueOf(voteInfo.getVoteId()));
			Analytics.sendShowPingback(builder.build());
		} else if (voteState == 1) {
			Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder("ia_vote_mid");
			builder.put("voteid", String.valueOf(voteInfo.getVoteId()));
			Analytics.sendShowPingback(builder.build());
		} else if (voteState == 3) {
			Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder("ia_vote_final");
			builder.put("voteid", String.valueOf(voteInfo.getVoteId()));
			Analytics.sendShowPingback(builder.build());
		}
	}

	/**
	 * Weight added locally per chosen option. It is 1 when the viewer is logged out, there are no
	 * weights or the level has none; for example, level 4 with {"4":3} gives 3.
	 */
	private int getVipWeight(int type) {
		if (!LoginHelper.isLogin()) return 1;
		if ((CollectionUtils.isMapEmpty(vipWeightMap))) return 1;
		Integer value = vipWeightMap.get(String.valueOf(type));
		if (value == null) {
			return 1;
		} else {
			return value;
		}
	}
}
