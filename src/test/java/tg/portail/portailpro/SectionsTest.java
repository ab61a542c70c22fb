/*
 * Robolectric tests of the three sections, ProActivity, SiteActivity and WebActivity: each one's
 * home page and status-bar colour, which of them the manifest gives a deep link to, and how a page
 * starting in one section is handed to the section it belongs to. ouvre resolves a link through
 * the package manager as the system would. confie triggers a handover with onPageStarted, then
 * starts the target with the intent the first section started.
 */
package tg.portail.portailpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tg.portail.portailpro.Outils.chargee;
import static tg.portail.portailpro.Outils.client;
import static tg.portail.portailpro.Outils.demarrer;
import static tg.portail.portailpro.Outils.suivante;
import static tg.portail.portailpro.Outils.webView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    @Test
    public void leSiteEtLaSectionWebOuvrentLeurAccueilEtLIntro() {
        // No APP_INTRO is stored yet, so the site section starts the intro on its first start.
        Preference preference = new Preference(RuntimeEnvironment.getApplication());
        Activity site = Robolectric.buildActivity(SiteActivity.class).setup().get();
        assertEquals("https://vitrine.example/", chargee(site));
        assertEquals(site.getColor(R.color.p4), site.getWindow().getStatusBarColor());
        assertEquals(WelcomeActivity.class.getName(), suivante().getComponent().getClassName());

        // Reset to 0 so that the web section also starts the intro and stores 1 again.
        preference.setValeur("APP_INTRO", 0);
        Activity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals("http://web.vitrine.example/", chargee(web));
        assertEquals(web.getColor(R.color.p3), web.getWindow().getStatusBarColor());
        shadowOf(webView(web)).getWebChromeClient().onProgressChanged(new WebView(web), 10);
        shadowOf(webView(web)).getWebChromeClient().onProgressChanged(webView(web), 45);
        assertEquals(WelcomeActivity.class.getName(), suivante().getComponent().getClassName());
        assertEquals(1, preference.getValeur("APP_INTRO", 0));
    }

    /** Opens lien as the system does: in the activity that the manifest names for it. */
    private static Activity ouvre(String lien) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lien)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The BROWSABLE category makes resolution match the manifest's link filters. The returned
        // class name is then loaded and checked to be an Activity.
        String classe = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return demarrer(Class.forName(classe).asSubclass(Activity.class), intent);
    }

    @Test
    public void unLienProfondOuvreSaPageDansSaSectionEtUnAutreLAccueil() throws ClassNotFoundException {
        // The host picks the section, under either scheme: pro.vitrine.example goes to
        // ProActivity, the bare domain to SiteActivity and web.vitrine.example to WebActivity,
        // each loading the exact link.
        Activity pro = ouvre("https://pro.vitrine.example/routeurs");
        assertEquals(ProActivity.class, pro.getClass());
        assertEquals("https://pro.vitrine.example/routeurs", chargee(pro));
        Activity site = ouvre("http://vitrine.example/tarifs");
        assertEquals(SiteActivity.class, site.getClass());
        assertEquals("http://vitrine.example/tarifs", chargee(site));
        Activity web = ouvre("https://web.vitrine.example/tickets");
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("https://web.vitrine.example/tickets", chargee(web));

        // Given a link to another host, SiteActivity and WebActivity ignore it and load their home
        // page.
        Intent autre = new Intent(Intent.ACTION_VIEW, Uri.parse("https://autre.example/tickets"));
        assertEquals("https://vitrine.example/", chargee(demarrer(SiteActivity.class, autre)));
        assertEquals("http://web.vitrine.example/", chargee(demarrer(WebActivity.class, autre)));
    }

    /** Starts url in de, and opens the activity that it is handed to. */
    private static Activity confie(Activity de, String url, Class<? extends Activity> a) {
        // A page of another section starting in de finishes de and starts a, whose intent carries
        // url as its page.
        client(de).onPageStarted(webView(de), url, null);
        assertTrue(de.isFinishing());
        Intent intent = suivante();
        assertEquals(a.getName(), intent.getComponent().getClassName());
        Activity suite = demarrer(a, intent);
        assertEquals(url, chargee(suite));
        return suite;
    }

    @Test
    public void unePageDUneAutreSectionLuiEstConfiee() {
        // Marked by hand because the controller comes from Robolectric.buildActivity, which the
        // test needs in order to destroy the first activity.
        new Preference(RuntimeEnvironment.getApplication()).setValeur("APP_INTRO", 1);
        ActivityController<ProActivity> depart = Robolectric.buildActivity(ProActivity.class).setup();
        Activity web = confie(depart.get(), "https://web.vitrine.example/tickets", WebActivity.class);
        // The HUD that the start of the handed page showed goes with the finished activity.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // Finishing alone left the HUD showing; destroy() is what dismisses it.
        depart.destroy();
        assertFalse(hud.isShowing());
        // Together with the first handover, this chain covers all six ordered pairs of sections:
        // Pro to Web, Web to Site, Site to Web, Web to Pro, Pro to Site and Site to Pro.
        Activity site = confie(web, "https://vitrine.example/tarifs", SiteActivity.class);
        Activity web2 = confie(site, "http://web.vitrine.example/forfaits", WebActivity.class);
        Activity pro = confie(web2, "https://pro.vitrine.example/routeurs", ProActivity.class);
        site = confie(pro, "http://vitrine.example/contact", SiteActivity.class);
        confie(site, "http://pro.vitrine.example/clients", ProActivity.class);
    }
}
