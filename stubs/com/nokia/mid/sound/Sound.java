package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's Sound, the phone's speaker, which no registry serves. It keeps
 * whether it plays and tells its listener when it starts and stops; it decodes no tones and makes
 * no noise.
 */
public class Sound {
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;
    private SoundListener listener;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    /** The tone data is not decoded. */
    public void init(byte[] data, int type) {
    }

    /** The stand-in has no volume. */
    public void setGain(int gain) {
    }

    public void setSoundListener(SoundListener soundListener) {
        listener = soundListener;
    }

    public void play(int loops) {
        changeState(SOUND_PLAYING);
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            changeState(SOUND_STOPPED);
        }
    }

    private void changeState(int event) {
        state = event;
        listener.soundStateChanged(this, event);
    }
}
