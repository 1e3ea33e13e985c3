/*
 * Holds one add-on's identity (id, name, description, sort index, providing package) and the two
 * contexts it was loaded with, and turns this app's styleable attr ids into the ids of the
 * add-on's package. getPackageContext picks the package context and otherwise falls back to the
 * app's own. The resource mapping uses that context to decide whether any translation is needed at
 * all. clone is Object's shallow copy, so a clone shares the contexts and the mapping object.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.addons;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

/**
 * Base of every add-on (keyboard themes, quick-text keys): id, name, providing package and the
 * mapping of this app's styleable attrs to the ids of that package.
 */
public abstract class BEAddOnImpl implements AddOn, Cloneable {

    public CharSequence mId;
    public CharSequence mName;
    public String mPackageName;
    private CharSequence mDescription;
    private int mSortIndex;
    private Context mAskContext;
    private Context mPackageContext;
    private final AddOnResourceMapping mResourceMapping = new ResourceMappingImpl();

    public BEAddOnImpl() {
    }

    public BEAddOnImpl(Context askContext, Context packageContext, CharSequence id, CharSequence name,
                       CharSequence description, boolean hidden, int sortIndex) {
        mAskContext = askContext;
        mPackageContext = packageContext;
        mId = id;
        mName = name;
        mDescription = description;
        mSortIndex = sortIndex;
        // An add-on without a package context gets an empty package name instead of null, so
        // callers can compare it without a null check.
        mPackageName = packageContext != null ? packageContext.getPackageName() : "";
    }

    @Override
    public CharSequence getId() {
        return mId;
    }

    @Override
    public CharSequence getName() {
        return mName;
    }

    public CharSequence getDescription() {
        return mDescription;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public int getSortIndex() {
        return mSortIndex;
    }

    /** The context of the package that holds the add-on's resources (the app's own for built-in and file themes). */
    public Context getPackageContext() {
        // Built-in add-ons created with a null package context still resolve resources through the
        // asking context; the result is null only when both are null.
        return mPackageContext != null ? mPackageContext : mAskContext;
    }

    public AddOnResourceMapping getResourceMapping() {
        return mResourceMapping;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mId + ", " + mName + ", " + mPackageName + "}";
    }

    /** Maps each local attr id to the attr of the same name in the add-on's package (same ids for our own package). */
    private class ResourceMappingImpl implements AddOnResourceMapping {
        @Override
        public int[] getRemoteStyleableArrayFromLocal(int[] localResourceArray) {
            Context remote = getPackageContext();
            // When the add-on lives in this app's own package, or a context is missing, the local
            // ids are already right, so the input array itself is returned, not a copy.
            if (remote == null || mAskContext == null || remote.getPackageName().equals(mAskContext.getPackageName())) {
                return localResourceArray;
            }
            Resources localRes = mAskContext.getResources();
            Resources remoteRes = remote.getResources();
            int[] remoteIds = new int[localResourceArray.length];
            for (int i = 0; i < localResourceArray.length; i++) {
                int id = localResourceArray[i];
                // Ids whose top byte is 0x01 belong to the platform's android package and mean the
                // same in every package, so they are kept unchanged.
                if ((id >>> 24) == 0x01) {
                    remoteIds[i] = id;
                } else {
                    try {
                        // Looks up the attr of the same entry name in the remote package;
                        // getIdentifier gives 0 when that package has no such attr.
                        remoteIds[i] = remoteRes.getIdentifier(localRes.getResourceEntryName(id), "attr", remote.getPackageName());
                    } catch (Resources.NotFoundException e) {
                        // A local id that is unknown here leaves 0 at that index, so the result
                        // always keeps the input's length and order.
                        remoteIds[i] = 0;
                    }
                }
            }
            return remoteIds;
        }
    }
}
