/*
 * Builds one grid cell per PinpaiItem, inflating gridview_pinpai_brand fresh on every getView call
 * instead of reusing convertView. The cell shows the Chinese name, loads the logo through xUtils
 * BitmapUtils, and hides the image area when the logo is null. The flag set in the constructor
 * makes the recommend icon visible on every cell at once.
 */
package net.bravitec.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

import net.bravitec.activity.R;
import net.bravitec.fragment.PinpaiRightFragment;
import net.bravitec.model.PinpaiItem;

/**
 * 品牌界面的品牌列表数据适配器
 */
public class BrandsListAdapter extends BaseAdapter {

    private ArrayList<PinpaiItem> arrayList;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Applies to all cells alike; there is no per-item recommend setting.
     */
    private boolean flag = false;

    private PinpaiRightFragment fragment;

    public BrandsListAdapter(Context context, ArrayList<PinpaiItem> arrayList, boolean flag) {
        mContext = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(mContext);
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int positon) {
        return arrayList.get(positon);
    }

    @Override
    public long getItemId(int arg0) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PinpaiItem item = arrayList.get(position);

        // convertView is ignored, so each cell starts from the layout's defaults. That is why the
        // recommend icon needs no else branch to hide it again.
        convertView = mInflater.inflate(R.layout.gridview_pinpai_brand, null);

        LinearLayout img_layout = (LinearLayout) convertView.findViewById(R.id.img_layout);
        if (item.getLogo() == null) {
            img_layout.setVisibility(View.GONE);
        } else {
            ImageView img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
            // A new BitmapUtils is created for each cell that has a logo.
            BitmapUtils mBitmapUtils = new BitmapUtils(mContext);
            mBitmapUtils.display(img_logo, item.getLogo());//设置图片
        }

        TextView name_text = (TextView) convertView.findViewById(R.id.name_text);
        name_text.setText(item.getNameCn());//设置文字
        ImageView recommend_img = (ImageView) convertView.findViewById(R.id.recommend_img);
        if (flag) {
            recommend_img.setVisibility(View.VISIBLE);//显示推荐小图标
        }
        return convertView;
    }

    /**
     * 图片加高清保留
     */
    private String getImage(String imgUrl) {
        // Turns "a/x.png" into "a/x!400400.png"; returns "" when neither extension is present.
        String _400Img = "";
        if (imgUrl.contains(".jpg"))
            _400Img = imgUrl.split(".jpg")[0] + "!400400.jpg";
        if (imgUrl.contains(".png"))
            _400Img = imgUrl.split(".png")[0] + "!400400.png";
        return _400Img;
    }

}
