/*
 * Empty interface extending CommunityMarker without adding any members.
 */
package com.iqiyi.acg.componentmodel.home;

import com.iqiyi.acg.componentmodel.community.CommunityMarker;

public interface HomeCommunityMarker extends CommunityMarker {
}
