/*
 * Helpers shared by the Robolectric tests. demarrer stores APP_INTRO as 1 and then builds and sets
 * up an activity. The other helpers reach a section's WebView through its Robolectric shadow or
 * search a view tree, where trouve walks depth-first and returns the first view, in child order,
 * that the predicate accepts, or null.
 */
package tg.portail.portailpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

/** What the tests share: starting a section with its intro already seen, and finding views. */
final class Outils {

    static <T extends Activity> T demarrer(Class<T> classe, Intent intent) {
        // Written before setup() so that the section already finds the intro marked as seen when
        // it starts, and does not launch WelcomeActivity.
        new Preference(RuntimeEnvironment.getApplication()).setValeur("APP_INTRO", 1);
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    static WebViewClient client(Activity activity) {
        return shadowOf(webView(activity)).getWebViewClient();
    }

    static String chargee(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static Intent suivante() {
        // Robolectric removes the intent it returns, so successive calls give the started
        // activities in order, and null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static View trouve(View vue, Predicate<View> critere) {
        if (critere.test(vue)) {
            return vue;
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
                View trouvee = trouve(((ViewGroup) vue).getChildAt(i), critere);
                if (trouvee != null) {
                    return trouvee;
                }
            }
        }
        return null;
    }

    /** The shown view whose text is texte, or null. */
    static View texte(View racine, String texte) {
        return trouve(racine, v -> v instanceof TextView && v.isShown() && texte.contentEquals(((TextView) v).getText()));
    }
}
