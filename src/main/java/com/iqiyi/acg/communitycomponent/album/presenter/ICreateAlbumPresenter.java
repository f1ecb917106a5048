/*
 * Empty interface; implementing it requires no methods at all.
 */
package com.iqiyi.acg.communitycomponent.album.presenter;

public interface ICreateAlbumPresenter {
}
