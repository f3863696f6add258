/*
 * Shows a swipeable three-page intro. Each page is an inflated guide_item_layout view with an
 * asset image loaded by Glide. When the start button on the last page is tapped, the activity
 * forwards the login extras it received to MainActivity. onCreate must call init() before it sets
 * the adapter, because the anonymous PagerAdapter reads viewList for its page count and its pages.
 * The user name, password and bottomIconState pass from the incoming intent into the outgoing one,
 * and every onResume reports a page view.
 */
package net.bravitec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import java.util.ArrayList;

import net.bravitec.EmroApp;
import net.bravitec.util.DeviceInfoUtils;
import net.bravitec.util.StringUtil;

public class GuideActivity extends BaseActivity {

    private ViewPager view_pager;
    /**
     * Holds the pages in display order, so page position N is viewList.get(N). init() fills it
     * once and pagerAdapter reads it.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    private Context context;

    /**
     * init() overwrites these with the intent extras, which are null when absent, so the empty
     * defaults only last until then.
     */
    private String userName = "", password = "";

    //底部图标显示状态
    private int bottomIconState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        context = this;
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // Must run before setAdapter, because getCount reads viewList; with an empty list the
        // pager would show no pages.
        init();
        view_pager.setAdapter(pagerAdapter);

    }

    private void init() {
        userName = getIntent().getStringExtra("user_name");
        password = getIntent().getStringExtra("password");
        bottomIconState = getIntent().getIntExtra("bottomIconState", 0);
        // Inflated with no parent, because instantiateItem attaches each page to the ViewPager
        // itself.
        View view1 = LayoutInflater.from(this).inflate(R.layout.guide_item_layout, null, false);
        ImageView body_image = (ImageView) view1.findViewById(R.id.body_image);
        Glide.with(this).load("file:///android_asset/w1.png").into(body_image);
        viewList.add(view1);

        view1 = LayoutInflater.from(this).inflate(R.layout.guide_item_layout, null, false);
        body_image = (ImageView) view1.findViewById(R.id.body_image);
        Glide.with(this).load("file:///android_asset/w2.png").into(body_image);
        viewList.add(view1);

        // The third page reuses the same layout but shows w5.png, and it is the only page whose
        // start button is made visible and given a click handler here.
        view1 = LayoutInflater.from(this).inflate(R.layout.guide_item_layout, null, false);
        body_image = (ImageView) view1.findViewById(R.id.body_image);
        Glide.with(this).load("file:///android_asset/w5.png").into(body_image);

        ImageButton start_button = (ImageButton)view1.findViewById(R.id.start_button);
        start_button.setBackgroundResource(R.drawable.start_button);
        start_button.setVisibility(View.VISIBLE);
        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                // Credentials are forwarded only when both pass StringUtil.valid(..., true).
                // bottomIconState is always passed, and it is 0 if the incoming intent lacked it.
                if (StringUtil.valid(userName, true) && StringUtil.valid(password, true)) {
                    intent.putExtra("user_name", userName);
                    intent.putExtra("password", password);
                }
                intent.putExtra("bottomIconState", bottomIconState);
                GuideActivity.this.startActivity(intent);
                // Finishing removes the guide from the back stack, so Back from MainActivity does
                // not return here.
                GuideActivity.this.finish();
            }
        });
        viewList.add(view1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page view on every resume, not only on creation, with the device id as the
        // pin.
        final PvInterfaceParam pvInterfaceParam = new PvInterfaceParam();
        pvInterfaceParam.page_id = "GuideActivity";
        pvInterfaceParam.page_name = "GuideActivity";
        pvInterfaceParam.pin = DeviceInfoUtils.getDeviceId(context);
        JDMaInterface.sendPvData(context, EmroApp.maInitCommonInfo, pvInterfaceParam);
    }

    /**
     * Serves the pre-built pages straight from viewList, with nothing created lazily or recycled,
     * so all three views live as long as the activity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Detaches the view but keeps it in viewList, so instantiateItem can add the same
            // instance again when the user swipes back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }
    };
}
