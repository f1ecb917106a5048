/*
 * Abstract base for a section that turns its section data into a tree of bound view models and
 * moves the root view in and out of the container given by its config. init builds that tree: for
 * each ViewData it asks the context's component for a view holder and a view model, binds them to
 * this section, and recurses into children when the model is a group. checkCanShow combines the
 * current screen mode, the config's hide flags and the view model's own check. show and hide run
 * template hooks in a fixed order: the pre hook, the real show or hide (or an animation), the
 * showing flag, then the post hook.
 */
package org.teldetix.video.ivos.core.section;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import java.util.List;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.ViewModelRoot;
import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.core.event.IVOSEvent;
import org.teldetix.video.ivos.core.viewholder.CoreViewHolder;
import org.teldetix.video.ivos.core.viewmodel.IViewModel;
import org.teldetix.video.ivos.core.viewmodel.IViewModelGroup;
import com.iqiyi.pushsdk.log.DebugLog;

public abstract class AbsSection<D extends SectionData, VM extends IViewModel> implements ISection<D, VM> {

    public static final String TAG = "IVOS-Section";
    /**
     * Built in init as the data type joined with a generated view id, so sections of the same type
     * get distinct ids, e.g. "vote" plus 5 gives "vote5".
     */
    protected String mId;
    protected D mData;
    // viewModel
    protected VM mViewModel;
    protected SectionConfig mConfig;
    /**
     * Set true at the end of show and false in hide, but only after their view checks pass; an
     * early return leaves it unchanged.
     */
    protected boolean mSectionShowing;

    protected IVOSContext mIVOSContext;

    protected ViewModelRoot mViewModelRoot;


    public AbsSection(@NonNull IVOSContext ivosContext,
                      @NonNull ViewModelRoot viewModelRoot,
                      @NonNull SectionConfig config) {
        mIVOSContext = ivosContext;
        mViewModelRoot = viewModelRoot;
        setConfig(config);
    }

    @Override
    public boolean isSectionShowing() {
        return mSectionShowing;
    }

    @Override
    public boolean isInShowTime(long playPosition, long videoDuration) {
        // Default places no time limit; subclasses can narrow this by play position and duration.
        return true;
    }

    @Override
    public boolean canPreload(long playPosition, long videoDuration) {
        // Preloading is only possible once init has produced a view model.
        return mViewModel != null;
    }

    @Override
    public final boolean init(@NonNull D data) {
        this.mId = data.getType() + ViewCompat.generateViewId();
        this.mData = data;
        IViewModel viewModel = buildViewModel(mIVOSContext, data, data.getViewData());
        // Assigned even when the build failed, so a failed init leaves the section with no view
        // model; onInit runs only on success.
        mViewModel = (VM) viewModel;
        if (viewModel != null) {
            onInit(data, mConfig, mViewModel);
            return true;
        }
        return false;
    }

    @Override
    public boolean checkCanShow() {
        if (mViewModel == null) {
            return false;
        }
        // Modes are checked in the order full, half, vertical full, picture-in-picture, and the
        // first matching mode decides; a config hide flag wins over the view model's own check,
        // and no matching mode means false.
        if (mIVOSContext.isFullScreen()) {
            if (mConfig.isHiddenInFullScreen()) {
                return false;
            }
            return mViewModel.checkCanShow();
        } else if (mIVOSContext.isHalfScreen()) {
            if (mConfig.isHiddenInHalfScreen()) {
                return false;
            }
            return mViewModel.checkCanShow();
        } else if (mIVOSContext.isVerticalFullScreen()) {
            if (mConfig.isHiddenInVerticalFullScreen()) {
                return false;
            }
            return mViewModel.checkCanShow();
        } else if (mIVOSContext.isPipMode()) {
            if (mConfig.isHiddenInPipMode()) {
                return false;
            }
            return mViewModel.checkCanShow();
        }

        return false;
    }

    @Override
    public SectionConfig getConfig() {
        return this.mConfig;
    }

    @Override
    public void setConfig(SectionConfig config) {
        this.mConfig = config;
    }

    @Override
    public D getData() {
        return this.mData;
    }

    @Override
    public String getId() {
        return this.mId;
    }

    @Override
    public ViewModelRoot getViewModelRoot() {
        return this.mViewModelRoot;
    }

    public CoreViewHolder getViewHolder() {
        // Null until init succeeds, so callers must check before using it.
        return (mViewModel == null) ? null : mViewModel.getViewHolder();
    }

    @Override
    public VM getViewModel() {
        return mViewModel;
    }

    @Override
    public void preload() {
        if (mViewModel != null) {
            mViewModel.preload();
        }
    }

    @Override
    public void show(boolean animated) {
        // Show needs a bound view model, a container in the config and a non-null view; if any is
        // missing nothing happens, no hook runs and the flag stays as it was.
        if (mViewModel == null || !mViewModel.isBound()) {
            return;
        }
        ViewGroup sectionContainer = mConfig.getContainer();
        if (sectionContainer == null) {
            return;
        }
        View view = mViewModel.getViewHolder().getView();
        if (view == null) {
            return;
        }
        onPreShow(view, animated);

        // real show
        doRealShow(sectionContainer, view, animated);

        // The animation hook runs after the view is already attached and visible.
        if (animated) {
            doShowAnim();
        }
        mSectionShowing = true;

        onShow(animated);
    }

    @Override
    public void hide(boolean animated) {
        if (mViewModel == null || !mViewModel.isBound()) {
            return;
        }
        View view = mViewModel.getViewHolder().getView();
        if (view == null) {
            return;
        }
        onPreHide(view, animated);

        // An unanimated hide, or one on a view that is not visible, removes the view at once;
        // otherwise the view stays attached and doHideAnim takes over, which does nothing in this
        // base class.
        if (view.getVisibility() != View.VISIBLE || !animated) {
            doRealHide(view, false);
        } else {
            doHideAnim();
        }
        mSectionShowing = false;

        onHide(animated);
    }

    protected void doRealShow(ViewGroup sectionContainer, View view, boolean animated) {
        // The view is detached from any previous parent first, because Android's addView throws if
        // the child already has a parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Rendering happens before the view is attached, each time the section is shown.
        mViewModel.render();

        // The container is made visible again because doRealHide may have set it to GONE.
        sectionContainer.setVisibility(View.VISIBLE);
        sectionContainer.addView(view);

        view.setVisibility(View.VISIBLE);
    }

    protected void doRealHide(View view, boolean flag) {
        view.setVisibility(View.GONE);

        // remove from parent
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);

            SectionConfig sectionConfig = mConfig;
            // With isHideContainerOnRemove the container is hidden along with the view; doRealShow
            // reverses this.
            if (sectionConfig != null && sectionConfig.isHideContainerOnRemove()) {
                parent.setVisibility(View.GONE);
            }
        }
    }

    protected void onPreShow(View view, boolean b) {

    }

    protected void onShow(boolean b) {

    }

    protected void onPreHide(View v, boolean b) {

    }

    protected void onHide(boolean b) {

    }

    protected void doShowAnim() {

    }

    protected void doHideAnim() {

    }

    @Override
    public List<String> getEventRegistry() {
        // The base returns null rather than an empty list, so callers must handle null.
        return null;
    }

    @Deprecated
    @Override
    public void onEvent(@NonNull IVOSEvent ivosEvent) {
        // deprecated
    }

    /**
     * Empty default for subclasses; the interface marks onEvent as deprecated in favour of this
     * method.
     */
    public void onReceive(@NonNull IVOSEvent ivosEvent) {

    }

    /**
     * Called only after the whole view model tree was built and the root bound.
     */
    protected void onInit(@NonNull D data, @NonNull SectionConfig config, @NonNull VM viewModel) {

    }

    private IViewModel buildViewModel(@NonNull IVOSContext ivosContext,
                                      @NonNull SectionData parent,
                                      @NonNull ViewData data) {
        // The holder is created first; if it is null no view model is created and this node is
        // skipped.
        CoreViewHolder holder = ivosContext.getComponent(data).getViewHolderFactory().create(ivosContext, parent, data);
        if (holder == null) {
            DebugLog.i(TAG, "Generate viewholder fail, view data=", data);
            return null;
        }
        IViewModel viewModel = ivosContext.getComponent(data).getViewModelFactory().create(ivosContext, parent, data);
        if (viewModel == null) {
            return null;
        }
        // Binding passes this section, so every model in the tree refers back to the same section.
        viewModel.bind(data, holder, this);

        buildChildViewModel(ivosContext, parent, viewModel, data);

        return viewModel;
    }

    private void buildChildViewModel(@NonNull IVOSContext ivosContext,
                                     @NonNull SectionData parent,
                                     @NonNull IViewModel viewModel,
                                     @NonNull ViewData data) {
        // Only group view models receive children; children under any other model are ignored.
        if (!(viewModel instanceof IViewModelGroup)) {
            return;
        }

        List<ViewData> childList = data.getChildren();
        if (childList == null || childList.isEmpty()) {
            return;
        }
        IViewModelGroup viewModelList = (IViewModelGroup) viewModel;
        for (int i = 0; i < childList.size(); i++) {
            // Each child gets the same section data; a child that fails to build is dropped while
            // its siblings are still added.
            IViewModel childVieModel = buildViewModel(ivosContext, parent, childList.get(i));
            if (childVieModel != null) {
                viewModelList.addChildViewModel(childVieModel);
            }
        }
    }

}
