/*
 * Lets the user pick a user and returns the choice to the caller whose id arrives as the CallerId
 * extra. A following-list fragment and a search fragment share one container, and this activity is
 * their IUserView callback. A selection is stored and finishes the activity. finish reports
 * success with an AtInfo and saves the user to history through a March request, or reports cancel
 * when nothing was chosen. Back first closes the search fragment while it is visible.
 */
package com.iqiyi.acg.searchcomponent.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.user.following.FollowingUserFragment;
import com.iqiyi.acg.searchcomponent.user.search.SearchUserFragment;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcgSearchUserActivity extends AcgBaseCompatActivity implements IUserView{

    /**
     * Key for March.deliverResult; it stays 0 if the intent lacks the extra.
     */
    private long callerId = 0L;
    private FollowingUserFragment followingFragment;
    private SearchUserFragment searchFragment;

    /**
     * Set only by onUserSelected; finish uses it to decide between success and cancel.
     */
    private SearchUserItemModel selectedUser;

    /**
     * Users with no uid or nickname are not saved. The single user is wrapped in an ArrayList so
     * it can travel as a Serializable extra.
     */
    private void saveHistory(SearchUserItemModel user){
        if(user != null && !TextUtils.isEmpty(user.uid) && !TextUtils.isEmpty(user.nickName)){
            List<SearchUserItemModel> temp = new ArrayList<>();
            temp.add(user);
            March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "operate_history_selected_users")
                    .extra("operate_type", 1)
                    .extra("history_selected_users", (Serializable) temp)
                    .build()
                    .run();
        }
    }

    /**
     * After recreation the FragmentManager restores both fragments, so they are reused and only
     * the callback is set again. Otherwise new ones get the intent extras and are added, search
     * after following, into the same root container.
     */
    private void initView() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FollowingUserFragment) {
                followingFragment = (FollowingUserFragment) fragment;
            } else if (fragment instanceof SearchUserFragment) {
                searchFragment = (SearchUserFragment) fragment;
            }
        }
        if (followingFragment != null && searchFragment != null) {
            followingFragment.setIUserView(this);
            searchFragment.setIUserView(this);
            return;
        }
        followingFragment = new FollowingUserFragment();
        followingFragment.setArguments(getIntent().getExtras());
        followingFragment.setIUserView(this);

        searchFragment = new SearchUserFragment();
        searchFragment.setArguments(getIntent().getExtras());
        searchFragment.setIUserView(this);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.root, followingFragment)
                .add(R.id.root, searchFragment)
                .commit();
    }

    @Override
    public List<SearchUserItemModel> getFollowingUsers() {
        // Returns null until the following fragment exists.
        return followingFragment != null ? followingFragment.getOriginFollowingUsersData() : null;
    }

    @Override
    public void onSearchBarClick() {
        if(searchFragment != null){
            searchFragment.initData();
        }
    }

    @Override
    public void onUserSelected(SearchUserItemModel userSelected) {
        if(userSelected != null){
            selectedUser = userSelected;
            if(searchFragment != null && searchFragment.isFragmentVisibled()){
                searchFragment.resetFragmentState(false);
            }
            finish();
        }
    }

    @Override
    public void onBackPress() {
        if(searchFragment != null && searchFragment.isFragmentVisibled()){
            searchFragment.resetFragmentState(false);
            if(followingFragment != null) {
                followingFragment.sendFollowingUserPagePingback();
            }
        }else {
            // Calls the superclass directly, because this class's onBackPressed calls onBackPress
            // and would loop.
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        if(selectedUser == null){
            March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.CANCEL));
        }else{
            saveHistory(selectedUser);
            March.deliverResult(callerId, new MarchResult(new AtInfo(selectedUser), MarchResult.ResultType.SUCCESS));
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0);
        setContentView(R.layout.search_following_user_activity);
        Intent intent = getIntent();
        callerId = intent.getLongExtra("CallerId", 0);
        // Runs after setContentView because adding the fragments needs the root container to
        // exist.
        initView();
    }
}
