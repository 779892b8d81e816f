/*
 * Keeps a battery icon in step with the device battery. After registerReceiver, each
 * battery-changed broadcast maps the charge percent to a level index from 0 to 10. When the
 * battery is not charging, the broadcast sets the matching static image at once. While it is
 * charging, the image is animated instead: the host calls updateUI repeatedly, and each call that
 * comes at least CHARGING_UPDATE_OFFSET after the last shows the next charging frame. The receiver
 * and updateUI share currentBatteryIndex, chargingIndex and isCharging, and unRegisterReceiver
 * stops the broadcasts.
 */
package com.galnetra.player4hd.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.ImageView;

import com.galnetra.player4hd.R;

public class Controller_Battery {
	private ImageView mBatteryView;
	private BroadcastReceiver mBatteryInfoReceiver;
	/**
	 * Level index from 0 to 10 set by the last broadcast.
	 */
	private int currentBatteryIndex = 0;
	/**
	 * Position in chargingDrawAble of the next frame that updateUI shows.
	 */
	private int chargingIndex = 0;
	private boolean isCharging = false;
	/**
	 * Eleven frames, one per level index; the last is the full-battery image.
	 */
	private int[] chargingDrawAble;

	private long lastUpdateChargingTime;
	/**
	 * Minimum gap between charging frames, in the same unit as the time passed to updateUI.
	 */
	private static final long CHARGING_UPDATE_OFFSET = 500;
	private boolean isVrtv;

	public Controller_Battery(ImageView batteryView) {
		super();
		chargingDrawAble = new int[] {
				isVrtv ? R.drawable.battery_charging_1 : R.drawable.battery_charging_1,
				isVrtv ? R.drawable.battery_charging_2 : R.drawable.battery_charging_2,
				isVrtv ? R.drawable.battery_charging_3 : R.drawable.battery_charging_3,
				isVrtv ? R.drawable.battery_charging_4 : R.drawable.battery_charging_4,
				isVrtv ? R.drawable.battery_charging_5 : R.drawable.battery_charging_5,
				isVrtv ? R.drawable.battery_charging_6 : R.drawable.battery_charging_6,
				isVrtv ? R.drawable.battery_charging_7 : R.drawable.battery_charging_7,
				isVrtv ? R.drawable.battery_charging_8 : R.drawable.battery_charging_8,
				isVrtv ? R.drawable.battery_charging_9 : R.drawable.battery_charging_9,
				isVrtv ? R.drawable.battery_charging_10 : R.drawable.battery_charging_10,
				R.drawable.battery_charging_full };

		mBatteryInfoReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);// 获得当前电量
					int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);// 获得总电量

					int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);// 获得电池充电状态
					// Only the charging status animates; a full or discharging battery gets the
					// static image.
					isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING);
					if (!isCharging) {
						chargingIndex = 0;
					}

					// Integer division truncates the percent: level 57 of scale 100 gives 57, level
					// 1 of scale 3 gives 33.
					double percent = level * 100 / scale;
					int resourceId;
					if (percent <= 10) {
						currentBatteryIndex = 0;
						resourceId = isVrtv ? R.drawable.battery_empty : R.drawable.battery_empty;
					} else if (percent <= 20) {
						currentBatteryIndex = 1;
						resourceId = isVrtv ? R.drawable.battery_status_1 : R.drawable.battery_status_1;
					} else if (percent <= 30) {
						currentBatteryIndex = 2;
						resourceId = isVrtv ? R.drawable.battery_status_1 : R.drawable.battery_status_1;
					} else if (percent <= 40) {
						currentBatteryIndex = 3;
						resourceId = isVrtv ? R.drawable.battery_status_1 : R.drawable.battery_status_1;
					} else if (percent <= 50) {
						currentBatteryIndex = 4;
						resourceId = isVrtv ? R.drawable.battery_status_2 : R.drawable.battery_status_2;
					} else if (percent <= 60) {
						currentBatteryIndex = 5;
						resourceId = isVrtv ? R.drawable.battery_status_2 : R.drawable.battery_status_2;
					} else if (percent <= 70) {
						currentBatteryIndex = 6;
						resourceId = isVrtv ? R.drawable.battery_status_2 : R.drawable.battery_status_2;
					} else if (percent <= 80) {
						currentBatteryIndex = 7;
						resourceId = isVrtv ? R.drawable.battery_status_2 : R.drawable.battery_status_2;
					} else if (percent <= 90) {
						currentBatteryIndex = 8;
						resourceId = isVrtv ? R.drawable.battery_status_3 : R.drawable.battery_status_3;
					} else {
						currentBatteryIndex = 9;
						resourceId = R.drawable.battery_status_3;
						// Percents 91 to 99 stay at index 9; only 100 reaches 10, the index of the
						// full frame.
						if (percent == 100) {
							currentBatteryIndex = 10;
						}
					}
					// While charging, updateUI owns the image, so the static one is not set here.
					if (!isCharging) {
						mBatteryView.setBackgroundResource(resourceId);
					}
					// Each broadcast restarts the charging animation from the current level.
					chargingIndex = currentBatteryIndex;
				}
			}
		};
		mBatteryView = batteryView;
	}

	public void setVrtv(boolean isVrtv) {
		this.isVrtv = isVrtv;
	}

	public void updateUI(long currentTime) {
		if (isCharging && (currentTime - lastUpdateChargingTime) > CHARGING_UPDATE_OFFSET) {
			lastUpdateChargingTime = currentTime;
			mBatteryView.setBackgroundResource(chargingDrawAble[chargingIndex]);
			// Frames run from the current level up to index 9 and then wrap back, so at level 5
			// they go 5, 6, 7, 8, 9, 5. The full frame at index 10 is shown only when
			// currentBatteryIndex is 10, and then it repeats.
			chargingIndex = (chargingIndex + 1 >= chargingDrawAble.length - 1) ? currentBatteryIndex : chargingIndex + 1;
		}
	}

	public void registerReceiver(Context context) {
		/* 注册BroadcastReceiver */
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(mBatteryInfoReceiver, batteryFilter);
	}

	public void unRegisterReceiver(Context context) {
		// 功能完毕后，注意取消注册
		context.unregisterReceiver(mBatteryInfoReceiver);
	}

}
