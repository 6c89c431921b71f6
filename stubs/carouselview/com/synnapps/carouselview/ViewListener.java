// Stand-in for CarouselView's com.synnapps.carouselview.ViewListener (library not served): makes
// the view of each carousel page.
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
