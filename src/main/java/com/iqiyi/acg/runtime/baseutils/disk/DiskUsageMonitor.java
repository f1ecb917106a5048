/*
 * Reports storage sizes as UsageInfo events posted to EventBus. addPath records a type-to-path
 * entry, counts a reference and, on its first call, builds one shared PublishSubject pipeline.
 * calculate() pushes a signal into that pipeline, which samples signals every 2 seconds on the io
 * scheduler, runs getDiskUsage over the recorded paths and posts each result. Sizes come from a
 * calculator per type: the built-in "TYPE_DISK" calculator reads free space on the data directory,
 * and PathUsageCalculator subclasses sum file sizes recursively. removePath releases a reference,
 * and the last release disposes the pipeline so the next addPath builds a fresh one.
 */
package com.iqiyi.acg.runtime.baseutils.disk;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class DiskUsageMonitor {

    /**
     * Immutable result; size and unit hold the two halves that formatSize returns, e.g. "1.5" and
     * "K".
     */
    public static class UsageInfo {
        public final String type;
        public final String size;
        public final String unit;

        public UsageInfo(String type, String size, String unit) {
            this.type = type;
            this.size = size;
            this.unit = unit;
        }
    }

    public interface UsageCalculator {
        UsageInfo calculate(String type);
    }

    /**
     * Measures the total byte size of the file or directory tree that getPath returns; a null path
     * reports "0" "B".
     */
    public static abstract class PathUsageCalculator implements UsageCalculator {

        @Override
        public UsageInfo calculate(String type) {
            String path = getPath(type);
            String[] titleSize = formatSize(path != null ? getFileSize(new File(path)) : 0L);
            return new UsageInfo(type, titleSize[0], titleSize[1]);
        }

        public abstract String getPath(String type);
    }

    /**
     * Created lazily in addPath and set back to null when the reference count reaches zero; both
     * changes happen under the class lock.
     */
    private static PublishSubject<Integer> usageSubject;
    private static io.reactivex.disposables.Disposable disposable;
    /**
     * Counts addPath calls not yet matched by removePath; calculate drops signals while it is zero
     * or below.
     */
    private static AtomicInteger refCount = new AtomicInteger(0);
    /**
     * A ConcurrentHashMap, because getDiskUsage reads it on the io thread without the class lock
     * while addPath and removePath change it.
     */
    private static Map<String, String> paths = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, so every access goes through the class lock: registerCalculator is static
     * synchronized and getDiskUsage copies it inside synchronized (DiskUsageMonitor.class).
     */
    private static Map<String, UsageCalculator> calculators = new HashMap<>();
    private static NumberFormat sizeFormat = NumberFormat.getNumberInstance();

    static {
        // One fraction digit, so formatSize gets strings such as "1.5" or "2.0" before the ".0" is
        // stripped.
        sizeFormat.setMinimumFractionDigits(1);
        sizeFormat.setMaximumFractionDigits(1);
    }

    public static void calculate() {
        // Without a registered path there is no live pipeline to feed, so the call is only logged.
        if (refCount.get() <= 0) {
            com.iqiyi.acg.runtime.baseutils.AcgLog2.verboseObject("DiskUsageMonitor.calculate failed");
            return;
        }
        // Read into a local once because removePath may set the field to null on another thread
        // between the check and onNext.
        PublishSubject<Integer> publishSubject = usageSubject;
        com.iqiyi.acg.runtime.baseutils.AcgLog2.verboseObject("DiskUsageMonitor.calculate = " + publishSubject);
        if (publishSubject != null) {
            // The value itself is ignored downstream; it only triggers a recomputation, and sample
            // passes at most one signal per 2-second window, so a burst of calls yields one
            // computation.
            publishSubject.onNext(1);
        }
    }

    private static final UsageCalculator defaultCalculator = new UsageCalculator() {
        @Override
        public UsageInfo calculate(String type) {
            return readDiskUsage();
        }
    };

    private static UsageInfo readDiskUsage() {
        // Measures available blocks, not total blocks, on the partition holding the data
        // directory.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long blockSize;
        long blockCount;
        // The long-returning StatFs getters are used only above API 17; older devices use the int
        // versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blockSize = statFs.getBlockSizeLong();
            blockCount = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            blockCount = statFs.getAvailableBlocks();
        }
        // Example: 4096-byte blocks times 262144 free blocks gives 1073741824 bytes, which
        // formatSize reports as "1024" "M" because its loop only divides while the value is
        // strictly above 1024.
        long free = blockSize * blockCount;
        String[] titleSize = formatSize(free);
        return new UsageInfo("TYPE_DISK", titleSize[0], titleSize[1]);
    }

    public static synchronized void registerCalculator(String type, UsageCalculator calculator) {
        // Empty or null types are ignored; a repeated type replaces the earlier calculator.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        calculators.put(type, calculator);
    }

    private static List<UsageInfo> getDiskUsage(Map<String, String> paths) {
        com.iqiyi.acg.runtime.baseutils.AcgLog2.verboseObject("DiskUsageMonitor.getDiskUsage");
        if (CollectionUtils.isEmpty(paths)) {
            return new ArrayList<>();
        }
        final Map<String, UsageCalculator> cls = new HashMap<>();
        // Put first so that a calculator registered under "TYPE_DISK" overrides the built-in
        // free-space reader.
        cls.put("TYPE_DISK", defaultCalculator);
        // Copied under the lock so the lookups below work on a snapshot while registerCalculator
        // may add entries.
        synchronized (DiskUsageMonitor.class) {
            cls.putAll(calculators);
        }
        // Each distinct value stored in paths is used as a calculator key, so equal values are
        // calculated only once.
        Set<String> types = new HashSet<>(paths.values());
        return CollectionUtils.transform(new ArrayList<>(types), type -> {
            UsageCalculator calculator = cls.get(type);
            // A value with no calculator yields a zero-size entry instead of being skipped.
            if (calculator == null) {
                return new UsageInfo(type, "0", "B");
            }
            return calculator.calculate(type);
        });
    }

    /**
     * Sums file lengths recursively; a directory whose listing returns null, and a path that is
     * neither a file nor a directory, such as a missing one, count as 0.
     */
    private static long getFileSize(File f) {
        if (f == null) {
            return 0;
        }
        long size = 0;
        if (f.isDirectory()) {
            File[] flist = f.listFiles();
            if (flist != null) {
                for (File file : flist) {
                    size = size + getFileSize(file);
                }
            }
        } else if (f.isFile()){
            size = size + f.length();
        }
        return size;
    }

    public static synchronized void addPath(String type, String path) {
        // A repeated type replaces its path but still increments the count below, so each addPath
        // needs its own removePath.
        paths.put(type, path);
        if (usageSubject == null) {
            usageSubject = PublishSubject.create();
            usageSubject
                    .sample(2, TimeUnit.SECONDS, Schedulers.io())
                    .<List<UsageInfo>>map(integer -> {
                        // A runtime failure becomes an empty list because an error would end the
                        // subscription and stop all later updates.
                        try {
                            return getDiskUsage(paths);
                        } catch (RuntimeException e) {
                            com.iqiyi.acg.runtime.baseutils.AcgLog2.verboseObject("DiskUsageMonitor.getDiskUsage failed");
                            return new ArrayList<>();
                        }
                    })
                    .subscribe(new Observer<List<UsageInfo>>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            // Kept so removePath can dispose the subscription when the last
                            // reference goes.
                            disposable = d;
                        }

                        @Override
                        public void onNext(List<UsageInfo> usageInfos) {
                            com.iqiyi.acg.runtime.baseutils.AcgLog2.verboseObject("DiskUsageMonitor.onNext");
                            for (UsageInfo usageInfo : usageInfos) {
                                // Each UsageInfo is posted separately, from the io thread that ran
                                // the calculation.
                                EventBus.getDefault().post(usageInfo);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        refCount.incrementAndGet();
    }

    public static synchronized void removePath(String type) {
        paths.remove(type);
        // Keeps the count from going below zero when removePath is called more often than addPath.
        if (refCount.get() <= 0) {
            return;
        }
        if (refCount.decrementAndGet() == 0) {
            // Clearing the subject makes the next addPath build a new pipeline, and calculate no
            // longer feeds the disposed one.
            usageSubject = null;
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
            }
        }
    }

    /**
     * Divides by 1024 while the value is above 1024 and counts the steps to pick the unit letter.
     * Example: 1536 gives 1.5 after one step, so ["1.5", "K"]; 2048 gives "2.0", shown as "2" with
     * "K"; 0 and negative values stay at step 0 with "B".
     */
    public static String[] formatSize(long value) {
        String[] result = new String[2];
        float sizeF = value;
        int unitTimes = 0;
        while (sizeF > 1024) {
            sizeF /= 1024;
            unitTimes++;
        }
        // The decimal and grouping symbols come from the default locale, so the ".0" removal only
        // matches where the decimal separator is a dot.
        result[0] = String.valueOf(sizeFormat.format(sizeF)).replace(".0", "");
        // Even Long.MAX_VALUE needs only six divisions, so for a long input "E" is the largest
        // unit reached.
        switch (unitTimes) {
            case 0:
                result[1] = "B";
                break;
            case 1:
                result[1] = "K";
                break;
            case 2:
                result[1] = "M";
                break;
            case 3:
                result[1] = "G";
                break;
            case 4:
                result[1] = "T";
                break;
            case 5:
                result[1] = "P";
                break;
            case 6:
                result[1] = "E";
                break;
            default:
                result[1] = "Error Occurs";
                break;
        }
        return result;
    }

}
