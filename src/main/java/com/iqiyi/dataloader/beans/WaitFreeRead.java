/*
 * Holds the remaining unlock time for a wait-to-read-free title; toString prints only that one
 * field.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class WaitFreeRead extends AcgSerializeBean {

	//等待免费阅读解锁的剩余时间
	public int comicWaitReadUnlockRemainTime;

	@Override
	public String toString() {
		return "WaitFreeRead{" +
				"comicWaitReadUnlockRemainTime=" + comicWaitReadUnlockRemainTime +
				'}';
	}
}
