/*
 * Shows the main vitrine.example site in one AdvancedWebView, sharing the same screen logic as the
 * pro dashboard screen but using its own layout, bar colour and page colours. onCreate finds the
 * views, sets up the HUD and web settings, and adds a chrome client that sends store, social, mail
 * and phone URLs to outside apps. It then loads a checked deep link or "urlsite" extra, or else
 * the site root. The listener callbacks keep the HUD and offline view in step with loads, recolour
 * finished pages, and pass pro or web host URLs to ProActivity or WebActivity before finishing.
 * Download details are kept so a later permission grant can start the transfer.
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

public class SiteActivity extends BaseActivity implements AdvancedWebView.Listener {
    /**
     * Root URL that is opened when no valid link or extra is given, and used to reset history in
     * onPageFinished.
     */
    private String baseuri="https://vitrine.example/";
    private int REQUEST_PERMISSION = 99;
    private static final String TAG = "main";
    private AdvancedWebView webView ;
    private Preference preference ;
    private  View internet,entrer,quitter,quit,progressing, send, sms, whatsa ;
    private boolean charger = false;
    private KProgressHUD charge;
    private static final String CHANNEL_ID = "CHANNEL_ID";
    /**
     * Applied to the web view in onCreate, so every request from it carries this agent.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
    private Activity activity;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site);

        activity = this;


        // Window bar colours can only be set from API 21.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.p4));
            getWindow().setStatusBarColor(getResources().getColor(R.color.p4));

        };
        preference = new Preference(this);
        // When APP_INTRO is unset it reads 0, so the welcome screen opens once and the flag
        // becomes 1. The sms button can set it back to 0.
        if(preference.getValeur("APP_INTRO",0)== 0){
            startActivity(new Intent(this,WelcomeActivity.class));
            preference.setValeur("APP_INTRO",1);
        }

        //Affectation des vues
        webView = findViewById(R.id.webview);
        internet =findViewById(R.id.internet);
        entrer = findViewById(R.id.ouvrir);
        quitter = findViewById(R.id.quitter);
        quit = findViewById(R.id.quit);
        send= findViewById(R.id.send);
        sms = findViewById(R.id.sms);
        whatsa = findViewById(R.id.whatsapp);
        progressing = findViewById(R.id.progressing);

        // charge must exist before the chrome client's first progress tick.
        initView();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(USER_AGENT);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setListener(getActivity(), this);


        // Overrides the plain client set at the top of the setup, so progress goes only here.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                charge.setDetailsLabel(progress+"%");
                charge.setProgress(progress);
                progressing.setVisibility(View.VISIBLE);
                String nouvo = view.getUrl();
                // Below 80 the HUD stays shown with the percentage. At 80 or above, each tick
                // posts its own dismiss two seconds later.
                if(progress<80){
                    charge.show();
                    progressing.setVisibility(View.VISIBLE);
                }else{
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            charge.dismiss();
                        }
                    }, 2000);
                }

                // getUrl() stays null until the first page commits: no URL to compare or hand on yet.
                if (nouvo == null) {
                    return;
                }
                if(oldurl.equals(nouvo)){
                }
                // Holds the URL of the latest tick that had one.
                oldurl = nouvo ;

                //Les liens externes sont ouverts dans une autre application.
                if( nouvo.contains("play.google.com")|| nouvo.contains("facebook.com") || nouvo.contains("mailto:") ||
                        nouvo.contains("tel:") ) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(nouvo)));
                    webView.stopLoading();
                    charge.dismiss();
                    progressing.setVisibility(View.INVISIBLE);
                }




            }
        });



        webView.setWebViewClient(new MyWebViewClient());

        //Récupération de l'url d'ouverture de l'application pour navigation profonde.
        Uri lien = getIntent().getData();

        if(lien!=null ){
            URL mUrl;
            try {
                mUrl = new URL(lien.getScheme(), lien.getHost(), lien.getPath());
                if(estLienVitrine(lien)){
                    webView.loadUrl(lien.toString());
                }else {
                    webView.loadUrl(getBaseuri());
                }
            } catch (MalformedURLException e) {
                webView.loadUrl(getBaseuri());
            }

        }else {

            //Charger l'url de base si non navigation profonde.
            webView.loadUrl(getBaseuri());
        }

        //Ouvrir un site direcement vai cet intent...
        final  String site =  getIntent().getStringExtra("urlsite");
        // Runs after the first load, so an accepted extra, such as one handed over by ProActivity,
        // overrides it.
        if(site!=null && estLienVitrine(Uri.parse(site)))
        {
            webView.loadUrl(site);
        }




        entrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });

        // Shows the welcome screen and keeps the first-run flag at 1.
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

        // Resets the flag so the welcome screen opens on the next onCreate.
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preference.setValeur("APP_INTRO",0);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Looks only at grantResults[0].
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share();
            }
        }

        // Uses urlse and nomse, which are empty unless onDownloadRequested ran first.
        if (requestCode == 94 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new DownloadFileFromURL(nomse).execute(urlse);
            }
        }
    }
    /**
     * Declared here but read by the chrome client set up in onCreate.
     */
    private String oldurl ="";
    String urlse ="";
    String nomse = "";

    private void share(){
        share(getActivity());
    }

    /**
     * Needs an http or https scheme, compared without case, and a host equal to or ending in
     * ".vitrine.example" after lowercasing. "shop.vitrine.example" passes and "xvitrine.example"
     * does not.
     */
    private static boolean estLienVitrine(Uri lien) {
        if (lien == null || lien.getHost() == null) {
            return false;
        }
        String scheme = lien.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = lien.getHost().toLowerCase(Locale.ROOT);
        return host.equals("vitrine.example") || host.endsWith(".vitrine.example");
    }





    @Override
    public Activity getActivity() {
        // Null until onCreate assigns it.
        return activity;
    }

    public String getBaseuri() {
        return baseuri;
    }

    public void setBaseuri(String baseuri) {
        // Changes only loads and comparisons made after the call.
        this.baseuri = baseuri;
    }


    /**
     * Every navigation is turned into an ACTION_VIEW intent and reported handled with true.
     * Building it needs API 21 for request.getUrl().
     */
    public final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Toast.makeText(getActivity(),"cool",Toast.LENGTH_LONG).show();
            Intent intent = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
            }
            startActivity(intent);
            return true;
        }

    }


    @Override
    public void onBackPressed() {
        // Goes back in the page history while possible, otherwise fermer().
        if (webView.canGoBack()) {
            webView.onBackPressed();
        } else {
            fermer();
        }
    }




    private void initView() {
        internet.setVisibility(View.GONE);
        charge = new KProgressHUD(getActivity());
        charge.setLabel("Chargement");
        charge.setDimAmount(0.5f);
        charge.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        charge.setCancellable(true);
        charge.setAnimationSpeed(2);
        charge.setDetailsLabel("1%");
        // Auto-dismiss and cancellable let the HUD close without hide().
        charge.setAutoDismiss(true);
    }

    private void show(){
        charge.show();
    }

    private void hide(){
        charge.dismiss();
        // Resets the shown percentage for the next load.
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
        // The HUD (still shown after a handover) and the web view go before the activity's own
        // teardown.
        charge.dismiss();
        webView.onDestroy();


        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Lets the web view take results for activities it launched.
        webView.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Runs before the host checks, so the HUD is already shown even when the page is handed
        // off and this activity finishes.
        show();
        if(url.contains("web.vitrine.example")){
            webView.onBackPressed();
            startActivity(new Intent(getActivity(),WebActivity.class).putExtra("urlsite",url));
            finish();
        }
        if( url.contains("pro.vitrine.example")){
            webView.onBackPressed();
            startActivity(new Intent(getActivity(), ProActivity.class).putExtra("urlsite",url));
            finish();
        }


    }

    @Override
    public void onPageFinished(String url) {
        hide();
        // On an exact match with the root URL, history is dropped, so back from the root leads to
        // fermer().
        if(url.equals(getBaseuri())){
            webView.clearHistory();
        }
        //Recolorer la page chaque seconde.
        webView.loadUrl("javascript:(function() {" +
                "   cacher(); "
                + " setInterval(cacher,1000); function cacher(){"
                + "   document.getElementById('top-navigation').style.backgroundColor = '#016a4d'; "
                + "   document.getElementById('site-navigation').style.backgroundColor = '#016a4d'; "
                + "   document.getElementsByClassName('footer-credits')[0].style.backgroundColor = '#016a4d'; "
                + " } "
                + "  } )()");
        internet.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        hide();
        // The offline view stays visible until a later page finishes.
        internet.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadRequested(final String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // The values are saved so the code-94 permission result can start the same download.
        lancetelecharge(url,suggestedFilename);
        urlse= url;
        nomse = suggestedFilename;

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
