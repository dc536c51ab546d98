/** The area of a sprite world; nothing is drawn outside it. */
public class Bounds {
    public int width, height;

    public Bounds(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
