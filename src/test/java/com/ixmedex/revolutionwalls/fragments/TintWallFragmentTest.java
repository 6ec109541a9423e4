/*
 * Checks the gradient tint page and the WallTintView it draws. open saves the two colours under
 * the preference keys the page reads, launches MainActivity through the tint shortcut, and keeps
 * the page view and its WallTintView. The colour picker dialog is driven through its four spinner
 * modes, while press, touch and draw feed key presses, taps and a fixed 4 by 400 canvas to views
 * that are not in a real window. assertNear compares colours with a small per-channel tolerance,
 * because drawn gradients need not land on exact values.
 */
package com.ixmedex.revolutionwalls.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.ui.MainActivity;
import com.ixmedex.revolutionwalls.views.WallTintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TintWallFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private View page;
    private WallTintView tint;

    /** Opens the tint page through its launcher shortcut, with the given saved colours. */
    private void open(int start, int end) {
        // The colours are written before the activity is built, so the page reads them when it is
        // created.
        new SharedPreferences(app).saveInteger("start_selected_color", start);
        new SharedPreferences(app).saveInteger("end_selected_color", end);
        Intent intent = new Intent(Constants.ACTION_SHORTCUT_TINTWALL).setClass(app, MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        // The page is found through the activity after idling, so any posted fragment work has run
        // before the views are taken.
        page = TestSupport.fragment(controller.get(), TintWallFragment.class).getView();
        tint = page.findViewById(R.id.wallTintView);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(View bar, int key) {
        // onKeyDown is called directly, without focus or event dispatch, so the view handles the
        // key as if it were focused.
        bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // x and y are fractions of the view's size, so 0.5f, 0.5f is its centre; down and up share
        // one time and place, which makes a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * view.getWidth(), y * view.getHeight(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x * view.getWidth(), y * view.getHeight(), 0));
    }

    @Test
    public void gradientComesBackFromPreferencesAndIsSavedOnPause() {
        open(Color.RED, Color.BLUE);
        assertEquals(Color.RED, tint.getStartColor());
        assertEquals(Color.BLUE, tint.getEndColor());
        page.findViewById(R.id.btn_randomize).performClick();
        // The randomized colours are expected in preferences only after pause, which is when the
        // page saves them.
        controller.pause();
        assertEquals(tint.getStartColor(), new SharedPreferences(app).getInteger("start_selected_color", 0));
        assertEquals(tint.getEndColor(), new SharedPreferences(app).getInteger("end_selected_color", 0));
    }

    @Test
    public void pickerChangesTheStartColourByEachOfItsWays() {
        open(Color.RED, Color.BLUE);
        page.findViewById(R.id.btnStart).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView preview = d.findViewById(R.id.textColorPreview);
        Spinner mode = d.findViewById(R.id.spinnerMode);
        ((RecyclerView) d.findViewById(R.id.list_color_chooser)).getChildAt(5).findViewById(R.id.itemColorChooser).performClick();
        assertEquals("#2196f3", preview.getText().toString());
        // Each spinner position swaps in a different set of controls, and idling lets the switch
        // run before those controls are used.
        mode.setSelection(1);
        idle();
        // Every later step starts from the colour the step before left: the panel is touched a
        // third of the way across at its top edge, then the dark bar at its centre.
        touch(d.findViewById(R.id.mColorPanelView), 1 / 3f, 0f);
        assertEquals("#00f300", preview.getText().toString());
        touch(d.findViewById(R.id.blackColorView), 0.5f, 0.5f);
        assertEquals("#008000", preview.getText().toString());
        mode.setSelection(2);
        idle();
        press(d.findViewById(R.id.seekBarRed), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("#018000", preview.getText().toString());
        // Turning on the alpha switch lets the transparency bar change alpha, and from then on the
        // preview shows eight hex digits.
        d.findViewById(R.id.switchAlpha).performClick();
        press(d.findViewById(R.id.seekBarTransparency), KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("#f2018000", preview.getText().toString());
        press(d.findViewById(R.id.darkSeekBar), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("#ff00e600", preview.getText().toString());
        mode.setSelection(3);
        idle();
        ((EditText) d.findViewById(R.id.inputColorHEX)).setText("80FF0000");
        d.findViewById(R.id.buttonSetColor).performClick();
        idle();
        // Setting the colour closes the dialog and changes only the start colour, so the end
        // colour keeps its saved value.
        assertFalse(d.isShowing());
        assertEquals(0x80FF0000, tint.getStartColor());
        assertEquals(Color.BLUE, tint.getEndColor());
    }

    @Test
    public void randomizeAndRotateChangeTheGradient() {
        open(Color.BLUE, Color.GREEN);
        // Text on the colour buttons: white at 70% on dark colours, black at 40% on light ones.
        assertEquals(0xB3FFFFFF, ((TextView) page.findViewById(R.id.btnStart)).getCurrentTextColor());
        assertEquals(0x66000000, ((TextView) page.findViewById(R.id.btnEnd)).getCurrentTextColor());
        Set<Integer> palette = new HashSet<>();
        // Looks up each named colour resource to build the palette that randomize must pick from.
        for (String name : "red pink purple deeppurple indigo blue lightblue cyan teal green lightgreen lime yellow amber orange deeporange".split(" ")) {
            palette.add(app.getColor(app.getResources().getIdentifier("color_" + name, "color", app.getPackageName())));
        }
        page.findViewById(R.id.btn_randomize).performClick();
        int start = tint.getStartColor(), end = tint.getEndColor();
        // Both randomized colours must be palette members.
        assertTrue(palette.contains(start) && palette.contains(end));
        page.findViewById(R.id.btn_rotate).performClick();
        // Rotate puts the view in INVERT, which swaps the colours it reports: the old end becomes
        // the start.
        assertEquals(WallTintView.INVERT, tint.getRotateMode());
        assertEquals(end, tint.getStartColor());
        // A second press goes back, and the toolbar rotate item toggles the same way as the
        // button.
        page.findViewById(R.id.btn_rotate).performClick();
        assertEquals(start, tint.getStartColor());
        shadowOf(controller.get()).clickMenuItem(R.id.rotate);
        assertEquals(end, tint.getStartColor());
        // In the 4 by 400 bitmap, row 0 is the top and row 399 the bottom, so with the view
        // inverted the end colour is drawn on top.
        Bitmap drawn = draw(tint);
        assertNear(end, drawn.getPixel(0, 0));
        assertNear(start, drawn.getPixel(0, 399));
    }

    @Test
    public void pickingTheTopColourWhenRotatedKeepsTheBottomOne() {
        open(Color.RED, Color.BLUE);
        // Rotated, the view reports blue as the start and red as the end.
        page.findViewById(R.id.btn_rotate).performClick();
        page.findViewById(R.id.btnStart).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spinnerMode)).setSelection(3);
        idle();
        ((EditText) d.findViewById(R.id.inputColorHEX)).setText("00FF00");
        d.findViewById(R.id.buttonSetColor).performClick();
        idle();
        // Picking green from the start button replaces the blue on top and keeps the red, giving
        // start green and end red, with green drawn at row 0.
        assertEquals(Color.GREEN, tint.getStartColor());
        assertEquals(Color.RED, tint.getEndColor());
        Bitmap drawn = draw(tint);
        assertNear(Color.GREEN, drawn.getPixel(0, 0));
        assertNear(Color.RED, drawn.getPixel(0, 399));
    }

    @Test
    public void longPressShowsTheTipAndNoClickFollows() {
        open(Color.BLUE, Color.GREEN);
        View rotate = page.findViewById(R.id.btn_rotate);
        long t = SystemClock.uptimeMillis();
        rotate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Looper time is advanced by the long-press timeout plus 200 ms between down and up, so
        // the touch counts as a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        rotate.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // The long press shows the button's content description as a toast, and no click follows,
        // so the rotate mode stays NORMAL.
        assertEquals(rotate.getContentDescription(), ShadowToast.getTextOfLatestToast());
        assertEquals(WallTintView.NORMAL, tint.getRotateMode());
    }

    @Test
    public void applySetsTheGradientOnTheChosenScreen() {
        open(Color.RED, Color.BLUE);
        page.findViewById(R.id.btn_apply).performClick();
        idle();
        // The view with id 1 in the apply dialog is the choice tapped here; after it, only the
        // lock screen bitmap is set and the system one stays null.
        ShadowDialog.getLatestDialog().findViewById(1).performClick();
        idle();
        WallpaperManager wm = WallpaperManager.getInstance(app);
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        Bitmap lock = shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK);
        // The lock bitmap's top and bottom rows carry the saved start and end colours.
        assertNear(Color.RED, lock.getPixel(5, 0));
        assertNear(Color.BLUE, lock.getPixel(5, lock.getHeight() - 1));
        // A fragment tagged Success on the support fragment manager shows that applying finished.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("Success"));
    }

    @Test
    public void wallTintViewReadsItsAttributesAndDrawsByMode() {
        // A rotateMode of 180 from XML draws the view inverted, so blue, the end colour, is at the
        // top until the mode is set back to NORMAL.
        WallTintView view = new WallTintView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.rotateMode, "180")
                .addAttribute(R.attr.startColor, "#ffff0000").addAttribute(R.attr.endColor, "#ff0000ff").build());
        assertNear(Color.BLUE, draw(view).getPixel(0, 0));
        view.setRotateMode(WallTintView.NORMAL);
        assertNear(Color.RED, draw(view).getPixel(0, 0));
        // With no attributes the view uses NORMAL mode and the start_color_tint and end_color_tint
        // resources.
        WallTintView plain = new WallTintView(app, Robolectric.buildAttributeSet().build());
        assertEquals(WallTintView.NORMAL, plain.getRotateMode());
        assertEquals(app.getResources().getColor(R.color.start_color_tint), plain.getStartColor());
        assertEquals(app.getResources().getColor(R.color.end_color_tint), plain.getEndColor());
    }

    private static void assertNear(int expected, int actual) {
        int diff = 0;
        // Sums the absolute differences of the four 8-bit channels; for example 0xFFFF0000 against
        // 0xFFFC0102 gives 0+3+1+2 = 6, which is under the limit of 8.
        for (int shift = 0; shift < 32; shift += 8) diff += Math.abs((expected >>> shift & 0xff) - (actual >>> shift & 0xff));
        // The failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), diff < 8);
    }

    private static Bitmap draw(View view) {
        // Measures and lays the view out at exactly 4 by 400, so it draws at a known size without
        // being attached, and rows 0 and 399 are the two ends of the gradient.
        view.measure(View.MeasureSpec.makeMeasureSpec(4, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 4, 400);
        Bitmap bitmap = Bitmap.createBitmap(4, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
