/*
 * Keeps one cache object per directory and process in a static map, each wrapping a DirectoryCache
 * that tracks total size, file count and modification times for that directory. Building a
 * DirectoryCache starts a background scan that fills these figures, so they read zero until the
 * thread finishes. clear resets the figures and deletes the directory's entries.
 */
package com.xxx.common.util;

import android.content.Context;
import android.os.Process;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 文件缓存
 */

public class FileCache {
    /**
     * Keyed by absolute directory path plus "_" and the process id, so repeated calls for one
     * directory reuse a single instance.
     */
    private static Map<String, FileCache> instances = new HashMap<>();

    private DirectoryCache store;

    private FileCache(File dir, long maxSize, int maxCount) {
        // Throws when the directory is absent and cannot be created; getInDir has already tried
        // mkdirs once before reaching here.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }
        store = new DirectoryCache(dir, maxSize, maxCount);
    }

    /**
     * 获取本应用的FileCache
     */
    public static FileCache getDefault(Context context) {
        return getInDir(context, "ACache");
    }

    /**
     * 获取在cache目录下自定义文件名的FileCahce
     *
     * @param cacheName 缓存目录的名字
     */
    public static FileCache getInDir(Context context, String cacheName) {
        File file = new File(context.getCacheDir(), cacheName);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Default limits are 50 * 1000000 = 50,000,000 bytes and Integer.MAX_VALUE files.
        return getInstance(file, 50 * 1000000, Integer.MAX_VALUE);
    }

    /**
     * 获取指定目录下的FileCache
     *
     * @param dir 自定义的目录
     */
    public static FileCache getInstance(File dir, long maxSize, int maxCount) {
        // The lookup key matches the insert key: an absolute File prints as its absolute path,
        // giving keys like ".../cache/ACache_1234".
        FileCache manager = instances.get(dir.getAbsoluteFile() + getProcessSuffix());
        if (manager == null) {
            manager = new FileCache(dir, maxSize, maxCount);
            instances.put(dir.getAbsolutePath() + getProcessSuffix(), manager);
        }

        return manager;
    }


    private static String getProcessSuffix() {
        int pid = Process.myPid();
        return "_" + pid;
    }


    /**
     * 清空所有缓存
     */
    public void clear() {
        store.clearFiles();
    }

    /**
     * 目录下缓存
     */
    public class DirectoryCache {
        /**
         * Synchronized because the scan thread fills it while clearFiles may empty it from another
         * thread.
         */
        private final Map<File, Long> modifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File directory;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        private DirectoryCache(File directory, long sizeLimit, int countLimit) {
            this.directory = directory;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanDirectory();
        }

        /**
         * 计算缓存文件的大小
         */
        private long sizeOf(File value) {
            return value.length();
        }

        private void scanDirectory() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 开启一个异步线程统计缓存文件的大小和数量
                    File[] files = directory.listFiles();
                    if (files != null) {
                        // Sums only the directory's direct entries; a subdirectory adds the length
                        // of its own entry, not the files inside it.
                        int totalSize = 0;
                        int totalCount = 0;
                        for (File file : files) {
                            totalSize += sizeOf(file);
                            totalCount += 1;
                            modifiedTimes.put(file, file.lastModified());
                        }
                        // Set once after the loop, so readers see zero until the scan completes.
                        DirectoryCache.this.totalSize.set(totalSize);
                        DirectoryCache.this.fileCount.set(totalCount);
                    }
                }
            }).start();

        }

        private void clearFiles() {
            // Figures are reset before deleting, so a file that cannot be deleted stays on disk
            // while the counters read zero.
            modifiedTimes.clear();
            totalSize.set(0);
            fileCount.set(0);
            File[] files = directory.listFiles();
            if (null == files) {
                return;
            }
            for (File file : files) {
                file.delete();
            }
        }
    }
}
