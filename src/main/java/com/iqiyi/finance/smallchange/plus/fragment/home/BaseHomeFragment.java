/*
 * Abstract base for the small-change home fragments. It copies a source tag and one of three home
 * models from the arguments Bundle into fields, and it builds a shared layout into which each
 * subclass places a header view and a center view. setHomeArguments must run before the fragment
 * is created so that onCreate can read the Bundle back. The type of the hosting activity decides
 * which model field gets filled, and the other two stay null. The footer is not inflated here: it
 * is borrowed from a PlusBaseHomeActivity host, and the loading and refresh helpers forward to
 * that same host.
 */
package com.iqiyi.finance.smallchange.plus.fragment.home;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.basefinance.base.PayBaseFragment;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.activity.InterestHomeActivity;
import com.iqiyi.finance.smallchange.plus.activity.PlusBaseHomeActivity;
import com.iqiyi.finance.smallchange.plus.activity.ProfitHomeActivity;
import com.iqiyi.finance.smallchange.plus.activity.WPlusHomeActivity;
import com.iqiyi.finance.smallchange.plus.model.InterestHomeModel;
import com.iqiyi.finance.smallchange.plus.model.PlusHomeModel;
import com.iqiyi.finance.smallchange.plus.model.ProfitHomeModel;
import com.iqiyi.finance.smallchange.plus.view.HomeFooterView;

public abstract class BaseHomeFragment extends PayBaseFragment {
    /**
     * Borrowed from the host activity in onCreateView. It is null when the host is not a
     * PlusBaseHomeActivity, so subclasses check it before use.
     */
    public HomeFooterView footerView;
    /**
     * onCreate sets these model fields by testing the host activity's type.
     */
    public PlusHomeModel plusModel;
    public ProfitHomeModel profitModel;
    public InterestHomeModel interestModel;
    public String fromSource;

    /**
     * All three overloads write the source and the model under the same two keys that onCreate
     * reads. onCreate casts the stored model by the host's type, so the model passed here must
     * match the host activity.
     */
    public void setHomeArguments(String from, PlusHomeModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("", from);
        bundle.putSerializable("home_model", model);
        setArguments(bundle);
    }

    public void setHomeArguments(String from, ProfitHomeModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("", from);
        bundle.putSerializable("home_model", model);
        setArguments(bundle);
    }

    public void setHomeArguments(String from, InterestHomeModel model) {
        Bundle bundle = new Bundle();
        bundle.putString("", from);
        bundle.putSerializable("home_model", model);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every model field and fromSource stay null, and each subclass's
        // bindView then returns early.
        if (getArguments() != null) {
            fromSource = getArguments().getString("");
            // The host activity's type decides the cast. The Serializable read here is the one
            // stored by the matching setHomeArguments overload.
            if (getActivity() instanceof WPlusHomeActivity) {
                plusModel = (PlusHomeModel) getArguments().getSerializable("home_model");
            }
            if (getActivity() instanceof ProfitHomeActivity) {
                profitModel = (ProfitHomeModel) getArguments().getSerializable("home_model");
            }

            if (getActivity() instanceof  InterestHomeActivity) {
                interestModel = (InterestHomeModel) getArguments().getSerializable("home_model");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment manager attaches the returned view
        // itself.
        View contentView = inflater.inflate(R.layout.f_plus_fragment_home_base, container, false);
        FrameLayout headerContainer = (FrameLayout) contentView.findViewById(R.id.fl_home_fragment_header_container);
        FrameLayout centerContainer = (FrameLayout) contentView.findViewById(R.id.fl_home_fragment_center_container);
        if (getCenterView() != null) {
            headerContainer.addView(getHeaderView());
        }
        if (getCenterView() != null) {
            centerContainer.addView(getCenterView());
        }
        // Read after the header and center views are built. Subclasses bind data to footerView in
        // onViewCreated, which runs after this method returns.
        footerView = getFooterView();
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the host's shared footer, or null for any other kind of host.
     */
    public HomeFooterView getFooterView() {
        if (getActivity() instanceof PlusBaseHomeActivity) {
            return ((PlusBaseHomeActivity)getActivity()).getFooterView();
        }
        return null;
    }

    /**
     * Subclasses build and keep their header here so that onViewCreated can bind data to it later.
     */
    public abstract View getHeaderView();

    public abstract View getCenterView();

    /**
     * True only when the plus model exists and has non-empty activity text. Click statistics use
     * it as a flag.
     */
    public boolean hasActivityContent() {
        return plusModel != null && !TextUtils.isEmpty(plusModel.activityContent);
    }

    /**
     * Marks the host as resumed through setResumed(true). Click handlers call this before jumping
     * to another screen.
     */
    public void setActivityLoading() {
        if (getActivity() instanceof PlusBaseHomeActivity) {
            ((PlusBaseHomeActivity) getActivity()).setResumed(true);
        }
    }

    /**
     * Asks the host to refresh its scroll view. Subclasses call this while building their center
     * view.
     */
    public void refreshActivityUi() {
        if (getActivity() instanceof PlusBaseHomeActivity) {
            ((PlusBaseHomeActivity) getActivity()).refreshScrollView();
        }
    }
}
