/*
 * Sends exam, danger-window, result-page and push events to the shared AnalyticsAgent singleton,
 * with one static method for each event and a fixed event-name string. Two methods also attach a
 * value: the detail result as JSON text and the result-page time as a decimal string.
 */
package com.melrara.security.exam;

import com.elbebex.analytics.AnalyticsAgent;

import org.json.JSONObject;

public final class ExamAnalytics {

    /**
     * Obtained once when the class initializes; every method sends through this one instance.
     */
    static final AnalyticsAgent agent = AnalyticsAgent.getInstance();

    public static void onExamStart() {
        agent.onEvent("exam_start");
    }

    public static void onExamFinish() {
        agent.onEvent("exam_finish");
    }

    public static void onExamResultNormal() {
        agent.onEvent("exam_result_normal");
    }

    public static void onExamResultDanger() {
        agent.onEvent("exam_result_danger");
    }

    public static void onExamResultDetail(JSONObject result) {
        // The whole JSON object is sent as a single string; a null result throws before any event
        // is sent.
        agent.onEvent("exam_result_detail", result.toString());
    }

    public static void onDangerWindow() {
        agent.onEvent("danger_window");
    }

    public static void onDangerWindowClose() {
        agent.onEvent("danger_window_close");
    }

    public static void onDangerWindowDetail() {
        agent.onEvent("danger_window_detail");
    }

    public static void onResultPageAppear() {
        agent.onEvent("result_page_appear");
    }

    public static void onResultPageDeviceClick() {
        agent.onEvent("result_page_deviceclick");
    }

    public static void onResultPageChangeButton() {
        agent.onEvent("result_page_change_button");
    }

    public static void onResultPageTime(int time) {
        agent.onEvent("result_page_time", String.valueOf(time));
    }

    public static void onPushDangerAppear() {
        agent.onEvent("push_danger_appear");
    }

    public static void onPushDangerClick() {
        agent.onEvent("push_danger_click");
    }

}
