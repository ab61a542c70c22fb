/*
 * Robolectric tests of the pro section, driven through its WebView's shadow: the page a launch or
 * a link loads, the progress HUD and offline view that the chrome and page clients control, back
 * navigation, the buttons and the invitation. All but the first test start with the intro marked
 * as seen through Outils.demarrer, and started intents are read back with suivante() in the order
 * they were started.
 */
package tg.portail.portailpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tg.portail.portailpro.Outils.chargee;
import static tg.portail.portailpro.Outils.client;
import static tg.portail.portailpro.Outils.suivante;
import static tg.portail.portailpro.Outils.trouve;
import static tg.portail.portailpro.Outils.webView;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {

    /**
     * The dashboard URL, compared whole: any link the section refuses falls back to exactly this
     * page.
     */
    private static final String ACCUEIL = "http://pro.vitrine.example/tableau-de-bord";

    private static ProActivity demarrer() {
        return Outils.demarrer(ProActivity.class, null);
    }

    /**
     * Starts a fresh section with a VIEW intent for lien and returns what its WebView last loaded,
     * which is either the link itself or ACCUEIL.
     */
    private static String ouvre(String lien) {
        return chargee(Outils.demarrer(ProActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(lien))));
    }

    @Test
    public void leLanceurOuvreLeTableauDeBordEtLIntroAuPremierDemarrageSeulement() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest, so the test also proves that ProActivity is the launcher
        // entry.
        Intent lanceur = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ProActivity.class.getName(), lanceur.getComponent().getClassName());

        // Built directly, not through Outils.demarrer, so APP_INTRO is unset: the section must
        // start WelcomeActivity and store 1.
        ProActivity pro = Robolectric.buildActivity(ProActivity.class, lanceur).setup().get();
        assertEquals(ACCUEIL, chargee(pro));
        assertEquals(pro.getColor(R.color.p2), pro.getWindow().getStatusBarColor());
        assertEquals(WelcomeActivity.class.getName(), suivante().getComponent().getClassName());
        assertEquals(1, new Preference(app).getValeur("APP_INTRO", 0));

        // A second launch reads the stored 1 and starts nothing, so the queue stays empty.
        Robolectric.buildActivity(ProActivity.class, lanceur).setup();
        assertNull(suivante());
    }

    @Test
    public void seulsLesLiensHttpDuDomaineVitrineOuvrentLeurPage() {
        // The host must be the domain or one of its subdomains, in any letter case, and the scheme
        // must be http or https. PRO.Vitrine.Example is kept as is, while evilvitrine.example
        // (only ends with the name), vitrine.example.autre.org (only contains it), ftp and the
        // app's own scheme all load ACCUEIL.
        assertEquals("https://PRO.Vitrine.Example/routeurs?id=3", ouvre("https://PRO.Vitrine.Example/routeurs?id=3"));
        assertEquals(ACCUEIL, ouvre("http://evilvitrine.example/"));
        assertEquals(ACCUEIL, ouvre("http://vitrine.example.autre.org/"));
        assertEquals(ACCUEIL, ouvre("ftp://pro.vitrine.example/routeurs"));
        assertEquals(ACCUEIL, ouvre("portailpro://pro.vitrine.example/routeurs"));
    }

    @Test
    public void pendantLeChargementLeHudMontreLaProgressionPuisDisparait() {
        ProActivity pro = demarrer();
        WebView webView = webView(pro);
        // The first ticks can come before the first page commits, while the view has no URL yet.
        shadowOf(webView).getWebChromeClient().onProgressChanged(new WebView(pro), 10);
        // The tick for the section's own view shows the HUD, with the percentage as its text (here
        // 45%), and shows the progress bar.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 45);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertNotNull(trouve(hud.getWindow().getDecorView(),
                v -> v instanceof TextView && "45%".contentEquals(((TextView) v).getText())));
        assertEquals(View.VISIBLE, pro.findViewById(R.id.progressing).getVisibility());

        // For a page other than ACCUEIL, the HUD and bar go away and history is kept. A
        // javascript: URL carrying the colour #d21233 is then loaded into the page.
        client(pro).onPageFinished(webView, "http://pro.vitrine.example/routeurs");
        assertFalse(hud.isShowing());
        assertEquals(View.INVISIBLE, pro.findViewById(R.id.progressing).getVisibility());
        assertFalse(shadowOf(webView).wasClearHistoryCalled());
        assertTrue(chargee(pro).startsWith("javascript:") && chargee(pro).contains("#d21233"));

        // Finishing on ACCUEIL clears the history, so back on the dashboard has nothing to return
        // to and closes the section.
        client(pro).onPageFinished(webView, ACCUEIL);
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }

    @Test
    public void horsLigneLaVueInternetRechargeJusquAUnePageChargee() {
        ProActivity pro = demarrer();
        View internet = pro.findViewById(R.id.internet);
        assertEquals(View.GONE, internet.getVisibility());
        // A host lookup failure, sent through the four-argument onReceivedError, brings up the
        // internet view.
        client(pro).onReceivedError(webView(pro), WebViewClient.ERROR_HOST_LOOKUP, "introuvable", ACCUEIL);
        assertEquals(View.VISIBLE, internet.getVisibility());

        // Its ouvrir button reloads once, and the view is hidden again by the next onPageFinished.
        pro.findViewById(R.id.ouvrir).performClick();
        assertEquals(1, shadowOf(webView(pro)).getReloadInvocations());
        client(pro).onPageFinished(webView(pro), ACCUEIL);
        assertEquals(View.GONE, internet.getVisibility());
    }

    @Test
    public void lesLiensExternesSontConfiesAUneAutreApplication() {
        ProActivity pro = demarrer();
        WebView webView = webView(pro);
        // A progress tick while the view is on an outside URL hands that URL to an ACTION_VIEW
        // intent, and the HUD and bar stay hidden.
        webView.loadUrl("https://play.google.com/store/apps/details?id=tg.portail.portailpro");
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        Intent externe = suivante();
        assertEquals(Intent.ACTION_VIEW, externe.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=tg.portail.portailpro", externe.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, pro.findViewById(R.id.progressing).getVisibility());

        // Returning true keeps the WebView from loading the tel: link, which goes out in a VIEW
        // intent with the same data.
        assertTrue(client(pro).shouldOverrideUrlLoading(webView, requete("tel:+22890000000")));
        assertEquals("tel:+22890000000", suivante().getDataString());
    }

    @Test
    public void retourReculeDansLHistoriqueSinonFerme() {
        ProActivity pro = demarrer();
        // With two entries, back returns from routeurs to ACCUEIL and the section stays open. With
        // none left, back finishes it.
        shadowOf(webView(pro)).pushEntryToHistory(ACCUEIL);
        shadowOf(webView(pro)).pushEntryToHistory("http://pro.vitrine.example/routeurs");
        pro.onBackPressed();
        assertEquals(ACCUEIL, webView(pro).getUrl());
        assertFalse(pro.isFinishing());
        pro.onBackPressed();
        assertTrue(pro.isFinishing());
    }

    @Test
    public void lesBoutonsQuittentOuvrentOuRemettentLIntro() {
        ProActivity pro = demarrer();
        Preference preference = new Preference(pro);
        pro.findViewById(R.id.quitter).performClick();
        assertEquals(WelcomeActivity.class.getName(), suivante().getComponent().getClassName());
        assertEquals(1, preference.getValeur("APP_INTRO", 0));

        // sms sets APP_INTRO to 0, so the next section built, here without Outils.demarrer, starts
        // the intro again.
        pro.findViewById(R.id.sms).performClick();
        assertEquals(0, preference.getValeur("APP_INTRO", 1));
        Robolectric.buildActivity(ProActivity.class).setup();
        assertEquals(WelcomeActivity.class.getName(), suivante().getComponent().getClassName());

        pro.findViewById(R.id.quit).performClick();
        assertTrue(pro.isFinishing());
    }

    @Test
    public void lInvitationPartPourLeSelecteurEtWhatsApp() {
        ProActivity pro = demarrer();
        String lien = "https://play.google.com/store/apps/details?id=tg.portail.portailpro";
        pro.findViewById(R.id.send).performClick();
        Intent selecteur = suivante();
        assertEquals(Intent.ACTION_CHOOSER, selecteur.getAction());
        Intent invitation = selecteur.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invitation.getAction());
        assertTrue(invitation.getStringExtra(Intent.EXTRA_TEXT).contains(lien));

        pro.findViewById(R.id.whatsapp).performClick();
        Intent whatsApp = suivante();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains(lien));

        // From here on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, which sends whatsApp() to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pro.findViewById(R.id.whatsapp).performClick();
        assertEquals(pro.getString(R.string.pas_whatsapp), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A main-frame GET with a gesture, no redirect and no headers; only getUrl carries the test's
     * value.
     */
    private static WebResourceRequest requete(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
