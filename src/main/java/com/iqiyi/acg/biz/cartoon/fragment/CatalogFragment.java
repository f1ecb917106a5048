/*
 * Shows a comic's episode catalog in a grid whose header holds a status label, an episode count
 * and an order toggle. onViewCreated builds the views and then, in this order, reads the
 * arguments, sets up the adapter and loading view, and starts the request. The order matters
 * because setupContent and loadCatalog read the isLand, comicId and episodeId fields that
 * readArguments fills. The request's observer keeps the received catalog and draws it only when
 * the stream completes. The subscription handle is kept so onDestroy can dispose of it.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.activity.BaseFragmentActivity;
import com.iqiyi.acg.biz.cartoon.adapter.EpisodeCatalogAdapter;
import com.iqiyi.acg.biz.cartoon.model.cache.ComicCatalog;
import com.iqiyi.acg.biz.cartoon.model.cache.EpisodeItem;
import com.iqiyi.acg.biz.cartoon.request.CatalogRequest;
import com.iqiyi.acg.biz.cartoon.thirdparty.scroll.ScrollHelper;
import com.iqiyi.acg.biz.cartoon.view.EpisodesGridHeader;
import com.iqiyi.acg.biz.cartoon.view.GridViewWithHeaderAndFooter;
import com.iqiyi.acg.biz.cartoon.view.LoadingView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.velreren.basecore.utils.IntentUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class CatalogFragment extends BaseFragment {

    /**
     * Argument keys read by readArguments. Callers building the arguments bundle must use these
     * same names.
     */
    public static String KEY_IS_LAND = "isLand", KEY_COMIC_ID = "comicId", KEY_EPISODE_ID = "episodeId";

    private boolean isLand;
    private String comicId, episodeId;

    GridViewWithHeaderAndFooter gridView;
    private EpisodeCatalogAdapter adapter;
    private EpisodesGridHeader header;

    /**
     * Last catalog received in onNext. It stays null until a value arrives, and while it is null
     * showCatalog draws nothing.
     */
    private ComicCatalog catalog;

    /**
     * Handle received in onSubscribe and disposed in onDestroy. Each call to loadCatalog,
     * including a retry, overwrites it with the newest subscription.
     */
    private Disposable disposable;

    LoadingView loadingView;
    TextView bookStatusTv, bookTotalSectionTv, changeOrderTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_catalog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init views
        gridView = view.findViewById(R.id.gridview);
        loadingView = view.findViewById(R.id.loadingView);
        // The header is built against gridView, and its three text views are kept in fields so
        // showCatalog and the order toggle can update them.
        header = new EpisodesGridHeader(getActivity(), gridView);
        bookStatusTv = header.getBookStatusTv();
        bookTotalSectionTv = header.getBookTotalSectionTv();
        changeOrderTv = header.getChangeOrderTv();
        changeOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrder();
            }
        });

        gridView.addHeaderView(header.getView());

        ScrollHelper.attach(gridView);

        // Must run before setupContent and loadCatalog, because both read the fields it fills.
        readArguments();
        setupContent();
        loadCatalog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // If the argument is missing, isLand defaults to false and the orientation is left alone.
        // A missing comicId makes loadCatalog do nothing.
        isLand = IntentUtils.getBooleanExtra(args, KEY_IS_LAND, false);
        comicId = IntentUtils.getStringExtra(args, KEY_COMIC_ID);
        episodeId= IntentUtils.getStringExtra(args, KEY_EPISODE_ID);
    }

    private void setupContent() {
        if (isLand) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        adapter = new EpisodeCatalogAdapter(getActivity());
        adapter.setEpisodeId(episodeId);
        // The order label always gets the negation of the adapter's ascending flag, the same
        // mapping toggleOrder uses after each switch.
        header.setOrderTv(getContext(), !adapter.isAscendingOrder());
        gridView.setAdapter(adapter);
        ((BaseFragmentActivity)getActivity()).setTitleText("目录");

        // The network check only picks the loading view's first type. onViewCreated still calls
        // loadCatalog either way. When offline, the retry listener resets the type to 0 and
        // requests again.
        if (NetUtils.isNetworkAvailable(getActivity())) {
            loadingView.setLoadType(0);
        } else {
            loadingView.setLoadType(2);
            loadingView.setNetErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingView.setLoadType(0);
                    loadCatalog();
                }
            });
        }
    }

    private void loadCatalog() {
        // With a null or empty comicId no request starts, and the loading view keeps the type
        // setupContent chose.
        if (!TextUtils.isEmpty(comicId)) {
            new CatalogRequest(comicId).fetchCatalog()
                    .b(Schedulers.io())
                    .a(AndroidSchedulers.mainThread())
                    .a(new Observer<ComicCatalog>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Stored so onDestroy can dispose of the running request.
                            CatalogFragment.this.disposable = disposable;
                        }

                        @Override
                        public void onNext(ComicCatalog comicCatalog) {
                            // Only the latest emission is kept. Nothing is drawn until onComplete,
                            // so a stream that emits but never completes shows nothing.
                            catalog = comicCatalog;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure uses load type 2, the same type setupContent uses when
                            // offline. Its retry listener starts a fresh request through
                            // loadCatalog.
                            loadingView.setLoadType(2);
                            loadingView.setNetErrorListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadingView.setLoadType(0);
                                    loadCatalog();
                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                            showCatalog();
                        }
                    });
        }
    }

    private void showCatalog() {
        if (catalog != null) {
            List<EpisodeItem> list = catalog.getEpisodeItemList();
            if (list != null) {
                if (!list.isEmpty()) {
                    // The status label comes from the last item's serialize status: 1 selects the
                    // first label and any other value selects the second. For example, three items
                    // where the item at index 2 has status 1 show the first label and a count
                    // built from 3.
                    bookStatusTv.setText(list.get(list.size() - 1).getSerializeStatus() == 1 ? "已完结" : "连载中");
                }
                // The count is built from the list size, so an empty list shows a count of 0 while
                // the status label keeps its layout text.
                bookTotalSectionTv.setText("共" + list.size() + "话");
                adapter.setEpisodes(list);
                // Content is revealed only for a non-null list. With a null list the loading view
                // stays as it was.
                loadingView.showContent();
            }
            adapter.setEpisodes(list);
        }
    }

    /**
     * Flips the adapter's order and the header label together, then notifyDataSetChanged redraws
     * the grid. It does nothing while adapter is still null, before setupContent has run.
     */
    private void toggleOrder() {
        if (adapter != null) {
            if (adapter.isAscendingOrder()) {
                header.setOrderTv(getContext(), true);
                adapter.setAscendingOrder(false);
            } else {
                header.setOrderTv(getContext(), false);
                adapter.setAscendingOrder(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a subscription that is not yet disposed is disposed. Setting the field to null
        // makes a later call skip this block.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
