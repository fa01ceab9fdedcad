package com.xyz.event;

/**
 * Stand-in for the event SDK: called once init has run, to register HTTP paths and events.
 */
public interface InitListener {
    void register();
}
