import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** The sprites of a world, drawn in the order they were added. */
public class SpriteList {
    private Bounds bounds;
    private Vector sprites = new Vector();

    public SpriteList(Bounds bounds) {
        this.bounds = bounds;
    }

    public void add(Sprite sprite) {
        sprites.addElement(sprite);
    }

    /** Leaves the clip on the last sprite's frame. */
    public void render(Graphics g) {
        for (int i = 0; i < sprites.size(); i++) {
            g.setClip(0, 0, bounds.width, bounds.height);
            ((Sprite) sprites.elementAt(i)).render(g);
        }
    }

    /** Steps every sprite once and drops those whose update reports that they are finished. */
    public void removeFinished() {
        for (int i = sprites.size() - 1; i >= 0; i--) {
            if (((Sprite) sprites.elementAt(i)).update() != 0) {
                sprites.removeElementAt(i);
            }
        }
    }
}
