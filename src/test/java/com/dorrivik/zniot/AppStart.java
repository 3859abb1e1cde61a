/*
 * Starts the app from its welcome screen and follows it to the main screen. Once the home screen
 * shows data, it prints every visible text and saves a PNG of the whole window. The image goes to
 * the directory named by the system property zniot.out, or to target when that property is unset.
 */
package com.dorrivik.zniot;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches WelcomeActivity under Robolectric against the backend stand-in,
 * reaches MainActivity, prints the texts on the screen and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // next builds the activity that welcome started, and fails the test if none was started.
        MainActivity main = next(welcome, MainActivity.class);
        View root = main.getWindow().getDecorView();
        // More than three visible texts is taken to mean the home screen has loaded its data.
        waitUntil("the home screen", () -> texts(root).size() > 3);
        System.out.println("Screen texts: " + texts(root));
        // The bitmap matches the decor view's laid-out size; native graphics mode makes the
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("zniot.out", "target"), "screen.png");
        // Creates the output directory when it does not exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
