/*
 * Describes a user-built theme by passing the preview, name and type to the base description with
 * the fixed source "diy_simple" and the current time in milliseconds.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.net.Uri;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEInstalledThemeDescription;

public class BECustomInstalledThemeDescription extends BEInstalledThemeDescription
{
    /**
     * Constructs a description for a custom resource.
     */
    public BECustomInstalledThemeDescription(Uri previewUri, String themeName, int themeType) {
	super(previewUri, themeName, "diy_simple", themeType, System.currentTimeMillis());
    }
}
