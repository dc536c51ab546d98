import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The start: the phone creates this MIDlet and calls startApp, which shows the loading screen and
 * starts MenuCanvas.run to load and build the rest. Every screen draws into the shared back buffer.
 */
public class MainMidlet extends MIDlet {
    public static int screenWidth, screenHeight;
    public static int tileSize = 22;
    public static Image backBuffer, backgroundImage, overlayImage, blurImage, arrowsImage;
    public static Graphics backBufferGraphics;
    public static int frameCounter;
    public Display display;
    public MenuCanvas mainMenu;
    public InfoCanvas infoScreen;
    public GameCanvas gameField;
    public ScoreBoard scores;
    public Image logo;
    private Timer menuTimer;

    public void startApp() {
        display = Display.getDisplay(this);
        mainMenu = new MenuCanvas(this);
        screenWidth = mainMenu.getWidth();
        screenHeight = mainMenu.getHeight();
        backBuffer = Image.createImage(screenWidth, screenHeight);
        backBufferGraphics = backBuffer.getGraphics();
        try {
            logo = Image.createImage("/Logo.png");
        } catch (Exception e) {
        }
        display.setCurrent(mainMenu);
        mainMenu.thread = new Thread(mainMenu);
        mainMenu.thread.start();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        configureRepaint(true, 0, 0);
        if (gameField != null && gameField.timer != null) {
            gameField.timer.cancel();
        }
    }

    /**
     * stop true halts the main menu's animation. false starts it: after delay, and then every
     * period, tenths of a second each, frameCounter advances and the main menu is repainted.
     */
    public void configureRepaint(boolean stop, int delay, int period) {
        if (menuTimer != null) {
            menuTimer.cancel();
            menuTimer = null;
        }
        if (!stop) {
            menuTimer = new Timer();
            menuTimer.schedule(new TimerTask() {
                public void run() {
                    frameCounter++;
                    mainMenu.repaint();
                }
            }, delay * 100, period * 100);
        }
    }
}
