package com.brivetor.stv.popvod.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way its host does (not a test: surefire's default includes skip it; run it
 * with Launch or -Dtest=AppSession): Robolectric reads the manifest and creates CinemaApplication,
 * the launcher activity starts, the main looper runs through the splash, each activity the app
 * starts is started in turn, and the screen it ends on (with a dialog it shows) is printed and
 * its activity saved as a PNG.
 * System properties: popvod.screenshot (PNG path, default target/launch.png),
 * popvod.code (stored first, as an earlier activation would have left it; the device id is the
 * machine's own MAC).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppSession {

    @Test
    public void run() throws Exception {
        // Stored before launch, so the welcome screen finds it as if an earlier activation had
        // left it.
        String code = System.getProperty("popvod.code");
        if (code != null) {
            PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "user_code", code);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Kept as the result if the welcome screen starts nothing.
        Activity current = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // At most five starts, so screens that keep starting each other still end the run.
        for (int hop = 0; hop < 5; hop++) {
            // Six seconds per hop covers the five-second splash and any shorter delayed start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Stops when nothing was started or when an intent names no component.
            if (next == null || next.getComponent() == null) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            current = controller.get();
        }
        // Lets the last screen finish its posted and short delayed work before it is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("screen: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        print(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // Bitmap.createBitmap rejects a zero width or height, which a view that was never laid out
        // would give, so at least 1x1 is drawn.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("popvod.screenshot", "target/launch.png"));
        // A bare file name has no parent, so there is nothing to create.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are left out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only app resource ids (package 0x7f) get a name. Framework and generated ids are printed
        // without one.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // Empty text is left out, and other text is printed in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
