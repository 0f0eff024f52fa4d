package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvano.lib.GameApplication;
import com.telvano.lib.ads.dialog.listener.OnExitListener;
import com.telvano.lib.ads.dialog.listener.OnMoreListener;
import com.telvano.lib.ads.dialog.listener.OnNoListener;
import com.telvano.lib.ads.dialog.view.ExitView;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * The exit dialog.
 * 
 */
public class ExitDialog extends Dialog {

	private Context context;
	private OnExitListener exitListener;
	private OnMoreListener moreListener;
	private String type;
	/**
	 * 101 is the default layout, 102 the installed-apps list and 103 the single ad image. ExitView
	 * receives this value.
	 */
	private int layoutMode = 101;

    /**
     * Static, so the filtered list is shared by all dialogs and filtered once per process.
     */
    private static List installedApps = null;
    private static GameInfo currentInfo = null;
    /**
     * Instantiates a new exit dialog.
     * 
     * @param context
     *            the context
     * @param type
     *            the dialog type: "0" plain, "2" ad, else random
     * @param exitListener
     *            the exit listener
     * @param cancelListener
     *            the cancel listener
     * @param moreListener
     *            the more listener
     */
	public ExitDialog(Context context, 
			String type, OnExitListener exitListener, 
			OnMoreListener moreListener, OnNoListener cancelListener) {
		super(context, Helpers.getStyleId(context, "dialog_splash"));
		this.context = context;
		this.exitListener = exitListener;
		this.moreListener = moreListener;
		this.type = type;
		this.cancelListener = cancelListener;
	}
	
    /**
     * 
     * <b>Explanation: </b>Gets the current info.
     * 
     * @return the current info
     */
    public static GameInfo getCurrentInfo() {
        return currentInfo;
    }
    /**
     * 
     * <b>Explanation: </b>Gets the ad apps that are not installed.
     * 
     * @return the ad apps that are not installed
     */
    public static List getInstalledApps() {
        return installedApps;
    }    

	/**
	 * Sets the default layout.
	 */
	private void setDefaultLayout() {
		layoutMode = 101;
	}
	
	/**
	 * Loads the ad apps that are not installed.
	 */
	private void loadInstalledApps() {
        //Loads the ad apps once.
	    if (installedApps == null) {
	    	// Filters the list returned by getAdItems in place. getPackageInfo throws for absent
	    	// packages, so those are kept. The i-- keeps the index right after a removal.
	    	installedApps = GameApplication.getInstance().getAdItems();
	    	//Purges currently installed apps.
	    	for (int i = 0; i < installedApps.size(); i++) {
	    		try {
	    			context.getPackageManager().getPackageInfo(((AdItem)installedApps.get(i)).packageName, 0);
	    			installedApps.remove(i);
	    			i--;
	    		} catch (Exception e) {
	    			// not installed, keep it
	    		}
	    	}
	    }
	    // An empty list falls back to the default layout.
	    if (installedApps != null && installedApps.size() > 0) {
	        //Loads installed apps layout.
	    	layoutMode = 102;
	    } else {
	    	//Loads default layout.
	    	setDefaultLayout();
	    }
	}
	
	/**
	 * Loads the ad layout.
	 */
	private void loadAdLayout() {
        // The ad layout is used only when the cached image file exists. subtitle then holds that
        // file path.
        String imgPath = null;
        try {
            currentInfo = GameApplication.getInstance().pickRandomGame();
        } catch (Exception ex) {
        	currentInfo = null;
        }
        if (currentInfo != null && currentInfo.imageUrl != null) {
    		// Uses the same key scheme as PushNotifier's icon cache.
    		imgPath = GameApplication.cacheDir + File.separator + "img-" + currentInfo.imageUrl.hashCode();
    		int separatorIndex = currentInfo.imageUrl.lastIndexOf('/');
    		if (separatorIndex > 0) {
    			String filePath = currentInfo.imageUrl.substring(separatorIndex + 1);
        		imgPath = GameApplication.cacheDir + File.separator + "img-" + filePath.hashCode();
    		}
        }
        if (currentInfo != null && !TextUtils.isEmpty(imgPath) 
        		&& new File(imgPath).exists()) {
        	currentInfo.subtitle = imgPath;
        	//Loads ad layout.
        	layoutMode = 103;
        } else {
        	//Loads installed apps layout.
        	loadInstalledApps();
        }
	}
	
	OnNoListener cancelListener;

	/**
	 * However the dialog goes away (yes, no, BACK, or with its activity), the game's next BACK,
	 * also at its next start in this process, may show it again.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AdController.exitDialogShown = false;
	}
    @Override
    public void onBackPressed() {
    	// cancelListener must be non-null when back is pressed.
    	cancelListener.onCancelEvent();
    	dismiss();
    }	
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// type must be non-null. "0" gives the default layout, "2" the ad layout, and anything
		// else a random choice.
		if (type.equalsIgnoreCase("0")) {
			//Loads default layout.
			setDefaultLayout();
		} else if (type.equalsIgnoreCase("2")) {
			//Loads ad layout.
			loadAdLayout();
		} else {
            int val = new Random().nextInt();			
			// Four of the six residues mod 6 satisfy this test, so the ad layout is tried about
			// two-thirds of the time.
			if (val % 2 == 0 || val % 3 == 0) {
				//Loads ad layout.
				loadAdLayout();
			} else {
				//Loads installed apps layout.
				loadInstalledApps();
			}
		}
		
		ExitView exitView = new ExitView(context,
				layoutMode, exitListener == null ? null : new OnExitListener() {
					@Override
					public void onExitEvent() {
						// Yes closes the dialog before the caller ends the game.
						dismiss();
						exitListener.onExitEvent();
					}
				}, new DialogNoListener(this), moreListener);
		setContentView(exitView);		
  	
	}

}
