package com.crush.toyhexa;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldalin.core.AdManager;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;

/**
 * The README's start command, kept out of the plain test run: Robolectric hosts the app with the
 * servers' stand-in up on stubs/server/data, Android launches AppActivity, and the game shows a
 * banner and an interstitial. The app's log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // AdManager.getInstance in AppActivity's start sends the settings request, so the server
        // must be up first.
        AdServer.start(Paths.get("stubs/server/data"));
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The netDataDecrypt log marks the answer as decoded; waitFor gives up silently after 10
        // s.
        AppTest.waitFor(() -> !ShadowLog.getLogsForTag("netDataDecrypt").isEmpty());
        AppTest.idle();

        AdManager ads = AdManager.getInstance(app);
        ads.showBannerAd(AdManager.BAD_POS_BOTTOM_CENTER);
        AppTest.idle();
        ViewGroup container = app.findViewById(R.id.ad_banner_layout);
        // Assumes the first child is a TextView, as the stub banners are.
        System.out.println("Banner placed: " + ((TextView) container.getChildAt(0)).getText());
        ads.showInterstitial("1");
        AppTest.settle();
        Intent promotion = shadowOf(app).getNextStartedActivity();
        // A yes from the dialog server starts DialogUtil in place of the interstitial.
        System.out.println(promotion != null
                ? "Promotion screen started: " + promotion.getExtras()
                : "Interstitial shown: " + AppTest.shown());
    }
}
