/*
 * Data model for one skin entry, with plain getters and setters. It holds the skin's identity,
 * package download details, preview images, push bounds and per-user ints. SkinManager reads
 * skinId, type and noPingback from it to decide whether to reset, download, apply or report a
 * skin.
 */
package com.iqiyi.acg.runtime.skin;

import java.util.List;

public class SkinInfoBean extends BaseDecorateListBean {

	private String appVersionMax;
	private String appVersionMin;
	private int displayOrder;
	private String dressSuitId;
	/**
	 * isGet and isUsed are ints, so callers compare numeric values rather than booleans.
	 */
	private int isGet;
	private int isUsed;
	/**
	 * pushStart and pushEnd are stored as given; nothing here checks that start precedes end.
	 */
	private long pushEnd;
	private long pushStart;
	private String skinIconUrl;
	/**
	 * SkinManager treats a skinId of -1 as the default skin: applySkinInternal resets instead of
	 * downloading, and getCurrentSkinId returns -1 when there is no current skin.
	 */
	private long skinId;
	private String skinName;
	private String skinPackageMd5;
	/**
	 * skinPackageSize is a String, not a number, so any arithmetic on it needs parsing by the
	 * caller.
	 */
	private String skinPackageSize;
	private String skinPackageUrl;
	/**
	 * The four fixed preview slots sit beside the skinPreviewUrls list, and each has its own
	 * setter. The slots and the list can therefore disagree.
	 */
	private String skinPreviewUrl1;
	private String skinPreviewUrl2;
	private String skinPreviewUrl3;
	private String skinPreviewUrl4;
	/**
	 * The setter stores the given list and the getter returns that same reference, so changes made
	 * through it show up in this bean.
	 */
	private List<String> skinPreviewUrls;
	private int skinVersion;

	/**
	 * status is declared below its accessors; it is a plain int, and no range is checked here.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private int status;

	/**
	 * SkinManager.refreshSkinList checks type == 2 specifically: a skin of that type that is no
	 * longer enabled is reset to the default before the list is fetched.
	 */
	private int type;

	/**
	 * When true, applySkinInternal sends no pingback for this skin, including the -1 reset report;
	 * it defaults to false, so reports are sent.
	 */
	private boolean noPingback = false;

	public String getAppVersionMax() {
		return appVersionMax;
	}

	public String getAppVersionMin() {
		return appVersionMin;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public String getDressSuitId() {
		return dressSuitId;
	}

	public int getIsGet() {
		return isGet;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public long getPushEnd() {
		return pushEnd;
	}

	public long getPushStart() {
		return pushStart;
	}

	public String getSkinIconUrl() {
		return skinIconUrl;
	}

	public long getSkinId() {
		return skinId;
	}

	public String getSkinName() {
		return skinName;
	}

	public String getSkinPackageMd5() {
		return skinPackageMd5;
	}

	public String getSkinPackageSize() {
		return skinPackageSize;
	}

	public String getSkinPackageUrl() {
		return skinPackageUrl;
	}

	public String getSkinPreviewUrl1() {
		return skinPreviewUrl1;
	}

	public String getSkinPreviewUrl2() {
		return skinPreviewUrl2;
	}

	public String getSkinPreviewUrl3() {
		return skinPreviewUrl3;
	}

	public String getSkinPreviewUrl4() {
		return skinPreviewUrl4;
	}

	public List<String> getSkinPreviewUrls() {
		return skinPreviewUrls;
	}

	public int getSkinVersion() {
		return skinVersion;
	}

	public int getType() {
		return type;
	}

	public void setAppVersionMax(String appVersionMax) {
		this.appVersionMax = appVersionMax;
	}

	public void setAppVersionMin(String appVersionMin) {
		this.appVersionMin = appVersionMin;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setDressSuitId(String dressSuitId) {
		this.dressSuitId = dressSuitId;
	}

	public void setIsGet(int isGet) {
		this.isGet = isGet;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}

	public void setPushEnd(long pushEnd) {
		this.pushEnd = pushEnd;
	}

	public void setPushStart(long pushStart) {
		this.pushStart = pushStart;
	}

	public void setSkinIconUrl(String skinIconUrl) {
		this.skinIconUrl = skinIconUrl;
	}

	public void setSkinId(long skinId) {
		this.skinId = skinId;
	}

	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}

	public void setSkinPackageMd5(String skinPackageMd5) {
		this.skinPackageMd5 = skinPackageMd5;
	}

	public void setSkinPackageSize(String skinPackageSize) {
		this.skinPackageSize = skinPackageSize;
	}

	public void setSkinPackageUrl(String skinPackageUrl) {
		this.skinPackageUrl = skinPackageUrl;
	}

	public void setSkinPreviewUrl1(String skinPreviewUrl1) {
		this.skinPreviewUrl1 = skinPreviewUrl1;
	}

	public void setSkinPreviewUrl2(String skinPreviewUrl2) {
		this.skinPreviewUrl2 = skinPreviewUrl2;
	}

	public void setSkinPreviewUrl3(String skinPreviewUrl3) {
		this.skinPreviewUrl3 = skinPreviewUrl3;
	}

	public void setSkinPreviewUrl4(String skinPreviewUrl4) {
		this.skinPreviewUrl4 = skinPreviewUrl4;
	}

	public void setSkinPreviewUrls(List<String> skinPreviewUrls) {
		this.skinPreviewUrls = skinPreviewUrls;
	}

	public void setSkinVersion(int skinVersion) {
		this.skinVersion = skinVersion;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isNoPingback() {
		return noPingback;
	}

	public void setNoPingback(boolean noPingback) {
		this.noPingback = noPingback;
	}

}
