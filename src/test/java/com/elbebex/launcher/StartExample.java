/*
 * Starts the named activity under Robolectric with a launcher or VIEW intent. It then idles the
 * main looper in 30 rounds of 100 ms, so background threads can post their results. After that it
 * prints the visible texts of the window, the latest dialog and the latest toast. Finally it
 * renders the decor view to target/<SimpleName>.png.
 */
package com.elbebex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbebex.safedetect.LoopbackWifi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: opens an activity of the app as a launcher (or, with -Ddata, a link) would, runs
 * its main looper, prints the texts on its screen and writes a PNG of its window under target/.
 * Run it with: mvn -B test -Dtest=StartExample -Dactivity=CLASS [-Ddata=URI]. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The host's Wi-Fi: a /24 on loopback, so the check's LAN sweep stays on this machine.
        LoopbackWifi.use(0x0100007F);

        // MainActivityICS is used when no activity property is given. An absent or empty data
        // property falls back to the launcher intent.
        String name = System.getProperty("activity", "com.elbebex.launcher.ui.MainActivityICS");
        String data = System.getProperty("data");
        Intent intent = data == null || data.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(data)).addCategory(Intent.CATEGORY_BROWSABLE);
        // A name that is not on the test classpath throws ClassNotFoundException and ends the run.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup drives create, start, postCreate, resume and visible, so the screen is showing
        // before the loop begins.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The loop takes about three seconds in all. Each round runs everything queued on the main
        // looper, then sleeps so worker threads, such as the detector or a download, can post
        // more.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        View window = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        printTexts(window);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }

        // The decor view may not have been laid out. In that case it is measured and laid out at
        // 480 by 800, because createBitmap rejects a zero width or height.
        if (window.getWidth() == 0) {
            window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist, as it does under a Maven build; FileOutputStream
        // does not create it.
        File png = new File("target", type.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews, including buttons without text, are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
