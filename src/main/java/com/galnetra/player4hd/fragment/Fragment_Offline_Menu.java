/*
 * Shows a menu of three entries (downloading, downloaded, local) and marks the last clicked one as
 * selected by disabling it. Clicks are forwarded to a listener set from outside, and the local
 * entry is selected when the view is first built.
 */
package com.galnetra.player4hd.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnetra.player4hd.R;
import com.galnetra.util.NetUtils;

public class Fragment_Offline_Menu extends Fragment {

    private View downloading;
    private View downloaded;
    private View local;
    private View root;
    private View lastClickView;

    private View.OnClickListener onClickListener;
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A clear-cache click is forwarded without changing the selection; any other click
            // re-enables the previous entry and disables this one.
            if (v.getId() != R.id.tv_clearCache) {
                if (lastClickView != null)
                    lastClickView.setEnabled(true);
                v.setEnabled(false);
                lastClickView = v;
            }
            if (onClickListener != null)
                onClickListener.onClick(v);

        }
    };

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // Replays the current selection to a newly set listener, so a listener set after the view
        // is built still learns the selected entry.
        if (lastClickView != null && onClickListener != null)
            onClickListener.onClick(lastClickView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (root == null) {
            root = inflater.inflate(R.layout.fragment_offline_menu, null);

            downloading = root.findViewById(R.id.tv_downloading);
            downloaded = root.findViewById(R.id.tv_downloaded);
            local = root.findViewById(R.id.tv_local);

            downloading.setOnClickListener(onClick);
            downloaded.setOnClickListener(onClick);
            local.setOnClickListener(onClick);
            // Both branches select the local entry, so it is the initial selection whatever the
            // network state.
            if (NetUtils.isNetWorkConnected(getActivity())) {
                onClick.onClick(local);
            } else {
                onClick.onClick(local);
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaches the kept root from its old parent so it can be reused on the next onCreateView;
        // any exception is ignored.
        try {
            ((ViewGroup) root.getParent()).removeView(root);
        } catch (Exception e) {

        }
        super.onDestroyView();
    }
}
