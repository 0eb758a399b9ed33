/*
 * Picks the launch intent from the manifest, or the class named by the "activity" property, and
 * adds each "extras" pair as a string extra. It builds that activity through setup and runs 5
 * seconds of looper time. Only when no class was named does it build, in the same way, the
 * activity started next. It prints the visible view tree and draws the decor view into a fixed
 * 1080x1920 bitmap written as PNG.
 */
package com.connect.cofeonline.smart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.sydevia.activity.TestAccounts.layOut;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the host (Robolectric) creates the application from the manifest,
 * drives the launcher activity (or -Dactivity=CLASS with -Dextras=k=v,k=v) through its lifecycle,
 * follows the activity it starts next, then prints what the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void show() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(app, name);
        }
        // Example: -Dextras=devId=abc,chnId=0 puts devId "abc" and chnId "0", both as strings; the
        // split is at the first '=', so a value may hold more; pieces with no '=', such as the
        // empty default, are skipped.
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        Class<? extends Activity> cls;
        try {
            // An unknown class prints a note and returns, so the test ends without failing.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("SCREEN: " + name + " is not built yet (its class is not in the build)");
            return;
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Advances the virtual clock 5 seconds, running delayed posts such as timers that start
        // the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed, and only when the screen came from the launcher.
        if (next != null && System.getProperty("activity", "").isEmpty() && next.getComponent() != null) {
            System.out.println("SCREEN: " + name + " started " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN: " + activity.getClass().getName());
        print(root, "");
        // The tree goes through TestAccounts.layOut before it is drawn.
        layOut(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if target does
        // not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN: saved " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // An id of 0 or below prints nothing; a positive id with no resource name throws, and
            // its number is printed instead.
            if (view.getId() > 0) id = "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = "#" + view.getId();
        }
        // Buttons and edit fields are TextView subclasses, so their text is printed too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println("SCREEN: " + indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
