/*
 * Extension helpers that log a string at error level under a fixed tag, format a Date with a
 * caller-given pattern, render a second count as zero-padded hh:mm:ss, and turn an epoch-seconds
 * timestamp into whole elapsed years.
 */
package com.telnebex.motorsport.util.ext

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 向Logcat打印日志的拓展函数
 * @receiver String
 * @return Unit
 */
fun String.loge() {
    Log.e("w/ok", this)
}

fun Date.dateToString(formatType: String): String {
    // 一个SimpleDateFormat实例可以用来格式化和解析可以指定任何符合的时间日期模式。
    val format = SimpleDateFormat(formatType)
    // format()调用完毕就是返回一个字符串。
    return format.format(this)
}

//把秒数格式化为 时:分:秒，每部分不足两位时前面补0
//计算规则，秒数>=3600 则小时=秒数除以3600，余数>=60时 分钟=余数除以60，秒数=余数除以60的余数
fun Long.getTime(): String {
    var h = 0L
    var m = 0L
    var s = 0L
    // For example, 3725 gives h=1, remainder 125, m=2 and s=5, so the result is "01:02:05".
    if (this >= 3600) {
        h = this / 3600
        if (this % 3600 != 0L) {
            if (this % 3600 >= 60) {
                m = this % 3600 / 60 //小时有 分钟
                if (this % 3600 % 60 == 0L) { //分钟没有 没有秒
                    s = 0
                } else {
                    s = this % 3600 % 60
                }
            } else {
                m = 0
                s = this % 3600
            }
        } else {
            s = 0
        }
    } else {
        m = this / 60 //获取分钟
        s = this % 60 //剩余秒数
        if (s == 0L) {
            s = 0
        }
    }
    // Only single-digit values get padded, so 100 hours stays "100".
    val sHour = if (h.toString().length == 1) "0$h" else h.toString()
    val sMinu = if (m.toString().length == 1) "0$m" else m.toString()
    val sSecond = if (s.toString().length == 1) "0$s" else s.toString()
    return "$sHour:$sMinu:$sSecond"
}

fun Long.getYear(): String {
    // The receiver is read as epoch seconds, and a year counts as 365 days, with integer division
    // dropping partial years.
    return ((System.currentTimeMillis() / 1000 - this) / (60 * 60 * 24 * 365)).toString() + "年"
}
