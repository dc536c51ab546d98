import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

/**
 * The enabled flag is inherited, and menus toggle it directly.
 */
public class SoundPlayer extends HexUtil implements SoundListener {
    private boolean ready = true;
    private Sound sounds[];

    public SoundPlayer() {
        enabled = true;
    }

    /**
     * Plays sound left at full gain with loop count bottom, only when enabled and right is 1; top
     * is not read.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        if (super.enabled) {
            ready = false;
            if (right == 1) {
                sounds[left].setGain(100);
                sounds[left].play(bottom);
            }
        }
    }

    public void soundStateChanged(Sound sound, int event) {
        if (event == Sound.SOUND_STOPPED) {
            ready = true;
        } else {
            ready = false;
        }
    }

    /**
     * Stops sound index only when state is 0. A bad index or a missing table is swallowed by the
     * catch.
     */
    public void setSize(int index, int state) {
        try {
            if (state == 0) {
                sounds[index].stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * One tone-format Sound per byte array. The array index is the index later passed to setBounds
     * and setSize.
     */
    public void setTable(byte[][] data) {
        sounds = new Sound[data.length];
        for (int i = 0; i < data.length; i++) {
            sounds[i] = new Sound(data[i], Sound.FORMAT_TONE);
            sounds[i].setSoundListener(this);
            sounds[i].init(data[i], Sound.FORMAT_TONE);
        }
        ready = true;
    }
}
