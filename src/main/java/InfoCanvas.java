/*
 * Full-screen canvas that shows one of several non-game screens chosen by screenState: an exit
 * message (0), the score list (1), scrollable help text (21, 31), a controls page (22, 32) and
 * name entry (4). enterScreen must run before the canvas is shown, since it resets the cursor,
 * scroll and pending flag and loads the shared title and background images. handleKey changes
 * state and forces an immediate repaint. paint composes the chosen screen into the midlet's shared
 * back buffer and copies it to the display. For keycode -7 outside the help states, handleKey only
 * sets a flag, and the next paint hands the display to the main menu or the game canvas.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InfoCanvas extends FullCanvas implements Runnable {
    /**
     * Owning midlet, used to reach the menu canvas, game canvas, score board and Display.
     */
    public MainMidlet midlet;
    /**
     * Lines of the current help or controls text, replaced by setHelpText; it stays null until a
     * help state is entered.
     */
    public String[] helpLines;
    /**
     * cursor is the name entry being edited, kept in 0 to 5; scrollOffset is the help text's
     * vertical shift in pixels, 0 or negative, moved in steps of (visibleRows - 1) * rowHeight =
     * 108.
     */
    public int cursor, scrollOffset;
    /**
     * Six one-character entries forming the entered name; enterScreen does not reset them, so the
     * previous name is offered again, and a blank name reverts to the letters of PLAYER.
     */
    public String[] nameLetters;
    /**
     * Set by handleKey for keycode -7 outside the help states; paint clears it and performs the
     * screen change.
     */
    public boolean actionPending;
    public int screenState;
    /**
     * With these values one page of help text is 10 rows of 12 pixels.
     */
    public int visibleRows = 10, rowHeight = 12;
    /**
     * Created only once, on the first exit-screen paint; the null check in paint keeps later
     * repaints from starting more threads.
     */
    public Thread thread;

    public InfoCanvas(MainMidlet midletInstance) {
        midlet = midletInstance;
        nameLetters = new String[] { "P", "L", "A", "Y", "E", "R" };
    }

    /**
     * Releases the game board and shared image references so they can be garbage-collected before
     * the new images load, then resets cursor, scroll and the pending action. screenState is
     * assigned before setHelpText because that method reads the field. A load failure is swallowed
     * and leaves the images null, in which case paint draws no background.
     */
    public void enterScreen(int state) {
        GameCanvas.boardImage = null;
        GameCanvas.boardGraphics = null;
        MainMidlet.overlayImage = null;
        MainMidlet.backgroundImage = null;
        cursor = 0;
        screenState = state;
        scrollOffset = 0;
        setHelpText(state);
        actionPending = false;
        try {
            MainMidlet.overlayImage = Image.createImage("/Titles.png");
            MainMidlet.backgroundImage = Image.createImage("/Back.png");
        } catch (Exception e) {
        }
    }

    /**
     * Resets the back buffer's clip before drawing and again at the end, because each screen
     * narrows it to cut single cells out of image sheets; the finished buffer is copied to g.
     */
    public void paint(Graphics g) {
        MainMidlet.backBufferGraphics.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
        if (MainMidlet.backgroundImage != null) {
            MainMidlet.backBufferGraphics.drawImage(MainMidlet.backgroundImage, MainMidlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
        }
        if (actionPending) {
            actionPending = false;
            if (screenState == 1) {
                // Leaving the score list: playIntro reloads the menu background and sound before
                // the menu becomes current.
                midlet.mainMenu.playIntro();
                midlet.display.setCurrent(midlet.mainMenu);
                midlet.mainMenu.serviceRepaints();
            } else if (screenState == 22 || screenState == 32) {
                if (screenState == 22) {
                    // Leaving the controls page starts play: state 22 calls startLevel(0) and 32
                    // calls startLevel(1), and the game canvas is painted before it becomes
                    // current.
                    midlet.gameField.startLevel(0);
                } else {
                    midlet.gameField.startLevel(1);
                }
                midlet.gameField.repaint();
                midlet.gameField.serviceRepaints();
                midlet.display.setCurrent(midlet.gameField);
            }
        } else if (screenState == 0) {
            // Exit screen: stop the sounds and close the application after a short delay
            GameCanvas.sound.stopSound(0, 0);
            GameCanvas.sound.stopSound(1, 0);
            if (thread == null) {
                thread = new Thread(this);
                thread.start();
            }
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "Thanks for playing", MainMidlet.screenWidth / 2 - 1, MainMidlet.screenHeight / 2 - 20, 2, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "BZ Bee", MainMidlet.screenWidth / 2 - 1, MainMidlet.screenHeight / 2 - 8, 3, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "Powered by Example Studio", MainMidlet.screenWidth / 2, MainMidlet.screenHeight / 2 + 13, 1, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "www.examplestudio.example", MainMidlet.screenWidth / 2, MainMidlet.screenHeight / 2 + 23, 2, 1);
        } else if (screenState == 1) {
            // overlayImage is used as four title strips stacked vertically, each a quarter of its
            // height; the clip shows one strip and the y shift picks it. Raising the image by one
            // quarter shows the second strip here; the help states show the first, the controls
            // page the fourth (raised three quarters) and name entry the third (raised by half).
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 - MainMidlet.overlayImage.getWidth() / 2, MainMidlet.screenHeight / 2 - 50, MainMidlet.overlayImage.getWidth(), MainMidlet.overlayImage.getHeight() / 4);
            MainMidlet.backBufferGraphics.drawImage(MainMidlet.overlayImage, MainMidlet.screenWidth / 2, (MainMidlet.screenHeight / 2 - 50) - MainMidlet.overlayImage.getHeight() / 4, Graphics.HCENTER | Graphics.TOP);
            // One row per score entry, 13 pixels apart, starting 20 pixels above the screen
            // centre.
            for (int i = 0; i < midlet.scores.names.length; i++) {
                TextRenderer.drawText(MainMidlet.backBufferGraphics, midlet.scores.names[i] + "   " + midlet.scores.scores[i], MainMidlet.screenWidth / 2, MainMidlet.screenHeight / 2 - 20 + i * 13, 3, 1);
            }
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "Back", MainMidlet.screenWidth - 3, MainMidlet.screenHeight - 10, 1, 2);
        } else if (screenState == 21 || screenState == 31) {
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 - MainMidlet.overlayImage.getWidth() / 2, MainMidlet.screenHeight / 2 - 75, MainMidlet.overlayImage.getWidth(), MainMidlet.overlayImage.getHeight() / 4);
            MainMidlet.backBufferGraphics.drawImage(MainMidlet.overlayImage, MainMidlet.screenWidth / 2, MainMidlet.screenHeight / 2 - 75, Graphics.HCENTER | Graphics.TOP);
            // Only rows in view are drawn. Worked: with 11 lines and scrollOffset -108 the first
            // index is 108 / 12 = 9 and maxLine is 9 + 10 = 19, clamped to 11, so rows 9 and 10
            // land at y 60 + 12 * 9 - 108 = 60 and 72.
            int maxLine = (-scrollOffset / rowHeight) + visibleRows;
            if (maxLine > helpLines.length) {
                maxLine = helpLines.length;
            }
            for (int i = -scrollOffset / rowHeight; i < maxLine; i++) {
                // A line following an empty line is drawn in style 3 one pixel higher; the i == 0
                // test keeps index -1 from being read. None of the texts set in setHelpText
                // contain an empty line, so all use style 2.
                if (i == 0 || !helpLines[i-1].equals("")) {
                    TextRenderer.drawText(MainMidlet.backBufferGraphics, helpLines[i], MainMidlet.screenWidth / 2, 60 + rowHeight * i + scrollOffset, 2, 1);
                } else {
                    TextRenderer.drawText(MainMidlet.backBufferGraphics, helpLines[i], MainMidlet.screenWidth / 2, 60 + rowHeight * i + scrollOffset - 1, 3, 1);
                }
            }
            // The up marker is drawn whenever the text has been scrolled at all.
            if (scrollOffset < 0) {
                // The clip shows one 7x7 cell of arrowsImage, and the negative x offset selects
                // which cell: -14 shows the cell starting at x 14, -21 the one at x 21.
                MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 - 4, 48, 7, 7);
                MainMidlet.backBufferGraphics.drawImage(MainMidlet.arrowsImage, MainMidlet.screenWidth / 2 - 4 - 14, 48, Graphics.TOP | Graphics.LEFT);
            }
            // Down marker, shown while later lines lie below the page. With 11 lines at offset 0
            // the test is 9 - 0 < 10, true; at -108 it is 9 + 9 < 10, false, so the marker goes
            // after one page.
            if ((visibleRows - 1) - (scrollOffset / rowHeight) < helpLines.length - 1) {
                MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 - 4, MainMidlet.screenHeight - 25, 7, 7);
                MainMidlet.backBufferGraphics.drawImage(MainMidlet.arrowsImage, MainMidlet.screenWidth / 2 - 4 - 21, MainMidlet.screenHeight - 25, Graphics.TOP | Graphics.LEFT);
            }
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "Next", MainMidlet.screenWidth - 3, MainMidlet.screenHeight - 10, 1, 2);
        } else if (screenState == 22 || screenState == 32) {
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 - MainMidlet.overlayImage.getWidth() / 2, MainMidlet.screenHeight / 2 - 75, MainMidlet.overlayImage.getWidth(), MainMidlet.overlayImage.getHeight() / 4);
            MainMidlet.backBufferGraphics.drawImage(MainMidlet.overlayImage, MainMidlet.screenWidth / 2, (MainMidlet.screenHeight / 2 - 75) - (MainMidlet.overlayImage.getHeight() / 4) * 3, Graphics.HCENTER | Graphics.TOP);
            // Each 22 x 22 clip shows one area of flowerImage, and the negative x shift selects
            // the area starting at x 22, 66, 110 and 154 in turn; each is captioned with a move
            // count beneath it.
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 - 30 - 11, 55, 22, 22);
            MainMidlet.backBufferGraphics.drawImage(GameCanvas.flowerImage, (MainMidlet.screenWidth / 2 - 30 - 11) - 22, 55, Graphics.TOP | Graphics.LEFT);
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 + 30 - 11, 55, 22, 22);
            MainMidlet.backBufferGraphics.drawImage(GameCanvas.flowerImage, (MainMidlet.screenWidth / 2 + 30 - 11) - 66, 55, Graphics.TOP | Graphics.LEFT);
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 - 30 - 11, 95, 22, 22);
            MainMidlet.backBufferGraphics.drawImage(GameCanvas.flowerImage, (MainMidlet.screenWidth / 2 - 30 - 11) - 110, 95, Graphics.TOP | Graphics.LEFT);
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 + 30 - 11, 95, 22, 22);
            MainMidlet.backBufferGraphics.drawImage(GameCanvas.flowerImage, (MainMidlet.screenWidth / 2 + 30 - 11) - 154, 95, Graphics.TOP | Graphics.LEFT);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "0 move", MainMidlet.screenWidth / 2 - 30, 80, 2, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "1 move", MainMidlet.screenWidth / 2 + 30, 80, 2, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "2 moves", MainMidlet.screenWidth / 2 - 30, 120, 2, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "3 moves", MainMidlet.screenWidth / 2 + 30, 120, 2, 1);
            // The controls text starts at y 150, one 12-pixel row per line.
            for (int i = 0, l = helpLines.length; i < l; i++) {
                TextRenderer.drawText(MainMidlet.backBufferGraphics, helpLines[i], MainMidlet.screenWidth / 2, 150 + rowHeight * i, 2, 1);
            }
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "Next", MainMidlet.screenWidth - 3, MainMidlet.screenHeight - 10, 1, 2);
        } else if (screenState == 4) {
            MainMidlet.backBufferGraphics.setClip(MainMidlet.screenWidth / 2 - MainMidlet.overlayImage.getWidth() / 2, MainMidlet.screenHeight / 2 - 75, MainMidlet.overlayImage.getWidth(), MainMidlet.overlayImage.getHeight() / 4);
            MainMidlet.backBufferGraphics.drawImage(MainMidlet.overlayImage, MainMidlet.screenWidth / 2, (MainMidlet.screenHeight / 2 - 75) - MainMidlet.overlayImage.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "You are granted a seat", MainMidlet.screenWidth / 2 - 1, MainMidlet.screenHeight / 2 - 32, 2, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "by the queen bee in ", MainMidlet.screenWidth / 2 - 1, MainMidlet.screenHeight / 2 - 22, 2, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "her throne room", MainMidlet.screenWidth / 2 - 1, MainMidlet.screenHeight / 2 - 12, 2, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "Enter name", MainMidlet.screenWidth / 2 - 1, MainMidlet.screenHeight / 2 + 10, 3, 1);
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "(Press Ok to accept)", MainMidlet.screenWidth / 2, MainMidlet.screenHeight / 2 + 22, 1, 1);
            MainMidlet.backBufferGraphics.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
            MainMidlet.backBufferGraphics.setColor(0, 62, 30);
            // Highlight box behind the entry at cursor: letters sit 10 pixels apart from width / 2
            // - 30 and the box starts one pixel left of its letter, so cursor 2 puts it at width /
            // 2 - 11.
            MainMidlet.backBufferGraphics.fillRect(MainMidlet.screenWidth / 2 - 31 + (cursor * 10), MainMidlet.screenHeight / 2 + 35, 10, 12);
            for (int i = 0, l = nameLetters.length; i < l; i++) {
                TextRenderer.drawText(MainMidlet.backBufferGraphics, nameLetters[i], (MainMidlet.screenWidth / 2 - 30) + i * 10, MainMidlet.screenHeight / 2 + 36, 3, 0);
            }
            TextRenderer.drawText(MainMidlet.backBufferGraphics, "Ok", 3, MainMidlet.screenHeight - 10, 1, 0);
        }
        // The full clip is restored so the one-pixel border is not cut by a clip left from a cell
        // drawing above.
        MainMidlet.backBufferGraphics.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
        MainMidlet.backBufferGraphics.setColor(0, 0, 0);
        MainMidlet.backBufferGraphics.drawRect(0, 0, MainMidlet.screenWidth - 1, MainMidlet.screenHeight - 1);
        // MIDP treats anchor 0 as TOP | LEFT, so the buffer covers the screen from its corner.
        g.drawImage(MainMidlet.backBuffer, 0, 0, 0);
        System.gc();
    }

    public void keyPressed(int keycode) {
        handleKey(keycode);
    }

    /**
     * Keycode -7 moves help to controls (21 to 22, 31 to 32) or flags an action for paint; keycode
     * -6 confirms name entry; in the help states UP and DOWN scroll a page; in name entry number
     * keys edit letters and LEFT and RIGHT move the cursor.
     */
    public void handleKey(int keycode) {
        int action = getGameAction(keycode);
        if (keycode == -7) {
            if (screenState == 21) {
                screenState = 22;
                // helpLines must be replaced now, because paint for 22 and 32 draws the controls
                // text from it.
                setHelpText(screenState);
            } else if (screenState == 31) {
                screenState = 32;
                setHelpText(screenState);
            } else {
                actionPending = true;
            }
        } else if (keycode == -6) {
            // Only name entry reacts; the state switches to the score list before inserting, so
            // the repaint at the end shows the updated table.
            if (screenState == 4) {
                screenState = 1;
                boolean isEmpty = true;
                // A name whose entries are all empty or a single space counts as blank and becomes
                // PLAYER.
                for (int i = 0; i < nameLetters.length; i++) {
                    if (!nameLetters[i].equals("") && !nameLetters[i].equals(" ")) {
                        isEmpty = false;
                        break;
                    }
                }
                if (isEmpty) {
                    nameLetters = new String[] { "P", "L", "A", "Y", "E", "R" };
                }
                // getName joins all six entries, spaces included: B, E, E and three spaces give
                // "BEE   ".
                midlet.scores.insertScore(GameCanvas.score, getName());
            }
        } else if (screenState == 21 || screenState == 31) {
            switch (action) {
                case Canvas.UP:
                    if (scrollOffset < 0) {
                        // Moves back one page of 9 rows (108 pixels); from -108 this returns to 0.
                        scrollOffset += (visibleRows - 1) * rowHeight;
                    }
                    break;
                case Canvas.DOWN:
                    // Worked: with 11 lines at offset 0, 10 - 0 < 11 allows one step to -108; then
                    // 10 + 9 < 11 fails, so scrolling stops there.
                    if (visibleRows - (scrollOffset / rowHeight) < helpLines.length) {
                        scrollOffset -= (visibleRows - 1) * rowHeight;
                    }
                    break;
            }
        } else if (screenState == 4) {
            // Number keys cycle through their letters, 0 enters a space
            if (keycode == Canvas.KEY_NUM0) {
                // A space counts as blank when the name is confirmed with keycode -6.
                nameLetters[cursor] = " ";
            } else if (keycode == Canvas.KEY_NUM2) {
                // A letter outside the pressed key's group,
                // including a space, restarts that group at its first letter.
                if (nameLetters[cursor].equals("A")) {
                    nameLetters[cursor] = "B";
                } else if (nameLetters[cursor].equals("B")) {
                    nameLetters[cursor] = "C";
                } else {
                    nameLetters[cursor] = "A";
                }
            } else if (keycode == Canvas.KEY_NUM3) {
                if (nameLetters[cursor].equals("D")) {
                    nameLetters[cursor] = "E";
                } else if (nameLetters[cursor].equals("E")) {
                    nameLetters[cursor] = "F";
                } else {
                    nameLetters[cursor] = "D";
                }
            } else if (keycode == Canvas.KEY_NUM4) {
                if (nameLetters[cursor].equals("G")) {
                    nameLetters[cursor] = "H";
                } else if (nameLetters[cursor].equals("H")) {
                    nameLetters[cursor] = "I";
                } else {
                    nameLetters[cursor] = "G";
                }
            } else if (keycode == Canvas.KEY_NUM5) {
                if (nameLetters[cursor].equals("J")) {
                    nameLetters[cursor] = "K";
                } else if (nameLetters[cursor].equals("K")) {
                    nameLetters[cursor] = "L";
                } else {
                    nameLetters[cursor] = "J";
                }
            } else if (keycode == Canvas.KEY_NUM6) {
                if (nameLetters[cursor].equals("M")) {
                    nameLetters[cursor] = "N";
                } else if (nameLetters[cursor].equals("N")) {
                    nameLetters[cursor] = "O";
                } else {
                    nameLetters[cursor] = "M";
                }
            } else if (keycode == Canvas.KEY_NUM7) {
                // Keys 7 and 9 hold four letters, so their cycles have one more step: P, Q, R, S,
                // then back to P.
                if (nameLetters[cursor].equals("P")) {
                    nameLetters[cursor] = "Q";
                } else if (nameLetters[cursor].equals("Q")) {
                    nameLetters[cursor] = "R";
                } else if (nameLetters[cursor].equals("R")) {
                    nameLetters[cursor] = "S";
                } else {
                    nameLetters[cursor] = "P";
                }
            } else if (keycode == Canvas.KEY_NUM8) {
                if (nameLetters[cursor].equals("T")) {
                    nameLetters[cursor] = "U";
                } else if (nameLetters[cursor].equals("U")) {
                    nameLetters[cursor] = "V";
                } else {
                    nameLetters[cursor] = "T";
                }
            } else if (keycode == Canvas.KEY_NUM9) {
                if (nameLetters[cursor].equals("W")) {
                    nameLetters[cursor] = "X";
                } else if (nameLetters[cursor].equals("X")) {
                    nameLetters[cursor] = "Y";
                } else if (nameLetters[cursor].equals("Y")) {
                    nameLetters[cursor] = "Z";
                } else {
                    nameLetters[cursor] = "W";
                }
            } else {
                // Other keys fall back to their game action; the bounds keep cursor within 0 to 5,
                // the indices of the six entries.
                if (action == Canvas.LEFT) {
                    if (cursor > 0) {
                        cursor--;
                    }
                } else if (action == Canvas.RIGHT) {
                    if (cursor < 5) {
                        cursor++;
                    }
                }
            }
        }
        // serviceRepaints makes the paint happen before the handler returns, so any flagged screen
        // change is carried out at once.
        repaint();
        serviceRepaints();
    }

    /**
     * Exit thread: gives the thanks screen two seconds, ignoring an interrupted sleep, then lets
     * the midlet clean up and ends the application.
     */
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
        }
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }

    /**
     * Chooses the text from the field screenState rather than from state, so the field must be set
     * first; any other state leaves helpLines as it was.
     */
    public void setHelpText(int state) {
        if (screenState == 21 || screenState == 31) {
            helpLines = new String[] { "Guide Beelly the bee back", "to his hive following the", "flowery path. Make sure", "Beelly gets all the juicy", "nectar from all colored", "flowers. The flower will", "turn black indicating that", "it is out of nectar. Belly", "will refuse to fly on a", "flower once it has turn", "black." };
        } else if (screenState == 22 || screenState == 32) {
            helpLines = new String[] { "Press 2(up), 4(left),", "6(right) or 8(down)", "to move Beelly." };
        }
    }

    /**
     * Concatenates all six entries in order, keeping spaces, so trailing blanks stay in the
     * returned name.
     */
    public String getName() {
        StringBuffer sb = new StringBuffer();
        int l = nameLetters.length;
        for (int i = 0; i < l; i++) {
            sb.append(nameLetters[i]);
        }
        return sb.toString();
    }
}
