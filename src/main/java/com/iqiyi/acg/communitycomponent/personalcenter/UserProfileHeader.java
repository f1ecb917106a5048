/*
 * Fills a prebuilt profile header view tree with one user's data and turns taps on its parts into
 * named events for a single ExpandPanelListener. Some taps go straight to other screens instead
 * of, or as well as, firing an event. The constructor looks up the child views and starts an
 * asynchronous config query. bindUserInfo then fills counts, badges, brief, location, follow and
 * edit state and the mini-game entrance, and bindUserTags rebuilds the tag row. Own-page checks
 * compare the stored userId with the logged-in id. Tag layout measures each tag against the screen
 * width minus side padding and either stops or inserts a toggle when the row would overflow.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.AuthTypeUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.commonwidget.MineAvatarView2;
import com.iqiyi.commonwidget.brief.BriefIntroductionView;
import com.iqiyi.dataloader.beans.community.UserTag;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserProfileHeader implements View.OnClickListener {

    /**
     * Receives the event name for each tap the header reports, such as "follow", "chat" or
     * "edit_profile"; with no listener set, fireExpandPanelEvent drops the event.
     */
    public interface ExpandPanelListener {
        void onClickExpandPanelEvent(String button);
    }

    private Context context;
    private ViewGroup rootView;
    private ExpandPanelListener expandPanelListener;

    /**
     * Id of the profile being shown; null or the logged-in id makes isOtherUserProfile return
     * false, so both count as one's own page.
     */
    private String userId;
    /**
     * Set by bindUserInfo and null before it; createGenderView hides the gender tag while this is
     * null.
     */
    private AcgUserInfo userInfo;

    private MineAvatarView2 avatarView;
    private TextView nameView = null;
    private ImageView levelIcon;
    private ImageView funIcon;
    private TextView likedCountView;
    private TextView followingsCountView;
    private TextView followersCountView;
    private ViewGroup likedRegion;
    private ViewGroup followingsRegion;
    private ViewGroup followersRegion;
    private BriefIntroductionView briefView;
    private TextView locationView;
    private ViewGroup identificationInfoContainer;
    private TextView identificationDescView;
    private ViewGroup identificationHintContainer;
    private View likeGuideView;
    private PersonalCenterFuncButtom followButton;
    private TextView editButton;

    private FlexboxLayout userTagsLayout;
    private ImageView chatButton;
    /**
     * Pixel sizes are filled once by layoutUserTags on its first run; tagSpacing still being zero
     * is what triggers that computation, so all four read as zero until tags are laid out.
     */
    private int tagHeight;
    private int tagSpacing;
    private int screenPadding;
    private int editButtonWidth;
    /**
     * Built lazily by getGenderView and reused across rebuilds; layoutUserTags adds it first after
     * clearing the row.
     */
    private TextView genderView;

    /**
     * Package-private so MiniGameEntranceUpdater can set its visibility and icon.
     */
    SimpleDraweeView gameEntranceView;

    /**
     * Expects rootView to contain every id looked up below. Own-page state here comes only from
     * the passed userId; bindUserInfo reapplies follow and edit state later.
     */
    public UserProfileHeader(ViewGroup rootView, String userId) {
        this.context = rootView.getContext();
        this.rootView = rootView;
        this.userId = userId;

        avatarView = rootView.findViewById(R.id.avatar_container);
        avatarView.setOnClickListener(this);
        nameView = rootView.findViewById(R.id.name_hold);

        levelIcon = rootView.findViewById(R.id.icon_user_level);
        levelIcon.setOnClickListener(this);

        funIcon = rootView.findViewById(R.id.icon_user_fun);
        funIcon.setOnClickListener(this);

        likedCountView = rootView.findViewById(R.id.liked_count);
        followingsCountView = rootView.findViewById(R.id.followings);
        followersCountView = rootView.findViewById(R.id.followers);

        likedRegion = rootView.findViewById(R.id.liked_region);
        likedRegion.setClickable(true);
        likedRegion.setOnClickListener(this);

        followingsRegion = rootView.findViewById(R.id.followings_region);
        followingsRegion.setOnClickListener(this);

        followersRegion = rootView.findViewById(R.id.followers_region);
        followersRegion.setOnClickListener(this);

        briefView = rootView.findViewById(R.id.brief);
        locationView = rootView.findViewById(R.id.tv_location);

        identificationInfoContainer = rootView.findViewById(R.id.identification_info_container);
        identificationInfoContainer.setOnClickListener(this);
        identificationDescView = rootView.findViewById(R.id.identification_desc);

        identificationHintContainer = rootView.findViewById(R.id.identification_hint_container);
        identificationHintContainer.setOnClickListener(this);

        likeGuideView = rootView.findViewById(R.id.like_guide);

        followButton = rootView.findViewById(R.id.follow_func_btn);
        editButton = rootView.findViewById(R.id.edit_func_btn);
        followButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // Mode 0 is also what bindUserInfo sets on one's own page; onClick fires nothing for it.
        followButton.setMode(0);

        if (isOtherUserProfile()) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }

        userTagsLayout = rootView.findViewById(R.id.user_tags_flexbox);

        chatButton = rootView.findViewById(R.id.view_chat_btn);
        chatButton.setOnClickListener(this);

        gameEntranceView = rootView.findViewById(R.id.img_game_entrance);
        // Uses the constructor's userId; bindUserInfo queries again with the bound user's id.
        loadMiniGameEntrance(userId);
    }

    private void fireExpandPanelEvent(String event) {
        if (expandPanelListener != null) {
            expandPanelListener.onClickExpandPanelEvent(event);
        }
    }

    /**
     * The first call fixes the view's initial visibility from whatever userInfo is at that moment;
     * later changes come only from bindUserInfo.
     */
    private View getGenderView() {
        if (genderView == null) {
            genderView = createGenderView(userTagsLayout, userInfo);
        }
        return genderView;
    }

    /**
     * A null userId returns false. For example, userId "42" with logged-in id "7" returns true,
     * while "7" with "7" returns false.
     */
    private boolean isOtherUserProfile() {
        return userId != null && !userId.equals(UserInfoModule.getUserId());
    }

    /**
     * Uses the same numbers as bindUserInfo: 3 when followed, 2 when not. onClick maps these back
     * to "unfollow" and "follow".
     */
    public void setFollowButtonMode(boolean followed) {
        if (followed) {
            followButton.setMode(3);
        } else {
            followButton.setMode(2);
        }
    }

    /**
     * Dispatches on view identity, except the avatar, which is matched by id; the first matching
     * branch wins. The order of navigating and firing differs per branch, e.g. "liked" fires
     * first, while "level" and "followers" navigate first.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.avatar_container) {
            fireExpandPanelEvent("avatar");
        } else if (v == funIcon) {
            Router.route(funIcon.getContext(), "my_fun", null);
        } else if (v == likedRegion) {
            fireExpandPanelEvent("liked");
            // On someone else's page nothing opens: a guide view appears and the delayed task
            // hides it after 2000 ms. On one's own page the like messages open.
            if (isOtherUserProfile()) {
                likeGuideView.setVisibility(View.VISIBLE);
                likeGuideView.postDelayed(() -> likeGuideView.setVisibility(View.GONE), 2000);
            } else {
                PersonalCenterRouter.openLikeMessage(likedRegion.getContext());
            }
        } else if (v == levelIcon) {
            PersonalCenterRouter.openEnergyStrategy(levelIcon.getContext());
            fireExpandPanelEvent("level");
        } else if (v == identificationInfoContainer) {
            // This tap only shows a toast and reports no event.
            ToastHelper.showToast(v.getContext(), "漫画投稿后自动获得认证");
        } else if (v == identificationHintContainer) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            Router.route(identificationHintContainer.getContext(), "TARGET_RN_MINE_AUTH", bundle);
            fireExpandPanelEvent("identification_hint");
        } else if (v == followersRegion) {
            PersonalCenterRouter.openFollowList(followersRegion.getContext(), userId, true);
            fireExpandPanelEvent("followers");
        } else if (v == followingsRegion) {
            PersonalCenterRouter.openFollowList(followingsRegion.getContext(), userId, false);
            fireExpandPanelEvent("followings");
        } else if (v == followButton) {
            // Any mode other than 2 or 3, such as 0 on one's own page, fires nothing.
            if (followButton.getMode() == 2) {
                fireExpandPanelEvent("follow");
            } else if (followButton.getMode() == 3) {
                fireExpandPanelEvent("unfollow");
            }
        } else if (v == editButton) {
            fireExpandPanelEvent("edit_profile");
        } else if (v == chatButton) {
            fireExpandPanelEvent("chat");
        }
    }

    private void onAddUserTagsClick() {
        fireExpandPanelEvent("add_user_tags");
    }

    public void setExpandPanelListener(ExpandPanelListener listener) {
        expandPanelListener = listener;
    }

    /**
     * Does nothing while userId is null, leaving the button's current visibility as it is.
     */
    public void refreshChatButtonVisibility() {
        if (chatButton != null && userId != null) {
            if (userId.equals(UserInfoModule.getUserId())) {
                chatButton.setVisibility(View.GONE);
            } else {
                chatButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The selected state carries the expand flag. The view is a tagHeight square, because the
     * MAX_VALUE width passed to createTagLayoutParams is overwritten right after.
     */
    private View createMoreTagView(FlexboxLayout container, boolean expand, View.OnClickListener listener) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setImageResource(R.drawable.src_user_tag_more);
        imageView.setOnClickListener(listener);
        imageView.setSelected(expand);

        FlexboxLayout.LayoutParams layoutParams = createTagLayoutParams(Integer.MAX_VALUE, tagHeight);
        layoutParams.height = layoutParams.width = tagHeight;
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * userInfo must be non-null, since every line reads it. Views are touched directly, so call on
     * the UI thread. Calling this again for another user resets the fun icon, hint, location,
     * buttons and click listener.
     */
    public void bindUserInfo(final AcgUserInfo userInfo) {
        this.userInfo = userInfo;
        avatarView.setImageURIOld(userInfo.icon, DensityUtils.dipToPx(12.0F));
        avatarView.setIconFrame(userInfo.iconFrameUrl);
        avatarView.setAuthIconBig(userInfo.authType);

        // Negative counts show as "-"; zero and above go through the compact formatter.
        likedCountView.setText(userInfo.likedNum >= 0 ? CountFormatUtils.formatCountCompact(userInfo.likedNum) : "-");
        followingsCountView.setText(userInfo.followCount >= 0 ? CountFormatUtils.formatCountCompact(userInfo.followCount) : "-");
        followersCountView.setText(userInfo.fansCount >= 0 ? CountFormatUtils.formatCountCompact(userInfo.fansCount) : "-");
        nameView.setText(userInfo.name);

        // Hidden first, so rebinding a non-member clears an icon shown for an earlier user.
        funIcon.setVisibility(View.GONE);
        if (userInfo.monthlyMember) {
            funIcon.setImageResource(R.drawable.ic_fun);
            funIcon.setVisibility(View.VISIBLE);
        }

        int userLevel = userInfo.userLevel;
        // Only levels 0 to 15 are applied as drawable levels. Outside that range nothing here
        // hides the icon, so it keeps its previous level and visibility.
        if (userLevel >= 0 && userLevel < 16) {
            levelIcon.setImageLevel(userLevel);
            levelIcon.setVisibility(View.VISIBLE);
        }

        if (AuthTypeUtils.isValidAuthType(userInfo.authType)) {
            Drawable drawable = AuthTypeUtils.getAuthIcon(context, userInfo.authType);
            if (drawable != null) {
                // Shrinks the bounds to the minimum size divided by 1.8, e.g. a 54×36 px icon
                // becomes 30×20. setCompoundDrawables draws using these bounds, so they must be
                // set before the call.
                drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() / 1.8f), (int) (drawable.getMinimumHeight() / 1.8f));
            }
            if (TextUtils.isEmpty(userInfo.talentDesc)) {
                identificationDescView.setText(R.string.identificaion_default_desc);
            } else {
                identificationDescView.setText(userInfo.talentDesc);
            }
            identificationDescView.setCompoundDrawables(drawable, null, null, null);
            identificationInfoContainer.setVisibility(View.VISIBLE);
        } else {
            identificationInfoContainer.setVisibility(View.GONE);
        }

        // The hint shows only on one's own profile when the logged-in id and the bound user's id
        // match. A null userId counts as one's own profile.
        if (!isOtherUserProfile() && UserInfoModule.getUserId() != null && UserInfoModule.getUserId()
                .equals(this.userInfo.userId)) {
            identificationHintContainer.setVisibility(View.VISIBLE);
        } else {
            identificationHintContainer.setVisibility(View.GONE);
        }

        // An empty or null selfDesc falls back to the default string resource before the prefix is
        // added.
        String selfBrief = (TextUtils.isEmpty(userInfo.selfDesc))
                ? briefView.getResources().getString(R.string.follow_user_default_desc)
                : userInfo.selfDesc;
        briefView.setText("简介: " + selfBrief);

        if (!TextUtils.isEmpty(userInfo.location)) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText("IP属地: " + userInfo.location);
        } else {
            locationView.setVisibility(View.GONE);
        }

        // Repeats the constructor's choice with the real follow state: 3 for followed and 2 for
        // not followed on other pages, 0 and the edit button on one's own page.
        if (isOtherUserProfile()) {
            if (userInfo.isFollowed) {
                followButton.setMode(3);
            } else {
                followButton.setMode(2);
            }
            editButton.setVisibility(View.GONE);
        } else {
            followButton.setMode(0);
            editButton.setVisibility(View.VISIBLE);
        }

        // Updates only an existing gender view; if bindUserTags has not run yet, getGenderView
        // later builds it from the userInfo stored above.
        if (genderView != null) {
            genderView.setSelected(userInfo.gender != 0);
            genderView.setVisibility(View.VISIBLE);
        }

        // Uses the bound user's id rather than the stored userId.
        loadMiniGameEntrance(userInfo.userId);

        // A user who is not logged in starts login and nothing else happens. A logged-in user
        // viewing someone else opens the Flutter page with that user's id, avatar and name plus
        // the session cookie. Tapping one's own entrance does nothing. Each bind replaces the
        // previous listener.
        gameEntranceView.setOnClickListener(v -> {
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(context);
                return;
            }
            if (!userInfo.userId.equals(UserInfoModule.getUserId())) {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", userInfo.userId);
                params.put("avatarUrl", userInfo.icon);
                params.put("qiyiId", DeviceIds.getChannel(AppGlobals.appContext));
                params.put("srcPlatform", "23");
                params.put("userName", userInfo.name);
                params.put("authCookie", UserInfoModule.getAuthCookie());
                FlutterHelper.openFlutterPage(nameView.getContext(), "MonsterPage", params);
            }
        });
    }

    /**
     * Changes no views itself; buttons, hint and tag choices pick up the new id on the next bind
     * or tag layout.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Enabled maps to state 2 and disabled to state 1; the meaning of each state lies inside the
     * button class.
     */
    public void setButtonState(boolean enable) {
        if (enable) {
            followButton.setState(2);
        } else {
            followButton.setState(1);
        }
    }

    /**
     * Only a non-null reply with a miniGame section reaches the updater; otherwise the entrance
     * keeps its current state. The update is posted to rootView so the view changes run on its
     * thread.
     */
    public void loadMiniGameEntrance(String userId) {
        March.newRequest("AcgAppComponent", context, "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false)
                .build()
                .call(response -> {
                    ConfigInfo info = (ConfigInfo) response.getResult();
                    if (info == null || info.miniGame == null) {
                        return;
                    }
                    rootView.post(new MiniGameEntranceUpdater(this, info, userId));
                });
    }

    /**
     * Both lists are reduced to tag names, and the user's names go into a set for membership
     * checks. TextUtils.equals treats two null ids as equal, so a null userId with no login still
     * takes the own-page branch.
     */
    public void bindUserTags(List<UserTag> allTags, List<UserTag> userTags) {
        List<String> allTagsText = CollectionUtils.map(allTags, userTag -> userTag.tagName);
        Set<String> userTagsSet = new HashSet<>(CollectionUtils.map(userTags, userTag -> userTag.tagName));

        layoutUserTags(userTagsLayout, getGenderView(), allTagsText, userTagsSet,
                TextUtils.equals(userId, UserInfoModule.getUserId()), false);
    }

    /**
     * Rebuilds the row from scratch: gender view first, then by case an add-tags button (own page,
     * no tags), a single line ending in an edit button (own page), one tag (other page, one tag),
     * a row with a more toggle (other page, several tags), or nothing more (other page, no tags).
     */
    private void layoutUserTags(FlexboxLayout container, View singleView, List<String> allTags, Set<String> userTags, boolean isSelta, boolean preview) {

        // 标签尺寸在首次布局时计算
        if (tagSpacing == 0) {
            tagSpacing = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 8f);
            screenPadding = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 16f);
            tagHeight = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 22f);
            editButtonWidth = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 36f);
        }

        // Clearing first keeps repeated binds and toggle taps from stacking views.
        container.removeAllViews();
        container.addView(singleView);

        // The filtered list picks the branch and the single tag. The layout methods receive
        // allTags as given.
        List<String> allTagsFiltered = CollectionUtils.filter(allTags, tag -> !TextUtils.isEmpty(tag));

        if (isSelta) {
            if (allTagsFiltered.size() == 0) {
                View editTagView = createEditView(container, false, view -> onAddUserTagsClick());
                container.addView(editTagView);
            } else {
                layoutSingleLineTags(container, allTags);
            }
        } else {
            if (allTagsFiltered.size() > 0) {
                if (allTagsFiltered.size() == 1) {
                    String tag = allTagsFiltered.get(0);
                    addTagAndMeasure(container, tag, isTagSelected(tag, userTags), 0, Integer.MAX_VALUE);
                } else {
                    layoutTagsWithMore(container, allTags, userTags, preview, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each toggle tap rebuilds the whole row with preview flipped, e.g.
                            // collapsed (false) becomes expanded (true).
                            layoutUserTags(container, singleView, allTags, userTags, isSelta, !preview);
                        }
                    });
                }
            }
        }
    }

    /**
     * Empty names and a null set both return false.
     */
    private boolean isTagSelected(String tag, Set<String> userTags) {
        return !TextUtils.isEmpty(tag) && userTags != null && userTags.contains(tag);
    }

    /**
     * tags must be non-empty, because the first element is read directly; layoutUserTags only
     * calls this when at least one name is non-empty.
     */
    private void layoutSingleLineTags(FlexboxLayout container, List<String> tags) {
        int spacing = tagSpacing;
        int padding = screenPadding;
        int editButtonWidth = this.editButtonWidth;
        // Example at density 3 on a 1080 px screen: spacing 24, padding 48, edit width 108, so
        // maxWidth is 984. The first tag is added with layout width 852 - 132 = 720. If it
        // measures 200, usedLineWidth becomes 200 + 24 + 108 + 24 = 356.
        int maxWidth = ScreenUtils.getScreenWidth() - padding * 2;

        // 限制tag最大宽度，最少需要为⚙️按钮保留空间
        int usedLineWidth = addTagAndMeasure(container, tags.get(0), false, editButtonWidth + spacing, maxWidth - editButtonWidth - spacing) + spacing + editButtonWidth + spacing;
        // Continuing the example, a tag measuring 150 gives 356 + 174 = 530, and 530 + 108 = 638 ≤
        // 984, so it is added. The first tag that fails the check ends the loop, and shorter tags
        // after it are dropped.
        for (int i = 1; i < tags.size(); i++) {
            // create a temp tag view for measuring.
            TextView tagView = createTagView(container, tags.get(i), false, null, -1);
            int measuredWidth = measureViewWidth(maxWidth, tagView);
            int width = measuredWidth + spacing;

            usedLineWidth += width;
            if (usedLineWidth + editButtonWidth > maxWidth) {
                break;
            }

            container.addView(tagView);
        }

        View editTagView = createEditView(container, true, view -> onAddUserTagsClick());
        container.addView(editTagView);
    }

    /**
     * Fills the first line while leaving room for a toggle of width tagHeight. When a tag would
     * overflow, the method adds the toggle and then either stops (collapsed) or adds every
     * remaining tag, letting Flexbox wrap them (expanded).
     */
    private void layoutTagsWithMore(FlexboxLayout container, List<String> tags, Set<String> userTags, boolean expand, View.OnClickListener listener) {
        int tagHeight = this.tagHeight;
        int spacing = tagSpacing;
        int padding = screenPadding;
        int editButtonWidth = this.editButtonWidth;
        int maxLineWidth = ScreenUtils.getScreenWidth() - padding * 2;
        boolean multiLine = false;

        String firstTag = tags.get(0);
        // With the density-3 numbers, the first tag gets layout width (984 - 108 - 24) - (66 + 24)
        // = 762, and usedLineWidth starts at its measured width plus 156.
        int usedLineWidth = addTagAndMeasure(container, firstTag, isTagSelected(firstTag, userTags), tagHeight + spacing, maxLineWidth - editButtonWidth - spacing) + editButtonWidth + spacing + spacing;

        for (int i = 1; i < tags.size(); i++) {
            String tag = tags.get(i);
            // create a temp tag view for measuring.
            TextView tagView = createTagView(container, tag, isTagSelected(tag, userTags), null, -1);
            int measuredWidth = measureViewWidth(maxLineWidth, tagView);

            int width = measuredWidth + spacing;
            if (!multiLine && usedLineWidth + width + tagHeight > maxLineWidth) {  // switch to multi-line when used width more than max line width
                // The last tag can still fit without the toggle. Example: maxLineWidth 984, used
                // 800, tag width 150: 800 + 150 + 66 = 1016 overflows, but 950 ≤ 984, so the tag
                // is added with no toggle.
                if (usedLineWidth + width <= maxLineWidth && i == tags.size() - 1) {
                    // when more button wrapped to new line and there are no other tags, add current tag.

                } else {
                    // When collapsed, the toggle ends the row and the overflowing tag is not
                    // added. When expanded, the toggle sits before that tag, and multiLine skips
                    // the width check for the rest.
                    View moreBtnView = createMoreTagView(container, expand, listener);
                    container.addView(moreBtnView);

                    if (!expand) {
                        break;
                    }
                    multiLine = true;
                }
            } else {
                usedLineWidth += width;
            }

            container.addView(tagView);
        }
    }

    /**
     * Adds the tag with layout width maxWidth - padding and returns its width measured under an
     * AT_MOST spec of that same value. A difference of zero or less leaves the inflated layout
     * params unchanged, because createTagView sets params only for positive widths.
     */
    private int addTagAndMeasure(FlexboxLayout container, String tag, boolean tagSelected, int padding, int maxWidth) {
        int width = maxWidth - padding;
        TextView tagView = createTagView(container, tag, tagSelected, null, width);
        container.addView(tagView);

        return measureViewWidth(width, tagView);
    }

    /**
     * The same AT_MOST spec is passed for height as well; only the measured width is returned.
     */
    private int measureViewWidth(int maxWidth, TextView tagView) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        tagView.measure(widthMeasureSpec, widthMeasureSpec);

        return tagView.getMeasuredWidth();
    }

    /**
     * The view is inflated against the container for its params but is not attached, so callers
     * add it. A width of -1, as passed for measuring, keeps the inflated params.
     */
    private TextView createTagView(FlexboxLayout container, String tag, boolean selected, View.OnClickListener onClickListener, int width) {
        TextView textView = (TextView) LayoutInflater.from(container.getContext()).inflate(R.layout.view_usercenter_user_tag_item, container, false);
        textView.setText(tag);
        textView.setSelected(selected);
        if (onClickListener != null) {
            textView.setOnClickListener(onClickListener);
        }
        if (width > 0) {
            FlexboxLayout.LayoutParams layoutParams = createTagLayoutParams(width, tagHeight);
            textView.setLayoutParams(layoutParams);
        }
        return textView;
    }

    /**
     * The WRAP_CONTENT constructor values are replaced at once by the given width and height.
     */
    private FlexboxLayout.LayoutParams createTagLayoutParams(int width, int height) {
        FlexboxLayout.LayoutParams flexItemParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        flexItemParams.setWidth(width);
        flexItemParams.setHeight(height);
        return flexItemParams;
    }

    /**
     * Any gender value other than 0 sets the selected state.
     */
    private TextView createGenderView(FlexboxLayout container, AcgUserInfo userInfo) {
        TextView tagView = (TextView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.view_usercenter_user_tag_single_gender_item, container, false);
        if (userInfo == null) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setSelected(userInfo.gender != 0);
        }
        return tagView;
    }

    /**
     * moreTags true gives the icon button of editButtonWidth × tagHeight that ends a single-line
     * row. False gives the text button used when one's own page has no tags.
     */
    private View createEditView(FlexboxLayout container, boolean moreTags, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        if (moreTags) {
            ImageView imageView = (ImageView) inflater.inflate(R.layout.view_usercenter_user_tag_edit_item, container, false);
            imageView.setOnClickListener(listener);

            ViewGroup.MarginLayoutParams layoutParams = createTagLayoutParams(Integer.MAX_VALUE, tagHeight);
            layoutParams.width = this.editButtonWidth;
            layoutParams.height = this.tagHeight;
            imageView.setLayoutParams(layoutParams);
            return imageView;
        } else {
            TextView textView = (TextView) inflater.inflate(R.layout.view_usercenter_user_tag_single_edit_item, container, false);
            textView.setOnClickListener(listener);
            return textView;
        }
    }

}
