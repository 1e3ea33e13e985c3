package zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * J97: sticker packs unzip with their paths kept (ZipUtils); theme and key-skin zips drop each entry's first
 * path segment (KeyboardBackground.unzip). The latter refuses an entry that would land outside the target.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... names) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void stickerPackKeepsPathsAndKeySkinDropsItsFolder() throws Exception {
        File stickers = tmp.newFolder("stickers1");
        assertTrue(ZipUtils.unzip(zip("cats/icon.png", "cats/items/1.png").getPath(), stickers.getPath(), ""));
        assertEquals("cats/items/1.png", read(new File(stickers, "cats/items/1.png")));
        assertTrue(new File(stickers, "cats/icon.png").exists());

        File keys = tmp.newFolder("Keys", "blue");
        assertTrue(KeyboardBackground.unzip(zip("blue/drawable-xhdpi/key.9.png", "blue/icons/shift.png").getPath(), keys.getPath()));
        assertEquals("blue/drawable-xhdpi/key.9.png", read(new File(keys, "drawable-xhdpi/key.9.png")));
        assertTrue(new File(keys, "icons/shift.png").exists());
    }

    @Test
    public void entryOutsideTheTargetIsRefused() throws Exception {
        File target = tmp.newFolder("target");
        assertFalse(KeyboardBackground.unzip(zip("skin/../../evil.txt").getPath(), target.getPath()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}
