/*
 * Main Cocos2d-x activity that starts the ad SDK, shows a bottom banner, publishes itself in a
 * static field and creates the ad message handler. It forwards resume, pause and destroy to
 * SDKAgent. Static helpers report level start, win, failure and challenge events to Umeng, using a
 * zero-padded level name.
 */
package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;

import com.telvano.lib.SDKAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LongMainActivity extends Cocos2dxActivity{
    static LongMainActivity _activity = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        SDKAgent.setUmengAnalyticsType(0);

        SDKAgent.onCreate(this);
        SDKAgent.showBanner(this, Gravity.BOTTOM);
        // Assigned before the handler is constructed, so message cases that use _activity see this
        // instance.
        _activity = this;
        new LongLongAdSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        SDKAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        SDKAgent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * The empty override stops the back key from running the default finish; leaving goes through
     * the SDK exit dialog from code 0 instead.
     */
    @Override
    public void onBackPressed()
    {
    }

    public static String GetSDPath()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }
    public static Activity GetActivity()
    {
        return _activity;
    }

    public String GetPackageName()
    {
        return  getPackageName();
    }

    //Click A Level Begin To Run Level start Umeng Staitics
    public static void Run_GameStart(int nLev)
    {
        // Pads to three digits: 7 gives "Level_007", 42 gives "Level_042", 123 gives "Level_123";
        // above 1000 the offset is removed unpadded, so 1005 gives "Level_5", while exactly 1000
        // stays "Level_1000".
        final String strRunLev = "Level_";
        String _strLev = "00"+nLev;
        if(nLev > 9)
        {
            _strLev = "0"+nLev;
        }
        if(nLev > 99)
            _strLev = "" + nLev;
        if(nLev > 1000)
            _strLev = ""+(nLev-1000);

        String strPack = strRunLev + _strLev;
        UMGameAgent.startLevel(strPack);
    }

    public static int Set_UmengWin(int nLev, int nType)
    {
        final String strRunLev = "Level_";
        String _strLev = "00"+nLev;
        if(nLev > 9)
        {
            _strLev = "0"+nLev;
        }
        if(nLev > 99)
            _strLev = "" + nLev;
        if(nLev > 1000)
            _strLev = ""+(nLev-1000);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Name", "Fruit Flow");
        map.put("Level", "Level_"+_strLev);

        String strPack = strRunLev + _strLev;
        // Levels above 1000 only log the challenge event, and nType is ignored for them; otherwise
        // 0 means failure and any other value means a win. The return value is always 0.
        if(nLev > 1000)
        {
            UMGameAgent.onEvent(_activity, "tiaozhan", map);
        }
        else {
            if (nType == 0) {
                UMGameAgent.failLevel(strPack);
                UMGameAgent.onEvent(_activity, "failure", map);
            } else {
                UMGameAgent.finishLevel(strPack);
                UMGameAgent.onEvent(_activity, "win", map);
            }
        }
        return 0;
    }
    public static void Set_UmengTuiGuang2()
    {
        UMGameAgent.onEvent(_activity, "IconClick");

    }
    /**
     * Empty hooks reached from handler codes 7 and 8.
     */
    public void on_RankMain()
    {

    }
    public void Set_RankValue(int nLev)
    {

    }
}
