/*
 * Shows a confirm dialog. When the user accepts, it deletes subtitle, image and temp files from
 * three cache directories on a background thread. The thread then posts a message to a main-thread
 * handler, which shows a completion toast. The optional DialogListener hears sure after the clear
 * starts, and cancle from the cancel button, the close control and any dismissal.
 */
package com.galnetra.player4hd.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.view.View_Dialog;
import com.galnetra.util.SdcardHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class Dialog_ClearCache {
	private Context mContext;
	private DialogListener listener;
	public Dialog_ClearCache(Context context){
		mContext = context;
		handler = new Dialog_ClearCacheHandler(this);
	}
	private Dialog_ClearCacheHandler handler;
	/**
	 * Holds the owner only weakly, so a pending completion message does not keep this object and
	 * its Context alive. If the owner has been collected, the message is dropped.
	 */
	private static class Dialog_ClearCacheHandler extends Handler{
		private WeakReference<Dialog_ClearCache> reference;
		
		public Dialog_ClearCacheHandler(Dialog_ClearCache dialog){
			reference = new WeakReference<Dialog_ClearCache>(dialog);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Dialog_ClearCache dialog = reference.get();
			if (dialog != null) {
				switch (msg.what) {
				// 46 is the code the clear thread sends once all three directories have been
				// processed.
				case 46:
					Toast.makeText(dialog.mContext, dialog.mContext.getResources().getString(R.string.clearcachefinished), Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		}
	}
	
	public void show(){
		View_Dialog dialog = new View_Dialog(mContext);
		TextView textView = new TextView(mContext);
		textView.setText(mContext.getResources().getString(R.string.clearcacheornot));
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(mContext.getResources().getDimension(R.dimen.dialog_content_textsize));
		dialog.setContainerLayout(textView);
		
		// clearcache only starts the worker thread and returns, so sure fires before any file is
		// deleted.
		dialog.setLeftBtnListener(R.string.clearcache, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearcache();
				if(listener!=null){
					listener.sure();
				}
			}
		});
		
		dialog.setRightBtnListener(R.string.cancle, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.cancle();
				}
			}
		});
		
		
		dialog.setCloseListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.cancle();
				}
			}
		});
		// Any dismissal, however it is triggered, also reports cancle to the listener.
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
	}
	
	private void clearcache() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				deleteFiles(SdcardHelper.SDCARD_DIR);
				deleteFiles(SdcardHelper.AVATAR_DIR);
				deleteFiles(IDatas.DefaultValues.getSrtDirectory());
				// Sent only after all three sweeps finish; the handler turns it into the toast on
				// the main thread.
				handler.sendEmptyMessage(46);
			}
		}).start();
	}
	@SuppressLint("DefaultLocale")
	private void deleteFiles(String dir){
		File file = new File(dir);
		//判断是否存在这个文件，也即文件夹
		if(file.exists()){
			File[] files = file.listFiles();
			if(files == null){
				return;
			}
			for(int i=0;i<files.length;i++){
				// Lower-casing uses the default locale, which is why the lint warning is
				// suppressed.
				String name = files[i].getName().toLowerCase();
				if(name.endsWith(".srt")||name.endsWith(".jpg")||name.endsWith(".jpeg")||name.endsWith(".bmp")||name.endsWith(".png")||name.endsWith(".gif")||name.endsWith(".tmp")){
					files[i].delete();
				}
			}
		}
	}
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(listener!=null){
				listener.cancle();
			}
		}
	};
	
	public void setDialogCancle(DialogListener dialogCancle){
		listener = dialogCancle;
	}
	public interface DialogListener{
		public abstract void sure();
		public abstract void dismiss();
		public abstract void cancle();
	}
}
