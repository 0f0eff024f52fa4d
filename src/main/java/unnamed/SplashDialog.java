/*
 * Builds one of three full-screen ad layouts while the dialog is being constructed: a plain
 * splash, or a framed dialog in a portrait or landscape arrangement. Each layout loads a cached
 * image file whose name is derived from a URL, and the builder reports success or failure to the
 * AdListener before the dialog is ever shown. onCreate then installs the built layout. Only a
 * successful splash starts a timer that dismisses the dialog. In the framed dialogs, the close
 * button and the back key flip contentLayout and dismiss after a short delay through DismissTask.
 * Image and button taps go to small listener classes that receive this dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvano.lib.GameApplication;
import com.telvano.lib.ads.dialog.listener.OnMoreListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

public class SplashDialog extends Dialog {
    /**
     * Fixed-width yyMMdd digits make string order match date order, provided launchPromoEndDay uses
     * the same format.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    /**
     * When null, each layout picks a random game from the application and uses its image and
     * action; otherwise the image and actionUrl are used.
     */
    private String imageUrl;
    private AdListener adListener;
    private GameInfo gameInfo;
    private Context context;
    /**
     * Stays null when adType is "0", because no builder runs in that case.
     */
    private RelativeLayout rootLayout = null;
    /**
     * Package-visible so DialogCloseListener can animate it. Only the two framed dialogs set it,
     * so it stays null for the splash and for adType "0".
     */
    RelativeLayout contentLayout = null;
    /**
     * Set only by createSplashLayout once the cached file is found; onCreate reads it to decide
     * whether to start the auto-dismiss timer.
     */
    private boolean imageLoaded = false;
    /**
     * Milliseconds before the splash dismisses itself. startAutoDismiss schedules nothing unless
     * this is above zero.
     */
    private int autoDismissDelay = 5000;
    OnMoreListener moreListener;
    /**
     * Click target used only when imageUrl is non-null. Otherwise the game's action is used.
     */
    private String actionUrl;

    /**
     * adType "0" reports failure and builds no layout. "2" builds the dialog that matches the
     * orientation. "1" and any other value build the splash.
     */
    public SplashDialog(Context context, String adType, OnMoreListener moreListener, AdListener adListener, String imageUrl, String actionUrl) {
        // The dialog theme is looked up by resource name at run time through Helpers.getStyleId.
        super(context, Helpers.getStyleId(context, "dialog_splash"));
        this.context = context;
        this.adListener = adListener;
        this.moreListener = moreListener;
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
        this.imageLoaded = false;
        // Every branch calls adListener during construction, so adListener must be non-null and
        // ready for callbacks before the dialog exists.
        if (adType.equalsIgnoreCase("0")) {
            // No layout is built, so rootLayout stays null and imageLoaded stays false.
            this.adListener.onFailedToReceiveAd(null);
        } else if (adType.equalsIgnoreCase("1")) {
            this.rootLayout = createSplashLayout(this.context);
        } else if (adType.equalsIgnoreCase("2")) {
            // Orientation is read once here, so the arrangement stays fixed even if the screen
            // rotates later.
            if (DisplayUtil.isLandscape()) {
                this.rootLayout = createLandscapeDialogLayout(this.context);
            } else {
                this.rootLayout = createPortraitDialogLayout(this.context);
            }
        } else {
            this.rootLayout = createSplashLayout(this.context);
        }
    }

    /**
     * Every path returns the container, which is empty after a failure. The listener is told of
     * the result before the method returns. Any exception while building is turned into
     * onFailedToReceiveAd.
     */
    private RelativeLayout createSplashLayout(Context context) {
        RelativeLayout container = new RelativeLayout(context);
        try {
            String imagePath;
            String clickUrl;
            // With no URL passed in, the image and click action come from the application's
            // GameInfo. Otherwise they come from imageUrl and actionUrl.
            if (this.imageUrl == null) {
                // Each builder draws its own random game, so the choice is made anew for every
                // dialog constructed.
                this.gameInfo = GameApplication.getInstance().pickRandomGame();
                if (this.gameInfo == null || this.gameInfo.imageUrl == null) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                // no ad once today's date is past the configured end date
                String sysDate = dateFormat.format(new Date());
                // A null or empty launchPromoEndDay sets no limit, and a launchPromoEndDay
                // equal to today still shows the ad.
                if (Config.launchPromoEndDay != null && !"".equals(Config.launchPromoEndDay) && sysDate.compareTo(Config.launchPromoEndDay) > 0) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                if (this.gameInfo == null || this.gameInfo.imageUrl == null) {
                    imagePath = null;
                } else {
                    // the cached image is named after the hash of the URL's last path segment
                    imagePath = GameApplication.cacheDir + File.separator + "img-" + this.gameInfo.imageUrl.hashCode();
                    // For ".../a/b.png" only "b.png" is hashed, so URLs ending in the same file
                    // name share one cache file. With no slash, or only a leading one, the whole
                    // URL is hashed.
                    int lastIndex = this.gameInfo.imageUrl.lastIndexOf('/');
                    if (lastIndex > 0) {
                        String imageFile = this.gameInfo.imageUrl.substring(lastIndex + 1);
                        imagePath = GameApplication.cacheDir + File.separator + "img-" + imageFile.hashCode();
                    }
                }
                // TextUtils.isEmpty also covers the null path set above. A path whose file was
                // never cached counts as no ad.
                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                clickUrl = this.gameInfo.action;
            } else {
                // The passed-in URL follows the same naming rule, so the caller must already have
                // cached the image under that name, or the splash fails here.
                imagePath = GameApplication.cacheDir + File.separator + "img-" + this.imageUrl.hashCode();
                int lastIndex = this.imageUrl.lastIndexOf('/');
                if (lastIndex > 0) {
                    String imageFile = this.imageUrl.substring(lastIndex + 1);
                    imagePath = GameApplication.cacheDir + File.separator + "img-" + imageFile.hashCode();
                }
                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                clickUrl = this.actionUrl;
            }
            // This is set before decoding, so an exception while drawing the image still leaves it
            // true: onCreate then starts the timer even though onFailedToReceiveAd was called.
            this.imageLoaded = true;
            if (DisplayUtil.isLandscape()) {
                // In landscape the bitmap is copied with a -90 degree rotation, and the scale of 1
                // keeps its size, so a 480×800 image becomes 800×480 before it becomes the
                // background.
                Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
                Matrix matrix = new Matrix();
                matrix.postScale(1.0f, 1.0f);
                matrix.postRotate(-90.0f);
                container.setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true)));
            } else {
                container.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imagePath)));
            }
            // The whole container is the click target. The close button added below is a child
            // that takes its own taps first.
            container.setOnClickListener(new SplashImageClickListener(this, context, clickUrl));
            // The close hit area is 60 dp square; at density 1.5 that truncates to 90 px.
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (60.0f * DisplayUtil.getDensity()), (int) (60.0f * DisplayUtil.getDensity()));
            // In portrait the button is pinned top-right. In landscape no rule is added, so
            // RelativeLayout leaves it at the top-left corner.
            if (!DisplayUtil.isLandscape()) {
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            Button closeButton = new Button(context);
            // The transparent background makes the button an invisible hit area over the image.
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            container.addView(closeButton, closeParams);
            closeButton.setOnClickListener(new SplashCloseListener(this));
            // The splash is tracked as "op_launch0", while both framed dialogs use "op_launch1",
            // so tracking tells splash and dialog apart but not the two dialog arrangements.
            Helpers.trackEvent(context, "op_launch0");
            this.adListener.onReceiveAd(null);
        } catch (Exception e) {
            this.adListener.onFailedToReceiveAd(null);
        }
        return container;
    }

    /**
     * The image and click URL are chosen exactly as in createSplashLayout. This builder never sets
     * imageLoaded, so the framed dialog has no auto-dismiss and stays until closed.
     */
    private RelativeLayout createPortraitDialogLayout(Context context) {
        RelativeLayout container = new RelativeLayout(context);
        try {
            String imagePath;
            String clickUrl;
            if (this.imageUrl == null) {
                this.gameInfo = GameApplication.getInstance().pickRandomGame();
                if (this.gameInfo == null || this.gameInfo.imageUrl == null) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                String sysDate = dateFormat.format(new Date());
                if (Config.launchPromoEndDay != null && !"".equals(Config.launchPromoEndDay) && sysDate.compareTo(Config.launchPromoEndDay) > 0) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                if (this.gameInfo == null || this.gameInfo.imageUrl == null) {
                    imagePath = null;
                } else {
                    imagePath = GameApplication.cacheDir + File.separator + "img-" + this.gameInfo.imageUrl.hashCode();
                    int lastIndex = this.gameInfo.imageUrl.lastIndexOf('/');
                    if (lastIndex > 0) {
                        String imageFile = this.gameInfo.imageUrl.substring(lastIndex + 1);
                        imagePath = GameApplication.cacheDir + File.separator + "img-" + imageFile.hashCode();
                    }
                }
                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                clickUrl = this.gameInfo.action;
            } else {
                imagePath = GameApplication.cacheDir + File.separator + "img-" + this.imageUrl.hashCode();
                int lastIndex = this.imageUrl.lastIndexOf('/');
                if (lastIndex > 0) {
                    String imageFile = this.imageUrl.substring(lastIndex + 1);
                    imagePath = GameApplication.cacheDir + File.separator + "img-" + imageFile.hashCode();
                }
                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                clickUrl = this.actionUrl;
            }
            container.setBackgroundColor(-2147483648);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The frame and the close button live in contentLayout rather than in container, so
            // the flip animation moves them together while the container's background stays in
            // place.
            this.contentLayout = new RelativeLayout(context);
            container.addView(this.contentLayout, contentParams);
            RelativeLayout.LayoutParams imageBorderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins of 30 dp at the sides and 55 dp at top and bottom set the frame's size; at
            // density 2.0 they are 60 px and 110 px.
            imageBorderParams.setMargins((int) (30.0f * DisplayUtil.getDensity()), (int) (55.0f * DisplayUtil.getDensity()), (int) (30.0f * DisplayUtil.getDensity()), (int) (55.0f * DisplayUtil.getDensity()));
            RelativeLayout imageBorderLayout = new RelativeLayout(context);
            imageBorderLayout.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_frame"));
            this.contentLayout.addView(imageBorderLayout, imageBorderParams);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(context);
            imageBorderLayout.addView(imageView, imageParams);
            // As a background drawable the bitmap is stretched to the frame's bounds rather than
            // scaled to keep its aspect ratio.
            imageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imagePath)));
            imageView.setOnClickListener(new DialogImageClickListener(this, context, clickUrl));
            // The badge is 70 dp square in the frame's top-right corner.
            RelativeLayout.LayoutParams hotParams = new RelativeLayout.LayoutParams((int) (70.0f * DisplayUtil.getDensity()), (int) (70.0f * DisplayUtil.getDensity()));
            hotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView hotImage = new ImageView(context);
            imageBorderLayout.addView(hotImage, hotParams);
            // nextInt(3) returns 0, 1 or 2, so the three cases cover every value and each badge is
            // equally likely on each build.
            switch (new Random().nextInt(3)) {
                case 0:
                    hotImage.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_new"));
                    break;
                case 1:
                    hotImage.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_hot"));
                    break;
                case 2:
                    hotImage.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_free"));
                    break;
            }
            ImageButton closeButton = new ImageButton(context);
            closeButton.setBackgroundResource(Helpers.getIdentifier(context, "telvano_btn_x"));
            // The button is 30 dp square, 35 dp from the top and 15 dp from the right. Since the
            // frame starts at 55 dp from the top and 30 dp from the right, the button spans 35 to
            // 65 dp and 15 to 45 dp and straddles the frame's top-right corner.
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (30.0f * DisplayUtil.getDensity()), (int) (30.0f * DisplayUtil.getDensity()));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.setMargins(0, (int) (35.0f * DisplayUtil.getDensity()), (int) (15.0f * DisplayUtil.getDensity()), 0);
            this.contentLayout.addView(closeButton, closeParams);
            // DialogCloseListener flips contentLayout and then calls scheduleDismiss, like
            // onBackPressed does for the framed dialogs.
            closeButton.setOnClickListener(new DialogCloseListener(this));
            Helpers.trackEvent(context, "op_launch1");
            this.adListener.onReceiveAd(null);
        } catch (Exception e) {
            this.adListener.onFailedToReceiveAd(null);
        }
        return container;
    }

    /**
     * Image and click URL are chosen as in the other builders, and a game's name replaces the
     * default caption. The image frame and a text column with buttons sit side by side in a
     * centred horizontal row. Like the portrait builder, this builder never sets imageLoaded.
     */
    private RelativeLayout createLandscapeDialogLayout(Context context) {
        RelativeLayout container = new RelativeLayout(context);
        try {
            // This caption is kept only when imageUrl is passed in, since there is no game to take
            // a name from.
            String name = "Featured Game";
            String imagePath;
            String clickUrl;
            if (this.imageUrl == null) {
                this.gameInfo = GameApplication.getInstance().pickRandomGame();
                if (this.gameInfo == null || this.gameInfo.imageUrl == null) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                String sysDate = dateFormat.format(new Date());
                if (Config.launchPromoEndDay != null && !"".equals(Config.launchPromoEndDay) && sysDate.compareTo(Config.launchPromoEndDay) > 0) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                if (this.gameInfo == null || this.gameInfo.imageUrl == null) {
                    imagePath = null;
                } else {
                    imagePath = GameApplication.cacheDir + File.separator + "img-" + this.gameInfo.imageUrl.hashCode();
                    int lastIndex = this.gameInfo.imageUrl.lastIndexOf('/');
                    if (lastIndex > 0) {
                        String imageFile = this.gameInfo.imageUrl.substring(lastIndex + 1);
                        imagePath = GameApplication.cacheDir + File.separator + "img-" + imageFile.hashCode();
                    }
                }
                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                clickUrl = this.gameInfo.action;
                name = this.gameInfo.name;
            } else {
                imagePath = GameApplication.cacheDir + File.separator + "img-" + this.imageUrl.hashCode();
                int lastIndex = this.imageUrl.lastIndexOf('/');
                if (lastIndex > 0) {
                    String imageFile = this.imageUrl.substring(lastIndex + 1);
                    imagePath = GameApplication.cacheDir + File.separator + "img-" + imageFile.hashCode();
                }
                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                    this.adListener.onFailedToReceiveAd(null);
                    return container;
                }
                clickUrl = this.actionUrl;
            }
            container.setBackgroundColor(-718262224);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.contentLayout = new RelativeLayout(context);
            container.addView(this.contentLayout, contentParams);
            // Wrapping width plus CENTER_HORIZONTAL centres the frame and column together as one
            // block.
            RelativeLayout.LayoutParams imageContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            LinearLayout imageContainer = new LinearLayout(context);
            imageContainer.setGravity(Gravity.CENTER);
            imageContainer.setOrientation(LinearLayout.HORIZONTAL);
            this.contentLayout.addView(imageContainer, imageContainerParams);
            // The frame is 70% of the screen width, truncated; a 1280 px wide screen gives 896 px.
            int innerWidth = (int) (DisplayUtil.getScreenWidth() * 0.7d);
            LinearLayout.LayoutParams imageBorderParams = new LinearLayout.LayoutParams(innerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout imageBorderLayout = new RelativeLayout(context);
            imageBorderLayout.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_frame"));
            imageContainer.addView(imageBorderLayout, imageBorderParams);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(context);
            imageBorderLayout.addView(imageView, imageParams);
            imageView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(imagePath)));
            imageView.setOnClickListener(new DialogImageClickListener(this, context, clickUrl));
            RelativeLayout.LayoutParams hotParams = new RelativeLayout.LayoutParams((int) (45.0f * DisplayUtil.getDensity()), (int) (45.0f * DisplayUtil.getDensity()));
            hotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView hotImage = new ImageView(context);
            imageBorderLayout.addView(hotImage, hotParams);
            switch (new Random().nextInt(3)) {
                case 0:
                    hotImage.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_new"));
                    break;
                case 1:
                    hotImage.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_hot"));
                    break;
                case 2:
                    hotImage.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_free"));
                    break;
            }
            // Multiplying before dividing keeps precision with integer math: 900 gives 900*7/8 =
            // 787, whereas 900/8*7 would give 784.
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams((innerWidth * 7) / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout column = new LinearLayout(context);
            column.setGravity(Gravity.CENTER);
            column.setOrientation(LinearLayout.VERTICAL);
            imageContainer.addView(column, columnParams);
            TextView nameText = new TextView(context);
            nameText.setText(name);
            nameText.setTextColor(Color.WHITE);
            nameText.setTextSize(22.0f);
            nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
            nameText.setGravity(Gravity.CENTER);
            column.addView(nameText);
            // This one params object is passed to both the tagline and the star image below, so
            // each gets a 10 dp top margin.
            LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            horizontalParams.setMargins(0, (int) (10.0f * DisplayUtil.getDensity()), 0, 0);
            TextView textView = new TextView(context);
            // This draw is independent of the badge draw above, so the tagline and the badge vary
            // separately.
            switch (new Random().nextInt(3)) {
                case 0:
                    textView.setText("Come on,play with your friends!!");
                    break;
                case 1:
                    textView.setText("Wow,can you break the record?");
                    break;
                case 2:
                    textView.setText("Oh,Your friends break a new record!!");
                    break;
            }
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            textView.setTextSize(14.0f);
            textView.setGravity(Gravity.CENTER);
            column.addView(textView, horizontalParams);
            ImageView starImage = new ImageView(context);
            starImage.setBackgroundResource(Helpers.getIdentifier(context, "telvano_dialog_stars"));
            column.addView(starImage, horizontalParams);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 35 dp top margin separates the button row from the stars.
            buttonParams.setMargins(0, (int) (35.0f * DisplayUtil.getDensity()), 0, 0);
            LinearLayout buttonContainer = new LinearLayout(context);
            buttonContainer.setGravity(Gravity.CENTER);
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
            column.addView(buttonContainer, buttonParams);
            ImageButton getButton = new ImageButton(context);
            getButton.setImageResource(Helpers.getIdentifier(context, "telvano_btns_get"));
            getButton.setBackgroundColor(Color.TRANSPARENT);
            buttonContainer.addView(getButton);
            ImageButton moreButton = new ImageButton(context);
            moreButton.setImageResource(Helpers.getIdentifier(context, "telvano_btns_more"));
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            buttonContainer.addView(moreButton);
            ImageButton closeButton = new ImageButton(context);
            closeButton.setBackgroundResource(Helpers.getIdentifier(context, "telvano_btn_x"));
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (30.0f * DisplayUtil.getDensity()), (int) (30.0f * DisplayUtil.getDensity()));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.setMargins(0, (int) (5.0f * DisplayUtil.getDensity()), (int) (5.0f * DisplayUtil.getDensity()), 0);
            this.contentLayout.addView(closeButton, closeParams);
            // The get button shares the image's listener, so a tap on either tracks the same event
            // and opens the same URL.
            getButton.setOnClickListener(new DialogImageClickListener(this, context, clickUrl));
            moreButton.setOnClickListener(new FeaturedMoreClickListener(this));
            // The close button is added to contentLayout last, so it is drawn above the centred
            // block in the top-right corner.
            closeButton.setOnClickListener(new DialogCloseListener(this));
            Helpers.trackEvent(context, "op_launch1");
            this.adListener.onReceiveAd(null);
        } catch (Exception e) {
            this.adListener.onFailedToReceiveAd(null);
        }
        return container;
    }

    /**
     * Each call makes a new Timer and task. Nothing cancels them, so the dismiss runs after the
     * delay even if the dialog was closed earlier; DismissTask then discards any exception.
     */
    public void startAutoDismiss() {
        if (this.autoDismissDelay > 0) {
            DismissTask task = new DismissTask(this);
            new Timer().schedule(task, this.autoDismissDelay);
        }
    }

    /**
     * Callers start the flip animation just before this, so the dialog stays up for 700 ms after
     * the animation begins and then closes.
     */
    public void scheduleDismiss() {
        DismissTask dismissTask = new DismissTask(this);
        new Timer().schedule(dismissTask, 700L);
    }

    /**
     * The splash and failed layouts have no contentLayout and close at once. The framed dialogs
     * repeat DialogCloseListener's flip and delayed dismiss. The super method is not called, so
     * the default back handling does not run.
     */
    @Override // android.app.Dialog
    public void onBackPressed() {
        if (this.contentLayout == null) {
            dismiss();
        } else {
            this.contentLayout.startAnimation(new HorizontalFlipAnimation());
            scheduleDismiss();
        }
    }

    /**
     * The layout comes from the constructor, so nothing is built here. Only the splash sets
     * imageLoaded, so only the splash closes itself, after autoDismissDelay, 5000 ms by default.
     */
    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(this.rootLayout, layoutParams);
        if (this.imageLoaded) {
            startAutoDismiss();
        }
    }
}
