/*
 * Drives the main menu in MicroEmulator through Phone, each test starting a fresh program on an
 * in-memory record store. Tests press keys, then check the selected entry, the screen shown and
 * fields of MenuCanvas, InfoCanvas and GameCanvas. Phone.press returns only after each key is
 * handled, and Phone.shows waits for a screen change, so the checks read settled state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
    private Phone phone;
    private MainMidlet midlet;

    @Before
    public void start() throws Exception {
        phone = new Phone();
        midlet = phone.midlet;
    }

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void startEndsOnTheMainMenu() throws Exception {
        phone.shows(midlet.mainMenu);
        // The emulated screen is 176 by 220 pixels, and the board offsets used in PlayTest come
        // from these values.
        assertEquals(176, MainMidlet.screenWidth);
        assertEquals(220, MainMidlet.screenHeight);
        // A fresh store has 0 lives, so ScoreBoard.isGameOver is true and menuType 1 shows
        // menuItems, the list without Continue.
        assertEquals(1, midlet.mainMenu.menuType);
        assertEquals("New Game", phone.menuEntry());
    }

    @Test
    public void mainMenuWrapsAtBothEnds() throws Exception {
        // From the first entry, '4' wraps to the last one and '6' wraps back to the first.
        phone.press('4');
        assertEquals("Exit", phone.menuEntry());
        phone.press('6');
        assertEquals("New Game", phone.menuEntry());
        // The RIGHT key steps forward like '6', so New Game moves on twice to the third entry.
        phone.press(midlet.mainMenu.getKeyCode(Canvas.RIGHT), '6');
        assertEquals("Sound Off", phone.menuEntry());
    }

    @Test
    public void mainMenuAnimatesOnlyWhileShown() throws Exception {
        int frame = MainMidlet.frameCounter;
        // Two ticks of frameCounter prove that configureRepaint's timer is running before the menu
        // is left.
        Phone.waitUntil(() -> MainMidlet.frameCounter > frame + 1);
        phone.press('6', '5');
        // Opening Top 5 with '6' then '5' should stop the timer; the first sleep lets that switch
        // settle, and the counter must then stay still for 500 ms.
        Thread.sleep(300);
        int shown = MainMidlet.frameCounter;
        Thread.sleep(500);
        assertEquals(shown, MainMidlet.frameCounter);
    }

    @Test
    public void newGameShowsBothHelpPagesThenLevelOne() throws Exception {
        phone.press('5');
        InfoCanvas help = midlet.infoScreen;
        phone.shows(help);
        // The New Game help begins on page 21 at scroll 0.
        assertEquals(21, help.screenState);
        int down = help.getKeyCode(Canvas.DOWN);
        phone.press(down);
        // One DOWN scrolls to -108, a second DOWN stays there at the limit, and UP returns to 0.
        assertEquals(-108, help.scrollOffset);
        phone.press(down);
        assertEquals(-108, help.scrollOffset);
        phone.press(help.getKeyCode(Canvas.UP));
        assertEquals(0, help.scrollOffset);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals(22, help.screenState);
        phone.press(Phone.RIGHT_SOFT);
        phone.shows(midlet.gameField);
        Phone.assertGame(1, 3, 0);
    }

    @Test
    public void continueOnlyWhileTheSavedGameHasLives() throws Exception {
        // Saved lives of 0 keep menuType 1; 2 lives switch it to 2, whose first entry is Continue.
        midlet.scores.saveProgress(4, 0, 130);
        Thread.sleep(300);
        assertEquals(1, midlet.mainMenu.menuType);
        midlet.scores.saveProgress(4, 2, 130);
        Phone.waitUntil(() -> midlet.mainMenu.menuType == 2);
        assertEquals("Continue", phone.menuEntry());
        phone.press('5');
        // Continue opens help page 31 instead of 21, and play resumes at the saved level 4 with 2
        // lives and score 130.
        assertEquals(31, midlet.infoScreen.screenState);
        phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        phone.shows(midlet.gameField);
        Phone.assertGame(4, 2, 130);
    }

    @Test
    public void topFiveShowsFiveRowsAndBackReturns() throws Exception {
        phone.press('6', '5');
        phone.shows(midlet.infoScreen);
        assertEquals(1, midlet.infoScreen.screenState);
        assertEquals(5, midlet.scores.names.length);
        phone.press(Phone.RIGHT_SOFT);
        phone.shows(midlet.mainMenu);
    }

    @Test
    public void soundEntryTurnsSoundOffAndOnEverywhere() throws Exception {
        // Selecting the third entry turns sound off and relabels the entry in all three menus.
        phone.press('6', '6', '5');
        assertFalse(GameCanvas.sound.enabled);
        assertEquals("Sound On", midlet.mainMenu.menuItems[2]);
        assertEquals("Sound On", midlet.mainMenu.continueMenuItems[3]);
        assertEquals("Sound On", midlet.gameField.menuItems[3]);
        assertEquals("Main Menu", midlet.gameField.menuItems[2]);
        phone.press('5');
        assertTrue(GameCanvas.sound.enabled);
        assertEquals("Sound Off", midlet.gameField.menuItems[3]);
    }

    @Test
    public void exitThanksThenEndsAboutTwoSecondsLater() throws Exception {
        phone.press('4', '5');
        phone.shows(midlet.infoScreen);
        assertEquals(0, midlet.infoScreen.screenState);
        // The midlet must still be current 1.5 s after the thanks screen, and waitForEnd then
        // waits up to 10 s for it to end.
        Thread.sleep(1500);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        phone.waitForEnd();
    }
}
