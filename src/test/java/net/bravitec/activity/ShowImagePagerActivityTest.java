/*
 * Checks the image viewer opened through WXHttpUtilsModule.viewImages. The started intent must
 * target ShowImagePagerActivity, the pager opens at the given index with a "position/count"
 * indicator that follows swipes, and tapping an image closes the viewer.
 */
package net.bravitec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.bravitec.testsupport.AppTest;
import net.bravitec.weex.WXHttpUtilsModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class ShowImagePagerActivityTest extends AppTest {

    @Test
    public void pageImagesOpenAtTheirIndexSwipeAndCloseOnTap() {
        // Index 1 is zero-based, so the viewer opens on the second of the two images and the
        // indicator reads 2/2.
        new WXHttpUtilsModule().viewImages(new ArrayList<>(Arrays.asList(
                "https://img.shop.example/goods/2001.jpg", "https://img.shop.example/goods/2001-2.jpg")), 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        ShowImagePagerActivity viewer = Robolectric.buildActivity(ShowImagePagerActivity.class, intent).setup().get();

        TextView indicator = viewer.findViewById(R.id.indicator1);
        assertEquals("2/2", indicator.getText().toString());
        // The save button stays hidden for images opened this way.
        assertEquals(View.GONE, viewer.findViewById(R.id.save_image).getVisibility());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());

        // Taps the view of the first fragment in the manager's list; that tap must finish the
        // activity.
        Fragment shown = viewer.getSupportFragmentManager().getFragments().get(0);
        shown.getView().performClick();
        assertTrue(viewer.isFinishing());
    }
}
