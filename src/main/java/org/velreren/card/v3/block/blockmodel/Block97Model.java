/*
 * Shows a stream of short messages, each with an optional icon, whose rows slide through a
 * bullets_layout area in a block with one image and five metas. Each bind bumps a generation
 * counter, stops old animations and posts a task that measures the area, builds four looping
 * animators for meta2 to meta5, and fetches messages from the feed_url in the block's other map.
 * Parsed messages are repeated to fill a 30-entry queue. The first successful fetch fills the four
 * rows and starts their animators two seconds apart. On every repeat, an animator takes the next
 * queued message for its row, and a low queue triggers a refill.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class Block97Model extends BlockModel<Block97Model.ViewHolder> {
    public static final String TAG = "Block97Model";

    /**
     * Number of queue entries appended per successful fetch; with three parsed messages A, B, C
     * the queue gets A, B, C, A, B, C and so on up to 30 entries.
     */
    private static final int MAX_BULLET_NUM = 30;


    public Block97Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block,
                        BlockParams blockParams) {
        super(rowModel, row, block, blockParams);

    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_97;
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Runs the deferred setup task and the staggered animator starts; stopAllAnimation clears
         * all of its callbacks, which cancels both.
         */
        private Handler mHandler = new Handler();

        /**
         * Four animators once built: index 0 drives meta2 and index 3 drives meta5. They are
         * rebuilt on every bind.
         */
        private List<ValueAnimator> mValueAnimators = new ArrayList<>();

        /**
         * Height of bullets_layout in dp, read by the update listener to fade a row near the end
         * of its path.
         */
        private int mBulletsLayoutHeightDp;

        /**
         * Messages waiting to be shown; assembleBulletView takes them from the front and
         * fetchBullets appends at the back.
         */
        private List<BulletModel> mBullets = new ArrayList<>();

        /**
         * Incremented on each bind; a fetch remembers the value it started with and drops its
         * response if a later bind has changed it.
         */
        private int mBindGeneration;

        public ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
        }

        @Override
        protected void initButtons() {

        }

        /**
         * Cancelling each animator also fires its onAnimationCancel, which puts the row back at
         * -30dp; removing every handler message drops a pending setup task and any animator start
         * that has not run yet.
         */
        private void stopAllAnimation() {
            for (int i = 0; i < mValueAnimators.size(); i++) {
                mValueAnimators.get(i).cancel();
            }
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder blockViewHolder, final ICardHelper helper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
        CardLog.i(TAG, "onBindViewData");


        // The bump comes before the new fetch so that responses still pending from the previous
        // bind of this recycled holder are recognised as stale.
        blockViewHolder.mBindGeneration++;
        blockViewHolder.stopAllAnimation();

        // Setup is posted rather than run now, so the layout can be measured after the current
        // bind returns; if the holder is rebound first, stopAllAnimation removes this task.
        blockViewHolder.mHandler.post(new Runnable() {
            @Override
            public void run() {
                initTranslateAnimations(rowViewHolder, blockViewHolder, helper);
                fetchBullets(blockViewHolder, rowViewHolder, helper, true);
            }
        });

    }

    private void initTranslateAnimations(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper helper) {

        // Earlier animators were already cancelled by stopAllAnimation before this posted task
        // ran, so they are simply dropped.
        blockViewHolder.mValueAnimators.clear();

        ViewGroup bulletsLayout = (ViewGroup) blockViewHolder.findViewByIdString(blockViewHolder.mRootView, "bullets_layout");

        int bulletsLayoutHeight = bulletsLayout.getMeasuredHeight();

        // Falls back to the laid-out height when the measured height is still 0.
        bulletsLayoutHeight = bulletsLayoutHeight > 0 ? bulletsLayoutHeight : bulletsLayout.getHeight();

        blockViewHolder.mBulletsLayoutHeightDp = UIUtils.px2dip(bulletsLayoutHeight);

        CardLog.i(TAG, "Bullet Layout Height DP = ", blockViewHolder.mBulletsLayoutHeightDp);

        // Indices 1 to 4 select meta2 to meta5 in metaViewList; meta1 at index 0 is not animated
        // here.
        for (int i = 1; i < 5; i++) {
            ValueAnimator valueAnimator = new ValueAnimator();
            // Each row's bottom margin goes from -30dp to the area height minus 30dp. For a 200dp
            // area at density 3, that is -90px to 510px over 8 seconds, repeating forever at
            // constant speed.
            valueAnimator.setIntValues(UIUtils.dip2px(-30.0f), bulletsLayoutHeight - UIUtils.dip2px(30.0f));
            valueAnimator.setDuration(8000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setInterpolator(new LinearInterpolator());
            // The listener loads the next message on each repeat and resets the row on cancel; the
            // update listener moves and fades the row.
            valueAnimator.addListener(new Block97AnimatorListenerAdapter(i, this, blockViewHolder, rowViewHolder, helper));
            valueAnimator.addUpdateListener(new Block97AnimatorUpdateListerner(blockViewHolder, i));
            blockViewHolder.mValueAnimators.add(valueAnimator);
        }
    }

    private void fetchBullets(final ViewHolder blockViewHolder, final RowViewHolder rowViewHolder, final ICardHelper helper,
                              final boolean needStartAnimation) {
        // With no feed_url, no request is made, the queue stays as it is and no animator is
        // started.
        String url = getBlock().other.get("feed_url");
        CardLog.d(TAG, "fetch bullets url = "+url);
        final int bindGeneration = blockViewHolder.mBindGeneration;

        // The first fetch of a bind starts from an empty queue; a refill keeps the entries still
        // waiting and appends behind them.
        if (needStartAnimation) {
            blockViewHolder.mBullets.clear();
        }

        if (url != null) {

            // Set before the request so assembleBulletView does not start a second refill while
            // this one is pending; every path through the callback clears it again.
            isFetchingData = true;

            CardHttpRequest.getHttpClient().sendRequest(CardContext.getContext(), url, String.class, new IQueryCallBack<String>() {
                @Override
                public void onResult(Exception e, String s) {
                    // A response for an older bind is discarded without touching the queue.
                    if (bindGeneration != blockViewHolder.mBindGeneration) {
                        isFetchingData = false;
                        return;
                    }
                    try {
                        JSONObject response = new JSONObject(s);
                        // Only a response whose code equals this literal is parsed; any other code
                        // just logs the response's msg.
                        if ("A00000".equals(response.optString("code"))) {
                            JSONArray bulletsArray = response.optJSONArray("data");

                            if (bulletsArray != null && bulletsArray.length() > 0) {
                                List<BulletModel> bullets = new ArrayList<>();
                                for (int i = 0; i < bulletsArray.length(); ++i) {
                                    JSONObject bulletJson = bulletsArray.optJSONObject(i);
                                    if (bulletJson != null) {
                                        BulletModel bulletModel = new BulletModel();

                                        String iconUrl = bulletJson.optString("icon");
                                        // A missing or empty icon is stored as an empty string.
                                        bulletModel.icon = StringUtils.isEmpty(iconUrl) ? "" : iconUrl;
                                        bulletModel.content = bulletJson.optString("content");
                                        CardLog.d(TAG, "content = " + bulletModel.content + " icon = " + bulletModel.icon);

                                        bullets.add(bulletModel);
                                    }
                                }

                                // If no data entry was a JSON object, nothing is queued and no
                                // animation starts.
                                if (bullets.size() > 0) {
                                    int counter = 0;

                                    // counter wraps to 0 after the last parsed message, so the
                                    // messages repeat cyclically until MAX_BULLET_NUM entries are
                                    // queued.
                                    for (int i = 0; i < MAX_BULLET_NUM; ++i) {
                                        if (counter >= bullets.size()) {
                                            counter = 0;
                                        }

                                        BulletModel bulletModel = bullets.get(counter);

                                        counter++;

                                        blockViewHolder.mBullets.add(bulletModel);
                                    }

                                    // Only the first fetch of a bind starts animators; refills
                                    // just extend the queue that the running animators already
                                    // drain.
                                    if (needStartAnimation) {
                                        startBulletAnimation(rowViewHolder, blockViewHolder, helper);
                                    }
                                }
                            }
                        } else {
                            CardLog.d(TAG, response.optString("msg"));
                        }
                    } catch (Exception e2) {
                        // A parse failure is logged and the flag below is still cleared, so later
                        // refills can still be made.
                        CardLog.e(TAG, e2);
                    }

                    isFetchingData = false;
                }
            }, 48);
        }
    }

    /**
     * Holds only weak references, so a looping animator does not keep the model, holders or helper
     * reachable; mViewIndex is the row's position in metaViewList.
     */
    private static class Block97AnimatorListenerAdapter extends AnimatorListenerAdapter {

        private WeakReference<Block97Model> mBlock97ModelWeakReference;

        private WeakReference<ViewHolder> mViewHolderWeakReference;

        private WeakReference<RowViewHolder> mRowViewHolderWeakReference;

        private WeakReference<ICardHelper> mICardHelperWeakReference;

        private int mViewIndex;

        public Block97AnimatorListenerAdapter(int viewIndex, Block97Model block97Model, ViewHolder viewHolder,
                                              RowViewHolder rowViewHolder, ICardHelper cardHelper) {
            mViewIndex = viewIndex;
            mBlock97ModelWeakReference = new WeakReference<>(block97Model);
            mViewHolderWeakReference = new WeakReference<>(viewHolder);
            mRowViewHolderWeakReference = new WeakReference<>(rowViewHolder);
            mICardHelperWeakReference = new WeakReference<>(cardHelper);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            CardLog.i(TAG, mViewIndex, " : onAnimationCancel");

            ViewHolder blockViewHolder = mViewHolderWeakReference.get();

            if (blockViewHolder != null) {
                MetaView metaView = blockViewHolder.metaViewList.get(mViewIndex);

                ViewGroup bulletItem = (ViewGroup) metaView.getParent();

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bulletItem.getLayoutParams();

                marginLayoutParams.bottomMargin = UIUtils.dip2px(-30.0f);

                bulletItem.setLayoutParams(marginLayoutParams);
            }
        }

        /**
         * On each loop the row takes the next queued message, unless the row's root view has been
         * detached.
         */
        @Override
        public void onAnimationRepeat(Animator animation) {
            RowViewHolder rowViewHolder = mRowViewHolderWeakReference.get();

            ViewHolder blockViewHolder = mViewHolderWeakReference.get();

            ICardHelper cardHelper = mICardHelperWeakReference.get();

            Block97Model block97Model = mBlock97ModelWeakReference.get();

            if (rowViewHolder != null && blockViewHolder != null && cardHelper != null && block97Model != null) {
                // A row root without a parent stops every animation of this block and marks the
                // row model's data as changed; nothing is loaded into the row.
                if (rowViewHolder.mRootView.getParent() == null) {
                    CardLog.e(TAG, "this has been removed");
                    blockViewHolder.stopAllAnimation();

                    rowViewHolder.getCurrentModel().setModelDataChanged(true);
                } else {
                    MetaView item = blockViewHolder.metaViewList.get(mViewIndex);
                    block97Model.assembleBulletView(item, rowViewHolder, blockViewHolder, cardHelper);
                }
            } else {
                CardLog.e(TAG, "blockViewHolder has recycled in onAnimationRepeat");
            }
        }
    }

    /**
     * Moves its row by setting the bottom margin of the meta's parent to the animated value, and
     * fades the row near the end of its path.
     */
    private static class Block97AnimatorUpdateListerner implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<ViewHolder> mViewHolderWeakReference;

        private int mViewIndex;

        Block97AnimatorUpdateListerner(ViewHolder viewHolder, int viewIndex) {
            mViewHolderWeakReference = new WeakReference<>(viewHolder);
            mViewIndex = viewIndex;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewHolder viewHolder = mViewHolderWeakReference.get();
            if (viewHolder != null) {
                MetaView metaView = viewHolder.metaViewList.get(mViewIndex);
                int value = (int) animation.getAnimatedValue();
                ViewGroup bullet = (ViewGroup) metaView.getParent();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bullet.getLayoutParams();
                marginLayoutParams.bottomMargin = value;
                bullet.setLayoutParams(marginLayoutParams);

                int valueDp = UIUtils.px2dip(value);

                // Fades across the last 30dp: with a 200dp area, alpha is 1 up to 140dp, 0.5 at
                // 155dp and 0 at 170dp, which is where the animation ends.
                if (valueDp > viewHolder.mBulletsLayoutHeightDp - 60) {
                    bullet.setAlpha(1.0f * (viewHolder.mBulletsLayoutHeightDp - 30 - valueDp) / 30);
                } else {
                    bullet.setAlpha(1.0f);
                }
            } else {
                CardLog.e(TAG, "blockViewHolder has recycled in onAnimationUpdate");
                // Once the holder is gone, the animator cancels itself so it stops running.
                animation.cancel();
            }
        }
    }

    /**
     * Model-wide flag, true while a fetch request is waiting for its result.
     */
    private boolean isFetchingData;

    /**
     * Fills each animated row with a message at once, then starts animator i after 2000 × i ms.
     * The four rows begin at 0, 2, 4 and 6 seconds and, with an 8-second cycle, stay evenly
     * spaced.
     */
    private void startBulletAnimation(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper helper) {

        List<MetaView> bulletList = blockViewHolder.metaViewList;

        for (int i = 0; i < blockViewHolder.mValueAnimators.size(); i++) {

            final ValueAnimator animator = blockViewHolder.mValueAnimators.get(i);

            // Animator i drives meta index i + 1, matching the indices 1 to 4 used when the
            // animators were built.
            assembleBulletView(bulletList.get(i + 1), rowViewHolder, blockViewHolder, helper);

            blockViewHolder.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animator.start();
                }
            }, 2000L * i);
        }
    }

    static class BulletModel {
        String icon;
        String content;
    }

    private void assembleBulletView(MetaView metaview, RowViewHolder rowViewHolder,
                                    ViewHolder viewHolder, ICardHelper helper) {
        List<BulletModel> bullets = viewHolder.mBullets;
        CardLog.d(TAG, "There are " + bullets.size() + " bullets");

        // An empty queue stops every row, including the ones still running.
        if (bullets.size() <= 0) {
            viewHolder.stopAllAnimation();
        } else {
            // Taking from the front shows messages in queue order, each queue entry once.
            BulletModel bulletModel = bullets.remove(0);

            // The block's second meta serves as a template: its text and icon URL are overwritten
            // with this message each time before being bound to the given row.
            Meta metaTemplate = getBlock().metaItemList.get(1);

            metaTemplate.text = bulletModel.content;
            metaTemplate.setIconUrl(bulletModel.icon);


            bindMeta(viewHolder, metaTemplate, metaview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper);

            // A separate Image built from the template's icon fields is bound to the row's sibling
            // "image" view.
            Image metaTemplateIconImage = new Image();
            metaTemplateIconImage.item = metaTemplate.item;
            metaTemplateIconImage.url = metaTemplate.getIconUrl();
            metaTemplateIconImage.item_class = metaTemplate.icon_class;
            metaTemplateIconImage.default_image = 0x68;

            ImageView imageView = (ImageView) viewHolder.findViewByIdString((View) metaview.getParent(), "image");
            bindImage(metaTemplateIconImage, imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            View layout = (View) metaview.getParent();
            // The row container takes the image view's height after that binding.
            layout.getLayoutParams().height = layoutParams.height;

            // The meta's first icon is hidden; INVISIBLE keeps its space in the layout.
            metaview.getFirstIcon().setVisibility(View.INVISIBLE);

            // When five or fewer messages remain and no request is pending, a refill is requested
            // without restarting the animators.
            if (bullets.size() <= 5 && !isFetchingData) {
                CardLog.i(TAG, "should fetch new bullets");
                fetchBullets(viewHolder, rowViewHolder, helper, false);
            }
        }
    }
}
