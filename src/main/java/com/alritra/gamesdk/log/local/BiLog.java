/*
 * Appends log text to size-capped files under the directory set by init, and later hands full
 * files off under a second series of names. log() builds a cold Observable: on subscription, on an
 * io thread, getPath picks the newest writing file or the next number, the write lock for that
 * path is taken, the text is appended and the path is emitted. A caller can pass that path to
 * moveLog, which renames a full file and drops its lock entry. The locks map is the state that
 * getPath, log and moveLog share, and init must run first because getPath and moveLog read logDir.
 */
package com.alritra.gamesdk.log.local;

import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Appends log text to numbered files in logDir. Text goes to "log.N" until it reaches MAX_LEN, and
 * full files are renamed to "alritra.N" by moveLog. Each path has its own read/write lock.
 */
public class BiLog {

    private static final String WRITING_LOG_PREFIX = "log.";

    private static final String FINISHED_LOG_PREFIX = "alritra.";

    private File logDir;

    /**
     * Holder class: INSTANCE is built when get() first touches CREATOR, and class initialization
     * makes that one-time construction thread-safe.
     */
    private static final class CREATOR {
        private static final BiLog INSTANCE = new BiLog();
    }

    /**
     * Limit in bytes: 500 * 1024 = 512000. Because log writes two bytes per char, a file passes it
     * after about 256000 characters.
     */
    private static final long MAX_LEN = 500 * 1024;

    /**
     * Holds one lock per absolute file path. getPathLock creates each lock on demand and moveLog
     * removes it.
     */
    private final ConcurrentHashMap<String, ReadWriteLock> locks = new ConcurrentHashMap<>();

    private BiLog() {
    }

    public static BiLog get() {
        return CREATOR.INSTANCE;
    }

    /**
     * Returns the largest number after the first dot among names in logDir that start with prefix,
     * or 0 when there are none or the directory can't be listed. Example: with log.0, log.3 and
     * alritra.7 and prefix "log.", the result is 3. If a matching name has a suffix that is not an
     * int, parseInt throws NumberFormatException to the caller.
     */
    private int getMaxNum(String prefix) {
        int maxNum = 0;

        if (logDir == null || logDir.list() == null) {
            return maxNum;
        }

        for (String name : logDir.list()) {
            if (name.startsWith(prefix)) {

                int num = Integer.parseInt(name.substring(name.indexOf(".") +
                        1));

                if (num > maxNum) {
                    maxNum = num;
                }
            }
        }

        return maxNum;
    }

    /**
     * Chooses the file the next write goes to. That is the highest log.N if it does not exist yet,
     * or if its size is between 1 and MAX_LEN - 1 bytes; otherwise it is log.N+1. Example: log.2
     * at 520000 bytes gives log.3, and an empty directory gives log.0. The read lock keeps a
     * concurrent write from changing the file during the check.
     */
    private String getPath() {
        int maxNum = getMaxNum(WRITING_LOG_PREFIX);

        String pre = logDir.getAbsolutePath() + File.separator +
                WRITING_LOG_PREFIX;

        String path = pre + maxNum;

        ReadWriteLock lock = getPathLock(path);

        lock.readLock().lock();

        try {
            File file = new File(path);

            if (!file.exists() || !file.isFile()) {
                return path;
            }

            // An existing empty file also moves on to the next number, as a full one does.
            if (file.length() <= 0 || file.length() >= MAX_LEN) {
                return pre + (maxNum + 1);
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
            return pre + (maxNum + 1);
        } finally {
            lock.readLock().unlock();
        }

        return path;
    }

    /**
     * Double-checked creation under the map's monitor makes concurrent callers for the same path
     * get the same lock object.
     */
    private ReadWriteLock getPathLock(String path) {
        ReadWriteLock lock;

        if (locks.containsKey(path)) {
            lock = locks.get(path);
        } else {
            synchronized (locks) {

                if (!locks.containsKey(path)) {
                    ReentrantReadWriteLock value = new ReentrantReadWriteLock();
                    locks.put(path, value);
                }
            }
            lock = locks.get(path);
        }

        return lock;
    }


    /**
     * Sets logDir and creates it with its parents if it is missing; a failed mkdirs is not
     * reported.
     */
    public void init(String path) {

        logDir = new File(path);

        if (!logDir.exists()) {
            if (logDir.mkdirs()) {
                SDKLog.i("create sdk log files dir");
            }
        }
    }

    /**
     * Nothing is written until the returned Observable is subscribed, and each subscription
     * appends log once more.
     */
    public Observable<String> log(final String log) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> s) {
                String path = getPath();
                ReadWriteLock lock = getPathLock(path);

                // getPath ran before this lock was taken, so the chosen file may have changed size
                // in between; the write goes ahead regardless.
                lock.writeLock().lock();

                try {

                    final File file = new File(path);

                    // Parent directories are created only when the file is unusable and its parent
                    // is missing. A failed mkdirs ends the subscription with onError.
                    if ((!file.exists() || !file.isFile() || !file.canWrite()) && !file.getParentFile().exists()) {
                        if (!file.getParentFile().mkdirs()) {
                            s.onError(new RuntimeException("file can not write or create parent dir failed : " + file.getAbsolutePath()));
                            return;
                        }
                    }

                    // Mode "rws" makes each write reach storage synchronously, content and
                    // metadata. Seeking to the length appends. writeChars stores each char as two
                    // bytes, big-endian, so "abc" adds 6 bytes.
                    RandomAccessFile raf = new RandomAccessFile(file, "rws");
                    raf.seek(raf.length());
                    raf.writeChars(log);
                    raf.close();

                    s.onNext(path);
                    s.onCompleted();

                } catch (Exception e) {
                    // On an IOException the target file is deleted and the method returns without
                    // onNext, onError or onCompleted, so the subscriber gets no terminal event.
                    if (e instanceof IOException) {
                        File file = new File(path);

                        if (file.isFile() && file.exists()) {

                            if (file.delete()) {
                                SDKLog.i("IOException ! remove log file at [" + file.getAbsolutePath() + "]");
                            }

                        }

                        return;

                    }

                    // Any other exception is passed to onError.
                    s.onError(e);

                } finally {
                    lock.writeLock().unlock();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .onBackpressureBuffer(20, new Action0() {
                    @Override
                    public void call() {
                        SDKLog.e("write bi log task overflow. abort! [" + log +
                                "]");
                    }
                });
    }


    /**
     * Only full files (MAX_LEN or more, as getPath counts them) are renamed, to
     * alritra.<highest+1>. If alritra.4 exists, the target is alritra.5. Returns that target even when the rename fails, or the input
     * path when the file was not moved.
     */
    public String moveLog(final String path) {

        String tarPath = path;

        ReadWriteLock lock = getPathLock(path);

        lock.writeLock().lock();

        try {

            File file = new File(path);

            if (file.exists() && file.isFile()) {

                if (file.length() >= MAX_LEN) {

                    // Numbering continues from the highest existing finished file, not from the
                    // number of the log being moved.
                    int maxNum = getMaxNum(FINISHED_LOG_PREFIX) + 1;

                    String target = logDir.getAbsolutePath() + File.separator +
                            FINISHED_LOG_PREFIX + maxNum;

                    tarPath = target;

                    if (file.renameTo(new File(target))) {
                        SDKLog.i("move log file [" + path + "] to [" + target +
                                "] ");
                    }
                }

            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        } finally {
            lock.writeLock().unlock();

            // The lock entry is removed even when nothing was moved, so a later getPathLock for
            // the same path creates a new lock.
            synchronized (locks) {
                locks.remove(path);
            }
        }

        return tarPath;
    }

}
