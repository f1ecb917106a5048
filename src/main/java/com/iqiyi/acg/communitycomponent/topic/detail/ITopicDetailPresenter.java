/*
 * Declares an empty interface with no methods, so implementers take on no obligations.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

public interface ITopicDetailPresenter {
}
