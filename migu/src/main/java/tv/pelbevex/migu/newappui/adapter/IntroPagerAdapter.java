/*
 * Pager adapter that shows two fixed introduction images, one per page, each set as the background
 * of a freshly inflated item layout. A page is added to the container when it is instantiated, and
 * the page view itself is returned as the key object. isViewFromObject then matches a page to its
 * key by identity.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.pelbevex.migu.R;

public class IntroPagerAdapter extends PagerAdapter {
    private final int[] images = {R.drawable.introduction_one,R.drawable.introduction_two};
    Context context;
    private LayoutInflater inflater;

    public IntroPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        container.addView(view);
        return view;
    }

    /**
     * The page view is left in the container here, so every page instantiated so far stays
     * attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * position must be 0 or 1, the only valid indexes into images.
     */
    private View createPage(int position){
        View view = inflater.inflate(R.layout.introduction_iteam, null);
        ((ImageView)(view.findViewById(R.id.image_introduction_iteam))).setBackgroundResource(images[position]);
        return view;
    }
}
