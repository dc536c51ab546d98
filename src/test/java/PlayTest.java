/*
 * Plays the game in MicroEmulator: each test starts a fresh program on an in-memory store and
 * enters level 1 through Phone.startGame. It then flies the bee one cell per digit with Phone.fly,
 * which waits for the bee to land, and reads GameCanvas's static fields, the saved ScoreBoard
 * values and the screen shown. GameCanvas.board and GameCanvas.elapsedSeconds are set directly to
 * reach states fast. The bee starts at row 1, column 0, and '6' flies it one cell right.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import com.nokia.mid.sound.Sound;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    /** The 18 landings that empty level 1's flowers; the hive is then one cell right. */
    private static final String LEVEL_ONE = "666684488626842688";
    private Phone phone;
    private MainMidlet midlet;

    @Before
    public void start() throws Exception {
        phone = new Phone();
        midlet = phone.midlet;
        phone.startGame();
    }

    @After
    public void stop() {
        phone.stop();
    }

    private void assertBeeAt(int row, int col) {
        // A cell's top-left pixel is the board origin plus 22 per cell. The origin is (11, 33),
        // from 176/2 - 7*22/2 and 220/2 - 7*22/2, so row 1, column 2 is at (55, 55).
        assertEquals(11 + col * 22, GameCanvas.player.getX());
        assertEquals(33 + row * 22, GameCanvas.player.getY());
    }

    /** Empties every flower of the board. */
    private void clearBoard() {
        for (int[] row : GameCanvas.board) {
            for (int col = 0; col < row.length; col++) {
                // Cells below 10 are set to 0, as the flowers are, and higher values such as the
                // hive's 11 stay.
                if (row[col] < 10) {
                    row[col] = 0;
                }
            }
        }
    }

    @Test
    public void levelOneSolvedOpensTheHiveAndLevelTwoFollows() throws Exception {
        phone.fly(LEVEL_ONE);
        assertTrue(GameCanvas.isBoardClear());
        phone.fly("6");
        // Landing on the hive sets tick to 1500 in Hero.update.
        assertTrue(GameCanvas.tick >= 1500);
        assertTrue(GameCanvas.timeBonus > 0);
        // The bonus is 60 minus the seconds used, and the score is 20 plus that bonus.
        assertEquals(60 - GameCanvas.elapsedSeconds, GameCanvas.timeBonus);
        assertEquals(20 + GameCanvas.timeBonus, GameCanvas.score);
        Phone.waitUntil(() -> GameCanvas.level == 2);
        // Reaching level 2 raises lives from 3 to 4 and saves level, lives and score.
        assertEquals(4, GameCanvas.lives);
        assertEquals(2, midlet.scores.level);
        assertEquals(4, midlet.scores.lives);
        assertEquals(GameCanvas.score, midlet.scores.bonus);
    }

    @Test
    public void wallsEdgeStartAndBlackFlowersRefuseTheMove() throws Exception {
        // From the start cell, '4' and '2' are both refused. '6' then '4' ends one cell right,
        // since the way back is refused, and the same pair repeats that one cell further.
        phone.fly("42");
        assertBeeAt(1, 0);
        phone.fly("64");
        assertBeeAt(1, 1);
        phone.fly("64");
        assertBeeAt(1, 2);
    }

    @Test
    public void landingTakesNectarAndBlackensTheFlowerOnTheBoard() throws Exception {
        phone.fly("66668448862");
        assertEquals(1, GameCanvas.board[4][3]);
        phone.fly("6");
        assertEquals(0, GameCanvas.board[1][1]);
        int[] pixel = new int[1];
        // Samples the centre of row 1, column 1 in the board image (22 per cell plus 11) and
        // expects black once that flower holds no nectar.
        GameCanvas.boardImage.getRGB(pixel, 0, 1, 22 + 11, 22 + 11, 1, 1);
        assertEquals(0, pixel[0] & 0xffffff);
    }

    @Test
    public void hiveOpensOnlyOnceEveryFlowerIsBlack() throws Exception {
        // The hive at row 5, column 5 refuses the bee while any flower is left.
        phone.placeBee(5, 4);
        phone.fly("6");
        assertBeeAt(5, 4);
        clearBoard();
        // With 60 seconds used, the bonus is 60 - 60 = 0, so the score is 20 + 0 = 20.
        GameCanvas.elapsedSeconds = 60;
        phone.fly("6");
        assertBeeAt(5, 5);
        assertEquals(0, GameCanvas.timeBonus);
        assertEquals(20, GameCanvas.score);
    }

    @Test
    public void gameMenuPausesAndCancelResumes() throws Exception {
        phone.press(Phone.LEFT_SOFT);
        // The game menu stops tick, and a second LEFT_SOFT closes it and lets tick advance again.
        assertEquals(1, midlet.gameField.state);
        int tick = GameCanvas.tick;
        Thread.sleep(300);
        assertEquals(tick, GameCanvas.tick);
        phone.press('4');
        assertEquals("Exit", midlet.gameField.menuItems[midlet.gameField.menuIndex]);
        phone.press('6');
        assertEquals("Restart", midlet.gameField.menuItems[midlet.gameField.menuIndex]);
        phone.press(Phone.LEFT_SOFT);
        Phone.waitUntil(() -> GameCanvas.tick > tick);
        midlet.gameField.hideNotify();
        assertTrue(midlet.gameField.paused);
    }

    @Test
    public void restartCostsALifeAndTheLastEndsTheGame() throws Exception {
        // Restart is the first menu entry; each use costs a life and is saved at once. From 3
        // lives, the third Restart reaches 0 and ends the game on the Top 5 screen, state 1.
        phone.press(Phone.LEFT_SOFT, '5');
        assertEquals(2, GameCanvas.lives);
        assertEquals(2, midlet.scores.lives);
        phone.press(Phone.LEFT_SOFT, '5', Phone.LEFT_SOFT, '5');
        assertTrue(GameCanvas.gameOver);
        phone.shows(midlet.infoScreen);
        assertEquals(1, midlet.infoScreen.screenState);
        assertTrue(midlet.scores.isGameOver());
    }

    @Test
    public void newGameFromTheGameMenuStartsLevelOneAgain() throws Exception {
        // The second entry, New Game, returns to level 1 with 3 lives and score 0 after a Restart
        // has cost a life.
        phone.press(Phone.LEFT_SOFT, '5', Phone.LEFT_SOFT, '6', '5');
        Phone.assertGame(1, 3, 0);
    }

    @Test
    public void mainMenuFromTheGameOffersContinue() throws Exception {
        phone.press(Phone.LEFT_SOFT, '6', '6', '5');
        phone.shows(midlet.mainMenu);
        Phone.waitUntil(() -> "Continue".equals(phone.menuEntry()));
    }

    @Test
    public void gameSoundPlaysOnAMoveOnlyWhileSoundIsOn() throws Exception {
        assertEquals(SoundPlayer.class, GameCanvas.sound.getClass());
        // Reads the private sounds array by reflection and listens to its fourth Sound. A landing
        // should leave SOUND_PLAYING as the last event.
        Field sounds = SoundPlayer.class.getDeclaredField("sounds");
        sounds.setAccessible(true);
        Vector<Integer> events = new Vector<>();
        ((Sound[]) sounds.get(GameCanvas.sound))[3].setSoundListener((sound, event) -> events.add(event));
        phone.fly("6");
        assertEquals(Sound.SOUND_PLAYING, (int) events.lastElement());
        events.clear();
        // The fourth game-menu entry toggles sound; with it off, another flight must produce no
        // event at all.
        phone.press(Phone.LEFT_SOFT, '6', '6', '6', '5');
        assertFalse(GameCanvas.sound.enabled);
        assertEquals("Sound On", midlet.gameField.menuItems[3]);
        assertEquals("Sound On", midlet.mainMenu.menuItems[2]);
        assertEquals("Sound On", midlet.mainMenu.continueMenuItems[3]);
        assertEquals("Top 5 Beez", midlet.mainMenu.continueMenuItems[2]);
        phone.press(Phone.LEFT_SOFT);
        phone.fly("6");
        assertBeeAt(1, 2);
        assertTrue(events.isEmpty());
        phone.press(Phone.LEFT_SOFT, '6', '6', '6', '5');
        assertTrue(GameCanvas.sound.enabled);
    }

    @Test
    public void exitFromTheGameMenuThanks() throws Exception {
        phone.press(Phone.LEFT_SOFT, '4', '5');
        phone.shows(midlet.infoScreen);
        assertEquals(0, midlet.infoScreen.screenState);
        phone.waitForEnd();
    }

    @Test
    public void finishingLevelTwentyClearsTheSavedGame() throws Exception {
        // Restart is expected to take level 20 from the saved progress. Landing on the hive at row
        // 6, column 6 then finishes the game, leads to name entry (state 4) and saves a game-over
        // state.
        midlet.scores.saveProgress(20, 2, 400);
        phone.press(Phone.LEFT_SOFT, '5');
        assertEquals(20, GameCanvas.level);
        Phone.waitUntil(() -> GameCanvas.tick > 24);
        clearBoard();
        phone.placeBee(6, 5);
        phone.fly("6");
        Phone.waitUntil(() -> GameCanvas.finished && GameCanvas.gameOver);
        phone.shows(midlet.infoScreen);
        assertEquals(4, midlet.infoScreen.screenState);
        assertTrue(midlet.scores.isGameOver());
    }
}
