/*
 * Shows a banner that promotes apps from the application's promo list instead of a network ad.
 * loadAd copies that list, drops apps whose package is already installed, and then, depending on
 * Config.selfBannerType, reports failure or builds one of two layouts. One layout shows a single
 * app with icon, title, message and arrow; the other shows a row of four app icons. Both builders
 * size their views from DisplayUtil's ad size unit and density, load icons from bitmaps named
 * after the icon URL, attach a PromoClickListener for taps and call onReceiveAd. The builders rely
 * on promoApps, so they must run only after loadAd has filled it.
 */
package com.telvano.lib.ads.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvano.lib.GameApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AdItem;
import unnamed.AdListener;
import unnamed.AdSizeUnit;
import unnamed.AdView;
import unnamed.Config;
import unnamed.DisplayUtil;
import unnamed.Helpers;
import unnamed.LogHelper;
import unnamed.PromoClickListener;

public class CrossPromoBannerView extends RelativeLayout implements AdView {
    private Activity activity;
    private AdListener listener = null;
    private boolean fetched = false;
    /**
     * Raw list filled by loadAd with AdItem entries, which the builders cast back to AdItem; it is
     * null until the first loadAd.
     */
    private List promoApps = null;
    
    public CrossPromoBannerView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Static accessors expose the private listener and activity to code outside the class.
     */
    public static AdListener getListener(CrossPromoBannerView view) {
        return view.listener;
    }

    public static Activity getActivity(CrossPromoBannerView view) {
        return view.activity;
    }
    
    /**
     * Builds the single-app layout: one random app, its icon on the left, the arrow image on the
     * right and a title-over-message column between them. promoApps must be non-empty, because
     * nextInt(size) throws for size 0; loadAd returns before reaching this point in that case.
     */
    private void buildBanner() {
        // Clears the previous banner so that repeated loads replace the old views instead of
        // stacking new ones on top.
        removeAllViews();

        RelativeLayout mainLayout = new RelativeLayout(activity);

        RelativeLayout.LayoutParams mainParams;
        RelativeLayout.LayoutParams iconParam;
        LayoutParams arrowParam;
        LayoutParams textTotalParam;

        mainLayout.setBackgroundResource(Helpers.getIdentifier(activity, "telvano_banner_bg"));

        ImageView iconView = new ImageView(activity);
        ImageView arrowView = new ImageView(activity);
        arrowView.setImageResource(Helpers.getIdentifier(activity, "telvano_banner_arrows"));

        TextView titleText = new TextView(activity);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setTextColor(Color.BLACK);

        TextView messageText = new TextView(activity);
        messageText.setGravity(Gravity.TOP);
        messageText.setTextColor(Color.BLACK);

        // There are three size tiers. The 468 unit gives a 60 dp bar with a 50 dp icon, the 728
        // unit gives 90 dp with a 72 dp icon, and any other unit gives 55 dp with a 45 dp icon.
        // Pixels are dp times density, truncated: for example, 60 dp at density 1.5 becomes 90 px.
        if (DisplayUtil.getAdSizeUnit() == AdSizeUnit.ADSIZE_UNIT_468) {
            // A fixed width pins the bar to 320 dp (400 dp in the 728 tier); otherwise the bar
            // fills the parent's width.
            if (DisplayUtil.useFixedWidth()) {
                mainParams = new RelativeLayout.LayoutParams(
                    (int) (320 * DisplayUtil.getDensity()),
                    (int) (60 * DisplayUtil.getDensity()));
            } else {
                mainParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (60 * DisplayUtil.getDensity()));
            }
            
            iconParam = new RelativeLayout.LayoutParams(
                (int) (50 * DisplayUtil.getDensity()),
                (int) (50 * DisplayUtil.getDensity()));
            iconParam.leftMargin = (int) (5 * DisplayUtil.getDensity());
            iconParam.addRule(RelativeLayout.CENTER_VERTICAL);

            arrowParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            arrowParam.rightMargin = (int) (5 * DisplayUtil.getDensity());
            arrowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParam.addRule(RelativeLayout.CENTER_VERTICAL);

            textTotalParam = new LayoutParams(
            	LayoutParams.MATCH_PARENT,
            	LayoutParams.MATCH_PARENT);
            // The text column's left margin clears the icon margin plus the icon, with 10 dp to
            // spare: 5 + 50 + 10 = 65 here, 9 + 72 + 10 = 91 in the 728 tier and 5 + 45 + 10 = 60
            // in the fallback tier.
            textTotalParam.leftMargin = (int) (65 * DisplayUtil.getDensity());

            // setTextSize with a plain number is in sp, so the text scales with the user's font
            // setting and not only with density.
            titleText.setTextSize(16);
            messageText.setTextSize(14);
        } else if (DisplayUtil.getAdSizeUnit() == AdSizeUnit.ADSIZE_UNIT_728) {
            if (DisplayUtil.useFixedWidth()) {
                mainParams = new RelativeLayout.LayoutParams(
                    (int) (400 * DisplayUtil.getDensity()),
                    (int) (90 * DisplayUtil.getDensity()));
            } else {
                mainParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (90 * DisplayUtil.getDensity()));
            }
            
            iconParam = new RelativeLayout.LayoutParams(
                (int) (72 * DisplayUtil.getDensity()),
                (int) (72 * DisplayUtil.getDensity()));
            iconParam.leftMargin = (int) (9 * DisplayUtil.getDensity());
            iconParam.addRule(RelativeLayout.CENTER_VERTICAL);

            arrowParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            arrowParam.rightMargin = (int) (5 * DisplayUtil.getDensity());
            arrowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParam.addRule(RelativeLayout.CENTER_VERTICAL);

            textTotalParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
            textTotalParam.leftMargin = (int) (91 * DisplayUtil.getDensity());

            titleText.setTextSize(20);
            messageText.setTextSize(18);
        } else{
            if (DisplayUtil.useFixedWidth()) {
                mainParams = new RelativeLayout.LayoutParams(
                    (int) (320 * DisplayUtil.getDensity()),
                    (int) (55 * DisplayUtil.getDensity()));
            } else {
                mainParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (55 * DisplayUtil.getDensity()));
            }
            
            iconParam = new RelativeLayout.LayoutParams(
                (int) (45 * DisplayUtil.getDensity()),
                (int) (45 * DisplayUtil.getDensity()));
            iconParam.leftMargin = (int) (5 * DisplayUtil.getDensity());
            iconParam.addRule(RelativeLayout.CENTER_VERTICAL);

            arrowParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            arrowParam.rightMargin = (int) (5 * DisplayUtil.getDensity());
            arrowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParam.addRule(RelativeLayout.CENTER_VERTICAL);

            textTotalParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
            textTotalParam.leftMargin = (int) (60 * DisplayUtil.getDensity());

            titleText.setTextSize(14);
            messageText.setTextSize(12);
        }

        addView(mainLayout, mainParams);

        Random r = new Random();
        // A new Random is made on each build, so each load may show a different app; the index
        // runs from 0 to size - 1.
        final AdItem promoItem = (AdItem) promoApps.get(r.nextInt(promoApps.size()));
        Bitmap iconBitmap;
        
        try {
            // the icon file name is derived from the last path segment of the icon URL
            String fileName = "img-" + promoItem.iconUrl.hashCode();
            final String seperator = "/";
            int position = promoItem.iconUrl.lastIndexOf(seperator);
            // position > 0 excludes both a missing slash (-1) and a slash at index 0, so those
            // URLs keep the hash of the whole URL. For example, for a URL ending in /icon.png, the
            // name is "img-" followed by the hash of "icon.png".
            if (position > 0) {
            	fileName = "img-" + promoItem.iconUrl.substring(position + seperator.length()).hashCode();
            }
            // Any exception while loading or setting the bitmap is caught, so the icon stays empty
            // while the title, message and click handling still appear.
            iconBitmap = Helpers.loadBitmap(fileName);
            iconView.setImageBitmap(iconBitmap);
        } catch (Exception e) { }

        titleText.setText(promoItem.title);
        messageText.setText(promoItem.message);
    
        // The click listener sits on the whole bar, so a tap anywhere on it, not only on the icon,
        // triggers the promotion.
        mainLayout.setOnClickListener(new PromoClickListener(this, promoItem));
        mainLayout.addView(iconView, iconParam);
        mainLayout.addView(arrowView, arrowParam);

        LinearLayout textLayout = new LinearLayout(activity);
        textLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        // Title and message share the same params with weight 1, so they split the column's spare
        // height equally.
        layoutParam.weight = 1;

        textLayout.addView(titleText, layoutParam);
        textLayout.addView(messageText, layoutParam);

        mainLayout.addView(textLayout, textTotalParam);
        
        LogHelper.log("G7_B_RC", "mediation:");

        // Success is reported synchronously, during loadAd, right after the views have been added.
        if (listener != null) {
            listener.onReceiveAd(this);
        }
        
        // The entrance animation plays only when selfBannerType is "1".
        if (Config.selfBannerType.equalsIgnoreCase("1")){
	        Animation animation = Helpers.createAnimation(700, 104);
	        mainLayout.startAnimation(animation);
        }
    }
    
    /**
     * Builds the grid layout: a horizontal bar of four icon views, each with its own click
     * listener, whose apps come from four indices that Helpers.sampleDistinct returns for the
     * range 0 to size - 1. The loop reads exactly four indices, so the call must return at least
     * four.
     */
    private void buildGridBanner() {
        removeAllViews();

        LinearLayout mainLayout = new LinearLayout(activity);

        LinearLayout.LayoutParams mainParams;
        LinearLayout.LayoutParams iconParam;

        mainLayout.setBackgroundResource(Helpers.getIdentifier(activity, "telvano_banner_bg"));
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        if (DisplayUtil.getAdSizeUnit() == AdSizeUnit.ADSIZE_UNIT_468) {
            if (DisplayUtil.useFixedWidth()) {
                mainParams = new LinearLayout.LayoutParams(
                    (int) (320 * DisplayUtil.getDensity()),
                    (int) (60 * DisplayUtil.getDensity()));
            } else {
                mainParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (60 * DisplayUtil.getDensity()));
            }
            
            mainParams.gravity = Gravity.CENTER;
            iconParam = new LinearLayout.LayoutParams(
                (int) (50 * DisplayUtil.getDensity()),
                (int) (50 * DisplayUtil.getDensity()));
            // Every icon uses the same params object, and weight 1 spreads the bar's leftover
            // width evenly across the four icons. The fallback tier here is 60 dp tall, while the
            // single-app fallback is 55 dp.
            iconParam.weight = 1;
        } else if (DisplayUtil.getAdSizeUnit() == AdSizeUnit.ADSIZE_UNIT_728) {
            if (DisplayUtil.useFixedWidth()) {
                mainParams = new LinearLayout.LayoutParams(
                    (int) (400 * DisplayUtil.getDensity()),
                    (int) (90 * DisplayUtil.getDensity()));
            } else {
                mainParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (90 * DisplayUtil.getDensity()));
            }
            
            mainParams.gravity = Gravity.CENTER;
            iconParam = new LinearLayout.LayoutParams(
                (int) (72 * DisplayUtil.getDensity()),
                (int) (72 * DisplayUtil.getDensity()));
            iconParam.weight = 1;
        } else{
            if (DisplayUtil.useFixedWidth()) {
                mainParams = new LinearLayout.LayoutParams(
                    (int) (320 * DisplayUtil.getDensity()),
                    (int) (60 * DisplayUtil.getDensity()));
            } else {
                mainParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int) (60 * DisplayUtil.getDensity()));
            }
            
            mainParams.gravity = Gravity.CENTER;
            iconParam = new LinearLayout.LayoutParams(
                (int) (45 * DisplayUtil.getDensity()),
                (int) (45 * DisplayUtil.getDensity()));
            iconParam.weight = 1;
        }

        addView(mainLayout, mainParams);
        
        // The four views are created up front so that the loading loop and the add loop line up by
        // index i.
        final List<ImageView> iconViews = new ArrayList<ImageView>();
        iconViews.add(new ImageView(activity));
        iconViews.add(new ImageView(activity));
        iconViews.add(new ImageView(activity));
        iconViews.add(new ImageView(activity));

        int[] indices = Helpers.sampleDistinct(0, promoApps.size() - 1, 4);

        for (int i = 0; i < 4; ++i) {
            final AdItem promoItem = (AdItem) promoApps.get(indices[i]);
            Bitmap iconBitmap;
            
            // If one app's bitmap fails, its slot stays blank and gets no click listener, because
            // setOnClickListener comes after loadBitmap in the same try; the empty view is still
            // added below.
            try {
                String fileName = "img-" + promoItem.iconUrl.hashCode();
                final String seperator = "/";
                int position = promoItem.iconUrl.lastIndexOf(seperator);
                if (position > 0) {
                	fileName = "img-" + promoItem.iconUrl.substring(position + seperator.length()).hashCode();
                }
                iconBitmap = Helpers.loadBitmap(fileName);
                iconViews.get(i).setImageBitmap(iconBitmap);
                iconViews.get(i).setOnClickListener(new PromoClickListener(this, promoItem));
            } catch (Exception e) { }
        }
        
        for (ImageView iconView : iconViews) {
        	mainLayout.addView(iconView, iconParam);
		}

        LogHelper.log("G7_B_RC", "mediation:");

        if (listener != null) {
            listener.onReceiveAd(this);
        }
        
        if (Config.selfBannerType.equalsIgnoreCase("1")){
	        Animation animation = Helpers.createAnimation(700, 104);
	        mainLayout.startAnimation(animation);
        }
    }
    
    /**
     * Each call rebuilds promoApps as a new list holding the application's entries, so removing
     * installed apps leaves the application's own list untouched.
     */
    @Override public void loadAd() {
        LogHelper.log("G7_B_LO", "mediation:");
        
        fetched = false;
        
        GameApplication app = GameApplication.getInstance();
        
        promoApps = new ArrayList<AdItem>();
        promoApps.addAll(app.getPromoApps());
        
        // drop apps that are already installed
        for (int i = 0; i < promoApps.size(); ++i) {
			try {
				// getPackageInfo returns only for an installed package and throws otherwise.
				// Success therefore means the app is removed, and decrementing i keeps the loop on
				// the element that shifted into the freed index. When it throws, the app is kept.
				activity.getPackageManager().getPackageInfo(((AdItem)promoApps.get(i)).packageName, 0);
				promoApps.remove(i);
				--i;
			} catch (Exception e) {
				
			}
		}
        
        // An empty list after filtering reports failure and returns before either builder runs,
        // since both need at least one app.
        if (promoApps == null || promoApps.size() == 0) {
            LogHelper.log("G7_B_FD", "mediation:");
            
            if (listener != null) {
                listener.onFailedToReceiveAd(this);
            }
            return;
        }

        // selfBannerType "0" turns this source off, "3" forces the single-app banner, and any other
        // value picks a layout at random.
        if (Config.selfBannerType.equalsIgnoreCase("0")){
	        LogHelper.log("G7_B_FD", "mediation:");
	        if (listener != null){
	        	listener.onFailedToReceiveAd(this);
	        }
        }
        else if (Config.selfBannerType.equalsIgnoreCase("3")) {
        	buildBanner();
		} else {
			Random r = new Random();
			 // nextInt() can be negative, but even negatives also give 0 here (-4 % 2 == 0, while
			 // -3 % 2 == -1 picks the grid), so each layout is chosen about half the time.
			 if (r.nextInt() % 2 == 0){
				 buildBanner();
			 }
			 else{
				 buildGridBanner();
			 }
		}
    }
    
    /**
     * clear only removes the views; promoApps and the listener are kept for the next loadAd.
     */
    @Override public void clear() {
        removeAllViews();
    }
    
    /**
     * A null listener is stored as given, which turns off both the success and failure callbacks.
     */
    @Override public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
