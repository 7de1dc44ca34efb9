package com.weldelio.wallet.utils;

import java.util.ArrayList;
import java.util.List;

public class MathUtils {

    /**
     * 返回从start到end（不含end）的整数列表，列表可修改
     */
    public static List<Integer> getSequenceIntegerList(int start, int end) {
        List<Integer> list = new ArrayList<>();
        for (int i = start; i < end; i++) {
            list.add(i);
        }
        return list;
    }
}
