/*
 * Shows the follow list or the fan list of a user, chosen by intent extras, and lets the viewer
 * follow or unfollow people from the rows. The activity only sets up the title bar and adds
 * FollowAndFansChildFragment, passing it the user id and page kind as arguments. The fragment
 * supplies AbstractListFragment with a ListDataSource whose observable loads pages through
 * CommunityFollowHelper. Its adapter builds FollowFansItem rows whose follow toggles send follow
 * or unfollow requests, update the row and send pingbacks. Follow successes also trigger a task
 * component keyed by the activity's simple name, which onDestroy releases with the same key.
 */
package com.iqiyi.acg.biz.cartoon.activity;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.helper.CommunityFollowHelper;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.common.list.AbstractListFragment;
import com.iqiyi.acg.biz.cartoon.common.list.ListDataSource;
import com.iqiyi.acg.biz.cartoon.common.list.ListPage;
import com.iqiyi.acg.biz.cartoon.view.FollowFansItem;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.dataloader.beans.CommunityServerBean;
import com.iqiyi.dataloader.beans.FollowedModel;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class FollowAndFansActivity extends AcgBaseCompatTitleBarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empty_layout_with_bar);

        boolean isFans = getIntent().getBooleanExtra("key_is_fans", false);
        String userInfoUserId = getIntent().getStringExtra("user_center_user_id");
        // The title prefix depends on whether the listed user is the signed-in user, and the
        // suffix on whether this is the fan page, giving four possible titles.
        String title = userInfoUserId.equals(UserManager.getUserId())?"我的":"TA的";
        title += isFans ? "粉丝" : "关注";
        setTitle(title);
        setTitleTextColor(R.color.color_white_deep);
        setBackIcon(R.drawable.btn_back_white);
        getTitleBar().setBackgroundResource(R.color.actionBar_background_home);
        setTitleDividerVisible(false);
        FollowAndFansChildFragment fragment = new FollowAndFansChildFragment();
        Bundle arguments = new Bundle();
        // These argument keys must match the ones the fragment reads in its onCreate.
        arguments.putString("USER_ID", userInfoUserId);
        arguments.putBoolean("IS_FANS_PAGE", isFans);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.root_view, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the task work registered under this class's simple name by follow successes in
        // the fragment.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(FollowAndFansActivity.class.getSimpleName());
    }

    public static class FollowAndFansChildFragment extends AbstractListFragment {
        /**
         * The page kind and owner id are copied from the arguments; the data source and the row
         * callbacks both read these fields.
         */
        private boolean isFans = false;
        private String userId = "";

        /**
         * Held in fields and cleared in onDestroy; each page load replaces userListCallback with a
         * new one.
         */
        private CommunityFollowHelper.Callback<ListPage<FollowedModel.UserInfo>> userListCallback;
        private CommunityFollowHelper.Callback<CommunityServerBean>              followCallback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // The arguments are read before super.onCreate so both fields already hold their
            // values during any base-class creation work.
            isFans = getArguments().getBoolean("IS_FANS_PAGE");
            userId = getArguments().getString("USER_ID");
            super.onCreate(savedInstanceState);
            // Sends a page-view behaviour pingback whose label differs between the follow page and
            // the fan page; only the follow page passes the extra block value.
            if (!isFans) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_FOLLOW,
                        "follow",
                        "2500101",
                        null,
                        null
                );
            } else {
                PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_FOLLOW,
                        "follower",
                        null,
                        null,
                        null
                );
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops the callback references when the fragment is destroyed.
            userListCallback = null;
            followCallback = null;
        }

        @Override
        protected void setViews() {
            super.setViews();
            // Pull-to-refresh is turned off for this list.
            getRefreshLayout().setEnabled(false);
        }

        @Override
        protected CharSequence getEmptyText() {
            // The empty-state text differs between the fan page and the follow page.
            return isFans ? "还没有粉丝哦~" : "还没有关注的人哦~";
        }

        @Override
        protected RecyclerView.LayoutManager getLayoutManager() {
            return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }

        @Override
        protected ListDataSource createListController() {
            return new ListDataSource<FollowedModel.UserInfo>() {

                @Override
                protected Observable<ListPage<FollowedModel.UserInfo>> createObservable(final int pageNum) {
                    // Wraps the callback-based loader in an Observable: each subscription stores a
                    // new callback and starts loading pageNum for this page kind and owner.
                    return new Observable<ListPage<FollowedModel.UserInfo>>() {
                        @Override
                        protected void subscribeActual(final Observer<? super ListPage<FollowedModel.UserInfo>> observer) {
                            userListCallback =
                                    new CommunityFollowHelper.Callback<ListPage<FollowedModel.UserInfo>>() {
                                        @Override
                                        public void onSuccess(ListPage<FollowedModel.UserInfo> data) {
                                            // On success the page is emitted with onNext; on
                                            // failure the message is shown as a toast and emitted
                                            // as an error.
                                            deliverResult(data);
                                        }

                                        public void deliverResult(ListPage<FollowedModel.UserInfo> data) {
                                            observer.onNext(data);
                                        }

                                        @Override
                                        public void onError(String message) {
                                            ToastUtils2.showToast(getActivity(), message, 1000);
                                            observer.onError(new Exception(message));
                                        }
                                    };
                            CommunityFollowHelper.loadFollowList(pageNum, isFans, userId, userListCallback);
                        }
                    };
                }

                @Override
                protected RecyclerView.Adapter createAdapter(List<FollowedModel.UserInfo> data) {
                    return new CommonRcvAdapter<FollowedModel.UserInfo>(data) {
                        @NonNull
                        @Override
                        public AdapterItem createItem(Object type) {
                            // Every row gets the page kind and a listener for its follow toggle.
                            FollowFansItem item = new FollowFansItem(isFans);
                            item.setOnFollowedChangedListener(new FollowFansItem.OnFollowedChangedListener() {
                                @Override
                                public void onChanged(final int position, final String userId, boolean isFollowed) {
                                    // The click pingback is sent only on the follow page, labelled
                                    // by the direction of the toggle.
                                    if (!isFans) {
                                        PingbackSender.sendBehaviorPingback(PingbackConstants.EVENT_FOLLOW_CLICK,
                                                "follow",
                                                "2500101",
                                                isFollowed ? "follow_addfollow" : "follow_unfollow",
                                                null
                                        );
                                    }
                                    if (!isFollowed) {
                                        // On success only the unfollow-done pingback is sent,
                                        // labelled follower on the fan page and follow otherwise,
                                        // because the row was already updated below.
                                        CommunityFollowHelper.unfollow(userId, new CommunityFollowHelper.Callback<CommunityServerBean>() {
                                            @Override
                                            public void onSuccess(CommunityServerBean result) {
                                                deliverUnfollowResult(result);
                                            }

                                            public void deliverUnfollowResult(CommunityServerBean result) {
                                                PingbackSender.sendCustomizedPingback(isFans ? "follower" : "follow", "", "", "", "unfollowdone", null, null, null);

                                            }

                                            @Override
                                            public void onError(String message) {
                                                // Puts the follow flag back to true at the same
                                                // position, redraws that row, then shows the server
                                                // message.
                                                FollowedModel.UserInfo info = getData().get(position);
                                                info.isFollowed = true;
                                                getData().set(position, info);
                                                notifyItemChanged(position);
                                                ToastUtils2.showToast(getContext(), message, 1000);
                                            }
                                        });


                                        // Unfollow updates the row immediately, without waiting
                                        // for the server. A failure restores the row to followed.
                                        FollowedModel.UserInfo info = getData().get(position);
                                        info.isFollowed = false;
                                        getData().set(position, info);
                                        notifyItemChanged(position);
                                    } else {
                                        // Following waits for the server: the row changes only in
                                        // onSuccess. The callback stays in a field until it is
                                        // replaced or cleared in onDestroy.
                                        followCallback = new CommunityFollowHelper.Callback<CommunityServerBean>() {
                                            @Override
                                            public void onSuccess(CommunityServerBean result) {
                                                deliverFollowResult(result);
                                            }

                                            public void deliverFollowResult(CommunityServerBean result) {
                                                // Triggers the follow-user task under the activity's
                                                // name, which the activity releases on destroy. If
                                                // that task reports failure, a toast is shown.
                                                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(FollowAndFansActivity.class.getSimpleName(),
                                                        "BEHAVIOR_FOLLOW_USER",
                                                        new AcgRouterUtils.TaskCallback() {
                                                            @Override
                                                            public void onTaskResult(String currentComponent, String taskLabel, boolean success) {
                                                                if (!success && "BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(taskLabel))
                                                                    ToastUtils2.showToast(getContext(), "捕获大大一枚", 1000);
                                                            }
                                                        });
                                                // Marks the row as followed and redraws it, then
                                                // sends the follow-done pingback labelled by page
                                                // kind.
                                                FollowedModel.UserInfo info = getData().get(position);
                                                info.isFollowed = true;
                                                getData().set(position, info);
                                                notifyItemChanged(position);
                                                PingbackSender.sendCustomizedPingback(isFans ? "follower" : "follow", "", "", "", "followdone", null, null, null);

                                            }

                                            @Override
                                            public void onError(String message) {
                                                // The row's data is left unchanged on failure; only
                                                // the message is shown.
                                                ToastUtils2.showToast(getContext(), message, 1000);
                                            }
                                        };
                                        CommunityFollowHelper.follow(userId, followCallback);
                                    }
                                }
                            });
                            return item;
                        }
                    };
                }
            };

        }


    }
}
