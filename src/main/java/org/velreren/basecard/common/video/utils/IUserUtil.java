package org.velreren.basecard.common.video.utils;

/**
 * The signed-in user as the cards see it.
 */
public interface IUserUtil {

    boolean isLogin();

    boolean isVip();

    /** Whether the user's VIP covers the carrier's free-traffic business. */
    boolean isVipForTrafficBusiness();
}
