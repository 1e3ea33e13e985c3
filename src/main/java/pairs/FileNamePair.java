/*
 * Holds a File and a name in two final fields; nulls are accepted.
 */
package pairs;

import java.io.File;

public class FileNamePair {
    public final File file;
    public final String name;

    public FileNamePair(File file, String name) {
        this.file = file;
        this.name = name;
    }
}
