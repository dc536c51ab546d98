package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's sound listener, which no registry serves: told when a Sound
 * starts or stops.
 */
public interface SoundListener {
    void soundStateChanged(Sound sound, int event);
}
