/*
 * Activity that shows a WebView page. The page is an asset named by an intent extra, WebView state
 * restored from a saved bundle, or a default URL from resources. WebClient routes navigations:
 * URIs that UriHelper.isAppLink accepts go to MarketLinkHelper, and tel, sms, mailto, geo, market
 * and vnd.youtube URIs go to other apps through intents. A failed load of the main page is
 * replaced with about:blank and a retry dialog, and a navigation to about:blank replays lastUrl.
 * ChromeClient answers geolocation prompts, keeping the WebView callback and origin in fields
 * until onRequestPermissionsResult settles them.
 */
package com.mivorio.dev518376.app501069;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646754 extends MivorioActivity
    {
    /**
     * Requested together with request code 1, which onRequestPermissionsResult matches.
     */
    private static String[] permissions = new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION };
    private static MivorioActivity.ParentHelper activityHelper = new MivorioActivity.ParentHelper();

    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver.
     */
    int colorTheme = -1;

    WebView webView;
    MenuItem refreshItem;

    private int lastId = -1;
    /**
     * Not reassigned in this class, so in handleUrl the sms branch runs and the external-open
     * branch does not.
     */
    private boolean externalOpen = false;
    private boolean pageLoading = false;
    /**
     * Starts false and is not reassigned here; while it is false, ChromeClient denies every
     * geolocation prompt and onCreate leaves WebView geolocation off.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
     */
    private boolean zoomEnabled = true;

    /**
     * Last URL whose loading started, other than about:blank. Refresh, Retry and the error match
     * in handleError all use it.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; handleError shows its dialog only then.
     */
    private boolean resumed;

    /**
     * Set while a location permission request or rationale dialog is pending, then invoked and
     * cleared in onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    /**
     * Calls a public no-argument WebView method by name through reflection. A missing method, or
     * an exception thrown inside it, is swallowed, so pause or resume is skipped rather than
     * failing.
     */
    private void invokeWebViewMethod(String name)
        {
        if (webView != null)
            {
            try
                {
                Method method = WebView.class.getMethod(name);
                method.invoke(webView);
                }
            catch (NoSuchMethodException e)
                {
                // No such method
                }
            catch (IllegalAccessException e)
                {
                }
            catch (InvocationTargetException e)
                {
                }
            }
        }

    final class ChromeClient extends WebChromeClient
        {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
            {
            // Grants twice the estimated size each time the quota runs out, e.g. an estimate of 5
            // MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
            }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
            {
            if (geolocationEnabled)
                {
                // Check if we have user's permission to access device location
                int hasFineLocationPermission = ContextCompat.checkSelfPermission(Website646754.this, android.Manifest.permission.ACCESS_FINE_LOCATION);
                int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(Website646754.this, android.Manifest.permission.ACCESS_COARSE_LOCATION);

                // Both fine and coarse location must be granted for an immediate allow; otherwise
                // the callback waits in the pending fields.
                if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED || hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED)
                    {
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // When neither permission needs a rationale, the system request is made at
                    // once; otherwise a dialog explains first, and its OK button makes the same
                    // request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Website646754.this, android.Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(Website646754.this, android.Manifest.permission.ACCESS_COARSE_LOCATION))
                        {
                        ActivityCompat.requestPermissions(Website646754.this, permissions, 1);
                        }
                    else
                        {
                        String message = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener callbackListener = new DialogInterface.OnClickListener()
                            {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                                {
                                switch (i)
                                    {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website646754.this, permissions, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel denies the origin without asking the system for
                                        // permissions; the false retain flag keeps the WebView
                                        // from remembering the answer.
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                    }
                                }
                            };

                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
                            {
                            public void onCancel(DialogInterface dialog)
                                {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                }
                            };

                        AlertDialog.Builder builder = new AlertDialog.Builder(Website646754.this).setMessage(message).setPositiveButton(android.R.string.ok, callbackListener).setNegativeButton(android.R.string.cancel, callbackListener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                        }
                    }
                else
                    {
                    // Permissions are already held, so the origin is allowed, and the WebView is
                    // not asked to remember the decision.
                    callback.invoke(origin, true, false);
                    }
                }
            else
                {
                callback.invoke(origin, false, false);
                }
            }
        }

    final class WebClient extends WebViewClient
        {
        /**
         * Last URL routed or launched; handleUrl replays it when a navigation to about:blank
         * arrives.
         */
        String lastUrl = "";

        @Override
        public void onLoadResource(WebView view, String url)
            {
            }

        @Override
        public void onPageFinished(WebView view, String url)
            {
            // Ends the loading state and brings back the plain refresh icon by clearing the
            // progress view that updateRefreshItem set.
            pageLoading = false;
            if (refreshItem != null)
                MenuItemCompat.setActionView(refreshItem, (android.view.View) null);

            // Flushes cookies to storage after each page.
            CookieSyncManager.getInstance().sync();

            // about:blank is the placeholder that handleError loads; clearing history at that
            // point keeps Back from stepping through the placeholder or the pages before it.
            if (url.equals("about:blank"))
                view.clearHistory();
            }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
            // Only set currentUrl if the page loading did not originate with about:blank
            if (!url.equals("about:blank"))
                currentUrl = url;

            pageLoading = true;
            updateRefreshItem();
            }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl)
            {
            // Both error callbacks lead into handleError.
            handleError(view, failingUrl);
            }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError)
            {
            // This callback can fire for any failed resource, and handleError's match against
            // currentUrl filters out failures of subresources.
            String failingUrl = request.getUrl().toString();
            handleError(view, failingUrl);
            }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
            {
            // The WebView is destroyed and dropped after its renderer is gone. Returning true
            // keeps the app process running, and the lifecycle and menu code checks webView for
            // null from then on.
            if (webView != null)
                {
                webView.destroy();
                webView = null;
                }

            return true;
            }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
            return super.shouldInterceptRequest(view, url);
            }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
            Uri uri = request.getUrl();
            return handleUrl(view, uri);
            }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
            // A null or empty URL is consumed without loading and recorded as lastUrl.
            if (url != null && !url.equals(""))
                {
                Uri uri = Uri.parse(url);
                return handleUrl(view, uri);
                }
            else
                {
                lastUrl = url;
                return true;
                }
            }

        private void handleError(final WebView view, final String failingUrl)
            {
            // Only a failure of the page in currentUrl loads the placeholder and shows the dialog;
            // a failed image on that page does neither.
            if (currentUrl != null && currentUrl.equals(failingUrl))
                {
                // onPageStarted does not overwrite currentUrl for about:blank, so Retry reloads
                // the URL that failed.
                view.loadUrl("about:blank");

                // A dialog needs a live window, so none is shown while the activity is paused or
                // finishing.
                if (resumed && !isFinishing())
                    {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Website646754.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                        {
                        public void onClick(DialogInterface dialog, int whichButton)
                            {
                            if (currentUrl != null)
                                view.loadUrl(currentUrl);
                            }
                        });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                            {
                            public void onClick(DialogInterface dialog, int whichButton)
                                {
                                dialog.dismiss();
                                }
                            });

                    builder.create().show();
                    }
                }
            }


        /**
         * Returns false to let the WebView load uri itself and true when uri was handled here.
         * Special schemes are checked in a fixed order before the externalOpen and about:blank
         * cases, and most branches record the routed URL in lastUrl.
         */
        private boolean handleUrl(WebView view, Uri uri)
            {
            final String scheme = uri.getScheme();
            final String strUri = uri.toString();
            // A failure to open the link only shows a toast, and the URL is consumed either way.
            if (UriHelper.isAppLink(uri))
                {
                if (!MarketLinkHelper.openLink(Website646754.this, uri))
                    {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                    }

                lastUrl = uri.toString();
                return true;
                }

            if ("tel".equals(scheme))
                {
                // The tel URI is turned into a dial URI and opened with ACTION_DIAL, which needs
                // no call permission.
                launchActionIntent(Intent.ACTION_DIAL, UriConverter.convert(UriHelper.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
                }

            // sms and smsto get their intent from MarketLinkHelper.createIntent, which is given
            // the original scheme.
            if (!externalOpen && ("sms".equals(scheme) || "smsto".equals(scheme)))
                {
                launchIntent(UriConverter.convert(uri, 5432), scheme);
                return true;
                }

            if ("mailto".equals(scheme))
                {
                launchActionIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_email_clients_configured);
                return true;
                }

            if ("geo".equals(scheme))
                {
                launchActionIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
                }

            if ("market".equals(scheme))
                {
                launchActionIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
                }

            if ("vnd.youtube".equals(scheme))
                {
                launchActionIntent(Intent.ACTION_VIEW, UriConverter.convert(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
                }

            // Web links still load in the WebView. Anything else goes out through toExternalUri
            // and openUrl, and any other exception from that path shows a failure toast.
            if (externalOpen)
                {
                Uri altUri = null;
                String altUriStr = null;
                try
                    {
                    if (UriHelper.isWebLink(uri))
                        {
                        // Just let the built-in web browser view it.
                        lastUrl = strUri;
                        return false;
                        }

                    altUri = UriConverter.toExternalUri(uri);
                    altUriStr = altUri.toString();

                    try
                        {
                        MarketLinkHelper.openUrl(view.getContext(), altUriStr);
                        }
                    catch (ActivityNotFoundException ex)
                        {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }

                    lastUrl = altUriStr;
                    return true;
                    }
                catch (Exception ex)
                    {
                    // On failure, a web link is shown in its formatted display form. Once a
                    // converted URI exists, it is reported and recorded instead of the original.
                    if (UriHelper.isWebLink(uri))
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.formatForDisplay(UriHelper.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                    else if (altUri != null)
                        {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(altUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = altUriStr;
                        return true;
                        }
                    else
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri)), Toast.LENGTH_SHORT).show();

                    lastUrl = strUri;
                    return true;
                    }
                }
            else if ("file:///android_asset/webkit/".equals(strUri))
                {
                // The WebView loads this asset URL itself.
                return false;
                }
            else if ("about:blank".equalsIgnoreCase(strUri))
                {
                // The next step depends on lastUrl. A URI with one of the schemes below is routed
                // again through handleUrl, e.g. a mailto link launches the mail app again;
                // anything else is loaded in the WebView.
                Uri vUri = Uri.parse(lastUrl);
                boolean valid = false;
                if (vUri != null)
                    {
                    final String vScheme = vUri.getScheme();
                    valid = "mivorio".equals(vScheme) || "tel".equals(vScheme) || "mailto".equals(vScheme) || "geo".equals(vScheme) || "market".equals(vScheme) || "vnd.youtube".equals(vScheme) || "sms".equals(vScheme) || "smsto".equals(vScheme);
                    }

                if (valid)
                    handleUrl(view, vUri);
                else
                    view.loadUrl(lastUrl);

                return true;
                }

            // Ordinary URLs are recorded and left to the WebView.
            lastUrl = strUri;
            return false;
            }

        private boolean launchActionIntent(String action, Uri uri, int errorMessageRes)
            {
            // lastUrl is recorded before trying, so it holds uri even when no app handles the
            // intent; errorMessageRes 0 suppresses the toast.
            lastUrl = uri.toString();
            try
                {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
                }
            catch (Exception e)
                {
                if (errorMessageRes != 0)
                    Toast.makeText(getApplicationContext(), errorMessageRes, Toast.LENGTH_SHORT).show();
                return false;
                }
            }

        private boolean launchIntent(Uri uri, String originalScheme)
            {
            // Works like launchActionIntent, but the intent comes from
            // MarketLinkHelper.createIntent and any failure shows the generic no-app toast.
            lastUrl = uri.toString();
            try
                {
                Intent intent = MarketLinkHelper.createIntent(uri, originalScheme);
                startActivity(intent);
                }
            catch (Exception e)
                {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
                }

            return true;
            }
        }

    protected final void updateRefreshItem()
        {
        // Shows a ProgressBar in place of the refresh icon until onPageFinished clears it.
        if (refreshItem != null)
            MenuItemCompat.setActionView(refreshItem, new android.widget.ProgressBar(this));
        }

    @Override
    protected String getActivityTitleForAnalytics()
        {
        return getString(R.string.Website646754_activity_title);
        }

    @Override
    protected String getActivityTypeForAnalytics()
        {
        return "Website";
        }

    @Override
    protected boolean getHandleCustomWindowColor()
        {
        return false;
        }

    @Override
    public String[] getParentClassNamesArray()
        {
        return getResources().getStringArray(R.array.activity_000_classes);
        }

    @Override
    protected boolean isDetailActivity()
        {
        return false;
        }

    @Override
    protected boolean isParentReachable()
        {
        return activityHelper.isParentReachable(this, "material");
        }

    @Override
    protected boolean isToolbarEnabled()
        {
        return true;
        }

    @Override
    public void onBackPressed()
        {
        super.onBackPressed();
        }

    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // colorTheme starts at -1, so it is resolved only if still unset.
        if (colorTheme == -1)
            colorTheme = ThemeResolver.getThemeColor(this);

        setToolbarTitle(R.string.Website646754_activity_title);

        // The CookieSyncManager instance must exist before getInstance is called in
        // onPageFinished, onPause and onResume.
        CookieSyncManager.createInstance(this);

        // The layout set in setContentView must hold this view; webView is used without a null
        // check for the rest of onCreate.
        webView = (WebView)findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Enable cookies
        CookieManager.getInstance().setAcceptCookie(true);

        CookieManager.getInstance().setAcceptFileSchemeCookies(true);

        // Mixed-content mode and third-party cookie settings exist only from Lollipop on, so they
        // are applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Setup zoom support, default: enabled
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is handed to any app that views its MIME type; if none exists, the URL is
        // opened through MarketLinkHelper.openUrl instead.
        webView.setDownloadListener(new DownloadListener()
            {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
                {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);

                try
                    {
                    startActivity(intent);
                    }
                catch (ActivityNotFoundException e)
                    {
                    // No app can open this mime type
                    MarketLinkHelper.openUrl(webView.getContext(), url);
                    }
                }
            });

        String url = null;
        Intent intent = getIntent();
        if (intent != null)
            url = intent.getStringExtra("com.mivorio.dev518376.app501069.NAVIGATION_PAGE");

        if (url != null && !url.equals(""))
            {
            url = "file:///android_asset/Website646754" + url;
            webView.loadUrl(url);
            }
        else if (savedInstanceState != null)
            {
            webView.restoreState(savedInstanceState);
            }
        else
            {
            webView.loadUrl(getString(R.string.Website646754_webview_content));
            }
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
        {
        this.getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        // The menu can be created after a page has started loading, so the progress view is
        // applied here as well.
        this.refreshItem = menu.findItem(R.id.refresh);

        // Invalidate the menu item if we're loading a page
        if (pageLoading)
            updateRefreshItem();

        return super.onCreateOptionsMenu(menu);
        }

    @Override
    public void onDelayedAdLoad()
        {
        super.onDelayedAdLoad();
        }

    @Override
    public void onDestroy()
        {
        super.onDestroy();
        // webView is null here if onRenderProcessGone already destroyed it.
        if (webView != null)
            webView.destroy();
        }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
        {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            {
            // Back walks the WebView history first and leaves the activity only when no history is
            // left.
            if (webView != null && webView.canGoBack())
                {
                webView.goBack();
                return true;
                }
            }
        return super.onKeyDown(keyCode, event);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
        {
        switch (item.getItemId())
            {
            case R.id.refresh:
                if (webView != null)
                    {
                    // currentUrl is used rather than reload(), because after an error the WebView
                    // shows about:blank; reload() is used only before any page has started.
                    if (currentUrl != null)
                        webView.loadUrl(currentUrl);
                    else
                        webView.reload();
                    }

                return true;
            }

        return super.onOptionsItemSelected(item);
        }

    @Override
    public void onPause()
        {
        super.onPause();
        invokeWebViewMethod("onPause");
        // Cookie syncing stops while paused and restarts in onResume.
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
        switch (requestCode)
            {
            // Code 1 is the location request made for ChromeClient; with no pending callback it
            // falls through to the superclass.
            case 1:
                if (pendingGeoCallback != null && pendingGeoOrigin != null)
                    {
                    // Empty results, as when the request is interrupted, count as denied.
                    if (grantResults.length > 0)
                        {
                        // Granted only if every requested permission was granted
                        boolean isGranted = true;
                        for (int r : grantResults)
                            {
                            if (r != PackageManager.PERMISSION_GRANTED)
                                {
                                isGranted = false;
                                break;
                                }
                            }

                        if (isGranted)
                            {
                            // Geolocation permission granted
                            pendingGeoCallback.invoke(pendingGeoOrigin, true, false);
                            }
                        else
                            {
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        }
                    else
                        {
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                        }

                    // Cleared so a later result cannot invoke the same callback again.
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;

                    return;
                    }

                // fall through
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    @Override
    public void onResume()
        {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
        }

    @Override
    public void onSaveInstanceState(Bundle outState)
        {
        super.onSaveInstanceState(outState);
        // Saved WebView history lets onCreate restore it when no intent extra is present.
        if (webView != null)
            webView.saveState(outState);
        }

    @Override
    public void onStart()
        {
        super.onStart();
        }

    @Override
    public void onStop()
        {
        super.onStop();
        }

    @Override
    protected void setContentView()
        {
        // The layout must contain webView1, which onCreate looks up.
        setContentView(R.layout.webview_main);
        }
    }
