package org.velreren.basecard.common.video.utils;

/**
 * The app's collection (favourites) helper that the cards get through CardContext.
 */
public interface ICollectionUtil {
}
