/*
 * Drives the app's intro by finding its buttons through their shown text and clicking them.
 * Because texte matches only shown views, a button the page hides counts as absent. The first test
 * walks the five pages and ends with Terminer; the second closes the intro with Passer or with a
 * result for request 100.
 */
package tg.portail.portailpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tg.portail.portailpro.Outils.texte;
import static tg.portail.portailpro.Outils.trouve;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static WelcomeActivity intro() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static void touche(Activity activity, String bouton) {
        texte(activity.getWindow().getDecorView(), bouton).performClick();
    }

    @Test
    public void lIntroMontreSesCinqPagesEtSeFermeSurTerminer() {
        WelcomeActivity intro = intro();
        View ecran = intro.getWindow().getDecorView();
        assertNotNull(texte(ecran, "Bienvenue sur PortailPro"));
        ImageView logo = (ImageView) trouve(ecran, v -> v instanceof ImageView);
        // The first page's image must be logoo, checked through the resource the drawable was
        // created from.
        assertEquals(R.drawable.logoo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertNull(texte(ecran, "Terminer"));

        // Four clicks from page 1 reach page 5, the last, where Suivant is hidden.
        for (int page = 1; page < 5; page++) {
            touche(intro, "Suivant");
        }
        assertNotNull(texte(ecran, "Bon Travail"));
        assertNull(texte(ecran, "Suivant"));
        touche(intro, "Précédent");
        assertNotNull(texte(ecran, "Ayez une sauvegarde automatique de vos configurations Mikrotik et récupérez-la à tout moment en cas de perte de données."));
        touche(intro, "Suivant");
        touche(intro, "Terminer");
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
    }

    @Test
    public void passerOuUnResultatOkPourLaDemande100FermentLIntro() {
        WelcomeActivity intro = intro();
        touche(intro, "Passer");
        assertTrue(intro.isFinishing());

        intro = intro();
        // RESULT_OK alone is not enough: request 99 leaves the intro open, and only 100 closes it.
        intro.onActivityResult(99, Activity.RESULT_OK, null);
        assertFalse(intro.isFinishing());
        intro.onActivityResult(100, Activity.RESULT_OK, null);
        assertTrue(intro.isFinishing());
    }
}
