/*
 * Hands out increasing int ids, starting at 1, from one lazily created instance; release drops it,
 * so numbering restarts at 1.
 */
package com.galnetra.util;

public class IdManager {
    private static IdManager manager;
    private int id = 0;
    
    public static IdManager getSingleTon(){
        if(manager == null){
            manager = new IdManager();
        }
        return manager;
    }
    
    public static void release(){
        manager = null;
    }
    
    
    
    public synchronized int getId(){
        id++;
        return id;
    }
}
