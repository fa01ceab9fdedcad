package com.example.basemode.event;

/**
 * WeChat's sign-in answer: status 1 with the code on success, 2 cancelled, 3 denied.
 */
public class LoginEvent {
    public int status;
    public String code;

    public LoginEvent(int status, String code) {
        this.status = status;
        this.code = code;
    }
}
