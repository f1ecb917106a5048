package org.velreren.card.newpage.config;

public class PageUrlMapper {
    /** The page's cards in one RecyclerView, the only container the new page builds. */
    public static final int CONTAINER_RECYCLER_VIEW = 0;

    public static int getContainerType(String url) {
        return CONTAINER_RECYCLER_VIEW;
    }
}
