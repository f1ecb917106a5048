/*
 * Shows a praise combo counter drawn with image digits that pops with an animation on each praise
 * and hides after one second with no new praise. While attached, it listens for room-config and
 * praise-count notifications: the config supplies level thresholds and a resource URL, and each
 * praise extends the streak and redraws. The resource is a zip that is downloaded once per URL,
 * keyed by the URL's MD5, and unpacked once per key into a shared combo directory. After that,
 * digit, plus and level PNGs are decoded and scaled into a bitmap map that the display reads. When
 * a streak ends, its totals are added into comboData.
 */
package com.velreren.zt.live.room.praise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.game.live.downloader.runnable.DownloadListener;
import com.velreren.game.live.downloader.runnable.DownloadTask;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.DownloadManager;
import com.velreren.zt.live.room.utils.PrefsUtils;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.lens.core.util.IoUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ComboView extends LinearLayout implements NotificationCenter.NotificationObserver {

    /**
     * Time of the first praise in the current streak; used to add the streak's length to
     * comboData.
     */
    private long startTime = 0L;
    private final ComboStats comboData = new ComboStats();
    /**
     * Praises in the current streak; 0 means no streak, and hideRunnable resets it.
     */
    private int comboCount = 0;
    /**
     * Index into triggerList of the level reached, or -1 for none; only getLevel raises it.
     */
    private int comboLevel = -1;

    private LinearLayout numberContainer;
    /**
     * Holds num_0 to num_4 in order: three digit slots, then the plus slot, then the level slot at
     * index 4, the order updateDisplay relies on.
     */
    private final List<ImageView> digitViews = new ArrayList<>( 5);
    /**
     * Keys are "0" to "9", "+" and "levelN". It can be filled from an io-scheduler thread while
     * the main thread reads it, and a missing key gives null, which clears the image.
     */
    private Map<String, Bitmap> digitBitmaps = new ConcurrentHashMap<>( 10);

    private String fileNamePrefix;

    private Animation comboAnimation;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private List<Integer> triggerList;

    /**
     * Each call advances at most one level, when comboCount exceeds the next threshold. Example:
     * with triggers [10, 50], level -1 and count 11, 11 > 10 moves the level to 0; at count 51 it
     * moves to 1, and from then on size - 1 = 1 is returned. updateDisplay calls this twice per
     * update, so the level can climb two steps in one redraw.
     */
    private int getLevel() {
        if (triggerList == null || triggerList.isEmpty()) {
            return -1;
        } else if (comboLevel >= triggerList.size() - 1) {
            return triggerList.size() - 1;
        } else if (comboCount > triggerList.get(comboLevel + 1)) {
            comboLevel++;
        }
        return comboLevel;
    }

    /**
     * Loads each bitmap from prefix + name + ".png", with one level image per trigger; with no
     * triggers nothing is loaded, not even the digits.
     */
    private void setComboFileName(String prefix) {
        this.fileNamePrefix = prefix;
        if (triggerList == null || triggerList.isEmpty()) return;
        for (int i = 0; i <= 9; ++i) {
            loadDigitBitmap(String.valueOf(i));
        }
        loadDigitBitmap("+");
        for (int i = 0; i < triggerList.size(); ++i) {
            loadDigitBitmap("level" + i);
        }
    }

    /**
     * Static and reassigned by every constructor, so all instances share one download and
     * extraction directory under the app files dir.
     */
    public static String comboDir;

    public ComboView(final Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_praise_combo_view, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);


        numberContainer = findViewById(R.id.number_container);

        digitViews.add((ImageView) findViewById(R.id.num_0));
        digitViews.add((ImageView) findViewById(R.id.num_1));
        digitViews.add((ImageView) findViewById(R.id.num_2));
        digitViews.add((ImageView) findViewById(R.id.num_3));
        digitViews.add((ImageView) findViewById(R.id.num_4));

        RoomConfig config = LiveRoomDataManager.getInstance().getRoomConfig();
        if (config != null) {
            if (config.praise != null) {
                if (config.praise.comboConfig != null) {
                    triggerList = config.praise.comboConfig.mTrigger;
                }
            }
        }

        comboAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_praise_combo);

        comboDir = getContext().getFilesDir().getAbsolutePath() + File.separator + "combo"
                + File.separator;
        // Runs after comboDir is set, because the download and unzip paths are built from it.
        loadConfig();

    }

    public ComboView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Ends a streak by adding the elapsed time and the streak count to comboData, then resets
     * count and level so the next praise starts fresh. Example: first praise at t=1000, hide fires
     * at t=2800, so 1800 ms is added.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            comboData.setDuration(comboData.getDuration() + System.currentTimeMillis() - startTime);
            comboData.setCount(comboData.getCount() + comboCount);
            comboCount = 0;
            comboLevel = -1;
            for (ImageView view : digitViews) {
                view.setVisibility(View.GONE);
            }
        }
    };

    private void onPraiseCountInc() {
        if (comboCount == 0) {
            startTime = System.currentTimeMillis();
        }
        comboCount++;
        updateDisplay();

        // Cancelling before reposting keeps one pending hide, so the streak lasts while praises
        // arrive less than 1000 ms apart.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1000);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> params) {
        if (id == R.id.NID_RECEIVE_ROOM_CONFIG) {
            loadConfig();
        }
        if (id == R.id.NID_ON_PRAISE_COUNT_INC) {
            onPraiseCountInc();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed on detach, so a detached view gets no praise
        // or config updates.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_COUNT_INC);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_COUNT_INC);
    }

    private void updateDisplay() {
        for (ImageView view : digitViews) {
            if (comboCount > 999) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        String s = String.valueOf(comboCount);
        // Above 999, all five slots are shown as "999+", followed by the level image when there is
        // a level.
        if (comboCount > 999) {
            digitViews.get(0).setImageBitmap(digitBitmaps.get("9"));
            digitViews.get(1).setImageBitmap(digitBitmaps.get("9"));
            digitViews.get(2).setImageBitmap(digitBitmaps.get("9"));
            digitViews.get(3).setImageBitmap(digitBitmaps.get("+"));
            if (getLevel() >= 0) {
                digitViews.get(4).setImageBitmap(digitBitmaps.get("level" + getLevel()));
            }
        } else {
            // Up to 999, at most three digit slots are used, one per character; for example, 42
            // fills slots 0 and 1.
            for (int i = 0; i < s.length(); ++i) {
                digitViews.get(i).setVisibility(View.VISIBLE);
                digitViews.get(i).setImageBitmap(digitBitmaps.get(s.charAt(i) + ""));
            }
            if (getLevel() >= 0) {
                digitViews.get(4).setVisibility(View.VISIBLE);
                digitViews.get(4).setImageBitmap(digitBitmaps.get("level" + getLevel()));
                setPadding(0, 0, 0, 0);
            } else {
                // With no level image, 18 dp of right padding is added; it is cleared again once a
                // level shows.
                setPadding(0, 0, DensityUtils.dpToPx((float) 18), 0);
            }
        }

        numberContainer.startAnimation(comboAnimation);
    }

    private void loadConfig() {
        RoomConfig config = LiveRoomDataManager.getInstance().getRoomConfig();
        if (config != null) {
            if (config.praise != null) {
                if (config.praise.comboConfig != null) {
                    triggerList = config.praise.comboConfig.mTrigger;
                }
            }
        }
        if (config != null) {
            if (config.praise != null) {
                if (config.praise.comboConfig != null) {
                    loadEffectFromUrl(config.praise.comboConfig.mAppResource);
                }
            }
        }
    }

    private void downloadEffect(final String url, final String id) {
        // The zip name embeds the MD5 id, so each distinct URL gets its own file in comboDir.
        final String zipPath = comboDir + "praise_combo__effect_" + id + ".zip";
        DownloadTask task = new DownloadTask(url, zipPath);
        task.putExtra("id", id);
        task.setListener(new DownloadListener() {
            @Override
            public void onCompleted(DownloadTask downloadTask) {
                super.onCompleted(downloadTask);
                String id = (String) downloadTask.getExtra("id");
                // Storing the URL under the id marks the download as done, so loadEffectFromUrl
                // skips downloading on later loads.
                PrefsUtils.putString(
                        getContext(), "praise_combo__effect_download_url_" + id,
                        downloadTask.url);
                prepareEffect(downloadTask.filePath, id);
            }
        });
        DownloadManager.getInstance().startDownload(task);
    }

    private void loadEffectFromUrl(final String url) {
        if (url == null || url.isEmpty()) return;
        // The URL's MD5 keys both the saved zip and the two preference entries.
        final String id = Md5Utils.md5(url);
        final String downloadUrl = PrefsUtils
                .getString(getContext(), "praise_combo__effect_download_url_" + id, "");
        // A match means this URL was downloaded before, so the existing zip is prepared on an
        // io-scheduler thread instead of downloading again.
        if (downloadUrl.equals(url)) {
            Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    prepareEffect(comboDir + "praise_combo__effect_" + id + ".zip", id);
                    return true;
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        } else {
            downloadEffect(url, id);
        }
    }

    /**
     * Scales each image to the pixel size that DensityUtils.dpToPx returns for half its source
     * width and height. Any failure, including a null from decodeFile for a missing file, is
     * swallowed and leaves the key unset.
     */
    private void loadDigitBitmap(final String name) {
        try {
            Bitmap bp = BitmapFactory.decodeFile(fileNamePrefix + name + ".png");
            int height = bp.getHeight();
            int width = bp.getWidth();
            float scaleWidth = ((float) DensityUtils.dpToPx(width / 2f)) / width;
            float scaleHeight = ((float) DensityUtils.dpToPx(height / 2f)) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bp = Bitmap.createBitmap(bp, 0, 0, width, height, matrix, false);
            digitBitmaps.put(String.valueOf(name), bp);
        } catch (Exception e) {

        }
    }

    /**
     * Unzipping happens once per id, tracked by a preference flag; after a successful unzip, or
     * when the id is already flagged, bitmaps load from comboDir. A failed unzip sets no flag, so
     * the next load tries again.
     */
    private void prepareEffect(final String zipPath, final String id) {
        if (!PrefsUtils
                .getBoolean(getContext(), "praise_combo__effect_praise_" + id, false)) {
            if (unzipEffect(zipPath)) {
                PrefsUtils.putBoolean(
                        getContext(), "praise_combo__effect_praise_" + id, true);
                setComboFileName(comboDir);
            }
        } else {
            setComboFileName(comboDir);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, so an entry such
     * as "../x.png" that lands outside the base directory is rejected.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(basePath) || path.startsWith(basePath + File.separator);
    }

    private boolean unzipEffect(final String zipPath) {
        ZipFile zipFile = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            zipFile = new ZipFile(zipPath);
            int len;
            byte[] buf = new byte[2048];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are joined onto comboDir, and isInsideDir drops any that resolve
                // outside it.
                File gameDir = new File(comboDir + entry.getName());
                if (!isInsideDir(new File(comboDir), gameDir)) continue;
                if (entry.isDirectory()) {
                    gameDir.mkdirs();
                    continue;
                } else if (!entry.getName().endsWith(".png")) continue;
                out = new BufferedOutputStream(new FileOutputStream(gameDir));
                in = new BufferedInputStream(zipFile.getInputStream(entry));
                while ((len = in.read(buf, 0, 2048)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
                // Streams are closed per entry so each file is complete before the next; if an
                // entry fails, the finally block closes whatever is still open.
                out.close();
                in.close();
            }
            zipFile.close();
            // Reached only if every entry was processed; any exception skips this and returns
            // false after cleanup.
            return true;
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
