package com.iqiyi.acg.biz.cartoon.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class HomeReturnDataBeanTest {

    /** A card item and its comic's episodes carry ids beyond the int range, as the server sends. */
    @Test
    public void cardWithLargeIdsParses() {
        HomeReturnDataBean bean = new Gson().fromJson("{\"cards\":[{\"items\":[{\"_id\":150384295554977,"
                + "\"other\":{\"comicId\":150320616418337,\"episodes\":[{\"episodeId\":896460153182209,"
                + "\"comicId\":150320616418337}]}}]}]}", HomeReturnDataBean.class);

        HomeReturnDataBean.CardsBean.ItemsBean item = bean.cards.get(0).items.get(0);
        assertEquals(150384295554977L, item._id);
        assertEquals(896460153182209L, item.other.episodes.get(0).episodeId);
        assertEquals(150320616418337L, item.other.episodes.get(0).comicId);
    }
}
