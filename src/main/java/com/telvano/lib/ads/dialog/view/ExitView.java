/*
 * Builds the content of an exit prompt as a view tree and wires its buttons to listener objects.
 * The constructor stores three callbacks and then picks one of four layouts by an integer type
 * code. Three layouts add "yes", "more" and "cancel" buttons, and the tablet frame layout puts
 * "more" beside a "get" button instead of in that row. Listener objects receive this view, and the
 * static getters let them reach the stored callbacks. Sizes are fixed design units multiplied by
 * DisplayUtil.getScale(), and image resources are looked up by name through Helpers.getIdentifier.
 * Ad data comes from static ExitDialog state, which must be filled before the item and image
 * layouts are built.
 */
package com.telvano.lib.ads.dialog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvano.lib.ads.dialog.listener.OnExitListener;
import com.telvano.lib.ads.dialog.listener.OnMoreListener;
import com.telvano.lib.ads.dialog.listener.OnNoListener;

import java.util.List;
import java.util.Random;

import unnamed.AdItem;
import unnamed.DisplayUtil;
import unnamed.ExitDialog;
import unnamed.ExitButtonListener;
import unnamed.CancelButtonListener;
import unnamed.ExitEventListener;
import unnamed.CancelEventListener;
import unnamed.MoreButtonListener;
import unnamed.ExitAdTapListener;
import unnamed.ExitAdClickListener;
import unnamed.ExitAdPressListener;
import unnamed.MoreEventListener;
import unnamed.ExitActionListener;
import unnamed.CancelActionListener;
import unnamed.CancelClickListener;
import unnamed.MoreActionListener;
import unnamed.CancelTapListener;
import unnamed.ExitLinkTapListener;
import unnamed.ExitLinkClickListener;
import unnamed.ExitClickListener;
import unnamed.CancelPressListener;
import unnamed.MoreClickListener;
import unnamed.Helpers;

/**
 * Each show method adds one full-size child to this layout, so the constructor should call exactly
 * one of them; calling a second would stack another dialog on top.
 */
public class ExitView extends RelativeLayout {
	/**
	 * Set once in the constructor and never changed afterwards, so every button listener created
	 * later sees the same callbacks.
	 */
	private OnExitListener exitListener;
	private OnNoListener noListener;
	private OnMoreListener moreListener;
	
	/**
	 * The listeners are assigned before the switch so they are already in place when a show method
	 * hands this view to its click listeners.
	 */
	@SuppressWarnings("deprecation")
	public ExitView(final Context context, int type,OnExitListener exitListener, OnNoListener noListener, OnMoreListener moreListener) {
		super(context);
		this.exitListener=exitListener;
		this.noListener=noListener;
		this.moreListener=moreListener;
		// Type 103 picks the frame layout when DisplayUtil reports a tablet and the banner layout
		// otherwise. Both of those layouts read the same current ad info.
		switch (type) {
		case 101:
			showSimpleExit(context);
			break;
		case 102:
			showItemsExit(context);
			break;
		case 103:
			if (DisplayUtil.isTablet())
			{//tablet
				showFrameExit(context);
			}else {
				showBannerExit(context);
			}
			break;
		// An unknown type builds nothing, leaving an empty layout that still holds the listeners.
		default:
			break;
		}
	}

	/**
	 * Static accessors let the click listener classes read the private callbacks from the view
	 * instance they were given. They return whatever the constructor stored, including null.
	 */
	public static OnExitListener getExitListener(ExitView instance) {
		return instance.exitListener;
	}

	public static OnNoListener getNoListener(ExitView instance) {
		return instance.noListener;
	}

	public static OnMoreListener getMoreListener(ExitView instance) {
		return instance.moreListener;
	}
	
	/*****
	 * 纯文字样式的退出dialog
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public void showSimpleExit(final Context context){

        // The outer layout fills the parent so the centred box below is centred on the whole area
        // this view gets.
        RelativeLayout relativeLayoutBg=new RelativeLayout(context);
        LayoutParams relativeLayoutBgParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        RelativeLayout exitLayout=new RelativeLayout(context);
        exitLayout.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_bg"));
        // The box is 320 by 160 design units. At a scale of 2.0 it becomes 640 by 320 px.
        LayoutParams exitLayoutParams = new LayoutParams((int)(320*DisplayUtil.getScale()), (int)(160*DisplayUtil.getScale()));
        exitLayoutParams.addRule(CENTER_IN_PARENT);
        relativeLayoutBg.addView(exitLayout, exitLayoutParams);
        
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50*DisplayUtil.getScale()));
        titleParams.addRule(CENTER_IN_PARENT);
        TextView tv = new TextView(context);
		tv.setText("Are you sure to exit?");
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		tv.setGravity(Gravity.TOP);
		exitLayout.addView(tv,titleParams);
		
        // The button row fills the box and uses bottom gravity, so the buttons sit 20 units above
        // the bottom edge while the title stays at the top.
        LayoutParams butParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        butParams.setMargins((int)(20*DisplayUtil.getScale()), 0, (int)(20*DisplayUtil.getScale()), (int)(20*DisplayUtil.getScale()));
     
        LinearLayout butLayout = new LinearLayout(context);
        butLayout.setOrientation(LinearLayout.HORIZONTAL);
        butLayout.setGravity(Gravity.BOTTOM);
        exitLayout.addView(butLayout, butParams);
    
        
        // One weighted params object is shared by all three buttons so they split the row width
        // equally. The on-screen order is yes, more, cancel, which differs from the variable
        // numbering.
        LinearLayout.LayoutParams but1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        but1.weight = 1;
        ImageButton btn1 = new ImageButton(context);
        btn1.setImageResource(Helpers.getIdentifier(context, "telvano_btns_yes"));
        btn1.setBackgroundColor(Color.TRANSPARENT);
     	butLayout.addView(btn1, but1);

     	ImageButton btn3 = new ImageButton(context);
     	btn3.setImageResource(Helpers.getIdentifier(context, "telvano_btns_more"));
        btn3.setBackgroundColor(Color.TRANSPARENT);
     	butLayout.addView(btn3, but1);

     	ImageButton btn2 = new ImageButton(context);
     	btn2.setImageResource(Helpers.getIdentifier(context, "telvano_btns_cancel"));
     	btn2.setBackgroundColor(Color.TRANSPARENT);
     	butLayout.addView(btn2, but1);

     	// A transparent 50-unit button in the top-right corner of the box gives a second,
     	// invisible dismiss target.
     	LayoutParams exitParams = new LayoutParams((int)(50*DisplayUtil.getScale()), (int)(50*DisplayUtil.getScale()));
     	exitParams.addRule(ALIGN_PARENT_RIGHT);
     	Button btnExit=new Button(context);
     	btnExit.setBackgroundColor(Color.TRANSPARENT);
     	exitLayout.addView(btnExit, exitParams);
     	
		// The tree is attached before the click listeners are set. The listeners only need the
		// button references, so this order is not required.
		addView(relativeLayoutBg, relativeLayoutBgParams);

		// Each button gets its own listener instance that holds this view, which lets it reach the
		// callbacks through the static getters.
		btn1.setOnClickListener(new ExitButtonListener(ExitView.this));
		
		btn2.setOnClickListener(new CancelClickListener(ExitView.this));
		btn3.setOnClickListener(new MoreActionListener(ExitView.this));
		btnExit.setOnClickListener(new CancelTapListener(ExitView.this));
	}
	
	/*****
	 * 两条广告信息的广告dialog
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public void showItemsExit(final Context context){
		// Records an analytics event each time this layout is built.
		Helpers.trackEvent(context, "op_exit0");

        RelativeLayout relativeLayoutBg=new RelativeLayout(context);
        LayoutParams relativeLayoutBgParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        
        //get data
        List<AdItem> exitApps = ExitDialog.getInstalledApps();
        // length is the height in design units removed from the 320-unit box. It is also used
        // later as the flag that decides whether a second row is drawn.
        AdItem adInfo1=null;
        AdItem adInfo2=null;
    	int length;
        // Exactly one app leaves the second slot null and shortens the box by 90 units, the height
        // of one item row. Any other size takes two entries, so an empty list fails in
        // sampleDistinct or get.
        if (exitApps.size()==1)
        {
        	adInfo1=exitApps.get(0);
        	length=90;
        }else {
        	int[] indices = Helpers.sampleDistinct(0, exitApps.size()-1, 2);
        	adInfo1=exitApps.get(indices[0]);
        	adInfo2=exitApps.get(indices[1]);
        	length=0;
		}

        RelativeLayout exitLayout=new RelativeLayout(context);
        exitLayout.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_bg"));
        // The height is 320 units with two ads and 230 units with one. At scale 1.5 that is 480 px
        // or 345 px.
        LayoutParams exitLayoutParams = new LayoutParams((int)(320*DisplayUtil.getScale()), (int)((320-length)*DisplayUtil.getScale()));
        exitLayoutParams.addRule(CENTER_IN_PARENT);
        relativeLayoutBg.addView(exitLayout, exitLayoutParams);
        
        RelativeLayout itembgLayout1=new RelativeLayout(context);
        itembgLayout1.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_itembg"));
        // Each ad row is 280 units wide, which with the 20-unit side margins fills the 320-unit
        // box exactly.
        LayoutParams itembgParams1 = new LayoutParams((int)(280*DisplayUtil.getScale()), (int)(90*DisplayUtil.getScale()));
        itembgParams1.setMargins((int)(20*DisplayUtil.getScale()), (int)(35*DisplayUtil.getScale()), (int)(20*DisplayUtil.getScale()), 0);
        exitLayout.addView(itembgLayout1, itembgParams1);
        
        // These right-aligned, vertically centred params are reused for the second row's button,
        // which is allowed because each button has its own parent.
        LayoutParams free1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        free1Params.addRule(CENTER_VERTICAL);
        free1Params.addRule(ALIGN_PARENT_RIGHT);
        
        // The icon is 60 units square and inset by 10 units. The name and message start at 85
        // units, clearing the icon's 70-unit right edge by 15 units.
        LayoutParams icon1Params = new LayoutParams((int)(60*DisplayUtil.getScale()), (int)(60*DisplayUtil.getScale()));
        icon1Params.setMargins((int)(10*DisplayUtil.getScale()), (int)(10*DisplayUtil.getScale()), (int)(10*DisplayUtil.getScale()), 0);
        
        LayoutParams nameParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams1.setMargins((int)(85*DisplayUtil.getScale()), (int)(10*DisplayUtil.getScale()), 0, 0);

    	LayoutParams labParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// The 85-unit right margin keeps the single-line message from running under the
    	// right-aligned button.
    	labParams1.setMargins((int)(85*DisplayUtil.getScale()), (int)(40*DisplayUtil.getScale()), (int)(85*DisplayUtil.getScale()), 0);
    
    	ImageButton freeButton1 = new ImageButton(context);
    	freeButton1.setImageResource(Helpers.getIdentifier(context, "telvano_btns_free"));
    	freeButton1.setBackgroundColor(Color.TRANSPARENT);
    	itembgLayout1.addView(freeButton1, free1Params);
		final String link1=adInfo1.url;
		// The listener gets this view, the context and the ad URL that belongs to this row.
		freeButton1.setOnClickListener(new ExitLinkTapListener(ExitView.this, context, link1));

    	ImageView icon1 = new ImageView(context);
    	// Any exception, such as a null iconUrl, is swallowed, and the row is then shown without
    	// an icon.
    	try {
			// The cache key is "img-" plus the hash of the text after the last slash, so
			// "a/b/icon.png" hashes "icon.png". If there is no slash, or the only slash is at
			// index 0, the whole URL is hashed.
			String iconCachedUrlKey = "img-" + adInfo1.iconUrl.hashCode();
			int lastSlash = adInfo1.iconUrl.lastIndexOf('/');
			if (lastSlash > 0) {
				iconCachedUrlKey = "img-" + adInfo1.iconUrl.substring(lastSlash+1).hashCode();
			}
			Bitmap iconBitmap = Helpers.loadBitmap(iconCachedUrlKey);
			// A cache miss falls back to a bundled placeholder icon instead of leaving the view
			// empty.
			if (iconBitmap != null) {
				icon1.setImageBitmap(iconBitmap);
			}else {
				icon1.setImageResource(Helpers.getIdentifier(context, "telvano_more_icon"));
			}
		} catch (Exception e) {
		}
    	itembgLayout1.addView(icon1, icon1Params);

    	TextView nameView1 = new TextView(context);
    	nameView1.setText(adInfo1.title);
    	nameView1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    	nameView1.setTextColor(Color.WHITE);
    	nameView1.setTextSize(16);
    	itembgLayout1.addView(nameView1, nameParams1);
    	
    	TextView labView1 = new TextView(context);
    	labView1.setText(adInfo1.message);
    	// Single-line mode keeps a long message from pushing the row taller than its fixed 90
    	// units.
    	labView1.setSingleLine();
    	labView1.setTextColor(Color.WHITE);
    	labView1.setTextSize(12);
    	itembgLayout1.addView(labView1, labParams1);
    	
    	// The second row is built only when two ads were picked. With one ad, adInfo2 is null and
    	// must not be read.
    	if (length == 0) {
    		
            RelativeLayout itembgLayout2=new RelativeLayout(context);
            itembgLayout2.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_itembg"));
            LayoutParams itembgParams2 = new LayoutParams((int)(280*DisplayUtil.getScale()), (int)(90*DisplayUtil.getScale()));
            // A top margin of 130 units places this row 5 units below the first, which spans from
            // 35 to 125.
            itembgParams2.setMargins((int)(20*DisplayUtil.getScale()), (int)(130*DisplayUtil.getScale()), (int)(20*DisplayUtil.getScale()), 0);
            exitLayout.addView(itembgLayout2, itembgParams2);
            
            LayoutParams nameParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameParams2.setMargins((int)(85*DisplayUtil.getScale()), (int)(10*DisplayUtil.getScale()), 0, 0);

        	LayoutParams labParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        	labParams2.setMargins((int)(85*DisplayUtil.getScale()), (int)(40*DisplayUtil.getScale()), (int)(85*DisplayUtil.getScale()), 0);
        
        	ImageButton freeButton2 = new ImageButton(context);
        	freeButton2.setImageResource(Helpers.getIdentifier(context, "telvano_btns_free"));
        	freeButton2.setBackgroundColor(Color.TRANSPARENT);
        	// The right-aligned params from the first row are reused, so both buttons sit in the
        	// same position within their rows.
        	itembgLayout2.addView(freeButton2, free1Params);
    		final String link2=adInfo2.url;
    		freeButton2.setOnClickListener(new ExitLinkClickListener(ExitView.this, context, link2));

        	ImageView icon2 = new ImageView(context);
        	try {
    			String iconCachedUrlKey = "img-" + adInfo2.iconUrl.hashCode();
    			int lastSlash = adInfo2.iconUrl.lastIndexOf('/');
    			if (lastSlash > 0) {
    				iconCachedUrlKey = "img-" + adInfo2.iconUrl.substring(lastSlash+1).hashCode();
    			}
    			Bitmap iconBitmap = Helpers.loadBitmap(iconCachedUrlKey);
    			if (iconBitmap != null) {
    				icon2.setImageBitmap(iconBitmap);
    			}else {
    				icon2.setImageResource(Helpers.getIdentifier(context, "telvano_more_icon"));
    			}
    		} catch (Exception e) {
    		}
        	itembgLayout2.addView(icon2, icon1Params);

        	TextView nameView2 = new TextView(context);
        	nameView2.setText(adInfo2.title);
        	nameView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        	nameView2.setTextColor(Color.WHITE);
        	nameView2.setTextSize(16);
        	itembgLayout2.addView(nameView2, nameParams2);
        	
        	TextView labView2 = new TextView(context);
        	labView2.setText(adInfo2.message);
        	labView2.setSingleLine();
        	labView2.setTextColor(Color.WHITE);
        	labView2.setTextSize(12);
        	itembgLayout2.addView(labView2, labParams2);

		}

        // The question is anchored to the bottom with a 45-unit margin so it sits above the button
        // row whatever the box height is. This is why the one-ad layout can shrink without moving
        // it.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(50*DisplayUtil.getScale()));
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.addRule(ALIGN_PARENT_BOTTOM);
        titleParams.setMargins(0, 0, 0, (int)(45*DisplayUtil.getScale()));
        TextView tv = new TextView(context);
		tv.setText("Are you sure to exit?");
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		exitLayout.addView(tv,titleParams);
		
        // The bottom margin here is 10 units, smaller than the simple layout's 20, which leaves
        // room for the bottom-anchored title in the taller box.
        LayoutParams butParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        butParams.setMargins((int)(20*DisplayUtil.getScale()), 0, (int)(20*DisplayUtil.getScale()), (int)(10*DisplayUtil.getScale()));
     
        LinearLayout butLayout = new LinearLayout(context);
        butLayout.setOrientation(LinearLayout.HORIZONTAL);
        butLayout.setGravity(Gravity.BOTTOM);
        exitLayout.addView(butLayout, butParams);
    
        
        LinearLayout.LayoutParams but1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        but1.weight = 1;
        ImageButton btn1 = new ImageButton(context);
        btn1.setImageResource(Helpers.getIdentifier(context, "telvano_btns_yes"));
        btn1.setBackgroundColor(Color.TRANSPARENT);
     	butLayout.addView(btn1, but1);

     	ImageButton btn3 = new ImageButton(context);
     	btn3.setImageResource(Helpers.getIdentifier(context, "telvano_btns_more"));
        btn3.setBackgroundColor(Color.TRANSPARENT);
     	butLayout.addView(btn3, but1);

     	ImageButton btn2 = new ImageButton(context);
     	btn2.setImageResource(Helpers.getIdentifier(context, "telvano_btns_cancel"));
     	btn2.setBackgroundColor(Color.TRANSPARENT);
     	butLayout.addView(btn2, but1);

     	// This is the same invisible top-right dismiss button as in the simple layout, with its
     	// own listener class.
     	LayoutParams exitParams = new LayoutParams((int)(50*DisplayUtil.getScale()), (int)(50*DisplayUtil.getScale()));
     	exitParams.addRule(ALIGN_PARENT_RIGHT);
     	Button btnExit=new Button(context);
     	btnExit.setBackgroundColor(Color.TRANSPARENT);
     	exitLayout.addView(btnExit, exitParams);
     	
		addView(relativeLayoutBg, relativeLayoutBgParams);
		
		// Listener classes differ from the simple layout's, but each is given this view in the
		// same way.
		btn1.setOnClickListener(new ExitClickListener(ExitView.this));
		btn2.setOnClickListener(new CancelPressListener(ExitView.this));
		btn3.setOnClickListener(new MoreClickListener(ExitView.this));
		btnExit.setOnClickListener(new CancelButtonListener(ExitView.this));
	}

	/**
	 * 图片广告banner
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public void showBannerExit(final Context context){
		// The banner and tablet frame layouts log the same event name, so the two cannot be told
		// apart from this event alone.
		Helpers.trackEvent(context, "op_exit1");

        RelativeLayout relativeLayout=new RelativeLayout(context);
        // A translucent dark ARGB fill covers the whole area, unlike the item layouts, which draw
        // a sized box on a bare background.
        relativeLayout.setBackgroundColor(0xd5303030);
        LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_HORIZONTAL);
        ImageView title = new ImageView(context);
		title.setImageResource(Helpers.getIdentifier(context, "telvano_title_exit"));
		relativeLayout.addView(title, titleParams);
		
        // The button strip is 48 units high and pinned to the bottom. Its child buttons get 5-unit
        // vertical margins inside it.
        LayoutParams butTotalParams = new LayoutParams(LayoutParams.FILL_PARENT, (int)(48*DisplayUtil.getScale()));
        butTotalParams.addRule(ALIGN_PARENT_BOTTOM);
		LinearLayout totalLayout = new LinearLayout(context);
		totalLayout.setOrientation(LinearLayout.HORIZONTAL);
		relativeLayout.addView(totalLayout, butTotalParams);
		
		LinearLayout.LayoutParams but1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        but1Params.weight = 1;
        but1Params.setMargins((int)(15*DisplayUtil.getScale()), (int)(5*DisplayUtil.getScale()), (int)(15*DisplayUtil.getScale()), (int)(5*DisplayUtil.getScale()));
        ImageButton btn1 = new ImageButton(context);
        btn1.setImageResource(Helpers.getIdentifier(context, "telvano_btns_yes"));
        btn1.setBackgroundColor(Color.TRANSPARENT);
        totalLayout.addView(btn1, but1Params);
        
        ImageButton btn3 = new ImageButton(context);
        btn3.setImageResource(Helpers.getIdentifier(context, "telvano_btns_more"));
        btn3.setBackgroundColor(Color.TRANSPARENT);
        totalLayout.addView(btn3, but1Params);
        
        ImageButton btn2 = new ImageButton(context);
        btn2.setImageResource(Helpers.getIdentifier(context, "telvano_btns_cancel"));
        btn2.setBackgroundColor(Color.TRANSPARENT);
        totalLayout.addView(btn2, but1Params);

        //广告
        LayoutParams adContentParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The 55-unit top and bottom margins keep the ad frame clear of the title image above and
        // the 48-unit button strip below.
        adContentParams.setMargins((int)(30*DisplayUtil.getScale()), (int)(55*DisplayUtil.getScale()), (int)(30*DisplayUtil.getScale()), (int)(55*DisplayUtil.getScale()));
        RelativeLayout adContent=new RelativeLayout(context);
        adContent.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_frame"));
        relativeLayout.addView(adContent, adContentParams);

        LayoutParams adImageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        ImageView adImage = new ImageView(context);
        adContent.addView(adImage, adImageParams);

		// The ad image is decoded from the file path held in the current info's subtitle field.
		// getCurrentInfo() must be non-null here or construction throws.
		BitmapDrawable adDrawable = new BitmapDrawable(BitmapFactory.decodeFile(ExitDialog.getCurrentInfo().subtitle));
		adImage.setBackgroundDrawable(adDrawable);
		
        LayoutParams adStateParams = new LayoutParams((int)(70*DisplayUtil.getScale()), (int)(70*DisplayUtil.getScale()));
        adStateParams.addRule(ALIGN_PARENT_RIGHT);
        ImageView adState=new ImageView(context);
        adContent.addView(adState, adStateParams);

		// The badge in the frame's top-right corner is chosen at random from three drawables each
		// time the view is built. nextInt(3) returns only 0 to 2, so the default case does not
		// run.
		Random r = new Random();
		int nextInt = r.nextInt(3);
		switch (nextInt) {
		case 0:
			adState.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_new"));
			break;
		case 1:
			adState.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_hot"));
			break;
		case 2:
			adState.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_free"));
			break;
		default:
			break;
		}

		// The banner layout has no invisible close button. Apart from the three buttons, the ad
		// image is the only other click target.
		addView(relativeLayout, relativeLayoutParams);

		btn1.setOnClickListener(new ExitEventListener(ExitView.this));
		btn2.setOnClickListener(new CancelEventListener(ExitView.this));
		btn3.setOnClickListener(new MoreButtonListener(ExitView.this));
		adImage.setOnClickListener(new ExitAdTapListener(ExitView.this, context));
	}
	
	/*****
	 * 平板用的图片广告加信息栏的退出dialog
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public void showFrameExit(final Context context){
		// The same event as the banner layout is logged, so tablets and phones report identically.
		Helpers.trackEvent(context, "op_exit1");

        RelativeLayout relativeLayoutBg=new RelativeLayout(context);
        relativeLayoutBg.setBackgroundColor(0xd5303030);
        LayoutParams relativeLayoutBgParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);


        // contentLayout reuses the background's fill-parent params object, so it fills the
        // translucent layer.
        RelativeLayout contentLayout = new RelativeLayout(context);
        relativeLayoutBg.addView(contentLayout, relativeLayoutBgParams);

        // The horizontal row wraps its two panels and is centred, so the unused screen width is
        // split evenly on both sides.
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        contentLayoutParams.addRule(CENTER_HORIZONTAL);
        LinearLayout adLayout=new LinearLayout(context);
        adLayout.setGravity(Gravity.CENTER);
        adLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(adLayout, contentLayoutParams);
        
        int adWidth=DisplayUtil.getScreenWidth();
        // Ad panel is half the screen width and the info panel is 7/8 of that, for example 1280
        // gives 640 and 560 px, total 1200, centred in the wrap_content row.
        adWidth=(int)(0.5*adWidth);
        LinearLayout.LayoutParams adImageParams = new LinearLayout.LayoutParams(adWidth, LayoutParams.FILL_PARENT);
        RelativeLayout adContent=new RelativeLayout(context);
        adContent.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_frame"));
        adLayout.addView(adContent, adImageParams);

        LayoutParams adImageParams1 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        ImageView adImage = new ImageView(context);
        adContent.addView(adImage, adImageParams1);

		BitmapDrawable adDrawable = new BitmapDrawable(BitmapFactory.decodeFile(ExitDialog.getCurrentInfo().subtitle));
		adImage.setBackgroundDrawable(adDrawable);
		
		// Tapping the ad image reports the click through a listener holding this view and context,
		// alongside the separate "get" button below.
		adImage.setOnClickListener(new ExitAdClickListener(ExitView.this, context));
		        
        // The badge is 45 units here against 70 in the banner layout, matching the smaller frame
        // in this side-by-side layout.
        LayoutParams adStateParams = new LayoutParams((int)(45*DisplayUtil.getScale()), (int)(45*DisplayUtil.getScale()));
        adStateParams.addRule(ALIGN_PARENT_RIGHT);
        ImageView adState=new ImageView(context);
        adContent.addView(adState, adStateParams);

		Random r = new Random();
		int nextInt = r.nextInt(3);
		switch (nextInt) {
		case 0:
			adState.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_new"));
			break;
		case 1:
			adState.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_hot"));
			break;
		case 2:
			adState.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_free"));
			break;
		default:
			break;
		}

        // The info panel is a vertical stack with two halves of equal weight, the top for ad
        // details and the bottom for the exit question.
        LinearLayout.LayoutParams freeImageParams = new LinearLayout.LayoutParams(adWidth*7/8, LayoutParams.FILL_PARENT);
        LinearLayout freeLayout=new LinearLayout(context);
        freeLayout.setOrientation(LinearLayout.VERTICAL);
        adLayout.addView(freeLayout, freeImageParams);

        // Fill-parent height combined with weight 1 makes the halves share the panel height
        // equally. The same params object is reused for the bottom half.
        LinearLayout.LayoutParams freeLayoutTopParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        freeLayoutTopParams.weight =1;
        RelativeLayout freeLayoutTop=new RelativeLayout(context);
        freeLayoutTop.setGravity(Gravity.BOTTOM);
        freeLayout.addView(freeLayoutTop, freeLayoutTopParams);
        
        LinearLayout.LayoutParams freeTopParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        LinearLayout freeTop=new LinearLayout(context);
        freeTop.setGravity(Gravity.CENTER);
        freeTop.setOrientation(LinearLayout.VERTICAL);
        freeLayoutTop.addView(freeTop, freeTopParams);
        
        TextView exitName=new TextView(context);
        exitName.setText(ExitDialog.getCurrentInfo().name);
        exitName.setTextColor(Color.WHITE);
        exitName.setTextSize(22);
        exitName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        exitName.setGravity(Gravity.CENTER);
        freeTop.addView(exitName);
        
        // These params give a 10-unit top margin and are shared by the description and the stars
        // image.
        LinearLayout.LayoutParams exitDesParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        exitDesParams.setMargins(0, (int)(10*DisplayUtil.getScale()), 0, 0);
        TextView exitDes=new TextView(context);
        
        // The description line is chosen at random from three fixed strings, independently of the
        // badge chosen above.
        Random random = new Random();
		int exitDesInt = random.nextInt(3);
		switch (exitDesInt) {
		case 0:
			exitDes.setText("Come on,play with your friends!!");
			break;
		case 1:
			exitDes.setText("Wow,can you break the record?");
			break;
		case 2:
			exitDes.setText("Oh,Your friends break a new record!!");
			break;
		default:
			break;
		}
        exitDes.setTextColor(Color.WHITE);
        exitDes.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        exitDes.setTextSize(14);
        exitDes.setGravity(Gravity.CENTER);
        freeTop.addView(exitDes, exitDesParams);
        
        ImageView exitStars=new ImageView(context);
        exitStars.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_stars"));
        freeTop.addView(exitStars, exitDesParams);

        LinearLayout.LayoutParams freeTopButParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        freeTopButParams.setMargins(0, (int)(20*DisplayUtil.getScale()), 0, 0);
        LinearLayout freeTopButLayout=new LinearLayout(context);
        freeTopButLayout.setGravity(Gravity.CENTER);
        freeTopButLayout.setOrientation(LinearLayout.HORIZONTAL);
        freeTop.addView(freeTopButLayout, freeTopButParams);

        // "get" and "more" are placed side by side under the stars, centred as a pair.
        ImageButton freeBut = new ImageButton(context);
        freeBut.setImageResource(Helpers.getIdentifier(context, "telvano_btns_get"));
        freeBut.setBackgroundColor(Color.TRANSPARENT);
        freeTopButLayout.addView(freeBut);
        
        ImageButton moreBut = new ImageButton(context);
        moreBut.setImageResource(Helpers.getIdentifier(context, "telvano_btns_more"));
        moreBut.setBackgroundColor(Color.TRANSPARENT);
        freeTopButLayout.addView(moreBut);

        freeBut.setOnClickListener(new ExitAdPressListener(ExitView.this, context));
		moreBut.setOnClickListener(new MoreEventListener(ExitView.this));        

        // The bottom half is a relative layout so the yes/cancel row and the question can both be
        // anchored to its bottom edge.
        RelativeLayout freeLayoutBottom=new RelativeLayout(context);
        freeLayout.addView(freeLayoutBottom, freeLayoutTopParams);
        
        LayoutParams freeButtomButParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        freeButtomButParams.addRule(ALIGN_PARENT_BOTTOM);
        freeButtomButParams.addRule(CENTER_HORIZONTAL);
        // The button row sits 20 units above the bottom. The question's 85-unit margin places it
        // above that row.
        freeButtomButParams.setMargins(0, 0, 0, (int)(20*DisplayUtil.getScale()));
        LinearLayout freeBottomButLayout=new LinearLayout(context);
        freeBottomButLayout.setGravity(Gravity.CENTER);
        freeBottomButLayout.setOrientation(LinearLayout.HORIZONTAL);
        freeLayoutBottom.addView(freeBottomButLayout, freeButtomButParams);

        ImageButton btn1 = new ImageButton(context);
        btn1.setImageResource(Helpers.getIdentifier(context, "telvano_btns_yes"));
        btn1.setBackgroundColor(Color.TRANSPARENT);
        freeBottomButLayout.addView(btn1);

        ImageButton btn2 = new ImageButton(context);
        btn2.setImageResource(Helpers.getIdentifier(context, "telvano_btns_cancel"));
        btn2.setBackgroundColor(Color.TRANSPARENT);
        freeBottomButLayout.addView(btn2);

		// This layout has yes and cancel here, with "more" placed in the top half beside "get".
		btn1.setOnClickListener(new ExitActionListener(ExitView.this));
		
		btn2.setOnClickListener(new CancelActionListener(ExitView.this));
		
    	LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(ALIGN_PARENT_BOTTOM);
        titleParams.addRule(CENTER_HORIZONTAL);
        titleParams.setMargins(0, 0, 0, (int)(85*DisplayUtil.getScale()));
        TextView tv = new TextView(context);
		tv.setText("Are you sure to exit?");
		tv.setGravity(Gravity.CENTER);
		tv.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(16);
		tv.setGravity(Gravity.TOP);
		freeLayoutBottom.addView(tv,titleParams);
		
		// Only after the whole tree is assembled is the background layer attached to this view.
		addView(relativeLayoutBg, relativeLayoutBgParams);
	}
}
