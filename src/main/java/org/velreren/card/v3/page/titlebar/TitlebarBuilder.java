/*
 * Base for building a page's title area inside one container ViewGroup that is held for the
 * builder's lifetime. buildTabBar clears the container and hands it to a subclass's fillLayout.
 * The subclass usually flattens the holders with convertViewModel and binds each model through
 * createBindViewByModel. buildTitleBar instead inflates a default title layout once and fills its
 * title text from the page. The builder also serves as a click listener that backs out of the
 * hosting Activity.
 */
package org.velreren.card.v3.page.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.ResourcesTool;
import org.velreren.basecore.utils.StringUtils;

public abstract class TitlebarBuilder implements View.OnClickListener {
    private ViewGroup mTitleLayout;

    public TitlebarBuilder(ViewGroup mTitleLayout) {
        this.mTitleLayout = mTitleLayout;
    }

    /**
     * Does nothing, and keeps the old children, when the list is null or empty or no container was
     * given. Otherwise it replaces all existing children.
     */
    public void buildTabBar(List<CardModelHolder> cardModelHolderList, ICardAdapter cardAdapter) {
        if (!CollectionUtils.isNullOrEmpty(cardModelHolderList) && mTitleLayout != null) {
            mTitleLayout.removeAllViews();
            fillLayout(cardModelHolderList, mTitleLayout, cardAdapter);
        }
    }

    /**
     * Runs the no-argument overload first so that the default title view exists before the
     * phoneTitle lookup. A null page or an empty page_name leaves the inflated text untouched.
     */
    public void buildTitleBar(Page page) {
        buildTitleBar();
        String title = "";
        if (page != null && page.pageBase != null) {
            title = page.pageBase.page_name;
        }
        TextView titleView = (TextView) (null == mTitleLayout ? null : mTitleLayout.findViewById(ResourcesTool.getResourceIdForID("phoneTitle")));
        if (titleView != null && !StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }

    }

    public void buildTitleBar() {
        // Inflates only into an empty container, so a container already filled by buildTabBar or
        // an earlier call is never duplicated. attachToRoot is false, so the container supplies
        // layout params and addView attaches the view.
        if (mTitleLayout != null && mTitleLayout.getChildCount() == 0 && mTitleLayout.getContext() != null) {
            RelativeLayout defaultTitleView = (RelativeLayout) LayoutInflater.from(mTitleLayout.getContext()).inflate(ResourcesTool.getResourceIdForLayout("card_page_default_title"), mTitleLayout, false);
            mTitleLayout.addView(defaultTitleView);
        }
    }

    /**
     * Non-Activity contexts are ignored. If onBackPressed throws, finish() closes the Activity
     * instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getContext() instanceof Activity) {
            Activity activity = (Activity) v.getContext();
            try {
                activity.onBackPressed();
            } catch (Exception e) {
                activity.finish();
            }
        }
    }

    /**
     * Creates the model's view in the container, wraps it in a view holder from the adapter, and
     * binds data with the shared CardHelper instance. The view is returned unattached for the
     * caller to add.
     */
    protected View createBindViewByModel(IViewModel viewModel, ViewGroup container, ICardAdapter cardAdapter) {
        View convertView = viewModel.createView(container);
        viewModel.onBindViewData(viewModel.createViewHolder(cardAdapter, convertView), CardHelper.getInstance());
        return convertView;
    }

    protected abstract void fillLayout(List<CardModelHolder> cardModelHolderList, ViewGroup mTitleLayout, ICardAdapter cardAdapter);

    /**
     * Concatenates every holder's model list in order and skips holders whose list is null or
     * empty. The input list itself must be non-null.
     */
    public List<IViewModel> convertViewModel(List<CardModelHolder> cardModelHolderList) {
        List<IViewModel> viewModelList = new ArrayList<IViewModel>();
        for (int i = 0; i < cardModelHolderList.size(); i++) {
            CardModelHolder holder = cardModelHolderList.get(i);
            if (CollectionUtils.isNullOrEmpty(holder.getModelList())) continue;

            viewModelList.addAll(holder.getModelList());

        }
        return viewModelList;
    }

}
