package com.cjj.facepass.report;

import android.app.Activity;

import com.cjj.facepass.AppTestBase;

import org.junit.Test;

public class ReportJobsTest extends AppTestBase {
    @Test
    public void probe() {
        Activity main = ownerOnMainScreen("13800000011");
        System.out.println("MAIN " + main.getClass());
        settle(3000);
        System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
        System.out.println("TOAST " + lastToast());
    }
}
