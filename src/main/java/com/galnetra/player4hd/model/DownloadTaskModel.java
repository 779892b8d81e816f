/*
 * Holds one download job: its address, file name, local path, expected size and the list of
 * per-thread records whose byte counts are summed for progress. Unpausing starts a background
 * sampler that, after every four 200 ms naps, turns the change in that sum into a bytes-per-second
 * rate and passes it to the registered speed listener. Pausing stops that sampler and waits for it
 * to end. Progress, finish status and the file check all compare the same summed count with the
 * expected size, so they give meaningful answers only once the thread list and size are set.
 */
package com.galnetra.player4hd.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadTaskModel {

    /**
     * Called on the sampler thread, not on the thread that set it.
     */
    private IOnSpeedChange speedChange;

    public void setSpeedChange(IOnSpeedChange speedChange) {
        this.speedChange = speedChange;
    }

    /**
     * Gives the sampler's last measured rate, or 0 when no sampler exists, such as while paused; a
     * newly started sampler also reports 0 until its first measurement.
     */
    public long getDownloadSpeed() {
        if (speedThread != null) {
            return speedThread.getLastSpeed();
        } else {
            return 0;
        }
    }

    private String caption;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    // 下载任务的属性
    private String url, name, path; // 下载地址,文件名,路径
    private long size, finishTime; // 文件总大小
    private ArrayList<ThreadInfoModel> threads; // 下载该文件的所有线程
    /**
     * Highest whole percentage already reported by needChangeProgress; it only ever rises.
     */
    private int progress = 0;
    /**
     * Starts paused, so no sampler runs until setPause(false).
     */
    private boolean isPause = true;

    private SpeedThread speedThread;

    private boolean isFileError;

    /**
     * The baseline size and time are captured when the sampler is constructed, so its first rate
     * covers the time since it was started.
     */
    private class SpeedThread extends Thread {

        private long lastSpeed;

        public long getLastSpeed() {
            return lastSpeed;
        }

        /**
         * Cleared by setPause; the loop checks it before each nap and returns within about one nap
         * of it being cleared.
         */
        private boolean running = true;
        private long lastDownloadSize = getDownloadSize();
        private long lastTime = System.currentTimeMillis();

        @Override
        public void run() {
            while (running) {
                // four 200 ms naps between measurements, checking the running flag each time
                for (long remaining = 1000; remaining > 200; remaining -= 200) {
                    try {
                        if (running) {
                            Thread.sleep(200);
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                    }
                }

                long currentDownloadSize = getDownloadSize();
                long byteDelta = currentDownloadSize - lastDownloadSize;
                // The byte delta is scaled to one second by the real elapsed time. For example,
                // 250000 bytes over 800 ms gives 312500 per second. The baseline then moves on, so
                // each figure is the rate since the last one.
                long curSpeed = byteDelta * 1000l / (System.currentTimeMillis() - lastTime);
                lastDownloadSize = currentDownloadSize;
                lastTime = System.currentTimeMillis();
                lastSpeed = curSpeed;
                // The listener gets the total bytes so far and the expected size along with the
                // rate.
                if (speedChange != null) {
                    speedChange.onSpeedChange(getUrl(), curSpeed, currentDownloadSize, size);
                }
            }
        }
    }

    /**
     * True only when the whole percentage has risen past the last reported one; going from 41 to
     * 42 returns true once, then false until it reaches 43.
     */
    public boolean needChangeProgress() {
        int curPro = getProgress();
        if (progress < curPro) {
            progress = curPro;
            return true;
        }
        return false;
    }

    /**
     * Integer division truncates, so 999 of 1000 bytes gives 99, not 100; a size of 0 gives 0
     * instead of dividing by zero.
     */
    public int getProgress() {
        if (size != 0) {
            return (int) (getDownloadSize() * 100 / size);
        } else {
            return 0;
        }
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Either way any running sampler is stopped and joined first, so at most one runs, and the
     * caller can block for up to one nap; unpausing then starts a fresh sampler with a new
     * baseline.
     */
    public void setPause(boolean isPause) {
        this.isPause = isPause;

        if (isPause) {
            if (speedThread != null) {
                speedThread.running = false;
                try {
                    speedThread.join();
                } catch (Exception e) {
                }
            }
            speedThread = null;
        } else {
            if (speedThread != null) {
                speedThread.running = false;
                try {
                    speedThread.join();
                } catch (Exception e) {
                }
            }
            speedThread = new SpeedThread();
            speedThread.start();
        }
    }

    public ArrayList<ThreadInfoModel> getThreads() {
        return threads;
    }

    public void setThreads(ArrayList<ThreadInfoModel> threads) {
        this.threads = threads;
    }

    /**
     * False for a null or empty list; otherwise true as soon as one record reports it is
     * downloading.
     */
    public boolean isDownloading() {
        if (threads != null) {
            for (ThreadInfoModel threadInfoModel : threads) {
                if (threadInfoModel.isDownloading()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean isFileError() {
        return isFileError;
    }

    public void setFileError(boolean isFileError) {
        this.isFileError = isFileError;
    }

    public void checkFile() {
        boolean isError = false;
        try {
            // Cleared first because isFinish is false while the flag is set, which would skip the
            // size check.
            isFileError = false;
            File f = new File(getPath());
            if (isFinish()) {
                // A finished download whose file length differs from the expected size has its
                // file deleted and is flagged. A null path throws and is also flagged, through the
                // catch.
                if (size != f.length()) {
                    isError = true;
                }
            }
            if (isError) {
                if (f.exists()) {
                    f.delete();
                }
            }
            setFileError(isError);
        } catch (Exception e) {
            e.printStackTrace();
            setFileError(true);
        }
    }

    public DownloadTaskModel() {
        super();
    }

    /**
     * The thread list object is shared rather than copied, so byte counts stay linked to the
     * source. Progress, pause state, caption, listener and sampler are not copied.
     */
    public DownloadTaskModel(DownloadTaskModel source) {
        this.url = source.getUrl();
        this.name = source.getName();
        this.path = source.getPath();
        this.size = source.getSize();
        this.finishTime = source.getFinishTime();
        this.threads = source.getThreads();
        this.isFileError = source.isFileError();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadSize() {
        long finishedSize = 0;
        if (threads != null) {
            for (ThreadInfoModel threadInfoModel : threads) {
                finishedSize += threadInfoModel.getDownloadSize();
            }
        }
        return finishedSize;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Counts as complete within 10 bytes of the expected size, so 995 of 1000 is finished. Unlike
     * isDownloadFinish, a file error makes this false.
     */
    public boolean isFinish() {
        return Math.abs(getDownloadSize() - getSize()) < 10 && !isFileError;
    }

    public boolean isDownloadFinish() {
        return Math.abs(getDownloadSize() - getSize()) < 10;
    }

    @Override
    public String toString() {
        return "DownloadTaskModel [speedChange=" + speedChange + ", url=" + url + ", name=" + name + ", path=" + path
                + ", size=" + size + ", finishTime=" + finishTime + ", threads=" + threads + ", progress=" + progress
                + ", isPause=" + isPause + ", t=" + speedThread + ", isFileError=" + isFileError + "]";
    }

    public interface IOnSpeedChange {
        public void onSpeedChange(String url, long speed, long downloadSize, long size);
    }

}
