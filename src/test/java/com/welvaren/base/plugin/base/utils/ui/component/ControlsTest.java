/*
 * Exercises the login UI widgets under Robolectric: each test builds one control on an activity
 * context, drives it through setters, clicks or touch events, then checks child visibility,
 * drawables, text, paint state or alpha. setUp starts MainActivity and passes it to
 * DrawableLoader.init before every test, and the first test relies on that for the row's button
 * images. Three small helpers find a MultiEditText's inner EditText, read a descendant's
 * visibility by id, and dispatch a single-point touch.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.DrawableLoader;

import com.mellavio.union.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The login UI controls draw and react as documented. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * Rebuilt by setUp for each test, so no control shares a context with an earlier test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // The fully set-up activity is the Context for every control built below, and
        // DrawableLoader.init gets it before any control is constructed.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawableLoader.init(activity);
    }

    /**
     * Scans direct children only and returns the first EditText. If the row's layout no longer
     * holds one, the test fails here with an AssertionError rather than later with a
     * NullPointerException.
     */
    private static EditText field(MultiEditText met) {
        for (int i = 0; i < met.getChildCount(); i++) {
            if (met.getChildAt(i) instanceof EditText) return (EditText) met.getChildAt(i);
        }
        throw new AssertionError("no input field");
    }

    /**
     * findViewById searches the whole subtree. An id that is not present gives null, and the call
     * then throws NullPointerException.
     */
    private static int vis(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    /**
     * Down time and event time are equal, the point (1,1) lies inside the view, and meta state is
     * 0. dispatchTouchEvent lets any touch listener see the event before onTouchEvent.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /**
     * The child ids behave as follows across this test: 10002 toggles masking, 10003 clears the
     * text and shows only while there is text, 10004 shows for the normal text type, and 10001 is
     * the drop button.
     */
    @Test
    public void multiEditTextTypesShowAndHideTheirParts() {
        MultiEditText met = new MultiEditText(activity);
        // The asset images are loaded for the row's buttons.
        assertNotNull(((ImageView) met.findViewById(10003)).getDrawable());

        // The password type starts masked, with the toggle shown and the clear button hidden
        // because the field is still empty.
        met.setType(MultiEditText.InputType.TYPE_PASSWORD_CLEAN_CHANGEABLE);
        EditText input = field(met);
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(View.VISIBLE, vis(met, 10002));
        assertEquals(View.GONE, vis(met, 10004));
        assertEquals(View.GONE, vis(met, 10003));
        met.setText("secret");
        assertEquals(View.VISIBLE, vis(met, 10003));
        // Each click on the toggle flips between the password and the show-text transformation, so
        // two clicks return to masked.
        met.findViewById(10002).performClick();
        assertTrue(input.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        met.findViewById(10002).performClick();
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        met.findViewById(10003).performClick();
        assertEquals("", met.getText());
        assertEquals(View.GONE, vis(met, 10003));

        // The same EditText instance is reused after the type change, so the earlier input
        // reference still describes the row.
        met.setType(MultiEditText.InputType.TYPE_NORMAL_TEXT);
        met.setText("name");
        assertTrue(input.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(View.VISIBLE, vis(met, 10004));
        assertEquals(View.GONE, vis(met, 10002));
        assertEquals(View.GONE, vis(met, 10003));

        MultiEditText.DropDownAdapter<String> adapter = new MultiEditText.DropDownAdapter<String>() {
            // getCount reads the items list on each call, so clearing the list later changes what
            // the row sees.
            public int getCount() { return items.size(); }
            public Object getItem(int p) { return items.get(p); }
            public long getItemId(int p) { return p; }
            public View getView(int p, View v, ViewGroup g) { return new TextView(g.getContext()); }
        };
        adapter.items = new ArrayList<>(Arrays.asList("a", "b"));
        met.setDropDownBoxListAdapter(adapter);
        // Setting an adapter alone leaves the drop button hidden. The drop type must also be
        // chosen.
        assertEquals(View.GONE, vis(met, 10001));
        met.setType(MultiEditText.InputType.TYPE_NORMAL_DROP);
        assertEquals(View.VISIBLE, vis(met, 10001));
        // Clearing the list sends no notification, so updateDropDownButton is called to recount,
        // and with zero items the button hides.
        adapter.items.clear();
        met.updateDropDownButton();
        assertEquals(View.GONE, vis(met, 10001));
    }

    /**
     * A click runs the listener of the state the view is in and then flips the image. From normal,
     * the first click records "normal" and shows the changed drawable.
     */
    @Test
    public void multiStateImageViewFlipsImageAndListener() {
        final List<String> calls = new ArrayList<>();
        Drawable normal = new ColorDrawable(Color.RED), changed = new ColorDrawable(Color.BLUE);
        MultiStateImageView view = new MultiStateImageView(activity);
        view.setNormalDrawable(normal, new View.OnClickListener() {
            public void onClick(View v) { calls.add("normal"); }
        });
        view.setChangedDrawable(changed, new View.OnClickListener() {
            public void onClick(View v) { calls.add("changed"); }
        });
        assertSame(normal, view.getDrawable());
        view.performClick();
        assertSame(changed, view.getDrawable());
        view.performClick();
        assertSame(normal, view.getDrawable());
        assertEquals(Arrays.asList("normal", "changed"), calls);
        // setState switches the image without running either listener, which the unchanged call
        // count of 2 confirms.
        view.setState(MultiStateImageView.ImageState.STATE_CHANGED);
        assertSame(changed, view.getDrawable());
        assertEquals(2, calls.size());
    }

    @Test
    public void divLineViewShowsOneLineOrTwoAroundTitle() {
        DivLineView div = new DivLineView(activity);
        // Children 0 to 3 hold the plain line, then a left line, the title and a right line. With
        // no text only child 0 shows.
        int[] oneLine = {View.VISIBLE, View.GONE, View.GONE, View.GONE};
        int[] titled = {View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < 4; i++) assertEquals(oneLine[i], div.getChildAt(i).getVisibility());
        div.setText("or");
        for (int i = 0; i < 4; i++) assertEquals(titled[i], div.getChildAt(i).getVisibility());
        assertEquals("or", ((TextView) div.getChildAt(2)).getText().toString());
        // An empty title goes back to the single-line layout.
        div.setText("");
        for (int i = 0; i < 4; i++) assertEquals(oneLine[i], div.getChildAt(i).getVisibility());
    }

    @Test
    public void discountButtonShowsLabelOnlyWithText() {
        // Child 0 is the inner GradientButton and child 1 the discount label, which already has a
        // background before any discount text is set.
        IconTextButtonWithDiscount button = new IconTextButtonWithDiscount(activity);
        GradientButton inner = (GradientButton) button.getChildAt(0);
        TextView label = (TextView) button.getChildAt(1);
        button.setButtonText("Buy");
        assertEquals("Buy", inner.getText().toString());
        assertNotNull(label.getBackground());
        button.setDiscountText("-20%");
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("-20%", label.getText().toString());
        // An empty discount hides the label entirely (GONE, not INVISIBLE).
        button.setDiscountText("");
        assertEquals(View.GONE, label.getVisibility());

        // The theme's press effect reaches the inner button.
        button.applyTheme(true);
        touch(inner, MotionEvent.ACTION_DOWN);
        assertTrue(inner.getAlpha() < 1f);
        touch(inner, MotionEvent.ACTION_UP);
        assertEquals(1f, inner.getAlpha(), 0f);
    }

    @Test
    public void strokeTextViewDrawsStrokeThenRestoresFill() {
        StrokeTextView view = new StrokeTextView(activity);
        view.setText("Hi");
        view.setTextColor(Color.RED);
        // measure(0, 0) passes UNSPECIFIED on both axes, so the view takes its natural size for
        // "Hi".
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, ...) keeps each bitmap side at least 1, because createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // After drawing, the text colour is RED again and the paint style is FILL, so the stroke
        // pass leaves no state behind.
        assertEquals(Color.RED, view.getCurrentTextColor());
        assertEquals(Paint.Style.FILL, view.getPaint().getStyle());
    }

    @Test
    public void gradientButtonDimsWhilePressedOnlyWhenEnabledAndAlwaysClicks() {
        final int[] clicks = {0};
        GradientButton button = new GradientButton(activity);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { clicks[0]++; }
        });
        // While enabled, pressing lowers alpha below 1 and releasing restores exactly 1.
        button.setPressed(true);
        assertTrue(button.getAlpha() < 1f);
        button.setPressed(false);
        assertEquals(1f, button.getAlpha(), 0f);

        // When disabled, pressing leaves alpha at 1, yet performClick still reaches the listener
        // once.
        button.setButtonEnabled(false);
        button.setPressed(true);
        assertEquals(1f, button.getAlpha(), 0f);
        button.setPressed(false);
        button.performClick();
        assertEquals(1, clicks[0]);
    }
}
