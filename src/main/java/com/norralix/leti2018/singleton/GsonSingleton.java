/*
 * Lazily builds one shared Gson object and returns it on every later call.
 */
package com.norralix.leti2018.singleton;

import com.google.gson.Gson;

public class GsonSingleton {
    private static Gson mInstance = null;

    /**
     * The synchronized lock stops concurrent first calls from each building a Gson.
     */
    public static synchronized Gson getInstance(){
        if(null == mInstance){
            mInstance = new Gson();
        }
        return mInstance;
    }
}
