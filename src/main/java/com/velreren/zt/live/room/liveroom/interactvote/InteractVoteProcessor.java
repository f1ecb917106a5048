/*
 * Singleton that drives the live room's interactive votes for the attached activity. It registers
 * a chat listener for one message type, keeps every known vote in a map by id, and picks one
 * current vote to present. Chat messages and server responses go through setVoteStatus, which,
 * depending on the target status and the vote's own status, shows or refreshes the dialog, binds
 * the portrait timer or the landscape button, or ends the current vote. attachActivity must come
 * first, since most paths return early without an activity, and bindViews supplies the portrait
 * timer views. Texts are filled from the vote's template before display, and detachActivity drops
 * views, listener and current vote but keeps the map.
 */
package com.velreren.zt.live.room.liveroom.interactvote;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.VoteApi;
import com.velreren.zt.live.room.api.response.ResponseBodyParser;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.ChatInfo;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;
import com.velreren.zt.live.room.liveroom.interactvote.helper.VoteBubbleHelper;
import com.velreren.zt.live.room.liveroom.interactvote.view.VoteCountDownTimerView;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.PrefsUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;

public class InteractVoteProcessor {
    /**
     * Null while detached; most methods then return without effect.
     */
    private FragmentActivity activity;
    private TextView bubbleText;
    /**
     * Landscape countdown button, created lazily by getCountDownBtnController and dropped on
     * detach.
     */
    private VoteCountDownBtnController countDownBtnController;
    /**
     * Created by the first showVoteDialog and reused for later votes until detach.
     */
    private InteractVoteDialog dialog;
    private boolean hidden = false;
    /**
     * Every vote seen, by id, including bare entries made from chat messages before details load.
     * Detach does not clear it.
     */
    private HashMap<Long, VoteInfo> votesById = new HashMap<>();
    /**
     * Used only for the random delay before fetching vote details.
     */
    private SecureRandom random = new SecureRandom();

    /**
     * Holder idiom: class initialisation creates the instance on the first getInstance call, and
     * the JVM makes that thread-safe.
     */
    private static final class InstanceHolder {
        private static final InteractVoteProcessor instance = new InteractVoteProcessor();
    }

    public static InteractVoteProcessor getInstance() {
        return InstanceHolder.instance;
    }

    private InteractVoteProcessor() {
    }

    /**
     * False while detached, so landscape-only paths are skipped.
     */
    private boolean isLandscape() {
        FragmentActivity fragmentActivity = this.activity;
        return fragmentActivity != null && fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void refreshBubble() {
        VoteBubbleHelper.show(this.timerBgImage, this.bubbleText, false);
    }

    /**
     * Needs an attached activity and an existing dialog, then defers to the dialog's flag-aware
     * check.
     */
    public boolean isDialogShowing() {
        if (this.activity == null) {
            return false;
        }
        InteractVoteDialog interactVoteDialog = this.dialog;
        if (interactVoteDialog != null) {
            return interactVoteDialog.isShowing();
        }
        return false;
    }

    /**
     * Status 0 is promoted to 1, and the dialog is refreshed only if it is already open. Status 3
     * only checks whether the timers should hide. Other statuses are left alone.
     */
    public void onVoteStatusChanged() {
        VoteInfo voteInfo = this.currentVote;
        if (voteInfo != null) {
            if (voteInfo.getStatus() == 0 || this.currentVote.getStatus() == 1) {
                this.currentVote.setStatus(1);
                if (isDialogShowing()) {
                    showVoteDialog(this.currentVote);
                    return;
                }
                return;
            }
            if (this.currentVote.getStatus() == 3) {
                hideTimerIfEnded();
            }
        }
    }

    /**
     * Forces the current vote back to status 1 and shows it, opening the dialog if it is closed.
     */
    public void restartCurrentVote() {
        VoteInfo voteInfo = this.currentVote;
        if (voteInfo != null) {
            voteInfo.setStatus(1);
            showVoteDialog(this.currentVote);
        }
    }

    /**
     * Runs on a timer tap. A finished vote also fetches its result, whose success path calls
     * startVote and shows the dialog again with fresh data. More options are requested if the vote
     * qualifies, and the dialog opens at once with the cached vote.
     */
    public void onTimerTapped() {
        VoteInfo voteInfo = this.currentVote;
        if (voteInfo == null) {
            return;
        }
        if (voteInfo.isFinished()) {
            fetchVoteResult(this.currentVote.getVoteId());
        }
        loadVoteOptions(this.currentVote.getVoteId());
        showVoteDialog(this.currentVote);
    }

    /**
     * Called when the dialog's auto-close ends. It reopens the dialog only if the current vote is
     * in status 0, then hides the timers if the vote has ended.
     */
    public void refreshVoteState() {
        VoteInfo voteInfo = this.currentVote;
        if (voteInfo != null) {
            if (voteInfo.getStatus() == 0) {
                showVoteDialog(this.currentVote);
            }
            hideTimerIfEnded();
        }
    }

    /**
     * Landscape updates the countdown button instead of the bubble; portrait updates the bubble
     * only while the timer container is visible and a vote is current.
     */
    public void updateBubbleTips() {
        if (this.activity == null) {
            return;
        }
        if (isLandscape()) {
            if (getCountDownBtnController() == null || !getCountDownBtnController().isBtnVisible()) {
                return;
            }
            getCountDownBtnController().updateTip(this.currentVote);
            return;
        }
        View view = this.timerContainer;
        if (view == null || view.getVisibility() != View.VISIBLE || this.currentVote == null) {
            return;
        }
        // A non-empty preference stored under a key built from the user id and the vote id is read
        // as this user having voted.
        String votedRecord = PrefsUtils.getString(this.activity, LoginHelper.getUserId() + this.currentVote.getVoteId(), "");
        // The first tip shows while the user has no record and the vote is open; the second shows
        // otherwise.
        if (TextUtils.isEmpty(votedRecord) && !this.currentVote.isFinished()) {
            this.bubbleText.setText(R.string.zt_interact_vote_bubble_tips1);
        } else {
            this.bubbleText.setText(R.string.zt_interact_vote_bubble_tips2);
        }
        refreshBubble();
    }

    /**
     * Returns null while detached, so every caller null-checks the result.
     */
    public VoteCountDownBtnController getCountDownBtnController() {
        if (this.countDownBtnController == null && this.activity != null) {
            this.countDownBtnController = new VoteCountDownBtnController(this.activity);
        }
        return this.countDownBtnController;
    }

    /**
     * The dialog's onDismiss also calls hideTimerIfEnded and updateBubbleTips when it runs.
     */
    public void dismissVoteDialog() {
        if (this.activity == null) {
            return;
        }
        InteractVoteDialog interactVoteDialog = this.dialog;
        if (interactVoteDialog != null) {
            interactVoteDialog.dismiss();
        }
        updateBubbleTips();
    }

    /**
     * Hides both timer displays when the current vote is in status 2, or in status 3 with no time
     * left. For example, status 3 with 0 remaining hides them, while status 3 with 5 remaining
     * keeps them.
     */
    public void hideTimerIfEnded() {
        VoteInfo voteInfo = this.currentVote;
        if (voteInfo == null) {
            return;
        }
        if (voteInfo.getStatus() == 2 || (this.currentVote.getStatus() == 3 && this.currentVote.getRemainingTime() <= 0)) {
            View view = this.timerContainer;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (getCountDownBtnController() != null) {
                getCountDownBtnController().setBtnVisibility(false, this.currentVote);
            }
        }
    }

    /**
     * The vote always goes to the landscape button first, then the portrait timer is set by
     * status. In statuses 0 and 1 the timer shows and switches to statistics when it finishes. In
     * status 3 with time left it shows and hides itself when it finishes. Any other case hides it
     * and cancels its countdown.
     */
    private void bindTimer(VoteInfo voteInfo) {
        if (getCountDownBtnController() != null) {
            getCountDownBtnController().bindVoteInfo(voteInfo);
        }
        // The portrait views may not be bound yet; the button update above still happens.
        if (this.timerContainer == null || voteInfo == null) {
            return;
        }
        if (voteInfo.getStatus() != 0 && voteInfo.getStatus() != 1) {
            if (voteInfo.getStatus() == 3 && voteInfo.getRemainingTime() > 0) {
                applyTimerStyle(voteInfo);
                this.timerContainer.setVisibility(View.VISIBLE);
                this.timerView.bindVoteInfo(voteInfo, new VoteCountDownTimerView.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        InteractVoteProcessor.this.hideTimerIfEnded();
                    }
                });
                return;
            } else {
                this.timerContainer.setVisibility(View.GONE);
                this.timerView.cancelTimer();
                return;
            }
        }
        applyTimerStyle(voteInfo);
        this.timerContainer.setVisibility(View.VISIBLE);
        this.timerView.bindVoteInfo(voteInfo, new VoteCountDownTimerView.OnFinishListener() {
            @Override
            public void onFinish() {
                if (InteractVoteProcessor.this.timerView != null) {
                    InteractVoteProcessor.this.timerView.showStatistics();
                }
            }
        });
    }

    /**
     * Used for a fetched result. It replaces the map entry, makes the vote current and moves it to
     * status 3, which shows the dialog and timer.
     */
    void startVote(VoteInfo voteInfo) {
        this.votesById.put(Long.valueOf(voteInfo.getVoteId()), voteInfo);
        this.currentVote = voteInfo;
        setVoteStatus(voteInfo, 3);
    }

    public void attachActivity(FragmentActivity fragmentActivity) {
        // Releases the previous activity's views and listener before taking the new one.
        detachActivity(this.activity);
        this.activity = fragmentActivity;
        // A fresh listener is registered on every attach and removed only by the matching detach;
        // the in-flight options flag is reset too.
        this.chatListener = new ChatMessageListener();
        this.requesting = false;
        ChatRoomManager.getInstance().addTypedListeners(new int[]{1029}, this.chatListener);
    }

    public void detachActivity(FragmentActivity fragmentActivity) {
        // A detach for any activity other than the attached one is ignored, so a late call from an
        // older screen leaves the current one intact.
        if (fragmentActivity != this.activity) {
            return;
        }
        this.activity = null;
        this.dialog = null;
        this.countDownBtnController = null;
        this.timerContainer = null;
        this.bubbleText = null;
        this.timerBgImage = null;
        this.timerLayout = null;
        VoteCountDownTimerView voteCountDownTimerView = this.timerView;
        if (voteCountDownTimerView != null) {
            voteCountDownTimerView.cancelTimer();
            this.timerView = null;
        }
        this.currentVote = null;
        ChatRoomManager.getInstance().removeTypedListeners(new int[]{1029}, this.chatListener);
        this.chatListener = null;
    }

    /**
     * Fetched details are accepted when the id is unknown, when its stored copy has status -1, or
     * when no vote is current. setVoteStatus with 0 then decides whether the vote is shown.
     */
    void onVoteArrived(VoteInfo voteInfo) {
        VoteInfo existing = this.votesById.get(Long.valueOf(voteInfo.getVoteId()));
        if (existing == null || existing.getStatus() == -1 || this.currentVote == null) {
            this.votesById.put(Long.valueOf(voteInfo.getVoteId()), voteInfo);
            setVoteStatus(voteInfo, 0);
        }
    }

    private ViewGroup timerLayout;
    private QiyiDraweeView timerBgImage;
    private VoteCountDownTimerView timerView;
    /**
     * Portrait timer views from bindViews; null when unbound or detached.
     */
    private View timerContainer;
    /**
     * The vote shown in the dialog and timers. It is cleared when it ends in status 2, by
     * clearCurrentVote and on detach.
     */
    private VoteInfo currentVote;
    private ChatMessageListener chatListener;
    /**
     * True while an options request is in flight, so loadVoteOptions sends one at a time. It is
     * reset on attach and on either response.
     */
    private boolean requesting;

    /**
     * Writes the template-filled background URL back into the vote. A bundled drawable is used
     * when the URL is empty, and the text colour uses the vote's value when present and a fixed
     * default otherwise.
     */
    private void applyTimerStyle(VoteInfo voteInfo) {
        voteInfo.setTimerBgUrl(formatPlaceholder(voteInfo.getTimerBgUrl(), voteInfo.getTextTemplate()));
        String bgUrl = voteInfo.getTimerBgUrl();
        QiyiDraweeView qiyiDraweeView = this.timerBgImage;
        if (qiyiDraweeView != null) {
            if (!TextUtils.isEmpty(bgUrl)) {
                this.timerBgImage.setImageURI(bgUrl);
            } else {
                qiyiDraweeView.setImageResource(R.drawable.bg_interact_vote_timer);
            }
        }
        String textColor = voteInfo.getTimerTextColor();
        if (!TextUtils.isEmpty(textColor)) {
            this.timerView.setTextColor(DensityUtils.parseColor(textColor, "#51FFA8"));
        } else {
            this.timerView.setTextColor(Color.parseColor("#51FFA8"));
        }
    }

    /**
     * Fills every display text and URL of the vote and its options from the template in place. It
     * then closes other overlays in the room activity and hands the vote to the single dialog,
     * showing the dialog only if it is not already showing.
     */
    private void showVoteDialog(VoteInfo voteInfo) {
        if (this.activity == null) {
            return;
        }
        String template = voteInfo.getTextTemplate();
        voteInfo.setTitle(formatPlaceholder(voteInfo.getTitle(), template));
        voteInfo.setSubTitle(formatPlaceholder(voteInfo.getSubTitle(), template));
        voteInfo.setDescription(formatPlaceholder(voteInfo.getDescription(), template));
        voteInfo.setBackgroundUrl(formatPlaceholder(voteInfo.getBackgroundUrl(), template));
        voteInfo.setHeaderUrl(formatPlaceholder(voteInfo.getHeaderUrl(), template));
        voteInfo.setVoteButtonText(formatPlaceholder(voteInfo.getVoteButtonText(), template));
        voteInfo.setVotedText(formatPlaceholder(voteInfo.getVotedText(), template));
        voteInfo.setResultTitle(formatPlaceholder(voteInfo.getResultTitle(), template));
        voteInfo.setTimerBgUrl(formatPlaceholder(voteInfo.getTimerBgUrl(), template));
        voteInfo.setTipText(formatPlaceholder(voteInfo.getTipText(), template));
        voteInfo.setRuleText(formatPlaceholder(voteInfo.getRuleText(), template));
        // The options list must not be null here.
        if (voteInfo.getOptions().size() > 0) {
            Iterator<VoteInfo.VoteOption> it = voteInfo.getOptions().iterator();
            while (it.hasNext()) {
                formatOption(it.next(), template);
            }
        }
        FragmentActivity fragmentActivity = this.activity;
        if (fragmentActivity instanceof SimpleLiveRoomActivity) {
            ((SimpleLiveRoomActivity) fragmentActivity).dismissOverlays();
        }
        if (this.dialog == null) {
            this.dialog = new InteractVoteDialog();
        }
        // The update comes before show, so a newly created view starts with this vote and an open
        // one refreshes in place.
        this.dialog.updateVote(voteInfo);
        if (this.dialog.isShowing()) {
            return;
        }
        this.dialog.show(this.activity.getSupportFragmentManager(), "interactVote");
    }

    /**
     * Needs chat info to build the request. API errors and JSON failures are only logged.
     */
    private void fetchVoteResult(final long voteId) {
        if (LiveRoomDataManager.getInstance().getChatInfo() == null) {
            return;
        }
        HttpManager.getApiService(VoteApi.class).getVoteResult(voteId, LiveRoomDataManager.getInstance().getQpId2(), LiveRoomDataManager.getInstance().getChatInfo().getChatId()).compose(new HttpManager.BackgroundTransformer()).subscribe(new APISubscriber<ResponseBody>() {
            @Override
            public void onAPIError(APIException e) {
                LiveLogger.error("live_interact_vote", "getVoteResult() " + voteId + " apiError :  " + e.getErrorCode());
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if (responseBody == null) {
                    return;
                }
                String json = ResponseBodyParser.readString(responseBody);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONObject jSONObject = new JSONObject(json);
                    String code = jSONObject.optString("code", "");
                    String data = jSONObject.optString("data", "");
                    // Only a response whose code field equals this fixed value is parsed, with
                    // data read as the vote's JSON text.
                    if (TextUtils.equals(code, "A00000")) {
                        VoteInfo voteInfo = new Gson().fromJson(data, VoteInfo.class);
                        // A result with no options is dropped, so startVote always receives at
                        // least one option.
                        if (voteInfo != null && voteInfo.getOptions() != null && voteInfo.getOptions().size() != 0) {
                            InteractVoteProcessor.this.startVote(voteInfo);
                        }
                    }
                } catch (JSONException e) {
                    LiveLogger.error("live_interact_vote", "getVoteResult() " + voteId + " parseJson failed :  " + e.getMessage());
                }
            }
        });
    }

    /**
     * Drops the current vote and closes the dialog if it is open. The timers and the map are left
     * untouched.
     */
    public void clearCurrentVote() {
        this.currentVote = null;
        InteractVoteDialog interactVoteDialog = this.dialog;
        if (interactVoteDialog != null && interactVoteDialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Stores the portrait timer views and wires up the tap handler. Any failure, such as a missing
     * child view, is swallowed and keeps whatever was assigned before it. A vote that is already
     * current is bound at once.
     */
    public void bindViews(View view, VoteCountDownTimerView voteCountDownTimerView, TextView textView) {
        try {
            this.timerContainer = view;
            this.timerView = voteCountDownTimerView;
            this.bubbleText = textView;
            this.timerBgImage = (QiyiDraweeView) view.findViewById(R.id.img_timer_bg);
            ViewGroup viewGroup = (ViewGroup) this.timerContainer.findViewById(R.id.fl_timer);
            this.timerLayout = viewGroup;
            // A tap logs a click and, when a vote is current, a second event with its id. It then
            // opens the vote and hides the bubble.
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.sendClick("player", "ia_vote_min");
                    if (InteractVoteProcessor.this.currentVote != null) {
                        Analytics.PingbackBuilder2 pingbackBuilder2 = new Analytics.PingbackBuilder2("player");
                        pingbackBuilder2.setRseat("ia_vote_min");
                        pingbackBuilder2.put("voteid", String.valueOf(InteractVoteProcessor.this.currentVote.getVoteId()));
                        Analytics.send(pingbackBuilder2.build());
                    }
                    InteractVoteProcessor.this.onTimerTapped();
                    InteractVoteProcessor.this.bubbleText.setVisibility(View.GONE);
                }
            });
            if (this.currentVote != null) {
                bindTimer(this.currentVote);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Applies a server snapshot: local state is merged from the cached copy, the vote is marked
     * synced and the map entry is replaced. Exceptions are swallowed.
     */
    public void updateVote(VoteInfo voteInfo) {
        if (voteInfo == null) {
            return;
        }
        try {
            VoteInfo cached = this.votesById.get(Long.valueOf(voteInfo.getVoteId()));
            VoteCache.mergeLocalState(cached, voteInfo);
            voteInfo.setSynced(true);
            this.votesById.put(Long.valueOf(voteInfo.getVoteId()), voteInfo);
            // An open vote this user has no record for goes through status 0, which only acts when
            // its status is -1.
            if (!voteInfo.isFinished() && TextUtils.isEmpty(PrefsUtils.getString(this.activity, LoginHelper.getUserId() + voteInfo.getVoteId(), ""))) {
                setVoteStatus(voteInfo, 0);
                return;
            }
            // Without result display, the vote becomes current in status 1 and only the timer is
            // rebound, with no dialog.
            if (!voteInfo.isShowResult()) {
                this.currentVote = voteInfo;
                this.currentVote.setStatus(1);
                bindTimer(this.currentVote);
                return;
            }
            // With results shown and time left, the vote goes to status 3. Otherwise nothing
            // further happens.
            if (voteInfo.getRemainingTime() > 0) {
                this.currentVote = voteInfo;
                setVoteStatus(this.currentVote, 3);
            }
        } catch (Throwable unused) {
        }
    }

    public void loadVoteOptions(final long voteId) {
        VoteInfo voteInfo = this.votesById.get(Long.valueOf(voteId));
        ChatInfo chatInfo = LiveRoomDataManager.getInstance().getChatInfo();
        // A request is sent only when none is pending, the vote is known and not in status 3, it
        // reports more options, it already holds at least one option, and chat info exists.
        if (this.requesting || voteInfo == null || voteInfo.getStatus() == 3 || !voteInfo.hasMoreOptions() || voteInfo.getOptions().size() <= 0 || chatInfo == null) {
            return;
        }
        this.requesting = true;
        final VoteInfo vote = voteInfo;
        HttpManager.getApiService(VoteApi.class).getVoteOptions(voteId, LiveRoomDataManager.getInstance().getQpId2(), chatInfo.getChatId()).compose(new HttpManager.BackgroundTransformer()).subscribe(new APISubscriber<VoteInfo>() {
            @Override
            public void onAPIError(APIException e) {
                InteractVoteProcessor.this.requesting = false;
            }

            @Override
            public void onNext(VoteInfo loaded) {
                InteractVoteProcessor.this.requesting = false;
                if (loaded.getOptions() == null || loaded.getOptions().size() == 0) {
                    return;
                }
                // The options-loaded mark is applied even if the vote is no longer current; the
                // merge and append below happen only for the current vote.
                vote.onOptionsLoaded();
                if (InteractVoteProcessor.this.currentVote != null && InteractVoteProcessor.this.currentVote.getVoteId() == vote.getVoteId()) {
                    VoteCache.mergeOptions(vote, loaded);
                    if (loaded.getOptions().size() == 0) {
                        return;
                    }
                    Iterator<VoteInfo.VoteOption> it = loaded.getOptions().iterator();
                    while (it.hasNext()) {
                        // New options get the same template filling as those shown earlier. They
                        // are then appended to the stored vote and, if the dialog is open, to the
                        // dialog.
                        InteractVoteProcessor.this.formatOption(it.next(), vote.getTextTemplate());
                    }
                    vote.getOptions().addAll(loaded.getOptions());
                    if (InteractVoteProcessor.this.dialog != null && InteractVoteProcessor.this.dialog.isShowing()) {
                        InteractVoteProcessor.this.dialog.addOptions(loaded.getOptions());
                    }
                }
            }
        });
    }

    void handleVoteMessage(final long voteId, int type, long timestamp, String counts) {
        VoteInfo voteInfo = this.votesById.get(Long.valueOf(voteId));
        // Type 1 ends the vote with status 2 and creates a map entry if the id is unknown.
        if (type == 1) {
            if (voteInfo == null) {
                voteInfo = new VoteInfo();
                voteInfo.setVoteId(voteId);
                voteInfo.setTimestamp(timestamp);
            }
            this.votesById.put(Long.valueOf(voteId), voteInfo);
            setVoteStatus(voteInfo, 2);
            return;
        }
        // Older messages for another vote are skipped. For example, with the current vote at
        // timestamp 100, another vote's message at 90 is ignored, while one at 100 or later is
        // processed.
        if (this.currentVote != null && timestamp < this.currentVote.getTimestamp() && this.currentVote.getVoteId() != voteId) {
            return;
        }
        if (voteInfo == null) {
            VoteInfo created = new VoteInfo();
            created.setVoteId(voteId);
            created.setTimestamp(timestamp);
            // The entry is stored before the delayed fetch, so repeat messages for this id during
            // the delay go to count merging and do not schedule another fetch.
            this.votesById.put(Long.valueOf(voteId), created);
            // Random delay so that clients do not all request at once
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InteractVoteProcessor.this.fetchVoteDetail(voteId);
                }
            }, this.random.nextInt(3000));
            return;
        }
        applyOptionCounts(voteInfo, counts);
        // Status 1 only refreshes an open dialog showing this same vote.
        setVoteStatus(voteInfo, 1);
    }

    private void fetchVoteDetail(long voteId) {
        if (LiveRoomDataManager.getInstance().getChatInfo() == null) {
            return;
        }
        // API errors are ignored; details of a finished vote are dropped, and all others go to
        // onVoteArrived.
        HttpManager.getApiService(VoteApi.class).getVoteDetail(voteId, LiveRoomDataManager.getInstance().getQpId2(), LiveRoomDataManager.getInstance().getChatInfo().getChatId()).compose(new HttpManager.BackgroundTransformer()).subscribe(new APISubscriber<VoteInfo>() {
            @Override
            public void onAPIError(APIException e) {
            }

            @Override
            public void onNext(VoteInfo voteInfo) {
                if (voteInfo.isFinished()) {
                    return;
                }
                InteractVoteProcessor.this.onVoteArrived(voteInfo);
            }
        });
    }

    // Fills each "%s" of the template with the "-"-separated parts of the text
    private String formatPlaceholder(String text, String template) {
        // The text comes back unchanged when either string is empty or the template has no %s.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(template) || !template.contains("%s")) {
            return text;
        }
        String[] parts = text.split("-");
        // A text without '-' has a single part and is returned as is. For example, "A-B" with "%s
        // vs %s" gives "A vs B".
        if (parts.length <= 1 || TextUtils.isEmpty(template)) {
            return text;
        }
        for (String part : parts) {
            // Each part fills the next %s, and quoteReplacement keeps $ and backslashes literal.
            // Parts beyond the placeholder count are dropped, and unused %s stay: "A-B-C" with
            // "%s/%s" gives "A/B".
            template = template.replaceFirst("%s", Matcher.quoteReplacement(part));
        }
        return template;
    }

    /**
     * Target 0 applies only to a vote in status -1 that is at least as new as the current one.
     * Target 1 only refreshes the open dialog for the current vote when it is already in status 1.
     * Target 2 ends the vote and clears it if it is current. Target 3 marks and shows the vote
     * without changing currentVote, so callers set it first.
     */
    private void setVoteStatus(VoteInfo voteInfo, int status) {
        if (voteInfo == null) {
            return;
        }
        if (status == 0) {
            if (voteInfo.getStatus() == -1) {
                VoteInfo current = this.currentVote;
                // A tie in timestamp goes to the incoming vote: with the current vote at 100, a
                // new one at 100 replaces it.
                if (current == null || voteInfo.getTimestamp() >= current.getTimestamp()) {
                    voteInfo.setStatus(0);
                    this.currentVote = voteInfo;
                    showVoteDialog(this.currentVote);
                    bindTimer(voteInfo);
                    return;
                }
                return;
            }
            return;
        }
        if (status == 1) {
            if (voteInfo.getStatus() == 1 && isDialogShowing()) {
                VoteInfo current = this.currentVote;
                if (current != null && current.getVoteId() == voteInfo.getVoteId()) {
                    showVoteDialog(voteInfo);
                    return;
                }
                return;
            }
            return;
        }
        if (status == 2) {
            voteInfo.setStatus(2);
            VoteInfo current = this.currentVote;
            if (current == null || voteInfo.getVoteId() != current.getVoteId()) {
                return;
            }
            dismissVoteDialog();
            // This must run before currentVote is cleared, because hideTimerIfEnded returns early
            // without a current vote.
            hideTimerIfEnded();
            this.currentVote = null;
            return;
        }
        if (status == 3) {
            voteInfo.setStatus(3);
            showVoteDialog(voteInfo);
            bindTimer(voteInfo);
        }
    }

    /**
     * Fills an option's display texts and URLs from the template in place.
     */
    private void formatOption(VoteInfo.VoteOption voteOption, String template) {
        voteOption.setName(formatPlaceholder(voteOption.getName(), template));
        voteOption.setImageUrl(formatPlaceholder(voteOption.getImageUrl(), template));
        voteOption.setResultText(formatPlaceholder(voteOption.getResultText(), template));
        voteOption.setDescription(formatPlaceholder(voteOption.getDescription(), template));
    }

    // Counts arrive as "optionId:count,optionId:count"; counts only grow
    private void applyOptionCounts(VoteInfo voteInfo, String counts) {
        String[] entries = counts.split(",");
        HashMap map = null;
        if (entries.length <= 0) {
            return;
        }
        for (String entry : entries) {
            int colonIndex = entry.indexOf(":");
            // An entry with no colon, or a colon first, stops all remaining entries; counts
            // already applied are kept.
            if (colonIndex <= 0) {
                return;
            }
            // An unparsable id falls back to -1 and an unparsable count to 0. For example,
            // "7:12,9:5" raises option 7 to 12 and option 9 to 5, each only if its stored count is
            // lower.
            long optionId = NumberUtils.parseLong(entry.substring(0, colonIndex), -1L);
            long count = NumberUtils.parseLong(entry.substring(colonIndex + 1), 0L);
            // The id-to-option lookup is built on the first well-formed entry and reused for the
            // rest.
            if (map == null) {
                HashMap optionsById = new HashMap();
                for (VoteInfo.VoteOption voteOption : voteInfo.getOptions()) {
                    optionsById.put(Long.valueOf(voteOption.getOptionId()), voteOption);
                }
                map = optionsById;
            }
            VoteInfo.VoteOption option = (VoteInfo.VoteOption) map.get(Long.valueOf(optionId));
            if (option != null && option.getVoteCount() < count) {
                option.setVoteCount(count);
            }
        }
    }

    /**
     * Hiding closes the open dialog only in landscape; un-hiding does not reopen it.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (!hidden || !isDialogShowing() || !isLandscape()) {
            return;
        }
        dismissVoteDialog();
    }
}
