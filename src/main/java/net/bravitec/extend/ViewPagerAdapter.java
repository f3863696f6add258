/*
 * Pages a banner of images in a ViewPager, one page per list entry. Each entry must be a
 * GoodsListItem, whose image url is shown with xUtils BitmapUtils. A non-empty target url makes
 * the image open CommonWebActivity with that url in the "url" extra. Pages are keyed by their own
 * View, which instantiateItem returns and destroyItem removes. getItemPosition marks every page
 * for rebuilding on refresh.
 */
package net.bravitec.extend;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.bravitec.activity.CommonWebActivity;
import net.bravitec.activity.R;
import net.bravitec.model.GoodsListItem;

public class ViewPagerAdapter extends PagerAdapter {

    private List<Object> viewList;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private ViewGroup tipViewGroup;

    public ViewPagerAdapter(List<Object> viewList, Context mContext,
                            ImageLoader mImageLoader, ViewGroup tipViewGroup) {
        this.viewList = viewList;
        this.mContext = mContext;
        this.mImageLoader = mImageLoader;
        // These options use default_banner for the loading, empty-uri and failure cases and cache
        // in memory and on disk.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_banner)
                .showImageForEmptyUri(R.drawable.default_banner)
                .showImageOnFail(R.drawable.default_banner)
                .cacheInMemory(true).cacheOnDisk(true).build();
        this.tipViewGroup = tipViewGroup;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the View that instantiateItem returned, so removing it detaches exactly
        // that page.
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(View container, int position) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.slide_adver_item, null, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_slide);

        if (viewList != null && !viewList.isEmpty()) {
            // The cast throws if an entry is not a GoodsListItem.
            final GoodsListItem listViewItem = (GoodsListItem) viewList.get(position);
            // With a null or empty target url no listener is set, so the page does nothing when
            // tapped.
            if (listViewItem.getTargetUrl() != null && !listViewItem.getTargetUrl().isEmpty()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(mContext, CommonWebActivity.class);
                        intent.putExtra("url", listViewItem.getTargetUrl());
                        mContext.startActivity(intent);
                    }
                });
            }
            if (imageView != null) {
                // Any exception in this block is printed and swallowed. The page is still added to
                // the pager, just without the loaded image.
                try {
                    String imgUrl = listViewItem.getImage();
                    mImageLoader.getDiskCache().get(imgUrl).getPath();
                    // A new BitmapUtils is created for every page that is instantiated.
                    BitmapUtils bitmapUtils = new BitmapUtils(mContext);
                    bitmapUtils.display(imageView, imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ((ViewPager) container).addView(view);

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so
        // changes to the list show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are matched by identity, which works because instantiateItem returns the inflated
        // view itself.
        return arg0 == arg1;
    }

}
