/*
 * Shows either a block of text or a list of key/value rows in one panel, with an animated progress
 * indicator while neither has arrived. Content may arrive before or after the view exists. setText
 * and setActor store their input in fields and only touch widgets once the view is inflated, and
 * onCreateView replays whatever was stored. The root view outlives view destruction and is reused,
 * so onDestroyView detaches it from its old parent so it can be attached again later.
 */
package com.galnetra.player4hd.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnetra.player4hd.R;
import com.galnetra.player4hd.model.KeyValueModel;

import java.util.List;

public class Fragment_TextView extends Fragment {
    private TextView textView;

    /**
     * Doubles as the flag that setActor and onLoading check to see whether the widgets exist yet.
     */
    private View root;
    private String text;

    private View progress;

    private LinearLayout layout;
    private List<KeyValueModel> list;
    /**
     * Set once the rows have been built into a live view; the owner reads it so it does not build
     * the rows twice.
     */
    private boolean actorsuccess = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Reusing the cached root keeps the already filled widgets when the fragment's view is
        // recreated.
        if (root != null)
            return root;
        root = inflater.inflate(R.layout.fragment_textview, null);
        layout = (LinearLayout) root.findViewById(R.id.fragment_linear);
        textView = (TextView) root.findViewById(R.id.fragment_textview);
        progress = root.findViewById(R.id.fragment_textview_progress);

        // 加载
        if (text != null) {
            // Stored text wins over a stored list; if neither was delivered, the progress
            // animation starts instead.
            setText(text);
        } else if (list != null) {
            setActor(list);
        } else {
            onLoading();
        }

        return root;
    }

    public void setText(String text) {
        this.text = text;
        // A null textView means the view is not created yet, so the value waits in the field for
        // onCreateView.
        if (textView != null) {
            textView.setText(text);
            ((AnimationDrawable) progress.getBackground()).stop();
            progress.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void setActor(List<KeyValueModel> list) {
        this.list = list;
        if (root != null) {
            // Clearing first means a later call replaces the rows rather than appending to them.
            layout.removeAllViews();
            int i = 0;
            for (int itemposition = 0; itemposition < this.list.size(); itemposition++) {
                i++;
                KeyValueModel item = list.get(itemposition);
                RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                relativeLayout.setPadding(0,
                        getResources().getDimensionPixelSize(R.dimen.gridItem_paddingTop), 0, 0);
                TextView keyView = new TextView(getActivity());
                keyView.setText(item.getKey());
                // Keys get ids 1, 2, 3… so each value can be placed right of its own key and
                // top-aligned with it; the ids only need to be unique among siblings in one row.
                keyView.setId(i);
                relativeLayout.addView(keyView);

                TextView value = new TextView(getActivity());
                value.setText(item.getValue());
                value.setTypeface(null, Typeface.BOLD);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelSize(
                        R.dimen.video_head_MarginRight);
                params.addRule(RelativeLayout.RIGHT_OF, i);
                params.addRule(RelativeLayout.ALIGN_TOP, i);
                value.setLayoutParams(params);
                relativeLayout.addView(value);

                layout.addView(relativeLayout);
            }

            ((AnimationDrawable) progress.getBackground()).stop();
            progress.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
            root.requestLayout();
            actorsuccess = true;
        }
    }

    public boolean getActorSuccess() {
        return actorsuccess;
    }

    /**
     * 加载中
     */
    public void onLoading() {
        // Clearing the text makes a later onCreateView show the spinner instead of stale text,
        // unless a list is stored.
        text = null;
        if (root != null) {
            textView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            ((AnimationDrawable) progress.getBackground()).start();
        }
    }

    @Override
    public void onDestroyView() {
        // A root with no parent makes getParent return null; the resulting exception is swallowed.
        try {
            ((ViewGroup) root.getParent()).removeView(root);
        } catch (Exception exception) {
        }
        super.onDestroyView();
    }
}
