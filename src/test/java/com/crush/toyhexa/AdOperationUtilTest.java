/*
 * Tests of the two server answers that AdManager reads: the settings update at aud, which
 * getInstance alone is enough to save into the Lad preferences, and the promotion check at dialog,
 * made when an interstitial is asked for, which can start the promotion screen instead.
 */
package com.crush.toyhexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.raldalin.Tools.DialogUtil;
import com.raldalin.core.AdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdOperationUtilTest extends AppTest {
    @Test
    public void theSettingsUpdateSavesTheServersAdsOverAdTxt() throws Exception {
        // A FullAd entry is a network, its percent and its id; bannerAd joins a network and an id
        // with a colon.
        answer("aud", "{\"FullAd\":[[\"Facebook\",100,\"fb-from-server\"]],"
                + "\"bannerAd\":\"facebook:fb-banner-from-server\"}");
        AdManager ads = AdManager.getInstance(activity);
        final SharedPreferences lad = activity.getSharedPreferences("Lad", Context.MODE_PRIVATE);
        // The saved banner id is the sign that the update is done; initAds then lists the one
        // network with a trailing comma.
        waitFor(() -> lad.contains("FacebookBannerId"));
        assertEquals("Facebook,", lad.getString("initAds", ""));
        assertEquals("fb-banner-from-server", lad.getString("FacebookBannerId", ""));
        ads.showInterstitial("1");
        settle();
        assertEquals("Facebook interstitial", shown());
        // The dialog's message carries the server's id, so the saved id is the one the
        // interstitial used.
        assertEquals("fb-from-server", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void theInterstitialShowsWhenTheDialogServerSaysNoOrIsDown() throws Exception {
        AdManager ads = AdManager.getInstance(activity);
        ads.showInterstitial("1");
        settle();
        assertEquals("Admob interstitial", shown());
        // With the server down the dialog request fails, and the interstitial must still show.
        server.stop(0);
        ads.showInterstitial("2");
        settle();
        assertEquals("Facebook interstitial", shown());
    }

    @Test
    public void thePromotionShowsTheFirstAppNotInstalledOncePerInterval() throws Exception {
        // The first promoted app is this app itself, already installed, so Racer is promoted
        // instead. An interval of 60000 ms sends a second show within the minute to the
        // interstitial.
        answer("dialog", "{\"show\":\"true\",\"interval\":60000,\"ads\":["
                + "{\"icon\":\"\",\"title\":\"Us\",\"content\":\"\",\"packageName\":\"com.crush.toyhexa\","
                + "\"url\":\"http://apps.example/us\",\"params\":\"\"},"
                + "{\"icon\":\"\",\"title\":\"Racer\",\"content\":\"Race on\",\"packageName\":\"com.example.racer\","
                + "\"url\":\"http://apps.example/racer\",\"params\":\"\"}]}");
        AdManager ads = AdManager.getInstance(activity);
        ads.showInterstitial("1");
        settle();
        Intent promotion = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogUtil.class.getName(), promotion.getComponent().getClassName());
        assertEquals("Racer", promotion.getStringExtra("dialogTitle"));
        assertEquals("Race on", promotion.getStringExtra("dialogContent"));
        assertEquals("http://apps.example/racer", promotion.getStringExtra("dialogUrl"));
        ads.showInterstitial("1");
        settle();
        assertEquals("Admob interstitial", shown());
    }

    @Test
    public void theInterstitialShowsWhenEveryPromotedAppIsInstalled() throws Exception {
        answer("dialog", "{\"show\":\"true\",\"interval\":60000,\"ads\":["
                + "{\"icon\":\"\",\"title\":\"Us\",\"content\":\"\",\"packageName\":\"com.crush.toyhexa\","
                + "\"url\":\"http://apps.example/us\",\"params\":\"\"}]}");
        // With every promoted app installed there is nothing to promote, so the interstitial
        // shows.
        AdManager.getInstance(activity).showInterstitial("1");
        settle();
        assertEquals("Admob interstitial", shown());
    }

    @Test
    public void thePromotionsButtonOpensItsUrl() {
        Intent intent = new Intent(activity, DialogUtil.class).putExtra("dialogTitle", "Racer")
                .putExtra("dialogContent", "Race on").putExtra("dialogUrl", "http://apps.example/racer");
        DialogUtil screen = Robolectric.buildActivity(DialogUtil.class, intent).setup().get();
        assertEquals("Racer", shown());
        // The positive button starts the view intent and dismisses the dialog, whose dismiss
        // listener finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://apps.example/racer", page.getDataString());
        assertTrue(screen.isFinishing());
    }
}
