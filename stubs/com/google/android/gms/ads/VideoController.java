// Stand-in for Google Mobile Ads' VideoController (ads service: not rebuilt here).
package com.google.android.gms.ads;

public class VideoController {
}
