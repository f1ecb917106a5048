package org.velreren.basecard.common.ajax;

/**
 * The asynchronous requests of a card adapter; each adapter holds one (ICardAdapter.ajax()). No
 * card asks it for anything yet, so it has no members.
 */
public interface IAjax {
}
