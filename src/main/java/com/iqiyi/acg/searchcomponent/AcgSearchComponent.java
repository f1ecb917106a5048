/*
 * Acts as the search module's entry point for the March component system. A static block registers
 * each search page's simple class name with RPageRegistry, and onCall dispatches on the action
 * string. Actions that open a screen build an Intent from the request parameters and start it from
 * the passed Activity, or from a fallback when the context is not an Activity. Actions that
 * produce data, a view or a check result answer through March.deliverResult under the request's
 * caller id. Every known action returns true and any other returns false.
 */
package com.iqiyi.acg.searchcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.searchcomponent.category.AcgSearchResultFragment;
import com.iqiyi.acg.searchcomponent.comic.AcgSearchComicFragment;
import com.iqiyi.acg.searchcomponent.community.AcgSearchTTActivity;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixResultFragment;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixWrapFragment;
import com.iqiyi.acg.searchcomponent.model.SearchDefaultWordData;
import com.iqiyi.acg.searchcomponent.provider.SearchPresenter;
import com.iqiyi.acg.searchcomponent.suggest.AcgSearchSuggestFragment;
import com.iqiyi.acg.searchcomponent.suggest.recommend.SearchCartoonFragment;
import com.iqiyi.acg.searchcomponent.suggest.recommend.SearchComicFragment;
import com.iqiyi.acg.searchcomponent.suggest.recommend.SearchCommunityFragment;
import com.iqiyi.acg.searchcomponent.suggest.recommend.SearchHotFragment;
import com.iqiyi.acg.searchcomponent.suggest.recommend.SearchRecommendFragment;
import com.iqiyi.acg.searchcomponent.tag.SearchTagBlockView;
import com.iqiyi.acg.searchcomponent.tag.SearchTagPresenter;
import com.iqiyi.acg.searchcomponent.single.ComicSingleSearchActivity;
import com.iqiyi.acg.searchcomponent.single.ComicSingleViewModel;
import com.iqiyi.acg.searchcomponent.user.AcgSearchUserActivity;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.searchcomponent.user.following.FollowingUserFragment;
import com.iqiyi.acg.searchcomponent.user.search.SearchUserFragment;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class AcgSearchComponent implements ComponentHandler {
    static {
        // Runs once, when the class is first loaded and before any onCall; each entry keys a page
        // by its simple class name.
        RPageRegistry.registerRPage(AcgSearchActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        //分类搜索
        RPageRegistry.registerRPage(AcgSearchResultFragment.class.getSimpleName(), "search_more");
        //搜索前默认页面
        RPageRegistry.registerRPage(AcgSearchSuggestFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(AcgSearchComicFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(AcgSearchMixWrapFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        //搜索结果页面
        RPageRegistry.registerRPage(AcgSearchMixResultFragment.class.getSimpleName(), "search_results");
        RPageRegistry.registerRPage(AcgSearchTTActivity.class.getSimpleName(), "topiclabel_add");
        RPageRegistry.registerRPage(AcgSearchUserActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(FollowingUserFragment.class.getSimpleName(), "optuserslist");
        RPageRegistry.registerRPage(SearchUserFragment.class.getSimpleName(), "searchusers4cue");
        RPageRegistry.registerRPage(SearchRecommendFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(SearchHotFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(SearchComicFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(SearchCartoonFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(SearchCommunityFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
    }

    @Override
    public String getName() {
        return "AcgSearchComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // A request with no action (the search route, the light-novel rank) opens the common search page.
        return onCall(marchRequest, marchRequest.getContext(), "ACTION_SEARCH_COMMON", marchRequest.getParams());
    }

    @Override
    public boolean onCall(final MarchRequest marchRequest, Context context, String action, Bundle params) {
        // Actions are compared exactly, including case, and the action strings mix upper- and
        // lower-case forms.
        if (TextUtils.equals(action, "ACTION_SEARCH_TOPIC_TAG")) {
            Intent intent = new Intent(marchRequest.getContext(), AcgSearchTTActivity.class);
            intent.putExtras(marchRequest.getParams());
            // The caller id goes under "CallerId" here and in the user picker, but under
            // "callerId" for the common search and single-comic pages.
            intent.putExtra("CallerId", marchRequest.getCallerId());

            // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, hence
            // the application-context fallback.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppGlobals.appContext.startActivity(intent);
            }
            return true;
        } else if (TextUtils.equals(action, "ACTION_CHOOSE_USER")) {
            Intent intent = new Intent(marchRequest.getContext(), AcgSearchUserActivity.class);
            intent.putExtras(marchRequest.getParams());
            intent.putExtra("CallerId", marchRequest.getCallerId());

            if (context instanceof Activity) {
                // The open animation is applied only when the caller is an Activity; the fallback
                // starts from the passed context rather than the application context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_open_in, 0);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }else if(TextUtils.equals(action, "get_default_community_word")) {
            // A short-lived presenter reads the default community word synchronously. A null bean
            // is delivered as FAIL; otherwise its search word and title go back in a
            // SearchDefaultBean.
            SearchPresenter presenter = new SearchPresenter(marchRequest.getContext());
            SearchDefaultWordData.DefaultCommunityKeyWordBean bean = presenter.getDefaultCommunityWord();
            if(bean == null) {
                March.deliverResult(marchRequest.getCallerId(),new MarchResult(null,MarchResult.ResultType.FAIL));
            } else {
                SearchDefaultBean result = new SearchDefaultBean(bean.search_word,bean.search_title);
                March.deliverResult(marchRequest.getCallerId(),new MarchResult(result,MarchResult.ResultType.SUCCESS));
            }
            return true;
        } else if(TextUtils.equals(action,"ACTION_GET_DEFAULT_WORD")) {
            // Same flow as the community word, using the general default word's word and title
            // fields.
            SearchPresenter presenter = new SearchPresenter(marchRequest.getContext());
            SearchDefaultWordData.DefaultKeyWordBean bean = presenter.getDefaultWord();
            if(bean == null) {
                March.deliverResult(marchRequest.getCallerId(),new MarchResult(null,MarchResult.ResultType.FAIL));
            } else {
                SearchDefaultBean result = new SearchDefaultBean(bean.word,bean.title);
                March.deliverResult(marchRequest.getCallerId(),new MarchResult(result,MarchResult.ResultType.SUCCESS));
            }
            return true;
        }else if (TextUtils.equals(action, "ACTION_SEARCH_COMMON")) {
            // Reads from the request's own params rather than the params argument. Missing keys
            // take these defaults: search_type 1, hot_search_type 1, page style 0, source page and
            // result type -1, an empty title, and false for both booleans. entrance_rpage and the
            // default text stay null.
            int searchType = marchRequest.getParams().getInt("search_type", 1);
            String entranceRPage = marchRequest.getParams().getString("entrance_rpage");
            String title = marchRequest.getParams().getString("TAG_TITLE", "");
            Serializable defaultWord = marchRequest.getParams().getSerializable("default_search_text");
            boolean immediateSearch = marchRequest.getParams().getBoolean("immediate_search");
            boolean needCommunityOrder = marchRequest.getParams().getBoolean("mix_search_order_community_first");
            int hotSearchType = marchRequest.getParams().getInt("hot_search_type",1);
            int extPageStyle = marchRequest.getParams().getInt("search_page_style_ext",0);
            int extSourcePage = marchRequest.getParams().getInt("search_source_page_ext",-1);
            int extResultType = marchRequest.getParams().getInt("search_result_type_ext",-1);

            Intent intent = new Intent(marchRequest.getContext(), AcgSearchActivity.class);
            intent.putExtra("search_type", searchType);
            intent.putExtra("entrance_rpage", entranceRPage);
            intent.putExtra("TAG_TITLE", title);
            intent.putExtra("default_search_text", defaultWord);
            intent.putExtra("immediate_search", immediateSearch);
            intent.putExtra("mix_search_order_community_first", needCommunityOrder);
            intent.putExtra("hot_search_type", hotSearchType);
            intent.putExtra("search_page_style_ext", extPageStyle);
            intent.putExtra("search_source_page_ext", extSourcePage);
            intent.putExtra("search_result_type_ext", extResultType);
            intent.putExtra("callerId", marchRequest.getCallerId());

            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                // With no Activity context, the top activity is preferred so the slide-up
                // animation can run. Only when no activity is on the stack does it start from the
                // application context in a new task.
                Activity topActivity = ActivityStackManager.getTopActivity();
                if (topActivity != null) {
                    topActivity.startActivity(intent);
                    topActivity.overridePendingTransition(R.anim.menu_slide_in_bottom, R.anim.menu_slide_out_bottom);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppGlobals.appContext.startActivity(intent);
                }
            }

            // With no result type requested (-1), the caller gets SUCCESS at once; any other value
            // delivers nothing from here.
            if(extResultType == -1) {
                March.deliverResult(marchRequest.getCallerId(),new MarchResult(null,MarchResult.ResultType.SUCCESS));
            }
            return true;
        } else if (TextUtils.equals(action, "action_get_comic_single_search")) {
            // The works already picked start the page's shared selection; the page hands the new
            // selection back to this caller when it closes.
            ComicSingleViewModel.selectedWorks = new LinkedHashMap<>();
            // Unlike most branches, this reads the params argument and tolerates it being null. A
            // non-List value, and list elements that are not SearchResultBean, are skipped.
            Serializable selected = params == null ? null : params.getSerializable("comic_single_selected_ext");
            if (selected instanceof List) {
                for (Object o : (List<?>) selected) {
                    if (o instanceof SearchResultBean) {
                        // Keying by bookId as text keeps the list's order, and a repeated id keeps
                        // its first position but holds the later bean.
                        ComicSingleViewModel.selectedWorks.put(((SearchResultBean) o).bookId + "", (SearchResultBean) o);
                    }
                }
            }
            // The selection travels through the static field, so only the caller id is put on the
            // Intent.
            Intent intent = new Intent(context, ComicSingleSearchActivity.class);
            intent.putExtra("callerId", marchRequest.getCallerId());
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppGlobals.appContext.startActivity(intent);
            }
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_SEARCH_COMIC_VIEW")) {
            // Delivers a new, unattached fragment instance as the result object.
            AcgSearchComicFragment searchStartFragment = new AcgSearchComicFragment();
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(searchStartFragment, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_SEARCH_TAG_BLOCK_VIEW")) {
            // The block view is built with the passed context, not the request's context.
            SearchTagBlockView tagBlockView = new SearchTagBlockView(context);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(tagBlockView, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_CHECK_TAG")) {
            // A missing TAG_TITLE checks an empty tag.
            String tag = marchRequest.getParams().getString("TAG_TITLE", "");
            SearchTagPresenter presenter = new SearchTagPresenter(context, null);
            // onCall returns true without waiting. The check result, or FAIL with a null value on
            // error, is delivered whenever the observable emits, which may be after this method
            // returns.
            presenter.checkIsTagValid(tag).subscribe(new Observer<FeedCheckTagBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(FeedCheckTagBean value) {
                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(value, MarchResult.ResultType.SUCCESS));
                }

                @Override
                public void onError(Throwable e) {
                    March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                }

                @Override
                public void onComplete() {
                }
            });
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_DEFAULT_SEARCH_KEY_WORD_LIST")) {
            AcgSearchPresenter searchPresenter = new AcgSearchPresenter(context);
            // Subscribes and observes on the io scheduler, so deliverResult runs off the main
            // thread; each emitted list is delivered as its own SUCCESS result.
            searchPresenter.getDefaultSearchWordList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<String> value) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(value, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(Throwable e) {
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            return true;
        }
        // Unrecognised actions deliver no result.
        return false;
    }
}
