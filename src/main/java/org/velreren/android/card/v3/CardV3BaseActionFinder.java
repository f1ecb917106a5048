/*
 * Looks up card actions by id, creating them through QYBasePage_ActionFactory on a cache miss and
 * storing them for later lookups.
 */
package org.velreren.android.card.v3;

import org.velreren.basecard.v3.action.AbsActionFinder;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.card.v3.action.QYBasePage_ActionFactory;

public class CardV3BaseActionFinder extends AbsActionFinder {

	private QYBasePage_ActionFactory mActionFactory;

	public CardV3BaseActionFinder() {
		super();
		mActionFactory = new QYBasePage_ActionFactory();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends IAction> T findAction(int actionId) {
        IAction action = getActionFromCache(actionId);
        if (action == null) {
        	action = createAction(actionId);
        	putActionToCache(actionId, action);
        }
		return (T) action;
	}

	/**
	 * Protected so subclasses can supply actions from another source while keeping the caching in
	 * findAction.
	 */
	protected IAction createAction(int actionId) {
		return mActionFactory.createAction(actionId);
    }
}
