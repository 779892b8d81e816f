/*
 * Shows a toast when the network state moves from Wi-Fi to mobile data, keeping the last state
 * seen between broadcasts.
 */
package com.galnetra.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galnetra.player4hd.R;

public class ConnectionReceiver extends BroadcastReceiver{
    private int lastState = 0;
    public ConnectionReceiver(Context context){
        // Seeding from the state at construction means the first broadcast compares against the
        // real state, not 0.
        lastState = NetUtils.getNetworkState(context);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is swallowed; if getNetworkState throws, lastState keeps its old value.
        try{
            int state = NetUtils.getNetworkState(context);
            // The toast appears only on the step from Wi-Fi to mobile data; other changes stay
            // silent.
            if(lastState == NetUtils.WIFI && state == NetUtils.MOBILE){
                Toast.makeText(context, R.string.reminder_moblieNetWork_toast, Toast.LENGTH_SHORT).show();
            }
            lastState = state;
        }catch(Exception e){
            
        }
        
    }

}
