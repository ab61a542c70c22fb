package tg.portail.portailpro;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values kept in the app's SharedPreferences, so that they last from one start to the next.
 */
public class Preference {

    private final SharedPreferences preferences;

    public Preference(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getValeur(String cle, int defaut) {
        return preferences.getInt(cle, defaut);
    }

    public void setValeur(String cle, int valeur) {
        preferences.edit().putInt(cle, valeur).apply();
    }
}
