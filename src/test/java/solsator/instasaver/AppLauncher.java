/*
 * Drives MainActivity like a user from the command line: main runs launch under JUnit and exits
 * with 0 or 1. launch turns the leading share and grant steps into the start intent and
 * permissions, then runs step, settle and print for each remaining step. screens is the stack of
 * activity controllers they share. settle pushes activities that were started and pops finished
 * ones, while step and print always act on the top one. settle stops at a pending permission
 * request, so the next step must be a permission step.
 */
package solsator.instasaver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the app in Robolectric, its host, as a user would. It creates the App and the
 * manifest's launcher activity, lets the main looper (and the app's background work) run, and
 * prints what the screen shows. -Dlaunch.steps takes ';'-separated steps done in turn, each
 * followed by the screen: share=URL (start from a shared link; first), grant (allow storage),
 * type=TEXT (into the link field), click=ID (a view or a dialog's button, by id name or text),
 * menu=ID, back, permission=granted|denied|never (answers the storage request). Not a test: surefire runs no class of this name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * The top is the screen in front. The bottom, MainActivity, is never popped, because settle
     * pops only when more than one screen is stacked.
     */
    final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            // Failures are printed with their stack traces; the exit code lets a script tell
            // success from failure.
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Splitting an empty property yields one empty string, so steps[0] exists; empty steps are
        // skipped by the loop.
        String[] steps = System.getProperty("launch.steps", "").split(";");
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        int first = 0;
        if (steps[0].startsWith("share=")) {
            start = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, steps[0].substring(6));
            first = 1;
        }
        if (steps[first].equals("grant")) {
            // "grant" is read only here, right after any share step; anywhere else step rejects it
            // as unknown.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            first++;
        }
        screens.push(Robolectric.buildActivity(MainActivity.class, start).setup());
        settle();
        print("start");
        for (int i = first; i < steps.length; i++) {
            if (!steps[i].isEmpty()) {
                step(steps[i]);
                settle();
                print(steps[i]);
            }
        }
    }

    void step(String step) {
        // For "click=OK" the value is "OK". For "back", indexOf gives -1 and the value is the
        // whole step, which is not used.
        String value = step.substring(step.indexOf('=') + 1);
        Activity activity = screens.peek().get();
        if (step.startsWith("type=")) {
            ((TextView) activity.findViewById(R.id.etUrl)).setText(value);
        } else if (step.startsWith("click=")) {
            View view = find(activity.getWindow().getDecorView(), value);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The activity's window is searched first; a showing dialog is searched only when
            // nothing in the activity matches.
            if (view == null && dialog != null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), value);
            }
            if (view == null) {
                throw new IllegalArgumentException("Nothing shown to click: " + value);
            }
            // Climbs to the nearest ancestor with a click listener, so naming a label inside a
            // clickable row clicks the row. If none has one, the topmost view reached is clicked.
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (step.startsWith("menu=")) {
            // The id name is resolved in the app's package, so "action_settings" selects
            // R.id.action_settings.
            shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(value, "id", activity.getPackageName()));
        } else if (step.startsWith("permission=")) {
            // Answers the pending storage request as the system's permission screen does; "never"
            // is a denial after which the system no longer asks.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, value.equals("denied"));
            shadowOf(activity).getNextStartedActivity();
            if (value.equals("granted")) {
                // Granting in the shadow application makes later permission checks pass, not only
                // the reported result.
                shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // The results array uses 0 for granted and -1 otherwise, the values of
            // PERMISSION_GRANTED and PERMISSION_DENIED. "denied" and "never" differ only in the
            // rationale flag set above.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{value.equals("granted") ? 0 : -1}));
        } else if (step.equals("back")) {
            activity.onBackPressed();
        } else {
            throw new IllegalArgumentException("Unknown step: " + step);
        }
    }

    /**
     * Runs the main looper while background work goes on, then opens what the screen started
     * and closes what finished, handing a result back.
     */
    void settle() throws InterruptedException {
        // Fifteen rounds of 100 ms give background work about 1.5 s, and the main looper is idled
        // each round so results posted back to it are handled.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Activity top = screens.peek().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A permission request is left in the queue for the next permission step, which reads it
        // from the activity.
        if (next != null && next.getAction() != null && next.getAction().endsWith("REQUEST_PERMISSIONS")) {
            System.out.println("-> asks for storage");
            return;
        }
        // Removes the peeked intent from the queue so it is not handled twice.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("-> starts " + next.getComponent().getShortClassName());
            screens.peek().pause().stop();
            // The screen below is paused and stopped as the system would do; the new screen is
            // built from the intent's component class, and settle recurses so a chain of starts is
            // followed.
            screens.push(Robolectric.buildActivity(classOf(next), next).setup());
            settle();
        } else if (next != null) {
            // An intent without a component, such as a share or view intent, is only printed.
            System.out.println("-> sends " + next);
        } else if (top.isFinishing() && screens.size() > 1) {
            System.out.println("-> " + top.getLocalClassName() + " finishes with result " + shadowOf(top).getResultCode());
            screens.pop().pause().stop().destroy();
            Activity under = screens.peek().restart().resume().get();
            // When the screen below has a request for a result, the finished screen's intent is
            // passed as the request so the shadow can match it. The result code and data are then
            // delivered to the screen below.
            Intent request = shadowOf(under).getNextStartedActivityForResult() != null ? top.getIntent() : null;
            if (request != null) {
                shadowOf(under).receiveResult(request, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            }
            settle();
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class named in the intent's component must be loadable here; otherwise the run
            // fails with IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static View find(View view, String name) {
        // Hidden and gone subtrees are skipped, so only visible views can be found and clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view matches by id entry name or by its exact text, searched depth first in child
        // order, and the first match wins: "click=btnDownload" goes by id, "click=OK" by text.
        if (name.equals(idName(view)) || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String idName(View view) {
        try {
            // A view without an id, or with an id that the resources do not name, yields null
            // instead of an exception.
            return view.getId() <= 0 ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    void print(String after) {
        Activity activity = screens.peek().get();
        // The header names the top activity, marks it when it is finishing, and shows the stored
        // interstitial counter, which defaults to 0.
        System.out.println("=== after " + after + ": " + activity.getLocalClassName() + (activity.isFinishing() ? " (finished)" : "")
                + ", interstitial counter " + activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getInt("SP_INTERSTITIAL_AD_COUNTER", 0) + " ===");
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog " + dialog.getClass().getSimpleName() + " ---");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // Only views with an id, with text, or with a class from the ad library's package get a
        // line and deepen the indent. Other views are passed through, so plain wrapper layouts do
        // not add indentation.
        if (id != null || !text.isEmpty() || view.getClass().getName().startsWith("com.facebook.ads")) {
            System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
