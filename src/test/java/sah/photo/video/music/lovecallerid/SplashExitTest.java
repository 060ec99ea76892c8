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
import java.util.Arrays;
import java.util.List;

import applistserver.AppListServer;
import sah.photo.video.music.lovecallerid.Love_CallerID.Activity.HomeActivity;
import sah.photo.video.music.lovecallerid.SplashExit.Global.Globals;
import sah.photo.video.music.lovecallerid.SplashExit.activities.ExitActivity;
import sah.photo.video.music.lovecallerid.SplashExit.activities.SplashActivity;
import sah.photo.video.music.lovecallerid.SplashExit.activities.WebActivity;
import sah.photo.video.music.lovecallerid.SplashExit.modal.AppList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {
    private static final List<String> EXIT_APPS = Arrays.asList("Photo Frames", "Video Maker", "Music Player");
    private static final List<String> SPLASH_APPS = Arrays.asList("Photo Editor", "Ringtone Maker");
    private final Application app = RuntimeEnvironment.getApplication();
    private AppListServer server;

    @Before
    public void setUp() throws Exception {
        Globals.exitAppList = new ArrayList<AppList>();
        Globals.privacyPolicy = "";
        server = AppListServer.start(8765, new File("stubs/applistserver/apps.tsv"));
        // The system's sticky connectivity broadcast, which each screen's receiver gets at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private ViewGroup cells(Activity activity, int gridId) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(gridId)).getChildAt(0);
    }

    private List<String> names(ViewGroup cells) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            names.add(((TextView) cells.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private List<String> waitForApps(Activity activity, int gridId, int count) throws Exception {
        final ViewGroup cells = cells(activity, gridId);
        TestSupport.waitFor(() -> cells.getChildCount() == count);
        return names(cells);
    }

    private void assertTapOpens(Activity activity, int gridId, String link) {
        cells(activity, gridId).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void theSplashShowsTheServedAppsAndATapOpensOne() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SPLASH_APPS, waitForApps(splash, R.id.grid_splash, 2));
        assertTapOpens(splash, R.id.grid_splash, "https://play.google.com/store/apps/details?id=com.example.photoeditor");
    }

    @Test
    public void theExitScreenShowsTheServedAppsAndATapOpensOne() throws Exception {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(EXIT_APPS, waitForApps(exit, R.id.rvAppList, 3));
        assertTapOpens(exit, R.id.rvAppList, "https://play.google.com/store/apps/details?id=com.example.photoframes");
    }

    @Test
    public void offlineEachScreenShowsTheListOfTheLastReply() throws Exception {
        waitForApps(Robolectric.buildActivity(SplashActivity.class).setup().get(), R.id.grid_splash, 2);
        waitForApps(Robolectric.buildActivity(ExitActivity.class).setup().get(), R.id.rvAppList, 3);
        server.stop();
        offline();
        Globals.exitAppList = new ArrayList<AppList>();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SPLASH_APPS, names(cells(splash, R.id.grid_splash)));
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(EXIT_APPS, names(cells(exit, R.id.rvAppList)));
    }

    @Test
    public void withTheServerDownTheExitListIsEmpty() throws Exception {
        server.stop();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        TestSupport.waitFor(() -> exit.findViewById(R.id.rvAppList).getVisibility() == View.VISIBLE);
        assertEquals(0, cells(exit, R.id.rvAppList).getChildCount());
    }

    @Test
    public void noClosesTheExitScreenAndYesClosesTheAppThroughTheThankYouDialog() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.txtNo).performClick();
        assertTrue(exit.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        Intent exitRequest = shadowOf(splash).getNextStartedActivityForResult().intent;
        exit = Robolectric.buildActivity(ExitActivity.class, exitRequest).setup().get();
        exit.findViewById(R.id.txtYes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.thankyou_btn).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        shadowOf(splash).receiveResult(exitRequest, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void thePrivacyRowOpensThePrivacyLinkOfTheLastReply() throws Exception {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        waitForApps(exit, R.id.rvAppList, 3);
        exit.findViewById(R.id.llprivacypolicy).performClick();
        Intent opened = shadowOf(exit).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void startOpensTheHomeScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
