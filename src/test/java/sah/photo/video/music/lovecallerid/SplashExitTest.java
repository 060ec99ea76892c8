package sah.photo.video.music.lovecallerid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import applistserver.AppListServer;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.HomeActivity;
import sah.photo.video.music.lovecallerid.SplashExit.Global.Globals;
import sah.photo.video.music.lovecallerid.SplashExit.activities.ExitActivity;
import sah.photo.video.music.lovecallerid.SplashExit.activities.SplashActivity;
import sah.photo.video.music.lovecallerid.SplashExit.activities.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    private static final String EXIT_APPS = "Photo Frames, Video Maker, Music Player";
    private static final String SPLASH_APPS = "Photo Editor, Ringtone Maker";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppListServer server;

    @Before
    public void setUp() throws Exception {
        Globals.exitAppList = new ArrayList<>();
        server = AppListServer.start(8765, new File("stubs/applistserver/apps.tsv"));
        // The system's sticky connectivity broadcast, which each screen's receiver gets at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private ExitActivity exit() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    /** The app grid's cells. */
    private ViewGroup cells(Activity activity) {
        int grid = activity instanceof SplashActivity ? R.id.grid_splash : R.id.rvAppList;
        return (ViewGroup) ((ViewGroup) activity.findViewById(grid)).getChildAt(0);
    }

    private String names(Activity activity) {
        ViewGroup cells = cells(activity);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < cells.getChildCount(); i++) {
            names.append(i > 0 ? ", " : "").append(((TextView) cells.getChildAt(i)).getText());
        }
        return names.toString();
    }

    private String waitForApps(Activity activity) throws Exception {
        TestSupport.waitFor(() -> cells(activity).getChildCount() > 0);
        return names(activity);
    }

    private void assertTapOpens(Activity activity, String link) {
        cells(activity).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void bothScreensShowTheServedAppsAndATapOpensOne() throws Exception {
        SplashActivity splash = splash();
        assertEquals(SPLASH_APPS, waitForApps(splash));
        assertTapOpens(splash, "https://play.google.com/store/apps/details?id=com.example.photoeditor");
        ExitActivity exit = exit();
        assertEquals(EXIT_APPS, waitForApps(exit));
        assertTapOpens(exit, "https://play.google.com/store/apps/details?id=com.example.photoframes");
    }

    @Test
    public void offlineEachScreenShowsTheListOfTheLastReply() throws Exception {
        waitForApps(splash());
        waitForApps(exit());
        server.stop();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Globals.exitAppList = new ArrayList<>();
        assertEquals(SPLASH_APPS, names(splash()));
        assertEquals(EXIT_APPS, names(exit()));
    }

    @Test
    public void withTheServerDownTheExitListIsEmpty() throws Exception {
        server.stop();
        ExitActivity exit = exit();
        TestSupport.waitFor(() -> exit.findViewById(R.id.rvAppList).getVisibility() == View.VISIBLE);
        assertEquals("", names(exit));
    }

    @Test
    public void noClosesTheExitScreenAndYesClosesTheAppThroughTheThankYouDialog() {
        ExitActivity exit = exit();
        exit.findViewById(R.id.txtNo).performClick();
        assertTrue(exit.isFinishing());

        SplashActivity splash = splash();
        splash.onBackPressed();
        Intent exitRequest = shadowOf(splash).getNextStartedActivityForResult().intent;
        exit = Robolectric.buildActivity(ExitActivity.class, exitRequest).setup().get();
        exit.findViewById(R.id.txtYes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.thankyou_btn).performClick();
        assertTrue(exit.isFinishing());
        shadowOf(splash).receiveResult(exitRequest, shadowOf(exit).getResultCode(), null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void thePrivacyRowOpensThePrivacyLinkOfTheLastReply() throws Exception {
        ExitActivity exit = exit();
        waitForApps(exit);
        exit.findViewById(R.id.llprivacypolicy).performClick();
        Intent opened = shadowOf(exit).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void startOpensTheHomeScreen() {
        SplashActivity splash = splash();
        splash.findViewById(R.id.btn_start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
