package com.zw.common.util;

/**
 * 替身：代替平台未发布的 com.zw.common 模块的车牌颜色（JT/T 808 编码）
 */
public enum PlateColor {

    BLUE(1, "蓝色"),
    YELLOW(2, "黄色"),
    BLACK(3, "黑色"),
    WHITE(4, "白色"),
    GREEN(5, "绿色"),
    OTHER(9, "其他");

    private final int code;

    private final String name;

    PlateColor(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 按编码取颜色名称，未知或空编码返回空串
     */
    public static String getNameOrBlankByCode(Integer code) {
        for (PlateColor color : values()) {
            if (code != null && color.code == code) {
                return color.name;
            }
        }
        return "";
    }
}
