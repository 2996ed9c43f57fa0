package com.crush.toyhexa;

import static android.os.Looper.getMainLooper;
import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.LEFT;
import static android.view.Gravity.RIGHT;
import static android.view.Gravity.TOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldalin.FullScreen.UnityAdListener;
import com.raldalin.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdManagerTest extends AppTest {
    @Test
    public void anInterstitialShowsThePointsNetwork() throws Exception {
        AdManager ads = AdManager.getInstance(activity);
        // Preloading and idling first lets every load answer before the show, and settle then
        // waits out the background request that comes before it.
        ads.preloadInterstitialAd();
        idle();
        ads.showInterstitialAd(AdManager.IAD_TYPE_GAMEPAUSE);
        settle();
        assertEquals("Facebook interstitial", shown());
    }

    @Test
    public void aPointAtZeroPercentOrWithNoPercentShowsNothing() throws Exception {
        // Admob:0 gives point 1 a zero percent chance and a bare name gives point 2 none, so each
        // show must log the lost draw instead of showing.
        setting("1", "Admob:0");
        setting("2", "Admob");
        AdManager ads = AdManager.getInstance(activity);
        ads.showInterstitial("1");
        ads.showInterstitial("2");
        // The draw happens only after the background request, so the test waits for both log
        // lines, then idles and recounts to prove that no other show or dialog followed.
        waitFor(() -> count("AdManager", "全屏展示概率小于随机的数") == 2);
        idle();
        assertEquals(2, count("AdManager", "全屏展示概率小于随机的数"));
        assertNull(shown());
    }

    @Test
    public void anInterstitialShownWhileLoadingShowsTheAdThatLoads() throws Exception {
        AdManager ads = AdManager.getInstance(activity);
        String[][] points = {{"1", "Admob"}, {"2", "Facebook"}};
        for (String[] point : points) {
            ads.showInterstitial(point[0]);
            // Not idle means the background request has posted the show, so the show's task is
            // queued ahead of the loads that the preload posts next.
            waitFor(() -> !shadowOf(getMainLooper()).isIdle());
            ads.preloadInterstitialAd(); // its loads answer after the show has started another
            idle();
            assertEquals(point[1] + " interstitial", shown());
        }
    }

    @Test
    public void aChartboostAdShownWhenCachedIsNotShownAgainByTheNextCache() throws Exception {
        AdManager ads = AdManager.getInstance(activity);
        ads.showInterstitial("3");
        settle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Chartboost interstitial", shown());
        ads.preloadInterstitialAd();
        idle();
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void preloadStartsEachInterstitialNetworkLoading() {
        AdManager.getInstance(activity).preloadInterstitialAd();
        idle();
        assertTrue(logged("FullScreenAdmob", "onAdLoaded"));
        assertTrue(logged("FullScreenFacebook", "fb i onAdLoaded"));
        assertTrue(logged("FullScreenChartboost", "didCacheInterstitial"));
        assertTrue(logged("FullScreenUnity", "onFetchCompleted"));
    }

    @Test
    public void aFailingInterstitialHandsOverToTheNextThatHasNotFailed() throws Exception {
        // Blank ids make Admob and Facebook fail to load. Point 1 starts at Admob, Facebook has
        // already failed, and so the show lands on Chartboost.
        setting("Admob", " ");
        setting("Facebook", " ");
        AdManager ads = AdManager.getInstance(activity);
        ads.preloadInterstitialAd();
        idle();
        ads.showInterstitial("1");
        settle();
        assertEquals("Chartboost interstitial", shown());
    }

    @Test
    public void aStalledInterstitialHandsOverAfterFourSeconds() throws Exception {
        // Each row holds a point, the network it shows, and the network expected to take over when
        // that network's load stalls.
        String[][] stalls = {{"3", "Chartboost", "Admob"}, {"1", "Admob", "Facebook"},
                {"2", "Facebook", "Admob"}, {"4", "Unity", "Admob"}};
        AdManager ads = AdManager.getInstance(activity);
        for (String[] stall : stalls) {
            ads.showInterstitial(stall[0]);
            waitFor(() -> !shadowOf(getMainLooper()).isIdle());
            ads.preloadInterstitialAd(); // loads that answer only after the show's own load stalls
            while (!logged("FullScreen" + stall[1], "showAd")) {
                shadowOf(getMainLooper()).runOneTask(); // up to the show
            }
            // waitFor gives up after 500 sleeps of 20 ms, about ten seconds, which leaves room for
            // the four-second handover.
            waitFor(() -> logged("AdManager", "adFaildListener showOtherAd"));
            idle();
            assertEquals(stall[2] + " interstitial", shown());
            // Cleared so that the next row's logged and shown checks see only that row's own run.
            ShadowLog.reset();
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void anInterstitialLoadedAfterStopShowsNothing() throws Exception {
        AdManager ads = AdManager.getInstance(activity);
        ads.showInterstitial("1");
        waitFor(() -> !shadowOf(getMainLooper()).isIdle());
        shadowOf(getMainLooper()).runOneTask(); // the show, which starts the network loading
        // Stops after the show has started the loads but before they answer; idling then runs the
        // answers, and none of them may put up a dialog.
        ads.stopLoadingInterstitialAd();
        idle();
        assertNull(shown());
    }

    @Test
    public void aBannerShowsAtEachPositionReplacingTheLast() {
        // Indexed by position, so this table takes BAD_POS_TOP_LEFT through BAD_POS_BOTTOM_RIGHT
        // as 0 to 8 in reading order.
        int[] gravities = {LEFT | TOP, CENTER_HORIZONTAL | TOP, RIGHT | TOP,
                LEFT | CENTER_VERTICAL, CENTER_HORIZONTAL | CENTER_VERTICAL, RIGHT | CENTER_VERTICAL,
                LEFT | BOTTOM, CENTER_HORIZONTAL | BOTTOM, RIGHT | BOTTOM};
        float density = activity.getResources().getDisplayMetrics().density;
        AdManager ads = AdManager.getInstance(activity);
        ads.preloadBannerAd();
        idle();
        for (int pos = AdManager.BAD_POS_TOP_LEFT; pos <= AdManager.BAD_POS_BOTTOM_RIGHT; pos++) {
            ads.showBannerAd(pos);
            ViewGroup container = activity.findViewById(R.id.ad_banner_layout);
            // One child after each show means each banner replaced the last rather than stacking
            // on it.
            assertEquals(1, container.getChildCount());
            View banner = container.getChildAt(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
            assertTrue(banner instanceof com.google.android.gms.ads.AdView);
            assertEquals(gravities[pos], params.gravity);
            // The banner is 320 by 50 dp scaled by density; at a density of 1.5 that is 480 by 75
            // pixels.
            assertEquals((int) (320 * density), params.width);
            assertEquals((int) (50 * density), params.height);
        }
        // getInstance with a new activity must place the banner in that activity's own container.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance(next).showBannerAd(AdManager.BAD_POS_TOP_LEFT);
        assertEquals(1, ((ViewGroup) next.findViewById(R.id.ad_banner_layout)).getChildCount());
    }

    @Test
    public void preloadStartsEachBannerNetworkLoading() {
        AdManager.getInstance(activity).preloadBannerAd();
        idle();
        assertTrue(logged("AdBannerAdmob", "onAdLoaded"));
        assertTrue(logged("AdBannerFacebook", "fb b loaded"));
    }

    @Test
    public void aBannerShowsTheAdThatARetryLoads() {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so that it can be restored after each offline attempt.
        NetworkInfo online = network.getActiveNetworkInfo();
        AdManager ads = AdManager.getInstance(activity);
        for (String name : new String[] {"Admob", "Facebook"}) {
            // The banner setting picks which network the show loads.
            setting("banner", name);
            shadowOf(network).setActiveNetworkInfo(null);
            ads.showBannerAd(AdManager.BAD_POS_TOP_LEFT);
            // Steps one task at a time until the adapter has logged beforeLoad twice, so the
            // network comes back only after the offline load.
            while (count("AdBanner" + name, "beforeLoad") < 2) {
                shadowOf(getMainLooper()).runOneTask(); // up to the first load, failing offline
            }
            shadowOf(network).setActiveNetworkInfo(online);
            idle(); // the retry
            ViewGroup container = activity.findViewById(R.id.ad_banner_layout);
            // The last child is the newest banner; the earlier network's banner may still sit
            // before it.
            TextView banner = (TextView) container.getChildAt(container.getChildCount() - 1);
            assertTrue(banner.getText().toString().startsWith(name + " banner "));
        }
    }

    @Test
    public void aFailingBannerHandsOverAtTheSamePosition() {
        // A blank Admob banner id makes Admob fail, so the banner must come from Facebook yet keep
        // the bottom-center gravity that was asked for.
        setting("AdmobBannerId", " ");
        AdManager ads = AdManager.getInstance(activity);
        ads.preloadBannerAd();
        idle();
        ads.showBannerAd(AdManager.BAD_POS_BOTTOM_CENTER);
        idle();
        ViewGroup container = activity.findViewById(R.id.ad_banner_layout);
        View banner = container.getChildAt(container.getChildCount() - 1);
        assertTrue(banner instanceof com.facebook.ads.AdView);
        assertEquals(CENTER_HORIZONTAL | BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void aClosedOrDestroyedBannerIsNotBroughtBack() {
        setting("AdmobBannerId", " ");
        AdManager ads = AdManager.getInstance(activity);
        ads.preloadBannerAd();
        idle();
        ads.showBannerAd(AdManager.BAD_POS_TOP_CENTER);
        // Closing straight after the show, before idle runs Admob's failure, checks that the
        // handover does not put a banner back; destroy is checked the same way.
        ads.closeBannerAd();
        idle();
        ViewGroup container = activity.findViewById(R.id.ad_banner_layout);
        assertEquals(0, container.getChildCount());
        ads.showBannerAd(AdManager.BAD_POS_TOP_CENTER);
        ads.destroyBannerAd();
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theUnityVideosCompletionAndCloseReachTheListener() throws Exception {
        // The callbacks are recorded in order, so the assertion checks that completion, not
        // skipped, came before close.
        final List<String> heard = new ArrayList<String>();
        AdManager ads = AdManager.getInstance(activity);
        ads.setUnityAdListener(new UnityAdListener() {
            @Override
            public void onVideoCompleted(boolean skip) {
                heard.add("completed, skipped " + skip);
            }

            @Override
            public void onVideoClosed() {
                heard.add("closed");
            }
        });
        ads.preloadInterstitialAd();
        idle();
        ads.showInterstitial("4");
        settle();
        assertEquals(Arrays.asList("completed, skipped false", "closed"), heard);
    }

    @Test
    public void linksOpenTheMoreGamesPageAndTheStorePage() {
        AdManager ads = AdManager.getInstance(activity);
        // All four link types open the same more-games page as a view intent, while gamescore
        // opens this app's store page, bound to the Play Store package.
        for (String type : new String[] {"moregame", "gamemore", "gamedefault", "gaincoins"}) {
            ads.linkTo(type);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("http://moregames.example/list.html", page.getDataString());
        }
        ads.linkTo("gamescore");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.crush.toyhexa", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
