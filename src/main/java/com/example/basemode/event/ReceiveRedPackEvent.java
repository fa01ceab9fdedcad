package com.example.basemode.event;

/**
 * Posted when a red packet has been opened.
 */
public class ReceiveRedPackEvent {
}
