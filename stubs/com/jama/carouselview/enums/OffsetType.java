// Stand-in for CarouselView's OffsetType (com.jama.carouselview, not on Maven Central).
package com.jama.carouselview.enums;

public enum OffsetType { START, CENTER }
