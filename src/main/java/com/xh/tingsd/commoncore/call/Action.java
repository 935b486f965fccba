package com.xh.tingsd.commoncore.call;

/**
 * desc 单参数回调。Java, so callers may pass a nullable value and declare the lambda parameter
 * nullable.
 */
public interface Action<T> {
    void apply(T t);
}
