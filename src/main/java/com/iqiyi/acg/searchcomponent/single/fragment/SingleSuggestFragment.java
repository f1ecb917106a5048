/*
 * Lists search suggestions vertically, fed by a view model shared through the host activity. The
 * view model is fetched in onCreate so that onViewCreated can build the list, then subscribe to
 * the repository's suggestion live data and hand each result to the adapter.
 */
package com.iqiyi.acg.searchcomponent.single.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.single.ComicSingleViewModel;
import com.iqiyi.acg.searchcomponent.single.adapter.SingleSuggestAdapter;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;

import com.iqiyi.acg.searchcomponent.single.SuggestResult;

public class SingleSuggestFragment extends AcgBaseCompatFragment
{
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SingleSuggestAdapter adapter;
    private ComicSingleViewModel viewModel;

    private void updateSuggest(SuggestResult suggests)
    {
        adapter.setResult(suggests);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Scoping to the activity gives every fragment of it the same instance, so results loaded
        // elsewhere reach this list.
        viewModel = new ViewModelProvider(requireActivity()).get(ComicSingleViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_comic_single_suggest_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.single_suggest_recyclerview);
        layoutManager = new LinearLayoutManagerWorkaround(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SingleSuggestAdapter();
        recyclerView.setAdapter(adapter);

        // Using the view lifecycle owner stops delivery once the view is destroyed; the adapter
        // must be set first, since live data replays its latest value when the view starts.
        viewModel.getSuggestRepository().suggestLiveData.observe(getViewLifecycleOwner(), this::updateSuggest);
    }
}
