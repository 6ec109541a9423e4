/*
 * Shows a color picker as a dialog fragment, where the user builds one ARGB color through a
 * palette grid, a hue and brightness chooser, red/green/blue seek bars or typed hex digits. A
 * spinner picks which of those four frames is visible, and a switch shows or hides the alpha
 * frame. The red, green, blue and transparency seek bars hold the current color: getColor reads
 * them, while setColor and updateCurrentColorChooser push a color into the bars, labels, preview,
 * chooser views and the cached hex string mColorHEX. show() stores the key and initial color,
 * onCreateDialog builds and wires the view and applies that color, and the Set button hands the
 * bars' color and the key to the listener before dismissing. Whether the alpha frame is visible
 * decides if hex text, labels and copies carry 8 digits with alpha or 6 without.
 */
package com.taltevio.library.colorpicker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.taltevio.library.colorpicker.utils.ColorPal;
import com.taltevio.library.colorpicker.utils.Palette;
import com.taltevio.library.colorpicker.utils.PaletteAdapter;
import com.taltevio.library.colorpicker.utils.PaletteItemDecoration;
import com.taltevio.library.colorpicker.utils.TintUtils;
import com.taltevio.library.colorpicker.utils.Utils;
import com.taltevio.library.colorpicker.views.AlphaSeekBar;
import com.taltevio.library.colorpicker.views.ColorChooserView;
import com.taltevio.library.colorpicker.views.ColorView;
import com.taltevio.library.colorpicker.views.DarkSeekBar;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click, long click, seek bar and touch listener for its own views and tells them
 * apart by view id in each callback.
 */
public class ColorPickerDialog extends DialogFragment implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Called only from the Set button in onClick, with the color rebuilt from the seek bars and
     * the key given to show().
     */
    public interface OnColorChangedListener {
        void colorChanged(DialogInterface dialog, int color, String key);
    }

    private static final String TAG = ColorPickerDialog.class.getSimpleName();
    final float[] currentColorHsv = {0, 0, 0};
    private ColorChooserView blackColorView;
    private ColorChooserView multiColorView;
    //DIALOG
    private static String mKey = "";
    private SeekBar mRedBar;
    private SeekBar mGreenBar;
    private SeekBar mBlueBar;
    private AlphaSeekBar mTransparencyBar;
    private DarkSeekBar mDarkBar;
    private TextView mLabelRed;
    private TextView mLabelGreen;
    private TextView mLabelBlue;
    private TextView mLabelAlpha;
    private ColorView mColorPreview;
    private TextView mColorPreviewText;
    private Button mBtnSetColor;
    private EditText mInputHEX;
    private int colorCurrent;
    private Switch mSwitchAlpha;
    private static int mInitialColor;
    private OnColorChangedListener mListener;
    private LinearLayout mFramePALETTE;
    private LinearLayout mFrameCHOOSER;
    private LinearLayout mFrameRGB;
    private LinearLayout mFrameHEX;
    private LinearLayout mFrameALPHA;
    private RecyclerView mRecyclerViewChooser;
    /**
     * Touch coordinates recorded by onTouch on the preview view; a movement counts as a swipe only
     * when its larger axis moves more than min_distance pixels.
     */
    private float downX, downY, upX, upY;
    private int min_distance = 100;
    /**
     * When true, the preview text and long-press copies use decimal RGB(...) or ARGB(...); when
     * false they use '#' plus hex. Tapping the preview text toggles it.
     */
    boolean isColorRGB = false;
    /**
     * Hex digits without '#', in lower case as Integer.toHexString writes them, two per channel: 6
     * digits while the alpha frame is hidden, 8 with alpha first while it is shown. Rebuilt by
     * setColor and updateCurrentColorChooser; callers upper-case it before putting it in the
     * input, and it is set first by setInitialColor during dialog creation.
     */
    private String mColorHEX;
    private PaletteAdapter mAdapter;

    /**
     * The constant order matches the spinner items and the positions 0 to 3 handled in
     * onItemSelected.
     */
    public enum SelectMode {
        PALETTE, CHOOSER, RGB, HEX
    }

    @SuppressLint("CommitPrefEdits")
    public static void show(Context context, FragmentManager manager, int initialColor, String key, OnColorChangedListener l) {
        // mKey and mInitialColor are static, so every instance reads them from the most recent
        // show() call when its dialog is built. The listener belongs to this instance only.
        mKey = key;
        mInitialColor = initialColor;
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.mListener = l;
        dialog.show(manager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system restores has no listener left to report to.
        if (mListener == null) dismiss();
    }

    /**
     * Looks up every view once per dialog; each later method uses these fields, so this runs
     * before any listener or color is applied. The red, green, blue and transparency bars report
     * to onProgressChanged, while the dark bar gets its own listener in createDialogo.
     */
    private void initView(View view) {
        mBtnSetColor = (Button) view.findViewById(R.id.buttonSetColor);
        mColorPreview = (ColorView) view.findViewById(R.id.colorPreview);
        mColorPreviewText = (TextView) view.findViewById(R.id.textColorPreview);

        mSwitchAlpha = (Switch) view.findViewById(R.id.switchAlpha);
        mRecyclerViewChooser = (RecyclerView) view.findViewById(R.id.list_color_chooser);

        mRedBar = (SeekBar) view.findViewById(R.id.seekBarRed);
        mRedBar.setOnSeekBarChangeListener(this);
        mGreenBar = (SeekBar) view.findViewById(R.id.seekBarGreen);
        mGreenBar.setOnSeekBarChangeListener(this);
        mBlueBar = (SeekBar) view.findViewById(R.id.seekBarBlue);
        mBlueBar.setOnSeekBarChangeListener(this);
        mTransparencyBar = (AlphaSeekBar) view.findViewById(R.id.seekBarTransparency);
        mTransparencyBar.setOnSeekBarChangeListener(this);
        mDarkBar = (DarkSeekBar) view.findViewById(R.id.darkSeekBar);

        mLabelRed = (TextView) view.findViewById(R.id.label_rgb_red);
        mLabelGreen = (TextView) view.findViewById(R.id.label_rgb_green);
        mLabelBlue = (TextView) view.findViewById(R.id.label_rgb_blue);
        mLabelAlpha = (TextView) view.findViewById(R.id.label_alpha);
        mFramePALETTE = (LinearLayout) view.findViewById(R.id.framePalette);
        mFrameCHOOSER = (LinearLayout) view.findViewById(R.id.frameChooser);
        mFrameRGB = (LinearLayout) view.findViewById(R.id.frameRGB);
        mFrameHEX = (LinearLayout) view.findViewById(R.id.frameHEX);
        mFrameALPHA = (LinearLayout) view.findViewById(R.id.frameAlpha);

        mInputHEX = (EditText) view.findViewById(R.id.inputColorHEX);
        blackColorView = (ColorChooserView) view.findViewById(R.id.blackColorView);
        multiColorView = (ColorChooserView) view.findViewById(R.id.mColorPanelView);

    }

    private void initEvents() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogo();
    }

    /**
     * Inflates the picker layout, wires every control and applies the initial color last, because
     * setInitialColor writes into views and listeners that must already exist and builds
     * mColorHEX, which the alpha switch and HEX mode upper-case.
     */
    public Dialog createDialogo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        //make color_picker view, set the listeners
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.color_picker, null);
        builder.setView(view);

        initView(view);
        initEvents();

        // A change on the dark bar goes through updateCurrentColorChooser, which moves the bars
        // and preview but does not write back into the chooser view.
        mDarkBar.setOnColorSeekbarChangeListener(new DarkSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                updateCurrentColorChooser(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Twenty-one palette colors; their order is the order of cells in the six-column grid.
        int[] PALETTE_COLORS = {
                Palette.RED,
                Palette.PINK,
                Palette.PURPLE,
                Palette.DEEPPURPLE,
                Palette.INDIGO,
                Palette.BLUE,
                Palette.LIGHTBLUE,
                Palette.CYAN,
                Palette.TEAL,
                Palette.GREEN,
                Palette.LIGHTGREEN,
                Palette.LIME,
                Palette.YELLOW,
                Palette.AMBER,
                Palette.ORANGE,
                Palette.DEEPORANGE,
                Palette.BROWN,
                Palette.GREY,
                Palette.BLUEGRAY,
                Palette.BLACK,
                Palette.WHITE
        };

        // One ColorPal per palette color, all unchecked at first; final so the click listener
        // below can change the check flags.
        final ArrayList<ColorPal> colors = new ArrayList<>();

        for (int i = 0; i < PALETTE_COLORS.length; i++)
            colors.add(new ColorPal(PALETTE_COLORS[i], false));

        // Compares the color currently on the bars with the tapped cell's color before applying
        // it: equal marks that cell checked, different unchecks it. For example, with the bars
        // already on Palette.RED, tapping the RED cell marks it checked.
        PaletteAdapter.ColorListener colorListener = new PaletteAdapter.ColorListener() {
            @Override
            public void OnColorClick(View view, int position, int color) {
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                int al = Color.alpha(color);
                colorCurrent = getColor();
                if (colorCurrent != Color.argb(al, r, g, b)) {
                    colors.get(position).setCheck(false);
                    mAdapter.notifyItemChanged(position);
                } else {
                    colors.get(position).setCheck(true);
                    mAdapter.notifyItemChanged(position);
                }
                // Reads the color from the cell's tag, which the adapter must have set to an
                // Integer; the cast unboxes it.
                int col = (int) view.getTag();

                // Both calls are needed: updateCurrentColorChooser colors the dark bar thumb and
                // setColor moves the hue chooser, and each also refreshes the bars, labels and
                // preview.
                updateCurrentColorChooser(col);
                setColor(col);

            }
        };
        mAdapter = new PaletteAdapter(getActivity(), colors);
        mAdapter.setOnItemClickListener(colorListener);
        // Six columns, so the 21 palette colors fill three full rows and one row of three.
        mRecyclerViewChooser.setLayoutManager(new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerViewChooser.addItemDecoration(new PaletteItemDecoration(getActivity(), 1));
        mRecyclerViewChooser.setAdapter(mAdapter);

        mColorPreviewText.setOnLongClickListener(this);
        mColorPreviewText.setOnClickListener(this);
        mBtnSetColor.setOnClickListener(this);

        // Cancel is handled in onClick and dismisses without calling the listener.
        final Button cancelButton = (Button) view.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        Spinner dropdown = (Spinner) view.findViewById(R.id.spinnerMode);

        // The item names come from the enum in its declared order; onItemSelected maps positions
        // back by that same order, so the two have to change together.
        String[] items = new String[]{
                SelectMode.PALETTE.name(),
                SelectMode.CHOOSER.name(),
                SelectMode.RGB.name(),
                SelectMode.HEX.name()
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_text, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        dropdown.setAdapter(adapter);
        dropdown.setSelection(0);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position shows exactly one of the four mode frames; the alpha frame is not
                // touched here.
                switch (position) {
                    case 0:
                        selectedMode(SelectMode.PALETTE);
                        break;
                    case 1:
                        selectedMode(SelectMode.CHOOSER);
                        break;
                    case 2:
                        selectedMode(SelectMode.RGB);
                        break;
                    case 3:
                        selectedMode(SelectMode.HEX);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Visibility has to change before setColor(getColor()), because setColor reads it to set
        // the input's length filter (6 or 8) and the length of mColorHEX. Setting the input text
        // then fires the text watcher; with the frame hidden, 6 digits parse as an opaque color,
        // so the transparency bar returns to 255. Example: with 0x80FF0000, showing alpha writes
        // "80FF0000" and hiding it writes "FF0000".
        mSwitchAlpha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mFrameALPHA.setVisibility(View.VISIBLE);
                    setColor(getColor());
                    mInputHEX.setText(mColorHEX.toUpperCase());
                    mInputHEX.setSelection(mInputHEX.getText().length());
                } else {
                    mFrameALPHA.setVisibility(View.GONE);
                    setColor(getColor());
                    mInputHEX.setText(mColorHEX.toUpperCase());
                    mInputHEX.setSelection(mInputHEX.getText().length());
                }
            }
        });

        // Shows the soft keyboard when the hex input gains focus and hides it when focus leaves.
        mInputHEX.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v == mInputHEX) {
                    if (hasFocus) {

                        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.showSoftInput(mInputHEX, InputMethodManager.SHOW_FORCED);

                    } else {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mInputHEX.getWindowToken(), 0);
                    }
                }
            }
        });
        mInputHEX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Color.parseColor accepts only 6 or 8 hex digits after '#'. Any other length throws,
            // the exception is printed, and the color stays unchanged, so typing "FF0" does
            // nothing until a sixth digit arrives. setColor never writes this input, so applying a
            // parsed color does not fire this watcher again.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!mInputHEX.getText().toString().isEmpty()) {
                        int col = Color.parseColor("#" + mInputHEX.getText().toString());
                        setColor(col);
                        mInputHEX.setError(null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Flags the text unless the whole string is one or more hex digits; an empty input
                // gets no error.
                Pattern hexPattern = Pattern.compile("^[0-9A-Fa-f]+$");
                Matcher matcher = hexPattern.matcher(s.toString());
                if (!mInputHEX.getText().toString().isEmpty()) {
                    if (!matcher.find()) {
                        mInputHEX.setError(getResources().getString(R.string.invalid_hex_color));
                    }
                }

            }
        });

        // On Done, parses the text again and shows an error when it is not 6 or 8 hex digits.
        // Returning false leaves the key to the framework's default handling.
        mInputHEX.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!v.getText().toString().isEmpty()) {
                        try {
                            int colorFromHex = Color.parseColor("#" + v.getText().toString());
                            setColor(colorFromHex);
                        } catch (Exception e) {
                            v.setError("Set valid color");
                        }

                    }
                }

                return false;
            }
        });

        /** on brightness/black color (value) changed listener (ColorChooser view) **/
        blackColorView.setPointerDrawable(getResources().getDrawable(R.drawable.color_picker_cursor_bottom));
        // A change on the brightness chooser goes through updateCurrentColorChooser, like the dark
        // bar does.
        blackColorView.setLockPointerInBounds(false);
        blackColorView.setOnColorChangedListener(new ColorChooserView.OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorChooserView view, int color) {
                updateCurrentColorChooser(color);
            }
        });

        /** on multi color (hue) changed listener (ColorChooser view) **/
        multiColorView.setColor(mInitialColor);
        multiColorView.setBrightnessGradientView(blackColorView);
        multiColorView.setPointerDrawable(getResources().getDrawable(R.drawable.color_picker_cursor_1));
        multiColorView.setLockPointerInBounds(false);
        // Hue changes also use updateCurrentColorChooser, which does not call
        // multiColorView.setColor, so the chooser that raised the change is not set again.
        multiColorView.setOnColorChangedListener(new ColorChooserView.OnColorChangedListener() {
            @Override
            public void onColorChanged(ColorChooserView view, int color) {
                updateCurrentColorChooser(color);
            }
        });

        // Preview touches go to onTouch, which records swipe coordinates.
        mColorPreview.setOnTouchListener(this);
        setInitialColor(mInitialColor);
        return builder.create();
    }

    /**
     * setColor moves the bars, labels and hue chooser, and updateCurrentColorChooser then sets the
     * dark bar thumb, which setColor does not touch. It only works after createDialogo has found
     * the views.
     */
    public void setInitialColor(int initialColor) {
        setColor(initialColor);
        updateCurrentColorChooser(initialColor);
    }

    /**
     * Shows one frame and hides the other three. Only HEX loads the current hex, upper-cased, into
     * the input, places the cursor at the end and makes the input focusable; the other modes turn
     * off focus and the cursor so the input cannot bring up the keyboard.
     */
    private void selectedMode(SelectMode selectMode) {
        switch (selectMode) {
            case PALETTE:
                mFramePALETTE.setVisibility(View.VISIBLE);
                mFrameCHOOSER.setVisibility(View.GONE);
                mFrameRGB.setVisibility(View.GONE);
                mFrameHEX.setVisibility(View.GONE);
                setEditTextFocus(false);
                break;
            case CHOOSER:
                mFrameCHOOSER.setVisibility(View.VISIBLE);
                mFramePALETTE.setVisibility(View.GONE);
                mFrameRGB.setVisibility(View.GONE);
                mFrameHEX.setVisibility(View.GONE);
                setEditTextFocus(false);
                break;
            case RGB:
                mFrameRGB.setVisibility(View.VISIBLE);
                mFramePALETTE.setVisibility(View.GONE);
                mFrameCHOOSER.setVisibility(View.GONE);
                mFrameHEX.setVisibility(View.GONE);
                setEditTextFocus(false);
                break;
            case HEX:
                mFrameHEX.setVisibility(View.VISIBLE);
                mFramePALETTE.setVisibility(View.GONE);
                mFrameCHOOSER.setVisibility(View.GONE);
                mFrameRGB.setVisibility(View.GONE);
                mInputHEX.setText(mColorHEX.toUpperCase());
                mInputHEX.setSelection(mInputHEX.getText().length());
                setEditTextFocus(true);
                break;
        }
    }

    /**
     * Chooses the hex length limit from the alpha frame: 6 digits hidden, 8 shown. It is reset on
     * every color update, and it runs before any code writes the input, so the text that is set is
     * not cut by a stale limit. TextView filters apply in array order, length first.
     */
    private void setupFilterInputHEX() {
        if (!(mFrameALPHA.getVisibility() == View.VISIBLE)) {
            mInputHEX.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(6),
                    new InputFilter.AllCaps(),
                    new HexFilter()
            });
        } else {
            mInputHEX.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(8),
                    new InputFilter.AllCaps(),
                    new HexFilter()
            });
        }
    }

    /**
     * Turns focus, cursor and touch focus on or off together and requests focus only when turning
     * them on.
     */
    public void setEditTextFocus(boolean isFocused) {
        mInputHEX.setCursorVisible(isFocused);
        mInputHEX.setFocusable(isFocused);
        mInputHEX.setFocusableInTouchMode(isFocused);
        if (isFocused)
            mInputHEX.requestFocus();
    }

    /**
     * Each of red, green and blue comes from nextInt(256), so 0 to 255, and alpha is always 255.
     */
    private int randomColor() {
        Random random = new Random();
        return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    /**
     * Places the given text on the system clipboard as a plain-text clip.
     */
    private void copyToClipBoard(String color) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Color from InsWall ColorPicker", color);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Rebuilds the current color from the four seek bars. Color.argb packs each progress into one
     * byte, so each bar's progress is expected to lie between 0 and 255.
     */
    private int getColor() {
        int alpha, red, green, blue;
        alpha = mTransparencyBar.getProgress();
        red = mRedBar.getProgress();
        green = mGreenBar.getProgress();
        blue = mBlueBar.getProgress();
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Moves the bars, labels, preview and dark bar thumb to the given color but leaves the hue
     * chooser alone, which is why the chooser and dark bar callbacks use it. Example: 0xFF0A80FF
     * with alpha hidden gives red 10, green 128 and blue 255, hex "a", "80", "ff", padded to
     * "0a80ff", and shows "#0a80ff" or "RGB(10,128,255)".
     */
    private void updateCurrentColorChooser(int colorChooser) {
        int red, green, blue, alpha;
        red = Color.red(colorChooser);
        green = Color.green(colorChooser);
        blue = Color.blue(colorChooser);
        alpha = Color.alpha(colorChooser);
        mDarkBar.setThumbColor(Color.argb(alpha, red, green, blue));
        mTransparencyBar.setThumbColor(Color.argb(alpha, red, green, blue));
        mRedBar.setProgress(red);
        mGreenBar.setProgress(green);
        mBlueBar.setProgress(blue);
        mTransparencyBar.setProgress(alpha);

        mLabelRed.setText(String.valueOf(red));
        mLabelGreen.setText(String.valueOf(green));
        mLabelBlue.setText(String.valueOf(blue));
        mLabelAlpha.setText(String.valueOf(alpha));

        mColorPreview.setColor(Color.argb(alpha, red, green, blue));
        // Text on the preview is white at 70% opacity over dark colors and black over light ones,
        // so it stays readable.
        if (!TintUtils.isColorLight(Color.argb(alpha, red, green, blue))) {
            mColorPreviewText.setTextColor(TintUtils.adjustAlpha(Color.WHITE, 0.7f));
        } else {
            mColorPreviewText.setTextColor(TintUtils.adjustAlpha(Color.BLACK, 0.7f));
        }
        //filtros del edittext
        setupFilterInputHEX();

        String strAlpha = Integer.toHexString(alpha);
        String strRed = Integer.toHexString(red);
        String strGreen = Integer.toHexString(green);
        String strBlue = Integer.toHexString(blue);
        if (!(mFrameALPHA.getVisibility() == View.VISIBLE)) {
            mColorHEX = leadingZero(strRed) + leadingZero(strGreen) + leadingZero(strBlue);
        } else {
            mColorHEX = leadingZero(strAlpha) + leadingZero(strRed) + leadingZero(strGreen) + leadingZero(strBlue);
        }

        // isColorRGB decides between decimal and hex text; the alpha frame decides whether alpha
        // is shown.
        if (isColorRGB) {
            if (!(mFrameALPHA.getVisibility() == View.VISIBLE)) {
                mColorPreviewText.setText(String.format("RGB(%s,%s,%s)", red, green, blue));
            } else {
                mColorPreviewText.setText(String.format("ARGB(%s,%s,%s,%s)", alpha, red, green, blue));
            }
        } else {
            mColorPreviewText.setText("#" + mColorHEX);
        }

    }

    /**
     * Takes the color from the bars, as getColor does, and applies it through setColor to refresh
     * the labels, chooser, preview and hex.
     */
    private void updateColor() {
        int red, green, blue, alpha;
        red = mRedBar.getProgress();
        green = mGreenBar.getProgress();
        blue = mBlueBar.getProgress();
        alpha = mTransparencyBar.getProgress();
        setColor(Color.argb(alpha, red, green, blue));
    }

    /**
     * Applies a color everywhere except the input and the dark bar. setProgress here reports
     * fromUser false, so onProgressChanged ignores it and no update loop starts. The hex string is
     * rebuilt the same way as in updateCurrentColorChooser, for example alpha 128 becomes "80".
     */
    private void setColor(int color) {
        int red, green, blue, alpha;
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);
        alpha = Color.alpha(color);

        mRedBar.setProgress(red);
        mGreenBar.setProgress(green);
        mBlueBar.setProgress(blue);
        mTransparencyBar.setProgress(alpha);

        mLabelRed.setText(String.valueOf(red));
        mLabelGreen.setText(String.valueOf(green));
        mLabelBlue.setText(String.valueOf(blue));
        mLabelAlpha.setText(String.valueOf(alpha));
        //actualizamos los valores de colorChooserViews
        multiColorView.setColor(Color.argb(alpha, red, green, blue));
        mTransparencyBar.setThumbColor(Color.argb(alpha, red, green, blue));

        mColorPreview.setColor(Color.argb(alpha, red, green, blue));
        if (!TintUtils.isColorLight(Color.argb(alpha, red, green, blue))) {
            mColorPreviewText.setTextColor(TintUtils.adjustAlpha(Color.WHITE, 0.7f));
        } else {
            mColorPreviewText.setTextColor(TintUtils.adjustAlpha(Color.BLACK, 0.6f));
        }
        setupFilterInputHEX();

        String strAlpha = Integer.toHexString(alpha);
        String strRed = Integer.toHexString(red);
        String strGreen = Integer.toHexString(green);
        String strBlue = Integer.toHexString(blue);
        if (!(mFrameALPHA.getVisibility() == View.VISIBLE)) {
            mColorHEX = leadingZero(strRed) + leadingZero(strGreen) + leadingZero(strBlue);
        } else {
            mColorHEX = leadingZero(strAlpha) + leadingZero(strRed) + leadingZero(strGreen) + leadingZero(strBlue);
        }
        if (isColorRGB) {
            if (!(mFrameALPHA.getVisibility() == View.VISIBLE)) {
                mColorPreviewText.setText(String.format("RGB(%s,%s,%s)", red, green, blue));
            } else {
                mColorPreviewText.setText(String.format("ARGB(%s,%s,%s,%s)", alpha, red, green, blue));
            }

        } else {
            mColorPreviewText.setText("#" + mColorHEX);
        }

    }

    /**
     * Integer.toHexString of 0 to 255 gives one or two digits; a single digit is padded, so "f"
     * becomes "0f" and each channel is always two characters.
     */
    private String leadingZero(String str) {
        if (str.length() < 2) {
            str = "0" + str;
        }
        return str;
    }


    /**
     * Strips every character outside 0-9, a-f and A-F from inserted text, e.g. pasting "#1a-2B"
     * inserts "1a2B". Returning null tells the framework to keep the source as is. Spans are
     * copied over when the source carries them and nothing was stripped.
     */
    private static class HexFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence filtered = null;
            if (source != null) {
                filtered = source.subSequence(start, end).toString().replaceAll("[^a-fA-F0-9]", "");
                if (source instanceof Spanned && filtered.length() == end - start) {
                    SpannableString sp = new SpannableString(filtered);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    filtered = sp;
                }
            }
            return filtered;
        }
    }

    /**
     * The mask drops the alpha byte when alpha is false. Example: 0x80FF0000 gives "#FF0000"
     * without alpha and "#80FF0000" with it; %X prints a negative int as its unsigned hex.
     */
    public String getHexString(int color, boolean alpha) {
        int   mask = alpha ? 0xffffffff : 0x00ffffff;
        String template = alpha ? "#%08X" : "#%06X";
        return String.format(template, (mask & color)).toUpperCase();
    }

    /**
     * On the preview, DOWN stores the start point, and UP compares the two deltas to choose a
     * horizontal or vertical swipe. Example: down at (300, 50) and up at (150, 60) gives deltaX
     * 150 and deltaY -10, so horizontal, and 150 > 100 returns true. A shorter move returns false;
     * every other action and view returns true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.colorPreview) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    upX = event.getX();
                    upY = event.getY();

                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // swipe horizontal?
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                        if (Math.abs(deltaX) > min_distance) {

                            return true;
                        }
                    }
                    // swipe vertical?
                    else {
                        if (Math.abs(deltaY) > min_distance) {

                            return true;
                        }
                    }
                    return false;
            }
        }
        return true;
    }

    /**
     * Set reports the bars' color and the static key and then dismisses. A tap on the preview text
     * switches between '#' plus mColorHEX and decimal RGB/ARGB built from getColor. Cancel
     * dismisses without calling the listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonSetColor) {
            mListener.colorChanged(getDialog(), getColor(), mKey);
            dismiss();
        } else if (id == R.id.textColorPreview) {
            int color = getColor();
            int a = Color.alpha(color);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            if (isColorRGB) {
                mColorPreviewText.setText("#" + mColorHEX);
                isColorRGB = false;
            } else {
                if (!(mFrameALPHA.getVisibility() == View.VISIBLE)) {
                    mColorPreviewText.setText(String.format("RGB(%s,%s,%s)", r, g, b));
                } else {
                    mColorPreviewText.setText(String.format("ARGB(%s,%s,%s,%s)", a, r, g, b));
                }

                isColorRGB = true;
            }
        } else if (id == R.id.buttonCancel) {
            dismiss();
        }
    }

    /**
     * Vibrates and then copies the color in the format the preview currently shows: decimal
     * RGB/ARGB, or upper-case '#' hex from getHexString with or without alpha to match the alpha
     * frame, with a toast naming it. Returning false leaves the long press unconsumed, so the
     * view's usual click handling can still reach onClick when the finger lifts.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.textColorPreview) {
            Utils.vibrate(getActivity(), 30);
            if (isColorRGB) {
                int color = getColor();
                int a = Color.alpha(color);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                if (!(mFrameALPHA.getVisibility() == View.VISIBLE)) {
                    copyToClipBoard(String.format("RGB(%s,%s,%s)", r, g, b));
                    Utils.showToast(getActivity(), String.format("RGB(%s,%s,%s)", r, g, b) + " color copied", R.color.primary_1_dark, R.color.accent_1_dark);
                } else {
                    copyToClipBoard(String.format("ARGB(%s,%s,%s,%s)", a, r, g, b));
                    Utils.showToast(getActivity(), String.format("ARGB(%s,%s,%s,%s)", a, r, g, b) + " color copied", R.color.primary_1_dark, R.color.accent_1_dark);

                }
            } else {
                if (!(mFrameALPHA.getVisibility() == View.VISIBLE)) {
                    copyToClipBoard(getHexString(getColor(),false));
                    Utils.showToast(getActivity(), getHexString(getColor(),false)+ " color copied", R.color.primary_1_dark, R.color.accent_1_dark);
                } else {
                    copyToClipBoard(getHexString(getColor(),true));
                    Utils.showToast(getActivity(), getHexString(getColor(),true) + " color copied", R.color.primary_1_dark, R.color.accent_1_dark);
                }

            }
            return false;
        }
        return false;
    }

    /**
     * Only drags by the user count; programmatic setProgress calls arrive with fromUser false and
     * are ignored. Outside HEX mode the label updates and the color is rebuilt from all bars. In
     * HEX mode the new hex is also written to the input, which fires the text watcher and applies
     * the same color once more.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (!(mFrameHEX.getVisibility() == View.VISIBLE)) {
                if (seekBar.getId() == R.id.seekBarRed) {
                    mLabelRed.setText(String.valueOf(progress));
                } else if (seekBar.getId() == R.id.seekBarGreen) {
                    mLabelGreen.setText(String.valueOf(progress));
                } else if (seekBar.getId() == R.id.seekBarBlue) {
                    mLabelBlue.setText(String.valueOf(progress));
                } else if (seekBar.getId() == R.id.seekBarTransparency) {
                    mLabelAlpha.setText(String.valueOf(progress));
                }
                updateColor();
            } else {
                if (seekBar.getId() == R.id.seekBarTransparency) {
                    mLabelAlpha.setText(String.valueOf(progress));
                }
                updateColor();
                mInputHEX.setText(mColorHEX.toUpperCase());
                mInputHEX.setSelection(mInputHEX.getText().length());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Maps whole steps 0 to 10 to tenths, for example 7 to 0.7f; any other progress falls through
     * to 0.0f.
     */
    private float getValueProgressSV(int progress) {
        float progressValue = 0.0f;
        if (progress == 0)
            progressValue = 0.0f;
        if (progress == 1)
            progressValue = 0.1f;
        if (progress == 2)
            progressValue = 0.2f;
        if (progress == 3)
            progressValue = 0.3f;
        if (progress == 4)
            progressValue = 0.4f;
        if (progress == 5)
            progressValue = 0.5f;
        if (progress == 6)
            progressValue = 0.6f;
        if (progress == 7)
            progressValue = 0.7f;
        if (progress == 8)
            progressValue = 0.8f;
        if (progress == 9)
            progressValue = 0.9f;
        if (progress == 10)
            progressValue = 1.0f;
        return progressValue;
    }

    /**
     * Reverses the tenths mapping by exact float equality, so only values equal to the literals
     * 0.0f to 1.0f match, for example 0.7f gives 7; any other float, such as one off by rounding,
     * gives 0.
     */
    private int getValueProgressSVInverse(float progress) {
        int progressValue = 0;
        if (progress == 0.0f)
            progressValue = 0;
        if (progress == 0.1f)
            progressValue = 1;
        if (progress == 0.2f)
            progressValue = 2;
        if (progress == 0.3f)
            progressValue = 3;
        if (progress == 0.4f)
            progressValue = 4;
        if (progress == 0.5f)
            progressValue = 5;
        if (progress == 0.6f)
            progressValue = 6;
        if (progress == 0.7f)
            progressValue = 7;
        if (progress == 0.8f)
            progressValue = 8;
        if (progress == 0.9f)
            progressValue = 9;
        if (progress == 1.0f)
            progressValue = 10;
        return progressValue;
    }
}
