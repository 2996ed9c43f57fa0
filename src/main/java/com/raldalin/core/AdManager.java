/*
 * Runs one shared controller that picks, preloads and shows full-screen and banner ads for the
 * current Activity, using adapter classes built by reflection from comma separated names read
 * through DataReadUtil. getInstance must be called first: it stores the Activity and, when the
 * Activity changes, clears the init flags and the banner container so the next call rebuilds them.
 * Full-screen shows pass a dialog gate in AdOperationUtil, then a config value of the form
 * "Name:percent" picks the adapter and a random roll decides whether it shows. Banners go into a
 * transparent full-size FrameLayout laid over the content, at 320x50 dp and one of nine positions.
 * When an adapter reports a failure through a listener, the next adapter in list order that has
 * not failed yet is shown instead.
 */
package com.raldalin.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.raldalin.AdBanner.AdBannerAdapter;
import com.raldalin.FullScreen.FullScreenAdapter;
import com.raldalin.FullScreen.FullScreenUnity;
import com.raldalin.FullScreen.UnityAdListener;
import com.raldalin.Tools.AdOperationUtil;
import com.raldalin.Tools.DataReadUtil;
import com.raldalin.Tools.DialogListener;
import com.raldalin.Tools.FailAdListenter;
import com.raldalin.Tools.FaildBannerListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Used as a process-wide singleton: the only instance is created eagerly below and handed out by
 * getInstance.
 */
public class AdManager {
    /**
     * Keys accepted by the deprecated showInterstitialAd, which maps them in this order to config
     * points "1" to "4"; the fields are not final, so reassigning one changes what that method
     * matches.
     */
    public static String IAD_TYPE_GAMESTART = "gamestart";// 游戏开始
    public static String IAD_TYPE_GAMEEXIT = "gameexit";// 游戏退出
    public static String IAD_TYPE_GAMEPAUSE = "gamepause";// 游戏暂停
    public static String IAD_TYPE_GAMEGIFT = "gamegift";// 游戏礼包

    /**
     * Banner positions form a 3x3 grid read row by row, value = 3 * row + column, so
     * BAD_POS_BOTTOM_CENTER is row 2, column 1, giving 7; getGra turns each into a Gravity.
     */
    public static final int BAD_POS_TOP_LEFT = 0;
    public static final int BAD_POS_TOP_CENTER = 1;
    public static final int BAD_POS_TOP_RIGHT = 2;

    public static final int BAD_POS_CENTER_LEFT = 3;
    public static final int BAD_POS_CENTER_CENTER = 4;
    public static final int BAD_POS_CENTER_RIGHT = 5;

    public static final int BAD_POS_BOTTOM_LEFT = 6;
    public static final int BAD_POS_BOTTOM_CENTER = 7;
    public static final int BAD_POS_BOTTOM_RIGHT = 8;


    /**
     * linkTo compares against the same literal strings rather than these fields, and also accepts
     * "gamemore" and "gamedefault".
     */
    public static String LINK_TYPE_MOREGAME = "moregame"; // 外部网页
    public static String LINK_TYPE_GAMESCORE = "gamescore"; // 应用商店评分页
    public static String LINK_TYPE_GAINCOINS = "gaincoins"; // 外部网页
    /**
     * Created at class load and never replaced; every getInstance call returns this object.
     */
    private static AdManager mInstance = new AdManager();

    /**
     * Holds the adapter most recently built by initBanner; the lookups use mBannerMap and
     * mBannerList.
     */
    private AdBannerAdapter baAdapter;
    private String adClassName = "";
    /**
     * Kept soft so the singleton does not hold the Activity strongly; get() returns null once it
     * has been collected.
     */
    private SoftReference<Activity> mAct;
    private HashMap<Integer, SoftReference<View>> mBannerViewMap = null;

    /**
     * Set by showFullAd and read later inside a Runnable on the UI thread, so the value shown is
     * whatever this field holds when that Runnable runs.
     */
    private FullScreenAdapter adapter;
    /**
     * Keys are the normalized names from the "initAds" config, first letter upper and the rest
     * lower, so the entry "fOO" is stored under "Foo"; showFullAd must build its lookup key the
     * same way.
     */
    private HashMap<String, FullScreenAdapter> mFullMap = new HashMap<String, FullScreenAdapter>();
    /**
     * Same adapters as mFullMap in config order; this order sets the default choice in showFullAd
     * and the fallback order in adFaildListener.
     */
    private ArrayList<FullScreenAdapter> mFullList = new ArrayList<FullScreenAdapter>();
    private ArrayList<AdBannerAdapter> mBannerList = new ArrayList<AdBannerAdapter>();// 存放全局的AD适配对象数组
    private HashMap<String, AdBannerAdapter> mBannerMap = new HashMap<String, AdBannerAdapter>();// 存放全局的AD适配对象映射
    /**
     * Both flags go back to false in saveAct, so a new Activity makes the next show or preload
     * re-read the config.
     */
    private boolean isFullAdInit = false; // 当前文件的广告适配类是否初始化
    private boolean isBannerAdInit = false; // 当前文件的广告适配类是否初始化
    /**
     * Shared by showBannerAd and showFaildTootherBanner; saveAct sets it to null so a new Activity
     * gets its own container.
     */
    private FrameLayout frameLayout; // 显示banner广告的frameLayout

    /**
     * Written by showBannerAd so a fallback banner shown later through faildBannerListener lands
     * at the same position.
     */
    private int faild_position = 0; // 显示失败的Banner广告位置

    /**
     * Overwritten on each pass of the preload loop, so after preloadInterstitialAd it holds the
     * last adapter in mFullList.
     */
    private FullScreenAdapter preAdapter;
    private AdBannerAdapter bannerAdapter;

    // 用来放展示失败的adapter
    private Set<FullScreenAdapter> adFailSet = null;

    //全屏广告失败监听
    private FailAdListenter adFaildListener = new FailAdListenter() {

        // Called by a full-screen adapter that failed; on the UI thread it records the failure,
        // then shows the first adapter in mFullList not in adFailSet and stops. With A, B, C where
        // A failed, B is shown; if B also fails, C is shown; once all three have failed nothing is
        // shown.
        @Override
        public void showOtherAd(final FullScreenAdapter failAd) {
            Log.i("AdManager", "adFaildListener showOtherAd");
            mAct.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // adFailSet is replaced by an empty set at each showFullAd, so failures only
                    // count within one show attempt.
                    adFailSet.add(failAd);
                    if (mFullList != null && mFullList.size() > 0) {
                        for (int i = 0; i < mFullList.size(); i++) {
                            if (adFailSet != null && adFailSet.size() > 0) {
                                FullScreenAdapter showAdapter = mFullList.get(i);
                                if (!adFailSet.contains(showAdapter)) {
                                    showAdapter.showAd(mAct.get());
                                    return;
                                }
                            }
                        }

                    }
                }
            });
        }
    };

    // 用来放展示失败的banner
    private Set<AdBannerAdapter> bannerFailSet = null;


    //banner加载失败监听
    private FaildBannerListener faildBannerListener = new FaildBannerListener() {

        // Banner counterpart of adFaildListener: the first adapter in mBannerList not yet in
        // bannerFailSet supplies a view, and showFaildTootherBanner places it at faild_position.
        @Override
        public void showOtherBannerAd(final AdBannerAdapter bannerAd) {
            Log.i("AdManager", "bannerFaildListener showOtherAd");
            mAct.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // bannerFailSet is replaced by an empty set in each showBannerAd call, so
                    // earlier failures do not block adapters on a new show.
                    bannerFailSet.add(bannerAd);
                    if (mBannerList != null && mBannerList.size() > 0) {
                        for (int i = 0; i < mBannerList.size(); i++) {
                            if (bannerFailSet != null && bannerFailSet.size() > 0) {
                                AdBannerAdapter showAdapter = mBannerList.get(i);
                                if (!bannerFailSet.contains(showAdapter)) {
                                    View view = showAdapter.showAd(mAct.get());
                                    showFaildTootherBanner(view);
                                    return;
                                }
                            }
                        }
                    }
                }
            });
        }
    };




    /**
     * Private so the eager static instance stays the only one.
     */
    private AdManager() {

    }


    /**
     * isNeedUpdate runs on every call; the Activity is stored again only when none is held, the
     * held one was collected, or a different object is passed, compared by identity.
     */
    public static AdManager getInstance(Activity act) {
        AdOperationUtil.getInstance().isNeedUpdate(act);
        if ((mInstance.mAct == null) || (mInstance.mAct.get() == null)
                || (mInstance.mAct.get() != act)) {
            mInstance.saveAct(act);
        }
        return mInstance;
    }

    /**
     * Resetting the flags and the container makes the next show or preload rebuild its state
     * against this Activity; the adapter maps and lists are left as they are.
     */
    private void saveAct(Activity mAct) {
        this.mAct = new SoftReference<Activity>(mAct);
        this.isFullAdInit = false; // 设置为false，可以再次根据配置文件初始化当前要显示的广告适配类的Map数据结构
        this.isBannerAdInit = false;
        this.frameLayout = null; // the next banner gets a container in this activity
    }

    /**
     * 展示插屏广告，该方法已经被作为废弃处理，建议使用showInterstitial()
     */
    @Deprecated
    public void showInterstitialAd(String type) {
        // Unknown type strings do nothing; a null type throws NullPointerException from equals.
        if (type.equals(IAD_TYPE_GAMESTART)) {
            showInterstitial("1");
        } else if (type.equals(IAD_TYPE_GAMEPAUSE)) {
            showInterstitial("2");
        } else if (type.equals(IAD_TYPE_GAMEGIFT)) {
            showInterstitial("3");
        } else if (type.equals(IAD_TYPE_GAMEEXIT)) {
            showInterstitial("4");
        }

    }

    /**
     * showFullAd runs only when AdOperationUtil calls canShow on the listener; if it never does,
     * no ad is shown for this call.
     */
    public synchronized void showInterstitial(final String point) {
        Log.i("AdManager", "showInterstitial");
        AdOperationUtil.getInstance().getAdDialogShow(mAct.get(), new DialogListener() {
            @Override
            public void canShow() {
                showFullAd(point);
            }
        });
    }

    private void showFullAd(String point) {//展示全屏广告
        if (!isFullAdInit) {
            initFullAd();
        }

        // A new empty set starts each show attempt, so adapters that failed during an earlier
        // attempt can be picked again.
        adFailSet = new HashSet<FullScreenAdapter>(); //重新初始化加载失败的集合

        String adTp = DataReadUtil
                .getAdData(mAct.get().getApplicationContext(), point, "");
        // Normalizes the whole value, so "foo:30" becomes "Foo:30"; digits are unaffected, and an
        // empty config value gives "" and reaches the "no ad configured" log.
        String adType = adTp.length() > 0 ? adTp.substring(0, 1).toUpperCase()
                + adTp.substring(1, adTp.length()).toLowerCase() : "";

        if (adType != null && !adType.equals("")) {
            // Math.random() is in [0, 1), so the cast gives 0..99 and randval is 1..100; a percent
            // of 30 shows on 30 of the 100 values, 0 never shows and 100 or more always shows.
            int randval = (int) (Math.random() * 100) + 1;
            // The value must look like "Name:percent"; a value without ':' or with a non-numeric
            // percent counts as 0, so nothing shows.
            int real_probability = 0;
            try {
                real_probability = Integer.parseInt(adType.split(":")[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 广告显示概率判断
            if (randval <= real_probability) {
                try {
                    if (mFullMap.size() > 0) {
                        // Looks up the part before ':', for example "Foo" from "Foo:30", which
                        // matches the key initFullAd stored for the entry "foo".
                        adapter = mFullMap.get(adType.split(":")[0]);

                        // When the configured name was not loaded, the first adapter in config
                        // order is used instead.
                        if ((adapter == null) && (mFullList.size() > 0)) {// 匹配不到指定文件中的数据，那就直接从小list的第一个拿
                            adapter = mFullList.get(0);
                        }
                    }
                    // Showing is posted to the UI thread; exceptions thrown inside the Runnable
                    // happen later on that thread and are not caught by the surrounding try.
                    mAct.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.showAd(mAct.get());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("AdManager", "全屏展示概率小于随机的数");
            }
        } else {
            Log.i("AdManager", "全屏没有配置广告");
        }
    }

    /**
     * Builds the adapters if needed, then posts one beforeLoad per adapter in config order, each
     * given adFaildListener so a later show failure routes to the fallback.
     */
    public void preloadInterstitialAd() { // 预加载插屏广告--Include prepare
        Log.i("AdManager", "preloadInterstitialAd");
        if (!isFullAdInit) {
            initFullAd();
        }
        try {
            if (mFullList != null && mFullList.size() > 0) {
                for (int i = 0; i < mFullList.size(); i++) {
                    preAdapter = mFullList.get(i);
                    // A final local is captured because each Runnable runs later; reading
                    // preAdapter inside it would give whatever that field holds at run time,
                    // normally the last adapter.
                    final FullScreenAdapter loadAdapter = preAdapter;
                    mAct.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAdapter.beforeLoad(mAct.get(), adFaildListener);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initFullAd() { // 	根据配置文件初始化当前界面广告适配类的Map数据结构
        // The flag is set before reading the config, so an empty or failing config is not read
        // again until saveAct resets it.
        isFullAdInit = true;
        String initAds = DataReadUtil.getAdData(mAct.get()
                .getApplicationContext(), "initAds", "");
        Log.i("AdManager", " initAds: " + initAds);
        if (initAds != null && !initAds.equals("")) {
            // String.split drops trailing empty strings, so "foo,bar," yields two entries,
            // FullScreenFoo and FullScreenBar.
            int len = initAds.split(",").length;

            for (int i = 0; i < len; i++) {
                // Each comma separated name becomes class com.raldalin.FullScreen.FullScreen<Name>; an
                // empty entry such as from ",," throws in substring and is not caught.
                String adType = initAds.split(",")[i];
                Log.i("AdManager", " adType: " + adType);
                String ad = adType.substring(0, 1).toUpperCase() + adType.substring(1, adType.length()).toLowerCase();
                String adName = "com.raldalin.FullScreen.FullScreen" + ad;
                try {
                    Log.i("AdManager", " adName: " + adName);
                    // The class needs an accessible no-argument constructor and must implement
                    // FullScreenAdapter; otherwise the exception is logged and only that entry is
                    // skipped.
                    FullScreenAdapter fAdapter = (FullScreenAdapter) (Class.forName(adName).newInstance());
                    mFullMap.put(ad, fAdapter);
                    mFullList.add(fAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 停止加载插屏
     */
    public void stopLoadingInterstitialAd() {
        // Sets the stop flag on each built adapter; adapters not yet built by initFullAd are
        // unaffected.
        Log.i("AdManager", "stopLoadingInterstitialAd");
        try {
            if (mFullList.size() > 0) {
                for (int i = 0; i < mFullList.size(); i++) {
                    mFullList.get(i).setAdStop(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示Banner广告
     */
    public synchronized void showBannerAd(final int pos) {
        // Records pos for fallback and resets the fail set on the caller's thread, then does all
        // lookup and view work on the UI thread.
        Log.i("AdManager", "showBannerAd");
        if (!isBannerAdInit) {
            initBanner();
        }
        faild_position = pos;
        bannerFailSet = new HashSet<AdBannerAdapter>();
        mAct.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the full-screen points, the "banner" value is a plain adapter name with
                // no percent, normalized the same way, so "foo" becomes "Foo".
                String adTp = DataReadUtil.getAdData(mAct.get().getApplicationContext(), "banner", "");
                String bannerAd = adTp.length() > 0 ? adTp.substring(0, 1).toUpperCase()
                        + adTp.substring(1, adTp.length()).toLowerCase() : "";
                if (bannerAd != null && !bannerAd.equals("")) {
                    try {
                        if (mBannerMap.size() > 0) {
                            // There is no fallback to the list here: a name missing from the map
                            // leaves bannerAdapter null, the showAd call below throws, the catch
                            // logs it and no banner appears.
                            bannerAdapter = mBannerMap.get(bannerAd);
                            if (frameLayout == null) {
                                frameLayout = new FrameLayout(mAct.get().getApplicationContext());
                                // The container takes the id of the app resource
                                // "ad_banner_layout"; closeBannerAd and destroyBannerAd find it by
                                // that id.
                                frameLayout.setId(getMyResourceId(mAct.get(), "ad_banner_layout", "id", ""));

                                frameLayout.setBackgroundColor(Color.TRANSPARENT);

                                // The container is added once per activity and reused, filling the
                                // content area so gravity can place the banner anywhere on screen.
                                mAct.get().addContentView(frameLayout,
                                        new FrameLayout.LayoutParams(
                                                LayoutParams.FILL_PARENT,
                                                LayoutParams.FILL_PARENT));
                            }

                            // Converts the 320x50 dp banner size to pixels, for example a density
                            // of 2.0 gives 640x100 and 1.5 gives 480x75.
                            float density = mAct.get().getResources().getDisplayMetrics().density;

                            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                                    (int) (320 * density), (int) (50 * density));
                            bannerLayoutParams.gravity = getGra(pos, "");

                            // A view tagged with the "ad_banner_view" id means a banner was shown
                            // before, so the adapter's view is swapped in rather than added fresh.
                            View view = frameLayout.findViewById(getMyResourceId(mAct.get(), "ad_banner_view", "id", ""));

                            if (view != null) {// 判断View是否非空，然后执行对应的逻辑
                                Log.i("AdManager", "view != null && view.get() != null");
                                // Removing the returned view before adding it covers an adapter
                                // that returns the same view again, since addView throws for a
                                // view that already has a parent.
                                view = bannerAdapter.showAd(mAct.get());

                                frameLayout.removeView(view);
                                view.setBackgroundColor(Color.TRANSPARENT);
                                frameLayout.addView(view, bannerLayoutParams);
                                frameLayout.setVisibility(View.VISIBLE);
                            } else {
                                Log.i("AdManager", "view = null && view.get() = null");

                                View view1 = bannerAdapter.showAd(mAct.get());
                                // Tagging the first banner with the id lets the next call find it
                                // and take the replace branch.
                                view1.setId(getMyResourceId(mAct.get(), "ad_banner_view", "id", ""));
                                view1.setBackgroundColor(Color.TRANSPARENT);
                                frameLayout.addView(view1, bannerLayoutParams);
                                frameLayout.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Log.i("AdManager", "no bannerType toShow");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Only an empty suffix maps positions; any other suffix returns Gravity.NO_GRAVITY. For
     * example pos 5 gives RIGHT with CENTER_VERTICAL, and values outside 0..8 fall back to top
     * left.
     */
    private int getGra(int pos, String suffix) {
        int gy = Gravity.NO_GRAVITY;
        if (suffix.equals("")) {
            switch (pos) {
                case BAD_POS_TOP_LEFT:
                    gy = Gravity.LEFT | Gravity.TOP;
                    break;
                case BAD_POS_TOP_CENTER:
                    gy = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    break;
                case BAD_POS_TOP_RIGHT:
                    gy = Gravity.RIGHT | Gravity.TOP;
                    break;
                case BAD_POS_CENTER_LEFT:
                    gy = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    break;
                case BAD_POS_CENTER_CENTER:
                    gy = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    break;
                case BAD_POS_CENTER_RIGHT:
                    gy = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
                case BAD_POS_BOTTOM_LEFT:
                    gy = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                case BAD_POS_BOTTOM_CENTER:
                    gy = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    break;
                case BAD_POS_BOTTOM_RIGHT:
                    gy = Gravity.RIGHT | Gravity.BOTTOM;
                    break;
                default:
                    gy = Gravity.LEFT | Gravity.TOP;
                    break;
            }
        }

        return gy;
    }

    /**
     * Builds the banner adapters if needed, then posts one Runnable that calls beforeLoad on each
     * in config order with faildBannerListener; the try only covers posting, not errors inside the
     * Runnable.
     */
    public void preloadBannerAd() {
        Log.i("AdManager", "preloadBannerAd");
        if (!isBannerAdInit) {
            initBanner();
        }
        try {
            mAct.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mBannerList.size() > 0) {
                        for (int i = 0; i < mBannerList.size(); i++) {
                            mBannerList.get(i).beforeLoad(mAct.get(), faildBannerListener);
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as initFullAd, with classes named com.raldalin.AdBanner.AdBanner<Name> and the
     * "initBanner" config key.
     */
    private void initBanner() {
        // As in initFullAd, the flag is set first so a bad config is read once per Activity.
        isBannerAdInit = true;
        String baAd = DataReadUtil.getAdData(mAct.get()
                .getApplicationContext(), "initBanner", "");
        Log.i("AdManager", " initBanner: " + baAd);
        if (baAd != null && !baAd.equals("")) {
            int len = baAd.split(",").length;
            for (int i = 0; i < len; i++) {
                String adType = baAd.split(",")[i];
                String bannerAd = adType.substring(0, 1).toUpperCase() + adType.substring(1, adType.length()).toLowerCase();
                if (bannerAd != null && !bannerAd.equals("")) {
                    String adName = "com.raldalin.AdBanner.AdBanner" + bannerAd;
                    try {
                        Log.i("AdManager", " AdBannerName: " + adName);
                        baAdapter = (AdBannerAdapter) (Class.forName(adName)
                                .newInstance());
                        mBannerMap.put(bannerAd, baAdapter);
                        mBannerList.add(baAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Empties the container but keeps it attached and keeps the frameLayout field, so the next
     * showBannerAd reuses it and, finding no tagged view, adds a fresh banner.
     */
    public void closeBannerAd() {// close = destroy
        Log.i("AdManager", "closeBannerAd");

        if (mAct.get() != null) {
            mAct.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout frameLayout = (FrameLayout) mAct.get().findViewById(
                            getMyResourceId(mAct.get(), "ad_banner_layout", "id", ""));
                    if (frameLayout != null) {
                        frameLayout.removeAllViews();
                    }
                    for (int i = 0; i < mBannerList.size(); i++) {
                        mBannerList.get(i).closeBannerAd();
                    }
                }
            });

        }
    }

    public void destroyInterstitialAd() {// 销毁插屏广告

    }

    /**
     * Same container handling as closeBannerAd, but calls destroyBannerAd instead of closeBannerAd
     * on each adapter.
     */
    public void destroyBannerAd() {// 销毁Banner广告
        Log.i("AdManager", "destroyBannerAd");

        if (mAct.get() != null) {
            mAct.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout frameLayout = (FrameLayout) mAct.get()
                            .findViewById(getMyResourceId(mAct.get(), "ad_banner_layout", "id", ""));

                    if (frameLayout != null) {
                        frameLayout.removeAllViews();
                    }
                    for (int i = 0; i < mBannerList.size(); i++) {
                        mBannerList.get(i).destroyBannerAd();
                    }
                }
            });

        }
    }

    public void onResume() {
    }

    public void destroy() {
    }

    /**
     * Opens a web page for "moregame", "gamemore", "gamedefault" and "gaincoins", and the store
     * page for "gamescore"; exceptions such as no app to handle the intent are caught and logged,
     * and the return value is always "".
     */
    @SuppressLint("NewApi")
    public String linkTo(String type) {
        Log.i("AdManager", "linkTo");
        try {
            if (type.equals("moregame") || type.equals("gamemore") || type.equals("gamedefault")) {
                Uri uri = Uri.parse("http://moregames.example/list.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mAct.get().startActivity(intent);
            }
            if (type.equals("gamescore")) {
                // Builds a market URI for this app's own package name and restricts the intent to
                // the com.android.vending package.
                Uri uri = Uri.parse("market://details?id=" + mAct.get().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty("com.android.vending")) {
                    intent.setPackage("com.android.vending");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mAct.get().startActivity(intent);
            }
            if (type.equals("gaincoins")) {
                Uri uri = Uri.parse("http://moregames.example/list.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mAct.get().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * The listener is passed to FullScreenUnity even when null; the null case is only logged.
     */
    public void setUnityAdListener(UnityAdListener unityAdListener) {
        Log.e("setUnityAdListener", "setUnityAdListener");
        if (unityAdListener == null) {
            Log.e("setUnityAdListener", "unityAdListener==null");
        }
        FullScreenUnity.setUnityListener(unityAdListener);
    }

    /**
     * Places a fallback banner view: creates the container if this Activity has none yet, then
     * puts the view at faild_position with the same 320x50 dp size as showBannerAd.
     */
    private void showFaildTootherBanner(final View faildBannerview) {
        Log.i("AdManager", "showFaildTootherBanner");
        mAct.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (frameLayout == null) {
                        frameLayout = new FrameLayout(mAct.get().getApplicationContext());
                        frameLayout.setId(getMyResourceId(mAct.get(), "ad_banner_layout", "id", ""));
                        frameLayout.setBackgroundColor(Color.TRANSPARENT);
                        mAct.get().addContentView(frameLayout,
                                new FrameLayout.LayoutParams(
                                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                    }
                    float density = mAct.get().getResources().getDisplayMetrics().density;

                    FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                            (int) (320 * density), (int) (50 * density));
                    bannerLayoutParams.gravity = getGra(faild_position, "");
                    View view = frameLayout.findViewById(getMyResourceId(mAct.get(), "ad_banner_view", "id", ""));
                    if (view != null) {// 判断View是否非空，然后执行对应的逻辑
                        Log.i("AdManager", "view != null && view.get() != null");
                        // The earlier banner is removed first, then the new view is removed in
                        // case it is already a child, so addView does not throw.
                        frameLayout.removeView(view);
                        view = faildBannerview;
                        frameLayout.removeView(view);
                        view.setBackgroundColor(Color.TRANSPARENT);
                        frameLayout.addView(view, bannerLayoutParams);
                        frameLayout.setVisibility(View.VISIBLE);
                    } else {
                        Log.i("AdManager", "view = null && view.get() = null");
                        // On the first placement the view gets the "ad_banner_view" id so later
                        // shows take the replace branch.
                        faildBannerview.setId(getMyResourceId(mAct.get(), "ad_banner_view", "id", ""));
                        faildBannerview.setBackgroundColor(Color.TRANSPARENT);
                        frameLayout.addView(faildBannerview, bannerLayoutParams);
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves a resource id by name in the app's own package; getIdentifier returns 0 when no
     * such resource exists, and 0 is also returned when the lookup throws.
     */
    private static int getMyResourceId(Context context, String name,
                                       String defType, String defPackage) {
        int id = 0;
        try {
            id = context.getApplicationContext().getResources()
                    .getIdentifier(name, defType, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
