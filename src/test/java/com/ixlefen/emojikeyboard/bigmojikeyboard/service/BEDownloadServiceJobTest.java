/*
 * Job tests for BEDownloadService against a local content server that serves a temporary data
 * folder: a dictionary zip is fetched and unpacked, and an installed sticker pack is updated in
 * place. Each test writes its own server files and starts the server on port 0. It then stores the
 * returned port in the BASE_URL preference so the service sends its requests there, and runs the
 * service with the extras its callers use. Results are read off disk and out of the sticker
 * provider, and the server is stopped after each test.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.service;

import static com.ixlefen.emojikeyboard.bigmojikeyboard.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerDbHelper2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.search.StickerProvider;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DictionaryPaths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.ContentServer;

/** BEDownloadService downloads a dictionary zip from the content server and unzips it where the app reads dictionaries. */
@RunWith(RobolectricTestRunner.class)
public class BEDownloadServiceJobTest {
    /**
     * A fresh folder for each test holds the served files and is deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stopServer() {
        ContentServer.stop();
    }

    /**
     * Builds a zip from alternating name and text arguments: each even index is an entry name and
     * the next one its UTF-8 content, so an odd count fails at i + 1. Parent folders are made
     * first so a path such as Dictionaries/de.zip can be written.
     */
    private static void zip(File file, String... namesAndTexts) throws Exception {
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream, which also writes the zip's central directory; an
        // archive left unclosed would not be readable.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Starts the service as the language screen does and waits until the downloaded zip has come and gone. */
    private static void download(String language, File dir) throws Exception {
        // Only the "local" extra, the language code, is set, and the download is then expected as
        // <language>.zip inside the given folder.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BEDownloadService.class).putExtra("local", language);
        Robolectric.buildService(BEDownloadService.class, intent).create().startCommand(0, 1);
        File zip = new File(dir, language + ".zip");
        boolean seen = false;
        // Polls for up to 100 rounds of 50 ms, about five seconds, and stops early only once the
        // zip has been seen and has then disappeared. A zip that never shows up keeps the loop
        // going to the limit, and the method returns without failing either way, leaving the
        // verdict to the asserts.
        for (int i = 0; i < 100 && !(seen && !zip.exists()); i++) {
            Thread.sleep(50);
            seen |= zip.exists(); // only the main looper deletes it: looked for between its turns
            // Each round runs whatever is queued on the main looper, which is where the zip gets
            // removed.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void dictionaryZipLandsInTheDictionaryFolder() throws Exception {
        File data = tmp.newFolder("data");
        // de.zip holds one top-level file and one in a subfolder, to show that nested paths are
        // recreated.
        zip(new File(data, "Dictionaries/de.zip"), "de.dict", "hallo", "de/words.txt", "welt");
        // fr.zip starts with an entry whose name climbs out of the target folder, followed by a
        // valid one.
        zip(new File(data, "Dictionaries/fr.zip"), "../escape.txt", "bad", "fr.dict", "salut");
        // Port 0 lets the server pick a free port; the returned one goes into BASE_URL with the
        // /key/ path.
        int port = ContentServer.start(0, data);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        // The folder the app reads dictionaries from; each language lands in its own subfolder of
        // it.
        File dict = new File(DictionaryPaths.dictDirPath(RuntimeEnvironment.getApplication()));

        download("de", new File(dict, "de"));
        assertEquals("hallo", new String(Files.readAllBytes(new File(dict, "de/de.dict").toPath()), StandardCharsets.UTF_8));
        // The entry de/words.txt lands at de/de/words.txt, because entry paths are kept below the
        // language folder.
        assertEquals("welt", new String(Files.readAllBytes(new File(dict, "de/de/words.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dict, "de/de.zip").exists());

        // An entry leaving the folder rejects the whole archive; the archive is still removed.
        download("fr", new File(dict, "fr"));
        // Neither the escaping entry nor the valid entry after it is written.
        assertFalse(new File(dict, "escape.txt").exists());
        assertFalse(new File(dict, "fr/fr.dict").exists());
        assertFalse(new File(dict, "fr/fr.zip").exists());
        // The language downloaded earlier is not touched by the rejected archive.
        assertTrue(new File(dict, "de/de.dict").exists());
    }

    @Test
    public void stickerUpdateRewritesTheLocalPack() throws Exception {
        File data = tmp.newFolder("data");
        // Fields shared by both server entries and the local file, so that only id, version and
        // stickers differ between them.
        String pack = "\"iconUrl\":\"i.png\",\"tabIcon\":\"t.png\",\"name\":\"Waves\"";
        // The server's version list has pack 5 at version 2, whose one sticker has the description
        // "hi&&wave", and pack 99, which is not installed locally.
        Files.write(new File(tmp.newFolder("data", "stickerpack"), "versions").toPath(), ("[{\"id\":5,\"version\":2," + pack
                + ",\"stickers\":[{\"id\":1,\"description\":\"hi&&wave\",\"fullUrl\":\"/b/1.webp\"}]},"
                + "{\"id\":99,\"version\":1," + pack + "}]").getBytes(StandardCharsets.UTF_8));
        int port = ContentServer.start(0, data);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BASE_URL", "http://127.0.0.1:" + port + "/key/").commit();
        File stickers = new File(KeyboardStorage.getStickerPath());
        File packJson = new File(stickers, "5/package.json");
        packJson.getParentFile().mkdirs();
        // The local copy is at version 1, so the server's version 2 is newer and the pack gets
        // rewritten.
        Files.write(packJson.toPath(), ("{\"id\":5,\"version\":1," + pack
                + ",\"stickers\":[{\"id\":1,\"description\":\"hello\",\"fullUrl\":\"/a/1.webp\"}]}").getBytes(StandardCharsets.UTF_8));

        // As the local sticker page does when it opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BEDownloadService.class).putExtra("type", "sticker_update");
        // The service runs once with the "sticker_update" type and compares the installed packs
        // with the server's list.
        Robolectric.buildService(BEDownloadService.class, intent).create().startCommand(0, 1);
        // Polls until the file carries version 2; the new description being present shows the
        // file's contents were replaced.
        waitFor(() -> read(packJson).contains("\"version\":2"));
        assertTrue(read(packJson).contains("hi&&wave"));
        assertFalse(new File(stickers, "99").exists()); // not installed here: left alone
        // The changed sticker's tags are searchable under its pack.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.withAppendedPath(StickerProvider.CONTENT_URI, "sticker"), new String[]{StickerDbHelper2.STICKER_PACK_ID},
                StickerDbHelper2.DESCRIPTION + "=?", new String[]{"wave"}, null)) {
            // A row whose description is exactly "wave" exists and carries pack id 5, so the "&&"
            // description was split into tags and stored with its pack.
            assertTrue(c.moveToFirst());
            assertEquals("5", c.getString(0));
        }
    }

    /**
     * Turns a read failure into an AssertionError, so callers, the waitFor lambda included, need
     * no checked-exception handling.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
