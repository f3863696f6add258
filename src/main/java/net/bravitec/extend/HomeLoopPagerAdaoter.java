/*
 * Supplies the pages of a looping RollPagerView banner. Each page inflates slide_adver_item and
 * loads the item's image through BitmapHelp. When the item has a target URL, a tap opens either
 * ShopListActivity with a decoded search keyword or CommonWebActivity with the URL. getValueByName
 * pulls the keyword out of the URL query, and getRealCount gives LoopPagerAdapter the number of
 * real slides. The one-argument constructor leaves slidList null, so getView and getRealCount need
 * the two-argument form.
 */
package net.bravitec.extend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import net.bravitec.activity.CommonWebActivity;
import net.bravitec.activity.R;
import net.bravitec.activity.ShopListActivity;
import net.bravitec.model.GoodsListItem;
import net.bravitec.util.BitmapHelp;
import net.bravitec.util.LogApi;
import net.bravitec.util.StringUtil;

public class HomeLoopPagerAdaoter extends LoopPagerAdapter {
    /**
     * Slides are held as Object, and getView casts each one to GoodsListItem, so any other element
     * type throws ClassCastException.
     */
    private List<Object> slidList;

    public HomeLoopPagerAdaoter(RollPagerView viewPager) {
        super(viewPager);
    }

    public HomeLoopPagerAdaoter(RollPagerView viewPager, List<Object> slidList) {
        super(viewPager);
        this.slidList = slidList;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        {
            final Context mContext = container.getContext();
            // The row is inflated with no parent and attachToRoot false, and the returned root is
            // handed back to LoopPagerAdapter.
            View root = LayoutInflater.from(mContext).inflate(R.layout.slide_adver_item, null, false);
            ImageView view = (ImageView) root.findViewById(R.id.image_slide);

            final GoodsListItem listViewItem = (GoodsListItem) slidList.get(position);
            // Items with a null or empty target URL get no click listener, so tapping their image
            // does nothing.
            if(listViewItem.getTargetUrl() != null && !listViewItem.getTargetUrl().isEmpty()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = listViewItem.getTargetUrl();
                        // The URL is read again at click time and checked with StringUtil.valid
                        // before any routing is done.
                        if (!StringUtil.valid(url, true)) {
                            return;
                        } else if (url.contains("search") && StringUtil.valid(getValueByName(url,"keyword"), true)) {
                            LogApi.DebugLog("banner_url===","========keyword========="+getValueByName(url,"keyword"));
                            Intent intent = new Intent(mContext, ShopListActivity.class);
                            String keyword = getValueByName(url,"keyword");
                            // the keyword arrives double-encoded
                            try {
                                // Two decode passes turn "%2520" into "%20" and then into a space.
                                // If a pass throws, the exception is printed and the keyword keeps
                                // the value from the last pass that succeeded.
                                keyword = URLDecoder.decode(keyword,"utf-8");
                                keyword = URLDecoder.decode(keyword,"utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("keyword", keyword);
                            mContext.startActivity(intent);
                            // Returning here stops the web activity below from also being started.
                            return;
                        }
                        Intent intent = new Intent(mContext, CommonWebActivity.class);
                        intent.putExtra("url", url);
                        mContext.startActivity(intent);
                    }
                });
            }
            BitmapHelp.display(mContext, listViewItem.getImage(), view);
            return root;
        }
    }


    /**
     * Returns the first &-separated parameter that starts with "name=", with "name=" removed, or ""
     * if none matches. With no "?", indexOf gives -1 and the whole URL is split.
     */
    public static String getValueByName(String url,String name){
        String value = "";
        // For "a/s?x=1&keyword=k" this keeps "x=1&keyword=k", which the split then turns into
        // "x=1" and "keyword=k".
        String fristParam = url.substring(url.indexOf("?")+1);
        String params[] = fristParam.split("&");
        for(String param:params){
            if(param.startsWith(name + "=")){
                // replace removes every "name=" in the parameter, not only the prefix, so
                // "keyword=akeyword=b" gives "ab".
                value = param.replace(name+"=","");
                break;
            }
        }
        return value;
    }

    @Override
    protected int getRealCount() {
        // Reports the number of real slides, which is the list size.
        return slidList.size();
    }
}
