/*
 * Hosts one RecyclerView of ranking rows backed by StarRankAdapter, set up by isStar and
 * isRankInRank flags passed as arguments through newInstance. The adapter is created in
 * onViewCreated, so showStar or showFans calls made before then only set the flag, and their data
 * is dropped. After that, showStar and showFans switch the adapter between star and fan rows.
 * isAtTop and scrollToTop let a parent coordinate scrolling with this list.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.Fans;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.Star;

import java.util.ArrayList;
import java.util.List;

public class StarRankFragment extends Fragment {

    RecyclerView recyclerView;

    private StarRankAdapter adapter;
    private List<RankList> rankList = new ArrayList<>();
    private LinearLayoutManager layoutManager = null;
    private boolean isStar;
    private boolean isRankInRank;

    /**
     * The flags go into the arguments bundle so they survive the fragment being recreated, and
     * onViewCreated reads them back.
     */
    public static StarRankFragment newInstance(boolean isStar, boolean isRankInRank) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRankInRank", isRankInRank);
        bundle.putBoolean("isStar", isStar);
        StarRankFragment fragment = new StarRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true before the layout manager exists. After that, it returns true only when the
     * first item is fully visible; an empty list gives NO_POSITION (-1), so the result is false.
     */
    public boolean isAtTop() {
        return layoutManager == null || layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
    }

    public void scrollToTop() {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * The fans' own unit and action label replace the adapter's, and all rows become fan rows.
     */
    public void showFans(Fans fans) {
        isStar = false;
        if (adapter != null) {
            adapter.submitStarList(false, fans.getRankList(), fans.getUnit(), fans.getAction());
        }
    }


    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.zt_fragment_star, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        return v;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            isRankInRank = getArguments().getBoolean("isRankInRank");
            isStar = getArguments().getBoolean("isStar");
        }

        // The flags read from the arguments are used here, so any earlier showStar or showFans
        // change to isStar is overwritten at this point.
        adapter = new StarRankAdapter(getContext(), this,  isStar, isRankInRank);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

    }


    /**
     * The star's rank list, unit and action label replace the adapter's, and all rows become star
     * rows.
     */
    public void showStar(Star star) {
        isStar =true;
        if (adapter != null) {
            adapter.submitStarList(true, star.getRankList(), star.getUnit(), star.getAction());
        }
    }

}
