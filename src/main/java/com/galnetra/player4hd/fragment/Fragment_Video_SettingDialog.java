/*
 * Shows a settings dialog for video playback. It offers 3D or 2D mode, up to three definition
 * choices, a subtitle text size, a subtitle entry-screen index and a subtitle delay. The host
 * supplies the callback, the device mode and the size before showing it. Each onResume loads the
 * 3D state and definitions from the callback and the subtitle settings from shared preferences,
 * keeping each as a "last" value beside a "current" value. Clicks and delay edits change only the
 * current values, and the OK button is enabled only while checkChange finds a difference. OK saves
 * the changed subtitle values, hands every current value to the callback and dismisses.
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

/**
 * A single onClick implementation serves every clickable view in the layout, dispatching on the
 * view id.
 */
public class Fragment_Video_SettingDialog extends DialogFragment implements View.OnClickListener{

	/**
	 * Step applied by each delay arrow click, so starting from 0, two left clicks give -200.
	 */
	private static final int DELAY_OFFSET = 100;
	/**
	 * Must be set through setCallback before the dialog resumes or is dismissed, because onResume,
	 * onClick and onDismiss call it without a null check.
	 */
	private IPlaySettingDialog callback;
	/**
	 * Cached so that onCreateView can hand back the same view tree, with its listeners, on later
	 * calls; onDestroyView detaches it from its parent so it can be attached again.
	 */
	private View root;
	private View title;
	private View titleBottom;
	private ImageView playsetting3d;
	private TextView playsetting3dtv;
	private ImageView playsetting2d;
	private View playsetting_definition_row;
	private TextView playsetting_definition1;
	private TextView playsetting_definition2;
	private TextView playsetting_definition3;
	private View playsetting_subtitleTextSize_allowLeft;
	private TextView playsetting_subtitleTextSize;
	private View playsetting_subtitleTextSize_allowRight;
	private View playsetting_subtitleEntry_allowLeft;
	private TextView playsetting_subtitleEntry;
	private View playsetting_subtitleEntry_allowRight;
	private EditText playsetting_subtitleDelay;
	private View playsetting_ok;
	
	/**
	 * Read only while the views are first built, so set3D has to be called before the first
	 * onCreateView.
	 */
	private boolean is3DDevices;
	/**
	 * Each last* field holds the value loaded in onResume and its current* partner holds the
	 * user's edit; checkChange compares the pairs.
	 */
	private boolean lastIs3D;
	private boolean currentIs3D;
	private int lastDefinitionIndex;
	private int currentDefinitionIndex;
	private int lastSubtitleTextSizeIndex;
	private int currentSubtitleTextSizeIndex;
	private int lastSubtitleEntryScreenIndex;
	private int currentSubtitleEntryScreenIndex;
	/**
	 * Parsed from the delay EditText on every edit; empty or non-numeric text becomes 0.
	 */
	private int currentSubtitleDelay;
	private int lastSubtitleDelay;
	/**
	 * Loaded from resources on the first onResume; the text size and entry-screen indices point
	 * into these arrays.
	 */
	private int[] textSizeValues;
	private int[] entryScreenValues;
	private Typeface textTypeface;
	private boolean isVrtv;
	private int width;
	private int height;
	private boolean isHonglan;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run in onCreate, before the fragment builds its dialog, for the style to
		// apply.
		setStyle(STYLE_NORMAL, R.style.dialog);
		
		// This typeface is applied to the text size, entry-screen and delay fields.
		textTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Digital-7Mono.TTF");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Later calls reuse the cached tree, so flags changed after the first call (3D mode,
		// width) are not applied again.
		if (root != null) {
			return root;
		}
		root = inflater.inflate(R.layout.dialog_playsetting, null);
		
		FrameLayout outerGlowFrameLayout = (FrameLayout)root.findViewById(R.id.view_outerglowframelayout);
		// In VR-TV mode the frame gets right padding of half the given width; for example, a width
		// of 1920 gives 960.
		outerGlowFrameLayout.setPadding(0, 0, isVrtv? this.width/2: 0, 0);
		
		title = root.findViewById(R.id.playSetting_title);
		titleBottom = root.findViewById(R.id.playSetting_titleBottom);
		// The title has no measured width until its first layout pass, so the underline width is
		// copied then and the listener removes itself so that it runs only once.
		title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams lp = titleBottom.getLayoutParams();
				lp.width = title.getWidth();
				titleBottom.setLayoutParams(lp);
				title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		playsetting3d = (ImageView)root.findViewById(R.id.playsetting_3d);
		playsetting3dtv = (TextView) root.findViewById(R.id.playsetting_3d_tv);
		// A 3D-capable device shows the 3D image; otherwise a text label shows one of two strings
		// chosen by isHonglan. Both views select 3D when clicked.
		if (is3DDevices) {
			playsetting3d.setVisibility(View.VISIBLE);
		} else {
			if (isHonglan) {
				playsetting3dtv.setVisibility(View.VISIBLE);
				playsetting3dtv.setText(R.string.setting_honglan);
			} else {
				playsetting3dtv.setVisibility(View.VISIBLE);
				playsetting3dtv.setText(R.string.setting_zuoyou);
			}
		}
		playsetting3dtv.setOnClickListener(this);
		playsetting3d.setOnClickListener(this);
		playsetting2d = (ImageView)root.findViewById(R.id.playsetting_2d);
		playsetting2d.setOnClickListener(this);
		playsetting_definition_row = root.findViewById(R.id.playsetting_definition_row);
		playsetting_definition1 = (TextView)root.findViewById(R.id.playsetting_definition1);
		playsetting_definition1.setOnClickListener(this);
		playsetting_definition2 = (TextView)root.findViewById(R.id.playsetting_definition2);
		playsetting_definition2.setOnClickListener(this);
		playsetting_definition3 = (TextView)root.findViewById(R.id.playsetting_definition3);
		playsetting_definition3.setOnClickListener(this);
		
		playsetting_subtitleTextSize_allowLeft = root.findViewById(R.id.playsetting_subtitleTextSize_allowLeft);
		playsetting_subtitleTextSize_allowLeft.setOnClickListener(this);
		playsetting_subtitleTextSize = (TextView)root.findViewById(R.id.playsetting_subtitleTextSize);
		playsetting_subtitleTextSize.setTypeface(textTypeface);
		playsetting_subtitleTextSize_allowRight = root.findViewById(R.id.playsetting_subtitleTextSize_allowRight);
		playsetting_subtitleTextSize_allowRight.setOnClickListener(this);
		
		playsetting_subtitleEntry_allowLeft = root.findViewById(R.id.playsetting_subtitleEntry_allowLeft);
		playsetting_subtitleEntry_allowLeft.setOnClickListener(this);
		playsetting_subtitleEntry = (TextView)root.findViewById(R.id.playsetting_subtitleEntry);
		playsetting_subtitleEntry.setTypeface(textTypeface);
		playsetting_subtitleEntry_allowRight = root.findViewById(R.id.playsetting_subtitleEntry_allowRight);
		playsetting_subtitleEntry_allowRight.setOnClickListener(this);
		
		View playsetting_subtitleDelay_allowLeft = root.findViewById(R.id.playsetting_subtitleDelay_allowLeft);
		playsetting_subtitleDelay_allowLeft.setOnClickListener(this);
		playsetting_subtitleDelay = (EditText)root.findViewById(R.id.playsetting_subtitleDelay);
		playsetting_subtitleDelay.setTypeface(textTypeface);

		View playsetting_subtitleDelay_allowRight = root.findViewById(R.id.playsetting_subtitleDelay_allowRight);
		playsetting_subtitleDelay_allowRight.setOnClickListener(this);
		
		playsetting_ok = root.findViewById(R.id.playsetting_ok);
		playsetting_ok.setOnClickListener(this);
		View cancelView = root.findViewById(R.id.playsetting_cancel);
		cancelView.setOnClickListener(this);
		
		// Fires for typing and also for the setText calls from the arrow clicks and onResume,
		// keeping currentSubtitleDelay in step with the field text.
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
					// For example, "-300" gives -300, while "" or "12a" throw and fall back to 0.
					currentSubtitleDelay = Integer.parseInt(s.toString());
				} catch (Exception e) {
					currentSubtitleDelay = 0;
				}
				playsetting_ok.setEnabled(checkChange());
			}
		});
		
		// Combined with the right padding above, this gives the frame the full given width,
		// centered.
		if (isVrtv) {
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
					this.width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			outerGlowFrameLayout.setLayoutParams(p);
		}
		return root;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both last and current are reset on every resume, so edits never confirmed with OK are
		// discarded.
		currentIs3D = lastIs3D = callback.is3D();
		currentDefinitionIndex = lastDefinitionIndex = callback.getDefinitionTextIndex();
		setIs3D(lastIs3D);
		
		// A null list hides the whole definition row. A list of one or two entries hides the
		// unused buttons, and three or more entries fill all three buttons from the first three
		// entries.
		List<String> definitionText = callback.getDefinitionText();
		if (definitionText == null) {
			playsetting_definition_row.setVisibility(View.GONE);
		} else {
			switch(definitionText.size()) {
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
			
			// Disables the button of the active definition, which is how the selection is shown.
			setDefinitionView(lastDefinitionIndex);
		}
		
		if (textSizeValues == null) {
			textSizeValues = getResources().getIntArray(R.array.subtitle_fontSize);
		}
		// A missing key gives 3, and a stored index outside the array is also reset to 3.
		currentSubtitleTextSizeIndex = lastSubtitleTextSizeIndex = SharedPreferencesUtil.getData(getActivity(), "subtitle_fontSize_index", 3);
		if (lastSubtitleTextSizeIndex < 0 || lastSubtitleTextSizeIndex >= textSizeValues.length) {
			currentSubtitleTextSizeIndex = lastSubtitleTextSizeIndex = 3;
		}
		
		if (entryScreenValues == null) {
			entryScreenValues = getResources().getIntArray(R.array.subtitle_entryScreen);
		}
		// The same rule applies here with a default of 4.
		currentSubtitleEntryScreenIndex = lastSubtitleEntryScreenIndex = SharedPreferencesUtil.getData(getActivity(), "subtitle_entryScreen_index", 4);
		if (lastSubtitleEntryScreenIndex < 0 || lastSubtitleEntryScreenIndex >= entryScreenValues.length) {
			currentSubtitleEntryScreenIndex = lastSubtitleEntryScreenIndex = 4;
		}
		
		
		currentSubtitleDelay = lastSubtitleDelay = SharedPreferencesUtil.getData(getActivity(), "subtitle_delay", 0);
		
		playsetting_subtitleTextSize.setText(String.valueOf(textSizeValues[lastSubtitleTextSizeIndex]));
		setTextSizeAllow(lastSubtitleTextSizeIndex);
		playsetting_subtitleEntry.setText(String.valueOf(entryScreenValues[lastSubtitleEntryScreenIndex]));
		setEntryAllow(lastSubtitleEntryScreenIndex);
		// The watcher runs checkChange here with matching values; OK is then forced disabled
		// anyway.
		playsetting_subtitleDelay.setText(String.valueOf(lastSubtitleDelay));
		playsetting_ok.setEnabled(false);
	}
	
	/**
	 * Hides the left arrow at the first index and the right arrow at the last, so arrow clicks
	 * cannot step outside textSizeValues. With 7 values, index 6 hides the right arrow.
	 */
	private void setTextSizeAllow(int index) {
		if (index == 0) {
			this.playsetting_subtitleTextSize_allowLeft.setVisibility(View.INVISIBLE);
			this.playsetting_subtitleTextSize_allowRight.setVisibility(View.VISIBLE);
		} else if (index == textSizeValues.length-1) {
			this.playsetting_subtitleTextSize_allowLeft.setVisibility(View.VISIBLE);
			this.playsetting_subtitleTextSize_allowRight.setVisibility(View.INVISIBLE);
		} else {
			this.playsetting_subtitleTextSize_allowLeft.setVisibility(View.VISIBLE);
			this.playsetting_subtitleTextSize_allowRight.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same arrow rule as setTextSizeAllow, applied against entryScreenValues.
	 */
	private void setEntryAllow(int index) {
		if (index == 0) {
			this.playsetting_subtitleEntry_allowLeft.setVisibility(View.INVISIBLE);
			this.playsetting_subtitleEntry_allowRight.setVisibility(View.VISIBLE);
		} else if (index == entryScreenValues.length-1) {
			this.playsetting_subtitleEntry_allowLeft.setVisibility(View.VISIBLE);
			this.playsetting_subtitleEntry_allowRight.setVisibility(View.INVISIBLE);
		} else {
			this.playsetting_subtitleEntry_allowLeft.setVisibility(View.VISIBLE);
			this.playsetting_subtitleEntry_allowRight.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The disabled button marks the active mode. In 3D both 3D views are disabled and 2D stays
	 * clickable, and in 2D the reverse holds.
	 */
	private void setIs3D(boolean is3D) {
		if (is3D) {
			playsetting3d.setEnabled(false);
			playsetting3dtv.setEnabled(false);
			playsetting2d.setEnabled(true);
		} else {
			playsetting3d.setEnabled(true);
			playsetting3dtv.setEnabled(true);
			playsetting2d.setEnabled(false);
		}
	}
	
	/**
	 * The disabled button marks the chosen definition; an index outside 0 to 2 leaves all three
	 * buttons unchanged.
	 */
	private void setDefinitionView(int definitionIndex) {
		switch(definitionIndex) {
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
		// A root with no parent makes the cast call throw, which is ignored so that teardown
		// continues.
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
		// Runs after both OK and cancel, since both end in dismiss().
		callback.onDismiss();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.playsetting_3d_tv:
			currentIs3D = true;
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
			// The left arrow is hidden at index 0, so, for example, index 3 becomes 2 and the
			// label shows textSizeValues[2].
			currentSubtitleTextSizeIndex--;
			setTextSizeAllow(currentSubtitleTextSizeIndex);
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
			// setText triggers the watcher, which re-parses the new text into
			// currentSubtitleDelay.
			currentSubtitleDelay -= DELAY_OFFSET;
			playsetting_subtitleDelay.setText(String.valueOf(currentSubtitleDelay));
			break;
			
		case R.id.playsetting_subtitleDelay_allowRight:
			currentSubtitleDelay += DELAY_OFFSET;
			playsetting_subtitleDelay.setText(String.valueOf(currentSubtitleDelay));
			break;
			
		case R.id.playsetting_ok:
			// Only the subtitle values are stored here, and only when changed; the 3D mode and
			// definition only reach the callback.
			if (currentSubtitleTextSizeIndex != lastSubtitleTextSizeIndex) {
				SharedPreferencesUtil.saveData(getActivity(), "subtitle_fontSize_index", currentSubtitleTextSizeIndex);
			}
			
			if (currentSubtitleEntryScreenIndex != lastSubtitleEntryScreenIndex) {
				SharedPreferencesUtil.saveData(getActivity(), "subtitle_entryScreen_index", currentSubtitleEntryScreenIndex);
			}
			
			if (currentSubtitleDelay != lastSubtitleDelay) {
				SharedPreferencesUtil.saveData(getActivity(), "subtitle_delay", currentSubtitleDelay);
			}
			
			// Text size and entry screen are passed as indices into the resource arrays, not as
			// the values shown.
			callback.onSettingChange(currentIs3D, currentDefinitionIndex, currentSubtitleTextSizeIndex, currentSubtitleEntryScreenIndex, currentSubtitleDelay);
			dismiss();
			break;
			
		case R.id.playsetting_cancel:
			// Returns early to skip the OK refresh; the unconfirmed current values are reset at
			// the next onResume.
			dismiss();
			return;
			
		default: break;
		}
		
		// After any other click, OK is enabled only if some value now differs from its loaded
		// value.
		playsetting_ok.setEnabled(checkChange());
		
	}
	
	public void set3D(boolean is3DDevices, boolean isHonglan) {
		this.is3DDevices = is3DDevices;
		this.isHonglan = isHonglan;
	}
	
	/**
	 * Like set3D, this has to be called before the first onCreateView, since the cached view is
	 * not rebuilt.
	 */
	public void setWidth(boolean isVrtv, int width, int height) {
		this.isVrtv = isVrtv;
		this.width = width;
		this.height = height;
	}

	private boolean checkChange() {
		// Returns true if any of the five pairs differs; moving the delay from 0 to 100 and back
		// to 0 makes it false again.
		return currentIs3D!=lastIs3D 
				|| currentDefinitionIndex != lastDefinitionIndex 
				|| currentSubtitleTextSizeIndex != lastSubtitleTextSizeIndex
				|| currentSubtitleEntryScreenIndex != lastSubtitleEntryScreenIndex
				|| currentSubtitleDelay != lastSubtitleDelay;
	}
	
	/**
	 * The host implements this to supply the current playback state and to receive the confirmed
	 * settings and the dismiss event.
	 */
	public interface IPlaySettingDialog {
		boolean is3D();
		int getDefinitionTextIndex();
		List<String> getDefinitionText();

		void onSettingChange(boolean is3D, int definitionIndex,
				int subtitleTextSize, int subtitleEntryScreen, int subtitleDelay);
		void onDismiss();
	}

}
