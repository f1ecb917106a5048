/*
 * Caches a sequence of parsed Page objects in memory and mirrors them as numbered JSON files,
 * named prefix plus index 0, 1, 2 and so on, in mCacheFolder. Reads walk the files forward using
 * mCurrentPosition and append each valid page to mPageCache, where valid means non-null with a
 * non-empty card list. mCacheFileCount is the number of files treated as present, starting from
 * index 0. Network pages are inserted in memory at the head or the foot, and save rewrites the
 * memory pages to files 0..n-1 while shifting still-unread older files up behind them. Inserts,
 * saves and clearCacheAync are posted through JobManagerUtils.postSerial under TAG.
 */
package org.velreren.card.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.PageParserIntercepter;
import org.velreren.basecore.iface.Callback;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.net.cache.ExpiredTimeCache;

public class PageJsonDataPool {

    /**
     * Decides per card whether delete(ICardDeleteChecker) removes it.
     */
    public interface ICardDeleteChecker {
        boolean delete(Card card);
    }

    protected static final String TAG = "PageJsonDataPool";
    /**
     * Folder that clearCache deletes wholesale and that migrateData moves the old folder into.
     */
    private static final String DEFAULT_CACHE_FOLDER = "app/homepage/category/v890";
    /**
     * Upper bound on file indices: only indices 0..max-1 are scanned, kept or deleted.
     */
    private static final int MAX_PAGE_NUMBER = 30;
    

    protected String mCacheFolder = DEFAULT_CACHE_FOLDER;
    protected String mFilePrefix;
    /**
     * Index of the next file readNextPage will read; save moves it past the pages it writes.
     */
    protected int mCurrentPosition = 0;
    private int mMaxPageNumber = MAX_PAGE_NUMBER;
    /**
     * Files 0..count-1 are treated as present. clearUselessFile deletes every index from count up
     * to the maximum, so lowering this value and then calling it truncates the set.
     */
    private int mCacheFileCount = 0;
    protected List<Page> mPageCache = new LinkedList<>();

    /**
     * Rejects a null or empty prefix and scans the disk right away via reset.
     */
    public PageJsonDataPool(String cacheFilePrefix) {
        if (TextUtils.isEmpty(cacheFilePrefix)) {
            throw new NullPointerException("cache file prefix can't null");
        }
        this.mFilePrefix = cacheFilePrefix;
        reset();
    }

    /**
     * Skips both the prefix check and reset, so mCacheFileCount stays 0 and no file is read until
     * reset has been called.
     */
    public PageJsonDataPool(String cacheFilePrefix, int maxPageNumber) {
        this.mFilePrefix = cacheFilePrefix;
        this.mMaxPageNumber = maxPageNumber;
    }

    /**
     * Static, so it removes the whole default folder for every prefix, not just one pool's files;
     * skipped when CardContext has no context.
     */
    public static void clearCache() {
        if (CardContext.getContext() != null) {
            File cacheFolder = new File(CardContext.getContext().getCacheDir(), DEFAULT_CACHE_FOLDER);
            FileUtils.deleteFiles(cacheFolder);
        }
        DebugLog.log(TAG, "clearCache");
    }

    /**
     * Posted under the same TAG as insert and save jobs; any exception is logged rather than
     * thrown.
     */
    public static void clearCacheAync() {
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                try {
                    clearCache();
                } catch (Exception e) {
                    Log.e(TAG, "clearCacheAync error " + e.getMessage());
                }
            }
        }, TAG);
    }

    /**
     * One-shot: the flag defaults to true and is stored as false before the folder is cleared, so
     * later calls do nothing even if the first clear failed.
     */
    public static void clearOldCache() {
        String key = "category_cache_v812_del";
        if (SharedPreferencesFactory.get(CardContext.getContext(), key, true)) {
            SharedPreferencesFactory.set(CardContext.getContext(), key,
                    false);
            clearCache();
        }

    }

    /**
     * Takes the highest existing index plus one as the file count, scanning down from max-1.
     * Example: with files 0, 1 and 2 present, the scan hits index 2 and sets the count to 3. Gaps
     * below that index are not checked here; readNextPage handles empty files when it reaches
     * them.
     */
    public void reset() {
        this.mCurrentPosition = 0;
        this.mCacheFileCount = 0;
        long time = System.currentTimeMillis();
        for (int i = mMaxPageNumber; i > 0; i--) {
            if (getFile(i - 1).exists()) {
                mCacheFileCount = i;
                break;
            }
        }

        DebugLog.i(TAG, "find cache time: ", System.currentTimeMillis() - time);
        mPageCache.clear();
    }

    @Nullable
    protected Page readNextPage() {
        while (mCurrentPosition < mCacheFileCount) {
            String jsonData = FileUtils.file2String(getFile(mCurrentPosition), null);
            // An empty or unreadable file ends the usable run: the count drops to the current
            // position and all later files are deleted, so the continue then leaves the loop.
            if (StringUtils.isEmpty(jsonData)) {
                mCacheFileCount = mCurrentPosition;
                clearUselessFile();
                continue;
            }

            Page page = GsonParser.getInstance().parse(jsonData, Page.class);
            if (isValid(page)) {
                mCurrentPosition++;
                mPageCache.add(page);
                return page;
            } else {
                // Drops an invalid page by shifting the later files down one. Example: with count
                // 5 and an invalid page at 1, files 2, 3 and 4 become 1, 2 and 3, the count
                // becomes 4, index 4 is deleted, and the loop retries position 1.
                int seekPosition = mCurrentPosition + 1;
                renameCacheFiles(seekPosition, mCurrentPosition, mCacheFileCount - seekPosition);
                mCacheFileCount--;
                clearUselessFile();
            }
        }


        // Reached once every remaining file has been read or discarded.
        return null;
    }

    /**
     * Uses the memory copy when two pages are already loaded. Otherwise, if at least two files
     * exist, it clears memory, restarts at file 0 and reads twice. Because reading can discard
     * files, the second read can still return null.
     */
    @Nullable
    protected Page readSecondPage() {
        Page page;

        if (mPageCache.size() >= 2) {
            page = mPageCache.get(1);
        } else if (mCacheFileCount < 2) {
            page = null;
        } else {
            this.mCurrentPosition = 0;
            this.mPageCache.clear();
            readNextPage();
            page = readNextPage();
        }

        return page;
    }

    public void readNextPage(final Callback<Page> callback) {
        // The synchronous read runs inside the job. On cancellation the callback receives null, so
        // the caller gets an answer on either path.
        new AsyncJob<String, Page>(Page.class) {
            @Override
            public Page onRun(String... args) throws Throwable {
                Page page = readNextPage();
                if (DebugLog.isDebug()) {
                    DebugLog.log("JobStats", "readNextPage cache hit:", getCurFileName(), " page ", page == null ? false : true);
                }
                // The page passes through PageParserIntercepter, even when null, before it reaches
                // the callback.
                return PageParserIntercepter.handlePage(page);
            }

            @Override
            public void onPostExecutor(Page result) {
                super.onPostExecutor(result);
                callback.onCallback(result);
            }

            @Override
            protected void onCancel() {
                super.onCancel();
                if (DebugLog.isDebug()) {
                    DebugLog.log("JobStats", "readNextPage onCancel ", mFilePrefix);
                }
                callback.onCallback(null);

            }
        }.ensureToMain(true).groupId(TAG).execute("");
    }

    /**
     * Same job shape as the async readNextPage, built around readSecondPage.
     */
    public void readSecondPage(final Callback<Page> callback) {
        new AsyncJob<String, Page>(Page.class) {
            @Override
            public Page onRun(String... args) throws Throwable {
                Page page = readSecondPage();
                if (DebugLog.isDebug()) {
                    DebugLog.log("JobStats", "readSecondPage cache hit:", getCurFileName(), " page ", page == null ? false : true);
                }
                return PageParserIntercepter.handlePage(page);
            }

            @Override
            public void onPostExecutor(Page result) {
                super.onPostExecutor(result);
                callback.onCallback(result);
            }

            @Override
            protected void onCancel() {
                super.onCancel();
                if (DebugLog.isDebug()) {
                    DebugLog.log("JobStats", "readSecondPage onCancel ", mFilePrefix);
                }
                callback.onCallback(null);
            }
        }.ensureToMain(true).groupId(TAG).execute("");
    }

    /**
     * Touches memory only; files change on the next save.
     */
    protected boolean insertPageAtHead(Page page) {
        if (isValid(page)) {
            mPageCache.add(0, page);
            return true;
        } else {
            return false;
        }

    }

    /**
     * A foot insert discards the unread files: the count drops to the read position and later
     * files are deleted. This happens before the validity check, so it also happens for a rejected
     * page.
     */
    protected boolean insertPageAtFoot(Page page) {
        if (mCurrentPosition < mCacheFileCount) {
            mCacheFileCount = mCurrentPosition;
            clearUselessFile();
        }

        if (isValid(page)) {
            mPageCache.add(page);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up the cached network response for the tag; insertPage ignores empty content.
     */
    public void insertPageWithNetworkKey(final String requestTag, final boolean isHead) {
        insertPage(ExpiredTimeCache.getCacheContentByKey(requestTag), isHead);
    }

    /**
     * Parsing runs inside the posted job, not on the caller's thread; a page with no cards is then
     * rejected by the insert methods.
     */
    public void insertPage(final String pageJson, final boolean isHead) {
        if (StringUtils.isEmpty(pageJson)) {
            return;
        }

        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                final Page page = GsonParser.getInstance().parse(pageJson, Page.class);
                if (isHead) {
                    insertPageAtHead(page);
                } else {
                    insertPageAtFoot(page);
                }
            }
        }, TAG);

    }

    public void insertPage(final Page page, final boolean isHead) {
        if (page == null) {
            return;
        }
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                if (isHead) {
                    insertPageAtHead(page);
                } else {
                    insertPageAtFoot(page);
                }
            }
        }, TAG);
    }

    /**
     * Removes only the first card whose alias_name equals aliasName, skipping the page passed in
     * (compared by reference), and reports whether one was found. Cards with a null alias never
     * match. The change reaches disk only through save.
     */
    public boolean delete(Page requestKey, String aliasName) {
        for (Page page : mPageCache) {
            if (page == requestKey) {
                continue;
            }
            for (Iterator<Card> iterator = page.cardList.iterator(); iterator.hasNext(); ) {
                if (aliasName.equals(iterator.next().alias_name)) {
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same first-match removal across every page, with the choice left to the checker.
     */
    public boolean delete(ICardDeleteChecker checker) {
        for (Page page : mPageCache) {
            for (Iterator<Card> iterator = page.cardList.iterator(); iterator.hasNext(); ) {
                if (checker.delete(iterator.next())) {
                    iterator.remove();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps up to mMaxPageNumber memory pages as files 0..n-1 and, if slots remain, moves unread
     * files up behind them. Example: with max 30, 3 pages, position 2 and count 10, remain is
     * min(27, 8) = 8, files 2..9 move to 3..10, the total becomes 11 and the position becomes 3.
     */
    public void save() {
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                final long time = System.currentTimeMillis();
                // Invalid pages are dropped first, so the counts below include only pages that
                // will be written.
                clearInvalidPage();
                int netPageCount = mPageCache.size();
                int totalPageCount = Math.min(netPageCount, mMaxPageNumber);

                // Applies only when unread files remain and memory leaves free slots.
                if (mCurrentPosition < mCacheFileCount && netPageCount < mMaxPageNumber) {
                    int remainCount = Math.min(mMaxPageNumber - netPageCount, mCacheFileCount - mCurrentPosition);
                    totalPageCount += remainCount;
                    renameCacheFiles(mCurrentPosition, netPageCount, remainCount);
                }

                int savePageCount = Math.min(netPageCount, mMaxPageNumber);
                // Points the next readNextPage at the first shifted older file.
                mCurrentPosition = savePageCount;
                mCacheFileCount = totalPageCount;
                // Deletes indices beyond the new total before the memory pages are written.
                clearUselessFile();

                for (int i = 0; i < savePageCount; i++) {
                    try {
                        FileUtils.string2File(GsonParser.getInstance().toJson(mPageCache.get(i)), getFile(i).getPath());
                    } catch (Exception e) {
                        DebugLog.e(TAG, e.getMessage());
                        // The first failed write is logged and stops the loop; files already
                        // written stay in place.
                        break;
                    }
                }
                long costTime = System.currentTimeMillis() - time;
                DebugLog.i(TAG, mFilePrefix, " save time: ", costTime);
            }
        }, TAG);

    }

    /**
     * Chooses the copy order so no source is overwritten before it moves: ascending when shifting
     * down, descending when shifting up. Equal positions do nothing.
     */
    private void renameCacheFiles(int fromPosition, int toPosition, int count) {
        if (fromPosition > toPosition) {
            for (int i = 0; i < count; i++) {
                FileUtils.renameFile(getFile(fromPosition + i), getFile(toPosition + i), true);
            }
        } else if (fromPosition < toPosition) {
            for (int i = count - 1; i >= 0; i--) {
                FileUtils.renameFile(getFile(fromPosition + i), getFile(toPosition + i), true);
            }
        }
    }

    private void clearInvalidPage() {
        for (Iterator<Page> iterator = mPageCache.iterator(); iterator.hasNext(); ) {
            Page page = iterator.next();
            if (!isValid(page)) {
                iterator.remove();
            }
        }
    }

    /**
     * The single rule for keeping a page, in memory and on reads alike.
     */
    private boolean isValid(Page page) {
        return page != null && !CollectionUtils.isNullOrEmpty(page.cardList);
    }

    /**
     * Must follow any lowering of mCacheFileCount, since it deletes from that index up to max-1.
     */
    private void clearUselessFile() {
        for (int i = mCacheFileCount; i < mMaxPageNumber; i++) {
            FileUtils.deleteFile(getFile(i));
        }
    }

    /**
     * Name of the next file to read, used only in debug logs.
     */
    private String getCurFileName() {
        return mFilePrefix + mCurrentPosition;
    }

    private File getFile(int position) {
        return FileUtils.getFile(CardContext.getContext(), mCacheFolder, mFilePrefix + position);
    }

    /**
     * Null when nothing has been read or inserted yet.
     */
    public Page getFirstPage() {
        return CollectionUtils.isNullOrEmpty(mPageCache) ? null : mPageCache.get(0);
    }

    /**
     * Works on the first memory page only. The new card takes the slot of the matching card; if no
     * card matches, nothing is inserted, and a null networkCard just removes the match.
     */
    public void replaceByAliasName(@NonNull String aliasName, Card networkCard) {
        Page firstPage = getFirstPage();
        if (firstPage == null || firstPage.cardList == null) {
            return;
        }
        int offset = -1;
        //查找是否存在，存在就删除
        Card cardToDelete = null;
        for (int i = 0; i < firstPage.cardList.size(); i++) {
            Card card = firstPage.cardList.get(i);
            if (aliasName.equals(card.alias_name)) {
                cardToDelete = card;
                offset = i;
                break;
            }
        }
        if (cardToDelete != null) {
            firstPage.cardList.remove(cardToDelete);
        }
        //插入新卡片
        if (offset >= 0 && networkCard != null) {
            firstPage.cardList.add(offset, networkCard);
        }
    }

    /**
     * The flag is stored before the move, so a failed move is not retried. The old folder is moved
     * only when it has at least one entry, and exceptions are logged rather than thrown.
     */
    public static void migrateData() {
        try {
            String key = "page_card_pool_v890_migrate";
            if (SharedPreferencesFactory.get(CardContext.getContext(), key, false)) {
                return;
            }
            SharedPreferencesFactory.set(CardContext.getContext(), key,
                    true);

            File oldCacheFolder = new File(CardContext.getContext().getCacheDir(), "page_card_pool_v880");
            File newCacheFolder = new File(CardContext.getContext().getCacheDir(), DEFAULT_CACHE_FOLDER);
            if (oldCacheFolder.exists() && oldCacheFolder.list() != null && oldCacheFolder.list().length > 0) {
                FileUtils.renameFile(oldCacheFolder,  newCacheFolder, true);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "migrate error ", e.getMessage());
        }
    }
}
