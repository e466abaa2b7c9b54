/*
 * Feeds a ViewPager from an array of drawable resource ids. getCount gives the page count,
 * instantiateItem builds and adds an ImageView for a position and returns it as that page's key,
 * and destroyItem removes that same view.
 */
package com.ralronix.weathercheckar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page a caption: each page is an ImageView showing the drawable at its position.
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    int caption[];

    public ViewPagerAdapter(Context context, int caption[]) {
        this.context = context;
        this.caption = caption;
    }

    @Override
    public int getCount() {
        return caption.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so a view matches its key only
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgCaption = new ImageView(context);
        imgCaption.setImageResource(caption[position]);
        container.addView(imgCaption);
        return imgCaption;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
