/*
 * Shows NPC dialogue with a typewriter effect. Each Character holds a script of lines and a
 * portrait row. update raises skip, the count of visible characters, every other call while the
 * player is conversing. tick advances to the next line only once the current line is fully shown.
 * After the last line, both methods end the conversation and reset the counters. render draws the
 * box, the first skip characters and the portrait. Characters are static, so line progress is
 * shared by all TextBox instances.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;

public class TextBox {
	public static abstract class Character {
		/**
		 * sy selects the portrait row in render, and i is the index of the line being shown.
		 */
		public int sx, sy, i;
		public String[] lines;
		public abstract void init();
	}

	private static final int NO_SPEAK = -1;

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz.,!?'";
	public static final Character DONNA = new Character() {
		@Override public void init() {
			sx = 0;
			sy = 0;
			i = 0;
			// '$' is typed like a character but draws nothing and takes no space, so it works as a
			// pause; '\n' starts a new row.
			lines = new String[]{
			 "$$$$the dustybois\nare pissed!\n",
			 "can you help?\n$$$$$$$$$... please?\n",
			 "$$$$$...\n$$$$$$$$$$...\n$$$$$$$$$$...\n",
			 "thank you!!!$$$$$\n\n...\n",
			 "just a tip,\nyou can tail\nwhip with X.\n",
			};
		}
	};
	public static final Character YUH = new Character() {
		@Override public void init() {
			sx = 0;
			sy = -2;
			i = 0;
			lines = new String[]{
			 "$$$$i regret\nsigning up\nfor this.\n"
			};
		}
	};
	public static final Character OLD = new Character() {
		@Override
		public void init() {
			sx = 0;
			sy = -4;
			i = 0;
			lines = new String[]{
			 "$$$$it's that\ntime of year\nagain huh?\n"
			};
		}
	};

	public static final Character SWAG = new Character() {
		@Override
		public void init() {
			sx = 0;
			sy = -6;
			i = 0;
			lines = new String[]{
			 "$$$$oh... the\ndoor? it was\nglued shutz\n",
			 "ages ago.\n$$$$$...\n",
			 "there's a\ndagger in\nhere to cutz",
			 "it open, but\ni can't\nreach it.",
			 "$$$$$$$$\n\n...",
			 "zsighz\n"
			};
		}
	};
	public static final Character GRAPE = new Character() {
		@Override
		public void init() {
			sx = 0;
			sy = -8;
			i = 0;
			lines = new String[]{
			 "$$$$You escaped.\n$$$$Thanks for\nplaying!\n"
			};
		}
	};
	public TextBox() {
		DONNA.init();
		YUH.init();
		OLD.init();
		SWAG.init();
		GRAPE.init();
		currentCharacter = DONNA;
	}
	public int interactions = 0;
	public void tick(boolean enter) {
		// Runs before the conversing check, so a finished script is reset even if the conversation
		// has already ended.
		if (currentCharacter.i == currentCharacter.lines.length) {
			GameModule.getInstance().currentMap.player.conversing = false;
			GameModule.getInstance().interactionAttempt = false;
			currentCharacter.i = 0;
			typeTime = 0;
			skip = 0;
			return;
		}
		if (!GameModule.getInstance().currentMap.player.conversing) {
			return;
		}

		interactions++;
		String currentLine = currentCharacter.lines[currentCharacter.i];
		System.out.println(skip + ", " + currentLine.length());
		// Input is ignored until the line is fully typed; skip -1 tells update to restart the next
		// line at 1.
		if (skip != currentLine.length())
			return;
		skip = -1;
		if (currentCharacter.i < currentCharacter.lines.length) {
			currentCharacter.i++;
		}
	}

	public void update() {
		if (!GameModule.getInstance().currentMap.player.conversing) {
			return;
		}
		System.out.println(currentCharacter.i + ", " + skip + ", " + currentCharacter.lines[0].length());
		if (currentCharacter.i < currentCharacter.lines.length) {
			String currentLine = currentCharacter.lines[currentCharacter.i];

			if (skip == -1)
				skip = 1;

			// For a 30-character line, skip reaches 30 after about 58 updates.
			if (typeTime++ % 2 == 0 && skip < currentLine.length()) {
				skip++;
			}

			if (skip > currentLine.length())
				skip = currentLine.length();

		} else {
			GameModule.getInstance().currentMap.player.conversing = false;
			GameModule.getInstance().interactionAttempt = false;
			currentCharacter.i = 0;
			typeTime = 0;
			skip = 0;
		}
	}

	private Character currentCharacter;
	public void render(Renderer2D r2d) {
		if (!GameModule.getInstance().currentMap.player.conversing) {
			return;
		}
		if (currentCharacter.i == currentCharacter.lines.length)
			return;
		String currentLine = currentCharacter.lines[currentCharacter.i];
		if (currentLine.isEmpty())
			return;
		r2d.draw(Util.spriteSheet,
		 new Rectangle(152, 0, 96, 32),
		 new Rectangle(16, 60, 96, 32),
		 Color.DEFAULT_TEXTURE
		);
		drawString(r2d, currentLine, 42, 65);

		r2d.draw(Util.spriteSheet,
		 new Rectangle(13, 222 + (8 * currentCharacter.sy), 8, 8),
		 new Rectangle(20, 67, 20, 20),
		 Color.DEFAULT_TEXTURE
		);
	}

	public int skip = -1;
	public int typeTime = 0;
	public void drawString(Renderer2D r2d, String msg, float x, float y) {
		// Each glyph is 4.8 pixels; ox starts one step left because every character except '$'
		// advances it before drawing.
		float s = (8 * 0.6F);
		msg = msg.toLowerCase();
		float ox = x - s;
		int yo = (int)y;
		for(int i = 0; i < skip; i++) {
			char c = msg.charAt(i);
			int l = CHARS.indexOf(c);
			if(c != '$')
				ox += s;
			if(c != '$') {
				if (c == '\n') {
					// A newline at index 0 does not move down, so lines starting with '\n' do not
					// leave a blank top row.
					if(i > 0)
						yo += 8;
					ox = x - s;
				}
				// Glyph l is read from sheet column 33 + l in row 0; characters outside CHARS,
				// such as spaces, take a step but draw nothing.
				if (l >= 0) {
					r2d.draw(Util.spriteSheet,
					 new Rectangle((8 * 33) + (l * 8), 0, 8, 8),
					 new Rectangle(ox + 2, yo, s, s),
					 Color.DEFAULT_TEXTURE
					);
				}
			}
		}
	}

	public void switchCharacter(Character character) {
		this.currentCharacter = character;
	}
}
