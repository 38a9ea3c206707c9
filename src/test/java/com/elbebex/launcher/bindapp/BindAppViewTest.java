/*
 * Checks that a bound BindAppView shows the cached banner scaled and both slogans. Also checks
 * that taking the view off the window starts the bound package's launcher activity only when its
 * check box is ticked. The helper builds a fresh activity for each case, so the started-activity
 * queue read afterwards belongs to that case alone.
 */
package com.elbebex.launcher.bindapp;

import static com.elbebex.launcher.TestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbebex.launcher.R;
import com.elbebex.launcher.bindapp.model.BindAppInfo;
import com.elbebex.launcher.bindapp.ui.BindAppView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindAppViewTest {

    /** Shows a bound view in an activity, ticks its box or not, and takes it off the window. */
    private static Activity showAndLeave(boolean ticked) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // The banner is written to the cache directory under the URL's last path segment before
        // binding, and no server is started for the URL, so the image the view shows has to come
        // from this file.
        try (OutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "banner.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BindAppInfo info = new BindAppInfo();
        info.imageUrl = "http://127.0.0.1/guide/banner.png";
        info.sloganMain = "Faster Wi-Fi";
        info.sloganSub = "Open it now";
        info.packageName = "com.example.bound";
        BindAppView view = new BindAppView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        view.bind(info);

        Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.vp_kbdown_img_apklogo)).getDrawable()).getBitmap();
        // The 400×200 banner is shown at 232×116: both sides are scaled by 0.58, so the 2:1 shape
        // is kept.
        assertEquals(232, shown.getWidth());
        assertEquals(116, shown.getHeight());
        assertEquals("Faster Wi-Fi", ((TextView) view.findViewById(R.id.tv_slogan_main)).getText().toString());
        assertEquals("Open it now", ((TextView) view.findViewById(R.id.tv_slogan_sen)).getText().toString());

        ((CheckBox) view.findViewById(R.id.vp_kbdown_checkbox)).setChecked(ticked);
        ((ViewGroup) view.getParent()).removeView(view);
        return activity;
    }

    @Test
    public void leavingTheWindowOpensTheAppOnlyWhenTicked() throws Exception {
        // Installed with a launcher activity so the ticked case has something to start, while the
        // unticked case must start nothing.
        installApp("com.example.bound");
        assertEquals("com.example.bound",
                shadowOf(showAndLeave(true)).getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadowOf(showAndLeave(false)).getNextStartedActivity());
    }
}
