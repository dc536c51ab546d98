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
     * Plays sound index at full gain with loop count loops, only when enabled and mode is 1;
     * unused is not read.
     */
    public void playSound(int index, int unused, int mode, int loops) {
        if (enabled) {
            ready = false;
            if (mode == 1) {
                sounds[index].setGain(100);
                sounds[index].play(loops);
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
    public void stopSound(int index, int state) {
        try {
            if (state == 0) {
                sounds[index].stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * One tone-format Sound per byte array. The array index is the index later passed to playSound
     * and stopSound.
     */
    public void loadSounds(byte[][] data) {
        sounds = new Sound[data.length];
        for (int i = 0; i < data.length; i++) {
            sounds[i] = new Sound(data[i], Sound.FORMAT_TONE);
            sounds[i].setSoundListener(this);
            sounds[i].init(data[i], Sound.FORMAT_TONE);
        }
        ready = true;
    }
}
