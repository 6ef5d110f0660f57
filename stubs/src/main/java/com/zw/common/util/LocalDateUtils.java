package com.zw.common.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * 替身：代替平台未发布的 com.zw.common 模块的时间格式化工具
 */
public final class LocalDateUtils {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final DateTimeFormatter DATE_TIME_YYMM = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    private LocalDateUtils() {
    }

    public static String dateTimeFormat(Date date) {
        return DATE_TIME.format(LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()));
    }

    public static String dateTimeFormatYYMM(LocalDateTime dateTime) {
        return DATE_TIME_YYMM.format(dateTime);
    }
}
