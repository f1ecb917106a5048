package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.List;

/**
 * A two-sided vote on a feed block: its title, ids, how many took part and whether the viewer
 * did, and the two options.
 */
public class PkVote implements Serializable {
    private static final long serialVersionUID = 1L;

    public String blockId;
    public String mVoteId;
    public String mVcId;
    public String mVoteTitle;
    public long showJoinTimes;
    public boolean mIsJoined;
    public List<PkVoteOptions> mOptionses;

    /** One side of the vote: its text, id, count shown and the viewer's votes on it. */
    public static class PkVoteOptions implements Serializable {
        private static final long serialVersionUID = 1L;

        public String oid;
        public String text;
        public long showNum;
        public int userJoinTimes;
    }
}
