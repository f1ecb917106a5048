/*
 * Empty interface; implementing it requires no methods at all.
 */
package com.iqiyi.acg.communitycomponent.community;

public interface INewCommunityFragmentPresenter {
}
