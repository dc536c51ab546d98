/*
 * Full-screen canvas that first shows a loading screen while run() loads the shared images and
 * builds the game canvas, info canvas and score board, then shows the main menu one item at a
 * time. Keys are ignored until run() moves state from 0 to 1. Each menu paint asks the score board
 * which of two item lists applies, and the key handler maps the chosen index onto an action.
 * Confirming an item either toggles sound or passes a screen number (31, 21, 1 or 0) to the info
 * canvas and makes it current.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas implements Runnable {
    public MainMidlet midlet;
    /**
     * 0 while loading, 1 once run() has finished; keyPressed ignores keys until it is 1.
     */
    public int state;
    /**
     * The continue list is the plain list shifted one place by Continue, so the sound label sits
     * at index 2 here and index 3 there; the sound toggle rewrites both.
     */
    public String menuItems[], continueMenuItems[];
    /**
     * menuType 0 means no list chosen yet, 1 the plain list and 2 the list with Continue; it is
     * set only in paint, so keys do nothing until a menu frame has been drawn. selectedItem
     * indexes the current list.
     */
    public int menuType = 0, selectedItem = 0;
    public Thread thread;

    public MenuCanvas(MainMidlet midletInstance) {
        midlet = midletInstance;
        state = 0;
        menuItems = new String[]{"New Game", "Top 5 Beez", "Sound Off", "Exit"};
        continueMenuItems = new String[]{"Continue", "New Game", "Top 5 Beez", "Sound Off", "Exit"};
    }

    /**
     * Restores the menu when returning from another screen: releases the game board, reloads the
     * logo background, drops the title overlay and restarts sound 0, ignoring load and playback
     * failures.
     */
    public void playIntro() {
        GameCanvas.boardImage = null;
        GameCanvas.boardGraphics = null;
        midlet.configureRepaint(false, 1, 2);
        try {
            MainMidlet.backgroundImage = Image.createImage("/MainLogo.png");
            MainMidlet.overlayImage = null;
            System.gc();
        } catch (Exception e) {
        }
        try {
            GameCanvas.sound.playSound(0, 50, 1, 1);
        } catch (Exception e) {
        }
    }

    /**
     * State 0 draws the logo on white with a loading label; state 1 draws the background, the
     * selected item between two arrows and a prompt, then the buffer is bordered and copied to g.
     */
    public void paint(Graphics g) {
        MainMidlet.backBufferGraphics.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
        if (state == 0) {
            MainMidlet.backBufferGraphics.setColor(255, 255, 255);
            MainMidlet.backBufferGraphics.fillRect(0, 0, getWidth(), getHeight());
            if (midlet.logo != null) {
                MainMidlet.backBufferGraphics.drawImage(midlet.logo, MainMidlet.screenWidth / 2, MainMidlet.screenHeight / 2 + midlet.logo.getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "Loading ...", MainMidlet.screenWidth - 3, MainMidlet.screenHeight - 10, 1, 2);
        } else {
            if (MainMidlet.backgroundImage != null) {
                MainMidlet.backBufferGraphics.drawImage(MainMidlet.backgroundImage, MainMidlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
            }

            // Without a game to continue the menu has no "Continue" entry
            if (midlet.scores.isGameOver()) {
                menuType = 1;
            } else {
                menuType = 2;
            }

            MainMidlet.backBufferGraphics.drawImage(MainMidlet.blurImage, MainMidlet.screenWidth / 2, MainMidlet.screenHeight - 59, Graphics.HCENTER | Graphics.TOP);
            // k cycles 0, 1, 2 with frameCounter, pushing both arrows outward by k pixels; k = 2
            // puts the left clip at width / 2 - 47. Each clip shows a 7 x 7 cell of arrowsImage:
            // the left arrow the cell at x 0, the right arrow the cell at x 7, since it is drawn 7
            // pixels left of its clip.
            int k = MainMidlet.frameCounter % 3;
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 - 45 - k, MainMidlet.screenHeight - 48, 7, 7);
            MainMidlet.backBufferGraphics.drawImage(MainMidlet.arrowsImage, MainMidlet.screenWidth / 2 - 45 - k, MainMidlet.screenHeight - 48, Graphics.TOP | Graphics.LEFT);
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 + 45 - 7 + k, MainMidlet.screenHeight - 48, 7, 7);
            MainMidlet.backBufferGraphics.drawImage(MainMidlet.arrowsImage, MainMidlet.screenWidth / 2 + 45 - 14 + k, MainMidlet.screenHeight - 48, Graphics.TOP | Graphics.LEFT);

            if (menuType == 1) {
                TextRenderer.drawText(MainMidlet.backBufferGraphics, menuItems[selectedItem], MainMidlet.screenWidth / 2 - 1, MainMidlet.screenHeight - 50, 3, 1);
            } else if (menuType == 2) {
                TextRenderer.drawText(MainMidlet.backBufferGraphics, continueMenuItems[selectedItem], MainMidlet.screenWidth / 2 - 1, MainMidlet.screenHeight - 50, 3, 1);
            }

            TextRenderer.drawText(MainMidlet.backBufferGraphics, "(Press 5 to enter)", MainMidlet.screenWidth / 2 - 1, MainMidlet.screenHeight - 37, 1, 1);
        }
        MainMidlet.backBufferGraphics.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
        MainMidlet.backBufferGraphics.setColor(0, 0, 0);
        MainMidlet.backBufferGraphics.drawRect(0, 0, MainMidlet.screenWidth - 1, MainMidlet.screenHeight - 1);
        g.drawImage(MainMidlet.backBuffer, 0, 0, 0);
    }

    public void keyPressed(int keycode) {
        if (state == 1) {
            handleKey(keycode);
        }
    }

    public void handleKey(int keycode) {
        int action = getGameAction(keycode);
        if (state == 1) {
            if (menuType > 0) {
                // Left and right, by game action or by keys 4 and 6, step through the list and
                // wrap: LEFT on item 0 of the continue list goes to item 4.
                if (action == Canvas.LEFT || keycode == Canvas.KEY_NUM4) {
                    selectedItem--;
                    if (selectedItem < 0) {
                        selectedItem = ((menuType == 1) ? menuItems.length - 1 : continueMenuItems.length - 1);
                    }
                } else if (action == Canvas.RIGHT || keycode == Canvas.KEY_NUM6) {
                    selectedItem++;
                    if (selectedItem > ((menuType == 1) ? menuItems.length - 1 : continueMenuItems.length - 1)) {
                        selectedItem = 0;
                    }
                } else if (action == Canvas.FIRE || keycode == Canvas.KEY_NUM5) {
                    // Each branch tests both lists because every index in the continue list is one
                    // higher; Continue opens help state 31 and New Game state 21, both resetting
                    // the selection to 0.
                    if ((menuType == 2 && selectedItem == 0)) {
                        midlet.configureRepaint(true, 1, 2);
                        midlet.infoScreen.enterScreen(31);
                        midlet.display.setCurrent(midlet.infoScreen);
                        selectedItem = 0;
                    } else if ((menuType == 1 && selectedItem == 0) || (menuType == 2 && selectedItem == 1)) {
                        midlet.configureRepaint(true, 1, 2);
                        midlet.infoScreen.enterScreen(21);
                        midlet.display.setCurrent(midlet.infoScreen);
                        selectedItem = 0;
                    } else if ((menuType == 1 && selectedItem == 1) || (menuType == 2 && selectedItem == 2)) {
                        // Top 5 Beez opens the score list; selectedItem is kept, so the same item
                        // is shown on return.
                        midlet.configureRepaint(true, 1, 2);
                        midlet.infoScreen.enterScreen(1);
                        midlet.display.setCurrent(midlet.infoScreen);
                    } else if ((menuType == 1 && selectedItem == 2) || (menuType == 2 && selectedItem == 3)) {
                        // Turning sound off stops sound 0 first; the label changes in both menu
                        // lists and the game canvas's menu so all agree. An exception is
                        // swallowed, leaving any changes made before it.
                        try {
                            if (GameCanvas.sound.enabled) {
                                GameCanvas.sound.stopSound(0, 0);
                                GameCanvas.sound.enabled = false;
                                midlet.mainMenu.menuItems[2] = "Sound On";
                                midlet.mainMenu.continueMenuItems[3] = "Sound On";
                                midlet.gameField.menuItems[3] = "Sound On";
                            } else if (!GameCanvas.sound.enabled) {
                                GameCanvas.sound.enabled = true;
                                midlet.mainMenu.menuItems[2] = "Sound Off";
                                midlet.mainMenu.continueMenuItems[3] = "Sound Off";
                                midlet.gameField.menuItems[3] = "Sound Off";
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // The remaining index is Exit, which opens the exit screen that ends the
                        // application.
                        midlet.configureRepaint(true, 1, 2);
                        midlet.infoScreen.enterScreen(0);
                        midlet.display.setCurrent(midlet.infoScreen);
                    }
                }
            }
        }
        repaint();
    }

    /**
     * Loads every shared image, printing any failure and carrying on, then builds the game canvas
     * with its resources, the info canvas and the score board. After a 500 ms pause it starts
     * sound 0, switches to state 1 and forces a repaint.
     */
    public void run() {
        state = 0;
        menuType = 0;
        selectedItem = 0;
        try {
            MainMidlet.backgroundImage = Image.createImage("/MainLogo.png");
            MainMidlet.arrowsImage = Image.createImage("/LRUD.png");
            MainMidlet.blurImage = Image.createImage("/Blur.png");
            MainMidlet.overlayImage = Image.createImage("/Titles.png");
        } catch (Exception e) {
            System.out.println("Image not found\n" + e);
        }
        midlet.gameField = new GameCanvas(midlet);
        midlet.gameField.loadResources();
        midlet.infoScreen = new InfoCanvas(midlet);
        // The score board must exist before state becomes 1, because the menu paint calls
        // isGameOver on it.
        midlet.scores = new ScoreBoard();
        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }
        try {
            GameCanvas.sound.playSound(0, 50, 1, 1);
        } catch (Exception e) {
        }
        midlet.configureRepaint(false, 1, 2);
        state = 1;
        repaint();
        serviceRepaints();
        // The logo is drawn only in state 0, so it is released once the switch to state 1 has been
        // painted.
        midlet.logo = null;
        System.gc();
    }
}
