/*
 * Prepares the security resources, then runs SafeDetect on a new thread and posts its result to
 * the main thread. The detector returns either null or an array holding a JSON object of check
 * results, MAC strings and Long IPs at indexes 0, 1 and 2. showResult turns the JSON into
 * SecurityItems and derives a state. It then passes items, neighbours and state to
 * SelfCheckFragment's static setters and swaps the fragment in.
 */
package com.melrara.security.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import belvodor.app.FragmentActivity;

import com.elbebex.safedetect.SafeDetect;
import com.elbebex.wifiseccheck.protocol.ApNeighbourRes;
import com.elbebex.wifiseccheck.protocol.ApSecurityRes;
import com.elbebex.wifiseccheck.protocol.Neighbour;
import com.melrara.security.exam.ExamAnalytics;
import com.melrara.security.exam.SecurityItem;
import com.melrara.security.ui.selfcheck.SelfCheckFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs the Wi-Fi security check off the main thread and shows its result in SelfCheckFragment.
 */
public class SelfCheckActivity extends FragmentActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApSecurityRes.resPre(this);
        ApNeighbourRes.mapDao = new ApNeighbourRes.MappingFileDao(this);
        ExamAnalytics.onExamStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object[] result = SafeDetect.getInstance().startDetect(SelfCheckActivity.this);
                // The neighbour list is built on the worker thread, off the main thread; a null
                // result leaves it null.
                final ApNeighbourRes neighbours = result == null ? null : new ApNeighbourRes(toNeighbours(result));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result, neighbours);
                    }
                });
            }
        }).start();
    }

    /** The MACs and IPs of the detector's result, index for index. */
    private static List<Neighbour> toNeighbours(Object[] result) {
        // The two arrays are paired by index and the loop runs over the MACs, so ips needs at
        // least as many entries as macs.
        Object[] macs = (Object[]) result[1];
        Object[] ips = (Object[]) result[2];
        List<Neighbour> neighbours = new ArrayList<Neighbour>();
        for (int i = 0; i < macs.length; i++) {
            // intValue keeps the low 32 bits of the Long, which matches Neighbour's int IP.
            neighbours.add(new Neighbour((String) macs[i], ((Long) ips[i]).intValue()));
        }
        return neighbours;
    }

    private void showResult(Object[] result, ApNeighbourRes neighbours) {
        ExamAnalytics.onExamFinish();
        SelfCheckFragment fragment = new SelfCheckFragment();
        // Without a result no item is checked: each keeps its status from resPre.
        JSONObject json = result == null ? new JSONObject() : (JSONObject) result[0];
        List<SecurityItem> items = new ApSecurityRes(json).getItems();
        // Any item with status 1 makes the state 1. For example, statuses 0, 1, 0 give 1, and all
        // zeros give 0.
        int state = 0;
        for (SecurityItem item : items) {
            if (item.status == 1) {
                state = 1;
            }
        }
        if (result == null) {
            // With no result, the fragment's default state is used and none of the result
            // analytics are sent.
            state = fragment.defaultState;
        } else {
            if (state == 0) {
                ExamAnalytics.onExamResultNormal();
            } else {
                ExamAnalytics.onExamResultDanger();
            }
            ExamAnalytics.onExamResultDetail(json);
        }
        // The static setters are filled before the transaction, so the data is in place when the
        // fragment is added.
        SelfCheckFragment.setSecurityItems(items);
        SelfCheckFragment.setApNeighbourRes(neighbours);
        SelfCheckFragment.setSecurityState(state);
        // The result arrives through a posted runnable that may run after the activity has saved
        // its state. There commit would throw, but commitAllowingStateLoss does not.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    /** Shows the neighbours by vendor, one row each with its IP and MAC, in place of the result. */
    public void showDevices(ApNeighbourRes res) {
        List<String> rows = new ArrayList<String>();
        // A null res or a null vendor map shows an empty list.
        if (res != null && res.getVendorMap() != null) {
            for (Map.Entry<String, List<Neighbour>> entry : res.getVendorMap().entrySet()) {
                for (Neighbour neighbour : entry.getValue()) {
                    // Each row reads vendor, IP and MAC separated by two spaces. formatIpAddress
                    // reads the int low byte first, as Neighbour stores it.
                    rows.add(entry.getKey() + "  " + Formatter.formatIpAddress(neighbour.getIp())
                            + "  " + neighbour.getMac());
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
