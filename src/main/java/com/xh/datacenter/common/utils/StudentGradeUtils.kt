/*
 * Turns a stored enrollment year and grade code into the student's current grade code, and maps
 * grades and subject codes to Chinese labels. Grade codes have two digits. The tens digit picks
 * the stage (1 for primary 11–16, 2 for 初 21–23, 3 for 高 31–33, as the min and max helpers define
 * them), and the units digit gives the year within that stage. convertGrade adds the school years
 * that have passed since enrollment, with September starting a new year. getGradeValueByGrade then
 * renders the result as text.
 */
package com.xh.datacenter.common.utils

import java.util.Calendar

/**
 * @desc 根据注册时候录入的入学年份和对应的年级计算出当前的年级:
 * 2016年9月-2017年8月 小5
 *
 */
object StudentGradeUtils {
    //这里需要后台正确返回
    /**
     * @param enrollYear yyyy
     * @param enrollGrade y：年级value
     * @return z
     */
    fun convertGrade(enrollYear: Int, enrollGrade: Int): Int {
        //有些老生年份为空
        if (enrollYear == 0 || enrollGrade == 0) {
            // Without both values no elapsed time can be computed, so the top grade of the stage
            // is returned. An enrollGrade of 0 falls into the else branch and gives 23.
            return getGradeMax(enrollGrade)
        }
        //需要考虑两个因素一个3，6这种0-6指的是高中，初中，小学，7所属于该阶级的年级z
        //一个是入学年份对应的月份进行计算，得到对应的年级
        val currentCalender = Calendar.getInstance()
        val currentYear = currentCalender[Calendar.YEAR]
        val currentMonth = currentCalender[Calendar.MONTH]
        //这里可能存在一个问题就是，当前日期是12月份，但是这个年级是老大年级， 比如某学生是高中老大年级，但是我再2018年12月进行注册应该是当前已入学年份是2-1=1年，没有满学年
        //但是她当前注册的是老大年级，计算的式子是
        var m = currentYear - enrollYear - 1
        if (currentMonth >= Calendar.SEPTEMBER) {
            m++
        }
        val convertGrade = enrollGrade + m
        var maxGrade: Int = getGradeMax(convertGrade)
        //考虑初小1阶段跨度不到6年，高中3年
        var minGrade: Int = getGradeMin(convertGrade)
        //二者哪个小取哪个对应的年级
        if (convertGrade <= maxGrade) {
            maxGrade = convertGrade
        }
        if (convertGrade >= minGrade) {
            minGrade = maxGrade
        }
        return minGrade
    }

    //获取最小x
    fun getGradeMin(enrollGrade: Int): Int {
        // Only the last two digits are used, so values over 99 are cut down before the tens digit
        // is read. Any stage other than 1 or 3 is treated as 2.
        return when ((enrollGrade % 100) / 10) {
            1 -> 11
            3 -> 31
            else -> 21
        }
    }

    //获取最大的年级
    fun getGradeMax(enrollGrade: Int): Int {
        return when ((enrollGrade % 100) / 10) {
            1 -> 16
            3 -> 33
            else -> 23
        }
    }

    fun getSubjectValueBySubject(subject: String?): String {
        return when (subject) {
            "1" -> "语文"
            "2" -> "数学"
            "3" -> "英语"
            "4" -> "科学"
            "5" -> "历史"
            "6" -> "政治"
            "7" -> "物理"
            "8" -> "化学"
            "9" -> "生物"
            "10" -> "地理"
            else -> ""
        }

    }

    fun getGradeValueByGrade(enrollYear: Int, enrollGrade: Int): String {
        //初一 一年级 转化年份返回的都是1-3
        val value = convertGrade(enrollYear, enrollGrade)
        val valueS = value.toString()
        // A result that is not exactly two characters long gives an empty string.
        if (valueS.length != 2) {
            return ""
        }
        // For example, 22 splits into stage 2 and year 2 and becomes "初二". A stage outside 1–3
        // falls through to an empty string.
        val value1 = value / 10
        val value2 = value % 10
        //初一  一年级 高二等等
        when (value1) {
            1 -> return "${numberFormat(value2)}年级"
            2 -> return "初${numberFormat(value2)}"
            3 -> return "高${numberFormat(value2)}"
        }
        return ""
    }

    private fun numberFormat(number: Int): String {
        return when (number) {
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "七"
            8 -> "八"
            9 -> "九"
            else -> ""
        }
    }
}
