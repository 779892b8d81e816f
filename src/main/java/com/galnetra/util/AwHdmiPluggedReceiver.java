/*
 * Listens for HDMI status broadcasts and calls the listener only when the plugged state flips, in
 * either direction, by comparing against the state kept from the previous broadcast.
 */
package com.galnetra.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AwHdmiPluggedReceiver extends BroadcastReceiver {
    
    
    
    public AwHdmiPluggedReceiver(IOnAwHdmi listener) {
        super();
        this.listener = listener;
    }
    /**
     * register and unregister must be paired on the same Context; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    public void register(Context context){
        context.registerReceiver(this, new IntentFilter("android.intent.action.HDMISTATUS_CHANGED"));
    }
    public void unregister(Context context){
        context.unregisterReceiver(this);
    }
    
    
    /**
     * Starts false, so a first broadcast saying plugged calls onHDMI, but a first one saying
     * unplugged does not.
     */
    private boolean mPreHdmiPlugged = false;
    
    private boolean mCurHdmiPlugged = false;
    private IOnAwHdmi listener;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // A broadcast without the extra falls back to the current state, so it never counts as a
        // change.
        mCurHdmiPlugged = (intent.getIntExtra("hdmistatus", mCurHdmiPlugged ? 1 : 0) > 0);
        
        if (mPreHdmiPlugged != mCurHdmiPlugged) {
            listener.onHDMI();
        }
        mPreHdmiPlugged = mCurHdmiPlugged;
    }
    
    public interface IOnAwHdmi {
        public void onHDMI();
    }
}
