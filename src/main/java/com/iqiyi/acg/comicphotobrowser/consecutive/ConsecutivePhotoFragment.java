/*
 * Shows a feed's images as a horizontal RecyclerView that moves one page at a time, and reports
 * page changes to a host listener. initData reads the feed model, the optional image list and the
 * start index from the arguments, pads the list with blank entries up to the feed's image total
 * and asks the host for the rest. initView attaches a PagerSnapHelper whose fling target callback
 * tracks the current page and drives the title, guide, GIF and slip callbacks. The listener must
 * be set before onViewCreated, since initData and initView read it there. updateImgData later
 * swaps in the loaded images and returns to the current page.
 */
package com.iqiyi.acg.comicphotobrowser.consecutive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comicphotobrowser.R;
import com.iqiyi.acg.comicphotobrowser.adapter.PhotoBrowserAdapter;
import com.iqiyi.acg.comicphotobrowser.presenter.ConsecutivePhotoPresenter;
import com.iqiyi.acg.comicphotobrowser.view.CustomRecyclerView;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.photoview.listener.PhotoBrowseListener;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConsecutivePhotoFragment extends AcgBaseCompatMvpFragment<ConsecutivePhotoPresenter> {
    /**
     * Argument keys: a Serializable FeedModel, a Parcelable list of FeedContentsBean, and the
     * start index as an int.
     */
    public final static String CONSECUTIVE_FRAGMENT_FEED_MODEL = "CONSECUTIVE_FRAGMENT_FEED_MODEL";
    public final static String CONSECUTIVE_FRAGMENT_DATA_LIST = "CONSECUTIVE_FRAGMENT_DATA_LIST";
    public final static String CONSECUTIVE_FRAGMENT_INIT_POS = "CONSECUTIVE_FRAGMENT_INIT_POS";

    private CustomRecyclerView mRecycler;
    private ViewGroup mRoot;

    private FeedModel mFeedModel;
    private List<FeedContentsBean> mBeanList;

    private PagerSnapHelper mSnapHelper;
    private PhotoBrowserAdapter mRecyclerAdapter;
    /**
     * mCurPos is the page the snap helper last settled on; mInitPos is the start index from the
     * arguments.
     */
    private int mCurPos;
    private int mInitPos;

    /**
     * Number of real images before padding, used to size the placeholders and to decide whether
     * more must be requested.
     */
    private int mInitSize;

    /**
     * The feed's image total, or the list size when the feed reports zero.
     */
    private int mTotalCount;

    /**
     * Host callbacks; may be null, so every call is guarded.
     */
    private ConsecutivePhotoListener mIConsecutiveFragment;


    public long getFeedId(){
        // Returns -1 when there is no feed model.
        return mFeedModel == null ? -1 : mFeedModel.feedId;
    }

    public interface ConsecutivePhotoListener extends PhotoBrowseListener {

        void onHideNewGuide();

        void onShowNewGuide();

        void setFragmentTitle(int curPos, int totalCount);

        void onShowGif();

        void requestMore(long feedId);

        void onPicSlip();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_browser_consecutive_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        initData();

        initView(v);


        // Scroll to the initial page once the first layout has run
        Observable.just(true).delay(10, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // scrollToPosition does not go through findTargetSnapPosition, so the guide for
                // starting on the last page is shown here instead.
                mRecycler.scrollToPosition(mInitPos);
                if(mInitPos == mBeanList.size() -1 && mIConsecutiveFragment != null) {
                    mIConsecutiveFragment.onShowNewGuide();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initData(){
        if(getArguments() != null) {
            mFeedModel = (FeedModel) getArguments().getSerializable(CONSECUTIVE_FRAGMENT_FEED_MODEL);
            mBeanList = getArguments().getParcelableArrayList(CONSECUTIVE_FRAGMENT_DATA_LIST);
            // When the list argument is missing or empty, the feed model's own image items are
            // used.
            if(CollectionUtils.isEmpty(mBeanList)) {
                mBeanList = mFeedModel.getImageItems();
            }
            mInitPos = getArguments().getInt(CONSECUTIVE_FRAGMENT_INIT_POS, 0);
            mCurPos = mInitPos;
            mInitSize = mBeanList == null ? 0 : mBeanList.size();
            mTotalCount = mFeedModel.imgTotal;
        }
        // Pad the list with empty placeholders up to the total image count
        if(mBeanList != null && mBeanList.size() < mTotalCount){
            // Example: imgTotal 10 with 3 real beans adds 7 beans with empty URLs, so the pager
            // and the title already count 10 pages while the rest loads.
            for(int i = 0; i < mTotalCount - mInitSize; i++){
                FeedContentsBean feedContentsBean = new FeedContentsBean();
                feedContentsBean.imageUrl = feedContentsBean.imageSmallUrl = feedContentsBean.imageMiddleUrl = feedContentsBean.imageBigUrl= "";
                mBeanList.add(feedContentsBean);
            }
        }
        // Asks for more when there is no list or fewer real images than the total; this only
        // reaches the host if the listener was set before the view was created.
        if(mBeanList == null || mInitSize < mTotalCount) {
            if(mIConsecutiveFragment != null){
                mIConsecutiveFragment.requestMore(getFeedId());
            }
        }
        // A total of zero skips the padding above, and the total falls back to the list size.
        if(mTotalCount == 0 && mBeanList != null) {
            mTotalCount = mBeanList.size();
        }
    }

    private void initView(View v) {
        mRoot = (ViewGroup) v;

        mRecycler = v.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManagerWorkaround(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Called on each fling to choose the page to settle on; all page-change callbacks hang off
        // this choice.
        mSnapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // With no data, 0 is returned and no callbacks fire.
                if(CollectionUtils.isEmpty(mBeanList)){
                    return 0;
                }
                int tmpPos = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

                // Staying on the first page, or pushing one past the last (for example to 10 in a
                // list of 10), returns the target without updating mCurPos or notifying the host.
                if((mCurPos == 0 && mCurPos == tmpPos) || (mCurPos + 1 == tmpPos && tmpPos == mBeanList.size())){
                    return tmpPos;
                }
                mCurPos = tmpPos;

                if(mIConsecutiveFragment != null) {
                    // 切换标题
                    mIConsecutiveFragment.setFragmentTitle(tmpPos + 1, mBeanList.size());
                }
                if(mCurPos == mBeanList.size() -1 && mIConsecutiveFragment != null) {
                    mIConsecutiveFragment.onShowNewGuide();
                }
                if(mIConsecutiveFragment != null) {
                    mIConsecutiveFragment.onPicSlip();
                }

                boolean showGif = false;
                // The bound check covers RecyclerView.NO_POSITION (-1) from the superclass.
                if(tmpPos >= 0 && tmpPos < mBeanList.size()){
                    showGif = mBeanList.get(tmpPos).isGif();
                }
                if(showGif && mIConsecutiveFragment != null) {
                    mIConsecutiveFragment.onShowGif();
                }

                return tmpPos;
            }
        };
        mSnapHelper.attachToRecyclerView(mRecycler);

        mRecyclerAdapter = new PhotoBrowserAdapter();
        // mCurPos still equals mInitPos here, so the adapter starts from the argument's index.
        mRecyclerAdapter.setInitPosition(mCurPos);
        mRecyclerAdapter.setPhotoListener(mIConsecutiveFragment);
        mRecycler.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setData(mBeanList);

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The guide is hidden as soon as the user starts dragging.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    if(mIConsecutiveFragment != null) {
                        mIConsecutiveFragment.onHideNewGuide();
                    }
                }
            }
        });

        mRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Any touch hides the guide; returning false leaves the event to the children and
                // to scrolling.
                if(mIConsecutiveFragment != null) {
                    mIConsecutiveFragment.onHideNewGuide();
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * The adapter receives this listener only in initView, so a listener set later does not reach
     * it.
     */
    public void setIConsecutiveFragment(ConsecutivePhotoListener iConsecutiveFragment){
        mIConsecutiveFragment = iConsecutiveFragment;
    }

    public String getImageUrlByIndex(int index){
        // Returns null for an empty list or an index outside 0 to size-1; placeholders give an
        // empty string.
        if(!CollectionUtils.isEmpty(mBeanList) && index >= 0 && index <= mBeanList.size() - 1){
            return mBeanList.get(index).imageUrl;
        }
        return null;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    /**
     * Ignored before initView, since the adapter is still null.
     */
    public void updateImgData(List<FeedContentsBean> beans){
        if(!CollectionUtils.isEmpty(beans) && mRecyclerAdapter != null){
            if(mBeanList == null){
                mBeanList = new ArrayList<>();
            }
            // Replaces only when the new list is at least as long as the current one, padding
            // included: with 10 entries, a list of 10 replaces them and a list of 6 is ignored.
            // Clearing and refilling keeps the same list object the snap helper reads.
            if(mBeanList.size() <= beans.size()) {
                mBeanList.clear();
                mBeanList.addAll(beans);
                mRecyclerAdapter.setData(mBeanList);
                if (mRecycler != null) {
                    // Returns to the page the user was on, since replacing the data resets the
                    // view.
                    if (mCurPos >= 0 && mCurPos < mBeanList.size()) {
                        mRecycler.scrollToPosition(mCurPos);
                    }
                }
            }
        }
    }

    public boolean isValidViewHolderIndex(int index){
        // True only when the page at that index is laid out, holds an ItemViewHolder and its image
        // has finished loading; off-screen pages give false.
        if(mRecycler != null && mRecycler.findViewHolderForLayoutPosition(index) instanceof PhotoBrowserAdapter.ItemViewHolder &&
                ((PhotoBrowserAdapter.ItemViewHolder)mRecycler.findViewHolderForLayoutPosition(index)).imageLoaded){
            return true;
        }
        return false;
    }

    public int getCurPos() {
        return mCurPos;
    }

    @Override
    public ConsecutivePhotoPresenter getPresenter() {
        return null;
    }
}
