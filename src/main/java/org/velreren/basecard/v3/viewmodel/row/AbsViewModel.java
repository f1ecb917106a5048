/*
 * Defines a base view model that creates its view and view holder and binds them to an adapter.
 * View creation tries an integer layout id, then a layout name resolved through the resources
 * tool, and finally the deprecated two-argument hook. createViewHolder and bindViewData both route
 * through bindAdapter before any data is bound. That lets a holder register for card broadcasts
 * and the event bus once per adapter. Subclasses supply the layout and bind data, and the change
 * flag starts true so the first bind counts as a change.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Abstract view model of the card framework:
 * 1.ModelHolder, model data layer container;
 * 2.ViewHolder, visual holder between {@link View} and model.
 */
@SuppressWarnings("Rawtypes")
public abstract class AbsViewModel<VH extends AbsViewHolder, H extends IHelper, P extends ICardAdapter> implements IViewModel<VH, H, P> {

    /**
     * The position stays -1 until setPosition is called.
     */
    protected int mPosition = -1;
    /**
     * The neighbouring models are stored only as links for callers, and no method here reads them.
     */
    protected IViewModel preViewModel;
    protected IViewModel nextViewModel;
    /**
     * Starts true so that a freshly created model is always bound at least once.
     */
    protected boolean isModelDataChanged = true;
    protected int mVisible = View.VISIBLE;

    @Override
    public IViewModel getPreViewModel() {
        return preViewModel;
    }

    @Override
    public IViewModel getNextViewModel() {
        return nextViewModel;
    }

    @Override
    public void setPreViewModel(IViewModel viewModel) {
        this.preViewModel = viewModel;
    }

    @Override
    public void setNextViewModel(IViewModel viewModel) {
        this.nextViewModel = viewModel;
    }

    @Override
    public final View createView(ViewGroup viewGroup) {
        return onCreateView(viewGroup);
    }

    protected View onCreateView(ViewGroup viewGroup) {

        int viewLayoutId = getViewLayoutId();
        View view;

        // A layout id of 0 means none, and the next source is tried.
        if (viewLayoutId != 0) {
            view = createViewFromLayoutFile(viewGroup, viewLayoutId);
            if (view != null) {
                return view;
            }
        }

        String mString = getViewLayoutString();
        if (!TextUtils.isEmpty(getViewLayoutString())) {
            view = createViewFromLayoutFile(viewGroup, mString);
            if (view != null) {
                return view;
            }
        }

        // This is the last resort. The default implementation returns null, so a subclass that
        // overrides none of the three sources gets a null view.
        view = onCreateView(viewGroup, CardContext.getResourcesTool());

        return view;
    }

    @Override
    public void onBindViewData(VH vh, H helper) {}

    @Override
    public final VH createViewHolder(P adapter, View view) {
        VH vh = onCreateViewHolder(view);
        // Tagging the view with its holder lets later code recover the holder from the view alone.
        view.setTag(vh);
        bindAdapter(adapter, vh);
        return vh;
    }

    private void bindAdapter(P adapter, VH vh) {
        // Registration runs only when the holder is not already bound to this adapter. A holder
        // reused with the same adapter does not register twice.
        if (vh != null && vh.getAdapter() != adapter) {
            // Note: Card Framework Adapter Bind
            if (vh.isRegisterCardSystemBroadcast() && vh instanceof AbsBlockRowViewHolder) {
                ((AbsBlockRowViewHolder) vh).registerCardSystemBroadcast(adapter.getCardBroadcastManager());
            }
            if (vh.getRegisteredCardEventBusFlag() && vh instanceof AbsBlockRowViewHolder) {
                ((AbsBlockRowViewHolder) vh).registerEventBus(adapter.getCardEventBusRegister());
                vh.setRegisteredCardEventBusFlag(true);
            }
            // The adapter is stored last, so the check above skips the registrations on every
            // later bind to the same adapter.
            vh.setAdapter(adapter);
        }
    }

    @Override
    public final void bindViewData(P adapter, VH vh, H h) {
        // Rebinding the adapter here covers holders recycled into a different adapter before their
        // data is bound.
        bindAdapter(adapter, vh);
        onBindViewData(vh, h);
    }

    protected VH onCreateViewHolder(View view) {
        return onCreateViewHolder(view, CardContext.getResourcesTool());
    }

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    protected View createViewFromLayoutFile(ViewGroup parent, String viewLayoutString) {
        // The layout name is turned into a resource id by the resources tool. The view is inflated
        // with the original context derived from the parent's context and is not attached, so the
        // parent's layout params still apply.
        return LayoutInflater.from(ContextUtils.getOriginalContext(parent.getContext()))
                .inflate(CardContext.getResourcesTool().getResourceIdForLayout(viewLayoutString), parent, false);
    }

    protected View createViewFromLayoutFile(ViewGroup parent, int viewLayoutId) {
        return LayoutInflater.from(parent.getContext())
                .inflate(viewLayoutId, parent, false);
    }

    protected String getViewLayoutString() {
        return null;
    }

    protected int getViewLayoutId() {
        return 0;
    }

    @Override
    @Deprecated
    public View onCreateView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return null;
    }

    @Override
    @Deprecated
    public VH onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return null;
    }

    @Override
    public int getModelType() {
        // -1 is the default when a subclass defines no model type.
        return -1;
    }

    @Override
    public boolean isModelDataChanged() {
        return isModelDataChanged;
    }

    @Override
    public void setModelDataChanged(boolean isModelDataChanged) {
        this.isModelDataChanged = isModelDataChanged;
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public void setVisible(int visible) {
        mVisible = visible;
    }

    @Override
    public void requestLayout() {}

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public abstract ViewModelHolder getModelHolder();

    @Override
    public CardVideoData getVideoData() {
        return null;
    }
}
