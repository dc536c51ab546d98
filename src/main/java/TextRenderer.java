import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws one line of text with the phone's font, its top at y: black with a white shadow, so that
 * it reads on the black flowers too. Style 1 is the small text, 2 the plain body text and 3 the
 * large bold titles; align 0 puts the left edge at x, 1 the centre and 2 the right edge. The clip
 * is set to the whole screen first, as callers leave it on an image cell.
 */
public class TextRenderer {
    public static void drawText(Graphics g, String text, int x, int y, int style, int align) {
        if (style == 1) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        } else if (style == 2) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        } else {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        }
        g.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
        int anchor = Graphics.TOP
                | (align == 0 ? Graphics.LEFT : (align == 1 ? Graphics.HCENTER : Graphics.RIGHT));
        g.setColor(255, 255, 255);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(0, 0, 0);
        g.drawString(text, x, y, anchor);
    }
}
