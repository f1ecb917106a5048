/*
 * Empty marker interface with no members; HomeCommunityMarker extends it.
 */
package com.iqiyi.acg.componentmodel.community;

public interface CommunityMarker {
}
