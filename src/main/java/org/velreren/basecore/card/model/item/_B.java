package org.velreren.basecore.card.model.item;

import java.util.List;
import java.util.Map;

import org.velreren.basecore.card.model.PkVote;
import org.velreren.basecore.card.model.unit._MARK;

/**
 * A block of a card: image, texts (meta), marks on the image by position, events, and the
 * server's other values by name (other); local_data holds values the client changed (a vote).
 */
public class _B extends _ITEM {
    private static final long serialVersionUID = 1L;

    public String _id;
    public String img;
    public String img_type;
    public String txt;
    public String up;
    public int stype;
    public int ctype;
    public int is_default;
    public int order;
    public Map<String, String> other;
    public Map<String, _MARK> marks;
    public Map<String, String> local_data;
    /** Child blocks (a reply under a comment block). */
    public List<_B> blockList;
    public StarPrevues mStarPrevues;
    public PkVote mPkVote;
    /** Whether the block's show pingback went out. */
    public boolean shown;
    public int localFlag;

    /** A star's trailer reservation: how many reserved, and whether the user did (1). */
    public static class StarPrevues implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public String reserveCount;
        public int isReserved;
    }
}
