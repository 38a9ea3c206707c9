/*
 * Shows the result page of a security check. Three static setters store the neighbour scan result,
 * the list of checked items and an overall state, and onCreateView reads that shared state once to
 * fill three parts: a device count with up to five vendor logos, a list of item results, and a
 * circle view whose title and tips depend on whether the state is 0 (safe) or not. The setters
 * therefore have to run before the view is created. The bottom button finishes the host activity
 * and opens the main activity with a surfing or warning target. The time spent visible between
 * resume and pause is reported when the fragment is destroyed.
 */
package com.melrara.security.ui.selfcheck;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import belvodor.app.Fragment;
import belvodor.app.FragmentActivity;
import belvodor.app.MenuBuilder;

import com.belvodor.android.BLUtils;
import com.elbebex.launcher.R;
import com.elbebex.launcher.ui.MainActivityICS;
import com.elbebex.wifiseccheck.protocol.ApNeighbourRes;
import com.elbebex.wifiseccheck.protocol.Neighbour;
import com.melrara.security.exam.DeviceIcons;
import com.melrara.security.exam.ExamAnalytics;
import com.melrara.security.exam.SecurityItem;
import com.melrara.security.ui.SelfCheckActivity;
import com.melrara.security.ui.custom.HorizontalListView;
import com.melrara.security.ui.custom.animView.newcheck.CheckView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelfCheckFragment extends Fragment implements OnClickListener {
    public static String feedFragmentClassName = "com.elbebex.feed.ui.WkFeedFragment";

    public static int GOTO_HOME = 0;              // used when the check result is safe
    public static int GOTO_WARNING = 1;           // used when the check result has problems

    private SecurityAdapter apSecurityAdapter;
    private ViewGroup securityDetail;
    private ListView securityList;
    private CheckView circleView;
    private View startSurfingButton;
    private ViewGroup deviceDetail;
    private TextView devicesValue;
    private HorizontalListView devicesImages;

    /**
     * Static, so values given to the setters are shared by every instance and outlive any one
     * fragment; onCreateView and onClick read them.
     */
    private static List<SecurityItem> securityItems;
    private static ApNeighbourRes apNeighbourRes;
    /**
     * 0 means safe; any other value picks the warning texts, the warning button label and the
     * warning target.
     */
    public static int securityState;
    /**
     * Holds resume times minus pause times, so it is negative when the calls are balanced;
     * onDestroy negates it.
     */
    private long visibleTime = 0;

    public final int defaultState = -1;
    /**
     * Half-transparent white (alpha 0x7F out of 0xFF), passed to the circle view.
     */
    final int overlayColor = Color.argb(0x7F, 0xFF, 0xFF, 0xFF);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here so it exists when onCreateView binds it to the list; its
        // constructor reads colors from the activity's resources.
        apSecurityAdapter = new SecurityAdapter(getActivity());
        ExamAnalytics.onResultPageAppear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View detailView = inflater.inflate(R.layout.scr_selfcheck, null);

        // detail - animation view
        circleView = (CheckView) detailView.findViewById(R.id.circle);
        // The host activity must be a belvodor FragmentActivity, or this cast throws.
        circleView.attachActivity((FragmentActivity) getActivity());

        // detail - device detail block
        deviceDetail = (ViewGroup) detailView.findViewById(R.id.scr_device_detail);
        devicesValue = (TextView) detailView.findViewById(R.id.scr_devices_value);
        devicesImages = (HorizontalListView) detailView.findViewById(R.id.scr_devices_images);
        detailView.findViewById(R.id.scr_device_action).setOnClickListener(this);

        // detail - security detail block
        securityDetail = (ViewGroup) detailView.findViewById(R.id.scr_security_detail);
        securityList = (ListView) detailView.findViewById(R.id.scr_security_list);
        securityList.setAdapter(apSecurityAdapter);
        // detail - 开始冲浪
        startSurfingButton = detailView.findViewById(R.id.scr_start_surfing);
        startSurfingButton.setOnClickListener(this);

        // set values for ap Device detail and security detail
        // ----- devices summary
        int deviceCount = 1;
        List<Neighbour> neighbours;
        // Without scan data or without a vendor map, the count stays at 1.
        if (apNeighbourRes != null && apNeighbourRes.getVendorMap() != null) {
            int deviceNum = 0;
            Map<String, List<Neighbour>> vendorMap = apNeighbourRes.getVendorMap();
            // The update clause adds the size of the list just read in the body, so each vendor's
            // list counts once: lists of sizes 2 and 3 give 5.
            for (Iterator<List<Neighbour>> iterator = vendorMap.values().iterator(); iterator
                    .hasNext(); deviceNum += neighbours.size()) {
                neighbours = iterator.next();
            }
            // An empty map, or lists that are all empty, still show 1 device.
            if (deviceNum == 0)
                deviceNum = 1;
            deviceCount = deviceNum;
        }
        // ----- devices images
        List<String> vLogosData = null;
        if (apNeighbourRes != null && apNeighbourRes.getVendorLogo() != null) {
            vLogosData = new ArrayList<String>();
            Iterator<String> it = apNeighbourRes.getVendorLogo().values().iterator();
            while (it.hasNext()) {
                vLogosData.add(it.next());
                // Only the first five logos in the map's iteration order are kept.
                if (vLogosData.size() >= 5) {
                    break;
                }
            }
        }
        // bind data to views
        devicesValue.setText((isDetached() || getActivity() == null ? "" :
                getString(R.string.scr_device_count) + ": " + deviceCount + "台"));
        // With no logos the device block is hidden; otherwise the names are mapped to drawables
        // and the block slides in over 300 ms.
        if (vLogosData == null || vLogosData.isEmpty()) {
            deviceDetail.setVisibility(View.GONE);
        } else {
            devicesImages.setImageResources(vendorLogoIds(vLogosData));
            deviceDetail.startAnimation(new SlideAnimation(deviceDetail, 300));
        }

        // ----- security items summary
        List<SecurityItem> secItems = securityItems;
        // The adapter keeps the static list as given; each row reads an item's label and status.
        apSecurityAdapter.setItems(secItems);
        apSecurityAdapter.notifyDataSetChanged();
        // Slides in over 500 ms, longer than the 300 ms of the device block.
        securityDetail.startAnimation(new SlideAnimation(securityDetail, 500));

        // for animation view
        CheckSummary summary = new CheckSummary();
        // Status 0 gives the safe title and tips; any other value gives the danger tips and
        // warning title.
        summary.status = securityState;
        if (summary.status == 0) {
            summary.tips = getActivity().getString(R.string.scr_tips_safe);
            summary.title = getActivity().getString(R.string.sec_title_safe);
        } else {
            summary.tips = getActivity().getString(R.string.scr_tips_danger);
            summary.title = getActivity().getString(R.string.sec_title_warning);
        }

        // update check view status
        circleView.setState(securityState);
        circleView.setOverlayColor(overlayColor);
        circleView.setTexts(summary.title, summary.tips);
        // 发现问题/开始冲浪 button status
        int safeStatus = summary.status;
        // The button is always made visible; its label is the start-surfing text for state 0 and
        // the warning text otherwise.
        startSurfingButton.setVisibility(View.VISIBLE);
        TextView label = (TextView) startSurfingButton.findViewById(R.id.scr_button_text);
        if (safeStatus == 0) {
            label.setText(R.string.scr_start_surfing);
        } else {
            label.setText(R.string.scr_warning);
        }

        return detailView;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setTitle(R.string.sec_title);
        createPanel(WINDOWS_PANEL_ACTION_TOP_BAR, new MenuBuilder(mContext));
        // Adding the resume time here and subtracting the pause time in onPause leaves minus the
        // visible span: resume at 1000 and pause at 4000 give -3000.
        visibleTime += System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleTime -= System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Negated back to the positive total in milliseconds over all resume and pause pairs, so
        // the -3000 above is reported as 3000.
        ExamAnalytics.onResultPageTime(-(int) visibleTime);
    }

    /**
     * Must be set before the view is created; the value is read for the device count and logos,
     * and again when the device action is clicked.
     */
    public static void setApNeighbourRes(ApNeighbourRes res) {
        apNeighbourRes = res;
    }

    /**
     * Stored by reference and shown as is in the security list.
     */
    public static void setSecurityItems(List<SecurityItem> items) {
        securityItems = items;
    }

    public static void setSecurityState(int state) {
        securityState = state;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scr_device_action:
                // view connected devices
                ApNeighbourRes res = SelfCheckFragment.apNeighbourRes;
                ((SelfCheckActivity) this.getActivity()).showDevices(res);
                // Switches the title bar home icon to the white back button.
                setHomeButtonIcon(
                        R.drawable.framework_title_bar_back_button_white);
                ExamAnalytics.onResultPageDeviceClick();
                break;
            case R.id.scr_start_surfing:
                // finish and go back to the main activity
                if (securityState == 0) {
                    finishAndGo(GOTO_HOME);
                } else {
                    finishAndGo(GOTO_WARNING);
                    // Only the warning path records this analytics event.
                    ExamAnalytics.onResultPageChangeButton();
                }
                break;
        }
    }

    // maps vendor logo names to drawable resource ids
    private int[] vendorLogoIds(List<String> vendorNames) {
        int[] ids = new int[vendorNames.size()];
        int i = 0;
        for (String vendor : vendorNames) {
            ids[i++] = DeviceIcons.getIconResource(vendor);
        }
        return ids;
    }

    /**
     * Builds one row per security item, reusing recycled rows, with the label, an ok or abnormal
     * text in gray or red, and a matching icon.
     */
    public final class SecurityAdapter extends BaseAdapter {
        /**
         * Starts as an empty list so getCount returns 0 before setItems is called.
         */
        private List<SecurityItem> items = java.util.Collections.EMPTY_LIST;
        private Context context;
        private final int colorRed;
        private final int colorGray;

        public SecurityAdapter(Context context) {
            this.context = context;
            // Both colors are looked up once here rather than for every row.
            this.colorRed = context.getResources().getColor(R.color.scr_red);
            this.colorGray = context.getResources().getColor(R.color.scr_gray);
        }

        public final void setItems(List<SecurityItem> items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.size();

        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView,
                ViewGroup parent) {
            // The inflater is taken from the fragment's activity on each call, not from the
            // context stored in the adapter.
            LayoutInflater inflater = (LayoutInflater) SelfCheckFragment.this
                    .getActivity().getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;

            // A recycled row is reused as it is; every field below is set again so no value from
            // an earlier item is left.
            if (convertView == null)
                view = inflater.inflate(R.layout.scr_listitem_security, parent,
                        false);
            else
                view = convertView;

            TextView title = (TextView) view
                    .findViewById(R.id.scr_security_name);
            TextView status = (TextView) view
                    .findViewById(R.id.scr_security_value);
            ImageView imgStatus = (ImageView) view.findViewById(R.id.scr_security_img);

            SecurityItem item = items.get(position);
            title.setText(item.label);
            // Status 0 counts as ok; any other value counts as abnormal.
            if (item.status == 0) {
                status.setText(R.string.scr_ok);
                status.setTextColor(colorGray);
                imgStatus.setImageResource(R.drawable.scr_safecheck_normal);
            } else {
                status.setText(R.string.scr_abnormal);
                status.setTextColor(colorRed);
                imgStatus.setImageResource(R.drawable.scr_safecheck_unusual);
            }

            // The divider is hidden on the first row and shown on the others; both branches are
            // needed because rows are recycled.
            if (position == 0) {
                view.findViewById(R.id.scr_divider).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.scr_divider).setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    /**
     * Does nothing when the fragment has no activity. It finishes the activity first, then starts
     * the main activity with a safegoto extra: GOTO_HOME asks for surfing, any other value for the
     * warning.
     */
    private void finishAndGo(int gotoPage) {
        if(getActivity()!=null){
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.scr_enter, R.anim.scr_exit);
            if (gotoPage == GOTO_HOME) {
                Intent intent = new Intent(getActivity(),MainActivityICS.class);
                intent.putExtra("safegoto", MainActivityICS.SAFEGOTO_SURF);
                // With single top, a main activity already at the top of the task is reused
                // instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BLUtils.safeStartActivity(getActivity(), intent);
            }else{
                Intent intent = new Intent(getActivity(),MainActivityICS.class);
                intent.putExtra("safegoto", MainActivityICS.SAFEGOTO_WARNING);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                BLUtils.safeStartActivity(getActivity(), intent);
            }
        }
    }
}
