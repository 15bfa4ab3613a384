/*
 * Caches the dynamic field list read from preferences on the first request, so later calls in the
 * process reuse that same list.
 */
package com.norralix.leti2018.singleton;

import android.content.Context;

import com.norralix.leti2018.DynamicJoin.Join;
import com.norralix.leti2018.api.PreferencesNorralix;

import java.util.ArrayList;

public class DynamicFieldsSingleton {

    public static ArrayList<Join> mInstance = null;

    public static synchronized ArrayList<Join> getInstance(Context context) {
        // A null result from preferences leaves the cache empty, so the next call reads
        // preferences again.
        if (null == mInstance) {
            mInstance = PreferencesNorralix.getDynamicFields(context);
        }
        return mInstance;
    }

}
