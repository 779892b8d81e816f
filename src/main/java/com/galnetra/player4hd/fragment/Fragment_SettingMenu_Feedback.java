/*
 * Collects a suggestion, an optional contact and a category picked by radio button, posts them to
 * the feedback service off the main thread, and shows the result as a toast. onCreate makes the
 * handler. onCreateView wires the radio group to the shared type field and the submit button to
 * doFeedback. The worker thread reads type when it builds the request, posts the form, and then
 * sends the handler code 62 for a reply of exactly "1" or 61 for any other reply, so the toast
 * appears on the handler's thread.
 */
package com.galnetra.player4hd.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.util.NetUtils;
import com.galnetra.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 功能：发送反馈
 */

public class Fragment_SettingMenu_Feedback extends Fragment {

    private View root;
    private EditText suggestionEt;
    private EditText mailEt;
	private RadioGroup questionTypeGroup;
	/**
	 * Category code sent with the feedback. It starts at "1" to match the feedback button checked
	 * in onCreateView. The worker thread reads it when it builds the request, so the code used is
	 * whatever is selected at that moment.
	 */
	private String type = "1";
	private Fragment_SettingMenu_FeedbackHandler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The no-argument Handler binds to the Looper of the thread running onCreate, so
    	// handleMessage and its toasts run on that thread.
    	handler = new Fragment_SettingMenu_FeedbackHandler(this);
        super.onCreate(savedInstanceState);
    }
    /**
     * Holds the fragment only weakly, so a queued message does not keep it alive; a message that
     * arrives after the fragment is collected is dropped.
     */
    private static class Fragment_SettingMenu_FeedbackHandler extends Handler{
    	
		private WeakReference<Fragment_SettingMenu_Feedback> reference;

		public Fragment_SettingMenu_FeedbackHandler(Fragment_SettingMenu_Feedback fragment) {
			this.reference = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			Fragment_SettingMenu_Feedback fragment = reference.get();
			if (fragment != null) {
				switch (msg.what) {
				// doFeedback sends 61 for any server reply other than "1" and 62 for exactly "1".
				case 61:
					Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.feedbackfail),Toast.LENGTH_LONG).show();
					break;
				case 62:
					Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.feedbacksuccess),Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		}
    	
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and cached in root, so later calls return it as is and skip
        // wiring the listeners again.
        if (root != null){
            return root;
        }
        // Inflated with no parent, so the cached tree is not tied to the first container it is
        // shown in.
        root = inflater.inflate(R.layout.fragment_setting_feedback, null);
        questionTypeGroup=(RadioGroup) root.findViewById(R.id.questionType_rg);
	    ((RadioButton)root.findViewById(R.id.feedback)).setChecked(true);
	    questionTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        
	           @Override
	           public void onCheckedChanged(RadioGroup group, int checkedId) {
	            // Maps each button to a code from "1" to "5"; any other id leaves type unchanged.
	            switch(checkedId){
	               case R.id.feedback:
	            	   type = "1";
	                break;
	               case R.id.improve:
	            	   type = "2";
	                break;
	               case R.id.consult:
	            	   type = "3";
	                break;
	               case R.id.contentNeeds:
	            	   type = "4";
	                break;
	               case R.id.other:
	            	   type = "5";
	                break;
	               }
	              }           
	        });	    
        this.suggestionEt = (EditText) root.findViewById(R.id.suggestionEt);
        this.mailEt = (EditText) root.findViewById(R.id.mailEt);
        this.mailEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.findViewById(R.id.feedBackSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contact = mailEt.getText().toString().trim();
                String suggest = suggestionEt.getText().toString().trim();
                // Both fields are trimmed. A suggestion that Utils.isStringEmpty rejects only
                // shows a toast and sends nothing, while an empty contact is still sent.
                if (Utils.isStringEmpty(suggest)) {
                    Toast.makeText(getActivity(), R.string.suggestion_notEmpty, Toast.LENGTH_SHORT).show();
                } else {
                    doFeedback(contact, suggest);
                    // The text is cleared as soon as the send starts, before the result is known;
                    // the contact field is kept.
                    suggestionEt.setText("");
                }
            }
        });
        return root;
    }
	/**
	 * The network post can't run on the main thread, so each call starts its own thread, and
	 * repeated taps post separately. Only the device model is URI-encoded; the other values go
	 * into the map as typed.
	 */
	private void doFeedback(final String contact,final String suggest) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = IDatas.WebService.FEEDBACK_PATH;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(IDatas.JsonKey.MACHINE,Uri.encode(Build.MODEL));
				map.put("category", type);
				map.put("content", suggest);
				map.put("contact", contact);
				String json = NetUtils.dopost(url, map);
				// Only an exact reply of "1" counts as success.
				if(json.equals("1")){
					handler.sendEmptyMessage(62);
				}else{
					handler.sendEmptyMessage(61);
				}
				
			}
		}).start();
	}
    @Override
	public void onPause() {
    	try{
    		// Hides the soft keyboard when leaving. Any exception, for example when there is no
    		// activity, is swallowed so that super.onPause still runs.
    		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
    	}catch(Exception e){}
		super.onPause();
	}
    
	@Override
	public void onDestroyView() {
		// A view that already has a parent can't be added to another one, so the cached root is
		// detached here to let the next onCreateView return it. If root has no parent, the
		// exception is ignored.
		try{
			((ViewGroup)root.getParent()).removeView(root);
		}catch(Exception e){
		}
		super.onDestroyView();
	}
    
    
}
