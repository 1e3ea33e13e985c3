// Stand-in for CarouselView's listener (com.jama.carouselview, not on Maven Central): binds one page.
package com.jama.carouselview;

import android.view.View;

public interface CarouselViewListener {
    void onBindView(View view, int position);
}
