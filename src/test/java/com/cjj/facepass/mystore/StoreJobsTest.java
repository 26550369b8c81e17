package com.cjj.facepass.mystore;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.feature.mystore.base.FPStoreManagerFragment;

import org.junit.Test;

public class StoreJobsTest extends AppTestBase {
    @Test
    public void explore() {
        Activity main = ownerOnMainScreen("13700000001");
        main.findViewById(R.id.vlUserSet).performClick();
        settle(3000);
        View tab = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) if (f instanceof FPStoreManagerFragment) tab = f.getView();
        System.out.println("TEXTS " + texts(tab));
        tab.findViewById(R.id.llStoreList).performClick();
        settle(2000);
        System.out.println("TEXTS " + texts(tab));
        System.out.println("TOAST " + lastToast());
    }
}
