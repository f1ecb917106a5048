/*
 * Marker interface for group operations; it declares no methods yet.
 */
package com.iqiyi.x_imsdk.core.api.service;

public interface IMGroupService {
}
