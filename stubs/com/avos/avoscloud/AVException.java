// Stand-in for LeanCloud's Android SDK (com.avos.avoscloud): only what AVOS_2 calls. An app uses the real SDK.
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
