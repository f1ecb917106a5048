/*
 * Opens a feed detail page from a card list as a fragment from the player module, placed over the
 * activity content, and hands over the playing video's screen position, playback state and
 * orientation settings. jumpToDetail first checks the host activity and a feature switch. It then
 * commits two fragment transactions: a FeedDetailFragmentProxy that pauses the page underneath,
 * and the detail fragment tagged TAG on the back stack. While the detail fragment exists,
 * configuration, multi-window and back-key events that this observer receives are forwarded to it.
 * When the proxy resumes and finds no fragment tagged TAG, it resumes the page underneath, removes
 * itself and unregisters this helper from the adapter's lifecycle observable.
 */
package org.velreren.android.card.v3;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.net.URLDecoder;
import java.util.List;

import org.teldetix.video.playerpreload.PtrIndicator;
import org.teldetix.video.playerpreload.PtrUIHandlerHolder;
import org.json.JSONObject;
import org.velreren.android.card.video.CardVideoManipulateUtils;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.IActivityStateGetter;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.page.IDispatcherPage;
import org.velreren.basecard.v3.page.IPage;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.bean.CardVideoShareStatus;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.card.v3.page.helper.IFeedDetailJumpHelper;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class FeedDetailJumpHelper implements IPageLifeCycleObserver, IFeedDetailJumpHelper {

    public static final String TAG = "FeedDetail";
    /**
     * Resolved once, when the class loads, through the card resource tool, using the resource name
     * card_pager.
     */
    public static final int CARD_PAGER_ID = CardContext.getResourcesTool().getResourceIdForID("card_pager");

    /**
     * Entries are matched as substrings of the activity's simple class name, so a name such as
     * HomeMainActivity also passes.
     */
    private static final String[] WHITEACTIVITYLIST = new String[]{"MainActivity", "SecondPageActivity", "CategoryDetailActivity"};

    private FragmentActivity mFragmentActivity;

    private ICardAdapter mCardAdapter;

    public FeedDetailJumpHelper(FragmentActivity fragmentActivity, ICardAdapter cardAdapter) {
        mFragmentActivity = fragmentActivity;
        mCardAdapter = cardAdapter;
    }

    private boolean isInWhite(FragmentActivity fragmentActivity) {
        // An activity that contains a view with this id is rejected whatever its name. The lookup
        // result is cast to ViewPager, so that view has to be one.
        ViewPager pager = (ViewPager) fragmentActivity.findViewById(CARD_PAGER_ID);
        if (pager != null) {
            return false;
        }
        String name = fragmentActivity.getClass().getSimpleName();
        //名字中包含白名单即可
        for (String validClzName : WHITEACTIVITYLIST) {
            if (name.contains(validClzName)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean jumpToDetail(String bizParamsJsonStr, String adInfo, boolean needPreload, AbsViewHolder viewHolder, EventData eventData) {
        // Returns true when the detail page is shown or is already present. Every other path
        // returns false, including any exception from parsing the JSON or from the fragment work.
        // Debug builds instead rethrow the exception, wrapped in CardRuntimeException.
        try {
            if (!isInWhite(mFragmentActivity)) {
                return false;
            }
            //判断feed详情页是否开启
            if (CardSwitch.getPaopaoFeedDetail() != 1) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(bizParamsJsonStr);
            int bundleId = jsonObject.optInt("biz_id");
            // If biz_params is absent this is null, and the next call throws into the catch below.
            JSONObject bizParams = jsonObject.optJSONObject("biz_params");
            int subBundleId = bizParams.optInt("biz_sub_id");
            // Only this pair of biz_id and biz_sub_id opens the feed detail page. Any other pair
            // falls through to return false.
            if (bundleId == 102 && subBundleId == 104) {
                IPage iPage = getFeedDetail();
                // A detail fragment is already attached under TAG, so the jump counts as done and
                // nothing new is committed.
                if (iPage != null) {
                    return true;
                }
                if (needPreload) {
                    tryToPreload(bizParams);
                }
                //拷贝相关信息给播放器模块
                ICardVideoManager cardVideoManager = mCardAdapter.getCardVideoManager();
                ICardVideoPlayer cardVideoPlayer = cardVideoManager.getCurrentPlayer();
                if (cardVideoPlayer != null && cardVideoPlayer.canStartPlayer()) {
                    cardVideoPlayer.setUseSameTexture(true);
                }

                CardVideoShareStatus videoShareStatus = null;
                Rect videoRect = null;
                if (viewHolder != null) {
                    //拷贝播放的位置
                    AbsVideoBlockViewHolder targetViewHolder = CardDataUtils.getVideoViewHolder(mCardAdapter, viewHolder.getParentHolder().mRootView, eventData);
                    if (targetViewHolder != null && targetViewHolder.itemView != null) {
                        // Records the video's bounds on screen from its screen location and
                        // measured size. For example, a location of (0, 300) and a measured size
                        // of 1080 by 608 give left 0, top 300, right 1080 and bottom 908. The rect
                        // stays null when no video holder is found.
                        videoRect = new Rect();
                        int[] position = new int[2];
                        targetViewHolder.itemView.getLocationOnScreen(position);
                        videoRect.left = position[0];
                        videoRect.top = position[1];
                        videoRect.right = videoRect.left + targetViewHolder.itemView.getMeasuredWidth();
                        videoRect.bottom = videoRect.top + targetViewHolder.itemView.getMeasuredHeight();
                    }
                    // Called even when no video holder was found, in which case the status is
                    // null. Both values are still put into the bundle below.
                    videoShareStatus = constructStatus(mFragmentActivity, targetViewHolder, cardVideoPlayer);
                }
                //拷贝相关的状态
                IPageOrientationChanger pageOrientationChanger = cardVideoManager.getPageOrientationChanger();
                if (pageOrientationChanger != null) {
                    pageOrientationChanger.updateUserTriggerTag(true);
                    pageOrientationChanger.disableSensor();
                }
                CardVideoManipulateUtils.saveVideoRecord(cardVideoManager);
                CardVideoManipulateUtils.checkPPVideoShareWithPage(cardVideoManager);
                Bundle bundle = new Bundle();
                bundle.putParcelable("videoRect", videoRect);
                bundle.putParcelable("videoStatus", videoShareStatus);
                bundle.putString("reg_key", CardV3BasePluginUtils.appendAdInfo(bizParamsJsonStr, adInfo));
                bundle.putBoolean("share_instance", true);
                PlayerExBean playerExBean = PlayerExBean.obtain(820);
                playerExBean.bundle = bundle;
                // The player module returns the detail fragment built from this bundle. The cast
                // assumes it is a Fragment, and getFeedDetail later also treats it as an IPage.
                Fragment fragment = (Fragment) ModuleManager.getInstance().getPlayerModule().getDataFromModule(playerExBean);
                FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                FeedDetailFragmentProxy fragmentProxy = new FeedDetailFragmentProxy();
                List<Fragment> fragmentList = fm.getFragments();
                // The last fragment the manager holds is taken as the page underneath, or null
                // when it holds none. The proxy pauses this page and later resumes it.
                final Fragment preFragment = fragmentList != null && !fragmentList.isEmpty() ? fragmentList.get(fragmentList.size() - 1) : null;
                fragmentProxy.setPreFragment(preFragment);
                fragmentProxy.setCardVideoManager(cardVideoManager, this);
                // The proxy is committed first, with no back-stack entry. The detail fragment then
                // replaces it in a second transaction that does go on the back stack. Popping that
                // entry brings the proxy back, and its next onResume does the cleanup.
                // commitAllowingStateLoss lets both commits go through even after the activity
                // state has been saved.
                ft.replace(android.R.id.content, fragmentProxy);
                ft.commitAllowingStateLoss();

                ft = fm.beginTransaction();
                ft.replace(android.R.id.content, fragment, TAG);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
                return true;
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(e);
            }
        }
        return false;
    }

    /**
     * Builds the state handed to the detail page, or returns null when there is no video holder or
     * the holder has no video data. Whenever a status is built, the poster, title and duration
     * come from the holder's data. The duration is multiplied by 1000, so 90 becomes 90000.
     */
    private CardVideoShareStatus constructStatus(FragmentActivity activity, AbsVideoBlockViewHolder targetViewHolder, ICardVideoPlayer cardVideoPlayer) {
        CardVideoShareStatus videoShareStatus = null;
        if (targetViewHolder != null) {
            CardVideoData videoData = targetViewHolder.getVideoData();
            if (videoData != null) {
                videoShareStatus = new CardVideoShareStatus();
                // Live playback state is copied only when the current player has a view and plays
                // this very data object, compared by reference. Otherwise the status holds only
                // the fields set after this block.
                if (cardVideoPlayer != null && cardVideoPlayer.getCardVideoView() != null && videoData == cardVideoPlayer.getVideoData()) {
                    AbsCardVideoView videoView = (AbsCardVideoView) cardVideoPlayer.getCardVideoView();
                    // The controls count as shown only if the view has a foot layer and that layer
                    // is visible.
                    videoShareStatus.setShowControl(videoView.getFootLayer() != null && videoView.getFootLayer().getViewVisibility() == View.VISIBLE);
                    videoShareStatus.setStatus(cardVideoPlayer.getCurrentState());
                    videoShareStatus.setDanmakuSupport(cardVideoPlayer.getVideoData().isDanmakuEnable() && cardVideoPlayer.getVideoData().getSingleDanmakuSupport());
                    videoShareStatus.setProgress(cardVideoPlayer.getCurrentPosition());
                    videoShareStatus.setBufferLength((int) cardVideoPlayer.getBufferLength());
                    videoShareStatus.setDanmakuSwitch(CardVideoDataUtils.getVideoDanmakuSwitch(activity));
                }
                videoShareStatus.setUrl(videoData.getPosterUrl());
                videoShareStatus.setTitle(videoData.getVideoTitle());
                videoShareStatus.setDuration(videoData.getDuration() * 1000);
            }
        }
        return videoShareStatus;
    }

    public void tryToPreload(JSONObject bizParams) {
        // Joins the biz_params and biz_extend_params strings found inside bizParams into one query
        // behind a fixed URI prefix, then URL-decodes the whole string before parsing it as a Uri.
        // For example, "feedID=5&tvid=7" and "a=1" give the query "feedID=5&tvid=7&a=1".
        String data = "app://mobile/player?" + bizParams.optString("biz_params").trim() + "&"
                + bizParams.optString("biz_extend_params").trim();
        Uri uri = Uri.parse(URLDecoder.decode(data));
        if (uri != null) {
            String feedId = uri.getQueryParameter("feedID");
            String tvId = uri.getQueryParameter("tvid");
            // Preloading needs a non-empty feedID. The tvid is passed on as found and may be null.
            if (!TextUtils.isEmpty(feedId)) {
                PtrIndicator.Builder builder = new PtrIndicator.Builder().setType(1)
                        .setFeedId(feedId).setTvId(tvId);
                PtrIndicator indicator = builder.build();
                PtrUIHandlerHolder.getInstance().preload(indicator);
            }
        }
    }

    @Override
    public IPage getFeedDetail() {
        // Finds the detail fragment by TAG. It returns null when there is no activity or no such
        // fragment, and the cast assumes the tagged fragment implements IPage.
        return mFragmentActivity == null ? null : (IPage) mFragmentActivity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        IPage iPage = getFeedDetail();
        if (iPage != null) {
            iPage.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered to the detail page. The result is true only if the page
        // exists and consumes the key, so other keys and a missing page both return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean result = false;
            IPage iPage = getFeedDetail();
            if (iPage != null && iPage.onKeyDown(keyCode, event)) {
                result = true;
            }
            return result;
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        IPage iPage = getFeedDetail();
        if (iPage != null) {
            iPage.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }


    /**
     * Sits in the content container under the detail fragment. On its first resume it pauses the
     * page underneath, and once the detail fragment is gone it restores that page. Both setters
     * have to be called before it resumes, because the cleanup uses the helper reference.
     */
    public static class FeedDetailFragmentProxy extends Fragment {

        private ICardVideoManager mCardVideoManager;

        private Fragment mPreFragment;

        /**
         * Stays false until the first onResume finishes. This separates the resume right after the
         * jump from the resume after the detail fragment is popped.
         */
        private boolean hasResume;

        private FeedDetailJumpHelper mFeedDetailJumpHelper;

        public void setCardVideoManager(ICardVideoManager cardVideoManager, FeedDetailJumpHelper feedDetailJumpHelper) {
            mCardVideoManager = cardVideoManager;
            mFeedDetailJumpHelper = feedDetailJumpHelper;
        }

        public void setPreFragment(Fragment preFragment) {
            mPreFragment = preFragment;
        }

        @Override
        public void onResume() {
            super.onResume();
            // On the first resume only, tells the activity it is paused if it implements
            // IActivityStateGetter, then hides and pauses the fragment underneath.
            if (!hasResume) {
                if (getActivity() instanceof IActivityStateGetter) {
                    ((IActivityStateGetter) getActivity()).setActivityPause(true);
                }
                preformBelowFragmentSetUserVisibleHint(false);
                preformBelowFragmentPause();
            }
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(TAG);
                // Runs on a later resume once no fragment is tagged TAG. It undoes the
                // first-resume steps: it restores visibility, resumes the video manager, removes
                // this proxy, clears the activity's pause flag and resumes the fragment
                // underneath.
                if (fragment == null && hasResume) {
                    preformBelowFragmentSetUserVisibleHint(true);
                    if (mCardVideoManager != null) {
                        mCardVideoManager.onResume();
                    }
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(this);
                    ft.commitAllowingStateLoss();
                    if (getActivity() instanceof IActivityStateGetter) {
                        ((IActivityStateGetter) getActivity()).setActivityPause(false);
                    }
                    preformBelowFragmentResume();
                    //放在最后
                    mFeedDetailJumpHelper.mCardAdapter.getPageLifeCycleObservable().removePageLifeCycleObserver(mFeedDetailJumpHelper);
                }
            }
            hasResume = true;
        }

        private void preformBelowFragmentPause() {
            try {
                // A page implementing IDispatcherPage gets triggerPause; any other fragment gets a
                // direct onPause call. Exceptions are rethrown only in debug builds and are
                // otherwise ignored.
                if (mPreFragment instanceof IDispatcherPage) {
                    ((IDispatcherPage) mPreFragment).triggerPause();
                } else if (mPreFragment != null) {
                    mPreFragment.onPause();
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }

        }

        private void preformBelowFragmentResume() {
            try {
                // Uses the same dispatch as the pause path, calling triggerResume or onResume
                // instead.
                if (mPreFragment instanceof IDispatcherPage) {
                    ((IDispatcherPage) mPreFragment).triggerResume();
                } else if (mPreFragment != null) {
                    mPreFragment.onResume();
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }

        private void preformBelowFragmentSetUserVisibleHint(boolean visible) {
            try {
                // A null fragment underneath is skipped. Debug builds rethrow any exception from
                // the call.
                if (mPreFragment != null) {
                    mPreFragment.setUserVisibleHint(visible);
                }
            } catch (Exception e) {
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }
    }


}
