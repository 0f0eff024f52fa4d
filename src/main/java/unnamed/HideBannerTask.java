/*
 * Runnable that logs, then has AdController hide every banner, swallowing any Exception.
 */
package unnamed;

public class HideBannerTask implements Runnable {

    public void run() {
        try {
            LogHelper.log("hideBanner", "function called:");
            AdController.hideAllBanners();
        } catch (Exception e) {
        }
    }
}
