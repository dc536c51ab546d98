/*
 * Runs a 7-by-7 tile puzzle level on a full-screen canvas. startLevel or nextLevel builds the
 * board grid from levelLayout, places the player and hive sprites on their marked cells and saves
 * progress. A single timer then advances tick about twelve times a second and repaints. keyPressed
 * either moves the resting player onto cells that tryMove accepts or drives a five-entry in-game
 * menu, while paint composes the score line, the cached board image, the sprites and any overlay
 * text into a back buffer. paint also drives the level flow: after the completion banner it calls
 * nextLevel, and after the game-over hold it hands over to the info screen.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends the Nokia full-screen canvas, so paint covers the whole display, including the
 * bottom-left corner where it draws its own key label.
 */
public class GameCanvas extends FullCanvas
{

	/**
	 * Created on the first startLevel call and kept afterwards; later levels reuse the same
	 * scheduled task.
	 */
	public Timer timer;
	/**
	 * Timer period in milliseconds. 1000 / 12 is 83 by integer division, so twelve ticks take
	 * about 996 ms, which is why elapsedSeconds rises once every 12 ticks.
	 */
	private int period = 1000 / 12;
	public MainMidlet midlet;
	/**
	 * While true, the timer task neither advances tick nor repaints, and paint skips the board and
	 * sprites.
	 */
	public boolean paused;
	/**
	 * Cleared by the first startLevel call with a nonzero mode; every later nonzero-mode start
	 * sets elapsedSeconds to 60, which forfeits the time bonus.
	 */
	public boolean firstLevel = true;
	public static SpriteList world;
	public static HexUtil sound;
	public SoundBank soundBank;
	/**
	 * 0 during play or the plain pause, 1 while the in-game menu is open; keyPressed and paint
	 * branch on it.
	 */
	public int state;
	public int menuIndex;
	public static int score;
	public static int lives;
	public static int level;
	/**
	 * Ticks since the level began. 0..24 shows the level intro, 25..1199 is play, and values from
	 * 1500 upward run the completion banner until paint calls nextLevel past 1550.
	 */
	public static int tick;
	public static int timeBonus;
	/**
	 * Counts from 0 to 60 during play; at 60 paint shows "No Bonus" and the timer stops counting.
	 */
	public static int elapsedSeconds;
	public String[] menuItems;
	public static boolean gameOver;
	public static boolean finished = false;
	/**
	 * While false, paint clips off the top 20 pixels, so the score line drawn earlier stays in the
	 * back buffer; paint clears the flag after redrawing that line.
	 */
	public static boolean needsRedraw;
	public Image lifeIcon;
	/**
	 * Row-major grid indexed board[row][col]. Values 1..9 are flower cells, 10 is the player's
	 * start, 11 is the hive and 99 is a wall.
	 */
	public static int[][] board;
	public static Hero player;
	public static Hero hive;
	public static Graphics boardGraphics;
	/**
	 * Board-sized off-screen image that drawBoard renders into. It is created once and reused by
	 * every level.
	 */
	public static Image boardImage;
	/**
	 * Horizontal strip of tile-wide frames, two per flower value, which drawBoard selects by
	 * offset.
	 */
	public static Image flowerImage;

	public GameCanvas(MainMidlet midlet)
	{
		this.midlet = midlet;
		// Order matters: keyPressed acts on entries by index, and the sound toggle rewrites entry
		// 3.
		menuItems = new String[5];
		menuItems[0] = "Restart";
		menuItems[1] = "New Game";
		menuItems[2] = "Main Menu";
		menuItems[3] = "Sound Off";
		menuItems[4] = "Exit";
	}

	/**
	 * Draws everything into MainMidlet's back buffer, then copies it to g in one call. Layers go
	 * background, score line, board and sprites, overlay text, menu, key label and outline.
	 */
	public void paint(Graphics g)
	{
		// Paint to backbuffer
		if (needsRedraw) MainMidlet.backBufferGraphics.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
		else MainMidlet.backBufferGraphics.setClip(0, 20, MainMidlet.screenWidth, MainMidlet.screenHeight - 20);

		// The background is redrawn each frame within the current clip, so when the top 20 pixels
		// are clipped out, the score line survives underneath.
		if (MainMidlet.backgroundImage != null)
			MainMidlet.backBufferGraphics.drawImage(MainMidlet.backgroundImage, MainMidlet.screenWidth / 2, 0,
					Graphics.HCENTER | Graphics.TOP);

		if (!gameOver)
		{
			if (needsRedraw)
			{
				// Drawn only when needsRedraw is set, because that is the only time the full clip
				// lets the background above cover this strip.
				TextRenderer.drawText(MainMidlet.backBufferGraphics, "S " + score, 3, 3, 2, 0);

				TextRenderer.drawText(MainMidlet.backBufferGraphics, String.valueOf(lives), MainMidlet.screenWidth - 3,
						3, 2, 2);
				// The life icon is centred 17 pixels in from the right edge, beside the lives
				// count.
				MainMidlet.backBufferGraphics.drawImage(lifeIcon, MainMidlet.screenWidth - 17, 3,
						Graphics.HCENTER | Graphics.TOP);

				// Once elapsedSeconds reaches 60 the timer stops counting, and the seconds are
				// replaced by "No Bonus".
				if (elapsedSeconds < 60)
					TextRenderer.drawText(MainMidlet.backBufferGraphics, elapsedSeconds + " s", MainMidlet.screenWidth
							/ 2,
							3, 3, 1);
				else TextRenderer.drawText(MainMidlet.backBufferGraphics,
						"No Bonus", MainMidlet.screenWidth / 2, 3, 3, 1);

				needsRedraw = false;
			}

			// Board and sprites appear only after the 24-tick intro. The board is centred: with a
			// 128-pixel screen width and 16-pixel tiles, its left edge is 64 - 56 = 8.
			if (!paused && tick > 24)
			{
				MainMidlet.backBufferGraphics.drawImage(boardImage,
						(MainMidlet.screenWidth / 2) - ((7 * MainMidlet.tileSize) / 2),
						(MainMidlet.screenHeight / 2) - ((7 * MainMidlet.tileSize) / 2), 0);

				world.render(MainMidlet.backBufferGraphics);

				MainMidlet.backBufferGraphics.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
			}

			// For the first 24 ticks, about two seconds, only the level number shows over the
			// background.
			if (tick <= 24 && !paused)
				TextRenderer.drawText(MainMidlet.backBufferGraphics, "Level " + level, (MainMidlet.screenWidth / 2) - 1,
						MainMidlet.screenHeight / 2, 3, 1);
			else if (tick >= 1500 && !paused)
			{
				// Blinks on two ticks out of every four, for example ticks 1500 and 1501 but not
				// 1502 and 1503.
				if (tick % 4 == 0 || tick % 4 == 1)
				{
					TextRenderer.drawText(MainMidlet.backBufferGraphics, "Congratulations!!!",
							(MainMidlet.screenWidth / 2) - 1,
							(MainMidlet.screenHeight / 2) - 30, 3, 1);
					TextRenderer.drawText(MainMidlet.backBufferGraphics, "Level " + level + " Completed",
							MainMidlet.screenWidth / 2,
							(MainMidlet.screenHeight / 2) - 19, 2, 1);
				}
				// These totals stay on screen without blinking.
				TextRenderer.drawText(MainMidlet.backBufferGraphics, "Level Completed: 20 pts",
						MainMidlet.screenWidth / 2,
						(MainMidlet.screenHeight / 2) + 6, 2, 1);
				TextRenderer.drawText(MainMidlet.backBufferGraphics, "Time Bonus: " + timeBonus,
						MainMidlet.screenWidth / 2, (MainMidlet.screenHeight / 2) + 18, 2, 1);
				TextRenderer.drawText(MainMidlet.backBufferGraphics, "Total Score: " + score,
						(MainMidlet.screenWidth / 2) - 1, (MainMidlet.screenHeight / 2) + 30, 3, 1);

				// After about 50 ticks of banner past 1500, levels below 20 move on to the next
				// level. After level 20 the run ends with the ending background and finished set.
				if (tick > 1550)
					if (level < 20) nextLevel();
					else
					{
						try
						{
							// The old reference is dropped before loading; if loading fails the
							// background stays null and paint skips drawing it.
							MainMidlet.backgroundImage = null;
							MainMidlet.backgroundImage = Image.createImage("/EndingBack.png");
						}
						catch (Exception e)
						{
						}
						// tick restarts at 0 so the game-over branch holds the ending for 50
						// ticks; finished later makes the hand-over reset the saved progress.
						gameOver = true;
						finished = true;
						tick = 0;
						needsRedraw = true;
						try
						{
							sound.playSound(5, 50, 1, 1);
						}
						catch (Exception ex)
						{
						}
					}
			}
			else if (paused && state == 0)
				TextRenderer.drawText(MainMidlet.backBufferGraphics, "Pause", MainMidlet.screenWidth / 2,
						MainMidlet.screenHeight / 2, 3, 1);
		}
		else if (tick <= (level < 20 ? 28 : 50))
		{
			// Game over holds for 28 ticks, or 50 after the final level, before handing over to
			// the info screen.
			player.animate();
			hive.animate();

			// Sprites are animated even while paused, but they are drawn only when play is not
			// paused.
			if (!paused) world.render(MainMidlet.backBufferGraphics);

			// After level 20 the hold shows only the sprites, without the lost-game text.
			if (level < 20 && !paused)
			{
				if (tick % 4 == 0 || tick % 4 == 1)
				{
					TextRenderer.drawText(MainMidlet.backBufferGraphics, "Game Over!!!", (MainMidlet.screenWidth / 2) - 1,
							(MainMidlet.screenHeight / 2) + 3, 3, 1);
					TextRenderer.drawText(MainMidlet.backBufferGraphics, "You have lost.",
							(MainMidlet.screenWidth / 2) - 1, (MainMidlet.screenHeight / 2) + 16, 2, 1);
				}
				TextRenderer.drawText(MainMidlet.backBufferGraphics, "Level " + level + " Score " + score,
						MainMidlet.screenWidth / 2,
						(MainMidlet.screenHeight / 2) + 30, 2, 1);
			}
		}
		else
		{
			// Setting paused stops the timer from advancing tick or requesting repaints once play
			// hands over.
			paused = true;

			// A qualifying score opens name entry (screen 4), otherwise the Top 5 (screen 1).
			if (midlet.scores.isHighScore(score)) midlet.infoScreen.enterScreen(4);
			else midlet.infoScreen.enterScreen(1);

			midlet.display.setCurrent(midlet.infoScreen);

			// After the final level, the stored progress is reset to level 1 with zero lives and
			// zero score.
			if (finished) midlet.scores.saveProgress(1, 0, 0);
		}

		// In-game menu
		MainMidlet.backBufferGraphics.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
		// The menu shows one entry at a time between a left and a right arrow, over the blurred
		// strip.
		if (state == 1)
		{
			MainMidlet.backBufferGraphics.drawImage(MainMidlet.blurImage, MainMidlet.screenWidth / 2,
					(MainMidlet.screenHeight / 2) - 10, Graphics.HCENTER | Graphics.TOP);
			// arrowsImage holds two 7-pixel-wide frames side by side. The left clip at centre - 45
			// shows pixels 0..6. The right clip at centre + 38 shows pixels 7..13 because the
			// image is drawn 7 pixels further left, at centre + 31.
			MainMidlet.backBufferGraphics.setClip((MainMidlet.screenWidth / 2) - 45,
					(MainMidlet.screenHeight / 2) + 1, 7, 7);
			MainMidlet.backBufferGraphics.drawImage(MainMidlet.arrowsImage, (MainMidlet.screenWidth / 2) - 45,
					(MainMidlet.screenHeight / 2) + 1, Graphics.TOP | Graphics.LEFT);
			MainMidlet.backBufferGraphics.setClip((MainMidlet.screenWidth / 2) + 45 - 7,
					(MainMidlet.screenHeight / 2) + 1, 7, 7);
			MainMidlet.backBufferGraphics.drawImage(MainMidlet.arrowsImage, (MainMidlet.screenWidth / 2) + 45 - 14,
					(MainMidlet.screenHeight / 2) + 1, Graphics.TOP | Graphics.LEFT);

			// keyPressed wraps menuIndex within 0..4, so this lookup stays in range.
			TextRenderer.drawText(MainMidlet.backBufferGraphics, menuItems[menuIndex], (MainMidlet.screenWidth / 2) - 1,
					(MainMidlet.screenHeight / 2) - 1, 3, 1);

			TextRenderer.drawText(MainMidlet.backBufferGraphics, "(Press 5 to enter)", (MainMidlet.screenWidth / 2) - 1,
					(MainMidlet.screenHeight / 2) + 11, 1, 1);
		}

		// Label for the key that keyPressed checks as -6: "?" during play, "Cancel" with the menu
		// open, "Resume" in the plain pause.
		if (!paused)
		{
			TextRenderer.drawText(MainMidlet.backBufferGraphics, "?", 3, MainMidlet.screenHeight - 11, 2, 0);
		}
		else if (state > 0) TextRenderer.drawText(MainMidlet.backBufferGraphics, "Cancel", 3,
				MainMidlet.screenHeight - 10, 1, 0);
		else TextRenderer.drawText(MainMidlet.backBufferGraphics, "Resume", 3,
				MainMidlet.screenHeight - 10, 1, 0);

		// Outline
		MainMidlet.backBufferGraphics.setClip(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight);
		// A one-pixel black frame; width - 1 and height - 1 keep its right and bottom edges on
		// screen.
		MainMidlet.backBufferGraphics.setColor(0, 0, 0);
		MainMidlet.backBufferGraphics.drawRect(0, 0, MainMidlet.screenWidth - 1, MainMidlet.screenHeight - 1);

		// Transfer to visible buffer
		g.drawImage(MainMidlet.backBuffer, 0, 0, 0);
	}

	/**
	 * Renders the flower cells into boardImage. It is called once when a level is built and again
	 * every 10 ticks by the timer, so the flowers animate. Cells of 10 or more (start, hive and
	 * walls) are not drawn and show the background behind them. Coordinates start at 0, 0 because
	 * paint places the whole image at the centred board origin.
	 */
	public static void drawBoard()
	{
		int centerX = 0;
		int centerY = 0;

		// Full-board clip, so the background repaints every tile first and covers what the
		// previous call drew.
		boardGraphics.setClip(0, 0, 7 * MainMidlet.tileSize, 7 * MainMidlet.tileSize);

		if (MainMidlet.backgroundImage != null) boardGraphics.drawImage(MainMidlet.backgroundImage, (7 * MainMidlet.tileSize) / 2,
				(7 * MainMidlet.tileSize) / 2, Graphics.HCENTER | Graphics.VCENTER);

		for (int i = 0; i < 7; i++)
		{
			for (int j = 0; j < 7; j++)
			{
				// Clipping to one tile and shifting the strip left by frame * tileSize shows just
				// that frame. For value 2 on the first frame, with 16-pixel tiles in column 3, the
				// strip is drawn at 48 - 64 = -16, so frame 4 lands in the cell.
				if (board[i][j] < 10)
				{
					boardGraphics.setClip(centerX + (j * MainMidlet.tileSize), centerY + (i * MainMidlet.tileSize),
							MainMidlet.tileSize, MainMidlet.tileSize);

					// Two animation frames per flower, alternating every 15 ticks
					if (tick % 30 < 15) boardGraphics.drawImage(flowerImage, centerX + (j * MainMidlet.tileSize)
							- ((board[i][j] * 2) * MainMidlet.tileSize), centerY + (i * MainMidlet.tileSize), 0);
					else boardGraphics.drawImage(flowerImage, centerX + (j * MainMidlet.tileSize)
							- ((board[i][j] * 2 + 1) * MainMidlet.tileSize), centerY + (i * MainMidlet.tileSize), 0);
				}
			}
		}

		boardGraphics.setClip(0, 0, 7 * MainMidlet.tileSize, 7 * MainMidlet.tileSize);
	}

	/**
	 * Has to run before startLevel, which plays sounds and, with no lives left, reads
	 * BeeSprite.image. Sound failures are ignored. An image failure only prints a message, and the
	 * images after the failing one in the try block are not loaded.
	 */
	public void loadResources()
	{
		// createSoundPlayer picks the implementation by reflection.
		sound = createSoundPlayer();
		soundBank = new SoundBank();

		try
		{
			sound.loadSounds(SoundBank.sounds);
		}
		catch (Exception e)
		{
		}

		try
		{
			lifeIcon = Image.createImage("/Live.png");
			flowerImage = Image.createImage("/Flowers.png");
			Hero.loadImages();
			BeeSprite.loadImage();
		}
		catch (IOException e)
		{
			System.err.println("Failed loading images!");
		}
	}

	public void showNotify()
	{
		repaint();
	}

	/**
	 * Losing the screen pauses play and leaves state as is, so paint shows "Pause" when no menu is
	 * open. It also forces the score line to be redrawn on return.
	 */
	public void hideNotify()
	{
		needsRedraw = true;
		paused = true;
		repaint();
	}

	/**
	 * Routes a key press three ways: key -6 toggles the menu or the pause, other keys navigate the
	 * menu while it is open, and otherwise direction keys start a move. Each direction is accepted
	 * either as a game action or as its number key, for example LEFT or 4.
	 */
	public void keyPressed(int keyCode)
	{
		int gameAction = getGameAction(keyCode);

		// "?" was pressed
		if (keyCode == -6)
		{
			// The key opens the in-game menu during play; closing it, or Resume after the screen
			// was lost, resumes play and resets the selection.
			if (state == 0 && !paused)
			{
				state = 1;
				paused = true;
			}
			else
			{
				state = 0;
				menuIndex = 0;
				paused = false;
			}

			repaint();
		}
		// Menu open
		else if (state > 0)
		{
			// Left from entry 0 wraps to entry 4, and right from entry 4 wraps to entry 0.
			if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4)
			{
				menuIndex--;
				if (menuIndex < 0) menuIndex = menuItems.length - 1;
			}
			else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6)
			{
				menuIndex++;
				if (menuIndex > menuItems.length - 1) menuIndex = 0;
			}
			else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)
			{
				// FIRE or 5 acts on the shown entry: 0 restarts the level at the cost of one life,
				// 1 starts a new game, 2 returns to the main menu, 3 toggles sound and 4 opens
				// info screen 0.
				if (menuIndex == 0)
				{
					startLevel(2);
					menuIndex = 0;
				}
				else if (menuIndex == 1)
				{
					startLevel(0);
					menuIndex = 0;
				}
				else if (menuIndex == 2)
				{
					midlet.mainMenu.playIntro();

					midlet.display.setCurrent(midlet.mainMenu);
				}
				else if (menuIndex == 3)
				{
					try
					{
						// The label is kept in step across the main menu, its continue menu and
						// midlet.gameField, so each one offers the opposite of the current
						// setting.
						if (sound.enabled)
						{
							sound.stopSound(0, 0);
							sound.enabled = false;
							midlet.mainMenu.menuItems[2] = "Sound On";
							midlet.mainMenu.continueMenuItems[3] = "Sound On";
							midlet.gameField.menuItems[3] = "Sound On";
						}
						else if (sound.enabled == false)
						{
							sound.enabled = true;
							midlet.mainMenu.menuItems[2] = "Sound Off";
							midlet.mainMenu.continueMenuItems[3] = "Sound Off";
							midlet.gameField.menuItems[3] = "Sound Off";
						}
					}
					catch (Exception ee)
					{
					}
				}
				else
				{
					midlet.infoScreen.enterScreen(0);
					midlet.display.setCurrent(midlet.infoScreen);
				}
			}
			// Repaints after any key while the menu is open, including keys with no action.
			repaint();
		}
		else if (!gameOver && !paused && state == 0 && tick > 24 && tick <= 1200)
		{
			// Moves are taken only during play: not in game over, not paused, with the menu closed,
			// and from the end of the intro up to tick 1200.
			if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4)
			{
				// Velocity and facing are set only when tryMove accepts. The facing frames are 2
				// for left, 0 for right, 6 for up and 4 for down, the same ones startLevel uses
				// for the start facing of levels 13, 17 and 18.
				if (tryMove(0))
				{
					player.setVelocity(-11, 0);
					player.setFrame(2);
				}
			}
			else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6)
			{
				if (tryMove(1))
				{
					player.setVelocity(11, 0);
					player.setFrame(0);
				}
			}
			else if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2)
			{
				if (tryMove(2))
				{
					player.setVelocity(0, -11);
					player.setFrame(6);
				}
			}
			else if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8)
			{
				if (tryMove(3))
				{
					player.setVelocity(0, 11);
					player.setFrame(4);
				}
			}


		}

	}

	/**
	 * Returns whether the resting player may step one cell in the given direction (0 left, 1 right, 2
	 * up, 3 down), and plays a sound if so. Cells 1..9 can be entered, and 11 only once
	 * isBoardClear() holds. Values 0, 10 and 99 and the board edge block the move.
	 */
	public boolean tryMove(int direction)
	{
		boolean result = false;
		int row = 0;
		int col = 0;

		// Only a resting player may start a move
		if (player.getVelX() == 0 && player.getVelY() == 0)
		{
			// Converts the pixel position to a cell by subtracting the centred board origin and
			// dividing by tileSize. With a 128-pixel width, 16-pixel tiles and player x 40, (40 -
			// 8) / 16 gives column 2.
			col = (player.getX() - ((MainMidlet.screenWidth / 2) - ((7 * MainMidlet.tileSize) / 2)))
					/ MainMidlet.tileSize;
			row = (player.getY() - ((MainMidlet.screenHeight / 2) - ((7 * MainMidlet.tileSize) / 2)))
					/ MainMidlet.tileSize;

			// Left
			if (direction == 0 && col > 0)
			{
				// The col > 0 guard keeps col - 1 inside the grid; each other direction guards its
				// own edge the same way.
				if (board[row][col - 1] > 0 && board[row][col - 1] < 10) result = true;
				else if (board[row][col - 1] == 11)
				{
					// The hive can be entered only once no flower cell 1..9 is left on the board.
					if (isBoardClear()) result = true;
					else result = false;
				}
				else result = false;
			}
			// Right
			else if (direction == 1 && col < 6)
			{
				if (board[row][col + 1] > 0 && board[row][col + 1] < 10) result = true;
				else if (board[row][col + 1] == 11)
				{
					if (isBoardClear()) result = true;
					else result = false;
				}
				else result = false;
			}
			// Up
			else if (direction == 2 && row > 0)
			{
				if (board[row - 1][col] > 0 && board[row - 1][col] < 10) result = true;
				else if (board[row - 1][col] == 11)
				{
					if (isBoardClear()) result = true;
					else result = false;
				}
				else result = false;
			}
			// Down
			else if (direction == 3 && row < 6)
			{
				if (board[row + 1][col] > 0 && board[row + 1][col] < 10) result = true;
				else if (board[row + 1][col] == 11)
				{
					if (isBoardClear()) result = true;
					else result = false;
				}
				else result = false;
			}
		}
		else result = false;

		if (result)
		{
			try
			{
				sound.playSound(3, 50, 1, 1);
			}
			catch (Exception ee)
			{
			}
		}

		return result;
	}

	/**
	 * Returns true when no cell holds a value from 1 to 9; walls, start, hive and 0 cells are
	 * ignored. The break leaves only the inner loop, but the result does not change because clear
	 * is never set back to true.
	 */
	public static boolean isBoardClear()
	{
		boolean clear = true;

		for (int i = 0; i < 7; i++)
		{
			for (int j = 0; j < 7; j++)
			{
				if (board[i][j] > 0 && board[i][j] < 10)
				{
					clear = false;
					break;
				}
			}
		}

		return clear;
	}

	/**
	 * mode 0 starts a new game at level 1 with 3 lives and score 0. Any other value loads level,
	 * lives and score from midlet.scores, and 2 also takes a life. Progress is saved before the
	 * board is built, so a restart's lost life is already stored. With no lives left the level
	 * becomes the game-over scene.
	 */
	public synchronized void startLevel(int mode)
	{
		// Resets everything per level before the board is built; the timer task waits on the same
		// lock, so it only runs once this method returns.
		needsRedraw = true;
		elapsedSeconds = 0;
		state = 0;
		menuIndex = 0;
		tick = 0;
		paused = false;
		gameOver = false;
		MainMidlet.overlayImage = null;
		finished = false;

		// The board image is sized from tileSize once and kept for all later levels.
		if (boardGraphics == null)
		{
			boardImage = Image.createImage(7 * MainMidlet.tileSize, 7 * MainMidlet.tileSize);
			boardGraphics = boardImage.getGraphics();
		}

		if (mode == 0)
		{
			level = 1;
			lives = 3;
			score = 0;
		}
		else
		{
			// midlet.scores holds the last saved progress, and its bonus field is taken as the
			// score.
			level = midlet.scores.level;
			lives = midlet.scores.lives;
			score = midlet.scores.bonus;

			// Only the first nonzero-mode start keeps the clock at 0. Later ones set it to 60,
			// which shows "No Bonus" and stops the timer from counting.
			if (!firstLevel) elapsedSeconds = 60;
			firstLevel = false;

			// A restart costs one life; when that leaves 0, the game-over scene below is built.
			if (mode == 2) lives--;
		}

		midlet.scores.saveProgress(level, lives, score);

		board = levelLayout(level);
		drawBoard();

		// A fresh world replaces the previous level's sprites. The player is added first, then the
		// hive, then any game-over bee.
		world = new SpriteList(new Bounds(MainMidlet.screenWidth, MainMidlet.screenHeight));

		hive = new Hero(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight, 10, 20);
		hive.setFrame(8);

		player = new Hero(0, 0, MainMidlet.screenWidth, MainMidlet.screenHeight, 10, 30);
		player.setFrame(0);
		world.add(player);

		int hiveOffsetX = 0;
		int hiveOffsetY = 0;
		int heroOffsetX = 0;
		int heroOffsetY = 0;

		// 10 marks the player's starting cell and 11 the hive's. If a layout lacks one, that
		// sprite stays at screen position 0, 0.
		for (int i = 0; i < 7; i++)
		{
			for (int j = 0; j < 7; j++)
			{
				// If a layout holds a marker more than once, the last one in row-major order wins.
				if (board[i][j] == 11)
				{
					// Cell to pixel is the board origin plus index times tileSize. With a
					// 128-pixel width and 16-pixel tiles, column 5 gives 64 - 56 + 80 = 88.
					hiveOffsetX = (MainMidlet.screenWidth / 2) - ((7 * MainMidlet.tileSize) / 2) + (j * MainMidlet.tileSize);
					hiveOffsetY = (MainMidlet.screenHeight / 2) - ((7 * MainMidlet.tileSize) / 2) + (i * MainMidlet.tileSize);
				}
				else if (board[i][j] == 10)
				{
					heroOffsetX = (MainMidlet.screenWidth / 2) - ((7 * MainMidlet.tileSize) / 2) + (j * MainMidlet.tileSize);
					heroOffsetY = (MainMidlet.screenHeight / 2) - ((7 * MainMidlet.tileSize) / 2) + (i * MainMidlet.tileSize);
				}
			}
		}

		// These levels start the player facing left (13 and 18) or up (17) instead of right.
		if (level == 13 || level == 18) player.setFrame(2);
		else if (level == 17) player.setFrame(6);

		player.setPosition(heroOffsetX, heroOffsetY);
		hive.setPosition(hiveOffsetX, hiveOffsetY);

		world.add(hive);

		if (lives <= 0)
		{
			// The bee is placed left of centre by a quarter of its image width and 40 pixels above
			// the middle.
			world.add(new BeeSprite((MainMidlet.screenWidth / 2) - (BeeSprite.image.getWidth() / 4),
					(MainMidlet.screenHeight / 2) - 40,
					MainMidlet.screenWidth, MainMidlet.screenHeight, 2));

			// With tick at 0, paint holds the game-over scene for 28 ticks before switching to the
			// info screen.
			gameOver = true;

			try
			{
				sound.playSound(1, 50, 1, 1);
			}
			catch (Exception ee)
			{
			}
		}
		else
		{
			// A restart keeps the current background. Other modes load the play background, and
			// the old one stays if loading fails.
			if (mode != 2)
			{
				try
				{
					MainMidlet.backgroundImage = Image.createImage("/PlayBack.png");
				}
				catch (Exception e)
				{
				}
			}

			try
			{
				sound.playSound(2, 50, 1, 1);
			}
			catch (Exception ee)
			{
			}
		}

		// The timer is created once; later calls only reset the shared fields it reads.
		if (timer == null)
		{
			timer = new Timer();
			timer.schedule(new TimerTask()
			{
				public void run()
				{
					// startLevel and nextLevel hold the same lock while they build the board and
					// the world.
					synchronized (GameCanvas.this)
					{
						if (!paused)
						{
							// Play wraps from 1199 back to 25 without replaying the intro, so a
							// tick starting below 1200 stays below it. A value set to 1200 or
							// more, such as 1500, keeps counting upward.
							if (++tick == 1200) tick = 25;

							if (!gameOver)
							{
								// One second per 12 ticks during play, up to 60.
								if (tick > 24 && tick % 12 == 0 && tick < 1200 && elapsedSeconds < 60)
								{
									elapsedSeconds++;

									needsRedraw = true;
								}

								// Flowers are redrawn every 10 ticks, and drawBoard picks their
								// frame from tick at that moment.
								if (tick % 10 == 0) drawBoard();
							}

							// This also runs during game over, so finished sprites are dropped and
							// repaints continue until paused is set.
							world.removeFinished();
							repaint();
						}
					}
				}

			}, 0, period);
		}
		System.gc();
	}

	/**
	 * Moves on to the next level, keeping the existing world, player and hive. Adds one life up
	 * to 9 and saves the new level, lives and score.
	 */
	public synchronized void nextLevel()
	{
		// Unlike startLevel, this leaves gameOver, finished and the background untouched, and it
		// keeps the same world and sprite objects, only moving them.
		needsRedraw = true;
		elapsedSeconds = 0;
		state = 0;
		menuIndex = 0;
		tick = 0;
		paused = false;
		level++;
		if (lives < 9) lives++;

		try
		{
			sound.playSound(2, 50, 1, 1);
		}
		catch (Exception ee)
		{
		}

		board = levelLayout(level);
		drawBoard();

		// Facing is reset to right before the level-specific overrides below.
		player.setFrame(0);
		int hiveOffsetX = 0;
		int hiveOffsetY = 0;
		int heroOffsetX = 0;
		int heroOffsetY = 0;

		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 7; j++)
				if (board[i][j] == 11)
				{
					hiveOffsetX = (MainMidlet.screenWidth / 2) - ((7 * MainMidlet.tileSize) / 2) + (j * MainMidlet.tileSize);
					hiveOffsetY = (MainMidlet.screenHeight / 2) - ((7 * MainMidlet.tileSize) / 2) + (i * MainMidlet.tileSize);
				}
				else if (board[i][j] == 10)
				{
					heroOffsetX = (MainMidlet.screenWidth / 2) - ((7 * MainMidlet.tileSize) / 2) + (j * MainMidlet.tileSize);
					heroOffsetY = (MainMidlet.screenHeight / 2) - ((7 * MainMidlet.tileSize) / 2) + (i * MainMidlet.tileSize);
				}

		if (level == 13 || level == 18) player.setFrame(2);
		else if (level == 17) player.setFrame(6);

		player.setPosition(heroOffsetX, heroOffsetY);
		hive.setPosition(hiveOffsetX, hiveOffsetY);

		// Saved after the board is built, unlike in startLevel, so the new level and the extra
		// life are stored.
		midlet.scores.saveProgress(level, lives, score);

		System.gc();
	}

	/**
	 * Layouts are 7 rows of 7. Any level outside 1..20 gets a board with only a start and a hive
	 * cell and no flowers, which isBoardClear() treats as clear.
	 */
	public int[][] levelLayout(int level)
	{

		// Each call returns a new array, so cells changed during play never alter a later call's
		// layout.
		if (level == 1) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 1, 1, 1, 1, 99, 99
				},
				{
						99, 99, 1, 1, 1, 99, 99
				},
				{
						99, 99, 1, 2, 2, 99, 99
				},
				{
						99, 99, 1, 2, 2, 99, 99
				},
				{
						99, 99, 99, 99, 1, 11, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				}
		};

		if (level == 2) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 2, 2, 2, 1, 99, 99
				},
				{
						99, 1, 1, 1, 1, 99, 99
				},
				{
						99, 99, 1, 2, 2, 99, 99
				},
				{
						99, 99, 1, 1, 1, 99, 99
				},
				{
						99, 1, 2, 2, 2, 11, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				}
		};

		if (level == 3) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 2, 2, 1, 2, 1, 99
				},
				{
						99, 1, 2, 1, 1, 1, 99
				},
				{
						99, 99, 1, 1, 2, 2, 99
				},
				{
						99, 99, 2, 1, 1, 1, 99
				},
				{
						99, 99, 1, 1, 1, 1, 11
				},
				{
						99, 99, 99, 99, 99, 99, 99
				}
		};

		if (level == 4) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 1, 1, 1, 1, 1, 99
				},
				{
						99, 1, 1, 1, 1, 2, 99
				},
				{
						99, 1, 1, 1, 1, 2, 99
				},
				{
						99, 2, 2, 2, 1, 1, 99
				},
				{
						99, 1, 1, 1, 99, 11, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				}
		};

		if (level == 5) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 1, 1, 1, 1, 1, 1
				},
				{
						99, 1, 2, 2, 2, 2, 2
				},
				{
						99, 2, 2, 2, 2, 2, 2
				},
				{
						99, 2, 1, 1, 1, 1, 1
				},
				{
						99, 1, 1, 1, 11, 99, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				}
		};

		if (level == 6) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 2, 1, 2, 2, 1, 99
				},
				{
						99, 2, 2, 2, 1, 1, 99
				},
				{
						99, 1, 1, 1, 1, 1, 99
				},
				{
						99, 1, 2, 1, 1, 11, 99
				},
				{
						99, 99, 1, 1, 1, 99, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				}
		};

		if (level == 7) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 1, 1, 2, 2, 1, 1
				},
				{
						99, 2, 2, 1, 2, 2, 2
				},
				{
						99, 1, 2, 1, 1, 1, 1
				},
				{
						99, 1, 1, 1, 1, 1, 1
				},
				{
						99, 2, 2, 2, 2, 2, 2
				},
				{
						99, 99, 99, 99, 99, 99, 11
				}
		};

		if (level == 8) return new int[][] {
				{
						99, 99, 1, 1, 99, 99, 99
				},
				{
						10, 1, 2, 2, 1, 99, 99
				},
				{
						99, 99, 1, 2, 2, 1, 99
				},
				{
						99, 1, 1, 1, 1, 1, 99
				},
				{
						99, 1, 2, 2, 2, 2, 99
				},
				{
						99, 1, 2, 2, 2, 2, 99
				},
				{
						99, 99, 99, 99, 99, 11, 99
				}
		};

		if (level == 9) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 1, 1, 1, 1, 1, 1
				},
				{
						99, 2, 3, 3, 3, 3, 2
				},
				{
						99, 1, 1, 1, 1, 1, 99
				},
				{
						99, 1, 1, 1, 2, 1, 99
				},
				{
						99, 1, 1, 1, 1, 99, 99
				},
				{
						99, 1, 1, 1, 1, 1, 11
				}
		};

		if (level == 10) return new int[][] {
				{
						99, 1, 1, 99, 99, 1, 1
				},
				{
						10, 2, 3, 1, 1, 2, 2
				},
				{
						99, 1, 2, 1, 1, 1, 2
				},
				{
						99, 1, 1, 1, 1, 1, 1
				},
				{
						99, 1, 2, 2, 2, 3, 1
				},
				{
						99, 1, 1, 1, 1, 2, 1
				},
				{
						99, 1, 1, 1, 1, 1, 11
				}
		};

		if (level == 11) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 1, 99, 99, 99, 99, 99
				},
				{
						1, 2, 2, 1, 1, 99, 99
				},
				{
						99, 99, 2, 1, 2, 1, 99
				},
				{
						1, 2, 2, 1, 1, 1, 99
				},
				{
						99, 99, 1, 2, 2, 2, 99
				},
				{
						99, 99, 1, 1, 99, 11, 99
				}
		};

		// Level 12 puts the hive directly below the start cell.
		if (level == 12) return new int[][] {
				{
						99, 99, 1, 1, 99, 99, 99
				},
				{
						99, 99, 2, 1, 99, 1, 1
				},
				{
						99, 2, 2, 99, 1, 2, 1
				},
				{
						10, 2, 99, 1, 2, 1, 99
				},
				{
						11, 2, 1, 2, 1, 99, 99
				},
				{
						99, 1, 1, 1, 99, 99, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				}
		};

		if (level == 13) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						99, 99, 1, 2, 2, 2, 10
				},
				{
						99, 99, 1, 3, 3, 3, 11
				},
				{
						2, 2, 99, 99, 99, 2, 99
				},
				{
						1, 2, 2, 2, 2, 2, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				}
		};

		if (level == 14) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						1, 1, 99, 2, 2, 1, 99
				},
				{
						1, 3, 2, 3, 1, 1, 11
				},

				{
						1, 3, 10, 1, 99, 99, 99
				},
				{
						2, 3, 99, 99, 1, 2, 99
				},
				{
						1, 2, 2, 2, 2, 2, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				}
		};

		if (level == 15) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 1, 1, 99, 1, 1, 1
				},
				{
						99, 99, 1, 99, 1, 99, 1
				},
				{
						99, 99, 1, 99, 1, 99, 1
				},
				{
						99, 2, 3, 2, 2, 11, 1
				},
				{
						99, 2, 2, 1, 1, 1, 2
				},
				{
						99, 1, 2, 2, 2, 2, 2
				}
		};

		if (level == 16) return new int[][] {
				{
						10, 1, 1, 99, 1, 1, 1
				},
				{
						99, 99, 1, 1, 1, 99, 1
				},
				{
						99, 1, 99, 99, 99, 1, 1
				},
				{
						99, 2, 1, 1, 1, 2, 1
				},
				{
						99, 2, 1, 1, 99, 1, 99
				},
				{
						99, 1, 99, 1, 1, 2, 1
				},
				{
						11, 1, 1, 1, 1, 1, 1
				}
		};

		if (level == 17) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						99, 1, 1, 1, 1, 1, 11
				},
				{
						99, 2, 2, 1, 1, 1, 1
				},
				{
						99, 3, 3, 1, 1, 1, 2
				},
				{
						99, 3, 3, 3, 3, 3, 2
				},
				{
						99, 1, 1, 2, 2, 3, 1
				},
				{
						99, 99, 99, 1, 2, 2, 10
				}
		};

		// Level 18 has no walls: every cell is a flower except the start at top right and the hive
		// at bottom right.
		if (level == 18) return new int[][] {
				{
						1, 1, 1, 2, 1, 1, 10
				},
				{
						1, 2, 1, 1, 1, 2, 1
				},
				{
						1, 2, 2, 2, 2, 2, 1
				},
				{
						1, 2, 2, 2, 2, 2, 1
				},
				{
						1, 2, 1, 2, 2, 2, 2
				},
				{
						1, 2, 1, 2, 2, 2, 2
				},
				{
						1, 2, 1, 1, 1, 1, 11
				}
		};

		if (level == 19) return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						1, 2, 2, 1, 2, 2, 1
				},
				{
						10, 2, 2, 1, 2, 2, 1
				},
				{
						1, 2, 2, 2, 2, 2, 1
				},
				{
						1, 1, 1, 1, 1, 1, 1
				},
				{
						1, 2, 2, 2, 2, 2, 2
				},
				{
						11, 1, 1, 1, 1, 1, 1
				}
		};

		if (level == 20) return new int[][] {
				{
						99, 1, 1, 1, 1, 1, 1
				},
				{
						2, 3, 3, 3, 3, 3, 3
				},
				{
						3, 1, 10, 3, 3, 3, 3
				},
				{
						3, 1, 99, 2, 2, 2, 2
				},
				{
						3, 1, 1, 1, 1, 1, 1
				},
				{
						2, 2, 3, 3, 3, 3, 1
				},
				{
						1, 2, 2, 2, 2, 2, 11
				}
		};

		// Used for any level outside 1..20, such as 0 or 21: start at row 1 column 0, hive at row
		// 6 column 5, walls everywhere else.
		return new int[][] {
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						10, 99, 99, 99, 99, 99, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						99, 99, 99, 99, 99, 99, 99
				},
				{
						99, 99, 99, 99, 99, 11, 99
				}
		};
	}

	/**
	 * The Nokia Sound class is looked up first; when it is present SoundPlayer is
	 * instantiated. If either step fails, a plain HexUtil is used.
	 */
	private static HexUtil createSoundPlayer()
	{
		// The first lookup only tests that the class exists; if it fails, the exception skips the
		// SoundPlayer step. A failed cast to HexUtil also lands in the catch.
		HexUtil soundPlayer;

		try
		{
			Class.forName("com.nokia.mid.sound.Sound");

			soundPlayer = (HexUtil)Class.forName("SoundPlayer").newInstance();
		}
		catch (Exception e)
		{
			soundPlayer = new HexUtil();
		}
		return soundPlayer;
	}

}
