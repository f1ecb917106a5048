/*
 * Declares no methods; it only gives presenter types a common supertype.
 */
package com.iqiyi.acg.commentcomponent.presenter;

public interface IBaseFeedDetailPresenter {

}
