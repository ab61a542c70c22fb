/*
 * Shows a five-page swipeable intro built with the welcome library and tints the system bars on
 * Lollipop and later. Both button-bar buttons and a RESULT_OK result for request code 100 end the
 * intro through completeWelcomeScreen, and every other activity result goes to the library's own
 * handler.
 */
package tg.portail.portailpro;

import android.content.Intent;
import android.os.Build;

import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.WelcomeConfiguration;

public class WelcomeActivity extends com.stephentuso.welcome.WelcomeActivity {

    public static final String KEY_ACTION_TITLE = "action_title";

    /**
     * Only this code with RESULT_OK finishes the intro in onActivityResult.
     */
    private static final int REQUEST_CODE_LOG_IN_SIGN_UP = 100;

    @Override
    protected WelcomeConfiguration configuration() {
        // Status and navigation bar colours can only be set from Lollipop (API 21) on, hence the
        // version guard.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){

            getWindow().setNavigationBarColor(getResources().getColor(R.color.p2));
            getWindow().setStatusBarColor(getResources().getColor(R.color.p2));


        }

        // canSkip and swipeToDismiss let the user leave early by skipping or swiping past the last
        // page, and because backButtonNavigatesPages is false, Back does not move between pages.
        return new WelcomeConfiguration.Builder(this)
                .canSkip(true)
                .backButtonNavigatesPages(false)
                .bottomLayout(WelcomeConfiguration.BottomLayout.STANDARD_DONE_IMAGE)
                .showNextButton(true)
                .showPrevButton(true)
                .useCustomDoneButton(false)
                .swipeToDismiss(true)
                .defaultTitleTypefacePath("Roboto-Bold.ttf")
                .defaultHeaderTypefacePath("Roboto-Bold.ttf")
                .page(new BasicPage(R.drawable.logoo,
                        "Bienvenue sur PortailPro",
                        "Nous vous donnons la possibilité de gérer plus facilement votre zone wifi."))
                .page(new BasicPage(R.drawable.logoo,
                        "Avec Portail Pro",
                        "Vous avez le plein contrôle sur votre routeur partout où vous êtes! Avec un smartphone, tablette ou ordinateur."))
                .page(new BasicPage(R.drawable.logoo,
                        "Avec Portail Pro",
                        "Vos clients pourront payer leurs Tickets par Flooz et Tmoney."))

                .page(new BasicPage(R.drawable.logoo,
                        "Avec Portail Pro",
                        "Ayez une sauvegarde automatique de vos configurations Mikrotik et récupérez-la à tout moment en cas de perte de données."))

                        .page(new BasicPage(R.drawable.logoo,
                        "Bon Travail",
                        "Choisissez Portail Pro et gérez votre wifizone plus facilement."))

                .build();
    }

    @Override
    protected void onButtonBarFirstPressed() {
        // Both buttons end the intro in the same way, so which one was pressed does not matter.
        completeWelcomeScreen();
    }

    @Override
    protected void onButtonBarSecondPressed() {
        completeWelcomeScreen();
    }

    private void showExampleActionActivity(String actionTitle) {
        completeWelcomeScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code or result, for example a cancelled request 100, is passed to the library
        // so its own handling still runs.
        if(requestCode == REQUEST_CODE_LOG_IN_SIGN_UP && resultCode == RESULT_OK) {
            completeWelcomeScreen();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
