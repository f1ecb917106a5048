/*
 * Empty interface that CooperateConfig stores as its cooperateListener field.
 */
package com.iqiyi.video.qyplayersdk.cupid.cooperate;

public interface CooperateListener {


}
