/*
 * Static counterparts of IBaseVideoPresenter's four default methods. Each takes the presenter view
 * as its first argument, followed by the parameters of the default method with the same name. Each
 * does nothing, so calling one has the same effect as calling the interface default.
 */
package com.iqiyi.acg.videocomponent.iface;

public final class BaseVideoPresenterDefaults {
    public static void $default$onUpdateFollowStatus(IBaseVideoPresenter iBaseVideoPresenter, String accountId, boolean followed) {

    }

    public static void $default$onUpdateAssociateAccount(IBaseVideoPresenter iBaseVideoPresenter, String uid, String name, String imageUrl, long follows, boolean vip) {

    }

    public static void $default$onUpdateAssociateFollowStatus(IBaseVideoPresenter iBaseVideoPresenter, String uid, boolean followed) {

    }

    public static void $default$onUpdateLikeStatus(IBaseVideoPresenter iBaseVideoPresenter, String albumId, String episodeId, boolean likeFlag, long likeNum) {

    }
}
