package com.azeesoft.lib.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for AndroidPhotoshopColorPicker's ColorPickerDialog (com.azeesoft.lib.colorpicker), with
 * the members the editors and the background screens call: a small dialog with hue, saturation,
 * value and opacity sliders over a preview of the colour, and Cancel / OK. OK reports the colour
 * and its "#AARRGGBB" text to the listener.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorPickedListener {
        void onColorPicked(int color, String hexVal);
    }

    private final SeekBar hueBar;
    private final SeekBar saturationBar;
    private final SeekBar valueBar;
    private final SeekBar opacityBar;
    private final TextView opacityLabel;
    private final View preview;
    private final TextView hexText;
    private OnColorPickedListener listener;

    public static ColorPickerDialog createColorPickerDialog(Context context) {
        return new ColorPickerDialog(context);
    }

    private ColorPickerDialog(Context context) {
        super(context);
        setTitle("Pick a colour");
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        preview = new View(context);
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        hexText = new TextView(context);
        content.addView(hexText);

        hueBar = addSlider(content, "Hue", 360);
        saturationBar = addSlider(content, "Saturation", 100);
        valueBar = addSlider(content, "Brightness", 100);
        opacityLabel = new TextView(context);
        opacityBar = addSlider(content, opacityLabel, "Opacity", 255);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorPicked(currentColor(), hex(currentColor()));
            }
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        setContentView(content);

        setInitialColor(Color.WHITE);
    }

    private SeekBar addSlider(LinearLayout content, String label, int max) {
        return addSlider(content, new TextView(getContext()), label, max);
    }

    private SeekBar addSlider(LinearLayout content, TextView labelView, String label, int max) {
        labelView.setText(label);
        content.addView(labelView);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        content.addView(bar);
        return bar;
    }

    /** Hides the opacity slider; colours are then picked fully opaque. */
    public void hideOpacityBar() {
        opacityBar.setProgress(255);
        opacityBar.setVisibility(View.GONE);
        opacityLabel.setVisibility(View.GONE);
    }

    /** The colour the sliders start at. */
    public void setInitialColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hueBar.setProgress(Math.round(hsv[0]));
        saturationBar.setProgress(Math.round(hsv[1] * 100));
        valueBar.setProgress(Math.round(hsv[2] * 100));
        if (opacityBar.getVisibility() == View.VISIBLE) {
            opacityBar.setProgress(Color.alpha(color));
        }
        showColor();
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
    }

    private int currentColor() {
        float[] hsv = {hueBar.getProgress(), saturationBar.getProgress() / 100f, valueBar.getProgress() / 100f};
        return Color.HSVToColor(opacityBar.getProgress(), hsv);
    }

    private static String hex(int color) {
        return String.format(Locale.US, "#%08X", color);
    }

    private void showColor() {
        preview.setBackgroundColor(currentColor());
        hexText.setText(hex(currentColor()));
    }
}
