// Stand-in for the Aliyun player SDK's info codes (the ones the app reads).
package com.aliyun.player.bean;

public enum InfoCode {
    AutoPlayStart, BufferedPosition, CurrentPosition
}
