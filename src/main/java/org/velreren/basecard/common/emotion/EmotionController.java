/*
 * Keeps one shared catalogue of emotions for the whole process, loaded lazily from a serialized
 * list in the app's external cache directory. getEmotions returns the current list and, while that
 * list is null or empty, calls readEmotionCacheAsync. That method posts a background job, at most
 * once, which deserializes the file and replaces mEmotions. The first caller therefore usually
 * gets an empty list, and later callers see the loaded one only after the job finishes. getEmotion
 * reads a separate name-keyed map, and the version string is only stored and returned.
 */
package org.velreren.basecard.common.emotion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.StringUtils;

public class EmotionController {
    /**
     * Created on the first instance() call and kept for the life of the process.
     */
    private static EmotionController sInstance;
    private static String TAG = "EmotionControll";
    private static String EMOTION_CACHE_NAME = "feed_emotion_cache";
    private HashMap<String, Emotion> mEmotionMap;
    /**
     * Replaced as a whole reference by the background job; volatile so that callers on other
     * threads see the new list.
     */
    private volatile ArrayList<Emotion> mEmotions;
    private String mVersion;
    /**
     * Set once and never cleared, so a read that fails or finds no file is not retried and the
     * list stays empty.
     */
    private boolean hasReadCache;

    private EmotionController() {
        mEmotionMap = new HashMap<>();
        mEmotions = new ArrayList<>();
        hasReadCache = false;
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static EmotionController instance() {
        if (sInstance == null) {
            sInstance = new EmotionController();
        }

        return sInstance;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * Returns null both when the map is empty and when it has no entry for name.
     */
    public Emotion getEmotion(String name) {
        if (!StringUtils.isEmptyMap(mEmotionMap)) {
            return mEmotionMap.get(name);
        }

        return null;
    }

    /**
     * Does not wait for the load, so on the first call the returned list is normally the empty one
     * built in the constructor.
     */
    public ArrayList<Emotion> getEmotions() {
        if (CollectionUtils.isNullOrEmpty(mEmotions)) {
            readEmotionCacheAsync();
        }
        return mEmotions;
    }

    /**
     * Synchronized on the instance so that two callers cannot both see hasReadCache as false and
     * post two jobs.
     */
    private synchronized void readEmotionCacheAsync() {
        DebugLog.d(TAG, "readEmotionCacheAsync, hasReadCache = ", hasReadCache);
        if (!hasReadCache) {
            // Set before the job is posted, so the job is not queued again even while it is still
            // running.
            hasReadCache = true;
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    File file = null;
                    FileInputStream fileInputStream = null;
                    ObjectInputStream objectInputStream = null;
                    try {
                        File cacheDir = CardContext.getContext().getExternalCacheDir();
                        file = new File(cacheDir + EMOTION_CACHE_NAME);
                        if (!file.exists()) {
                            DebugLog.d(TAG, "readEmotionCacheAsync, no cache file, return");
                            return;
                        }
                        fileInputStream = new FileInputStream(file);
                        objectInputStream = new ObjectInputStream(fileInputStream) {
                            @Override
                            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                                String name = desc.getName();
                                // Only classes under java.lang, ArrayList itself, and classes from
                                // this package may be resolved. Any other class in the stream
                                // throws InvalidClassException, which the catch below logs,
                                // leaving mEmotions unchanged.
                                if (!name.startsWith("java.lang.") && !ArrayList.class.getName().equals(name)
                                        && !name.startsWith(EmotionController.class.getPackage().getName() + ".")) {
                                    throw new InvalidClassException(name);
                                }
                                return super.resolveClass(desc);
                            }
                        };
                        Object obj = objectInputStream.readObject();
                        // At runtime this cast checks only that the object is an ArrayList; a
                        // non-list object throws ClassCastException, which is caught below.
                        mEmotions = (ArrayList<Emotion>) obj;
                        objectInputStream.close();
                        fileInputStream.close();
                        // Nulled after closing so that the finally block does not close them a
                        // second time.
                        fileInputStream = null;
                        objectInputStream = null;
                        DebugLog.d(TAG, "readEmotionCacheAsync success");
                    } catch (Exception e) {
                        // Every failure is logged and swallowed, and the list keeps its previous
                        // value.
                        CardLog.e(TAG, e);

                    } finally {
                        {
                            //close
                            if (fileInputStream != null) {
                                try {
                                    fileInputStream.close();
                                } catch (Exception exception) {
                                    CardLog.e(TAG, exception);
                                }
                            }

                            if (objectInputStream != null) {
                                try {
                                    objectInputStream.close();
                                } catch (Exception exception) {
                                    CardLog.e(TAG, exception);
                                }
                            }
                        }
                    }
                }
            }, TAG);
        }
    }
}
