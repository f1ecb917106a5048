package org.velreren.basecard.common.viewmodel;

/**
 * What a view model is handed when it binds its data (the card helper of a page).
 */
public interface IHelper {
}
