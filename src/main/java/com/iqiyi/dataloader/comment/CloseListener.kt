/*
 * Single-method callback that CommentPanel.setCallback accepts for close requests.
 */
package com.iqiyi.dataloader.comment

interface CloseListener{
     fun close()
}
