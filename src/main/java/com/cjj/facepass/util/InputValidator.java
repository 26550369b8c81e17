/*
 * Runs two independent checks on user text: isValidInput allows only the listed characters, and
 * isSafe rejects any of the listed special characters. isValidName and isValid are aliases of
 * these.
 */
package com.cjj.facepass.util;

import java.util.regex.Pattern;

/**
 * 输入合法性检查（名称、出入口、设备名等）
 */
public class InputValidator {

    /**
     * 只能为数字、中英文、下划线、横杠
     */
    private static final Pattern NAME = Pattern.compile("^[0-9a-zA-Z\\u4e00-\\u9fa5_\\-]+$");

    /**
     * 特殊字符（半角与全角标点、符号）
     */
    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？《》]");

    /**
     * 数字、中英文、下划线、横杠组成的非空文字
     */
    public static boolean isValidInput(String text) {
        // matches must cover the whole text, so one space fails it, as in "a b". isSafe lets that
        // same text through, because a space is not in SPECIAL.
        return text != null && NAME.matcher(text).matches();
    }

    public static boolean isValidName(String text) {
        return isValidInput(text);
    }

    /**
     * 不含特殊字符
     */
    public static boolean isSafe(String text) {
        return text != null && !SPECIAL.matcher(text).find();
    }

    public static boolean isValid(String text) {
        return isSafe(text);
    }
}
