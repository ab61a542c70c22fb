/*
 * Tests the download path end to end. A local HttpServer serves CONTENU under /sauvegarde, and the
 * section's DownloadListener is called as a page would call it. The saving AsyncTask runs on a
 * paused executor, so each test chooses when it runs. The file is expected in the shared Downloads
 * folder under the name given in the Content-Disposition, routeur.rsc, and the result is read from
 * the last toast.
 */
package tg.portail.portailpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static tg.portail.portailpro.Outils.demarrer;
import static tg.portail.portailpro.Outils.webView;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TelechargementTest {

    private static final byte[] CONTENU = "Sauvegarde Mikrotik".getBytes(StandardCharsets.UTF_8);

    private final PausedExecutorService arrierePlan = new PausedExecutorService();
    private HttpServer serveur;

    @Before
    public void demarrerServeur() throws IOException {
        // Port 0 lets the system choose a free port, which demande reads back through
        // getAddress().
        serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serveur.createContext("/sauvegarde", echange -> {
            echange.sendResponseHeaders(200, CONTENU.length);
            echange.getResponseBody().write(CONTENU);
            echange.close();
        });
        serveur.start();
        // With this executor, doInBackground waits until runAll instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(arrierePlan);
    }

    @After
    public void arreterServeur() {
        serveur.stop(0);
        arrierePlan.shutdown();
    }

    /** The page asks for chemin, as a file named routeur.rsc. */
    private void demande(Activity activity, String chemin) {
        String url = "http://127.0.0.1:" + serveur.getAddress().getPort() + chemin;
        shadowOf(webView(activity)).getDownloadListener()
                .onDownloadStart(url, "agent", "attachment; filename=\"routeur.rsc\"", "application/octet-stream", CONTENU.length);
    }

    private void attendre() {
        // Background work runs first, then the main looper, where onPostExecute posts the toast.
        arrierePlan.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File fichier() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "routeur.rsc");
    }

    @Test
    public void unTelechargementEstEnregistreDansDownloads() throws IOException {
        Activity pro = demarrer(ProActivity.class, null);
        demande(pro, "/sauvegarde");
        attendre();
        assertArrayEquals(CONTENU, Files.readAllBytes(fichier().toPath()));
        assertEquals(pro.getString(R.string.telecharge, "routeur.rsc"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unTelechargementQuiEchoueLeDit() {
        Activity site = demarrer(SiteActivity.class, null);
        // No context serves /absente, so the server answers 404 and openStream throws before the
        // output file is opened. doInBackground then returns false and the toast reports echec.
        demande(site, "/absente");
        attendre();
        assertFalse(fichier().exists());
        assertEquals(site.getString(R.string.echec, "routeur.rsc"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laPermissionDAbordPuisLeTelechargement() throws IOException {
        Activity web = demarrer(WebActivity.class, null);
        int sdk = Build.VERSION.SDK_INT;
        // Level 28 lies in the 23 to 28 range where the write permission is asked for. It is
        // forced only around demande and restored in finally, so later code sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            demande(web, "/sauvegarde");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        attendre();
        // Request 94 is made and nothing is saved, even after the paused work has run.
        assertEquals(94, shadowOf(web).getLastRequestedPermission().requestCode);
        assertFalse(fichier().exists());

        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting the permission and then delivering the answer to 94 makes the activity start
        // the same download.
        web.onRequestPermissionsResult(94, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        attendre();
        assertArrayEquals(CONTENU, Files.readAllBytes(fichier().toPath()));
    }
}
