package com.example.netkreport.eventreport;

import com.xyz.event.EventInit;

/**
 * Stand-in for the maker's reporting module: registers the app's events with the event SDK, which
 * records them.
 */
public class EventReportManager {
    private static final EventReportManager INSTANCE = new EventReportManager();

    public static EventReportManager getInstance() {
        return INSTANCE;
    }

    public void registrationEventReport() {
        EventInit.getInstance().onEvent("register_event_report");
    }

    public void registrationInstantEventReport() {
        EventInit.getInstance().onEvent("register_instant_event_report");
    }

    public void registrationDelayEventReport() {
        EventInit.getInstance().onEvent("register_delay_event_report");
    }
}
