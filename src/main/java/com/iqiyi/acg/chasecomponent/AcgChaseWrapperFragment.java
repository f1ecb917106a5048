/*
 * Hosts two schedule pages, comic at index 0 and cartoon at index 1, under a collapsing app bar
 * with two tab labels. Once the view is created, initFragments builds both child pages. selectTab
 * then swaps the chosen page into the child container, marks its tab, moves its skin header into
 * contentContainer, stores the position and reports the first showing of each tab. The static
 * initialTab carries the chosen tab across instances: arguments set it, clicks update it, and -1
 * falls back to the cartoon tab. App bar offsets become a progress value, and a one-time swipe
 * guide appears when a child signals the end of its schedule.
 */
package com.iqiyi.acg.chasecomponent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.componentmodel.listener.IndexListener;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import java.util.ArrayList;
import java.util.List;

public class AcgChaseWrapperFragment extends AcgBaseCompatFragment implements View.OnClickListener, View.OnTouchListener, ScheduleEndListener, AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private TextView cartoonTab;
    private TextView comicTab;
    private FrameLayout contentContainer;
    private TextView leftCountView;
    private ImageView guideView;
    /**
     * Index 0 holds the comic page and index 1 the cartoon page; selectTab looks pages up by this
     * order.
     */
    private List<AcgBaseCompatFragment> chaseFragments = new ArrayList<>(2);
    private IndexListener tabChangeListener;
    private PingbackSender pingbackHelper = new PingbackSender();
    /**
     * Passed to both children in initFragments and then cleared; no method in this class gives it
     * a value other than null.
     */
    private String jumpSource;
    /**
     * Bit mask of tabs already reported: 1 for comic, 2 for cartoon.
     */
    private int reportedFlags;

    /**
     * Checked for null before use; no method in this class assigns it.
     */
    private ProgressListener offsetListener;

    /**
     * Static, so it is shared by every instance and outlives this fragment; -1 means no tab has
     * been chosen yet.
     */
    public static int initialTab = -1;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // A missing ext_index leaves -1, which initFragments turns into the cartoon tab.
            initialTab = args.getInt("ext_index", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_acg_chase, container, false);
    }

    /**
     * Both children get this fragment as their listener, which is how onScheduleEnd gets called.
     */
    private void initFragments() {
        Fragment comicFragment = new ChaseComicFragment();
        ((ChaseComicFragment) comicFragment).setListener(this);
        chaseFragments.add((AcgBaseCompatFragment) comicFragment);

        Fragment cartoonFragment = new ChaseCartoonFragment();
        ((ChaseCartoonFragment) cartoonFragment).setListener(this);
        chaseFragments.add((AcgBaseCompatFragment) cartoonFragment);

        if(!TextUtils.isEmpty(jumpSource)){
            ((ChaseComicFragment) comicFragment).setJumpSource(jumpSource);
            ((ChaseCartoonFragment) cartoonFragment).setJumpSource(jumpSource);
            jumpSource = null;
        }

        // Example: with no argument and no earlier click, initialTab is -1, so the cartoon page at
        // index 1 opens.
        if(initialTab == -1){
            initialTab = 1;
        }
        selectTab(initialTab);
    }

    /**
     * getSkinLayout creates a page's header once and then returns the same view. The first call
     * here only makes sure the header exists, and the second supplies it to addView.
     */
    private void showChaseFragment(Fragment fragment){
        if(fragment instanceof ChaseComicFragment){
            contentContainer.removeAllViews();
            ChaseComicFragment chaseComicFragment = (ChaseComicFragment) fragment;
            chaseComicFragment.getSkinLayout(getContext(), contentContainer);
            contentContainer.addView(chaseComicFragment.getSkinLayout(getContext(), contentContainer));
        }else if(fragment instanceof  ChaseCartoonFragment){
            contentContainer.removeAllViews();
            ChaseCartoonFragment chaseCartoonFragment = (ChaseCartoonFragment) fragment;
            chaseCartoonFragment.getSkinLayout(getContext(), contentContainer);
            contentContainer.addView(chaseCartoonFragment.getSkinLayout(getContext(), contentContainer));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);

        coordinatorLayout = view.findViewById(R.id.tab_container_parent_layout);
        appBarLayout = view.findViewById(R.id.tab_container);
        appBarLayout.addOnOffsetChangedListener(this);
        comicTab = view.findViewById(R.id.tv_chase_comic);
        comicTab.setOnClickListener(this);

        cartoonTab = view.findViewById(R.id.tv_chase_cartoon);
        cartoonTab.setOnClickListener(this);

        guideView = view.findViewById(R.id.iv_guide);
        contentContainer = view.findViewById(R.id.ll_pager_bar_layout);

        leftCountView = view.findViewById(R.id.tv_chase_left_text);
        guideView.setOnTouchListener(this);
        initFragments();
    }

    public void selectTab(int position) {
        // Returns with no effect while the fragment is not attached, since the child fragment
        // manager needs an attached host.
        if (!isAdded()) {
            return;
        }
        // A position outside the list throws IndexOutOfBoundsException.
        Fragment fragment = chaseFragments.get(position);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the switch go through even after state has been saved, but
        // the change may then be lost if that state is restored.
        transaction.replace(R.id.content_holder, fragment)
                .commitAllowingStateLoss();
        setSP("LatestChasePosition", position);
        if (tabChangeListener != null) {
            tabChangeListener.onIndexSelected(position);
        }

        updateTabSelection(position);
        showChaseFragment(fragment);
        reportTabShow(position);
    }

    /**
     * Position 1 maps to flag 2 and rseat schedule_ani, and any other position to flag 1 and
     * schedule_cm. Example: selecting cartoon twice sets reportedFlags to 2 on the first call and
     * returns early on the second; a later comic selection makes it 3.
     */
    private void reportTabShow(int position) {
        int flag;
        String rseat;
        switch (position){
            case 1:
                flag = 2;
                rseat = "schedule_ani";
                break;
            case 0:
        default:
            flag = 1;
            rseat = "schedule_cm";
            break;
        }
        // 每个tab的展示只上报一次
        if((reportedFlags & flag) == flag){
            return;
        }
        reportedFlags = (reportedFlags | flag);
        pingbackHelper.recordRpageInfo(pingbackHelper.buildBasePingbackParams(getContext()), RPageRegistry.rpageValue, rseat,"", "","");
    }

    /**
     * Positions other than 0 and 1 leave both tabs as they were.
     */
    private void updateTabSelection(int position) {
        switch (position) {
            case 0:
                cartoonTab.setSelected(false);
                comicTab.setSelected(true);
                break;
            case 1:
                cartoonTab.setSelected(true);
                comicTab.setSelected(false);
                break;
        }
    }

    public void updateLeftCount(int count) {
        // Fills the remaining-count header from a formatted string resource, with count as its
        // argument.
        leftCountView.setText(getString(R.string.chase_title_left_text_count, count));
    }

    /**
     * initialTab is updated after selectTab, so a new instance opens on the tab the user last
     * clicked. The rseat is derived from initialTab, so a click on any other view uses the label
     * of the previous choice.
     */
    @Override
    public void onClick(View v) {
        if (v == comicTab) {
            selectTab(0);
            initialTab = 0;
        } else if (v == cartoonTab) {
            selectTab(1);
            initialTab = 1;
        }
        String rSeat = (initialTab == 0 ) ? "follow-comic" : "follow-animation";
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(getContext());
        builder.setBlock("0");
        builder.setRseat(rSeat);
        builder.addParam("bstp", "103");
        builder.setS2("22");
    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and negative while collapsing. Fully
     * expanded gives progress 1 and fully collapsed gives progress 0. In between, the ratio is ten
     * times the collapsed fraction: an offset of -5 with a scroll range of 100 gives ratio 0.5 and
     * progress 0.5.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float ratio;
        if (verticalOffset == 0) {
            ratio = 0f;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            ratio = 1f;
        } else {
            ratio = 10 * ((float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
        }
        if (offsetListener != null) {
            offsetListener.onProgress(1 - ratio);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the guide hides it and consumes the event.
        if (v == guideView) {
            guideView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        // The preference flag is already set whenever the guide has been shown, so hiding it here
        // means it does not come back.
        if (!visible && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScheduleEnd() {
        showLeftSlideGuideIfNeed();
    }


    /**
     * The flag is written before the guide is shown, so the guide appears at most once until that
     * preference is cleared, even if the user never touches it.
     */
    private void showLeftSlideGuideIfNeed() {
        if (!PluginSettings.getInstance(getContext()).getBoolean("show_collection_right_slide_guide", false)) {
            PluginSettings.getInstance(getContext()).putBoolean2("show_collection_right_slide_guide", true);
            guideView.setVisibility(View.VISIBLE);
        }
    }

    public void resetAppBarOffset() {
        // Hands the behavior the negated current y of the bar as its top and bottom offset;
        // nothing happens unless the bar uses AppBarLayout.Behavior.
        CoordinatorLayout.Behavior appBarLayoutBehavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (appBarLayoutBehavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) appBarLayoutBehavior).setTopAndBottomOffset((int) -appBarLayout.getY());
        }
    }

    /**
     * performClick runs onClick, so switching, saving and reporting happen as for a user tap;
     * before the view exists this does nothing.
     */
    public void clickCartoonTab() {
        if (cartoonTab != null) {
            cartoonTab.performClick();
        }
    }

    public void clickComicTab() {
        if (comicTab != null) {
            comicTab.performClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
