/*
 * Checks a remote version file for a newer build, offers it in an upgrade dialog, downloads the
 * APK to external storage on a worker thread and hands it to the package installer. getUpdateInfor
 * reads the installed version and fetches PlayerHD.js off the main thread, then readUpdateInfor
 * compares version codes and reports the result through UpdateListener. show() wires the dialog
 * buttons, and its upgrade button starts doUpgrade, whose thread posts numbered messages to
 * UpgradeHandler so the views change on the main thread. The stop flag is shared between the
 * dialog's dismiss listener and the download loop.
 */
package com.galnetra.player4hd.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetra.config.BuildConfig;
import com.galnetra.config.IDatas;
import com.galnetra.json.GetJson;
import com.galnetra.player4hd.R;
import com.galnetra.player4hd.view.Controller_Welcome;
import com.galnetra.player4hd.view.View_Dialog;
import com.galnetra.util.MobileMng;
import com.galnetra.util.NetUtils;
import com.galnetra.util.SdcardHelper;
import com.galnetra.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Dialog_SettingMenu_Update {

	/**
	 * Cached instance handed out by getsingleTon; replaced whenever a different Context asks for
	 * it.
	 */
	private static Dialog_SettingMenu_Update update;
	private HttpClient httpClient;
	private InputStream is;
	private Context mContext;
	private int mVerCode;
	private String mVerName;
	private int netVerCode;
	private String netVerName;
	/**
	 * Content length from the HTTP response, shown as the total size and used as the divisor for
	 * the progress percentage.
	 */
	private long length;
	private boolean needUpdate = false;
	/**
	 * Set by the dismiss listener and polled on every read in the download loop, so closing the
	 * dialog aborts the transfer; doUpgrade clears it before writing starts and again after an
	 * abort.
	 */
	private boolean stop = false;
	private Dialog_ClearCache.DialogListener mListener;
	private UpdateListener mUpdateListener;
	private UpgradeHandler upgradeHandler;
	/**
	 * Running count of bytes written, reset at the start of each download and sent with every
	 * progress message.
	 */
	private long sum = 0;
	private View_Dialog view_Dialog;
	private View view;
	private View progressLinear;
	private TextView updateText;
	private ProgressBar progressBar;
	private TextView downloadCount;
	private TextView downloaded;
	/**
	 * Localized release notes filled by readUpdateInfor only when a newer version is found, and
	 * shown by show() according to MobileMng.isChinese().
	 */
	private String updateTextZh = "";
	private String updateTextEn = "";

	private Dialog_SettingMenu_Update(Context context) {
		mContext = context;
		upgradeHandler = new UpgradeHandler(this);
		view_Dialog = new View_Dialog(mContext);
		// Dismissing the dialog, by any route, raises stop for a running download and notifies the
		// DialogListener.
		view_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				stop = true;
				if (mListener != null) {
					mListener.dismiss();
				}
			}
		});
		// Inflated once per instance and reused by every show(), which is why show() resets the
		// progress views each time.
		view = LayoutInflater.from(context).inflate(R.layout.upgrade, null);
		progressLinear = view.findViewById(R.id.progressLinear);
		updateText = (TextView) view.findViewById(R.id.updateText);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_upgrade);
		downloadCount = (TextView) view.findViewById(R.id.upgrade_download_count);
		downloaded = (TextView) view.findViewById(R.id.upgrade_downloaded);

	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public void dismiss() {
		view_Dialog.dismiss();
	}

	/**
	 * Contexts are compared by identity, so each new Context gets a fresh dialog, view and
	 * handler, while repeated calls with the same one share state such as needUpdate.
	 */
	public static Dialog_SettingMenu_Update getsingleTon(Context context) {
		if (update == null || update.mContext != context) {
			update = new Dialog_SettingMenu_Update(context);
		}
		return update;
	}

	public void setTopTitle(String str) {
		if (view_Dialog != null) {
			view_Dialog.setTopTitle(str);
		}
	}

	/**
	 * Clears progress to zero before showing, since the same views may still hold a previous
	 * download's values.
	 */
	public void show() {
		if (view != null) {
			progressBar.setProgress(0);
			downloadCount.setText("0M");
			downloaded.setText("0M");
			if(MobileMng.isChinese()){
				updateText.setText(updateTextZh);
			}else{
				updateText.setText(updateTextEn);
			}
			updateText.setVisibility(View.VISIBLE);
			view_Dialog.setEnable();
			view_Dialog.setContainerLayout(view);
			view_Dialog.setLeftBtnListener(R.string.upgrade, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Release notes are hidden so the progress row takes their place; doUpgrade
					// returns at once because the transfer runs on its own thread.
					updateText.setVisibility(View.INVISIBLE);
					progressLinear.setVisibility(View.VISIBLE);
					doUpgrade();
					if (mListener != null) {
						mListener.sure();
					}
				}
			});
			view_Dialog.setRightBtnListener(R.string.nexttime, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mListener != null) {
						mListener.cancle();
					}
				}
			});
			view_Dialog.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mListener != null) {
						mListener.cancle();
					}
				}
			});
			view_Dialog.show();
		}
	}

	public void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IDatas.NewVersions.UPDATE_APKNAME
						.substring(IDatas.NewVersions.UPDATE_APKNAME.lastIndexOf("/") + 1))),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		// Ends the process once the installer activity has been requested.
		System.exit(0);
	}

	public void getUpdateInfor() {

		if (NetUtils.isNetWorkConnected(mContext)) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// A failed lookup is ignored and mVerCode stays 0, so any positive remote
						// code then counts as newer.
						mVerCode = mContext.getPackageManager().getPackageInfo("com.galnetra.player4hd", 0).versionCode;
						mVerName = mContext.getPackageManager().getPackageInfo("com.galnetra.player4hd", 0).versionName;
					} catch (Exception e) {
					}

					GetJson getJson = new GetJson();
					// Fetched as GBK; readUpdateInfor runs on this same worker thread, so
					// UpdateListener callbacks arrive off the main thread.
					getJson.getNetData(IDatas.WebService.UPDATE_HOST + "/PlayerHD.js", "GBK");
					readUpdateInfor(getJson);
				}
			}).start();
		}
	}

	/** Reads the newest version from PlayerHD.js as fetched (empty when nothing came). */
	public void readUpdateInfor(GetJson getJson) {
					netVerName = getJson.getStr("verName");

					// An empty verCode means nothing usable was fetched; message 3 lets the
					// handler show the notice on the main thread.
					if (getJson.getStr("verCode").equals("")) {
						// no update information available
						upgradeHandler.sendEmptyMessage(3);
					} else {
						netVerCode = Integer.valueOf(getJson.getStr("verCode"));
						if (netVerCode > mVerCode) {
							update.setNeedUpdate(true);
							IDatas.NewVersions.UPDATE_APKNAME = getJson.getStr("apkname");
							if (!IDatas.NewVersions.UPDATE_APKNAME.startsWith("http://"))
								IDatas.NewVersions.UPDATE_APKNAME = IDatas.WebService.UPDATE_HOST + "/" + IDatas.NewVersions.UPDATE_APKNAME;
							
							updateTextZh = getJson.getStr("verText");
							updateTextEn = getJson.getStr("verTextEn");
							// setUpdateListener must have been called before this point, as the
							// listener is used without a null check.
							mUpdateListener.Update();
						} else {
							mUpdateListener.noNeedUpdate();
						}
					}
	}

	private void doUpgrade() {
		length = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				try {
					sum = 0;
					httpClient = new DefaultHttpClient();
					HttpGet get = new HttpGet(IDatas.NewVersions.UPDATE_APKNAME);
					HttpResponse res = httpClient.execute(get);
					HttpEntity entity = res.getEntity();
					length = entity.getContentLength();
					is = entity.getContent();
					int count = 0;
					byte[] buffer = new byte[1024];
					if (is != null) {
						if (SdcardHelper.isHasSdcard()) {
							String savePath = "";
							if (IDatas.NewVersions.UPDATE_APKNAME.startsWith("http://"))
								savePath = IDatas.NewVersions.UPDATE_APKNAME.substring(IDatas.NewVersions.UPDATE_APKNAME
										.lastIndexOf("/") + 1);
							File file = new File(Environment.getExternalStorageDirectory(), savePath);
							// An existing file from an earlier download is replaced so writing
							// starts from an empty file.
							if (!file.exists()) {
								file.createNewFile();
							} else {
								file.delete();
								file.createNewFile();
							}
							// Clears a stop left over from an earlier dismissal so the new loop is
							// not aborted at once.
							stop = false;
							fos = new FileOutputStream(file);
							// download started
							Message message = new Message();
							// Message 65 tells the handler to show the total size and reset the
							// downloaded count.
							message.what = 65;
							upgradeHandler.sendMessage(message);

							while ((count = is.read(buffer)) != -1) {
								// On abort no message is sent, the partial file stays on disk and
								// the finally block closes the stream.
								if (stop) {
									// cancelled: abort without reporting success
									stop = false;
									return;
								}
								fos.write(buffer, 0, count);
								sum += count;
								// 将下载的大小传给主线程
								Message msg = upgradeHandler.obtainMessage(63, sum);
								upgradeHandler.sendMessage(msg);
							}
							// download finished
							Message msg = upgradeHandler.obtainMessage(64);
							upgradeHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// download failed
					Message message = upgradeHandler.obtainMessage(29);
					upgradeHandler.sendMessage(message);
					e.printStackTrace();
				} finally {
					if (fos != null)
						try {
							fos.close();
							fos = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
		}).start();
	}

	/**
	 * This listener is also called without a null check when a download finishes.
	 */
	public void setDialogCancle(Dialog_ClearCache.DialogListener listener) {
		mListener = listener;
	}

	/*********************** 软件升级***********************/

	private static class UpgradeHandler extends Handler {

		/**
		 * Held weakly so queued messages do not keep the dialog instance alive.
		 */
		private WeakReference<Dialog_SettingMenu_Update> reference;

		public UpgradeHandler(Dialog_SettingMenu_Update upgrade) {
			reference = new WeakReference<Dialog_SettingMenu_Update>(upgrade);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the instance has been collected are dropped.
			Dialog_SettingMenu_Update upgrade = reference.get();
			if (upgrade != null) {
				switch (msg.what) {
				case 65: // download started
					upgrade.view_Dialog.reShow();
					TextView tv_xiegang = (TextView) upgrade.view.findViewById(R.id.tv_xiegang);
					tv_xiegang.setText("/");
					upgrade.downloaded.setText("0M");
					upgrade.downloadCount.setText(Utils.getMB(upgrade.length) + "M");
					break;
				case 64: // download finished
					Toast.makeText(upgrade.mContext, upgrade.mContext.getResources().getString(R.string.upgrade_finished),
							Toast.LENGTH_SHORT).show();
					upgrade.needUpdate = false;
					upgrade.install();
					upgrade.dismiss();
					upgrade.mListener.cancle();
					break;
				case 63: // download progress
					// The product is computed in long before the int cast: 512000 bytes of 1024000
					// gives 512000*100/1024000 = 50.
					upgrade.progressBar.setProgress((int) (((Long) msg.obj).longValue() * 100 / upgrade.length));
					upgrade.downloaded.setText(Utils.getMB(((Long) msg.obj).longValue()) + "M");
					break;
				case 29: // download failed
					upgrade.view_Dialog.dismiss();
					Toast.makeText(upgrade.mContext, upgrade.mContext.getResources().getString(R.string.upgrade_fail),
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // no update information
					// The notice is only shown once the welcome screen has finished.
					if(Controller_Welcome.isWelcomeOver())
					Toast.makeText(upgrade.mContext, upgrade.mContext.getResources().getString(R.string.nodatainser)+BuildConfig.Impower_error_info, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		}
	}

	public void setUpdateListener(UpdateListener inter) {
		mUpdateListener = inter;
	}

	/**
	 * Update is called when the remote version code is greater than the installed one,
	 * noNeedUpdate otherwise; neither fires when no version data arrived.
	 */
	public interface UpdateListener {
		public void Update();

		public void noNeedUpdate();
	}

}
