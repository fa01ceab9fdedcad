package com.example.netkreport.http.security;

/**
 * Stand-in for the maker's HTTP-config module: answers are plain JSON here, so decrypt hands the
 * text back as it came. No cipher is made up.
 */
public class DecryptManager {
    public String decrypt(String body) {
        return body;
    }
}
