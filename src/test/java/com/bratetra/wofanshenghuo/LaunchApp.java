/*
 * Boots the backend server, resolves the launch intent as the system would for a home-screen tap,
 * and drives that activity through its full setup. It then polls the main looper so that answers
 * from background requests can land. The finished window's view tree is dumped through print. Only
 * in native graphics mode is the tree also rendered into a PNG file.
 */
package com.bratetra.wofanshenghuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the server stand-in (stubs/backend), then the app the way a launcher would: asks the PackageManager for the MAIN/LAUNCHER intent,
 * starts that activity, prints the text it shows and, in NATIVE graphics mode, writes
 * target/screenshots/launch.png. Not a test of the suite: run it with
 *   mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        TestCalls.startBackend();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // No launch intent means the manifest has no launcher activity; failing here with a clear
        // message beats a NullPointerException from getComponent below.
        if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // the screen's requests answer on other threads: give them a few seconds
        for (int i = 0; i < 30; i++) {
            // 30 rounds of 100 ms give background requests about three seconds; each idle runs
            // whatever callbacks they have posted to the main thread meanwhile.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("launched " + cls.getName() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        print(decor, "  ");

        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            // The bitmap takes the decor view's laid-out size, so it matches what setup measured.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/launch.png");
            // mkdirs lets the first run create target/screenshots; it is harmless when the folder
            // already exists.
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        }
    }

    /**
     * Depth-first walk that skips a hidden view together with its whole subtree and prints each
     * visible TextView whose text is not empty. The indent is passed on unchanged, so every line
     * shares one level.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }
}
