/*
 * Empty public interface; it declares no methods, so implementing it adds no obligations.
 */
package com.iqiyi.dataloader.providers.community;

public interface ICommunityProviderDelegate {
}
