/*
 * Follows the real launch chain instead of testing one screen. It can first seed preferences, the
 * database and the obra folders. It then builds each activity that the previous one started, until
 * none starts another. Finally it dumps the front screen's visible texts and a PNG drawn from its
 * decor view. The loop ends when getNextStartedActivity reports nothing more was started, so each
 * started intent is built once.
 */
package com.telvovex.projectLogbook.OutterLayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovex.projectLogbook.OutterLayer.store.RoomLogbookStore;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone does (not part of the test run; see the README): the user allows
 * storage, the home screen launches the manifest's launcher activity, and each activity it opens
 * in turn is shown. Prints the texts of the screen in front and writes it to target/app-start.png.
 * With -Dstart=later the app has been used before: onboarding is seen and one obra is stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        YoSupervisoAPP app = (YoSupervisoAPP) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Preferences are set before anything launches, so the first screen already sees a
        // returning user. The store and the folders are prepared on a worker through
        // AppTasks.inBackground, the way the app's own tasks reach them.
        if ("later".equals(System.getProperty("start"))) {
            app.setNewAppSeen(true);
            app.setCurrentObra("OBRA_DE_EJEMPLO");
            AppTasks.inBackground(() -> {
                new RoomLogbookStore(app.getDatabase()).addObra("OBRA_DE_EJEMPLO");
                app.getExternalFilesRepo().prepareFolders("OBRA_DE_EJEMPLO");
                return null;
            });
        }
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity front = null;
        // Each pass builds the activity named by the intent's component with that intent and runs
        // it through setup. It lets the activity's background work settle, then takes whatever it
        // started next. The last one built is the screen in front.
        while (next != null) {
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(screen, next).setup().get();
            // With a condition of true the wait loop returns after one idle, so this mostly pumps
            // the main looper thirty more times with short sleeps, letting loads and redirects
            // finish.
            AppTasks.waitAndSettle(() -> true);
            next = shadowOf(front).getNextStartedActivity();
        }

        System.out.println("Screen: " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView());
        View root = front.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode set on the
        // class is what makes draw render real pixels into it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
        // Runs whatever the screens posted while the output was written, before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth-first and prints each shown, non-empty TextView indented by two
     * spaces. A view that is not shown is skipped together with its whole subtree, since isShown
     * is false under a hidden parent.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
