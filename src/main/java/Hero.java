import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The bee (frames 0/1 right, 2/3 left, 4/5 down, 6/7 up) and the hive (frames 8/9) on the board.
 * The bee flies toward a cell that GameCanvas.tryMove allowed and lands when it stands exactly on it.
 */
public class Hero extends Sprite {
    public static Image image;

    public Hero(int x, int y, int areaWidth, int areaHeight, int columns, int depth) {
        super(image, 0, 1, 1, columns, x, y, 0, 0, depth, areaWidth, areaHeight, 0);
    }

    public static void loadImages() throws IOException {
        image = Image.createImage("/Hero.png");
    }

    /** Flips the current frame pair: 0 and 1, 2 and 3, and so on. */
    public void animate() {
        frame ^= 1;
    }

    /**
     * Landing on a flower takes one unit of its nectar and redraws the board; landing on the hive
     * completes the level with 20 points and a bonus of the seconds left under 60.
     */
    public int update() {
        if (velX != 0 || velY != 0) {
            super.update();
            int col = x - (MainMidlet.screenWidth / 2 - (7 * MainMidlet.tileSize) / 2);
            int row = y - (MainMidlet.screenHeight / 2 - (7 * MainMidlet.tileSize) / 2);
            if (col % MainMidlet.tileSize == 0 && row % MainMidlet.tileSize == 0) {
                setVelocity(0, 0);
                col /= MainMidlet.tileSize;
                row /= MainMidlet.tileSize;
                if (GameCanvas.board[row][col] == 11) {
                    GameCanvas.timeBonus = 60 - GameCanvas.elapsedSeconds;
                    GameCanvas.score += 20 + GameCanvas.timeBonus;
                    GameCanvas.tick = 1500;
                } else {
                    GameCanvas.board[row][col]--;
                    GameCanvas.drawBoard();
                }
            }
        }
        return 0;
    }
}
