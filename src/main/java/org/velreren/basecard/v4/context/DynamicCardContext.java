/*
 * Marks a card as dynamic when it has a show type, and installs the dynamic block and row builder
 * factories on the shared CardHelper instance. Cards built through CardHelper only use the dynamic
 * builders after initAtApplication has run.
 */
package org.velreren.basecard.v4.context;

import android.app.Application;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v4.card.builder.DynamicCardRowBuilderFactory;
import org.velreren.basecard.v4.card.builder.block.DynamicBlockBuilderFactory;

public class DynamicCardContext {


    public static boolean isDynamicCard(Card card) {
        // The card must not be null. Only the presence of a show type is tested, not its value.
        return card.getShowType() != null;
    }

    public static void initAtApplication(Application app)
    {
        CardHelper.getInstance().setBlockBuilderFactory(new DynamicBlockBuilderFactory());
        CardHelper.getInstance().setCardRowBuilderFactory(new DynamicCardRowBuilderFactory());
    }

}
