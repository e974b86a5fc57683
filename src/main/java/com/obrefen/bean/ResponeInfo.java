package com.obrefen.bean;

/**
 * The server's answer to a command: status 1 is success, message says why otherwise, content is
 * the URL-encoded JSON payload and coin the coins the command earned.
 */
public class ResponeInfo {
    private int status;
    private String message;
    private String content;
    private String coin;

    public int getStatus() {
        return status;
    }


    public String getMessage() {
        return message;
    }


    public String getContent() {
        return content;
    }


    public String getCoin() {
        return coin;
    }
}
