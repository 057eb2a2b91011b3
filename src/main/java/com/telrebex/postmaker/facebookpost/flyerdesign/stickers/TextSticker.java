/*
 * Holds a poster text layer's text and styling and turns them into a StaticLayout whose size
 * becomes the sticker's box. The setters only store values; nothing is laid out again until
 * resizeText() runs, so callers change the style and then call resizeText() before the next draw.
 * draw() paints the optional background drawable and then the text under the sticker matrix,
 * mixing the text colour's alpha with the sticker's opacity. saveState and restoreState write and
 * read the styling in one fixed order after the base Sticker's entries, and restoring ends with a
 * fresh layout.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.xiaopo.flying.sticker.Sticker;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A text layer of the poster. resizeText() lays the text out with StaticLayout and the sticker's
 * box becomes the size of the text block (getWidth() x getHeight()); the drawable, if any, is
 * drawn behind the text over that box. The callers rebuild the typeface for bold and italic
 * themselves; the flags are kept for saving.
 */
public class TextSticker extends Sticker {
    /**
     * Shared by resizeText() and draw(); the layout keeps using this paint, so the size, typeface
     * and spacing it draws with are those set by the last resizeText().
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    /**
     * Null until the first resizeText(); until then draw() paints no text.
     */
    private StaticLayout layout;
    private int width;
    private int height;
    private String text;
    private int textColor = Color.BLACK;
    private float textSize;
    private float minTextSize;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Typeface typeface = Typeface.DEFAULT;
    private String fontName;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean allCaps;
    private float letterSpacing;
    /**
     * Passed to StaticLayout as the spacing multiplier; 1 keeps the font's normal line height.
     */
    private float lineSpacing = 1f;
    private float lineSpacingValue;
    private boolean flagP;
    private boolean flagQ;

    /**
     * The context is not kept; the box stays 0 x 0 until resizeText() sizes it.
     */
    public TextSticker(Context context) {
    }

    public TextSticker(Context context, Drawable drawable) {
        this.drawable = drawable;
    }

    /** Starts with the given box, until resizeText() sizes it to the text. */
    public TextSticker(Context context, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Only stores the text; the box keeps its old size until resizeText() runs.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** Smallest text size, kept with the sticker. */
    public void setMinTextSize(float size) {
        minTextSize = size;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public Layout.Alignment getTextAlign() {
        return alignment;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** Font name: "DEFAULT"/"default" or the font file's path. */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isBold() {
        return bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isUnderline() {
        return underline;
    }

    /** Whether the caller last turned the text to upper case. */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    /** Letter spacing in ems. */
    public void setLetterSpacing(float spacing) {
        letterSpacing = spacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    /** Line spacing multiplier. */
    public void setLineSpacing(float multiplier) {
        lineSpacing = multiplier;
    }

    /** The line spacing slider value, kept for the slider and for saving. */
    public void setLineSpacingValue(float value) {
        lineSpacingValue = value;
    }

    public float getLineSpacingValue() {
        return lineSpacingValue;
    }

    /** Opacity 0-255, as set with setAlpha. */
    public int getAlpha() {
        return alpha;
    }

    /** Flags the editors clear before a re-layout; kept as they are set. */
    public void P0(boolean flag) {
        flagP = flag;
    }

    public void Q0(boolean flag) {
        flagQ = flag;
    }

    /** The editors pass the sticker to itself (a copy: its source); there is nothing to keep. */
    public void j1(TextSticker sticker) {
    }

    /** Lays the text out again and sizes the box to it. */
    public void resizeText() {
        // The paint is set up from the fields first, since both the width measurement and the
        // layout read it.
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setUnderlineText(underline);
        paint.setLetterSpacing(letterSpacing);
        // A null text is laid out as an empty one, which gives a box one pixel wide and one line
        // tall.
        String content = text == null ? "" : text;
        float textWidth = 0;
        // Limit -1 keeps trailing empty lines; each hard line is measured on its own so the box is
        // as wide as the longest one, e.g. "Hi\nHello" gets the width of "Hello".
        for (String line : content.split("\n", -1)) {
            textWidth = Math.max(textWidth, Layout.getDesiredWidth(line, paint));
        }
        // Rounded up so the widest line still fits the layout width and is not wrapped; at least 1
        // so even empty text gets a box.
        width = Math.max(1, (int) Math.ceil(textWidth));
        // Extra spacing 0 and includePad true: line height comes only from the multiplier and the
        // font's padding.
        layout = new StaticLayout(content, paint, width, alignment, lineSpacing, 0f, true);
        // The height follows the laid-out lines, so more lines or a larger multiplier make the box
        // taller.
        height = layout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (drawable != null) {
            // The background is stretched over the whole text box.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        if (layout != null) {
            // setColor also sets the paint's alpha, so it must come before setAlpha or the mixed
            // opacity would be lost.
            paint.setColor(textColor);
            // Colour alpha 255 with sticker alpha 128 gives 128; colour alpha 128 with sticker
            // alpha 128 gives 128 * 128 / 255 = 64.
            paint.setAlpha(Color.alpha(textColor) * alpha / 255);
            layout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected List<Object> saveState() {
        // Base entries first, then fourteen values in exactly the order restoreState reads them
        // back; the two lists must change together.
        List<Object> state = super.saveState();
        Collections.addAll(state, text, textColor, textSize, minTextSize, alignment, typeface, fontName,
                bold, italic, underline, allCaps, letterSpacing, lineSpacing, lineSpacingValue);
        return state;
    }

    @Override
    protected void restoreState(Iterator<Object> state) {
        // The base class consumes its own entries first, leaving the iterator at the text.
        super.restoreState(state);
        text = (String) state.next();
        // Each cast matches the boxed type added by saveState; a value of another type throws
        // ClassCastException.
        textColor = (Integer) state.next();
        textSize = (Float) state.next();
        minTextSize = (Float) state.next();
        alignment = (Layout.Alignment) state.next();
        typeface = (Typeface) state.next();
        fontName = (String) state.next();
        bold = (Boolean) state.next();
        italic = (Boolean) state.next();
        underline = (Boolean) state.next();
        allCaps = (Boolean) state.next();
        letterSpacing = (Float) state.next();
        lineSpacing = (Float) state.next();
        lineSpacingValue = (Float) state.next();
        // The layout is not part of the state, so it is rebuilt from the restored values and the
        // box resized.
        resizeText();
    }
}
