import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A moving picture; its image holds its frames in one row, columns of them. */
public class Sprite {
    protected Image image;
    protected int frame, columns, x, y, velX, velY;

    public Sprite() {
    }

    /** rows, layer, depth, the area's width and height and flags are not read. */
    public Sprite(Image image, int frame, int rows, int layer, int columns, int x, int y,
            int velX, int velY, int depth, int areaWidth, int areaHeight, int flags) {
        this.image = image;
        this.frame = frame;
        this.columns = columns;
        this.x = x;
        this.y = y;
        this.velX = velX;
        this.velY = velY;
    }

    /** Moves by the velocity once; a result other than 0 tells that the sprite is finished. */
    public int update() {
        x += velX;
        y += velY;
        return 0;
    }

    /** Draws the current frame at the position, clipped to the frame's cell within the current clip. */
    public void render(Graphics g) {
        int width = image.getWidth() / columns;
        g.clipRect(x, y, width, image.getHeight());
        g.drawImage(image, x - frame * width, y, Graphics.TOP | Graphics.LEFT);
    }

    public void setVelocity(int velX, int velY) {
        this.velX = velX;
        this.velY = velY;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getVelX() {
        return velX;
    }

    public int getVelY() {
        return velY;
    }
}
