/*
 * Application class that calls the superclass attach and then installs MultiDex, so classes in
 * secondary dex files can load.
 */
package com.dorbenor.jewelsblast;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.telvano.lib.GameApplication;

public class LongApplication extends GameApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
