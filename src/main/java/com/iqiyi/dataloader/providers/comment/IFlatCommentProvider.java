/*
 * Package-private empty interface; it declares no methods and holds no state.
 */
package com.iqiyi.dataloader.providers.comment;

interface IFlatCommentProvider {
}
