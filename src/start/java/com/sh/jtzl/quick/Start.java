/*
 * Drives the app under Robolectric from launch through a scripted session. launch() sends
 * AsyncTask work to Helper.executor and counts it in pending. It then starts the launcher activity
 * and follows the intent that activity fires to the main activity. The static splash, controller
 * and main fields keep the result for tests to read. Each step line goes through script(), which
 * acts on the top dialog or the main activity, or calls a static method by reflection. settle()
 * then runs the main looper until no counted task remains, so a step's effects are visible before
 * the next line runs.
 */
package com.sh.jtzl.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.altaren.base.utils.Helper;
import com.quicksdk.User;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: the app under Robolectric as Android starts it (the Application of the manifest, the
 * launcher, then the activity that it opens), with the CMS stand-in on this machine; the log goes
 * to standard output with -Drobolectric.logging=stdout. The game's Lua script and the player's hands are played by a file of steps
 * (-Dsteps=FILE), one a line:
 * NAME [ARG] calls LuaJavaDelegate.NAME, dosth ARG calls Listener.dosth, tap LABEL and type TEXT
 * act on the dialog on top, back presses the back key, wait MS lets time pass, switch NAME is the
 * SDK's own account switch.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Counts AsyncTask bodies handed to Helper.executor that have not finished yet; settle() waits
     * for it to reach zero.
     */
    private static final AtomicInteger pending = new AtomicInteger();

    public static Activity splash = null;
    public static ActivityController<? extends Activity> controller = null;
    public static Activity main = null;

    @Test
    public void start() throws Exception {
        launch();
        String steps = System.getProperty("steps", "");
        // Without -Dsteps the loop runs over an empty list, so the test only launches the app.
        // Blank lines are skipped, and every other line is trimmed before it runs.
        for (String line : steps.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(steps))) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line + " => " + step(line.trim()));
            }
        }
    }

    /**
     * Starts the app from its launcher and lets the SDK's splash and the engine's splash pass.
     */
    public static Activity launch() throws Exception {
        cms.CmsServer.start("src/main/assets/gameinfo");
        // Replaces the executor that AsyncTasks use, so their work runs on Helper.executor and the
        // counter covers each task from submission to the end of its run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(final Runnable task) {
                pending.incrementAndGet();
                Helper.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            // Decrementing in finally means a task that throws still counts as
                            // done; otherwise settle() would never see zero.
                            pending.decrementAndGet();
                        }
                    }
                });
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest's launch intent rather than named here, and
        // setup() takes the activity through create, start and resume.
        splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Advances the main looper by one second so that work the launcher posted with a delay
        // runs before its started intent is read.
        passTime(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("> started " + next.getComponent().getClassName() + ", launcher finished: " + splash.isFinishing());
        // The intent the launcher fired is reused as it is to build the next activity, so its
        // extras reach that activity.
        controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        // controller is kept so that a test can take this activity through pause, stop and destroy
        // before launching again.
        main = controller.get();
        passTime(2000);
        return main;
    }

    /**
     * Runs one step, then waits for the looper and every counted background task, so the returned
     * value and the log reflect the finished step.
     */
    public static String step(String line) throws Exception {
        String result = script(line);
        settle();
        return result;
    }

    /**
     * Plays one step without waiting for what it starts.
     */
    public static String script(String line) throws Exception {
        // The first word picks the action, and everything after the first space, spaces included,
        // is the argument. For example, "wait 500" gives name wait and arg "500", while a line
        // with no space gets a null argument.
        String name = line.split(" ", 2)[0];
        String arg = line.contains(" ") ? line.substring(name.length() + 1) : null;
        Object result = null;
        if (name.equals("tap")) {
            // The button is matched by its exact text. If no dialog is showing, or no button
            // carries that label, the call throws NullPointerException.
            find(topDialog().getWindow().getDecorView(), Button.class, arg).performClick();
        } else if (name.equals("type")) {
            // The first EditText found in the top dialog's view tree gets the text.
            find(topDialog().getWindow().getDecorView(), EditText.class, null).setText(arg);
        } else if (name.equals("back")) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (name.equals("wait")) {
            passTime(Long.parseLong(arg));
        } else if (name.equals("switch")) {
            User.getInstance().switchAccount(arg);
        } else {
            // Any other name is a static method: dosth goes to Listener and everything else to
            // LuaJavaDelegate. The returned value becomes the step's result, and a void method
            // reads as "null".
            result = call(name.equals("dosth") ? "com.altaren.mate.Listener" : "com.mitalio.jniHelper.LuaJavaDelegate", name, arg);
        }
        return String.valueOf(result);
    }

    /**
     * Takes the first declared method with that name and passes the argument as a single Object
     * only when the method has parameters. A zero-argument method therefore ignores any argument
     * it is given, and a name with no match throws IllegalArgumentException.
     */
    private static Object call(String className, String name, String arg) throws Exception {
        for (Method method : Class.forName(className).getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.getParameterCount() == 0 ? method.invoke(null) : method.invoke(null, (Object) arg);
            }
        }
        throw new IllegalArgumentException("no such step: " + name);
    }

    /**
     * Returns the last dialog in ShadowDialog's list that is still showing and treats it as the
     * top one; returns null when none is showing.
     */
    public static Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                top = dialog;
            }
        }
        return top;
    }

    /**
     * Searches depth-first from view, visiting children in index order, and returns the first view
     * of the given type. A non-null label is compared after a cast to Button, so labels work only
     * for Button lookups.
     */
    private static <T extends View> T find(View view, Class<T> type, String label) {
        if (type.isInstance(view) && (label == null || label.contentEquals(((Button) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void passTime(long ms) throws Exception {
        // idleFor moves the looper clock forward and runs the tasks that fall due; settle() then
        // also waits for any background work those tasks started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /**
     * Runs the main looper until it is idle and no background request is left.
     */
    public static void settle() throws Exception {
        // Loops because a finished background task may post more work to the main looper. Each
        // pass idles the looper, then sleeps 5 ms before the next pass if counted tasks remain.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pending.get() == 0) {
                return;
            }
            Thread.sleep(5);
        }
    }
}
