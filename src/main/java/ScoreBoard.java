import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The Top 5 table, best first, and the saved game: level, lives and score (bonus). Both are kept
 * in one record of the phone's record store, read here and written on each change.
 */
public class ScoreBoard {
    private static final String STORE = "Beez";
    public String names[] = new String[5];
    public int scores[] = new int[5];
    public int level = 1, lives, bonus;

    public ScoreBoard() {
        for (int i = 0; i < names.length; i++) {
            names[i] = "PLAYER";
        }
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                level = in.readInt();
                lives = in.readInt();
                bonus = in.readInt();
                for (int i = 0; i < names.length; i++) {
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /** True when there is no game to continue. */
    public boolean isGameOver() {
        return lives <= 0;
    }

    public boolean isHighScore(int score) {
        return score > scores[scores.length - 1];
    }

    /** Puts the score in its place below any equal score, pushing lower rows down and the last out. */
    public void insertScore(int score, String name) {
        int place = scores.length;
        while (place > 0 && score > scores[place - 1]) {
            place--;
        }
        if (place < scores.length) {
            System.arraycopy(names, place, names, place + 1, names.length - place - 1);
            System.arraycopy(scores, place, scores, place + 1, scores.length - place - 1);
            names[place] = name;
            scores[place] = score;
            save();
        }
    }

    public void saveProgress(int level, int lives, int score) {
        this.level = level;
        this.lives = lives;
        bonus = score;
        save();
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(level);
            out.writeInt(lives);
            out.writeInt(bonus);
            for (int i = 0; i < names.length; i++) {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
