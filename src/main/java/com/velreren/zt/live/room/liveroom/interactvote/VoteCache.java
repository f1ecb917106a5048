package com.velreren.zt.live.room.liveroom.interactvote;

import android.content.Context;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;
import com.velreren.zt.live.room.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The user's votes: the option ids voted in a vote, kept in the app's preferences under the user
 * id and the vote id (the record the vote processor reads), and the local marks a vote's fresh
 * copy takes over from the one held before.
 */
public final class VoteCache {
    private VoteCache() {
    }

    public static void save(Context context, long voteId, String optionIds) {
        PrefsUtils.putString(context, LoginHelper.getUserId() + voteId, optionIds);
    }

    /** The option ids the user voted in the vote; empty when none. */
    public static String get(Context context, long voteId) {
        return PrefsUtils.getString(context, LoginHelper.getUserId() + voteId, "");
    }

    /** The held copy's voted marks (the user's and the options') go over to the fresh copy. */
    public static void mergeLocalState(VoteInfo cached, VoteInfo fresh) {
        if (cached == null || fresh == null) {
            return;
        }
        if (cached.isUserVoted()) {
            fresh.setUserVoteStatus(1);
        }
        Map<Long, VoteInfo.VoteOption> held = byId(cached);
        for (VoteInfo.VoteOption option : fresh.getOptions()) {
            VoteInfo.VoteOption old = held.get(option.getOptionId());
            if (old != null && old.isVoted()) {
                option.setVoted(true);
            }
        }
    }

    /** Drops from the loaded page the options the vote already holds. */
    public static void mergeOptions(VoteInfo vote, VoteInfo loaded) {
        Map<Long, VoteInfo.VoteOption> held = byId(vote);
        Iterator<VoteInfo.VoteOption> it = loaded.getOptions().iterator();
        while (it.hasNext()) {
            VoteInfo.VoteOption option = it.next();
            if (option == null || held.containsKey(option.getOptionId())) {
                it.remove();
            }
        }
    }

    private static Map<Long, VoteInfo.VoteOption> byId(VoteInfo voteInfo) {
        Map<Long, VoteInfo.VoteOption> map = new HashMap<>();
        if (voteInfo.getOptions() != null) {
            for (VoteInfo.VoteOption option : voteInfo.getOptions()) {
                if (option != null) {
                    map.put(option.getOptionId(), option);
                }
            }
        }
        return map;
    }
}
