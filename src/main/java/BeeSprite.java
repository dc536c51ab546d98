/*
 * Bee sprite whose image is shared by all instances, so loadImage must succeed before any bee is
 * built; each update call swaps frame 0 and 1, leaves other frames alone and returns 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class BeeSprite extends Sprite {
    public static Image image;

    public BeeSprite() {
    }

    public BeeSprite(int x, int y, int areaWidth, int areaHeight, int columns) {
        super(image, 0, 1, 1, columns, x, y, 0, 0, 50, areaWidth, areaHeight, 0);
    }

    public static void loadImage() throws IOException {
        image = Image.createImage("/Beez.png");
    }

    public int update() {
        // Toggle between the two animation frames
        if (frame == 0) {
            frame = 1;
        } else if (frame == 1) {
            frame = 0;
        }
        return 0;
    }
}
