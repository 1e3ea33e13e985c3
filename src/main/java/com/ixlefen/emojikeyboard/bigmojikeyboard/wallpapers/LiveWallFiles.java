/*
 * Builds File handles in the app's private files directory for the current live-wallpaper video
 * and its temporary counterpart. It only builds the handles and creates nothing on disk.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

import android.content.Context;

import java.io.File;

public class LiveWallFiles
{
    /**
     * isTemp selects the temporary file; otherwise the regular one is returned.
     */
    public static File getLiveWallFile(Context context, boolean isTemp)
    {
        if (isTemp)
        {
            return getTempLiveWallFile(context);
        }
        return new File(context.getFilesDir(), "currentlivewall.mp4");
    }

    public static File getTempLiveWallFile(Context context)
    {
        return new File(context.getFilesDir(), "currenttemplivewall.mp4");
    }
}
