package unnamed;

public class ShowBannerTask implements Runnable {

    /**
     * Exceptions are dropped, so if showAllBanners throws, showBanner is skipped.
     */
    public void run() {
        try {
            LogHelper.log("showBanner", "function called:");
            // Undoes hideBanner, so the banner pops up even after the game hid them.
            AdController.showAllBanners();
            AdController.showBanner();
        } catch (Exception e) {
        }
    }
}
