// Stand-in for the analytics SDK's encryption types (com.obtaren).
package com.obtaren;

public enum EncryptEnum {
    AES
}
