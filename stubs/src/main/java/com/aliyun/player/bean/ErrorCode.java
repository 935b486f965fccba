// Stand-in for the Aliyun player SDK's error codes (only the one the stand-in reports).
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_LOADING_FAILED(1);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
