// Stand-in for the youth Banner library: hears a click on a banner image, its position counted from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
