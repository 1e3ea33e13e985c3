/*
 * Streams a zip file entry by entry into destDir, creating directories and copying each file's
 * bytes through one 8 KB buffer. Before anything is written, each entry's target is made canonical
 * and must equal the destination root or lie under it. Otherwise an IOException stops the whole
 * extraction, and like any read or write failure it becomes false. Files already written stay in
 * place. extract is an instance alias for unzip.
 */
package zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's zip extractor (its callers also named it archive., unzip. and ziputils.ZipUtils): every
 * entry is written under destDir with its own path kept. Themes and key skins, whose first path
 * segment is dropped, go through KeyboardBackground.unzip instead. The password is always "".
 */
public class ZipUtils {

    /** Returns false when the zip can't be read. */
    public static boolean unzip(String zipPath, String destDir, String password) {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            byte[] buffer = new byte[8192];
            String root = new File(destDir).getCanonicalPath();
            // The separator is added so that a sibling folder such as /data/out2 can't pass the
            // prefix test for the root /data/out.
            String rootPrefix = root.endsWith(File.separator) ? root : root + File.separator;
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(destDir, entry.getName());
                String path = file.getCanonicalPath();
                if (!path.equals(root) && !path.startsWith(rootPrefix)) {
                    throw new IOException("Zip entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // The entry's path was checked to lie under the root, so a parent folder exists to
                // create.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Reads only the current entry: ZipInputStream returns -1 at each entry's end,
                    // which ends this loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean extract(String zipPath, String destDir, String password) {
        return unzip(zipPath, destDir, password);
    }
}
