/*
 * Kinds of edit effect: time based or image based.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

public enum IPlayerViewController$EffectType {
    EffectType_Time,     //时间特效
	EffectType_Image		//图片特效
}
