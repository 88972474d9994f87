/*
 * Stand-in for the MBox SDK's reply: a code (0 for success) and a message.
 */
package com.tencent.mbox.cp;

public class ResponseInfo {
    private final int code;
    private final String message;

    public ResponseInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
