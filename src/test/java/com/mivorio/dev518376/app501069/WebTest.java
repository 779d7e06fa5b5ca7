/*
 * Robolectric tests for the Website646754 screen. They drive its WebViewClient, chrome client and
 * download listener directly through Robolectric's WebView shadow instead of a real browser
 * engine. Each test gets a fresh screen that has already loaded the bundled index page. Links the
 * view should not load itself are routed to activities, and the tests read the started intents and
 * toasts to see where each link went.
 */
package com.mivorio.dev518376.app501069;

import static com.mivorio.dev518376.app501069.Screens.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private static final String PAGE = "file:///android_asset/Website646754/index.html";
    private Website646754 activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(Website646754.class);
        webView = activity.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Fails unless the client claims the URL, then returns the intent it started, or null if it
     * started none, as for an unknown app link.
     */
    private Intent route(String url) {
        assertTrue(url, client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsTheAssetPageOrTheNavigationPageAndRestoresItsState() {
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        ActivityController<Website646754> controller = Robolectric.buildActivity(Website646754.class).setup();
        shadowOf((WebView) controller.get().findViewById(R.id.webView1)).pushEntryToHistory(PAGE);
        WebView restored = controller.recreate().get().findViewById(R.id.webView1);
        assertEquals(PAGE, restored.getUrl());
        // The extra holds a path that the screen appends to its asset folder in place of the index
        // page.
        Intent intent = new Intent().putExtra("com.mivorio.dev518376.app501069.NAVIGATION_PAGE", "/page2.html");
        Website646754 other = Robolectric.buildActivity(Website646754.class, intent).setup().get();
        assertEquals("file:///android_asset/Website646754/page2.html",
                shadowOf((WebView) other.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void nonWebLinksGoToTheirApps() {
        // The tel link written with two slashes still reaches the dialer as tel:5551234, so the
        // slashes are dropped.
        Intent dial = route("tel://5551234");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        assertEquals(Intent.ACTION_SENDTO, route("smsto:5551234").getAction());
        // smsto asks to send while sms only views, so the two schemes get different actions.
        assertEquals(Intent.ACTION_VIEW, route("sms:5551234").getAction());
        assertEquals("mailto:hello@example.com", route("mailto:hello@example.com").getDataString());
        assertEquals("geo:0,0?q=Mandala", route("geo:0,0?q=Mandala").getDataString());
        assertEquals("market://details?id=x", route("market://details?id=x").getDataString());
        assertEquals("vnd.youtube:abc", route("vnd.youtube:abc").getDataString());

        // about:blank replays the last routed link
        assertEquals("vnd.youtube:abc", route("about:blank").getDataString());
        // A web URL is left for the WebView to load (false), yet it still becomes the link that
        // about:blank replays. This time it is loaded into the view rather than started as an
        // activity.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksNoAppTakesShowTheirToast() {
        // With activity checking on, starting an intent no app resolves throws
        // ActivityNotFoundException, so each scheme shows its own failure toast; route still
        // expects the link to be claimed.
        shadowOf(activity.getApplication()).checkActivities(true);
        String[][] cases = {
                {"tel:5551234", activity.getString(R.string.dialer_not_available)},
                {"sms:5551234", activity.getString(R.string.no_app_found_to_open_url)},
                {"mailto:a@example.com", activity.getString(R.string.no_email_clients_configured)},
                {"geo:0,0", activity.getString(R.string.no_app_found_to_open_map_location)},
                {"market://details?id=x", activity.getString(R.string.no_app_found_to_open_market_link)},
        };
        for (String[] c : cases) {
            route(c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appLinksOpenTheScreenTheyName() {
        // The mivorio host names the screen to open, and the rest of the path goes into the
        // navigation extra.
        Intent screen = route("mivorio://Website646754/page2.html");
        assertEquals(Website646754.class.getName(), screen.getComponent().getClassName());
        assertEquals("/page2.html", screen.getStringExtra("com.mivorio.dev518376.app501069.NAVIGATION_PAGE"));
        assertEquals(Gallery67340.class.getName(), route("mivorio://Gallery67340").getComponent().getClassName());

        // An unknown screen name starts nothing and shows the failure toast with the URL filled
        // in.
        assertNull(route("mivorio://Nowhere"));
        assertEquals(activity.getString(R.string.failed_to_open_url, "mivorio://Nowhere"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainPageErrorOffersRetryOfTheFailedPage() {
        client.onPageStarted(webView, PAGE, null);
        // The error is for a URL other than the page that started, such as a stylesheet, so no
        // dialog appears.
        client.onReceivedError(webView, -2, "offline", "file:///other.css");
        assertNull(ShadowDialog.getLatestDialog());

        // For the main page, the view is blanked with about:blank and a retry dialog is shown; its
        // positive button loads the failed page again.
        client.onReceivedError(webView, -2, "offline", PAGE);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsTheCurrentPageAndShowsProgress() {
        MenuItem refresh = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.refresh);
        client.onPageStarted(webView, PAGE, null);
        assertTrue(refresh.getActionView() instanceof ProgressBar);
        client.onPageFinished(webView, PAGE);
        assertNull(refresh.getActionView());

        // Loading about:blank outside the client sends no page callbacks, so refresh still reloads
        // the page the client last saw start, not the blank one.
        webView.loadUrl("about:blank");
        assertTrue(activity.onOptionsItemSelected(refresh));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backWalksTheWebHistoryFirst() {
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        assertTrue(client.onRenderProcessGone(webView, null)); // the page's renderer died
        // After the renderer is reported gone, back no longer calls goBack on this WebView.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void geolocationIsDeniedAndDownloadsGoToAnotherApp() {
        // The answer starts true, so a false result shows the callback ran and denied the request.
        boolean[] answer = {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                (origin, allow, retain) -> answer[0] = allow);
        assertFalse(answer[0]);

        // The download becomes an ACTION_VIEW intent carrying the URL and MIME type for another
        // app to open.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "agent", "", "application/pdf", 10);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("https://example.com/a.pdf", view.getDataString());
    }
}
