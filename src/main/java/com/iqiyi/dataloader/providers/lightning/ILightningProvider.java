/*
 * Declares an empty interface with no members for implementers to provide.
 */
package com.iqiyi.dataloader.providers.lightning;

public interface ILightningProvider {
}
