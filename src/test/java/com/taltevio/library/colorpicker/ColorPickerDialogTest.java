/*
 * Tests ColorPickerDialog and its DarkSeekBar inside a bare AppCompatActivity. show builds the
 * activity and opens the picker with a colour and a key. Every colour and key the callback reports
 * goes into reported, which each test then inspects. The cases cover cancel, hex entry and
 * validation, the dark bar's eleven shades, and a picker restored after its activity is recreated.
 */
package com.taltevio.library.colorpicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltevio.library.colorpicker.views.DarkSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {
    /**
     * The picker callback adds the colour and then the key; the seek-bar listener adds colours
     * only.
     */
    private final List<Object> reported = new ArrayList<>();
    /**
     * Kept so that a test can recreate the host activity.
     */
    private ActivityController<AppCompatActivity> controller;

    private Dialog show(int color, String key) {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        ColorPickerDialog.show(host, host.getSupportFragmentManager(), color, key, (dialog, picked, k) -> {
            reported.add(picked);
            reported.add(k);
        });
        // Runs the pending fragment transaction, so the dialog is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cancelReportsNothing() {
        // Cancel must not call the callback at all.
        show(Color.BLUE, "end").findViewById(R.id.buttonCancel).performClick();
        assertTrue(reported.isEmpty());
    }

    @Test
    public void hexTextIsParsedAndAnInvalidValueChangesNothing() {
        Dialog d = show(Color.BLUE, null);
        ((Spinner) d.findViewById(R.id.spinnerMode)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        EditText hex = d.findViewById(R.id.inputColorHEX);
        TextView preview = d.findViewById(R.id.textColorPreview);
        assertEquals("0000FF", hex.getText().toString());
        hex.setText("00ff00");
        // The preview echoes what was typed, in lower case with a leading #, and its text colour
        // changes to suit.
        assertEquals("#00ff00", preview.getText().toString());
        assertEquals(0x99000000, preview.getCurrentTextColor());
        hex.setText("G1-2Z");
        // Characters that aren't hex digits are dropped as they are typed: "G1-2Z" leaves "12".
        assertEquals("12", hex.getText().toString());
        SpannableString typed = new SpannableString("1G");
        typed.setSpan(new UnderlineSpan(), 0, 2, 0);
        // The filter works on spanned text as well: an underlined "1G" leaves "1".
        hex.setText(typed);
        assertEquals("1", hex.getText().toString());
        hex.setText("12345");
        // Five digits are not a colour, so DONE sets the error and the preview keeps #00ff00.
        hex.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Set valid color", hex.getError().toString());
        assertEquals("#00ff00", preview.getText().toString());
        d.findViewById(R.id.switchAlpha).performClick();
        // With alpha on, ten digits give a preview of the first eight: 80, then ff0000.
        hex.setText("80FF000012");
        assertEquals("#80ff0000", preview.getText().toString());
        assertEquals(0xB3FFFFFF, preview.getCurrentTextColor());
    }

    @Test
    public void darkBarShadesTheHueInElevenSteps() {
        DarkSeekBar bar = new DarkSeekBar(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        bar.setThumbColor(Color.RED);
        // The bar is drawn once before the listener is set and the progress changes.
        bar.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertEquals(10, bar.getMax());
        bar.setOnColorSeekbarChangeListener(new DarkSeekBar.OnColorSeekBarChangeListener() {
            public void onColorChanged(android.widget.SeekBar s, int color, boolean fromUser) { reported.add(color); }
            public void onStartTrackingTouch(android.widget.SeekBar s) { }
            public void onStopTrackingTouch(android.widget.SeekBar s) { }
        });
        List<Object> expected = new ArrayList<>();
        // Red has hue 0, so step s from 10 down to 0 reports HSV(0, 1, 1 - s/10): step 3 gives
        // value 0.7 and step 0 gives 1. Step 10 uses 0.01 instead of 0.
        for (int step = 10; step >= 0; step--) {
            bar.setProgress(step);
            expected.add(Color.HSVToColor(new float[]{0f, 1f, step == 10 ? 0.01f : 1f - step / 10f}));
        }
        assertEquals(expected, reported);
        // A second bar set to blue must leave the first bar's thumb red, so the bars don't share
        // thumb drawables.
        DarkSeekBar blue = new DarkSeekBar(bar.getContext());
        blue.setThumbColor(Color.BLUE);
        blue.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        LayerDrawable thumb = (LayerDrawable) bar.getThumb();
        assertEquals(Color.RED, ((GradientDrawable) thumb.findDrawableByLayerId(R.id.oval_thumb_alpha)).getColor().getDefaultColor());
    }

    @Test
    public void aPickerRestoredWithItsActivityCloses() {
        show(Color.BLUE, "end");
        // After recreate the restored picker is gone: the fragment manager is empty and the last
        // dialog is no longer showing.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
