package tg.portail.portailpro;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * What the three sections share: closing, inviting others to install the app, and downloads.
 */
public abstract class BaseActivity extends Activity {

    public abstract Activity getActivity();

    public void fermer() {
        finish();
    }

    /** The invitation to install the app, with its Play Store link. */
    private Intent invitation() {
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.invitation, getPackageName()));
    }

    public void share(Activity activity) {
        activity.startActivity(Intent.createChooser(invitation(), getString(R.string.partager)));
    }

    public void whatsApp() {
        try {
            startActivity(invitation().setPackage("com.whatsapp"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.pas_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves url under nom in Downloads. From API 23 to 28 that needs WRITE_EXTERNAL_STORAGE, asked
     * under request 94, whose answer the activities turn into the same download.
     */
    public void lancetelecharge(String url, String nom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 94);
        } else {
            new DownloadFileFromURL(nom).execute(url);
        }
    }

    /** Fetches the URL that it is executed with and writes it under nom in Downloads. */
    public class DownloadFileFromURL extends AsyncTask<String, Void, Boolean> {

        private final String nom;

        public DownloadFileFromURL(String nom) {
            this.nom = nom;
        }

        @Override
        protected Boolean doInBackground(String... url) {
            File dossier = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dossier.mkdirs();
            try (InputStream entree = new URL(url[0]).openStream();
                 OutputStream sortie = new FileOutputStream(new File(dossier, nom))) {
                byte[] tampon = new byte[8192];
                for (int lu; (lu = entree.read(tampon)) != -1; ) {
                    sortie.write(tampon, 0, lu);
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean enregistre) {
            Toast.makeText(BaseActivity.this, getString(enregistre ? R.string.telecharge : R.string.echec, nom),
                    Toast.LENGTH_LONG).show();
        }
    }
}
