/*
 * Checks WkCheckBox built from XML attributes: the label takes its text, size and colour from
 * them, and the icon follows the checked state. Each click flips the state and tells the
 * check-change listener before the click listener.
 */
package com.elbebex.launcher.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbebex.launcher.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WkCheckBoxTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Icons are told apart by their middle pixel rather than by drawable identity.
     */
    private static int centreColor(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int iconColor(WkCheckBox box) {
        // Child 0 is the icon and child 1 the label.
        return centreColor(((ImageView) box.getChildAt(0)).getDrawable());
    }

    @Test
    public void attributesFromXmlAndAClickFlipsTheStateTheIconAndTellsBothListeners() {
        WkCheckBox box = new WkCheckBox(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checked, "true")
                .addAttribute(R.attr.text, "Open the app")
                .addAttribute(R.attr.textSize, "20px")
                .addAttribute(R.attr.textColor, "#FF0000FF")
                .build());
        TextView label = (TextView) box.getChildAt(1);
        assertEquals("Open the app", label.getText().toString());
        // 20px is a raw pixel size, so getTextSize reports exactly 20.
        assertEquals(20f, label.getTextSize(), 0f);
        assertEquals(0xFF0000FF, label.getCurrentTextColor());
        assertEquals(centreColor(app.getDrawable(R.drawable.launcher_checkbox_on)), iconColor(box));

        List<String> events = new ArrayList<String>();
        // Each event records whether the listener received this box, followed by the new state.
        box.setOnCheckChangeListener((source, checked) -> events.add((source == box) + " " + checked));
        box.setOnClickListener(view -> events.add("click"));
        box.performClick();
        // One click flips true to false, and the check-change event comes before the click event.
        assertEquals(List.of("true false", "click"), events);
        assertEquals(centreColor(app.getDrawable(R.drawable.launcher_checkbox_off)), iconColor(box));
        box.performClick();
        assertEquals(List.of("true false", "click", "true true", "click"), events);
    }
}
