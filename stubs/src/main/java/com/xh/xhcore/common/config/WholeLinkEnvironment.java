// Stand-in for the school platform core SDK's deployment environments (com.xh.xhcore).
package com.xh.xhcore.common.config;

public enum WholeLinkEnvironment {
    RELEASE
}
