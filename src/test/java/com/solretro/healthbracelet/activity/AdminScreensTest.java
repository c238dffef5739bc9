package com.solretro.healthbracelet.activity;

import com.solretro.healthbracelet.utils.TimeUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminScreensTest {
    @Test
    public void probe() {
        System.out.println("PROBE " + System.currentTimeMillis() + " " + java.util.Arrays.toString(TimeUtil.getDateArrays()) + " " + TimeUtil.getDateArraysStr());
    }
}
