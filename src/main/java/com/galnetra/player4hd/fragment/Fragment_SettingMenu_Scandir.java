/*
 * Hosts two child fragments in scanContain, the list of saved scan folders and a folder picker,
 * and a single button switches between them. With an empty child back stack, a tap opens the
 * picker as back-stack entry "setDir". With the picker open, a tap appends the picker's current
 * path, wrapped in parentheses, to the comma-separated "scan_dir" preference and pops back to the
 * list. Both children get the button so they can aim its up focus at their own lists.
 */
package com.galnetra.player4hd.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.galnetra.config.IDatas;
import com.galnetra.player4hd.R;
import com.galnetra.util.SharedPreferencesUtil;

/**
 * 功能描述：媒资库扫描目录
 */

public class Fragment_SettingMenu_Scandir extends Fragment {

    private View root;
    /**
     * Static, so its value is shared by every instance. It records whether the last tap saved a
     * folder, and that choice picks the button label.
     */
    public static boolean isScanDirSet = false;
    private Fragment_SettingMenu_Scandir_Main scanMain;
    private Fragment_SettingMenu_Scandir_SetDir scanSetDir;
    private Button setUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root != null) {
            return root;
        }
        root = inflater.inflate(R.layout.fragment_setting_scan, null);
        scanMain = new Fragment_SettingMenu_Scandir_Main();
        scanSetDir = new Fragment_SettingMenu_Scandir_SetDir();

        setUp = (Button) root.findViewById(R.id.setUp);

        // The picker calls this when its back button reaches the top of the path. Popping shows
        // the list again and resets the label.
        scanSetDir.setCallback(new Fragment_SettingMenu_Scandir_SetDir.ISetDirCallBack() {
            @Override
            public void onBack() {
                getChildFragmentManager().popBackStack();
                 setUp.setText(R.string.setting_ok);
            }
        });
        // Each child sets the button's next-focus-up to its own list, so both need a reference to
        // it.
        scanMain.setView(setUp);
        scanSetDir.setView(setUp);
        // The list is committed without addToBackStack, so the child back-stack count is 0 while
        // the list shows and 1 while the picker is on top; the click handler branches on that
        // count.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.scanContain, scanMain)
                .commit();
        setUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    // Entries are stored as "(path)" joined by commas, for example "(/a/),(/b/)".
                    // The current folder counts as saved when "(path)," occurs or the string ends
                    // with "(path)". For example, current folder /b/ gives "(/b/)", which matches
                    // the end of that string.
                    String tempPath = "(" + scanSetDir.getCurrentPath() + ")";
                    String paths = SharedPreferencesUtil.getData(getActivity(), "scan_dir", IDatas.DefaultValues.getScanDir(getContext()));

                    if ((paths.contains(tempPath + ",") || paths.endsWith(tempPath)) && !tempPath.equals("/")) {
                        Toast.makeText(getActivity(), R.string.scandir_setUp_already, Toast.LENGTH_SHORT).show();
                        isScanDirSet =false;
                    } else {
                        // A blank list becomes just the new entry. Otherwise the entry is appended
                        // after a comma: "(/a/)" plus "(/c/)" gives "(/a/),(/c/)".
                        if (paths.trim().equals("")) {
                            paths = tempPath;
                        } else {
                            paths = paths + "," + tempPath;
                        }
                        if (SharedPreferencesUtil.saveData(getActivity(), "scan_dir", paths)) {
                            Toast.makeText(getActivity(), R.string.scandir_setUp_success, Toast.LENGTH_SHORT).show();
                            isScanDirSet =true;
                        } else {
                            Toast.makeText(getActivity(), R.string.scandir_setUp_error, Toast.LENGTH_SHORT).show();
                            isScanDirSet = false;
                        }
                        // The picker closes after a save attempt, whether the save worked or not,
                        // and the button takes the list's label; it stays open when the folder is
                        // a duplicate.
                        getChildFragmentManager().popBackStack();
                        setUp.setText(R.string.setting_ok);
                        // Returning skips the label code below, which would otherwise replace
                        // setting_ok with setting_ok2 after a failed save.
                        return;

                    }

                } else {
                    // Clearing the path makes the picker's onResume start again from the default
                    // scan folder instead of where the last visit ended.
                    scanSetDir.setCurrentPath("");
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.scanContain, scanSetDir)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack("setDir")
                            .commit();
                    isScanDirSet =false;
                }
                // This is reached only after a duplicate or after opening the picker, and both set
                // isScanDirSet to false, so the label set here is setting_ok2.
                if(isScanDirSet){
                    setUp.setText(R.string.setting_ok);
                }else{
                    setUp.setText(R.string.setting_ok2);
                }

            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root so the next onCreateView can return it and have it added to a
        // new container.
        try {
            ((ViewGroup) root.getParent()).removeView(root);
        } catch (Exception e) {

        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
