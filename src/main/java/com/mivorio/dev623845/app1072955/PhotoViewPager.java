/*
 * A ViewPager for the photo viewer that adds only a package-visible tag field; both constructors
 * pass straight to ViewPager, the second for inflation from XML.
 */
package com.mivorio.dev623845.app1072955;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared whenever a page is selected.
     */
    Object tag;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
