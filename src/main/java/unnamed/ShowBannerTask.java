package unnamed;

public class ShowBannerTask implements Runnable {

    public void run() {
        try {
            LogHelper.log("showBanner", "function called:");
            AdController.showBanner();
        } catch (Exception e) {
        }
    }
}
