/*
 * Null-tolerant linear search. A null array gives false, null entries match only a null target,
 * and other entries compare with equals; e.g. contain(new String[]{"a", null}, null) returns true.
 */
package com.ralrirex.game.sdk.utils;

public class TfzArrays {

    public static <T> boolean contain(T[] arr, T target) {
        if (arr == null) {
            return false;
        }
        for (T t : arr) {
            if (t == null ? target == null : t.equals(target)) {
                return true;
            }
        }
        return false;
    }
}
