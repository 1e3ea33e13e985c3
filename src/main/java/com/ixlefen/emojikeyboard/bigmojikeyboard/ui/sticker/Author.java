/*
 * Holds a sticker author's id, name, avatar, background and description as a mutable bean. Android
 * can pass it between components by flattening it into a Parcel and rebuilding it through CREATOR.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.os.Parcel;
import android.os.Parcelable;

public class Author implements Parcelable {

    private int id;
    private String name;
    private String avatar;
    private String background;
    private String description;

    public Author() {
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: the int id, then name, avatar,
     * background and description. Changing one side without the other shifts every later string
     * into the wrong field.
     */
    public Author(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.background = in.readString();
        this.description = in.readString();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackground() {
        return background;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form contains no special objects such as file descriptors.
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Author{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", background='" + background + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.background);
        dest.writeString(this.description);
    }

    /**
     * Android's Parcelable machinery looks up this static field by name. createFromParcel
     * delegates to the Parcel constructor, and newArray sizes a typed array.
     */
    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
