/*
 * Reads a typed array resource into a list of the resource ids its entries point to, with -1 where
 * an entry has none, and then recycles the TypedArray.
 */
package com.solretro.healthbracelet.utils;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

public class ArraysUtils {
    public static List<Integer> getArray(Context context, int arrayId) {
        TypedArray resIDArray = context.getResources().obtainTypedArray(arrayId);
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < resIDArray.length(); i++)
            list.add(resIDArray.getResourceId(i, -1));
        resIDArray.recycle();
        return list;
    }
}
