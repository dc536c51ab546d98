/*
 * Tests ScoreBoard's ordering and ties, the name entry after a game over with a high score, and
 * that the table and saved game outlive restarts of the program on a file-backed record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreBoardTest {
    @Test
    public void tableKeepsTheBestFiveInOrder() throws Exception {
        Phone phone = new Phone();
        ScoreBoard table = phone.midlet.scores;
        // Every row starts at 0, and 0 > 0 is false, so a zero score never enters.
        assertFalse(table.isHighScore(0));
        for (int score : new int[] {30, 10, 50, 20, 40, 25, 5}) {
            table.insertScore(score, "P" + score);
        }
        // Before this call the table holds 50, 40, 30, 25, 20: 25 pushed 10 out, and 5 beat no
        // row. For 40, the place drops from 5 to 2 and stops because 40 > 40 is false, so TIE goes
        // below P40 and 20 drops out.
        table.insertScore(40, "TIE");
        assertArrayEquals(new int[] {50, 40, 40, 30, 25}, table.scores);
        assertArrayEquals(new String[] {"P50", "P40", "TIE", "P30", "P25"}, table.names);
        // A score must beat the last row, 25, so 26 enters and 25 does not.
        assertFalse(table.isHighScore(25));
        assertTrue(table.isHighScore(26));
        phone.stop();
    }

    @Test
    public void highScoreGameOverTakesANameIntoTheTable() throws Exception {
        Phone phone = new Phone();
        MainMidlet midlet = phone.midlet;
        midlet.scores.saveProgress(3, 1, 90);
        Phone.waitUntil(() -> midlet.mainMenu.menuType == 2);
        phone.press('5', Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        phone.shows(midlet.gameField);
        // Restart takes the last saved life, and 90 beats the zero rows, so name entry opens as
        // state 4.
        phone.press(Phone.LEFT_SOFT, '5');
        phone.shows(midlet.infoScreen);
        InfoCanvas entry = midlet.infoScreen;
        assertEquals(4, entry.screenState);
        int left = entry.getKeyCode(Canvas.LEFT);
        int right = entry.getKeyCode(Canvas.RIGHT);
        phone.press(left);
        // LEFT at position 0 leaves the cursor at 0.
        assertEquals(0, entry.cursor);
        phone.type("22222");
        phone.press(right);
        phone.type("0");
        phone.press(right);
        phone.type("9999");
        phone.press(right, right, right, right);
        // Positions 0 to 2 were edited; positions 3 to 5 keep "YER" from the default "PLAYER", and
        // the cursor stops at 5, the last of six.
        assertEquals(5, entry.cursor);
        phone.press(Phone.LEFT_SOFT);
        assertEquals(1, entry.screenState);
        assertEquals("B ZYER", midlet.scores.names[0]);
        assertEquals(90, midlet.scores.scores[0]);

        GameCanvas.score = 40;
        entry.enterScreen(4);
        for (int i = 0; i < 6; i++) {
            phone.press('0', right);
        }
        phone.press(Phone.LEFT_SOFT);
        // The row for 40 comes second, after 90.
        assertEquals("PLAYER", midlet.scores.names[1]);
        phone.stop();
    }

    @Test
    public void tableAndProgressOutliveTheProgram() throws Exception {
        Phone phone = new Phone("file");
        // Deleting the store makes the next run start from an empty record.
        RecordStore.deleteRecordStore("Beez");
        phone.stop();

        phone = new Phone("file");
        ScoreBoard firstRun = phone.midlet.scores;
        assertEquals(1, phone.midlet.mainMenu.menuType);
        for (String name : firstRun.names) {
            assertEquals("PLAYER", name);
        }
        firstRun.insertScore(70, "BEE");
        firstRun.saveProgress(3, 2, 70);
        phone.stop();

        // A third run must read back the row and the progress that the second run saved.
        phone = new Phone("file");
        ScoreBoard kept = phone.midlet.scores;
        assertEquals("BEE", kept.names[0]);
        assertEquals(70, kept.scores[0]);
        assertEquals(3, kept.level);
        assertEquals(2, kept.lives);
        assertEquals(70, kept.bonus);
        phone.stop();
    }
}
