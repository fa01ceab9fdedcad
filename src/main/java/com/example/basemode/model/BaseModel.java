package com.example.basemode.model;

/**
 * The backend's answer: code 200 is a success; msg says why not.
 */
public class BaseModel<T> {
    public int code;
    public String msg;
    public T data;
}
