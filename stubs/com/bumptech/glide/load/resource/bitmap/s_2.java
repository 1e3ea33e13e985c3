// Stand-in for an obfuscated no-argument Glide 4 BitmapTransformation of the sticker lists (FitCenter,
// CenterInside, CenterCrop or CircleCrop: which one can't be told; it fits the sticker in, like FitCenter).
package com.bumptech.glide.load.resource.bitmap;

public class s_2 extends FitCenter {
}
