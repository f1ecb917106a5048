/*
 * Holds the emotion set as a single shared instance: the emotion list, the URL of the zip that
 * holds their images, and a version string. Setters return the instance so calls can be chained.
 * Image paths can be mapped onto the emotions by position, and the list can be split into pages,
 * either by a grid size or by a fixed twenty per page.
 */
package org.velreren.basecard.common.emotion;

import java.util.ArrayList;

public class EmotionInfo {

	/**
	 * Created lazily by instance(), so all callers see the same data and the same setters.
	 */
	private static      EmotionInfo sInstance;
	private static final int COUNT_PERPAGE = 20;
	private             ArrayList<Emotion> mEmotions = new ArrayList<>();
	private             String             mZipFileUrl;
	private             String             mVersion;

	private EmotionInfo() {
	}

	/**
	 * synchronized stops two threads from each creating an instance on the first call.
	 */
	public static synchronized EmotionInfo instance() {
		if (sInstance == null) {
			sInstance = new EmotionInfo();
		}
		return sInstance;
	}

	public String getZipFileUrl() {
		return mZipFileUrl;
	}

	public EmotionInfo setZipFileUrl(String mZipFileUrl) {
		this.mZipFileUrl = mZipFileUrl;
		return this;
	}

	public ArrayList<Emotion> getEmotions() {
		// Returns a shallow copy, so callers can reorder or trim the list without changing the
		// stored one; the Emotion objects themselves are shared.
		return new ArrayList<>(mEmotions);
	}

	/**
	 * 返回表情分组
	 * @param rowCount 行数
	 * @param columnCount 列数
	 * @return 每组表情
	 */
	public ArrayList<ArrayList<Emotion>> getEmotionGroup (int rowCount, int columnCount) {
		// One grid cell per page is left out of the count. For example, 3 rows by 7 columns gives
		// 20 emotions per page. A 1 by 1 grid gives 0, and the division below then throws
		// ArithmeticException.
		int perPageCount = rowCount * columnCount - 1;		//每页显示的表情数量
		ArrayList<ArrayList<Emotion>> destEmotions = new ArrayList<>();
		int totalSize = mEmotions.size();
		// Ceiling division: 45 emotions at 20 per page gives 2 full pages plus 1 for the
		// remainder, so 3 pages; an empty list gives 0 pages and an empty result.
		int pageCount = totalSize / perPageCount;
		//如果按页分下来，最后不足一页的单独成组
		if (totalSize % perPageCount != 0) {
			++ pageCount;
		}
		for (int pageNum = 0; pageNum < pageCount; pageNum++) {
			int start = pageNum * perPageCount;
			// The last page is cut at the list size, so in the 45-item example page 2 holds items
			// 40 to 44.
			int end = totalSize < (start + perPageCount) ? totalSize :
					(start + perPageCount);
			ArrayList<Emotion> emotions = new ArrayList<>();
			for (int i = start; i < end; i++) {
				emotions.add(mEmotions.get(i));
			}
			destEmotions.add(emotions);
		}
		return destEmotions;
	}
	/**
	 * Same paging as the grid version, but with a fixed page size of COUNT_PERPAGE and no cell
	 * left out.
	 */
	public ArrayList<ArrayList<Emotion>> getEmotionGroup () {
		ArrayList<ArrayList<Emotion>> destEmotions = new ArrayList<>();
		int totalSize = mEmotions.size();
		int pageCount = totalSize / COUNT_PERPAGE;
		//如果按页分下来，最后不足一页的单独成组
		if (totalSize % COUNT_PERPAGE != 0) {
			++ pageCount;
		}
		for (int pageNum = 0; pageNum < pageCount; pageNum++) {
			int start = pageNum * COUNT_PERPAGE;
			int end = totalSize < (start + COUNT_PERPAGE) ? totalSize :
					(start + COUNT_PERPAGE);
			ArrayList<Emotion> emotions = new ArrayList<>();
			for (int i = start; i < end; i++) {
				emotions.add(mEmotions.get(i));
			}
			destEmotions.add(emotions);
		}
		return destEmotions;
	}

	public EmotionInfo setEmotions(ArrayList<Emotion> mEmotions) {
		// Keeps the caller's list itself rather than a copy, so later changes to it show up here;
		// passing null makes size() calls in this class throw.
		this.mEmotions = mEmotions;
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[EmotionInfo]@").append(Integer.toHexString(hashCode())).append("\n")
				.append("mZipFileUrl =").append(mZipFileUrl).append("\n")
				.append("mVersion = ").append(mVersion).append("\n")
				.append("mEmotions.size = ").append(mEmotions.size()).append("\n")
				.append("{");
		if (mEmotions.size() > 0) {
			for (Emotion emotion : mEmotions) {
				sb.append(emotion.toString()).append("\n");
			}
		}
		sb.append("}");
		return sb.toString();
	}

	public String getVersion() {
		return mVersion;
	}

	public EmotionInfo setVersion(String mVersion) {
		this.mVersion = mVersion;
		return this;
	}

	/**
	 * 将EmotionInfo中的图片配置路径更新
	 */
	public void updateEmotionImagePath(ArrayList<String> imagePathes) {
		if (mEmotions != null && mEmotions.size() > 0 && imagePathes != null && imagePathes.size() > 0) {
			// Pairs items only up to the shorter list. Emotions past the end of the path list keep
			// their old path, and extra paths are ignored.
			int maxSize = (mEmotions.size() <= imagePathes.size()) ? mEmotions.size() : imagePathes.size();
			for (int i = 0; i < maxSize; i++) {
				mEmotions.get(i).setImagePath(imagePathes.get(i));
			}
		}
	}
}
