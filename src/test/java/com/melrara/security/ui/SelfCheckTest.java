/*
 * Follows the security self-check from start to finish. The main screen's first button starts
 * SelfCheckActivity, whose list shows five items, a device count and a button that returns to
 * MainActivityICS with a safegoto extra. A dangerous result turns that button into a warning that
 * opens the main screen with a dialog fragment tagged warning, which outlives recreation; its OK
 * opens the details again and its cancel dismisses it. Each step is also checked by the
 * AnalyticsAgent event it logs.
 */
package com.melrara.security.ui;

import static com.elbebex.launcher.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import belvodor.app.FragmentActivity;

import com.elbebex.launcher.R;
import com.elbebex.launcher.ui.MainActivityICS;
import com.elbebex.safedetect.LoopbackWifi;
import com.elbebex.wifiseccheck.protocol.ApSecurityRes;
import com.melrara.security.ui.selfcheck.SelfCheckFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {

    private static List<String> labels(View screen) {
        // Reads each row through the adapter with no parent, joining name and value with a space.
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.scr_security_list)).getAdapter();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            labels.add(((TextView) row.findViewById(R.id.scr_security_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.scr_security_value)).getText());
        }
        return labels;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean reported(String event) {
        // An event counts when a message begins with its name, so lines carrying data after the
        // name, such as the detail event, also match.
        return ShadowLog.getLogs().stream().anyMatch(log -> "AnalyticsAgent".equals(log.tag) && log.msg.startsWith(event));
    }

    private static Intent mainWith(Activity from, int safegoto) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivityICS.class.getName(), intent.getComponent().getClassName());
        // getIntExtra returns its default 0 when the extra is missing, so a missing extra fails
        // this check.
        assertEquals(safegoto, intent.getIntExtra("safegoto", 0));
        return intent;
    }

    @Test
    public void checkFromTheMainButtonShowsTheResultAndStartsSurfing() throws Exception {
        // Gives the check a loopback network that has a gateway.
        LoopbackWifi.use(0x0100007F);
        MainActivityICS main = Robolectric.buildActivity(MainActivityICS.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfCheckActivity.class.getName(), check.getComponent().getClassName());
        SelfCheckActivity activity = Robolectric.buildActivity(SelfCheckActivity.class, check).setup().get();
        // The check runs in the background, and the list appears only once it has finished.
        waitFor(() -> activity.findViewById(R.id.scr_security_list) != null);

        View screen = activity.getWindow().getDecorView();
        // The count depends on what the sweep finds, so only its form is checked.
        assertTrue(text(screen, R.id.scr_devices_value).matches("Devices: \\d+台"));
        assertEquals(List.of("Traffic capture OK", "Fake website OK", "Fake web page OK", "Password leak OK",
                "Fake Wi-Fi OK"), labels(screen));
        assertEquals(activity.getString(R.string.scr_start_surfing), text(screen, R.id.scr_button_text));
        for (String event : new String[] {"exam_start", "exam_finish", "exam_result_normal",
                "exam_result_detail {", "result_page_appear"}) {
            assertTrue(event, reported(event));
        }

        // Taken before the device click, because afterwards the content's first child is the
        // device list.
        View startSurfing = screen.findViewById(R.id.scr_start_surfing);
        screen.findViewById(R.id.scr_device_action).performClick();
        ListAdapter devices = ((ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
        for (int i = 0; i < devices.getCount(); i++) {
            // Each device line has three fields separated by two spaces, the middle one a dotted
            // IPv4 address.
            assertTrue(devices.getItem(i).toString().matches("\\S+  \\d+\\.\\d+\\.\\d+\\.\\d+  \\S+"));
        }
        assertTrue(reported("result_page_deviceclick"));

        startSurfing.performClick();
        assertTrue(activity.isFinishing());
        // Start surfing finishes the check and brings the main screen back with only the
        // single-top flag set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, mainWith(activity, MainActivityICS.SAFEGOTO_SURF).getFlags());
    }

    @Test
    public void dangerLeadsToTheWarningDialogThatSurvivesRotationWhoseOkOpensTheDetailsAndCloseDismisses() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // resPre is given the host before any ApSecurityRes is built.
        ApSecurityRes.resPre(host);
        ApSecurityRes res = new ApSecurityRes(new JSONObject(
                "{capture:false, website:true, webpage:false, password:false, wifi:false}"));
        // The fragment reads these static values when it is added, so all three are set first;
        // with the abnormal website item and state 1, the button reads as a warning.
        SelfCheckFragment.setSecurityItems(res.getItems());
        SelfCheckFragment.setApNeighbourRes(null);
        SelfCheckFragment.setSecurityState(1);
        // commitNow adds the fragment at once, so its views can be read right after.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new SelfCheckFragment()).commitNow();

        View screen = host.getWindow().getDecorView();
        assertEquals("Fake website Abnormal", labels(screen).get(1));
        assertEquals(host.getString(R.string.scr_warning), text(screen, R.id.scr_button_text));
        screen.findViewById(R.id.scr_start_surfing).performClick();
        Intent warning = mainWith(host, MainActivityICS.SAFEGOTO_WARNING);
        assertTrue(reported("result_page_change_button"));

        // Opening the main screen with the warning intent shows the dialog and logs danger_window.
        ActivityController<MainActivityICS> controller = Robolectric.buildActivity(MainActivityICS.class, warning).setup();
        assertTrue(reported("danger_window"));
        // Rotation: the system recreates the screen and the dialog, which keeps its intent.
        controller.recreate();
        MainActivityICS main = controller.get();
        // Idling lets the recreated activity restore the warning dialog fragment before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("warning");
        dialog.getDialog().findViewById(R.id.dialog_sec_ok).performClick();
        assertEquals(SelfCheckActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reported("danger_window_detail"));

        // Delivering the same intent again to the running screen shows the dialog once more.
        controller.newIntent(warning);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("warning");
        dialog.getDialog().findViewById(R.id.dialog_sec_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel the fragment is gone and nothing is started.
        assertEquals(null, main.getFragmentManager().findFragmentByTag("warning"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(reported("danger_window_close"));
    }
}
