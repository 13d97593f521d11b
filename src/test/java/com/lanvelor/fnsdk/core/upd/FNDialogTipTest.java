/*
 * Robolectric tests for FNDialogTip, each built on a MainActivity by the tip helper, which
 * overrides the three click hooks to record their names in clicks and shows the dialog with a
 * fixed title and message. shownTexts walks the dialog's view tree and collects the visible texts
 * in order, which checks both what is shown and which buttons a mode hides. The first test covers
 * single-button mode and the back key, the second covers two-button mode and the widths in
 * portrait and landscape.
 */
package com.lanvelor.fnsdk.core.upd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.upd.util.ScreenUtil;

import com.mellavio.union.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FNDialogTipTest {
    /**
     * JUnit makes a new test object for each test, so this list starts empty every time and is
     * shared by all tips built in one test.
     */
    private final List<String> clicks = new ArrayList<>();

    private FNDialogTip tip(int mode) {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FNDialogTip tip = new FNDialogTip(activity, mode) {
            @Override
            protected void onLeftButtonClick() {
                clicks.add("left");
            }

            @Override
            protected void onRightButtonClick() {
                clicks.add("right");
            }

            @Override
            protected void onSingleButtonClick() {
                clicks.add("single");
            }
        };
        tip.setTitle("Update").setMsg("A new version is ready");
        tip.show();
        // Runs pending main-thread work so the dialog is laid out and showing before the caller
        // looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return tip;
    }

    private static void shownTexts(View view, List<String> out) {
        // A hidden view is skipped with all its children, so the buttons a mode hides add no text;
        // GONE and INVISIBLE both count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> shownTexts(FNDialogTip tip) {
        List<String> out = new ArrayList<>();
        shownTexts(tip.viewTip.getView(), out);
        return out;
    }

    @Test
    public void tipShowsTitleMessageAndButtonsAndBackDismisses() {
        FNDialogTip tip = tip(FNDialogTip.mode_single_button).setSingleButtonText("OK");
        assertTrue(tip.isShowing());
        assertEquals(Arrays.asList("Update", "A new version is ready", "OK"), shownTexts(tip));
        tip.viewTip.singleButton.performClick();
        assertEquals(Arrays.asList("single"), clicks);
        // A button click alone leaves the dialog open; only the back key below closes it.
        assertTrue(tip.isShowing());

        View content = tip.dialog.getWindow().getDecorView();
        // Both down and up are sent, since a dialog acts on back at the up event following a
        // matching down.
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        // After dismissal the tip has dropped its viewTip and context, yet its setters still
        // return the same tip without throwing.
        assertNull(tip.viewTip);
        assertNull(tip.context);
        assertSame(tip, tip.setMsg("later").setTitle("later"));
    }

    @Test
    public void twoButtonModeRunsBothHooksWithWidthsByOrientation() {
        FNDialogTip tip = tip(FNDialogTip.mode_two_button).setLeftButtonText("Later").setRightButtonText("Now");
        assertEquals(Arrays.asList("Update", "A new version is ready", "Later", "Now"), shownTexts(tip));
        tip.viewTip.rightButton.performClick();
        tip.viewTip.leftButton.performClick();
        // The names come back in click order, right then left, which ties each button to its own
        // hook.
        assertEquals(Arrays.asList("right", "left"), clicks);
        // In portrait the dialog is 340 dp wide and the left button 150 dp, converted by
        // ScreenUtil.dpiToPx.
        assertEquals(ScreenUtil.dpiToPx(340), tip.viewTip.getView().getLayoutParams().width);
        assertEquals(ScreenUtil.dpiToPx(150), tip.viewTip.leftButton.getLayoutParams().width);

        // +land changes the configuration only for views built afterwards, so a new tip is needed;
        // in landscape the dialog is 380 dp and the right button 168 dp.
        RuntimeEnvironment.setQualifiers("+land");
        FNDialogTip wide = tip(FNDialogTip.mode_two_button);
        assertEquals(ScreenUtil.dpiToPx(380), wide.viewTip.getView().getLayoutParams().width);
        assertEquals(ScreenUtil.dpiToPx(168), wide.viewTip.rightButton.getLayoutParams().width);
    }
}
