import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator as the phone does, presses its keys and waits on the screens. */
public class Phone {
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public final MainMidlet midlet;

    public Phone(String rms) throws Exception {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "MainMidlet"});
        midlet = (MainMidlet) MIDletBridge.getCurrentMIDlet();
        waitUntil(() -> midlet.mainMenu != null && midlet.mainMenu.state == 1);
    }

    public Phone() throws Exception {
        this("memory");
    }

    /** Each key goes through the phone's key path and is handled before the next. */
    public void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
            CountDownLatch handled = new CountDownLatch(1);
            midlet.display.callSerially(handled::countDown);
            handled.await(5, TimeUnit.SECONDS);
        }
    }

    /** Presses the digit keys in turn. */
    public void type(String digits) throws InterruptedException {
        for (char digit : digits.toCharArray()) {
            press(digit);
        }
    }

    /** Flies the bee one cell for each digit, waiting for it to land. */
    public void fly(String moves) throws InterruptedException {
        for (char move : moves.toCharArray()) {
            waitUntil(() -> GameCanvas.tick > 24);
            press(move);
            waitUntil(() -> GameCanvas.player.getVelX() == 0 && GameCanvas.player.getVelY() == 0);
        }
    }

    /** From the main menu's first entry through both help pages into play. */
    public void startGame() throws InterruptedException {
        press('5', RIGHT_SOFT, RIGHT_SOFT);
        shows(midlet.gameField);
        waitUntil(() -> GameCanvas.tick > 24);
    }

    /** Waits until the phone shows the screen: Display.setCurrent takes effect later. */
    public void shows(Object screen) throws InterruptedException {
        waitUntil(() -> midlet.display.getCurrent() == screen);
    }

    public String menuEntry() {
        MenuCanvas menu = midlet.mainMenu;
        return (menu.menuType == 1 ? menu.menuItems : menu.continueMenuItems)[menu.selectedItem];
    }

    public static void assertGame(int level, int lives, int score) {
        assertEquals(level, GameCanvas.level);
        assertEquals(lives, GameCanvas.lives);
        assertEquals(score, GameCanvas.score);
    }

    /** Puts the resting bee on a cell of the board. */
    public void placeBee(int row, int col) {
        GameCanvas.player.setPosition(11 + col * 22, 33 + row * 22);
    }

    /** Waits until the program has ended. */
    public void waitForEnd() throws InterruptedException {
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    public void stop() {
        midlet.destroyApp(true);
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
