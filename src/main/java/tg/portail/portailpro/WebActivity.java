/*
 * Hosts the portal web site in an AdvancedWebView, showing a KProgressHUD spinner while pages load
 * and handing off links that belong elsewhere. onCreate wires a Chrome client for progress and
 * external-app links, loads either a portal URL from the launching intent or baseuri, and binds
 * the toolbar buttons. The web view's listener callbacks drive the spinner: onPageStarted shows it
 * and may forward pro or bare-domain URLs to ProActivity or SiteActivity and finish, while
 * onPageFinished and onPageError hide it and toggle the offline view. A download request stores
 * its URL and file name in urlse and nomse so a later permission grant can restart it.
 */
package tg.portail.portailpro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;

import im.delight.android.webview.AdvancedWebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class WebActivity extends BaseActivity implements AdvancedWebView.Listener {

    private static final String TAG = "main";
    private static final String CHANNEL_ID ="CHANNEL_ID" ;
    private AdvancedWebView webView;
    private String baseuri = "http://web.vitrine.example/";
    /**
     * Compared in onRequestPermissionsResult so that a granted permission with this code resumes
     * sharing.
     */
    private int REQUEST_PERMISSION = 99;
    private View internet, entrer, send, quit, quitter, sms, whatsa, progressing;
    private KProgressHUD charge;
    private Activity activity;
    private boolean charger=false;
   /**
    * Last non-null URL reported by onProgressChanged.
    */
   private   String oldurl = "";
    /**
     * Filled by onDownloadRequested so that a grant for request code 94 can rerun the download
     * with the same URL and file name.
     */
    String urlse="";
    String nomse="";
    private Preference preference;


    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        activity=this;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){

            getWindow().setNavigationBarColor(getResources().getColor(R.color.p3));
            getWindow().setStatusBarColor(getResources().getColor(R.color.p3));


        }


        preference = new Preference(this);

// An unset APP_INTRO reads as 0, so the intro opens on first launch; the flag is set to 1 at once
// so later launches skip it until the sms button resets it to 0.
if(preference.getValeur("APP_INTRO",0) ==0){
    startActivity(new Intent(WebActivity.this, WelcomeActivity.class));
    preference.setValeur("APP_INTRO",1);

}

        webView = findViewById(R.id.webview);

        internet = findViewById(R.id.internet);
        entrer = findViewById(R.id.ouvrir);

        quitter = findViewById(R.id.quitter);
        quit = findViewById(R.id.quit);
        send = findViewById(R.id.send);
        sms = findViewById(R.id.sms);
        whatsa = findViewById(R.id.whatsapp);
        progressing = findViewById(R.id.progressing);

        // Must run before any page loads, because onProgressChanged and onPageStarted call into
        // charge, which is only created in initView.
        initView();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(USER_AGENT);
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Registers this activity for the page started, finished, error and download callbacks
        // below.
        webView.setListener(getActivity(), this);
        // Replaces the plain WebChromeClient set a few lines above, so only this one receives
        // progress.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override

            public void onProgressChanged(WebView view, int newProgress) {

                charge.setDetailsLabel(newProgress + "%");
                charge.setProgress(newProgress);
                progressing.setVisibility(View.VISIBLE);

                final String url = view.getUrl();

                // Below 80% the HUD stays up; at 80 or more a dismiss is posted 2 s later, so
                // progress 85 then 100 queues two delayed dismisses.
                if (newProgress < 80) {
                    charge.show();
                    progressing.setVisibility(View.VISIBLE);

                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            charge.dismiss();

                        }
                    }, 2000);

                }

                // getUrl() stays null until the first page commits: no URL to compare or hand on yet.
                if (url == null) {
                    return;
                }
                oldurl = url;


                // Store, social and mail/phone links are handed to an external app
                if (url.contains("play.google.com") || url.contains("facebook.com") || url.contains("mailto:")|| url.contains("tel:")) {

                    // contains matches anywhere in the URL, so a portal page whose query string
                    // mentions facebook.com is also sent to an external app.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));

                    // Loading stops so the handed-off page does not render here, and the HUD and
                    // progress bar are cleared directly.
                    webView.stopLoading();
                    charge.dismiss();
                    progressing.setVisibility(View.INVISIBLE);


                }

            }
        });

        webView.setWebViewClient(new MyWebViewClient());

        // A deep-link data URI is loaded only if isPortailUrl accepts it; otherwise, or with no
        // data, baseuri is loaded.
        Uri uri = getIntent().getData();

        if (uri != null) {
            if (isPortailUrl(uri)) {
                webView.loadUrl(uri.toString());
            } else {
                webView.loadUrl(getBaseuri());
            }
        } else {
            webView.loadUrl(getBaseuri());
        }

        // A valid "urlsite" extra is loaded after the URL above and supersedes it.
        String extra = getIntent().getStringExtra("urlsite");
        if (extra != null && isPortailUrl(Uri.parse(extra))) {
            webView.loadUrl(extra);
        }


        entrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();

            }
        });

        // Reopens the intro screens; the flag stays 1 so they do not also appear on the next
        // launch.
        quitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), WelcomeActivity.class));

                preference.setValeur("APP_INTRO",1);
            }
        });

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fermer();

            }
        });
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the flag so the intro appears again on the next onCreate.
                preference.setValeur("APP_INTRO",0);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(getActivity());
            }
        });

        whatsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatsApp();
            }
        });


    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            share(getActivity());
        }
        // Code 94 is the download path: it restarts the download with the URL and name saved by
        // onDownloadRequested.
        if (requestCode == 94 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new DownloadFileFromURL(nomse).execute(urlse);
        }
    }

    /**
     * Returning true means every navigation the page starts itself goes to an external ACTION_VIEW
     * intent instead of loading in this web view.
     */
    public final class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Toast.makeText(getActivity(),"cool",Toast.LENGTH_LONG).show();
            Intent browserIntent =null;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                browserIntent = new Intent(android.content.Intent.ACTION_VIEW, request.getUrl());

            }

            startActivity(browserIntent);
            return true;
        }

    }

    @Override
    public Activity getActivity() {

        return activity;
    }

    public String getBaseuri() {

        return baseuri;
    }

    private boolean isPortailUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("vitrine.example") || host.endsWith(".vitrine.example");
    }

    public void setBaseuri(String baseuri) {
        this.baseuri = baseuri;
    }

    @Override
    public void onBackPressed() {

        // Back walks the web history first and calls fermer from BaseActivity only when there is
        // no page left to go back to.
        if (webView.canGoBack()) {
            webView.onBackPressed();
        } else {
            fermer();
        }
    }

    /**
     * Hides the offline view and sets up the HUD that the progress and page callbacks show and
     * dismiss.
     */
    private void initView() {

        internet.setVisibility(View.GONE);

        charge = new KProgressHUD(getActivity());
        charge.setLabel("Chargement");
        charge.setDimAmount(0.5f);
        charge.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        charge.setCancellable(true);
        charge.setAnimationSpeed(2);
        charge.setDetailsLabel("1%");
        charge.setAutoDismiss(true);

    }

    private void show() {
        charge.show();
    }

    /**
     * Resets the details label to 1% so the next load starts counting from there.
     */
    private void hide() {

        charge.dismiss();

        charge.setDetailsLabel("1%");
        charger = true;
        progressing.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        // The HUD dialog is dismissed before the web view is torn down so it does not outlive the
        // activity window.
        charge.dismiss();
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so AdvancedWebView can deliver results it requested, such as a file chooser
        // pick.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

        show();

        // pro.vitrine.example pages open in ProActivity with the URL as "urlsite", and this
        // activity finishes after first stepping back in history.
        if (url.contains("pro.vitrine.example")) {
            webView.onBackPressed();
            Intent intent = new Intent(getActivity(), ProActivity.class);
            intent.putExtra("urlsite", url);
            startActivity(intent);
            this.finish();

        }

        if (url.contains("//vitrine.example")) {
            webView.onBackPressed();
            Intent intent = new Intent(getActivity(), SiteActivity.class);
            intent.putExtra("urlsite", url);


            startActivity(intent);
            this.finish();

        }

    }


    @Override
    public void onPageFinished(String url) {
        hide();
        // Reaching exactly the baseuri string clears history, so Back from the home page calls
        // fermer instead of returning to earlier pages.
        if (url.equals(getBaseuri())) {

            webView.clearHistory();

        }
        internet.setVisibility(View.GONE);
    }


    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Shows the offline view; the ouvrir button reloads, and a successful onPageFinished hides
        // the view again.
        hide();
        internet.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        lancetelecharge(url,suggestedFilename);
        // The URL and name are kept after the download starts so that a later permission grant for
        // code 94 can repeat it.
        urlse=url;
        nomse=suggestedFilename;
    }




    /**
     * External page requests are ignored.
     */
    @Override
    public void onExternalPageRequest(String url) {

    }
}
