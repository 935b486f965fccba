/*
 * Marks which kind of client the app runs as: teacher or student.
 */
package com.xh.tingsd.commoncore.enumclass

/**
 * desc 客户端类型
 */
enum class AppClientType {
    TEACHER,
    STUDENT
}
