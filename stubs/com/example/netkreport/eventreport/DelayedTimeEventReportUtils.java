/*
 * Each method sends one fixed event name to EventInit, appending any argument after a colon.
 */
package com.example.netkreport.eventreport;

import com.xyz.event.EventInit;

/**
 * Stand-in for the maker's reporting module: each page view or click is recorded through the event
 * SDK stand-in.
 */
public class DelayedTimeEventReportUtils {
    public static void showPrivatePolicyPage() {
        EventInit.getInstance().onEvent("show_private_policy_page");
    }

    public static void showUserAgreementPage() {
        EventInit.getInstance().onEvent("show_user_agreement_page");
    }

    public static void clickCancelShareBtn() {
        EventInit.getInstance().onEvent("click_cancel_share_btn");
    }

    public static void clickShareBtn(String from) {
        EventInit.getInstance().onEvent("click_share_btn:" + from);
    }

    public static void showWithdrawalPage(String from) {
        EventInit.getInstance().onEvent("show_withdrawal_page:" + from);
    }

    public static void showReceiveRedPackage(String from) {
        EventInit.getInstance().onEvent("show_receive_red_package:" + from);
    }

    public static void showStartAnswerPage() {
        EventInit.getInstance().onEvent("show_start_answer_page");
    }

    public static void clickSendMessageBtn(String type) {
        EventInit.getInstance().onEvent("click_send_message_btn:" + type);
    }
}
