/*
 * Runs the splash-screen interest tag step: once the view exists, it decides on an io thread
 * whether tags were already reported, then either ends the step through
 * ComicSplashActivity.onTagFinished or shows three categories of tag checkboxes. That decision is
 * limited to three seconds, after which the picker is shown. Next or Skip builds a
 * semicolon-separated tag string and uploads it on a plain thread. When that upload fails or there
 * is no network, the string is kept in the TagUploadData preference and retried on a later run.
 * The TagUploadHistory preference is set on the first check, so later runs skip the server query.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.comichome.tag.FlowLayout;
import com.iqiyi.acg.biz.cartoon.api.TagApi;
import com.iqiyi.acg.biz.cartoon.fragment.BaseFragment;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.api.AcgApiFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class ComicSplashTagFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    View rootView;
    LinearLayout nextContainer;
    CheckBox comicCheckBox, cartoonCheckBox, lightningCheckBox;
    FlowLayout comicFlowLayout, cartoonFlowLayout, lightningFlowLayout;
    View skipView;
    ScrollView scrollView;
    /**
     * Set in onCreate; each onTagFinished call reports the nanoTime elapsed since then, divided by
     * 100000.
     */
    long start;

    /**
     * Sub tag checkboxes of each category, keyed by their text and read by appendSelectedSubTags.
     * A repeated text within one category would keep only the last checkbox in the map, although
     * both are shown.
     */
    Map<String, CheckBox> comicSubTags = new HashMap<>();
    Map<String, CheckBox> cartoonSubTags = new HashMap<>();
    Map<String, CheckBox> lightningSubTags = new HashMap<>();
    private LayoutInflater layoutInflater;
    /**
     * Pixel spacings converted from dp in onAttach and applied to all three flow layouts in
     * initViews.
     */
    private int subTagHorizontalSpacing;
    private int subTagVerticalSpacing;
    /**
     * Pixel gap kept between a newly shown sub tag layout and the visible bottom of the scroll
     * view when auto-scrolling.
     */
    private int scrollBottomMargin;

    /**
     * Subscription of uploadPendingTags, cancelled in onDestroy; once it is disposed, the emitter
     * checks stop further emissions.
     */
    private Disposable mDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start = System.nanoTime();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Converted once per attach, because bindCategory and the scroll listeners need pixel
        // values and a context to compute them.
        subTagHorizontalSpacing = DisplayUtils.dip2px(context, 18.3f);
        subTagVerticalSpacing = DisplayUtils.dip2px(context, 12f);
        scrollBottomMargin = DisplayUtils.dip2px(context, 15f);
        layoutInflater = LayoutInflater.from(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_tag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // The tag views are bound only after the check decides they are needed; rootView is kept
        // because initViews runs later from the observer.
        uploadPendingTags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void uploadPendingTags() {
        // Emits one Boolean: true ends the tag step, false shows the picker. Example, first run
        // offline: checkTagsUploaded returns false and nothing is pending, so false is emitted and
        // the picker appears. On the next run the history flag makes the check true, and with
        // nothing pending true is emitted.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                //check tags are uploaded?
                boolean isTagsUploaded = checkTagsUploaded();
                //no matter what the result is
                //we consider tags are marked
                putBooleanPref("TagUploadHistory", true);
                // Already reported and nothing pending, so the step can end at once.
                if(isTagsUploaded && TextUtils.isEmpty(getStringPref("TagUploadData", ""))) {
                    if(e.isDisposed()) {
                        return;
                    }
                    e.onNext(true);
                } else {
                    //not upload yet
                    String tagsToUpload = getStringPref("TagUploadData", "");
                    boolean hasTagsToUpload = !TextUtils.isEmpty(tagsToUpload);
                    if (e.isDisposed()) {
                        return;
                    }
                    // With pending data the step ends immediately (true) and the retry continues
                    // afterwards on this io thread; without it the picker is shown. Emitting
                    // before the network call keeps the screen from waiting on the upload.
                    e.onNext(hasTagsToUpload);
                    if (hasTagsToUpload) {
                        if (NetUtils.isNetworkAvailable(getContext())) {
                            boolean isTagUploadSuccess = uploadTags(tagsToUpload);
                            if (isTagUploadSuccess) {
                                // The pending string is cleared only on success, so a failed retry
                                // leaves it for a later run.
                                putStringPref("TagUploadData", "");
                            }
                        }
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).timeout(Observable.timer(3, TimeUnit.SECONDS), new Function<Boolean, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Boolean isTagsUploaded) throws Exception {
                // Only the first result is time-limited; the upload after it may take longer.
                return Observable.never();
            }
        }, Observable.just(false)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Boolean isTagsUploaded) {
                // The result is delivered later on the main thread, so the fragment may already be
                // detached; the cast expects the host to be ComicSplashActivity.
                if(getActivity() != null) {
                    if(isTagsUploaded) {
                        ((ComicSplashActivity)getActivity()).onTagFinished((System.nanoTime() - start) / 100000);
                    } else {
                        initViews(rootView);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // An exception from the check or the preference calls ends the tag step instead of
                // showing the picker.
                if (getActivity() != null) {
                    ((ComicSplashActivity) getActivity()).onTagFinished((System.nanoTime() - start) / 100000);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    TagApi tagApi;
    /**
     * Creates the API once and reuses it for both the query and the upload.
     */
    private void initTagApi() {
        if(tagApi == null) {
            tagApi = AcgApiFactory.createApi(TagApi.class, "https://tags.example/");
        }
    }

    /**
     * Blocking check that must run off the main thread because it calls execute. It returns true
     * at once when the local history flag is set and false without network. Otherwise it returns
     * the server's Boolean answer, with a thrown exception or a missing body counting as false.
     */
    private boolean checkTagsUploaded() {
        if(getBooleanPref("TagUploadHistory", false)) {
            return true;
        }
        if(!NetUtils.isNetworkAvailable(getContext())) {
            return false;
        }
        initTagApi();
        Map<String, String> params = ComicUtilsModule.getCommonRequestParam();
        // The auth cookie is added only for logged-in users; the ids passed to the call are sent
        // in every case.
        if(UserInfoModule.isLogin()){
            params.put("authCookie", UserInfoModule.getAuthCookie());
        }
        Call<CartoonServerBean<Boolean>> call = tagApi.queryTagUploaded(params, ComicUtilsModule.getQiyiId(), UserInfoModule.getUserId());
        Response<CartoonServerBean<Boolean>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response != null && response.body() != null && response.body().data;
    }

    /**
     * Blocking upload of one tag string. It returns true only when the response body's code equals
     * the success code compared below, and false on a thrown exception, a missing body or any
     * other code.
     */
    private boolean uploadTags(String tags) {
        initTagApi();
        Map<String, String> params = ComicUtilsModule.getCommonRequestParam();
        if(UserInfoModule.isLogin()){
            params.put("authCookie", UserInfoModule.getAuthCookie());
        }
        Call<CartoonServerBean<String>> call = tagApi.uploadTags(params, ComicUtilsModule.getQiyiId(), UserInfoModule.getUserId(), tags);
        Response<CartoonServerBean<String>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response != null && response.body() != null && "A00000".equals(response.body().code);
    }

    /**
     * Runs only when the picker is needed. Views are looked up before binding because the category
     * listeners and updateNextButton read these fields.
     */
    private void initViews(View rootView) {
        //show views
        rootView.setVisibility(View.VISIBLE);

        comicCheckBox = (CheckBox) rootView.findViewById(R.id.comic);
        cartoonCheckBox = (CheckBox) rootView.findViewById(R.id.cartoon);
        lightningCheckBox = (CheckBox) rootView.findViewById(R.id.lightning);

        comicFlowLayout = (FlowLayout) rootView.findViewById(R.id.comic_flow);
        cartoonFlowLayout = (FlowLayout) rootView.findViewById(R.id.cartoon_flow);
        lightningFlowLayout = (FlowLayout) rootView.findViewById(R.id.lightning_flow);

        nextContainer = (LinearLayout) rootView.findViewById(R.id.next_container);
        nextContainer.setOnClickListener(this);

        skipView = rootView.findViewById(R.id.skip);
        skipView.setOnClickListener(this);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);

        // The same spacing is used in all three categories so their tag grids line up.
        comicFlowLayout.setHorizontalSpacing(subTagHorizontalSpacing);
        cartoonFlowLayout.setHorizontalSpacing(subTagHorizontalSpacing);
        lightningFlowLayout.setHorizontalSpacing(subTagHorizontalSpacing);

        comicFlowLayout.setVerticalSpacing(subTagVerticalSpacing);
        cartoonFlowLayout.setVerticalSpacing(subTagVerticalSpacing);
        lightningFlowLayout.setVerticalSpacing(subTagVerticalSpacing);

        //bind sub tags
        bindCategory(comicCheckBox, "漫画", comicFlowLayout,
                        comicSubTags,
                        R.drawable.acg_splash_tag_comic_subtag_bg,
                        "日本",
                        "国创",
                        "恋爱",
                        "少年",
                        "都市",
                        "穿越",
                        "热血",
                        "古风",
                        "奇幻",
                        "校园"
        );

        // Binds the cartoon category the same way as bindCategory, with its label and background
        // fixed inside the helper.
        bindCartoonSubTags(
                "日本",
                "国创",
                "欧美",
                "搞笑",
                "热血",
                "校园",
                "推理",
                "恋爱",
                "科幻",
                "机战",
                "日常",
                "基腐"
        );
        // Binds the light novel category the same way, with its label and background fixed inside
        // the helper.
        bindLightningSubTags(
                "日本",
                "国创",
                "架空",
                "穿越",
                "搞笑",
                "冒险",
                "推理",
                "美少女",
                "神魔",
                "治愈"
        );
        // Sets the initial Next state, which stays disabled until a category is checked.
        updateNextButton();
    }

    /**
     * Wires one category: its checkbox toggles the sub tag layout and refreshes Next. Each sub tag
     * text gets its own inflated checkbox, stored in subTags and added to the layout in argument
     * order.
     */
    private void bindCategory(final CheckBox categoryCheckBox, String categoryText,
                              final ViewGroup subtagLayout, Map<String, CheckBox> subTags,
                              int subTagBackground, String... subtagTexts) {
        categoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                subtagLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                //if subtags layout under the bottom, scroll layout
                subtagLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //remove listener
                        subtagLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Removing the listener first makes this a one-shot check; left
                        // registered, it would scroll again on every later layout. It scrolls just
                        // enough to bring the layout's bottom to scrollBottomMargin above the
                        // visible bottom. Example: scrollY 0, height 1000, margin 45, bottom 1100
                        // gives 1100 > 955, so it scrolls by 145.
                        if(subtagLayout.getBottom() > scrollView.getScrollY() + scrollView.getHeight() - scrollBottomMargin) {
                            scrollView.scrollBy(0, subtagLayout.getBottom() - scrollView.getScrollY() - scrollView.getHeight() + scrollBottomMargin);
                        }
                    }
                });
                updateNextButton();
            }
        });
        categoryCheckBox.setText(categoryText);

        for(String subTagText : subtagTexts) {
            // Inflated with the flow layout as parent but not attached, so it gets that parent's
            // layout params; addView below attaches it.
            CheckBox subTagCheckBox = (CheckBox) layoutInflater.inflate(R.layout.view_splash_tag_sub_tag, subtagLayout, false);
            subTagCheckBox.setText(subTagText);
            subTagCheckBox.setBackgroundResource(subTagBackground);
            subTagCheckBox.setOnCheckedChangeListener(this);
            subTags.put(subTagText, subTagCheckBox);
            subtagLayout.addView(subTagCheckBox);
        }
    }


    /**
     * Same wiring as bindCategory for the cartoon category, filling cartoonFlowLayout and
     * cartoonSubTags.
     */
    private void bindCartoonSubTags(String... subtagTexts) {
        cartoonCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cartoonFlowLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                //if subtags layout under the bottom, scroll layout
                cartoonFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //remove listener
                        cartoonFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Same scroll rule and one-shot listener as in bindCategory.
                        if(cartoonFlowLayout.getBottom() > scrollView.getScrollY() + scrollView.getHeight() - scrollBottomMargin) {
                            scrollView.scrollBy(0, cartoonFlowLayout.getBottom() - scrollView.getScrollY() - scrollView.getHeight() + scrollBottomMargin);
                        }
                    }
                });
                updateNextButton();
            }
        });
        cartoonCheckBox.setText("动漫");

        for(String subTagText : subtagTexts) {
            CheckBox subTagCheckBox = (CheckBox) layoutInflater.inflate(R.layout.view_splash_tag_sub_tag, cartoonFlowLayout, false);
            subTagCheckBox.setText(subTagText);
            subTagCheckBox.setBackgroundResource(R.drawable.acg_splash_tag_cartoon_subtag_bg);
            subTagCheckBox.setOnCheckedChangeListener(this);
            cartoonSubTags.put(subTagText, subTagCheckBox);
            cartoonFlowLayout.addView(subTagCheckBox);
        }
    }

    /**
     * Same wiring as bindCategory for the light novel category, filling lightningFlowLayout and
     * lightningSubTags.
     */
    private void bindLightningSubTags(String... subtagTexts) {
        lightningCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lightningFlowLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                //if subtags layout under the bottom, scroll layout
                lightningFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //remove listener
                        lightningFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Same scroll rule and one-shot listener as in bindCategory.
                        if(lightningFlowLayout.getBottom() > scrollView.getScrollY() + scrollView.getHeight() - scrollBottomMargin) {
                            scrollView.scrollBy(0, lightningFlowLayout.getBottom() - scrollView.getScrollY() - scrollView.getHeight() + scrollBottomMargin);
                        }
                    }
                });
                updateNextButton();
            }
        });
        lightningCheckBox.setText("轻小说");

        for(String subTagText : subtagTexts) {
            CheckBox subTagCheckBox = (CheckBox) layoutInflater.inflate(R.layout.view_splash_tag_sub_tag, lightningFlowLayout, false);
            subTagCheckBox.setBackgroundResource(R.drawable.acg_splash_tag_lightning_subtag_bg);
            subTagCheckBox.setText(subTagText);
            subTagCheckBox.setOnCheckedChangeListener(this);
            lightningSubTags.put(subTagText, subTagCheckBox);
            lightningFlowLayout.addView(subTagCheckBox);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Next is enabled when any category is checked; checking sub tags is not required.
     */
    private void updateNextButton() {
        boolean isEnabled = comicCheckBox.isChecked() ||
                cartoonCheckBox.isChecked() ||
                lightningCheckBox.isChecked();
        nextContainer.setEnabled(isEnabled);
    }

    /**
     * Handles both Next and Skip: Skip sends the fixed string below, and Next builds one from the
     * checked boxes. The upload runs on a new thread, and the step ends at once without waiting
     * for it.
     */
    @Override
    public void onClick(View v) {
        final String selectedTags;
        if(R.id.skip == v.getId()) {
            //skipped, no tags selected
            selectedTags = ";;;";
        } else {
            selectedTags = buildSelectedTags();
        }

        new Thread() {
            @Override
            public void run() {
                //upload selected tags
                if (NetUtils.isNetworkAvailable(getContext())) {
                    boolean isTagUploadSuccess = uploadTags(selectedTags);
                    // A failed upload or a missing network stores the string in TagUploadData,
                    // which uploadPendingTags retries on a later launch.
                    if (!isTagUploadSuccess) {
                        //upload fail, write to disk
                        putStringPref("TagUploadData", selectedTags);
                    }
                } else {
                    putStringPref("TagUploadData", selectedTags);
                }
            }
        }.start();

        ((ComicSplashActivity)getActivity()).onTagFinished((System.nanoTime() - start) / 100000);
    }

    /**
     * Builds three segments separated by ';', in the order comic, cartoon, light novel, and an
     * unchecked category gives an empty segment. Example: comic checked with two sub tags and
     * light novel checked with none gives 漫画:日本,恋爱;;轻小说: with sub tag order taken from HashMap
     * iteration.
     */
    private String buildSelectedTags() {
        StringBuilder builder = new StringBuilder();

        appendSelectedSubTags(builder, comicCheckBox, comicSubTags);
        builder.append(";");
        appendSelectedSubTags(builder, cartoonCheckBox, cartoonSubTags);
        builder.append(";");
        appendSelectedSubTags(builder, lightningCheckBox, lightningSubTags);

        return builder.toString();
    }

    /**
     * Appends the label, a colon and the checked sub tags joined by commas, but only when the
     * category is checked. Checked sub tags under an unchecked category are left out.
     */
    private void appendSelectedSubTags(StringBuilder builder, CheckBox categoryCheckBox, Map<String, CheckBox> subTags) {
        if(categoryCheckBox.isChecked()) {
            builder.append(categoryCheckBox.getText()).append(":");
            //append every checked sub tag
            boolean isAnySubTagSelected = false;
            for(CheckBox checkBox : subTags.values()) {
                if(checkBox.isChecked()) {
                    builder.append(checkBox.getText()).append(",");
                    isAnySubTagSelected = true;
                }
            }

            //delete last "," character
            if(isAnySubTagSelected) {
               // Runs only when a comma was appended; otherwise the last character is the colon,
               // which must stay.
               builder.deleteCharAt(builder.length() - 1);
            }
        }
    }
}
