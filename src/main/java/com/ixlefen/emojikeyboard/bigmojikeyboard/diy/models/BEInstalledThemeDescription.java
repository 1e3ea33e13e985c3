/*
 * Describes an installed theme by id, loader id, name, source and thumbnail. It serializes the
 * thumbnail by hand as a string, because the Uri field is transient. Equality and hashing use the
 * same four fields, so instances work as keys in hash-based collections.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BEInstalledThemeDescription implements Serializable {
    /**
     * Fixed stream version. Changing it makes streams written earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 123456;
    public int id;
    public int loaderId;
    public String name;
    public String from;
    public String simple_id;
    /**
     * Neither field is written by default serialization. writeObject adds the thumbnail as a
     * string, but timestamp is not written at all, so it reads back as 0.
     */
    public transient Uri thumbnailUri;
    public transient long timestamp;

    public BEInstalledThemeDescription(Uri thumbnailUri, String name, String from, int id) {
        // Passes -1 as the timestamp when the caller gives none.
        this(thumbnailUri, name, from, id, -1);
    }

    public BEInstalledThemeDescription(Uri thumbnailUri, String name, String from, int id, long timestamp) {
        this.thumbnailUri = thumbnailUri;
        this.name = name;
        this.from = from;
        this.id = id;
        this.timestamp = timestamp;
        // Derived from id once, so id 7 gives "simple_7". Changing id later leaves simple_id
        // unchanged.
        this.simple_id = "simple_" + this.id;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Reads the string that writeObject appended after the default fields. The two methods
        // must keep the same order.
        this.thumbnailUri = Uri.parse((String) ois.readObject());
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        // The thumbnail must be non-null here, because toString is called on it.
        oos.writeObject(this.thumbnailUri.toString());
    }

    /**
     * Always returns false.
     */
    public boolean canDelete() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (this == o) {
            return true;
        }
        if (!(o instanceof BEInstalledThemeDescription)) {
            return false;
        }

        BEInstalledThemeDescription other = (BEInstalledThemeDescription) o;
        if (this.id != other.id || this.loaderId != other.loaderId) {
            return false;
        }

        if (this.thumbnailUri != null) {
            if (!this.thumbnailUri.equals(other.thumbnailUri)) {
                return false;
            }
        } else if (other.thumbnailUri != null) {
            return false;
        }
        if (this.name != null) {
            if (this.name.equals(other.name)) {
                equal = true;
            }
        } else if (other.name == null) {
            equal = true;
        }
        return equal;
    }

    public Uri getThumbnailUri() {
        return this.thumbnailUri;
    }

    @Override
    public int hashCode() {
        int nameHash = 0;
        // Example with a null Uri, a null name, id 2 and loaderId 3: ((0 + 0) * 31 + 2) * 31 + 3 =
        // 65.
        int hashCode = 31 * (this.thumbnailUri != null ? this.thumbnailUri.hashCode() : 0);
        if (this.name != null) {
            nameHash = this.name.hashCode();
        }
        return ((((nameHash + hashCode) * 31) + this.id) * 31) + this.loaderId;
    }
}
