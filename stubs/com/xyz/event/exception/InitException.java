package com.xyz.event.exception;

/**
 * Stand-in for the event SDK: thrown when init is given too little to start.
 */
public class InitException extends Exception {
    public InitException(String message) {
        super(message);
    }
}
