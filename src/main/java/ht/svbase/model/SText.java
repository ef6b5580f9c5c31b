/*
 * A text label with its content, start position, font size and colour. The constructor sets the
 * first three, and the colour starts as opaque black.
 */
package ht.svbase.model;

/**
 *
 * @symbol 文字类：文字内容、起始位置、字号和颜色
 *
 */
public class SText {

    private String text;

    private SPoint startPosition;

    private float fontSize;

    private SColor color = new SColor(0.0F, 0.0F, 0.0F, 1.0F);

    public SText(String text, SPoint startPosition, float fontSize) {
        this.text = text;
        this.startPosition = startPosition;
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public SPoint getStartPosition() {
        return startPosition;
    }

    public float getFontSize() {
        return fontSize;
    }

    /**
     * The held SColor is returned itself, so changing its components changes this text's colour.
     */
    public SColor getColor() {
        return color;
    }
}
