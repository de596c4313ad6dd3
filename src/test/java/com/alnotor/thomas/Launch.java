/*
 * Renders Main's whole window to a PNG: Robolectric creates, starts and resumes the activity with
 * native graphics, so drawing produces real pixels. The decor view is then drawn onto a bitmap and
 * saved under target, and the file's full path is printed.
 */
package com.alnotor.thomas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts Main as Android would, with Robolectric standing in for Android, and draws its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        View screen = Robolectric.buildActivity(Main.class).setup().get().getWindow().getDecorView();
        // Setup has already laid out the window, so the decor view has a real size; a zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
