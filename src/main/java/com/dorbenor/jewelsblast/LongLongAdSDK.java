/*
 * Static entry points that queue ad, store, exit and rank requests onto one shared Handler. Each
 * sender builds a Message with a numeric code, sometimes with a Bundle of screen fractions or a
 * level, and posts it. The handler's switch then calls SDKAgent or the hooks on
 * LongMainActivity._activity. The can_* methods ask SDKAgent directly on the calling thread and
 * report 1 or 0. An instance must be constructed before any sender runs, and
 * LongMainActivity.onCreate does this after setting _activity. A rewarded "video" ad is reported
 * back through the native videoOK.
 */
package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telvano.lib.AdListener;
import com.telvano.lib.ExitListener;
import com.telvano.lib.SDKAgent;
import com.telvano.lib.ads.model.AdBase;
import com.umeng.analytics.game.UMGameAgent;

public class LongLongAdSDK extends AdListener{

    /**
     * Shared by every static sender and replaced each time an instance is constructed; until then
     * it is null, and a sender would throw NullPointerException.
     */
    private static Handler handler = null;
    public LongLongAdSDK()
    {
        // The no-argument Handler binds to the looper of the constructing thread, which is the
        // main thread when built from onCreate, so posted messages run there whatever thread sent
        // them.
        handler = new Handler(){
            public void handleMessage(Message msg)
            {
                // Codes 2 and 3 are sent by the senders below but have no case here, so those
                // messages do nothing.
                switch(msg.what)
                {
                    // Code 0 shows the SDK exit dialog; confirming exits through SDKAgent and
                    // declining does nothing.
                    case 0:
                        SDKAgent.showExit(LongMainActivity._activity, new ExitListener() {
                            @Override
                            public void onExit() {
                                SDKAgent.exit(LongMainActivity._activity);
                            }
                            @Override
                            public void onNo() {
                            }
                        });
                        break;
                    case 1:
                        // Game ad 0 and game ad 1 (code 11) request the "pause" placement with
                        // their own numeric argument.
                        SDKAgent.showInterstitial(true, 1, "pause");
                        break;
                    case 11:
                        SDKAgent.showInterstitial(true, 2, "pause");
                        break;
                    case 4:
                        SDKAgent.showInterstitial("home");
                        break;
                    // Code 5 opens the store listing for this app's own package through a market:
                    // URI view intent.
                    case 5:
                        Uri uri1 = Uri.parse("market://details?id="+LongMainActivity.getContext().getPackageName());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri1);
                        LongMainActivity.getContext().startActivity(it);
                        break;
                    case 6:
                        SDKAgent.showVideo("");
                        break;
                    case 7:
                        LongMainActivity._activity.on_RankMain();

                        break;
                    // Bundle.getInt returns 0 if "Level" was not put, and the value is passed to
                    // the activity's rank hook.
                    case 8:
                        Bundle data8 = msg.getData();
                        int nLev  = data8.getInt("Level");
                        LongMainActivity._activity.Set_RankValue(nLev);
                        break;
                    // Width, Height and Ypos arrive as fractions of the screen; on a 1080x1920
                    // screen, 0.8, 0.5 and 0.5 become 864, 960 and 960 pixels.
                    case 9:
                        if(SDKAgent.hasNative("")) {
                            float fScreeHeight = (float)LongLongAdSDK.getScreenHeight((Activity) LongMainActivity.getContext());
                            float fScreenWidth = (float)LongLongAdSDK.getScreenWidth((Activity) LongMainActivity.getContext());
                            Bundle data = msg.getData();
                            float fWidth = data.getFloat("Width")*fScreenWidth;
                            float fHeight = data.getFloat("Height")*fScreeHeight;
                            float fypos = data.getFloat("Ypos")*fScreeHeight;
                            Log.d("Touch", "Width:"+fWidth+"   Height:"+fHeight);
                            // Fit the native ad at a 320x250 aspect ratio inside the given area
                            float fAd_W = fHeight/250.0f*320.0f;
                            float fAd_H = fHeight;
                            // If the ratio-fitted width overflows the screen, the ad is fitted to
                            // the area's width instead and pushed down so it sits at the area's
                            // bottom: 960/250*320 = 1228.8 > 1080, so width 864, height 675, y
                            // 960+285 = 1245.
                            if(fAd_W > fScreenWidth)
                            {
                                fAd_W = fWidth;
                                fAd_H = fWidth/320.0f*250.0f;
                                fypos = fypos + (fHeight - fAd_H);
                            }
                            // The ad is clipped at the screen bottom and its width is recomputed
                            // to keep the ratio; y 1500 with height 576 gives 2076 > 1920, so
                            // height 420 and width 537.6.
                            if(fypos + fAd_H > fScreeHeight)
                            {
                                fAd_H = fScreeHeight - fypos;
                                fAd_W = fAd_H / 250.f * 320.f;
                            }
                            // Sizes and position are truncated to int, and the banner is hidden
                            // while the native ad shows; code 10 undoes both.
                            SDKAgent.showNative(LongMainActivity._activity, (int) fAd_W, (int) fAd_H, -1, (int)fypos, "");
                            SDKAgent.hideBanner((Activity) LongMainActivity.getContext());
                        }
                        break;
                    case 10:
                        SDKAgent.hideNative(LongMainActivity._activity);
                        SDKAgent.showBanner(LongMainActivity._activity);
                        break;
                    case 12:
                        UMGameAgent.onEvent(LongMainActivity.getContext(), "IconClick");
                        break;
                    // Xpos and Ypos give the icon's centre as screen fractions, so half the size
                    // is subtracted; Xpos 0.5 and Width 0.1 on 1080 pixels give width 108 and x
                    // 540-54 = 486.
                    case 19:
                        if(SDKAgent.hasIcon()) {
                            float fScreeHeight = (float)LongLongAdSDK.getScreenHeight((Activity) LongMainActivity.getContext());
                            float fScreenWidth = (float)LongLongAdSDK.getScreenWidth((Activity) LongMainActivity.getContext());
                            Bundle data = msg.getData();
                            float fWidth = data.getFloat("Width")*fScreenWidth;
                            float fHeight = data.getFloat("Height")*fScreeHeight;
                            float fxpos = data.getFloat("Xpos")*fScreenWidth - fWidth/2.0f;
                            float fypos = data.getFloat("Ypos")*fScreeHeight - fHeight/2.0f;
                            SDKAgent.showIcon(LongMainActivity._activity, (int) fWidth, (int) fHeight, (int)fxpos, (int)fypos, null);
                        }
                        break;
                    case 20:
                        SDKAgent.hideIcon(LongMainActivity._activity);
                        break;
                    case 21:
                        SDKAgent.showInterstitialGift("main");
                        break;
                    case 22:
                        SDKAgent.showMore();
                        break;
                }
            }
        };
    }

    @Override
    public void onAdLoadSucceeded(AdBase adBase) {
    }

    @Override
    public void onAdNoFound(AdBase adBase) {
    }

    @Override
    public void onAdError(AdBase adBase, String errorStr, Exception e) {
    }

    /**
     * Only ads whose type is "video" trigger the native callback; other rewarded types get only
     * the superclass handling.
     */
    @Override
    public void onRewarded(AdBase adBase) {
        super.onRewarded(adBase);
        if ("video".equals(adBase.type)) {
            videoOK();
        }
    }

    /**
     * Implemented in native code and invoked on whatever thread delivers the reward callback.
     */
    public static native void videoOK();

    /**
     * Each sender returns as soon as the message is queued; the SDK call happens later on the
     * handler's thread.
     */
    public static void on_ShowGameAd0(){
        android.util.Log.e("Touch", "onShowGameAd0");
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }
    public static void on_ShowGameAd1(){
        android.util.Log.e("Touch", "onShowGameAd1");
        Message msg = new Message();
        msg.what = 11;
        handler.sendMessage(msg);
    }
    public static void on_GamePause(){
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }
    public static void on_GameAgain(){
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }
    public static void on_FullScreen(){
        Message msg = new Message();
        msg.what = 4;
        handler.sendMessage(msg);
    }
    public static void  on_Exit(){
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }
    public static void on_Rate(){
        Message msg = new Message();
        msg.what = 5;
        handler.sendMessage(msg);
    }
    public static void on_Rank(){
        Message msg = new Message();
        msg.what = 7;
        handler.sendMessage(msg);
    }
    public static void on_Icon(){
        Message msg = new Message();
        msg.what = 12;
        handler.sendMessage(msg);
    }
    /**
     * Sends code 8, whose case forwards the level to LongMainActivity's instance method of the
     * same name.
     */
    public static void Set_RankValue(int nLev){
        Message msg = new Message();
        msg.what = 8;
        Bundle b = new Bundle();
        b.putInt("Level",nLev);
        msg.setData(b);
        handler.sendMessage(msg);
    }
    /**
     * The arguments are screen fractions, with the position as the icon's centre, which case 19
     * converts to pixels.
     */
    public static void on_ShowIcon(float fxpos, float fypos, float fwidth, float fheight){
        Bundle b = new Bundle();
        b.putFloat("Xpos",fxpos);
        b.putFloat("Ypos",fypos);
        b.putFloat("Width",fwidth);
        b.putFloat("Height",fheight);
        Message msg = new Message();
        msg.setData(b);
        msg.what = 19;
        handler.sendMessage(msg);
    }
    public static void on_HideIconAd(){
        Message msg = new Message();
        msg.what = 20;
        handler.sendMessage(msg);
    }

    /**
     * The arguments are screen fractions, with fypos as the top of the target area; case 9 fits
     * the ad inside it.
     */
    public static void on_ShowNativeAd(float fwidth, float fHeight, float fypos){
        Bundle b = new Bundle();
        b.putFloat("Width",fwidth);
        b.putFloat("Height",fHeight);
        b.putFloat("Ypos",fypos);
        Message msg = new Message();
        msg.setData(b);
        msg.what     = 9;
        handler.sendMessage(msg);
    }
    public static void on_HideNativeAd(){
        Message msg = new Message();
        msg.what = 10;
        handler.sendMessage(msg);
    }
    /**
     * Unlike the senders, the can_* checks call SDKAgent immediately on the caller's thread and
     * return an int flag instead of a boolean.
     */
    public static int can_ShowNativeAd()
    {
        if(SDKAgent.hasNative(""))
            return 1;
        else
            return 0;
    }
    /**
     * Always reports 1, without consulting the SDK.
     */
    public static int can_NativeWithNgs()
    {
        return 1;
    }
    public static int can_IconTui(){
        if(SDKAgent.hasIcon())
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
    public static int can_PlayVideo(){
        if(SDKAgent.hasVideo(""))
            return 1;
        else
            return 0;

    }
    public static void play_Video(){
        Message msg = new Message();
        msg.what = 6;
        handler.sendMessage(msg);
    }
    public static int can_GiftAd(){
        if(SDKAgent.hasInterstitialGift("main"))
            return 1;
        else
            return 0;
    }
    public static void ShowGiftAd(){
        Message msg = new Message();
        msg.what = 21;
        handler.sendMessage(msg);
    }
    public static int can_MoreAd()
    {
        if (SDKAgent.hasMore()) {
            return 1;
        } else {
            return 0;
        }
    }
    public static void ShowMoreAd(){
        Message msg = new Message();
        msg.what = 22;
        handler.sendMessage(msg);
    }
    /**
     * Measured from the activity's display metrics in pixels, which the native and icon cases
     * multiply the incoming fractions by.
     */
    private static int getScreenWidth(Activity activity)
    {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    private static int getScreenHeight(Activity activity)
    {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
