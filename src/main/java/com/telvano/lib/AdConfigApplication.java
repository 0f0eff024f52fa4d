/*
 * Keeps an app-wide store of ad and promotion settings and picks which ad network or promoted app
 * to show. On start it publishes itself as a singleton, opens AppPrefs, compares the stored data
 * zip name with the server version and registers an online-config listener. Remote parameter
 * groups come from UMGameAgent.getConfigParams, are parsed by ParamParser and are copied into
 * static Config fields. Two pairs of synchronized lists are matched by index, primaryApps with
 * secondaryApps and apps with packages. Filters prune them by install state and locale, and
 * weighted draws over one list return the entry at the same index in its partner.
 */
package com.telvano.lib;

import android.app.Application;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AdSource;
import unnamed.ApkInfo;
import unnamed.CacheDownloadTask;
import unnamed.Config;
import unnamed.ConfigLoader;
import unnamed.DataZipUpdater;
import unnamed.FeatureFlags;
import unnamed.GameInfo;
import unnamed.LogHelper;
import unnamed.MediationParser;
import unnamed.OnlineConfigCallback;
import unnamed.ParamParser;
import unnamed.RankComparator;
import unnamed.ScoreComparator;
import unnamed.AppPrefs;

/**
 * Subclass of Application, so Android creates one per process and calls onCreate before activities
 * and services start. The static getInstance exposes it to code that has no Context.
 */
public class AdConfigApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static AdConfigApplication instance;
    /**
     * Shared by submit, downloadConfig, cacheImage and loadServerConfig. At most five tasks run at
     * once, and later ones wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Gate for deleteStaleFiles. It is false by default and is changed only through
     * setCacheEnabled.
     */
    private boolean cacheEnabled = false;
    /**
     * AdSource entries carrying weight, tags and locale lists. Position i pairs with position i of
     * secondaryApps, which pickRandomGame and filterInstalled(0) rely on. Because this is a
     * synchronized wrapper, each iteration in this class locks the list itself.
     */
    public List primaryApps = Collections.synchronizedList(new ArrayList());
    /**
     * GameInfo entries matched by index to primaryApps. pickRandomGame returns from here, using an
     * index drawn from the primaryApps weights.
     */
    public List secondaryApps = Collections.synchronizedList(new ArrayList());
    /**
     * AdSource entries whose weights drive pickWeighted and pickRandomPackage. Index i pairs with
     * entry i of packages.
     */
    public List apps = Collections.synchronizedList(new ArrayList());
    /**
     * ApkInfo entries returned by the package picks, at the index drawn from apps.
     */
    public List packages = Collections.synchronizedList(new ArrayList());
    /**
     * The promoted apps (AdItem) that config.json lists.
     */
    public List promoApps = Collections.synchronizedList(new ArrayList());
    /**
     * Created in onCreate. Before that getStorage returns null, yet checkVersionUpdate,
     * deleteStaleFiles and checkFiles all dereference it.
     */
    protected AppPrefs storage;

    /**
     * Clears the three static Config flags each time an instance is built, so values left in the
     * static fields from earlier in the same process do not carry over.
     */
    public AdConfigApplication() {
        Config.configReady = false;
        Config.appInitialized = false;
        Config.bannerLayoutBuilt = false;
    }

    /**
     * Counts every (tag, pattern) pair that matches after trimming, ignoring case, so duplicates
     * count more than once: tags {"a","b"} against patterns {"A"," b ","a"} gives 3. Any
     * exception, such as one from a null array or element, makes the result 0 rather than a
     * partial count.
     */
    private int countMatches(String[] tags, String[] patterns) {
        int count;
        try {
            count = 0;
            for (int i = 0; i < tags.length; i++) {
                String tag = tags[i].trim();
                for (int j = 0; j < patterns.length; j++) {
                    if (tag.equalsIgnoreCase(patterns[j].trim())) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    /**
     * Static bridge to the private getVersion, which reads the server parameter groups again on
     * each call.
     */
    public static String versionOf(AdConfigApplication instance) {
        return instance.getVersion();
    }

    /**
     * Compares the data zip name stored in AppPrefs with the server version. A stored "0.0" always
     * counts as needing an update. Otherwise a null server version, or one equal to the stored
     * name, counts as up to date. Only in the up-to-date case, and only when the application
     * context is a GameApplication, is that class's checkFiles called.
     */
    private void checkVersionUpdate() {
        String lastVersion = getStorage().getDataZipName();
        boolean needsUpdate = true;
        if (!"0.0".equals(lastVersion)) {
            String currentVersion = getVersion();
            if (currentVersion == null || lastVersion.equals(currentVersion)) {
                needsUpdate = false;
            }
        }
        if (!needsUpdate && (getApplicationContext() instanceof GameApplication)) {
            ((GameApplication) getApplicationContext()).checkFiles();
        }
    }

    /**
     * Removes entries for packages that are already installed, detected by getPackageInfo
     * succeeding; a NameNotFoundException leaves the entry in place. Code 0 works on primaryApps
     * and secondaryApps, code 1 on apps and packages, and any other code does nothing.
     */
    private void filterInstalled(int code) {
        if (code == 0) {
            // Each list is locked for its own loop, since the iterator of a synchronizedList is
            // not guarded by the wrapper.
            synchronized (primaryApps) {
                Iterator it = primaryApps.iterator();
                while (it.hasNext()) {
                    AdSource source = (AdSource) it.next();
                    try {
                        getPackageManager().getPackageInfo(source.packageName, 0);
                        it.remove();
                    } catch (Exception e) {
                    }
                }
            }
            synchronized (secondaryApps) {
                Iterator it = secondaryApps.iterator();
                while (it.hasNext()) {
                    GameInfo game = (GameInfo) it.next();
                    try {
                        getPackageManager().getPackageInfo(game.packageName, 0);
                        it.remove();
                    } catch (Exception e) {
                    }
                }
            }
            // Walks both lists in step and drops the pair at the current position when any
            // non-empty filter names an installed package. getInstallerPackageName throws
            // IllegalArgumentException for a package that is not installed, so only installed
            // filter packages remove a pair. The walk stops when the shorter list runs out.
            synchronized (primaryApps) {
                // The locks are taken in the order primaryApps, then secondaryApps; any other code
                // that holds both should take them in the same order.
                synchronized (secondaryApps) {
                    Iterator it2 = secondaryApps.iterator();
                    Iterator it3 = primaryApps.iterator();
                    while (it2.hasNext() && it3.hasNext()) {
                        GameInfo game = (GameInfo) it2.next();
                        AdSource source = (AdSource) it3.next();
                        if (game.filters != null) {
                            for (int i = 0; i < game.filters.length; i++) {
                                if (!TextUtils.isEmpty(game.filters[i])) {
                                    try {
                                        getPackageManager().getInstallerPackageName(game.filters[i]);
                                        it2.remove();
                                        it3.remove();
                                        break;
                                    } catch (Exception e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (code == 1) {
            // Here apps and packages are pruned independently, each by its own packageName.
            synchronized (apps) {
                Iterator it4 = apps.iterator();
                while (it4.hasNext()) {
                    AdSource source = (AdSource) it4.next();
                    try {
                        getPackageManager().getPackageInfo(source.packageName, 0);
                        it4.remove();
                    } catch (Exception e3) {
                    }
                }
            }
            synchronized (packages) {
                Iterator it5 = packages.iterator();
                while (it5.hasNext()) {
                    ApkInfo apk = (ApkInfo) it5.next();
                    try {
                        getPackageManager().getPackageInfo(apk.packageName, 0);
                        it5.remove();
                    } catch (Exception e4) {
                    }
                }
            }
            for (int i2 = 0; i2 < apps.size(); i2++) {
                AdSource source = (AdSource) apps.get(i2);
            }
            for (int i3 = 0; i3 < packages.size(); i3++) {
                ApkInfo app = (ApkInfo) packages.get(i3);
            }
        }
    }

    /**
     * Static bridge to the private filterInstalled, where code 0 or 1 selects the list pair.
     */
    public static void applyFilter(AdConfigApplication instance, int code) {
        instance.filterInstalled(code);
    }

    /**
     * Static setter for the private cacheEnabled flag that deleteStaleFiles reads.
     */
    public static void setCacheEnabled(AdConfigApplication instance, boolean flag) {
        instance.cacheEnabled = flag;
    }

    /**
     * Weighted draw over apps that skips any entry whose packageName appears in excluded, a list
     * of package name strings. Entries with a null packageName are never excluded. The same
     * exclusion is applied to packages, and the index drawn among the remaining apps selects from
     * the remaining packages. Example: remaining weights 2, 3, 5 sum to 10; a threshold of 4.0
     * passes the total of 2 and stops at 5, so index 1 is used.
     */
    private ApkInfo pickWeighted(List excluded) {
        ApkInfo selected;
        double cumulative;
        List availableSources = new ArrayList();
        // Copies of the lists, taken under their locks, since a pool task may refill them.
        Iterator it = new ArrayList(apps).iterator();
        while (it.hasNext()) {
            AdSource source = (AdSource) it.next();
            boolean isExcluded = false;
            Iterator it2 = excluded.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                String name = (String) it2.next();
                if (source.packageName != null && source.packageName.equals(name)) {
                    isExcluded = true;
                    break;
                }
            }
            if (!isExcluded) {
                availableSources.add(source);
            }
        }
        List availableApps = new ArrayList();
        Iterator it3 = new ArrayList(packages).iterator();
        while (it3.hasNext()) {
            ApkInfo app = (ApkInfo) it3.next();
            boolean isExcluded2 = false;
            Iterator it4 = excluded.iterator();
            while (true) {
                if (!it4.hasNext()) {
                    break;
                }
                String name2 = (String) it4.next();
                if (app.packageName != null && app.packageName.equals(name2)) {
                    isExcluded2 = true;
                    break;
                }
            }
            if (!isExcluded2) {
                availableApps.add(app);
            }
        }
        double weightSum = 0.0d;
        // Raw weights are summed, so a negative weight lowers the total.
        for (int i = 0; i < availableSources.size(); i++) {
            weightSum += ((AdSource) availableSources.get(i)).weight;
        }
        double cumulative2 = 0.0d;
        double threshold = new Random().nextDouble() * weightSum;
        Iterator it5 = availableSources.iterator();
        // When availableSources is empty the index stays -1 and the method returns null. A zero
        // weight sum gives threshold 0, which stops on the first entry.
        int selectedIndex = -1;
        while (true) {
            if (!it5.hasNext()) {
                break;
            }
            selectedIndex++;
            AdSource source = (AdSource) it5.next();
            cumulative = cumulative2 + source.weight;
            if (cumulative >= threshold) {
                break;
            }
            cumulative2 = cumulative;
        }
        // The drawn index is applied to packages, not apps, so the two filtered lists have to stay
        // aligned for the result to match the drawn source. A packageName of "empty" also yields
        // null.
        if (selectedIndex < 0 || selectedIndex >= availableApps.size()) {
            selected = null;
        } else {
            selected = (ApkInfo) availableApps.get(selectedIndex);
            if ("empty".equals(selected.packageName)) {
                selected = null;
            }
        }
        return selected;
    }

    /**
     * Reads the "version" value of the chosen server group. cn_server is used only when the
     * default locale equals Locale.CHINA exactly (zh_CN) and its use_gp is "true", "on" or "1"; in
     * every other case en_server is used. Returns null when the chosen group parses to null.
     */
    private String getVersion() {
        Map defaultParams = ParamParser.parseParams(UMGameAgent.getConfigParams(this, "en_server"));
        Map serverParams;
        if (Locale.CHINA.equals(Locale.getDefault())) {
            serverParams = ParamParser.parseParams(UMGameAgent.getConfigParams(this, "cn_server"));
            String useGp = (String) serverParams.get("use_gp");
            boolean use = useGp != null && ("true".equals(useGp) || "on".equals(useGp) || "1".equals(useGp));
            if (!use) {
                serverParams = defaultParams;
            }
        } else {
            serverParams = defaultParams;
        }
        if (serverParams == null) {
            return null;
        }
        return (String) serverParams.get("version");
    }

    /**
     * Returns the instance stored by onCreate, or null before onCreate runs.
     */
    public static AdConfigApplication getInstance() {
        return instance;
    }

    /**
     * Returns null at once for a null or empty apps list. Otherwise it first prunes apps and
     * packages of installed packages and locale mismatches, which changes the shared lists for
     * every later caller, and then draws with the given exclusions.
     */
    public ApkInfo pickAdPackage(List excluded) {
        if (this.apps == null || this.apps.size() <= 0) {
            return null;
        }
        filterInstalled(1);
        filterAllByLocale();
        return pickWeighted(excluded);
    }

    /**
     * Copies remote parameters into static Config fields, one group at a time. Each field changes
     * only when its key is present and non-empty, so a missing key keeps the earlier value. The
     * method is synchronized on this instance, so two calls cannot interleave their writes.
     */
    public synchronized void loadAdConfig(Application app) {
        Map configParams = ParamParser.parseParams(UMGameAgent.getConfigParams(app, "ad_ctrl"));
        if (configParams != null && configParams.size() > 0) {
            // tag is trimmed as a whole and then split on commas; countMatches trims the single
            // entries later.
            if (configParams.get("tag") != null) {
                Config.rankTags = TextUtils.split(((String) configParams.get("tag")).trim(), ",");
            }
            // ad_delay is given in seconds, so "5" becomes 5000 ms. A non-numeric value is printed
            // as a stack trace and leaves adDelayMs unchanged.
            if (configParams.get("ad_delay") != null) {
                String delay = (String) configParams.get("ad_delay");
                try {
                    Config.adDelayMs = Integer.parseInt(delay) * 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // cb_ctrl is clamped into 0 to 10: "15" gives 10, "-3" gives 0 and "7" gives 7. It
            // must be an integer string, because the parse is not guarded and a failure ends the
            // method before the later groups are read.
            if (!TextUtils.isEmpty((CharSequence) configParams.get("cb_ctrl"))) {
                int lineMax = Integer.parseInt((String) configParams.get("cb_ctrl"));
                if (lineMax > 10) {
                    Config.chartboostChance = 10;
                } else if (lineMax < 0) {
                    Config.chartboostChance = 0;
                } else if (lineMax >= 0 && lineMax <= 10) {
                    Config.chartboostChance = lineMax;
                }
            }
        }
        // cn_ad_ids is read first and ad_ids second, so a key present in both ends with the ad_ids
        // value.
        Map configParams2 = ParamParser.parseParams(UMGameAgent.getConfigParams(app, "cn_ad_ids"));
        if (configParams2 != null && configParams2.size() > 0) {
            if (!TextUtils.isEmpty((CharSequence) configParams2.get("admob"))) {
                Config.admobBannerId = (String) configParams2.get("admob");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams2.get("admob_full"))) {
                Config.admobInterstitialId = (String) configParams2.get("admob_full");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams2.get("inmobi"))) {
                Config.inmobiBannerId = (String) configParams2.get("inmobi");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams2.get("inmobi_full"))) {
                Config.inmobiInterstitialId = (String) configParams2.get("inmobi_full");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams2.get("chartboost"))) {
                // chartboost and mobfox hold comma-separated lists, which are split without
                // trimming.
                Config.chartboostIds = ((String) configParams2.get("chartboost")).split(",");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams2.get("mq_appid"))) {
                Config.mqAppId = (String) configParams2.get("mq_appid");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams2.get("mq"))) {
                Config.mqBannerId = (String) configParams2.get("mq");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams2.get("mq_full"))) {
                Config.mqInterstitialId = (String) configParams2.get("mq_full");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams2.get("mobfox"))) {
                Config.mobfoxIds = ((String) configParams2.get("mobfox")).split(",");
            }
        }
        Map configParams3 = ParamParser.parseParams(UMGameAgent.getConfigParams(app, "ad_ids"));
        if (configParams3 != null && configParams3.size() > 0) {
            if (!TextUtils.isEmpty((CharSequence) configParams3.get("admob"))) {
                Config.admobBannerId = (String) configParams3.get("admob");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams3.get("admob_full"))) {
                Config.admobInterstitialId = (String) configParams3.get("admob_full");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams3.get("inmobi"))) {
                Config.inmobiBannerId = (String) configParams3.get("inmobi");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams3.get("inmobi_full"))) {
                Config.inmobiInterstitialId = (String) configParams3.get("inmobi_full");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams3.get("chartboost"))) {
                Config.chartboostIds = ((String) configParams3.get("chartboost")).split(",");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams3.get("mq_appid"))) {
                Config.mqAppId = (String) configParams3.get("mq_appid");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams3.get("mq"))) {
                Config.mqBannerId = (String) configParams3.get("mq");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams3.get("mq_full"))) {
                Config.mqInterstitialId = (String) configParams3.get("mq_full");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams3.get("mobfox"))) {
                Config.mobfoxIds = ((String) configParams3.get("mobfox")).split(",");
            }
        }
        // op_ctrl sets the self banner type and exit dialog type strings exactly as given.
        Map configParams4 = ParamParser.parseParams(UMGameAgent.getConfigParams(app, "op_ctrl"));
        if (configParams4 != null && configParams4.size() > 0) {
            if (!TextUtils.isEmpty((CharSequence) configParams4.get("mybanner"))) {
                Config.selfBannerType = (String) configParams4.get("mybanner");
            }
            if (!TextUtils.isEmpty((CharSequence) configParams4.get("exit"))) {
                Config.exitDialogType = (String) configParams4.get("exit");
            }
        }
        // The set values of cn_b_ctrl and cn_ngs_ctrl become bannerListSwitch and
        // interstitialListSwitch, which pickBannerNetwork and pickAdNetwork compare with "0" and
        // "2".
        Map configParams5 = ParamParser.parseParams(UMGameAgent.getConfigParams(app, "cn_b_ctrl"));
        if (configParams5 != null && configParams5.size() > 0 && !TextUtils.isEmpty((CharSequence) configParams5.get("set"))) {
            Config.bannerListSwitch = (String) configParams5.get("set");
        }
        Map configParams6 = ParamParser.parseParams(UMGameAgent.getConfigParams(app, "cn_ngs_ctrl"));
        if (configParams6 != null && configParams6.size() > 0 && !TextUtils.isEmpty((CharSequence) configParams6.get("set"))) {
            Config.interstitialListSwitch = (String) configParams6.get("set");
        }
    }

    /**
     * Queues a task on the shared pool. After onTerminate has shut the pool down, execute throws
     * RejectedExecutionException.
     */
    public void submit(Runnable task) {
        executor.execute(task);
    }

    /**
     * Runs a ConfigLoader for apiUrl on the pool and returns at once.
     */
    public void downloadConfig(String apiUrl, boolean ignoreCache) {
        submit(new ConfigLoader(this, apiUrl));
    }

    public void cacheImage(String remoteUrl) {
        if (remoteUrl != null && remoteUrl.trim().length() != 0) {
            String cacheKey = new StringBuilder(String.valueOf(GameApplication.cacheDir)).append(File.separator).append("img-").append(remoteUrl.hashCode()).toString();
            int idx = remoteUrl.lastIndexOf('/');
            if (idx > 0) {
                cacheKey = new StringBuilder(String.valueOf(GameApplication.cacheDir)).append(File.separator).append("img-").append(remoteUrl.substring(idx + 1).hashCode()).toString();
            }
            if (!new File(cacheKey).exists()) {
                submit(new CacheDownloadTask(this, remoteUrl, cacheKey));
            }
        }
    }

    /**
     * Reads a file from the app's private files directory (getFileStreamPath) as UTF-8 and joins
     * its lines without separators, so a two-line file "a" and "b" comes back as "ab". Returns ""
     * for an empty name or any read error, such as a missing file.
     */
    public String readFile(String path) {
        String result = "";
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        File file = getFileStreamPath(path);
        if (file == null) {
            return result;
        }
        try {
            Scanner scanner = new Scanner(file, "UTF-8");
            StringBuilder sb = new StringBuilder();
            while (scanner.hasNextLine()) {
                sb.append(scanner.nextLine());
            }
            result = sb.toString();
            scanner.close();
            return result;
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * Acts only when cacheEnabled is set. It deletes each comma-separated name from the stored
     * data zip file list under getFilesDir, ignores failures on single files and leaves the stored
     * list as it is.
     */
    public void deleteStaleFiles() {
        if (this.cacheEnabled) {
            String files = getStorage().getDataZipFiles();
            if (files != null) {
                for (String path : files.split(",")) {
                    try {
                        File f = new File(getFilesDir(), path);
                        if (f.exists()) {
                            f.delete();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Checks that every file named in the stored comma-separated list exists under getFilesDir. If
     * any is missing, it deletes the others and calls loadServerConfig to fetch the data again. If
     * all exist, or no list is stored, it loads "config.json" through downloadConfig instead.
     */
    public void checkFiles() {
        boolean updateNeeded = false;
        String files = getStorage().getDataZipFiles();
        if (files != null) {
            for (String ref : files.split(",")) {
                try {
                    File f = new File(getFilesDir(), ref);
                    if (!f.exists()) {
                        updateNeeded = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        if (updateNeeded) {
            if (files != null) {
                for (String path : files.split(",")) {
                    try {
                        File f2 = new File(getFilesDir(), path);
                        if (f2.exists()) {
                            f2.delete();
                        }
                    } catch (Exception e2) {
                    }
                }
            }
            loadServerConfig();
            return;
        }
        downloadConfig("config.json", false);
    }

    /**
     * Chooses the server parameter group as getVersion does, but decides China mode through
     * FeatureFlags.isChina rather than the default locale. With a "zip" URL it runs a
     * DataZipUpdater for that URL and version on the pool. Without one it applies loadAdConfig
     * right away on the calling thread.
     */
    public void loadServerConfig() {
        Map defaultParams = ParamParser.parseParams(UMGameAgent.getConfigParams(this, "en_server"));
        Map serverParams;
        if (FeatureFlags.getInstance().isChina()) {
            serverParams = ParamParser.parseParams(UMGameAgent.getConfigParams(this, "cn_server"));
            String useGp = (String) serverParams.get("use_gp");
            boolean use = useGp != null && ("true".equals(useGp) || "on".equals(useGp) || "1".equals(useGp));
            if (!use) {
                serverParams = defaultParams;
            }
        } else {
            serverParams = defaultParams;
        }
        if (serverParams == null) {
            return;
        }
        String url = (String) serverParams.get("zip");
        String version = (String) serverParams.get("version");
        if (TextUtils.isEmpty(url)) {
            loadAdConfig(getInstance());
        } else {
            submit(new DataZipUpdater(this, url, version));
        }
    }

    /**
     * Drops primaryApps and secondaryApps entries that do not suit the default locale, compared
     * ignoring case against Locale.getDefault().toString(), such as "en_US". A non-empty allow
     * list wins: the entry stays only if the locale is listed, so "en_US,fr_FR" removes it under
     * en_GB. Otherwise a deny list removes the entry when the locale is listed, and with neither
     * list the entry stays.
     */
    public void filterAppsByLocale() {
        synchronized (primaryApps) {
            Iterator it = primaryApps.iterator();
            while (it.hasNext()) {
                boolean remove = false;
                AdSource source = (AdSource) it.next();
                if (!TextUtils.isEmpty(source.allowLocales)) {
                    remove = true;
                    String allowed = source.allowLocales;
                    String currentLocale = Locale.getDefault().toString();
                    for (String locale : allowed.split(",")) {
                        if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(currentLocale)) {
                            remove = false;
                        }
                    }
                } else if (!TextUtils.isEmpty(source.denyLocales)) {
                    String denied = source.denyLocales;
                    String currentLocale2 = Locale.getDefault().toString();
                    for (String locale : denied.split(",")) {
                        if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(currentLocale2)) {
                            remove = true;
                        }
                    }
                }
                if (remove) {
                    it.remove();
                }
            }
        }
        synchronized (secondaryApps) {
            Iterator it2 = secondaryApps.iterator();
            while (it2.hasNext()) {
                boolean remove2 = false;
                GameInfo game = (GameInfo) it2.next();
                // For GameInfo, the description field is read as the allow list and title as the
                // deny list, under the same rules as above.
                if (!TextUtils.isEmpty(game.description)) {
                    remove2 = true;
                    String allowed2 = game.description;
                    String currentLocale3 = Locale.getDefault().toString();
                    for (String locale : allowed2.split(",")) {
                        if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(currentLocale3)) {
                            remove2 = false;
                        }
                    }
                } else if (!TextUtils.isEmpty(game.title)) {
                    String denied2 = game.title;
                    String currentLocale4 = Locale.getDefault().toString();
                    for (String locale : denied2.split(",")) {
                        if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(currentLocale4)) {
                            remove2 = true;
                        }
                    }
                }
                if (remove2) {
                    it2.remove();
                }
            }
        }
    }

    /**
     * Applies the same allow and deny rules as filterAppsByLocale to apps and packages, through
     * their allowLocales and denyLocales fields. The removals are permanent for the shared lists.
     */
    public void filterAllByLocale() {
        synchronized (this.apps) {
            Iterator it = this.apps.iterator();
            while (it.hasNext()) {
                boolean remove = false;
                AdSource source = (AdSource) it.next();
                if (!TextUtils.isEmpty(source.allowLocales)) {
                    remove = true;
                    String allowed = source.allowLocales;
                    String currentLocale = Locale.getDefault().toString();
                    for (String locale : allowed.split(",")) {
                        if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(currentLocale)) {
                            remove = false;
                        }
                    }
                } else if (!TextUtils.isEmpty(source.denyLocales)) {
                    String denied = source.denyLocales;
                    String currentLocale2 = Locale.getDefault().toString();
                    for (String locale : denied.split(",")) {
                        if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(currentLocale2)) {
                            remove = true;
                        }
                    }
                }
                if (remove) {
                    it.remove();
                }
            }
        }
        synchronized (this.packages) {
            Iterator it2 = this.packages.iterator();
            while (it2.hasNext()) {
                boolean remove2 = false;
                ApkInfo app = (ApkInfo) it2.next();
                if (!TextUtils.isEmpty(app.allowLocales)) {
                    remove2 = true;
                    String allowed2 = app.allowLocales;
                    String currentLocale3 = Locale.getDefault().toString();
                    for (String locale : allowed2.split(",")) {
                        if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(currentLocale3)) {
                            remove2 = false;
                        }
                    }
                } else if (!TextUtils.isEmpty(app.denyLocales)) {
                    String denied2 = app.denyLocales;
                    String currentLocale4 = Locale.getDefault().toString();
                    for (String locale : denied2.split(",")) {
                        if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(currentLocale4)) {
                            remove2 = true;
                        }
                    }
                }
                if (remove2) {
                    it2.remove();
                }
            }
        }
    }

    /**
     * Weight is multiplied by (score + 1) once per entry in rankTags, not once in total. With 2
     * patterns and score 1, weight 5 becomes 20. previousWeight then holds the weight from before
     * the final pass only.
     */
    public void sortByRank() {
        // Without rank tags, both lists keep their order and weights.
        if (Config.rankTags != null && Config.rankTags.length > 0) {
            for (int j = 0; j < Config.rankTags.length; j++) {
                for (int i = 0; i < primaryApps.size(); i++) {
                    AdSource source = (AdSource) primaryApps.get(i);
                    // The score is the number of rank tag and source tag matches. It is copied to
                    // the GameInfo at the same index, so secondaryApps must be at least as long as
                    // primaryApps.
                    source.score = countMatches(Config.rankTags, source.tags);
                    ((GameInfo) secondaryApps.get(i)).score = source.score;
                    source.previousWeight = source.weight;
                    source.weight = (source.score + 1) * source.weight;
                }
            }
            // Sorting runs once, after all weight passes, with a separate comparator for each of
            // the two lists.
            Collections.sort(primaryApps, new RankComparator(this));
            Collections.sort(secondaryApps, new ScoreComparator(this));
        }
    }

    /**
     * Weighted draw over primaryApps that returns the secondaryApps entry at the drawn index. With
     * weights 1, 1, 2 (sum 4) and a threshold of 2.5, the totals 1, 2, 4 stop at index 2. Returns
     * null for an empty list, an index past the end of secondaryApps, a packageName of "empty" or
     * null tags. Unlike the package picks, it does not filter the lists first.
     */
    public GameInfo pickRandomGame() {
        double cumulative;
        if (primaryApps == null || primaryApps.size() <= 0) {
            return null;
        }
        double weightSum = 0.0d;
        for (int i = 0; i < primaryApps.size(); i++) {
            weightSum += ((AdSource) primaryApps.get(i)).weight;
        }
        double cumulative2 = 0.0d;
        double threshold = new Random().nextDouble() * weightSum;
        Iterator it = primaryApps.iterator();
        int selectedIndex = -1;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            selectedIndex++;
            AdSource source = (AdSource) it.next();
            cumulative = cumulative2 + source.weight;
            if (cumulative >= threshold) {
                break;
            }
            cumulative2 = cumulative;
        }
        if (selectedIndex < 0 || selectedIndex >= secondaryApps.size()) {
            return null;
        }
        GameInfo selectedGame = (GameInfo) secondaryApps.get(selectedIndex);
        if ("empty".equals(selectedGame.packageName) || selectedGame.tags == null) {
            return null;
        }
        return selectedGame;
    }

    /**
     * Works like pickWeighted without exclusions: it prunes apps and packages, sums the weights in
     * apps and returns the packages entry at the drawn index. It returns null when that index is
     * past the end of packages or the entry's packageName is "empty". The emptiness check runs
     * before pruning, so if pruning removes everything the index stays -1 and the result is null.
     */
    public ApkInfo pickRandomPackage() {
        double cumulative;
        if (this.apps == null || this.apps.size() <= 0) {
            return null;
        }
        filterInstalled(1);
        filterAllByLocale();
        double weightSum = 0.0d;
        for (int i = 0; i < this.apps.size(); i++) {
            weightSum += ((AdSource) this.apps.get(i)).weight;
        }
        double cumulative2 = 0.0d;
        double threshold = new Random().nextDouble() * weightSum;
        Iterator it = this.apps.iterator();
        int selectedIndex = -1;
        while (true) {
            if (it.hasNext()) {
                selectedIndex++;
                AdSource source = (AdSource) it.next();
                cumulative = cumulative2 + source.weight;
                if (cumulative >= threshold) {
                    break;
                }
                cumulative2 = cumulative;
            } else {
                break;
            }
        }
        if (selectedIndex < 0 || selectedIndex >= this.packages.size()) {
            return null;
        }
        ApkInfo selectedApk = (ApkInfo) this.packages.get(selectedIndex);
        if ("empty".equals(selectedApk.packageName)) {
            return null;
        }
        return selectedApk;
    }

    /**
     * Returns the AppPrefs created in onCreate, or null before that.
     */
    public AppPrefs getStorage() {
        return this.storage;
    }

    /**
     * Chooses the interstitial network. Config.interstitialListSwitch "0" forces ngs_ctrl,
     * "2" follows isChina, and any other value uses cn_ngs_ctrl only when in China and not in
     * global mode.
     * Returns null when interstitials are disabled.
     */
    public String pickAdNetwork() {
        // Running total for the draw below. It is declared here because the draw loop adds into it
        // without resetting it.
        double cumulative = 0.0d;
        List rs;
        // Throws if interstitialListSwitch is null.
        if (Config.interstitialListSwitch.equalsIgnoreCase("0")) {
            rs = new MediationParser().getSecondarySources(UMGameAgent.getConfigParams(this, "ngs_ctrl"));
            LogHelper.log("nE", "setting:");
        } else if (Config.interstitialListSwitch.equalsIgnoreCase("2")) {
            if (FeatureFlags.getInstance().isChina()) {
                rs = new MediationParser().getSecondarySources(UMGameAgent.getConfigParams(this, "cn_ngs_ctrl"));
                LogHelper.log("nC", "setting:");
            } else {
                rs = new MediationParser().getSecondarySources(UMGameAgent.getConfigParams(this, "ngs_ctrl"));
                LogHelper.log("nE", "setting:");
            }
        } else if (!FeatureFlags.getInstance().isGlobalMode() && FeatureFlags.getInstance().isChina()) {
            rs = new MediationParser().getSecondarySources(UMGameAgent.getConfigParams(this, "cn_ngs_ctrl"));
            LogHelper.log("nC", "setting:");
        } else {
            rs = new MediationParser().getSecondarySources(UMGameAgent.getConfigParams(this, "ngs_ctrl"));
            LogHelper.log("nE", "setting:");
        }
        // When interstitialEnabled is false, the method returns null without touching
        // interstitialSources.
        if (Config.interstitialEnabled) {
            // The fallback list is built only while interstitialSources is null, so it reflects
            // the settings seen by the first call that builds it, and later calls reuse it.
            if (Config.interstitialSources == null) {
                Config.interstitialSources = new ArrayList();
                // insert each source so the list stays ordered by descending weight
                for (int i = 0; i < rs.size(); i++) {
                    if (Config.interstitialSources.size() != 0) {
                        int oldCount = Config.interstitialSources.size();
                        for (int j = 0; j < Config.interstitialSources.size(); j++) {
                            // Strict greater-than keeps equal weights in arrival order: inserting
                            // 5, 3, 5 yields 5, 5, 3.
                            if (((AdSource) rs.get(i)).weight > ((AdSource) Config.interstitialSources.get(j)).weight) {
                                Config.interstitialSources.add(j, (AdSource) rs.get(i));
                                break;
                            }
                        }
                        if (oldCount == Config.interstitialSources.size()) {
                            Config.interstitialSources.add((AdSource) rs.get(i));
                        }
                    } else {
                        Config.interstitialSources.add((AdSource) rs.get(i));
                    }
                }
                // When ad_ids has any entries, each network with a non-empty id under admob_full,
                // inmobi_full, chartboost, mobfox or mq_full is appended if the list lacks it,
                // matched by networkName ignoring case. airpush is appended whenever ad_ids is
                // non-empty. These appended entries come after the sorted ones.
                Map adIds = ParamParser.parseParams(UMGameAgent.getConfigParams(this, "ad_ids"));
                if (adIds != null && adIds.size() > 0) {
                    if (!TextUtils.isEmpty((CharSequence) adIds.get("admob_full"))) {
                        boolean found = false;
                        for (AdSource source : (List<AdSource>) Config.interstitialSources) {
                            if (source.networkName.equalsIgnoreCase("admob")) {
                                found = true;
                            }
                        }
                        if (!found) {
                            AdSource entry = new AdSource();
                            entry.networkName = "admob";
                            Config.interstitialSources.add(entry);
                        }
                    }
                    if (!TextUtils.isEmpty((CharSequence) adIds.get("inmobi_full"))) {
                        boolean found2 = false;
                        for (AdSource source : (List<AdSource>) Config.interstitialSources) {
                            if (source.networkName.equalsIgnoreCase("inmobi")) {
                                found2 = true;
                            }
                        }
                        if (!found2) {
                            AdSource entry = new AdSource();
                            entry.networkName = "inmobi";
                            Config.interstitialSources.add(entry);
                        }
                    }
                    if (!TextUtils.isEmpty((CharSequence) adIds.get("chartboost"))) {
                        boolean found3 = false;
                        for (AdSource source : (List<AdSource>) Config.interstitialSources) {
                            if (source.networkName.equalsIgnoreCase("chartboost")) {
                                found3 = true;
                            }
                        }
                        if (!found3) {
                            AdSource entry = new AdSource();
                            entry.networkName = "chartboost";
                            Config.interstitialSources.add(entry);
                        }
                    }
                    if (!TextUtils.isEmpty((CharSequence) adIds.get("mobfox"))) {
                        boolean found4 = false;
                        for (AdSource source : (List<AdSource>) Config.interstitialSources) {
                            if (source.networkName.equalsIgnoreCase("mobfox")) {
                                found4 = true;
                            }
                        }
                        if (!found4) {
                            AdSource entry = new AdSource();
                            entry.networkName = "mobfox";
                            Config.interstitialSources.add(entry);
                        }
                    }
                    if (!TextUtils.isEmpty((CharSequence) adIds.get("mq_full"))) {
                        boolean found5 = false;
                        for (AdSource source : (List<AdSource>) Config.interstitialSources) {
                            if (source.networkName.equalsIgnoreCase("mq")) {
                                found5 = true;
                            }
                        }
                        if (!found5) {
                            AdSource entry = new AdSource();
                            entry.networkName = "mq";
                            Config.interstitialSources.add(entry);
                        }
                    }
                    boolean found6 = false;
                    for (AdSource source : (List<AdSource>) Config.interstitialSources) {
                        if (source.networkName.equalsIgnoreCase("airpush")) {
                            found6 = true;
                        }
                    }
                    if (!found6) {
                        AdSource entry = new AdSource();
                        entry.networkName = "airpush";
                        Config.interstitialSources.add(entry);
                    }
                }
            }
            // Entries with weight -1 are removed on every call. Stepping i2 back after a removal
            // keeps the next entry from being skipped.
            for (int i2 = 0; i2 < Config.interstitialSources.size(); i2++) {
                if (((AdSource) Config.interstitialSources.get(i2)).weight == -1) {
                    Config.interstitialSources.remove(i2);
                    i2--;
                }
            }
            String adType = "";
            // The draw runs over rs, not over interstitialSources. Only positive weights go into
            // the sum, but every weight, negative ones included, goes into the running total.
            // Weights 3, -1, 2 give a sum of 5, and a threshold of 4.0 sees totals 3, 2, 4 and
            // picks the third source.
            if (rs != null && rs.size() > 0) {
                double weightSum = 0.0d;
                for (int i3 = 0; i3 < rs.size(); i3++) {
                    if (((AdSource) rs.get(i3)).weight > 0) {
                        weightSum += ((AdSource) rs.get(i3)).weight;
                    }
                }
                double threshold = weightSum * new Random().nextDouble();
                Iterator it7 = rs.iterator();
                while (it7.hasNext()) {
                    AdSource source = (AdSource) it7.next();
                    cumulative += source.weight;
                    if (cumulative >= threshold) {
                        adType = source.networkName;
                        break;
                    }
                }
            }
            // When the draw yields nothing, it falls back to the highest-weight source, then admob
            // if admobInterstitialFallback is set, else "self".
            if (TextUtils.isEmpty(adType)) {
                if (Config.interstitialSources != null && Config.interstitialSources.size() != 0) {
                    return ((AdSource) Config.interstitialSources.get(0)).networkName;
                }
                if (Config.admobInterstitialFallback) {
                    return "admob";
                }
                adType = "self";
            }
            return adType;
        }
        return null;
    }

    @Override
    public void onCreate() {
        // instance and storage are set before checkVersionUpdate, which reads AppPrefs through
        // getStorage and may call checkFiles. The online config listener is registered last, and
        // this instance is handed to OnlineConfigCallback.
        super.onCreate();
        instance = this;
        this.storage = new AppPrefs(getApplicationContext());
        LogHelper.logVersion();
        checkVersionUpdate();
        UMGameAgent.setOnlineConfigureListener(new OnlineConfigCallback(this));
    }

    @Override
    public void onTerminate() {
        // Stops the pool from taking new tasks while queued and running tasks still finish. Any
        // error from shutdown is ignored.
        super.onTerminate();
        try {
            this.executor.shutdown();
        } catch (Exception e) {
        }
    }

    /**
     * Banner counterpart of pickAdNetwork, keyed on Config.bannerListSwitch. It rebuilds the fallback
     * list on every call, and unlike the interstitial path returns "" rather than "self" when
     * nothing is chosen.
     */
    public String pickBannerNetwork() {
        double cumulative = 0.0d;
        List rs;
        // Reads banner_ctrl or cn_b_ctrl through getMainSources, using the same switch values "0"
        // and "2" as the interstitial path. A null bannerListSwitch throws here.
        if (Config.bannerListSwitch.equalsIgnoreCase("0")) {
            rs = new MediationParser().getMainSources(UMGameAgent.getConfigParams(this, "banner_ctrl"));
            LogHelper.log("bE", "setting:");
        } else if (Config.bannerListSwitch.equalsIgnoreCase("2")) {
            if (FeatureFlags.getInstance().isChina()) {
                rs = new MediationParser().getMainSources(UMGameAgent.getConfigParams(this, "cn_b_ctrl"));
                LogHelper.log("bC", "setting:");
            } else {
                rs = new MediationParser().getMainSources(UMGameAgent.getConfigParams(this, "banner_ctrl"));
                LogHelper.log("bE", "setting:");
            }
        } else if (!FeatureFlags.getInstance().isGlobalMode() && FeatureFlags.getInstance().isChina()) {
            rs = new MediationParser().getMainSources(UMGameAgent.getConfigParams(this, "cn_b_ctrl"));
            LogHelper.log("bC", "setting:");
        } else {
            rs = new MediationParser().getMainSources(UMGameAgent.getConfigParams(this, "banner_ctrl"));
            LogHelper.log("bE", "setting:");
        }
        // A null source list returns null before bannerSources is replaced, so the previous list
        // stays in place.
        if (rs == null) {
            return null;
        }
        // The list is replaced on every call, and unlike the interstitial list, no networks from
        // ad_ids are added to it.
        Config.bannerSources = new ArrayList();
        // insert each source so the list stays ordered by descending weight
        for (int i = 0; i < rs.size(); i++) {
            if (Config.bannerSources.size() != 0) {
                int oldCount = Config.bannerSources.size();
                for (int j = 0; j < Config.bannerSources.size(); j++) {
                    if (((AdSource) rs.get(i)).weight > ((AdSource) Config.bannerSources.get(j)).weight) {
                        Config.bannerSources.add(j, (AdSource) rs.get(i));
                        break;
                    }
                }
                if (oldCount == Config.bannerSources.size()) {
                    Config.bannerSources.add((AdSource) rs.get(i));
                }
            } else {
                Config.bannerSources.add((AdSource) rs.get(i));
            }
        }
        // Weight -1 entries are removed here as on the interstitial path. They still add into the
        // running total of the draw below, because that draw reads rs.
        for (int i2 = 0; i2 < Config.bannerSources.size(); i2++) {
            if (((AdSource) Config.bannerSources.get(i2)).weight == -1) {
                Config.bannerSources.remove(i2);
                i2--;
            }
        }
        String bn = "";
        if (rs != null && rs.size() > 0) {
            double weightSum = 0.0d;
            for (int i3 = 0; i3 < rs.size(); i3++) {
                if (((AdSource) rs.get(i3)).weight > 0) {
                    weightSum += ((AdSource) rs.get(i3)).weight;
                }
            }
            double threshold = weightSum * new Random().nextDouble();
            Iterator it = rs.iterator();
            while (it.hasNext()) {
                AdSource source = (AdSource) it.next();
                cumulative += source.weight;
                if (cumulative >= threshold) {
                    bn = source.networkName;
                    break;
                }
            }
        }
        // When the draw yields nothing, the first remaining banner source, the one with the
        // highest weight, is returned.
        if (TextUtils.isEmpty(bn)) {
            if (Config.bannerSources != null && Config.bannerSources.size() != 0) {
                return ((AdSource) Config.bannerSources.get(0)).networkName;
            }
            // Banner fallback to admob depends on admobBannerFallback, where the
            // interstitial fallback depends on admobInterstitialFallback.
            if (Config.admobBannerFallback) {
                return "admob";
            }
        }
        return bn;
    }
}
