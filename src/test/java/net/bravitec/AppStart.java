/*
 * Follows the chain of activities the app starts from StartActivity, building each one from the
 * intent the previous screen issued. For every screen, print lists the visible non-empty texts. It
 * also lists the Weex bundle URL of the activity and of each visible support fragment, found by
 * reflection on a field named mWXSDKInstance. The loop ends at a screen that starts no further
 * explicit activity, and that screen is drawn into a PNG.
 */
package net.bravitec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import net.bravitec.activity.StartActivity;
import net.bravitec.testsupport.AppTestRunner;
import net.bravitec.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import shopserver.SharedServer;

/**
 * The app's start here (README): starts the server stand-in, points the app at it, launches the
 * launcher activity under the manifest's Application, follows the activities the app starts, and
 * prints what each screen shows; the last screen is written to target/start-screen.png.
 * By default the device is a returning user's (consent given, guide seen); -Dstart.fresh=true
 * starts as a first run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + SharedServer.get().baseUrl());
        // Boolean.getBoolean reads the system property. Unless it is true, the consent and guide
        // flags are preset, and commit writes them synchronously before StartActivity is built.
        if (!Boolean.getBoolean("start.fresh")) {
            RuntimeEnvironment.getApplication().getSharedPreferences("guild_share", Context.MODE_PRIVATE).edit()
                    .putBoolean("isAgree", true).putBoolean("isGuideFirst", false).commit();
        }
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        while (true) {
            final Activity current = activity;
            Wait.until(() -> true);
            // Half a second of wall-clock time passes between the two Wait.until calls before a
            // screen is printed. A screen that has started no activity by then ends the loop.
            Thread.sleep(500);
            Wait.until(() -> true);
            print(current);
            Intent next = shadowOf(current).getNextStartedActivity();
            // An implicit intent has no component and cannot be built into an activity, so it also
            // ends the loop.
            if (next == null || next.getComponent() == null) break;
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 x 1, since createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start-screen.png");
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
        weexPage(activity);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) weexPage(f);
            }
        }
    }

    private static void texts(View view) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void weexPage(Object owner) throws Exception {
        // The search climbs through superclasses and stops at the first field with that name, even
        // when its value is null.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals("mWXSDKInstance")) {
                    f.setAccessible(true);
                    WXSDKInstance page = (WXSDKInstance) f.get(owner);
                    if (page != null && page.getBundleUrl() != null) {
                        System.out.println("  weex page (" + owner.getClass().getSimpleName() + "): " + page.getBundleUrl()
                                + " options " + page.getOptions());
                    }
                    return;
                }
            }
        }
    }
}
