package org.velreren.android.card.v3;

import org.velreren.basecard.v3.action.IAction;
import org.velreren.card.v3.action.QYPlayerCardView_ActionFactory;

/**
 * The player card view's actions, created once through its factory and served from the cache
 * afterwards, as the base page's finder does.
 */
public class CardV3PlayerActionFinder extends CardV3BaseActionFinder {

	private final QYPlayerCardView_ActionFactory mPlayerActionFactory = new QYPlayerCardView_ActionFactory();

	@Override
	protected IAction createAction(int actionId) {
		return mPlayerActionFactory.createAction(actionId);
	}
}
