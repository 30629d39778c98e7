/*
 * Runs activation from the welcome and login screens and checks how each screen shows the refusal:
 * the dialog text, the days line, the stored validity period and where navigation leads. Each test
 * first clears sticky EventBus events and stores CODE as the device's code. Waits poll for the
 * sticky GuestLoginEvent or for a showing dialog, since the answer comes off the main thread. The
 * tests also cover the empty-code toast, the remaining-days line and leaving with two presses of
 * BACK.
 */
package com.brivetor.login;

import static com.brivetor.stv.popvod.ui.JobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.GuestLoginEvent;
import com.brivetor.stv.popvod.ui.LoginActivity;
import com.brivetor.stv.popvod.ui.MainActivity;
import com.brivetor.stv.popvod.ui.WelcomeActivity;
import com.brivetor.stv.popvod.util.DeviceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Activation against the refusing native engine stand-in (stubs/c): every login ends in the
 * refusal -1, "code expired". The engine answers on a thread of its own, so the tests wait for it.
 * All in one class and one Robolectric configuration: the JNI libraries load once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private static final String CODE = "A1B2C3D4E5F6";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storedActivation() {
        // A GuestLoginEvent left sticky by an earlier test would end the waits at once and would
        // replay its refusal into the new screens.
        EventBus.getDefault().removeAllStickyEvents();
        DeviceHelper.saveCode(CODE);
    }

    @Test
    public void autoLoginIsRefusedAndEndsOnTheActivationScreen() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(GuestLoginEvent.class) != null;
            }
        });
        // Moves the main looper's clock 5 seconds ahead, so navigation posted with a delay after
        // the event gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Even after the refusal, the welcome screen goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the intent the welcome screen started, so it gets that
        // intent's extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text is the expired message, then ". ", then the no-login message.
        assertEquals(main.getString(R.string.your_code_is_expired) + ". " + main.getString(R.string.dialog_no_login),
                ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString());
        // The -1 default shows whether the key was written at all; the refusal leaves 0 stored.
        assertEquals(0, PreferenceUtils.getInt(app, "validityPeriod", -1));
        dialog.findViewById(R.id.ensure_tv).performClick();
        // Confirming the dialog opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedCodeIsRefused() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clearing first makes the field hold only what is entered next.
        login.findViewById(R.id.rl_clear).performClick();
        RecyclerView keyboard = login.findViewById(R.id.word_gridView);
        keyboard.findViewHolderForAdapterPosition(10).itemView.performClick();  // on-screen "A"
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        // The on-screen grid and hardware key events fill the same field: "A" from the grid, then
        // "1" and "B" from keys.
        assertEquals("A1B", ((TextView) login.findViewById(R.id.et_login)).getText().toString());

        login.findViewById(R.id.btn_submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: a dialog that exists but is not yet showing does not
                // end the wait.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(login.getString(R.string.your_code_is_expired),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString());
        // The refusal is shown twice: in the dialog and in the days line under the field.
        assertEquals(login.getString(R.string.your_code_is_expired), ((TextView) login.findViewById(R.id.tv_days)).getText().toString());
    }

    @Test
    public void aRefusalThatCameAfterTheScreenWasLeftShowsWhenItOpensAgain() throws Exception {
        // The controller is kept so the test can drive this activity's lifecycle itself.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        first.get().findViewById(R.id.btn_submit).performClick(); // the stored code
        first.pause().stop().destroy(); // BACK before the engine answers
        // The sticky event stays on EventBus after the activity that asked for it is destroyed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EventBus.getDefault().getStickyEvent(GuestLoginEvent.class) != null;
            }
        });
        // A new LoginActivity finds the sticky refusal when it is created and shows both the
        // dialog and the days text.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(again.getString(R.string.your_code_is_expired),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString());
        assertEquals(again.getString(R.string.your_code_is_expired), ((TextView) again.findViewById(R.id.tv_days)).getText().toString());
    }

    @Test
    public void emptyCodeGetsItsMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_clear).performClick();
        login.findViewById(R.id.btn_submit).performClick();
        // With an empty field, submit only shows a toast; no wait is needed before the assert.
        assertEquals(login.getString(R.string.login_code_not_empty), latestToast());
    }

    @Test
    public void remainingDaysAreShown() {
        // The period is stored before the activity is built, so creating the screen reads 30 and
        // formats it into the days line.
        PreferenceUtils.put(app, "validityPeriod", 30);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView days = login.findViewById(R.id.tv_days);
        assertEquals(String.format(login.getString(R.string.code_will_be_expired), 30), days.getText().toString());
        assertEquals(View.VISIBLE, days.getVisibility());
    }

    @Test
    public void backTwiceLeaves() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pressBack(login);
        assertEquals(login.getString(R.string.press_again_to_exit), latestToast());
        // The first BACK only shows the toast and leaves the activity running.
        assertFalse(login.isFinishing());
        pressBack(login);
        // A second BACK finishes the activity.
        assertTrue(login.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // DOWN and then UP are sent, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** ToastUtil shows its text in its own view. */
    private static String latestToast() {
        // Reads the remind_tv text from the toast's custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.remind_tv)).getText().toString();
    }
}
