/*
 * Shows a centered dialog with one host's avatar, name, fan and like counts, a follow toggle and a
 * link to the host's personal space. Callers pass the id, avatar and name through setHostInfo and
 * then call show. show opens the dialog, starts the HostSns request for that id and logs a show
 * event. The loaded HostSns is kept in a field that both buttons read, so their clicks do nothing
 * until that request has succeeded. A follow change goes through a second request, whose result
 * updates that same object and the button.
 */
package com.velreren.zt.live.room.liveroom.tab.host;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.HostApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.HostSns;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.JsonUtils;
import com.velreren.zt.live.widgets.base.BaseDialogFragment;

import java.text.DecimalFormat;

import org.velreren.video.router.router.ActivityRouter;
import com.velreren.baselib.utils.ui.DensityUtils;

public class HostInfoDialog extends BaseDialogFragment {

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView likedView;
    private TextView fansView;
    private TextView goHomeView;
    private TextView followView;

    private long hostId;
    private String avatarUrl;
    private String hostName;
    /**
     * Null until loadHostInfo gets a response; the personal-space and follow click handlers return
     * early while it is null.
     */
    private HostSns hostSns;
    /**
     * Analytics source passed to show and copied into every show and click event this dialog
     * sends.
     */
    private String source;

    private void loadHostInfo() {
        HttpManager.getApiService(HostApiService.class).getHostSns(hostId)
                .compose(new HttpManager.BackgroundTransformer<>())
                .subscribe(new APISubscriber<HostSns>() {
                    @Override
                    public void onAPIError(APIException e) {
                        ToastUtils2.showTextToast(getContext(), e.getErrorData().toString());
                    }

                    @Override
                    public void onNext(HostSns hostSns) {
                        // The response can arrive after the fragment is detached. Without a
                        // context the strings cannot be built, so the result is dropped and
                        // hostSns keeps its previous value.
                        if (getContext() == null) {
                            return;
                        }
                        HostInfoDialog.this.hostSns = hostSns;
                        // formatCount turns the raw number into display text; for example, 12345
                        // fans becomes "1.23" followed by the host_msg_vote_unit_wan string.
                        String fansStr = formatCount(getContext(), hostSns.fansNum);
                        fansView.setText(getContext().getString(R.string.host_dialog_fans, fansStr));
                        String likeStr = formatCount(getContext(), hostSns.likeCount);
                        likedView.setText(getContext().getString(R.string.host_dialog_liked, likeStr));
                        updateFollowView(hostSns);
                    }
                });
    }

    private void follow(final boolean follow) {
        if (LoginHelper.isLoggedIn()) {
            String userId = LiveRoomDataManager.getInstance().getUserId();
            // The target state is sent as 1 to follow and 0 to unfollow, together with the
            // logged-in user's id from LiveRoomDataManager.
            HttpManager.getApiService(HostApiService.class).follow(userId, hostId, follow ? 1 : 0)
                    .compose(new HttpManager.BackgroundTransformer<>())
                    .subscribe(new APISubscriber<Object>() {
                        @Override
                        public void onAPIError(APIException e) {
                            ToastUtils2.showTextToast(getContext(), e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            // The cached flag is updated before the context check, so it matches
                            // the server even when the dialog is detached and the UI update is
                            // skipped.
                            hostSns.followed = follow;
                            if (getContext() == null) {
                                return;
                            }
                            updateFollowView(hostSns);
                            int text = follow ? R.string.follow_success : R.string.un_follow_success;
                            ToastUtils2.showToast(getContext(), text);
                        }
                    });
        } else {
            // When not logged in, the login flow starts and the dialog closes instead of sending a
            // request.
            LoginHelper.login(getContext());
            dismiss();
        }
    }

    @Override
    protected void findViews(View parentView) {
        avatarView = parentView.findViewById(R.id.dhiHostAvatar);
        // Avatar and name come from setHostInfo and appear at once, before the HostSns request
        // completes; a null value leaves the layout's default.
        if (avatarUrl != null) {
            avatarView.setImageURI(avatarUrl);
        }
        nameView = parentView.findViewById(R.id.dhiHostName);
        if (hostName != null) {
            nameView.setText(hostName);
        }
        likedView = parentView.findViewById(R.id.dhiLiked);
        fansView = parentView.findViewById(R.id.dhiFans);

        goHomeView = parentView.findViewById(R.id.dhiGoHome);
        goHomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostSns == null) {
                    return;
                }
                // The rpage string depends on the current screen mode; any mode other than
                // PORTRAIT or LANDSCAPE leaves it empty.
                String rpage = "";
                ScreenMode screenMode = LiveRoomDataManager.getInstance().getScreenMode();
                if (screenMode == ScreenMode.PORTRAIT) {
                    rpage = "rpage=live_half_screen&block=host_info&rseat=go_personal_space";
                } else if (screenMode == ScreenMode.LANDSCAPE) {
                    rpage = "rpage=live_full_screen&block=host_info&rseat=go_personal_space";
                }
                // The rpage is written into the loaded bizParams, which are then serialized to
                // JSON and passed to ActivityRouter as the navigation target.
                hostSns.bizParams.getParams().setRpage(rpage);
                ActivityRouter.getInstance().start(getContext(), JsonUtils.toJson(hostSns.bizParams));
                Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
                builder.setSource(source);
                builder.setBlock("host_info");
                builder.setRseat("go_personal_space");
                Analytics.trackClick(builder.build());
                dismiss();
            }
        });

        followView = parentView.findViewById(R.id.dhiFollow);
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostSns == null) {
                    return;
                }
                // follow() only starts an asynchronous request, so the rseat below still reads the
                // state from before the click: a host that was followed logs "unfollow".
                follow(!hostSns.followed);
                Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
                builder.setSource(source);
                builder.setBlock("host_info");
                builder.setRseat(hostSns.followed ? "unfollow" : "follow");
                Analytics.trackClick(builder.build());
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.dialog_host_info;
    }

    @Override
    protected void initView() {
        findViewById(R.id.dhiCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2();
                builder.setSource(source);
                builder.setBlock("host_info");
                builder.setRseat("closed");
                Analytics.trackClick(builder.build());
            }
        });
    }

    @Override
    protected void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        // The width is fixed at 270dp, converted to pixels by DensityUtils, and the height follows
        // the content.
        params.width = DensityUtils.dp(270.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void show(FragmentManager manager, String source) {
        // The fragment tag is always "hostInfoDialog"; the source argument is kept for analytics
        // instead.
        super.show(manager, "hostInfoDialog");
        // Requests HostSns for the current hostId, so setHostInfo must be called before show;
        // otherwise the field's default id 0 is requested.
        loadHostInfo();
        this.source = source;
        Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder();
        builder.setSource(this.source);
        builder.setBlock("host_info");
        Analytics.trackShow(builder.build());
    }

    /**
     * Counts up to 9999 are shown as plain digits. Counts below 100000000 are divided by 10000,
     * and larger ones by 100000000, each with at most two decimals and the matching unit string.
     * Example: 150000000 / 100000000.0 = 1.5, which gives "1.5" plus the yi unit. Negative counts
     * give an empty string.
     */
    private static String formatCount(@NonNull Context context, long count) {
        if (count < 0) {
            return "";
        } else if (count <= 9999) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            return decimalFormat.format(count / 10000.0) + context.getString(R.string.host_msg_vote_unit_wan);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            return decimalFormat.format(count / 100000000.0) + context.getString(R.string.host_msg_vote_unit_yi);
        }
    }

    /**
     * Stores the values that findViews and loadHostInfo read; call this before show.
     */
    public void setHostInfo(long hostId, String avatarUrl, String hostName) {
        this.hostId = hostId;
        this.avatarUrl = avatarUrl;
        this.hostName = hostName;
    }

    /**
     * Needs followView from findViews and a non-null context for the color lookup; both callers
     * check the context first.
     */
    private void updateFollowView(HostSns hostSns) {
        if (hostSns.followed) {
            followView.setText(R.string.host_dialog_followed);
            followView.setTextColor(getContext().getResources().getColor(R.color.color_999999));
        } else {
            followView.setText(R.string.host_dialog_follow);
            followView.setTextColor(getContext().getResources().getColor(R.color.color_00cc36));
        }
    }
}
