/*
 * Shows a playback settings dialog where the user picks 3D or 2D mode, one of up to three
 * definitions, a subtitle text size, a subtitle entry value and a subtitle delay. The host must
 * call set3D, setWidth and setCallback before the view is created and resumed. onResume loads the
 * starting values from the callback and SharedPreferences into paired "last" and "current" fields.
 * Clicks and typing change only the "current" fields, and checkChange enables OK while any pair
 * differs. OK saves the changed subtitle values, reports all five current values through
 * onSettingChange and dismisses the dialog.
 */
package com.galnetra.player4hd.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.util.SharedPreferencesUtil;

import java.util.List;

public class Fragment_PlaySettingDialog extends DialogFragment implements View.OnClickListener{
	/**
	 * Step added or removed per delay arrow press, so the delay goes 0, -100, -200 on repeated
	 * left presses.
	 */
	private final static int DELAY_OFFSET = 100;

	private ImageView playsetting3d,playsetting2d;
	private View playsetting_definition_row;
	private TextView playsetting_definition1,playsetting_definition2,playsetting_definition3;
	private View playsetting_ok;
	private View title ,titleBottom ;
	
	private View playsetting_subtitleTextSize_allowLeft,playsetting_subtitleTextSize_allowRight;
	private TextView playsetting_subtitleTextSize;
	/**
	 * Indexes into textSizeValues; "last" is the value loaded in onResume and "current" is the
	 * pending choice, and checkChange compares the two.
	 */
	private int currentSubtitleTextSizeIndex,lastSubtitleTextSizeIndex;
	private int[]textSizeValues;
	
	private View playsetting_subtitleEntry_allowLeft,playsetting_subtitleEntry_allowRight;
	private TextView playsetting_subtitleEntry;
	private int currentSubtitleEntryScreenIndex,lastSubtitleEntryScreenIndex;
	/**
	 * Filled once from resources in onResume and kept across later resumes.
	 */
	private int[] entryScreenValues ;
	private EditText playsetting_subtitleDelay;
	/**
	 * currentSubtitleDelay is also set by the text watcher, which turns text that does not parse
	 * into 0.
	 */
	private int currentSubtitleDelay,lastSubtitleDelay;
	
	private boolean isVrtv;
	/**
	 * Set through setWidth; when isVrtv is true, width sizes the outer frame and its right padding
	 * in onCreateView.
	 */
	private int width, height;
	private boolean is3DDevices;
	private boolean isHonglan;

	private TextView playsetting3dtv;
	
	private int lastDefinitionIndex, currentDefinitionIndex;
	private boolean lastIs3D, currentIs3D;
	private IPlaySettingDialog callback;
	
	private Typeface textTypeface;

	/**
	 * Cached so onCreateView hands back the same inflated view on later calls; onDestroyView
	 * detaches it so it can be attached again.
	 */
	private View root;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog);
		// The typeface is loaded from assets once per fragment creation and applied to the three
		// value fields.
		textTypeface= Typeface.createFromAsset(getActivity().getAssets(), "Digital-7Mono.TTF");
	}

	/**
	 * Must be called before onCreateView, because the choice of 3D control there reads these
	 * flags.
	 */
	public void set3D(boolean is3DDevices, boolean isHonglan) {
		this.is3DDevices = is3DDevices;
		this.isHonglan = isHonglan;
	}
	
	/**
	 * Must be called before onCreateView, since the padding and layout params are applied only
	 * when the view is first inflated.
	 */
	public void setWidth(boolean isVrtv, int width, int height) {
		this.isVrtv = isVrtv;
		this.width = width;
		this.height = height;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A cached root is returned as is, so later changes from set3D or setWidth are not applied
		// to it.
		if(root!=null){			
			return root;
		}
		
		root = inflater.inflate(R.layout.dialog_playsetting, null);
		FrameLayout outerGlowFrameLayout = (FrameLayout) root
				.findViewById(R.id.view_outerglowframelayout);
		
		// Example: with isVrtv true and width 1920 the right padding is 960 pixels; otherwise it
		// is 0.
		outerGlowFrameLayout.setPadding(0, 0, isVrtv ? width / 2 : 0, 0);

		title =root.findViewById(R.id.playSetting_title);   
		titleBottom =root.findViewById(R.id.playSetting_titleBottom); 
		
		final ViewTreeObserver viewTreeObserver =title.getViewTreeObserver();  
		// Title width is known only after layout, so this copies it to titleBottom on the first
		// layout pass and then removes itself so it runs once.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  				    
            @Override  
            public void onGlobalLayout() {   
                ViewGroup.LayoutParams lp = titleBottom.getLayoutParams(); 
                lp.width=title.getWidth();
                titleBottom.setLayoutParams(lp);
                title.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
            }  
        });  
		
		playsetting3d=(ImageView)root.findViewById(R.id.playsetting_3d);
		playsetting3dtv =(TextView)root.findViewById(R.id.playsetting_3d_tv); 
		
		// Only one 3D control is made visible: the image on 3D devices, otherwise the text label
		// with one of two strings; both controls still get the click listener.
		if (is3DDevices)
			playsetting3d.setVisibility(View.VISIBLE);
		else if (isHonglan) {
			playsetting3dtv.setVisibility(View.VISIBLE);
			playsetting3dtv.setText(R.string.setting_honglan);
		}
		else {
			playsetting3dtv.setVisibility(View.VISIBLE);
			playsetting3dtv.setText(R.string.setting_zuoyou);
		} 
		
		playsetting3dtv.setOnClickListener(this);
			
		playsetting3d.setOnClickListener(this);
		
		playsetting2d=(ImageView)root.findViewById(R.id.playsetting_2d);
		playsetting2d.setOnClickListener(this);
		
		playsetting_definition_row=root.findViewById(R.id.playsetting_definition_row);
		playsetting_definition1=(TextView)root.findViewById(R.id.playsetting_definition1);
		playsetting_definition1.setOnClickListener(this);

		playsetting_definition2=(TextView)root.findViewById(R.id.playsetting_definition2);
		playsetting_definition2.setOnClickListener(this);
		
		playsetting_definition3=(TextView)root.findViewById(R.id.playsetting_definition3);
		playsetting_definition3.setOnClickListener(this);
		
		playsetting_subtitleTextSize_allowLeft=root.findViewById(R.id.playsetting_subtitleTextSize_allowLeft);
		playsetting_subtitleTextSize_allowLeft.setOnClickListener(this);
		playsetting_subtitleTextSize=(TextView)root.findViewById(R.id.playsetting_subtitleTextSize);
		playsetting_subtitleTextSize.setTypeface(textTypeface);
		playsetting_subtitleTextSize_allowRight=root.findViewById(R.id.playsetting_subtitleTextSize_allowRight);
		playsetting_subtitleTextSize_allowRight.setOnClickListener(this);
		
		playsetting_subtitleEntry_allowLeft=root.findViewById(R.id.playsetting_subtitleEntry_allowLeft);
		playsetting_subtitleEntry_allowLeft.setOnClickListener(this);
		playsetting_subtitleEntry=(TextView)root.findViewById(R.id.playsetting_subtitleEntry);
		playsetting_subtitleEntry.setTypeface(textTypeface);
		playsetting_subtitleEntry_allowRight=root.findViewById(R.id.playsetting_subtitleEntry_allowRight);
		playsetting_subtitleEntry_allowRight.setOnClickListener(this);
		
		root.findViewById(R.id.playsetting_subtitleDelay_allowLeft).setOnClickListener(this);
		playsetting_subtitleDelay=(EditText)root.findViewById(R.id.playsetting_subtitleDelay);
		playsetting_subtitleDelay.setTypeface(textTypeface);
		root.findViewById(R.id.playsetting_subtitleDelay_allowRight).setOnClickListener(this);
		
		playsetting_ok=root.findViewById(R.id.playsetting_ok);
		playsetting_ok.setOnClickListener(this);
		
		root.findViewById(R.id.playsetting_cancel).setOnClickListener(this);
		// Typing in the delay field re-parses the whole text after each edit; an empty field or a
		// lone "-" gives 0. setText calls in onResume and onClick also fire this watcher.
		playsetting_subtitleDelay.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					currentSubtitleDelay=Integer.parseInt(s.toString());
				} catch (Exception e) {
					currentSubtitleDelay=0;
				}
				playsetting_ok.setEnabled(checkChange());
				
			}
		});
		
		// The frame is fixed to the given width and centered, replacing its layout params from the
		// XML.
		if (isVrtv) {
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
					width, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER);
			outerGlowFrameLayout.setLayoutParams(p);
		}
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The callback must already be set here. The mode and definition come from the host on
		// every resume, so reopening starts from the player's state.
		currentIs3D= lastIs3D=callback.is3D();
		currentDefinitionIndex= lastDefinitionIndex=callback.getDefinitionTextIndex();
		// The active mode's control is shown disabled, which marks it and stops it being picked
		// again.
		setIs3D(lastIs3D);
		List<String> definitionText = callback.getDefinitionText();
		
		// A null list hides the whole definition row. A list of one or two entries hides the
		// unused views, and three or more shows only the first three.
		if (definitionText == null) {
			playsetting_definition_row.setVisibility(View.GONE);
		} else {
			switch (definitionText.size()) {
			case 1:
				playsetting_definition1.setText(definitionText.get(0));
				playsetting_definition1.setVisibility(View.VISIBLE);
				playsetting_definition2.setVisibility(View.GONE);
				playsetting_definition3.setVisibility(View.GONE);
				break;
			case 2:
				playsetting_definition1.setText(definitionText.get(0));
				playsetting_definition1.setVisibility(View.VISIBLE);	
				playsetting_definition2.setText(definitionText.get(1));
				playsetting_definition2.setVisibility(View.VISIBLE);
				playsetting_definition3.setVisibility(View.GONE);	
				break;
			default:
				playsetting_definition1.setText(definitionText.get(0));
				playsetting_definition1.setVisibility(View.VISIBLE);
				playsetting_definition2.setText(definitionText.get(1));
				playsetting_definition2.setVisibility(View.VISIBLE);
				playsetting_definition3.setText(definitionText.get(2));
				playsetting_definition3.setVisibility(View.VISIBLE);
				break;
			} 
			// The host's current definition is shown disabled, as with the 3D controls.
			setDefinitionView(lastDefinitionIndex);
		}
		
		if (textSizeValues == null)
			textSizeValues = getResources().getIntArray(R.array.subtitle_fontSize);

		// Index 3 is used when nothing is stored yet.
		currentSubtitleTextSizeIndex = lastSubtitleTextSizeIndex = SharedPreferencesUtil
				.getData(getActivity(), "subtitle_fontSize_index", 3);
		// A stored index outside the array falls back to 3 for the shown size, the arrows and
		// the current choice.
		if(lastSubtitleTextSizeIndex<0||lastSubtitleTextSizeIndex>=textSizeValues.length){
			currentSubtitleTextSizeIndex=lastSubtitleTextSizeIndex=3;
		}
		
		if (entryScreenValues == null)
			entryScreenValues = getResources().getIntArray(R.array.subtitle_entryScreen);

		currentSubtitleEntryScreenIndex = lastSubtitleEntryScreenIndex = SharedPreferencesUtil
				.getData(getActivity(), "subtitle_entryScreen_index", 4);
		// A stored index outside the array falls back to 4 for the shown entry, the arrows and
		// the current choice.
		if(lastSubtitleEntryScreenIndex<0||lastSubtitleEntryScreenIndex>=entryScreenValues.length){
			currentSubtitleEntryScreenIndex=lastSubtitleEntryScreenIndex=4;
		}
		
		// The delay has no range check; whatever integer is stored is shown.
		currentSubtitleDelay=lastSubtitleDelay=SharedPreferencesUtil.getData(getActivity(), "subtitle_delay", 0);
		
		// Both indexes are in range here, thanks to the fallbacks above.
		playsetting_subtitleTextSize.setText(String.valueOf(textSizeValues[lastSubtitleTextSizeIndex]));
		setTextSizeAllow(lastSubtitleTextSizeIndex);
		playsetting_subtitleEntry.setText(String.valueOf(entryScreenValues[lastSubtitleEntryScreenIndex]));
		setEntryAllow(lastSubtitleEntryScreenIndex);
		// This setText fires the watcher, which reparses the same delay and updates OK; the next
		// statement then forces OK off.
		playsetting_subtitleDelay.setText(String.valueOf(lastSubtitleDelay));
		
		//dialog启动默认不改变任何设置
		playsetting_ok.setEnabled(false);

	}

	/**
	 * Hides the left arrow at index 0 and the right arrow at the last index, which keeps onClick's
	 * ++ and -- inside the array. With seven sizes, index 0 hides the left arrow and index 6 hides
	 * the right one. INVISIBLE keeps the arrow's space in the layout.
	 */
	private void setTextSizeAllow(int index){
		if(index==0){
			playsetting_subtitleTextSize_allowLeft.setVisibility(View.INVISIBLE);
			playsetting_subtitleTextSize_allowRight.setVisibility(View.VISIBLE);
		}else{
		if(index==textSizeValues.length-1){
			playsetting_subtitleTextSize_allowLeft.setVisibility(View.VISIBLE);
			playsetting_subtitleTextSize_allowRight.setVisibility(View.INVISIBLE);
		}else{
			playsetting_subtitleTextSize_allowLeft.setVisibility(View.VISIBLE);
			playsetting_subtitleTextSize_allowRight.setVisibility(View.VISIBLE);
		} 
		}
	}
	
	/**
	 * Same arrow rule as setTextSizeAllow, applied to entryScreenValues.
	 */
	private void setEntryAllow(int index){
		if(index==0){
			playsetting_subtitleEntry_allowLeft.setVisibility(View.INVISIBLE);
			playsetting_subtitleEntry_allowRight.setVisibility(View.VISIBLE);
		}else{
		if(index==entryScreenValues.length-1){
			playsetting_subtitleEntry_allowLeft.setVisibility(View.VISIBLE);
			playsetting_subtitleEntry_allowRight.setVisibility(View.INVISIBLE);
		}else{
			playsetting_subtitleEntry_allowLeft.setVisibility(View.VISIBLE);
			playsetting_subtitleEntry_allowRight.setVisibility(View.VISIBLE);
		}
		}
	}
	
	/**
	 * Both 3D controls share one enabled state, opposite to the 2D control.
	 */
	private void setIs3D(boolean is3d){
		if(is3d){
			playsetting3d.setEnabled(false);
			playsetting3dtv.setEnabled(false);
			playsetting2d.setEnabled(true);
		}else{
			playsetting3d.setEnabled(true);
			playsetting3dtv .setEnabled(true);
			playsetting2d.setEnabled(false);
		}
	}
	
	/**
	 * Disables the chosen definition view and enables the other two; indexes outside 0 to 2 leave
	 * all three unchanged.
	 */
	private void setDefinitionView(int definitionIndex) {
		switch (definitionIndex) {
		case 0:
			playsetting_definition1.setEnabled(false);
			playsetting_definition2.setEnabled(true);
			playsetting_definition3.setEnabled(true);
			break;
		case 1:
			playsetting_definition1.setEnabled(true);
			playsetting_definition2.setEnabled(false);
			playsetting_definition3.setEnabled(true);
			break;
		case 2:
			playsetting_definition1.setEnabled(true);
			playsetting_definition2.setEnabled(true);
			playsetting_definition3.setEnabled(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		// Removes the cached root from its container so the next onCreateView can attach it again.
		// Any exception, such as from a root with no parent, is ignored.
		try {
			((ViewGroup)root.getParent()).removeView(root);
		} catch (Exception e) {
		}
		
		super.onDestroyView();
	}

	public void setCallback(IPlaySettingDialog callback) {
		this.callback = callback;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Also needs a non-null callback; this runs after OK and Cancel alike.
		callback.onDismiss();
	}

	@Override
	public void onClick(View v) {
		// Each branch updates one current value and its view; after the switch, OK is re-enabled
		// only if something differs from the loaded values.
		switch (v.getId()) {
		case R.id.playsetting_3d_tv:
			currentIs3D=true;
			setIs3D(currentIs3D);
			break;
		case R.id.playsetting_3d:
			currentIs3D = true;
			setIs3D(currentIs3D);
			break;
		case R.id.playsetting_2d:
			 currentIs3D = false;
			 setIs3D(currentIs3D);
			break;
		case R.id.playsetting_definition1:
			 currentDefinitionIndex = 0;
			 setDefinitionView(currentDefinitionIndex);
			break;
		case R.id.playsetting_definition2:
			 currentDefinitionIndex = 1;
			 setDefinitionView(currentDefinitionIndex);
			break;
		case R.id.playsetting_definition3:
			 currentDefinitionIndex = 2;
			 setDefinitionView(currentDefinitionIndex);
			break;
		case R.id.playsetting_subtitleTextSize_allowLeft:
			currentSubtitleTextSizeIndex--;
			setTextSizeAllow(currentSubtitleTextSizeIndex);
			// The arrow rule means this press cannot start at index 0, so the decrement stays in
			// range.
			playsetting_subtitleTextSize.setText(String.valueOf(textSizeValues[currentSubtitleTextSizeIndex]));
			break;
		case R.id.playsetting_subtitleTextSize_allowRight:
			currentSubtitleTextSizeIndex++;
			setTextSizeAllow(currentSubtitleTextSizeIndex);
			playsetting_subtitleTextSize.setText(String.valueOf(textSizeValues[currentSubtitleTextSizeIndex]));
			break;
		case R.id.playsetting_subtitleEntry_allowLeft:
			currentSubtitleEntryScreenIndex--;
			setEntryAllow(currentSubtitleEntryScreenIndex);
			playsetting_subtitleEntry.setText(String.valueOf(entryScreenValues[currentSubtitleEntryScreenIndex]));
			break;
		case R.id.playsetting_subtitleEntry_allowRight:
			currentSubtitleEntryScreenIndex++;
			setEntryAllow(currentSubtitleEntryScreenIndex);
			playsetting_subtitleEntry.setText(String.valueOf(entryScreenValues[currentSubtitleEntryScreenIndex]));
			break;
		case R.id.playsetting_subtitleDelay_allowLeft:
			// Example: from 0 a press gives -100. setText then fires the watcher, which reparses
			// -100 into the same field.
			currentSubtitleDelay-=DELAY_OFFSET;
			playsetting_subtitleDelay.setText(String.valueOf(currentSubtitleDelay));
			break;
		case R.id.playsetting_subtitleDelay_allowRight:
			currentSubtitleDelay+=DELAY_OFFSET;
			playsetting_subtitleDelay.setText(String.valueOf(currentSubtitleDelay));
			break;
		case R.id.playsetting_ok:
			// Only the subtitle values are saved, and only when changed; mode and definition go
			// only to the callback.
			if(currentSubtitleTextSizeIndex!=lastSubtitleTextSizeIndex)
				SharedPreferencesUtil.saveData(getActivity(), "subtitle_fontSize_index", currentSubtitleTextSizeIndex);
			if(currentSubtitleEntryScreenIndex!=lastSubtitleEntryScreenIndex)
				SharedPreferencesUtil.saveData(getActivity(), "subtitle_entryScreen_index", currentSubtitleEntryScreenIndex);
			if(currentSubtitleDelay!=lastSubtitleDelay)
				SharedPreferencesUtil.saveData(getActivity(), "subtitle_delay", currentSubtitleDelay);
			// The index arguments are positions in the resource arrays, not the sizes or entry
			// values themselves.
			callback.onSettingChange(currentIs3D, currentDefinitionIndex,
					currentSubtitleTextSizeIndex,currentSubtitleEntryScreenIndex,currentSubtitleDelay);
			// dismiss leads to onDismiss, which notifies the callback; the OK refresh below still
			// runs on the closing dialog.
			dismiss();
			break;
		case R.id.playsetting_cancel:
				dismiss();
			// return rather than break skips the OK refresh after the dialog is dismissed.
			return;
		default:
			break;
		}
		playsetting_ok.setEnabled(checkChange());
	}

	/**
	 * True when any of the five pairs differ. Going right then left on the delay (0, 100, 0) makes
	 * it false again, so OK turns back off.
	 */
	private boolean checkChange() {
		return (currentIs3D != lastIs3D 
				|| currentDefinitionIndex != lastDefinitionIndex
				|| currentSubtitleTextSizeIndex != lastSubtitleTextSizeIndex
				|| currentSubtitleEntryScreenIndex != lastSubtitleEntryScreenIndex
				|| currentSubtitleDelay!=lastSubtitleDelay );
	}


	/**
	 * Implemented by the host: the three getters are read on each onResume, onSettingChange is
	 * called on OK, and onDismiss after each close.
	 */
	public interface IPlaySettingDialog {
		/**
		 * 对话框关闭后回调
		 */
		void onDismiss();

		boolean is3D();

		int getDefinitionTextIndex();

		List<String> getDefinitionText();

		/**
		 * Receives all five current values on OK, including ones that did not change.
		 */
		void onSettingChange(boolean isCurrent3D, int currentDefinitionIndex,
							 int currentTextSizeIndex, int currentEntryIndex, int currentDelay);

	}
}
