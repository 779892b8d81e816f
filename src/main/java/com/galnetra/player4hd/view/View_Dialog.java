/*
 * Wraps a styled dialog layout with a title, a swappable content area and three buttons: left
 * (OK), right (cancel) and close. Callers set the title, the content and a listener for each
 * button. Any of the three buttons runs its listener, if one is set, and then dismisses the
 * dialog. A flag value of 3 also makes the back key send a broadcast. reShow and setEnable let
 * callers show the dialog with OK disabled until they enable it.
 */
package com.galnetra.player4hd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnetra.player4hd.R;

public class View_Dialog extends  Dialog implements View.OnClickListener {

	/**
	 * Only the value 3 has an effect in this class, in onKeyDown.
	 */
	public int flag = 0;
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The broadcast is sent first, and the event is still passed on to the default dialog key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&&flag == 3) {
			getContext().sendBroadcast(new Intent("com.vstar.closedialog"));
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public View_Dialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog);
		findViewById(R.id.dialog_close).setOnClickListener(this);
		layoutMain = (LinearLayout) findViewById(R.id.dialog_main);
		layoutContainer = (FrameLayout) findViewById(R.id.dialog_container);
		btnOK = (Button) findViewById(R.id.dialog_ok);
		btnCancel = (Button) findViewById(R.id.dialog_cancel);
		title = (TextView) findViewById(R.id.dialog_top_text);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// Touches outside the panel leave the dialog open.
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Same setup as the one-argument constructor, plus the initial flag.
	 */
	public View_Dialog(Context context,int flag) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog);
		findViewById(R.id.dialog_close).setOnClickListener(this);
		layoutMain = (LinearLayout) findViewById(R.id.dialog_main);
		layoutContainer = (FrameLayout) findViewById(R.id.dialog_container);
		btnOK = (Button) findViewById(R.id.dialog_ok);
		btnCancel = (Button) findViewById(R.id.dialog_cancel);
		title = (TextView) findViewById(R.id.dialog_top_text);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		this.flag = flag;
	}

	
	
	private LinearLayout layoutMain;
	private FrameLayout layoutContainer;
	private Button btnOK, btnCancel;
	private TextView title;
	
	public void setTopTitle(int resID) {
		title.setText(getContext().getString(resID));
	}
	
	public void setTopTitle(String mtitle) {
		title.setText(mtitle);
	}
	
	/**
	 * Clearing the container first means it holds at most one content view. v is detached from any
	 * current parent because adding a view that already has a parent throws.
	 */
	public void setContainerLayout(View v) {
		layoutContainer.removeAllViews();
		if (v.getParent() != null) {
			((ViewGroup)v.getParent()).removeView(v);
		}
		layoutContainer.addView(v);
	}
	
	public void setContainerLayout(int res) {
		// The layout is inflated without a parent, so layout_* attributes on its root are not
		// applied when it goes into the container.
		setContainerLayout(LayoutInflater.from(getContext()).inflate(res, null));
	}
	
	
	public void setWidth(float dimens) {
		// dimens is in pixels and is cast down to an int; the height wraps the content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)dimens, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutMain.setLayoutParams(params);
	}
	
	/**
	 * Each listener is optional, and onClick skips the null ones.
	 */
	private View.OnClickListener leftBtnListener,rightBtnListener,closeBtnListener;

	public void setLeftBtnListener(String text,View.OnClickListener listener) {
		btnOK.setText(text);
		leftBtnListener = listener;
	}
	
	public void setLeftBtnListener(int textID,View.OnClickListener listener) {
		btnOK.setText(getContext().getString(textID));
		leftBtnListener = listener;
	}
	
	
	public void setRightBtnListener(String text,View.OnClickListener listener) {
		btnCancel.setText(text);
		rightBtnListener = listener;
	}
	
	public void setRightBtnListener(int textID,View.OnClickListener listener) {
		btnCancel.setText(getContext().getString(textID));
		rightBtnListener = listener;
	}
	
	public void setCloseListener(View.OnClickListener listener) {
		closeBtnListener = listener;
	}
	
	
	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, so it still sees the dialog showing and can read its
		// views.
		switch (v.getId()) {
		case R.id.dialog_ok:
			if (leftBtnListener!=null)
				leftBtnListener.onClick(v);
			break;
		case R.id.dialog_cancel:
			if (rightBtnListener!=null)
				rightBtnListener.onClick(v);
			break;
		case R.id.dialog_close:
			if (closeBtnListener!=null)
				closeBtnListener.onClick(v);
			break;
		}
		// Dismissal follows whichever button was clicked, whether or not a listener was set.
		dismiss();
	}
	
	/**
	 * Shows the dialog with OK disabled; the caller turns it back on through setEnable.
	 */
	public void reShow() {
		btnOK.setEnabled(false);
		show();
	}
	
	public void setEnable() {
		btnOK.setEnabled(true);
	}


}
