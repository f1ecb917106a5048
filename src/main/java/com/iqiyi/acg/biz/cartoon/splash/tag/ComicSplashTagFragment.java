/*
 * Builds a tag picker for the splash flow: three category check boxes each show or hide a flow of
 * sub-tag check boxes, and a next or skip tap submits the choice and ends tag selection. onAttach
 * caches pixel sizes and the inflater, and onViewCreated finds the ViewStub and starts a presenter
 * that receives this fragment as its SplashTagCallback. updateView inflates the stub once and
 * builds all tag views, which are then reachable through the fields and the three sub-tag maps.
 * onClick turns the checked state into one semicolon-separated string, hands it to the presenter
 * and tells the host activity to finish tag selection.
 */
package com.iqiyi.acg.biz.cartoon.splash.tag;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.comichome.tag.FlowLayout;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import java.util.HashMap;
import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ComicSplashTagFragment extends AcgBaseCompatFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SplashTagCallback {
    /**
     * The three category boxes; updateNextButton reads only their checked state, and
     * buildSelectedTags also writes their text into the result.
     */
    CheckBox comicCheckBox;
    CheckBox cartoonCheckBox;
    CheckBox lightningCheckBox;

    FlowLayout comicFlowLayout;

    FlowLayout cartoonFlowLayout;

    FlowLayout lightningFlowLayout;

    LinearLayout nextContainer;
    View skipView;

    ScrollView scrollView;

    /**
     * Pixel sizes computed in onAttach from dp values; initViews and the scroll listeners read
     * them, so they stay zero until the fragment is attached.
     */
    private int horizontalSpacing;
    private int scrollThreshold;

    /**
     * Sub-tag boxes per category, keyed by label. HashMap iteration order is unspecified, so
     * sub-tags reach the submitted string in no fixed order, not necessarily the order passed to
     * the setup methods. A repeated label would replace the earlier map entry while both boxes
     * stay in the layout.
     */
    Map<String, CheckBox> comicSubTags = new HashMap<>();
    Map<String, CheckBox> cartoonSubTags = new HashMap<>();
    Map<String, CheckBox> lightningSubTags = new HashMap<>();

    /**
     * Created in onViewCreated and set to null in onDestroy; onClick checks for null before
     * submitting.
     */
    SplashTagPresenter presenter;
    private int dp_12;
    private LayoutInflater layoutInflater;
    /**
     * Found in onViewCreated; the real content is only inflated from it in initViews, reached
     * through updateView.
     */
    ViewStub mViewStub;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The values are cached here because the views that use them are built later, when
        // updateView runs.
        horizontalSpacing = DensityUtils.dip2px(context, 18.3f);
        dp_12 = DensityUtils.dip2px(context, 12);
        scrollThreshold = DensityUtils.dip2px(context, 15);
        layoutInflater = LayoutInflater.from(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the layout holding the ViewStub is inflated here; the tag views wait for
        // updateView.
        View view = inflater.inflate(R.layout.fragment_splash_tag_viewstub, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewStub = ((ViewStub) view.findViewById(R.id.vs_splash_tag));

        // The presenter gets this fragment as its callback, and updateView is the route by which
        // the tag views get built.
        presenter = new SplashTagPresenter(this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field afterwards makes a late onClick skip submission instead of using a
        // destroyed presenter.
        if (presenter != null) {
            presenter.onDestory();
        }
        presenter = null;
    }

    private void initViews(ViewStub mViewStub) {
        // ViewStub.inflate replaces the stub in its parent and can run only once; the parent check
        // in updateView relies on that removal.
        View root = mViewStub.inflate();
        root.setVisibility(View.VISIBLE);

        comicCheckBox = (CheckBox) root.findViewById(R.id.comic);
        cartoonCheckBox = (CheckBox) root.findViewById(R.id.cartoon);
        lightningCheckBox = (CheckBox) root.findViewById(R.id.lightning);

        comicFlowLayout = (FlowLayout) root.findViewById(R.id.comic_flow);
        cartoonFlowLayout = (FlowLayout) root.findViewById(R.id.cartoon_flow);
        lightningFlowLayout = (FlowLayout) root.findViewById(R.id.lightning_flow);

        nextContainer = (LinearLayout) root.findViewById(R.id.next_container);
        nextContainer.setOnClickListener(this);
        skipView = root.findViewById(R.id.skip);
        skipView.setOnClickListener(this);
        scrollView = (ScrollView) root.findViewById(R.id.scrollview);

        comicFlowLayout.setHorizontalSpacing(horizontalSpacing);
        cartoonFlowLayout.setHorizontalSpacing(horizontalSpacing);
        lightningFlowLayout.setHorizontalSpacing(horizontalSpacing);
        comicFlowLayout.setVerticalSpacing(dp_12);
        cartoonFlowLayout.setVerticalSpacing(dp_12);
        lightningFlowLayout.setVerticalSpacing(dp_12);


        //漫画
        setupComicTags("日本","国创","恋爱","少年","都市","穿越","热血","古风","奇幻","校园");
        //动漫
        setupCartoonTags("日本","国创","欧美","搞笑","热血","校园","推理","恋爱","科幻","机战","日常","基腐");
        //轻小说
        setupLightningTags("日本","国创","架空","穿越","搞笑","冒险","推理","美少女","神魔","治愈");

        // Sets the next button's starting enabled state from whatever checked state the inflated
        // layout gives the three category boxes.
        updateNextButton();

    }

    /**
     * Wires the first category: its box shows or hides the sub-tag flow, and each label becomes a
     * sub-tag box added to that flow and recorded in comicSubTags. The cartoon and lightning
     * versions below follow the same steps with their own views, map and background.
     */
    private void setupComicTags(String... subTags) {
        comicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                comicFlowLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Registered on each toggle and removed on its first callback, so it runs once,
                // after the flow has been laid out with its new visibility and its bottom is
                // known.
                comicFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        comicFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Scrolls so the flow's bottom sits scrollThreshold above the visible
                        // bottom. Example with scrollY 100, height 800, threshold 45 and bottom
                        // 900: 900 > 100 + 800 - 45 = 855, so it scrolls by 900 - 100 - 800 + 45 =
                        // 45, leaving scrollY at 145.
                        if(comicFlowLayout.getBottom() > scrollView.getScrollY() + scrollView.getHeight() - scrollThreshold){
                            scrollView.scrollBy(0, comicFlowLayout.getBottom() - scrollView.getScrollY() - scrollView.getHeight() + scrollThreshold);
                        }

                    }
                });
                // Recomputed on every category toggle, since the next button depends only on these
                // boxes.
                updateNextButton();
            }
        });
        comicCheckBox.setText("漫画");
        for(String subTag : subTags) {
            // Inflating against the flow with attachToRoot false gives the box layout params from
            // the flow; addView below then attaches it.
            CheckBox subCheckBox = (CheckBox) layoutInflater.inflate(R.layout.view_splash_tag_sub_tag, comicFlowLayout, false);
            subCheckBox.setText(subTag);
            subCheckBox.setBackgroundResource(R.drawable.acg_splash_tag_comic_subtag_bg);
            subCheckBox.setOnCheckedChangeListener(this);
            comicSubTags.put(subTag, subCheckBox);
            comicFlowLayout.addView(subCheckBox);
        }

    }

    private void setupCartoonTags(String... subTags) {
        cartoonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same visibility toggle and one-shot scroll adjustment as for the comic flow.
                cartoonFlowLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                cartoonFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        cartoonFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if(cartoonFlowLayout.getBottom() > scrollView.getScrollY() + scrollView.getHeight() - scrollThreshold){
                            scrollView.scrollBy(0, cartoonFlowLayout.getBottom() - scrollView.getScrollY() - scrollView.getHeight() + scrollThreshold);
                        }

                    }
                });
                updateNextButton();
            }
        });
        cartoonCheckBox.setText("动漫");
        for(String subTag : subTags) {
            CheckBox subCheckBox = (CheckBox) layoutInflater.inflate(R.layout.view_splash_tag_sub_tag, cartoonFlowLayout, false);
            subCheckBox.setText(subTag);
            subCheckBox.setBackgroundResource(R.drawable.acg_splash_tag_cartoon_subtag_bg);
            subCheckBox.setOnCheckedChangeListener(this);
            cartoonSubTags.put(subTag, subCheckBox);
            cartoonFlowLayout.addView(subCheckBox);
        }
    }

    private void setupLightningTags(String... subTags) {
        lightningCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same visibility toggle and one-shot scroll adjustment as for the comic flow.
                lightningFlowLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                lightningFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        lightningFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if(lightningFlowLayout.getBottom() > scrollView.getScrollY() + scrollView.getHeight() - scrollThreshold){
                            scrollView.scrollBy(0, lightningFlowLayout.getBottom() - scrollView.getScrollY() - scrollView.getHeight() + scrollThreshold);
                        }

                    }
                });
                updateNextButton();
            }
        });
        lightningCheckBox.setText("轻小说");
        for(String subTag : subTags) {
            CheckBox subCheckBox = (CheckBox) layoutInflater.inflate(R.layout.view_splash_tag_sub_tag, lightningFlowLayout, false);
            subCheckBox.setBackgroundResource(R.drawable.acg_splash_tag_lightning_subtag_bg);
            subCheckBox.setText(subTag);
            subCheckBox.setOnCheckedChangeListener(this);
            lightningSubTags.put(subTag, subCheckBox);
            lightningFlowLayout.addView(subCheckBox);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Next is enabled when at least one category box is checked; sub-tags have no effect, so a
     * category with none of its sub-tags selected still counts.
     */
    private void updateNextButton() {
        boolean selected = comicCheckBox.isChecked() || cartoonCheckBox.isChecked() || lightningCheckBox.isChecked();
        nextContainer.setEnabled(selected);
    }


    //获取选中的所有标签
    @Override
    public void onClick(View v) {
        String selectedTag = "";
        if(R.id.skip == v.getId()){
            // The skip marker, the same text the older splash tag page sends.
            selectedTag = ";;;";
        }else{
            selectedTag = buildSelectedTags();
        }

        // After onDestroy the presenter is null and nothing is submitted, but the activity is
        // still told to finish; the cast that follows requires the host activity to be
        // ComicSplashActivity.
        if (presenter != null) {
            presenter.submitTags(selectedTag);
        }
        ((ComicSplashActivity) getActivity()).finishTagSelection();

    }

    /**
     * Writes the sections in the fixed order comic, cartoon, lightning, always joined by two ';'
     * even when a category is unchecked and adds nothing. Example: only the first category checked
     * with two sub-tags gives "漫画:恋爱,热血;;", with sub-tag order set by HashMap iteration; nothing
     * checked gives ";;".
     */
    private String buildSelectedTags(){
        StringBuilder sb = new StringBuilder();

        appendCheckedTags(sb, comicCheckBox, comicSubTags);
        sb.append(";");
        appendCheckedTags(sb, cartoonCheckBox, cartoonSubTags);
        sb.append(";");
        appendCheckedTags(sb, lightningCheckBox, lightningSubTags);

        return sb.toString();
    }
    /**
     * Appends "label:" and then the checked sub-tag labels joined by commas. A checked category
     * with no checked sub-tags yields just "label:", and an unchecked category appends nothing
     * even if some of its sub-tags are checked.
     */
    private void appendCheckedTags(StringBuilder sb, CheckBox checkBox, Map<String, CheckBox> subTags) {
        if (checkBox.isChecked()) {
            sb.append(checkBox.getText()).append(":");
            boolean hasChecked = false;
            for (CheckBox c : subTags.values()) {
                if (c.isChecked()) {
                    sb.append(c.getText()).append(",");
                    hasChecked = true;
                }
            }

            // Drops the trailing comma left by the loop; skipped when no sub-tag was appended, so
            // the ':' is kept.
            if (hasChecked) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
    }

    @Override
    public void updateView() {
        // The stub is null before onViewCreated and has no parent once inflated, so repeat calls
        // do nothing instead of inflating twice, which ViewStub does not allow.
        if(mViewStub != null && mViewStub.getParent()!= null ){
            initViews(mViewStub);
        }
    }
}
