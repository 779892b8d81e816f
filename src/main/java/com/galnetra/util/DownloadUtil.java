/*
 * Downloads files over HTTP into temp files, resumes paused tasks, and reports progress, pauses,
 * deletions, completion and errors to registered callbacks. Public requests become messages for
 * one background handler thread, which runs load, pause and delete. load probes the content length
 * on a short-lived thread, records byte ranges and submits WorkThread jobs to a fixed pool.
 * Workers write their range and post progress, finish or error messages back to that handler
 * thread, which updates the database, renames finished files and notifies callbacks, while a
 * second handler on the creating thread shows toasts.
 */
package com.galnetra.util;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.db.DownloadDB;
import com.galnetra.player4hd.model.DownloadTaskModel;
import com.galnetra.player4hd.model.ThreadInfoModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;

/**
 * <pre>
 * Description:下载工具
 * </pre>
 */
public class DownloadUtil {
    /**
     * Number of byte ranges a file is split into; with 1, startDownload gives the whole file to
     * range 0, e.g. size 1000 gives range 0 to 1000.
     */
    private final static int SINGLE_THREAD_COUNT  = 1;
    /**
     * Pool size passed from getSingleTon, so at most one WorkThread runs at a time and further
     * ranges, from any task, wait in the executor queue.
     */
    private final static int DOWNLOAD_COUNT       = 1;
    
    private DownloadDB       downloadDB;
    /**
     * Cleared by commit so that the next getSingleTon builds a new instance with a new thread,
     * pool and handlers.
     */
    private static DownloadUtil singleTon          = null;
    /**
     * Runs DownloadHandler: load, pause, delete and every worker report are handled one at a time
     * on this thread, which fixes their order.
     */
    private HandlerThread    mHandlerThread       = null;
        
    /**
     * Copied on write because callbacks are added from callers while the handler thread and
     * worker threads iterate the list: each iteration walks a snapshot.
     */
    private List<IDownloadCallback> callbackList  = new CopyOnWriteArrayList<IDownloadCallback>();
    
    private DownloadHandler mHandler;
    private ExecutorService executorService;
    /** Concurrent: the task load, the probe threads, the handler thread and the screens share it. */
    private ConcurrentHashMap<String, DownloadTaskModel> working;
    /**
     * Reused result maps for getWorking and getFinish; each call clears and refills the same
     * instance.
     */
    private HashMap<String, DownloadTaskModel> tempWorking;
    private HashMap<String, DownloadTaskModel> tempFinish;
    
  
    /**
     * <pre>
     * Description:获取未完成任务列表
     * @return 未完成任务列表
     * </pre>
     */
    public HashMap<String, DownloadTaskModel> getWorking() {
        if(tempWorking == null){
            tempWorking = new HashMap<String, DownloadTaskModel>();
        }
        // Clearing first means a map returned by an earlier call changes too; a caller that keeps
        // the result across calls should copy it. The split comes from isDownloadFinish on each
        // task in working.
        tempWorking.clear();
        for(Map.Entry<String, DownloadTaskModel> task : working.entrySet()){
            DownloadTaskModel model = task.getValue();
            if(!model.isDownloadFinish()){
                tempWorking.put(task.getKey(), model);
            }
        }
        return tempWorking;
    }

    /**
     * <pre>
     * Description:获取已完成任务列表
     * @return 已完成任务列表
     * </pre>
     */
    public HashMap<String, DownloadTaskModel> getFinish() {
        if(tempFinish == null){
            tempFinish = new HashMap<String, DownloadTaskModel>();
        }
        // Same reuse as getWorking: this map is rebuilt on each call and holds only tasks whose
        // isDownloadFinish is true.
        tempFinish.clear();
        for(Map.Entry<String, DownloadTaskModel> task : working.entrySet()){
            DownloadTaskModel model = task.getValue();
            if(model.isDownloadFinish()){
                tempFinish.put(task.getKey(), model);
            }
        }
        return tempFinish;
    }

    private Context         mContext;
    private DownloadMainHandler mMainHandler;
   
    private DownloadUtil(Context context, int maxThreadCount){
        // Order matters: working must exist before loadDownloadTasks starts filling it, and the
        // handler thread must be started before its Looper is taken. DownloadMainHandler uses the
        // no-argument Handler constructor, so it binds to the calling thread's Looper;
        // construction must happen on a thread that has one, and toasts then show on it.
        mContext = context;
        working = new ConcurrentHashMap<String, DownloadTaskModel>();
      
        downloadDB = DownloadDB.getSingleTon(mContext);
        loadDownloadTasks();
        mHandlerThread = new HandlerThread("downloadUtil");
        mHandlerThread.start();
        mHandler = new DownloadHandler(this, mHandlerThread.getLooper());
        mMainHandler = new DownloadMainHandler(this);
        executorService = Executors.newFixedThreadPool(maxThreadCount);
       
    }
    
	public void loadDownloadTasks() {
		// The database is read on a separate thread, so working may still be empty or partial just
		// after construction.
		new Thread(new Runnable() {
			@Override
			public void run() {
	    		List<DownloadTaskModel> list = downloadDB.getTasks();
	    		for (int i = 0; i < list.size(); i++) {
	    			DownloadTaskModel model = list.get(i);
	    			// Keyed by URL; if the database returns two rows for one URL, the later row
	    			// replaces the earlier.
	    			working.put(model.getUrl(), model);
	    			//判断下载文件是否有错
	    			if (model.isFileError()) {
	    				// Only callbacks registered by now hear about a file error; later ones get
	    				// it through checkStatus when they call addCallBack with the task's URL.
	    				for (int j = 0; j < callbackList.size(); j++) {
							callbackList.get(j).onError(model.getUrl(), getErrorString(model));
						}
	    			}
	    		}
			}
		}).start();
	}
    
    /**
     * <pre>
     * Description:获取DownloadUtil单例
     * @param context 上下文
     * @return DownloadUtil单例
     * </pre>
     */
    public static DownloadUtil getSingleTon(Context context){
        // The context from the first call is kept for the instance's life; later calls ignore
        // their argument until commit clears the singleton.
        if(singleTon == null){
            singleTon = new DownloadUtil(context, DOWNLOAD_COUNT);
        }
        return singleTon;
    }
    
    /**
     * <pre>
     * Description:提交
     * </pre>
     */
    public void commit(){
        // shutdownNow interrupts running WorkThreads and drops ranges still queued; the pool
        // accepts no new work afterwards.
        executorService.shutdownNow();
        AndroidHttpClient.newInstance("3DVPlayerHD").close();
        downloadDB.release();
        // Clearing the static field lets getSingleTon build a fresh instance next time.
        singleTon = null;
        try{
            mHandlerThread.stop();
        }catch(Exception e){
            
        }
    }
    
    /**
     * <pre>
     * Description:开始下载
     * @param url 下载地址
     * @param name 下载后的名字
     * @param caption 下载后的文件描述
     * </pre>
     */
    public boolean startDownload(String url, String name, String caption){
        boolean result = true;
        // A true result only means the request was queued; the outcome arrives later through
        // callbacks and toasts. Without a card the main handler shows the no-card toast.
        if(!SdcardHelper.isHasSdcard()){
            mMainHandler.sendEmptyMessage(71);
            result = false;
        }else{
            // load runs later on the handler thread, so start, pause and delete requests are
            // processed in the order they were sent.
            mHandler.sendMessage(mHandler.obtainMessage(17, new DataHolder(url,name,caption)));
        }
        return result;
    }
    
    /**
     * <pre>
     * Description:暂停下载
     * @param url 将要暂停下载的地址
     * </pre>
     */
    public void pauseDownload(String url){
        // The handler only sets the task's pause flag; a running WorkThread sees it after its
        // current read and stops.
        mHandler.sendMessage(mHandler.obtainMessage(18, url));
    }
    
    /**
     * <pre>
     * Description:删除下载任务
     * @param url 将要删除的下载地址
     * </pre>
     */
    public void deleteDownload(String url){
        // The handler pauses the task, deletes its file, database row and map entry, then calls
        // onDelete.
        mHandler.sendMessage(mHandler.obtainMessage(19, url));
    }
    
    
    
    /**
     * Description：添加回调接口@param callback@param id对应下载id，通过此id来直接回掉数据
     */
    public void addCallBack(IDownloadCallback callback,String id){
        // A callback is stored once; adding the same object again only replays the status below,
        // on the caller's thread.
        if(!callbackList.contains(callback)){
            callbackList.add(callback);
        }
        if(id != null){
            // working.get returns null for an unknown id, and checkStatus then does nothing.
            checkStatus(working.get(id),callback);
        }
    }
    
    /**
     * Description：移除回调接口@param callback
     */
    public void removeCallBack(IDownloadCallback callback){
        if(callbackList.contains(callback)){
            callbackList.remove(callback);
        }
    }
    
    
    private void checkStatus(DownloadTaskModel model, IDownloadCallback callback){
    	// Replays a task's stored state to one callback: progress first when some bytes exist and
    	// the file is sound, then one status. An unpaused task is reported as started; a paused
    	// one as complete if finished, else as an error if its file is bad, else as paused. E.g. a
    	// paused task with 4096 of 10000 bytes and no file error gets onProgressChange(url, 4096,
    	// 10000), then onPause.
    	if (model != null && callback != null) {
    		if(model.getDownloadSize() != 0 && !model.isFileError()){
    			callback.onProgressChange(model.getUrl(), model.getDownloadSize(), model.getSize());
    		}
    		
    		if(!model.isPause()){
    			callback.onStart(model.getUrl());
    		}else{
    			if(model.isFinish()){
    				callback.onComplete(model.getUrl());
    			}else{
    				if (model.isFileError()) {
    					callback.onError(model.getUrl(), getErrorString(model));
    				} else {
    					callback.onPause(model.getUrl());
    				}
    			}
    		}
		}
        
    }
    
    /**
     * Description：获取文件错误提示
     */
    private String getErrorString(DownloadTaskModel model){
    	String str = "";
		// Chooses by whether the byte count reached the total size: equal sizes mean the whole
		// file was fetched but is bad, otherwise the partial download is bad.
		if (model.getDownloadSize() == model.getSize()) {
			str = mContext.getString(R.string.downloadFileError);
		} else {
			str = mContext.getString(R.string.downloadedFileError);
		}
		return str;
    }
    
    private void load(DataHolder holder){
        // Runs on the handler thread for each start request and picks one of four cases by the
        // task already in working. A running task is only reported as started again, and a
        // finished one as complete. A missing task, or one with a bad file, gets a fresh model.
        // Any other paused task is resumed from its stored ranges; for it the holder's name is
        // ignored and the model's own name is used.
        DownloadTaskModel model = working.get(holder.url);
        if(model != null && !model.isPause()){
            for(int i = 0; i < callbackList.size();i++){
                callbackList.get(i).onStart(holder.url);
            }
            
            mMainHandler.sendEmptyMessage(17);
            return;
        }else if(model != null && model.isFinish()){
            for(int i = 0; i < callbackList.size();i++){
                callbackList.get(i).onComplete(holder.url);
            }
            
            mMainHandler.sendEmptyMessage(22);
            return;
        }else if(model == null || (model != null && model.isFileError())){
            model = new DownloadTaskModel();
            model.setUrl(holder.url);
            model.setName(holder.name);
        }
        // Downloads always write to the .temp file built from the name; the final name is applied
        // only when the handler renames it on completion.
        model.setPath(getTempFilePath(model.getName()));
        if(holder.caption != null){
            model.setCaption(holder.caption);
        }
        // No ranges means a new task whose size must be probed before ranges exist. Putting it in
        // working first makes a repeated start for the same URL see it as running.
        if(model.getThreads() == null){
            model.setSpeedChange(onSpeedChange);
            model.setPause(false);
            working.put(model.getUrl(), model);
            final DownloadTaskModel tempModel = model;
            new Thread(new Runnable(){
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try{
                    	String tempUrl = tempModel.getUrl();
                    	// URLs starting with the dummy prefix are fetched from the real video
                    	// path; the task stays keyed by the original URL.
                    	if (tempUrl.startsWith(IDatas.WebService.DUMMY_VIDEO_PATH)) {
                    		tempUrl = tempUrl.replace(IDatas.WebService.DUMMY_VIDEO_PATH, IDatas.WebService.VIDEO_PATH);
                    	}
                    	
                        URL url = new URL(tempUrl);
                     conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setRequestMethod("GET");
                        // getContentLength returns -1 when the server sends no length; that, like
                        // 0, fails the task with message 23 instead of starting it.
                        tempModel.setSize(conn.getContentLength());
                        if(tempModel.getSize() > 0){
                            // startDownload runs on this probe thread, not on the handler thread,
                            // while both use working and the database.
                            startDownload(tempModel);
                        }else{
                            working.remove(tempModel.getUrl());
                            // Removing before posting means a later start for this URL builds a
                            // new model.
                            mHandler.sendMessage(mHandler.obtainMessage(23, tempModel));
                        }
                        return;
                    }catch(Exception e){
                        working.remove(tempModel.getUrl());
                        mHandler.sendMessage(mHandler.obtainMessage(23, tempModel));
                        e.printStackTrace();
                        return;
                    }finally{
                        if(conn != null){
                            conn.disconnect();
                        }
                    }
                }
            }).start();
        }else{
            // Resume: a copy of the paused model replaces it in working and is the one handed to
            // the WorkThreads. Each range restarts from its start plus the bytes it already holds.
            DownloadTaskModel resumedModel = new DownloadTaskModel(model);
            working.put(resumedModel.getUrl(), resumedModel);
            resumedModel.setSpeedChange(onSpeedChange);
            resumedModel.setPause(false);
            File f = new File(resumedModel.getPath());
            try {
                // Ensures the temp file exists before the workers seek into it.
                if (!f.exists()) {
                    f.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            //多线程下载
            for(int i = 0; i < resumedModel.getThreads().size();i++){
                executorService.submit(new WorkThread(resumedModel, i, mHandler));
            }
            
            for(IDownloadCallback callback : callbackList){
                callback.onStart(resumedModel.getUrl());
            }
            
            mMainHandler.sendEmptyMessage(17);
        }
    }


    /**
     * <pre>
     * Description:下载异步运行方式
     * @param model ModelDownload数据模型
     * </pre>
     */
    private void startDownload(DownloadTaskModel model){
        // Range length is the size divided by the range count, e.g. 1000 bytes over 1 range gives
        // 1000.
        long len = model.getSize() / SINGLE_THREAD_COUNT;

        ArrayList<ThreadInfoModel> threadInfos = new ArrayList<ThreadInfoModel>();
        model.setThreads(threadInfos);
        ThreadInfoModel threadInfo = null;
        model.setPause(false);
        boolean isFinish = false;
        File finishFile = new File(getFinishFilePath(model));
        // A final file already on disk with exactly the expected size counts as done: nothing is
        // fetched and completion is posted instead.
        if(finishFile.exists() && finishFile.length() == model.getSize()){
            isFinish = true;
        }else{
            // Otherwise any old temp file is discarded so the download starts again from byte 0.
            File f = new File(model.getPath());
            if (f.exists()) {
                f.delete();
            }
            // When free space from getSize(true) is not greater than the file size, the task is
            // paused, removed from working and the no-space toast shown; no ranges are saved to
            // the database.
            if (SdcardHelper.getSize(true) <= model.getSize()) {
                model.setPause(true);
                working.remove(model.getUrl());
                mMainHandler.sendEmptyMessage(72);
                return;
            }
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        long startPos = 0;
        long endPos = 0;
        for (int i = 0; i < SINGLE_THREAD_COUNT; i++) {
            startPos = i * len;
            endPos = startPos + len;
            // Range 0 always ends at the file size; with one range and size 1000 it covers 0 to
            // 1000, and WorkThread requests bytes=0- with an open end.
            if(i == 0){
                endPos = model.getSize();
            }
            threadInfo = new ThreadInfoModel(model.getUrl(), i, startPos, endPos);
            threadInfos.add(threadInfo);
            if(!isFinish){
                executorService.submit(new WorkThread(model, i, mHandler));
            }else{
                // For a finished file each range is marked fully downloaded, so the saved progress
                // equals the range length.
                threadInfo.setDownloadSize(endPos - startPos);
            }
        }
        // Delete then insert leaves one database row per URL, holding the new ranges.
        downloadDB.deleteTasksByID(model.getUrl());
        downloadDB.insertDownload(model);
        
        if(!isFinish){
            for(IDownloadCallback callback : callbackList){
                callback.onStart(model.getUrl());
            }
           
            mMainHandler.sendEmptyMessage(17);
        }else{
            // The path now points at the final file, so the completion handler renames and records
            // that file.
            model.setPath(getFinishFilePath(model));
            mHandler.sendMessage(mHandler.obtainMessage(22, model));
        }
    }
    
    /**
     * Set on each started or resumed model; the model calls it, and it passes speed and sizes to
     * every callback on whatever thread the model reports from.
     */
    private DownloadTaskModel.IOnSpeedChange onSpeedChange = new DownloadTaskModel.IOnSpeedChange(){
        @Override
        public void onSpeedChange(String id, long speed, long downloadSize, long fileSize) {
            for(IDownloadCallback callback : callbackList){
                callback.onDownloadSpeedChange(id, speed, downloadSize, fileSize);
            }
        }
    };
    
    
    public static String getTempFilePath(String name){
        // E.g. name clip gives the download directory followed by clip.temp.
        return IDatas.DefaultValues.getDonwloadDirectory() + name + ".temp";
    }
    
    public static String getFinishFilePath(DownloadTaskModel model){
        return model.getPath().replace(model.getPath().substring(model.getPath().lastIndexOf(".")), model.getUrl().substring(model.getUrl().lastIndexOf(".")));
    }
    
    private class DataHolder{
        /**
         * Carries one start request from startDownload to load inside a handler message.
         */
        private String url;
        private String name;
        private String caption;
        public DataHolder(String url, String name, String caption){
            this.url = url;
            this.name = name;
            this.caption = caption;
        }
    }
    
    
    /**
     * <pre>
     * Description:下载回调接口
     * </pre>
     */
    public interface IDownloadCallback{
    	
        /**
         * Callbacks are called from the handler thread, from model speed reports, from the
         * task-loading thread and from the caller of addCallBack, so implementers cannot assume
         * the main thread. The id is always the task's URL.
         */
        public void onStart(String id);
        
        public void onPause(String id);
        
        public void onDelete(String id);
        
        public void onComplete(String id);
        
        public void onError(String id, String msg);
        
        /**
         * Called only by checkStatus in this class; running progress arrives through
         * onDownloadSpeedChange.
         */
        public void onProgressChange(String id, long downloadSize, long fileSize);
        
        public void onDownloadSpeedChange(String id, long speedInBytes, long downloadSize, long fileSize);
        
    }

    private class WorkThread implements Runnable{
        /**
         * Downloads one range of a task into its temp file in up to MAX_RETRY_COUNT attempts; each
         * attempt opens a new HTTP client, resumes from the range's saved progress and ends by
         * finishing, pausing or failing.
         */
        private final static int SIZE = 4096;
        private final static int MAX_RETRY_COUNT = 5;
        private DownloadTaskModel task;
        private int position;
        private Handler mHandler;
        private int retryCount;
        public WorkThread(DownloadTaskModel task, int position, Handler handler){
            this.task = task;
            this.position = position;
            this.mHandler = handler;
        }
        
        @Override
        public void run() {
            byte[] buffer = new byte[SIZE];
            for (retryCount = 0; retryCount < MAX_RETRY_COUNT; retryCount++) {
                // Checked before each attempt so a range completed or paused during the previous
                // one ends without another request.
                if (task.getThreads().get(position).isFinish()) {
                    task.getThreads().get(position).setDownloading(false);
                    mHandler.sendMessage(mHandler.obtainMessage(22, task));
                    return;
                }
                if (task.isPause()) {
                    task.getThreads().get(position).setDownloading(false);
                    return;
                }
                task.getThreads().get(position).setDownloading(true);
                AndroidHttpClient client = AndroidHttpClient.newInstance("3DVPlayerHD");

                String tempUrl = task.getUrl();
            	if (tempUrl.startsWith(IDatas.WebService.DUMMY_VIDEO_PATH)) {
            		tempUrl = tempUrl.replace(IDatas.WebService.DUMMY_VIDEO_PATH, IDatas.WebService.VIDEO_PATH);
            	}
            	
                HttpGet httpGet = new HttpGet(tempUrl);
                
                httpGet.getParams().setParameter("http.connection.timeout", 5000);  
                httpGet.getParams().setParameter("http.socket.timeout", 5000); 
                
                // Resume point is the range start plus bytes already written, e.g. start 0 with
                // 8192 saved asks for bytes=8192- and seeks the file to 8192.
                long startPos = task.getThreads().get(position).getStartPos() + task.getThreads().get(position).getDownloadSize();
                // Range 0 asks for an open-ended range; other ranges are bounded by their end
                // position.
                if (position != 0)
                {
                    httpGet.addHeader("Range", "bytes=" + startPos + "-"
                            + task.getThreads().get(position).getEndPos());
                }else{
                    httpGet.addHeader("Range", "bytes=" + startPos + "-");
                }
                RandomAccessFile raf = null;
                try {
                    InputStream is = client.execute(httpGet).getEntity()
                            .getContent();
                    BufferedInputStream bis = new BufferedInputStream(is, SIZE);

                    // Mode rws writes content and metadata through to storage on every write.
                    raf = new RandomAccessFile(new File(task.getPath()),
                            "rws");
                    raf.seek(startPos);
                    // Bytes are collected until at least 8192, twice SIZE, before each file write
                    // and progress update.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(
                            SIZE * 2);
                    int len = -1;
                    while ((len = bis.read(buffer, 0, SIZE)) != -1) {
                        baos.write(buffer, 0, len);
                        if (baos.size() >= (SIZE * 2)) {
                            raf.write(baos.toByteArray());
                            task.getThreads().get(position).addDownloadSize(baos.size());
                            baos.reset();
                            // A progress message is posted only when none is pending, so database
                            // updates do not pile up on the handler thread; each update saves the
                            // latest sizes anyway.
                            if (!mHandler.hasMessages(21)) {
                                mHandler.sendMessage(mHandler.obtainMessage(21, task));
                            }
                        }
                        // Pause is checked after every read, so pause and delete stop the stream
                        // within one buffer.
                        if (task.isPause()) {
                            break;
                        }
                    }
                    // Flushes what is left after the stream ends or pause breaks the loop, so
                    // saved progress matches the bytes on disk.
                    if (baos.size() > 0) {
                        raf.write(baos.toByteArray());
                        task.getThreads().get(position).addDownloadSize(baos.size());
                        if (!mHandler.hasMessages(21)) {
                            mHandler.sendMessage(mHandler.obtainMessage(21, task));
                        }
                        baos.reset();
                    }
                    if (task.getThreads().get(position).isFinish()) {
                        task.getThreads().get(position).setDownloading(false);
                        mHandler.sendMessage(mHandler.obtainMessage(22, task));
                        return;
                    }
                    // If the stream ended before the range was full and no pause was asked for,
                    // the loop makes another attempt from the new progress, and that counts toward
                    // the five.
                    if (task.isPause()) {
                        task.getThreads().get(position).setDownloading(false);
                        return;
                    }
                } catch (Exception e) {
                    task.getThreads().get(position).setDownloading(false);
                    // An exception after a pause ends the worker with no error report; any other
                    // exception leads to the next attempt.
                    if(task.isPause()){
                        return;
                    }
                    e.printStackTrace();
                } finally {
                    // Each attempt lets go of its file and its connection, however it ends.
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                        }
                    }
                    client.close();
                }
            }
            // Reached only after five failed attempts in a row; the range no longer counts as
            // downloading, so the error is reported and the task paused.
            task.getThreads().get(position).setDownloading(false);
            mHandler.sendMessage(mHandler.obtainMessage(23, task));
        }
    }
        
    /**
     * Shows toasts on the thread that built it; it holds the util weakly and drops messages once
     * the util has been collected.
     */
    private static class DownloadMainHandler extends Handler{
        private WeakReference<DownloadUtil> reference;
        private DownloadMainHandler(DownloadUtil util ){
            reference = new WeakReference<DownloadUtil>(util);
        }
        
        @Override
        public void handleMessage(Message msg) {
            DownloadUtil util = reference.get();
            if(util == null)return;
            switch (msg.what) {
                case 71:
                    Toast.makeText(util.mContext, R.string.noSdCard, Toast.LENGTH_SHORT).show();
                    break;
                case 72:
                    Toast.makeText(util.mContext, R.string.noSpaceLeft, Toast.LENGTH_SHORT).show();
                    break;
                case 22:
                    Toast.makeText(util.mContext, R.string.downloadOver, Toast.LENGTH_SHORT).show();
                    break;
                case 23:
                    Toast.makeText(util.mContext, R.string.downloadError, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
    

    /**
     * Runs on the download handler thread and dispatches each request or worker report; the weak
     * reference means messages for a collected instance are dropped.
     */
    private static class DownloadHandler extends Handler{
        private WeakReference<DownloadUtil> reference;
        private DownloadHandler(DownloadUtil util, Looper looper){
            super(looper);
            reference = new WeakReference<DownloadUtil>(util);
        }
        
        @Override
        public void handleMessage(Message msg) {
            DownloadUtil util = reference.get();
            if(util == null)return;
            switch (msg.what) {
                // 17: a start request carrying a DataHolder.
                case 17:
                    util.load((DataHolder)msg.obj);
                    break;
                case 18:
                    // 18: pause by URL; callbacks get onPause even when the URL has no task.
                    String url = (String)msg.obj;
                    DownloadTaskModel model = util.working.get(url);
                    if(model != null){
                        model.setPause(true);
                    }
                    for(int i = 0; i < util.callbackList.size(); i++){
                        util.callbackList.get(i).onPause(url);
                       
                    }
                    
                    break;
                case 19:
                    String deleteUrl = (String)msg.obj;
                    // 19: delete. Setting pause first makes a running worker stop at its next
                    // read; the file at the task's current path, temp or final, is removed along
                    // with its database row and map entry.
                    DownloadTaskModel deleteModel = util.working.get(deleteUrl);
                    if(deleteModel != null){
                        deleteModel.setPause(true);
                        File f = new File(deleteModel.getPath());
                        if(f.exists()){
                            f.delete();
                        }
                        util.downloadDB.deleteTasksByID(deleteUrl);
                        util.working.remove(deleteUrl);
                    }
                    for(int i = 0; i < util.callbackList.size(); i++){
                        util.callbackList.get(i).onDelete(deleteUrl);
                       
                    }
                    break;
                case 21:
                    // 21: saves the task's current range progress.
                    util.downloadDB.updateDownload((DownloadTaskModel)msg.obj);
                   
                    break;
                case 22:
                    // 22: a worker or startDownload reports a range done. Only when the whole task
                    // is finished is the file renamed, the path and finish time saved and
                    // completion announced.
                    DownloadTaskModel finishTask = (DownloadTaskModel)msg.obj;
                    if(finishTask.isFinish()){
                        finishTask.setPause(true);
                        File f = new File(finishTask.getPath());
                        f.renameTo(new File(getFinishFilePath(finishTask)));
                        finishTask.setPath(getFinishFilePath(finishTask));
                        finishTask.setFinishTime(System.currentTimeMillis());
                        
                        util.downloadDB.updateDownload(finishTask);
                        for(int i = 0; i < util.callbackList.size(); i++){
                            util.callbackList.get(i).onComplete(finishTask.getUrl());
                           
                        }
                        util.mMainHandler.sendEmptyMessage(22);
                        return;
                    }else if(!finishTask.isDownloading()){
                        finishTask.setPause(true);
                        
                        for(int i = 0; i < util.callbackList.size(); i++){
                            util.callbackList.get(i).onError(finishTask.getUrl(), "下载中断");
                           
                        }
                    }
                    break;
                case 23:
                    DownloadTaskModel errorTask = (DownloadTaskModel)msg.obj;
                    
                    // 23: failure. The error is reported only when no range is still downloading,
                    // with text chosen by whether the network is connected.
                    if (!errorTask.isDownloading())
                    {
                        errorTask.setPause(true);
                        String str = "";
                        if (NetUtils.isNetWorkConnected(util.mContext)) {
                            str = util.mContext.getString(R.string.downloadedFileError);
                        }else{
                            str = util.mContext.getString(R.string.networkUnavailable);
                        }
                        for (int i = 0; i < util.callbackList.size(); i++) {
                            util.callbackList.get(i).onError(errorTask.getUrl(), str);
                            
                        }
                        
                        // The same text goes to the main handler, which shows the generic
                        // download-error toast.
                        util.mMainHandler.sendMessage(util.mMainHandler.obtainMessage(23, str));
                        
                    }
                    
                    
                    break;
                default:
                    break;
            }
        }
    }
}
