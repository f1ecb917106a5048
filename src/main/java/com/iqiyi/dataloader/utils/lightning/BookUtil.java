/*
 * Static helpers for the light-novel reader. They build user-scoped cache keys and common request
 * parameters, and they flatten volume lists into one indexed chapter list. They also turn a Book
 * into collection and history records sent through March component requests, and read or write
 * catalog, detail and recommend rows through the shared ComicDao. An empty user id falls back to
 * "lightning", so all logged-out data shares one key space. The in-memory Book map is separate
 * from the memory API cache that holds catalogs.
 */
package com.iqiyi.dataloader.utils.lightning;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.NetworkManager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseSingleton;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.March.RequestBuilder;
import com.iqiyi.acg.runtime.baseconstants.HttpConstants;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.dataloader.beans.lightning.BookEventModel.BookStore.Book;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.model.ChapterBean;
import com.iqiyi.lightning.model.Volume;
import com.iqiyi.dataloader.utils.ComicUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;

public class BookUtil {

	/**
	 * Book objects keyed by bookId for catalog screens. A second add for the same id replaces the
	 * first, and nothing in this class removes entries, so the map lasts as long as the process.
	 */
	private static Map<Long, Book> sBookCacheForCatelog = new HashMap<>();

	@Nullable
	public static ChapterBean getFirstChapterFromCatalogMenCache(String bookId) {
		// Returns null unless a CatalogBean was stored in the memory cache under this same
		// composed key. The key includes the current user id, so a catalog cached before a login
		// or logout is not found.
		String cacheKey = ComicUtil.getCacheKey("lightning_catalog", getBookCacheKey(bookId));
		CatalogBean catalog = (CatalogBean) AcgApiFactory.getMemoryApi().get(cacheKey);
		if (catalog != null)
			return catalog.getFirstChapter();
		else
			return null;
	}


	/**
	 * 仅用于缓存
	 */
	public static String getBookCacheKey(String bookId){
		// Builds "u" + user id + "b" + book id: user "42" and book "7" give "u42b7", and with no
		// logged-in user the key is "ulightningb7".
		String uid = UserInfoModule.getUserId();
		uid = TextUtils.isEmpty(uid) ? "lightning" : uid;
		return "u" + uid + "b" + bookId;
	}

	public static void addBookCache(Book book){
		sBookCacheForCatelog.put(book.bookId, book);
	}

	public static Book getBookFromCache(long bookId){
		return sBookCacheForCatelog.get(bookId);
	}

	public static ArrayList<Chapter> createChapterList(long bookId,String license, List<Volume> volumeList) {
		// Flattens all volumes into one list and mutates each Chapter in place with its book,
		// volume, license and file path. volumeIndex is the volume's position, while chapterIndex
		// runs across all volumes. Each volume's chapters list must be non-null.
		ArrayList<Chapter> chapters = new ArrayList<>();
		for (int i = 0; i < volumeList.size(); i++) {
			Volume volume = volumeList.get(i);
			List<Chapter> list = volume.chapters;
			for (int j = 0; j < list.size(); j++) {
				Chapter chapter = list.get(j);
				chapter.bookId = bookId;
				chapter.volumeId = volume.volumeId;
				chapter.volumeIndex = i;
				chapter.volumeName = volume.volumeName;
				chapter.license = license;
				// chapters still holds only earlier volumes here, because this volume's chapters
				// are added after the inner loop, so size plus j gives the running index: with 3
				// chapters in volume 0, the first chapter of volume 1 gets 3.
				chapter.chapterIndex = chapters.size() + j;
				chapter.filePath = ReaderUtil.getChapterPath(bookId,chapter.chapterId);
			}
			chapters.addAll(volume.chapters);
		}
		return chapters;
	}


	public static boolean isFee(List<Chapter> chapterList) {
		// Returns true as soon as one chapter is not free; an empty list returns false.
		for (Chapter chapter : chapterList) {
			if (chapter.free == false)
				return true;
		}
		return false;
	}

	public static int getChapterIndexByChapterId(List<Chapter> chapters,long chapterId,int defaultIndex){
		// Linear scan that returns the first position whose chapterId matches by value, or
		// defaultIndex when none does, including for an empty list.
		for(int i = 0 ; i < chapters.size() ; i++){
			if (Long.valueOf(chapters.get(i).chapterId).equals(Long.valueOf(chapterId))){
				return i;
			}
		}
		return defaultIndex;
	}


	public static boolean isBookInShelf(Context context, String bid){
		// Asks the collection component whether bid is collected and waits for the reply. A null
		// reply counts as not in the shelf; any other reply is cast to boolean.
		Bundle params = new Bundle();
		params.putString("extra", bid);
		RequestBuilder requestBuilder = March.newRequest("AcgCollectionComponent",context,"ACTION_QUERY");
		requestBuilder.setParams(params);
		Object result = requestBuilder.build().lExecuteAndGet();
		if (result == null)
			return false;
		return (boolean) result;
	}

	public static AcgCollectionItemData makeCollectItem(String uid,Book book){
		// A null book gives null.
		if(book == null){
			return null;
		}
		AcgCollectionItemData entity = new AcgCollectionItemData();
		entity.userId = uid;
		entity.mId = String.valueOf(book.bookId);
		entity.mTitle = book.name;
		entity.author = book.author;
		entity.imageUrl = book.cover;
		entity.isFinished = book.serializeStatus;
		if (book.readChapterInfo != null) {
			entity.currentChapterId = String.valueOf(book.readChapterInfo.chapterId);
			entity.currentChapterTitle = book.readChapterInfo.chapterName;
			entity.readImageIndex = book.readChapterInfo.openPage;
			entity.volumeId = String.valueOf(book.readChapterInfo.volumeId);
			// Replaces the chapterName assigned above, so the stored title is the chapter order as
			// text, the same as in makeHistoryItem.
			entity.currentChapterTitle = "" + book.readChapterInfo.chapterOrder;
		}else {
			// -1 marks a book with no read position.
			entity.currentChapterTitle = "-1";
		}
		if (book.lastChapterInfo != null) {
			entity.latestChapterId = String.valueOf(book.lastChapterInfo.chapterId);
			entity.latestChapterTitle = "" + book.lastChapterInfo.chapterOrder;
			// The last chapter's order is also stored as the total count.
			entity.totalCount = "" + book.lastChapterInfo.chapterOrder;
		}
		entity.collectTime = System.currentTimeMillis();
		entity.type = AcgBizType.LIGHT;
		return entity;
	}

	public static AcgHistoryItemData makeHistoryItem(String uid, Book book) {
		// Mirrors makeCollectItem using the history record's field names; a null book gives null.
		if (book == null) {
			return null;
		}
		AcgHistoryItemData entity = new AcgHistoryItemData();
		entity.userId = uid;
		entity.comicId = String.valueOf(book.bookId);
		entity.title = book.name;
		entity.author = book.author;
		entity.coverUrl = book.cover;
		entity.finishState = book.serializeStatus;
		if (book.readChapterInfo != null) {
			entity.currentChapterId = String.valueOf(book.readChapterInfo.chapterId);
			entity.currentChapterTitle = "" + book.readChapterInfo.chapterOrder;
			entity.readImageIndex = book.readChapterInfo.openPage;
			entity.volumeId = String.valueOf(book.readChapterInfo.volumeId);
		}else {
			entity.currentChapterTitle = "-1";
		}
		if (book.lastChapterInfo != null) {
			entity.latestChapterId = String.valueOf(book.lastChapterInfo.chapterId);
			entity.latestChapterTitle = "" + book.lastChapterInfo.chapterOrder;
			entity.episodesTotalCount = "" + book.lastChapterInfo.chapterOrder;
		}
		entity.recordTime = System.currentTimeMillis();
		entity.type = AcgBizType.LIGHT;
		return entity;
	}

	public static void addToHistory(Context context, String uid, Book book){
		// The component's result is not read; a null book sends a null extra.
		RequestBuilder requestBuilder = March.newRequest("AcgHistoryComponent",context,"ACTION_ADD_HISTORY");
		requestBuilder.extra("extra",makeHistoryItem(uid, book));
		requestBuilder.build().run();
	}


	public static Observable<Pair<Boolean,Boolean>> addToSpace(
			Context context, String uid, Book book) {
		// Cold Observable: the add request is made only on subscription, on whatever thread
		// subscribes. The pair's first value is always true, and the second is true only when the
		// component replied with Boolean true. Nothing is emitted after disposal, and an exception
		// thrown by the request reaches onError through Observable.create.
		return Observable.create(new ObservableOnSubscribe<Pair<Boolean, Boolean>>() {
			@Override
			public void subscribe(ObservableEmitter<Pair<Boolean, Boolean>> emitter) throws Exception {
				Bundle params = new Bundle();
				params.putSerializable("extra", makeCollectItem(uid, book));
				RequestBuilder requestBuilder = March.newRequest("AcgCollectionComponent",context,"ACTION_ADD");
				requestBuilder.setParams(params);
				Object reuslt = requestBuilder.build().lExecuteAndGet();
				if(emitter.isDisposed()){
					return;
				}
				emitter.onNext(new Pair<>(true,reuslt != null && ((boolean)reuslt)));
				emitter.onComplete();
			}
		});
	}


	public static AcgHistoryItemData getReadHistory(Context context, String bid){
		Bundle params = new Bundle();
		params.putString("extra", bid);
		RequestBuilder requestBuilder = March.newRequest("AcgHistoryComponent",context,"ACTION_QUERY");
		requestBuilder.setParams(params);
		// Casts the history component's reply directly, so a null reply is returned as null.
		return (AcgHistoryItemData) requestBuilder.build().lExecuteAndGet();
	}

	@Nullable
	public static LightningCatalogEntity getBookCatalogFromDB(@NonNull String userId, long bookId) {
		// The DB helpers are thin wrappers over ComicDao, and rows are keyed by userId and bookId.
		return getDao().getLightningCatalog(userId,bookId);
	}

	public static void deleteCatalogFromDB(@NonNull String userId, long bookId){
		getDao().deleteLightningCatalog(userId, bookId);
	}

	public static void updateCatalog2DB(LightningCatalogEntity catalog) {
		getDao().insertLightningCatalog(catalog);
	}

	@Nullable
	public static LightningDetailEntity getBookDetailFromDB(@NonNull String userId, long bookId) {
		return getDao().getLightningDetail(userId,bookId);
	}

	public static void updateDetail2DB(LightningDetailEntity detail) {
		getDao().insertLightningDetail(detail);
	}

	@Nullable
	public static LightningRecommendEntity getRecommendFromDB(@NonNull String userId, long bookId) {
		return getDao().getLightningRecommend(userId,bookId);
	}

	public static void updateRecommend2DB(LightningRecommendEntity recommend) {
		getDao().insertLightningRecommend(recommend);
	}


	private static ComicDao getDao() {
		// Fetched from the database singleton on every call rather than kept in a field.
		return ComicDatabaseSingleton.getInstance().getDao();
	}

	public static HashMap<String, String> getCommonRequestParam() {
		HashMap<String, String> requestParamMap = new HashMap<>();
		requestParamMap.put("agentVersion", HttpConstants.AGENT_VERSION);
		requestParamMap.put("srcPlatform", HttpConstants.SRC_PLATFORM_VALUE);
		requestParamMap.put("appVer", HttpConstants.APP_VERSION);
		requestParamMap.put("appVersion", ComicUtilsModule.getAppVersion());
		requestParamMap.put("targetX", "app");
		requestParamMap.put("platform", "Android");
		requestParamMap.put("appChannel", AppInitializer.getExportKey());

		// If any call inside this try throws, the error is printed and the map is returned with
		// whatever was put before the failure, so qiyiId, the user fields or timeStamp may be
		// missing.
		try {
			requestParamMap.put("qiyiId", QyContext.getQiyiId());
			// userId and authCookie are sent only for a logged-in user.
			if (UserInfoModule.isLogin()) {
				requestParamMap.put("userId", UserInfoModule.getUserId());
				requestParamMap.put("authCookie", UserInfoModule.getAuthCookie());
			}
			requestParamMap.put("targetX", "app");
			requestParamMap.put("timeStamp", getVerifyTimeStamp() + "");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return requestParamMap;
	}

	public static long getVerifyTimeStamp() {
		// Shifts local time by the offset held in NetworkManager.sServerTimeDiff: local 1,000,000
		// ms with a difference of 250 gives 1,000,250.
		long serverTimeDiff = NetworkManager.sServerTimeDiff.get();
		return System.currentTimeMillis() + serverTimeDiff;
	}

	public static String getUserId() {
		// Same empty-id fallback as getBookCacheKey.
		String uid = UserInfoModule.getUserId();
		return TextUtils.isEmpty(uid) ? "lightning" : uid;
	}

}
