package org.velreren.basecard.common.emotion;

/**
 * The app's emoticon helper that the cards get through CardContext.getEmotionUtil().
 */
public interface IEmotionUtil {
}
