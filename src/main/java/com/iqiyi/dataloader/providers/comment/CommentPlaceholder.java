/*
 * An empty class with no fields or methods; nothing runs here.
 */
package com.iqiyi.dataloader.providers.comment;

public class CommentPlaceholder {
}
