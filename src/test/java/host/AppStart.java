/*
 * Walks the app one screen at a time. start launches an activity, then for each screen it waits up
 * to 10000 in settle and passes the activity to show, which prints its texts and may save a
 * picture. It then moves to whatever follow returns.
 */
package host;


import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cjj.facepass.AppTestBase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part, not a test: runs the manifest's launcher activity against the replacement
 * server, then every screen it opens in turn, printing each screen's class and visible texts and
 * writing a PNG of it under target/screens/. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement server: " + server.baseUrl());
        Activity activity = launch();
        // The cap of ten screens ends a chain of screens that keep opening one another. The loop
        // stops sooner once follow gives null.
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            settle(10000);
            show(screen, activity);
            activity = follow(activity);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
        // A decor view that has not been laid out has zero size, and Bitmap.createBitmap throws on
        // a zero width or height. Such a screen still gets its texts printed but no picture.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The screen number in the name keeps a revisited activity from overwriting its
            // earlier picture. For example, screen 2 of class Foo gives 2-Foo.png.
            File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
            // FileOutputStream fails when the folder is missing, so the folder is created first.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
    }
}
