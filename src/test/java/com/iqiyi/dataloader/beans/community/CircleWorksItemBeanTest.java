package com.iqiyi.dataloader.beans.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import org.junit.Test;

/**
 * A circle's works list (CircleWorksListAdapter) hands each work's click event to ActionManager:
 * a comic opens its detail, an anime its video with the circle page as the origin, anything else
 * opens nothing.
 */
public class CircleWorksItemBeanTest {

    private static CircleWorksItemBean work(int type) {
        CircleWorksItemBean bean = new CircleWorksItemBean();
        bean.type = type;
        bean.workId = "w1";
        return bean;
    }

    @Test
    public void eachKindOfWorkOpensItsOwnPage() {
        ClickEventBean comic = work(1).getClickEvent();
        assertEquals("104", comic.eventType);
        assertEquals("w1", comic.eventParam.comicId);

        ClickEventBean anime = work(2).getClickEvent();
        assertEquals("101", anime.eventType);
        assertEquals("w1", anime.eventParam.animeId);
        assertEquals(7, anime.eventParam.shortVideoOrigin);
        assertEquals("club_detail", anime.eventParam.shortVideoOriginExt);

        assertNull(work(3).getClickEvent());
    }
}
