/* Stand-in for the GDT (Tencent) ads SDK (an ad SDK no registry serves, not rebuilt): what a reward video tells (no code here takes one of its calls). */
package com.qq.e.ads.rewardvideo;

public interface RewardVideoADListener {
}
