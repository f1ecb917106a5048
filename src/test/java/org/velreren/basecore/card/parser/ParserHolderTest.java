package org.velreren.basecore.card.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.data.IPage;
import org.velreren.basecore.card.model.Page;

/**
 * A card page answer as the card pages read it (ParserHolder.parse): the page hands its cards to
 * the card adapters as ICards (IPage.getCards), each knowing its page and found by its id; an
 * answer with another code than 0 gives no page.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserHolderTest {

    @Test
    public void aPageAnswerGivesCardsThatKnowTheirPage() {
        Page page = ParserHolder.getInstance().parse("{\"code\":0,\"base\":{\"page_t\":\"home\",\"exp_time\":30},"
                + "\"cards\":[{\"id\":\"c1\",\"show_type\":103},{\"id\":\"c2\",\"show_type\":120}]}");
        assertEquals("home", page.page_t);
        assertEquals(30, page.getExpireTime());
        List<ICard> cards = ((IPage) page).getCards();
        assertEquals(2, cards.size());
        assertSame(page, cards.get(1).getPage());
        assertEquals("c2", cards.get(1).getAliasName());

        assertNull(ParserHolder.getInstance().parse("{\"code\":1,\"cards\":[{\"id\":\"c1\"}]}"));
    }
}
