/*
 * Converts Chinese text to lowercase pinyin through one ICU transliterator chain: Han to Latin,
 * accents stripped to ASCII, then lowercase. A lazily created singleton shares that chain.
 */
package com.cjj.facepass.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用于按首字母排序和索引），例如 "北京" -> "beijing"。
 * Letters and digits pass through; a text with nothing to spell gives "#", the index bar's group
 * for everything else.
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    private final Transliterator transliterator =
            Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");

    private PinyinHelper() {
    }

    /**
     * Is synchronized, so two first callers cannot create two instances.
     */
    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * 整段文字的拼音，小写，无空格无声调
     */
    public String getPinyin(String text) {
        if (text == null) {
            return "#";
        }
        // Han-Latin separates syllables with spaces. Removing every space joins the syllables and
        // also drops any spaces the input had, so text made only of spaces ends as "#".
        String pinyin = transliterator.transliterate(text).replace(" ", "");
        return pinyin.isEmpty() ? "#" : pinyin;
    }

    public String toPinyin(String text) {
        return getPinyin(text);
    }
}
