/*
 * Drives the game through real key presses and direct state edits, stepping the same per-update
 * calls Game.run makes so each assertion sees a known number of updates. One window, module and
 * Robot are shared by the class. start reinitialises the module before every test, and the helpers
 * place the player, pin entities or post clicks directly so outcomes don't hinge on timing.
 */
package xyz.norlazo.akj7;

import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.GameConfig;
import xyz.norlazo.swinetech.InputEvents;
import xyz.norlazo.swinetech.Vector2;

/* The game as main() joins it, driven one fixed update at a time. */
public class GameTest {
	
	private static AKJ7 game;
	private static GameModule gm;
	private static Robot robot;
	
	private Map map;
	private Player player;
	
	@BeforeClass
	public static void open() throws Exception {
		// Builds AKJ7 once, opening the one window every test in the class reuses.
		game = new AKJ7(new GameConfig(AKJ7.TITLE, AKJ7.WIDTH, AKJ7.HEIGHT));
		gm = GameModule.getInstance();
		robot = new Robot();
		// Keys go to the window under the pointer.
		robot.mouseMove(512, 384);
	}
	
	@Before
	public void start() {
		// onInit rebuilds the current map, so map and player are re-read here rather than kept
		// from an earlier test.
		gm.onInit();
		map = gm.currentMap;
		player = map.player;
	}
	
	/* What Game.run does in one fixed update */
	private void update(int frames) {
		for (int i = 0; i < frames; i++) {
			// Messages are pumped before poll so Robot input reaches LWJGL's queues within this
			// update.
			Display.processMessages();
			game.getInputHandler().poll();
			gm.onDirectInput(game.getInputHandler());
			gm.onUpdate();
		}
	}
	
	private static void keys(boolean down, int... codes) {
		for (int code : codes) {
			if (down) robot.keyPress(code); else robot.keyRelease(code);
		}
		// The delay gives the window system time to deliver Robot events before they are pumped.
		robot.delay(150);
		Display.processMessages();
	}
	
	/* C must stay down through the update: onDirectInput drops the attempt once it is up. */
	private void press(int code) {
		keys(true, code);
		update(1);
		keys(false, code);
	}
	
	private static void click(int keyCode) {
		// Posts straight to the modules, so the attack starts without any key being held.
		game.postEvent(new InputEvents.KeyClickEvent(keyCode) {});
	}
	
	private <T extends Entity> T find(Class<T> type, float x, float y) {
		for (Entity e : map.entities) {
			// Positions must match exactly, so callers pass the coordinates as the entities hold
			// them.
			if (type.isInstance(e) && e.position.x == x && e.position.y == y) return type.cast(e);
		}
		throw new AssertionError(type.getSimpleName() + " at " + x + ", " + y);
	}
	
	private void stand(float x, float y) {
		player.position = new Vector2(x, y);
		// Zeroing velocity keeps momentum from the previous spot from carrying the player off.
		player.velocity = new Vector2(0);
	}
	
	/* Whips until the dust ball, kept on the tail, pops; false if it never does */
	private boolean whip(Dustball ball) {
		player.dir = Entity.Dir.RIGHT;
		click(45);
		// Runs up to 400 updates. The attack restarts whenever it ends, and the ball is re-pinned
		// 14 px right of and 1 px above the player each update so the tail keeps reaching it.
		for (int i = 0; i < 400 && !ball.remove; i++) {
			if (!player.attacking) click(45);
			ball.position = new Vector2(player.position.x + 14, player.position.y - 1);
			update(1);
		}
		return ball.remove;
	}
	
	/* Presses C beside an NPC and lets the line type out; returns how much of it shows */
	private int talk() {
		press(KeyEvent.VK_C);
		update(100);
		return gm.textBox.skip;
	}
	
	@Test
	public void startShowsLevelZero() {
		// The window takes AKJ7's title and its 640 by 480 size; level zero starts with 5 hit
		// points and the camera at y 864.
		assertEquals("AKJ7", Display.getTitle());
		assertEquals(640, Display.getWidth());
		assertEquals(480, Display.getHeight());
		assertEquals(5, gm.playerHp);
		assertEquals(864, gm.camera.y, 0);
		int doors = 0, npcs = 0;
		for (Entity e : map.entities) {
			if (e instanceof Door) doors++;
			if (e instanceof NPC) npcs++;
		}
		assertEquals(6, doors);
		assertEquals(5, npcs);
		assertEquals(80, Tile.spawnLocs[0].x, 0);
		assertEquals(840, Tile.spawnLocs[0].y, 0);
		assertNotNull(Tile.spawnLocs[5]);
		
		// Game.run may render before the first update.
		gm.onRender(game.getRenderer());
		assertTrue(game.getRenderer().getVerticesLastFlushed() > 0);
	}
	
	@Test
	public void arrowsWalkUntilAWallAndBothDoNothing() {
		update(40);
		float x = player.position.x;
		// Holding both arrows cancels out, so x stays put over 20 updates.
		keys(true, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT);
		update(20);
		assertEquals(x, player.position.x, 0);
		
		keys(false, KeyEvent.VK_LEFT);
		// With only right held for 100 updates, the player walks until the wall stops them.
		update(100);
		keys(false, KeyEvent.VK_RIGHT);
		// The right wall is column 22 (x 176); the box ends 15 px right of the position.
		assertTrue(player.position.x > 155);
		assertTrue(player.position.x + 13 < 176);
	}
	
	@Test
	public void jumpsLandBackAndCeilingsStopThem() {
		update(40);
		float floor = player.position.y;
		// Space held for a single update starts the jump. After 10 more updates the player is over
		// 10 px higher, and within 60 after that they are back to within half a pixel of the
		// floor.
		keys(true, KeyEvent.VK_SPACE);
		update(1);
		keys(false, KeyEvent.VK_SPACE);
		update(10);
		assertTrue(player.position.y < floor - 10);
		update(60);
		assertEquals(floor, player.position.y, 0.5f);
		assertFalse(player.jumping);
		
		// Just under the floor of level 1 (row 107 ends at y 864)
		stand(96, 868);
		// Jumping from just below the ceiling, the player must never rise above y 864 over the
		// next ten updates.
		player.jump();
		for (int i = 0; i < 10; i++) {
			update(1);
			assertTrue(player.position.y >= 864);
		}
	}
	
	@Test
	public void rampLiftsThePlayerAndLetsThemDown() {
		stand(80, 655);
		float highest = player.position.y;
		for (int i = 0; i < 55; i++) {
			// Moves right one step per update and tracks the smallest y reached, to show the ramp
			// lifted the player.
			player.move(1, 0);
			update(1);
			highest = Math.min(highest, player.position.y);
		}
		// Up onto the ledge (top at y 656, so y under 648) and down to the floor (y under 664)
		assertTrue(highest < 648.5f);
		assertTrue(player.position.x > 130);
		assertTrue(player.position.y > 655);
	}
	
	@Test
	public void tailWhipPopsDustBallsAndStealsTraps() {
		update(40);
		Dustball ball = find(Dustball.class, 96, 736);
		assertTrue(whip(ball));
		// Popping the ball spawns particles and starts a screen shake.
		assertTrue(map.newEntities.stream().anyMatch(e -> e instanceof Particle));
		assertNotEquals(0, gm.shakeOffset.y, 0);
		
		// Level 1's trap, just right of the tail's reach
		gm.playerHp = 1;
		stand(115, 847.5f);
		player.dir = Entity.Dir.RIGHT;
		click(45);
		update(50);
		assertEquals(3, gm.playerHp);
		
		gm.playerHp = 4;
		stand(75, 559.5f);
		player.dir = Entity.Dir.RIGHT;
		click(45);
		update(50);
		assertEquals(GameModule.MAX_HP, gm.playerHp);
	}
	
	@Test
	public void trapsAndDustBallsHurtWithInvulnerableFlicker() {
		stand(115, 847.5f);
		// Walks right into the trap for at most 30 updates, stopping once hit points change; the
		// hit costs 3 and knocks the player left and upward.
		for (int i = 0; i < 30 && gm.playerHp == 5; i++) {
			player.move(1, 0);
			update(1);
		}
		assertEquals(2, gm.playerHp);
		assertEquals(-2, player.velocity.x, 0.5f);
		assertTrue(player.velocity.y < 0);
		
		update(1);
		// A hit straight after the first is ignored while the player is invulnerable, so hit
		// points stay at 2.
		player.damage(1);
		assertEquals(2, gm.playerHp);
		boolean flicker = false;
		for (int i = 0; i < 40; i++) {
			update(1);
			// Identity check against the WHITE constant: the flicker shows as the player's colour
			// being that shared instance.
			flicker |= player.col == Color.WHITE;
		}
		assertTrue(flicker);
		
		Dustball ball = find(Dustball.class, 120, 544);
		for (int i = 0; i < 200 && gm.playerHp == 2; i++) {
			// Pins the ball 4 px right of and half a pixel above the player until it costs one hit
			// point.
			ball.position = new Vector2(player.position.x + 4, player.position.y - 0.5f);
			update(1);
		}
		assertEquals(1, gm.playerHp);
	}
	
	@Test
	public void deathRestartsAtLevelZeroAfter71Updates() {
		gm.levelIndex = 1;
		gm.playerHp = 0;
		// At 0 hit points the same map survives 70 updates and is replaced on the 71st, back at
		// level zero with full health.
		update(70);
		assertSame(map, gm.currentMap);
		update(1);
		assertNotSame(map, gm.currentMap);
		assertEquals(GameModule.MAX_HP, gm.playerHp);
		assertEquals(0, gm.levelIndex);
	}
	
	@Test
	public void talksRunThroughTheLinesAndEnd() {
		stand(135, 943.5f);
		// interactions starts at 0 and is above 0 once the whole talk has been run through.
		assertEquals(0, gm.textBox.interactions);
		press(KeyEvent.VK_C);
		assertTrue(player.conversing);
		// A press before the line is typed stays on it.
		press(KeyEvent.VK_C);
		assertEquals(0, TextBox.DONNA.i);
		
		for (int line = 0; line < TextBox.DONNA.lines.length; line++) {
			update(100);
			// After 100 updates the whole line is typed, so skip equals its length; the next C
			// press moves on, and the press after the last line ends the talk.
			assertEquals(TextBox.DONNA.lines[line].length(), gm.textBox.skip);
			press(KeyEvent.VK_C);
		}
		assertFalse(player.conversing);
		assertTrue(gm.textBox.interactions > 0);
		
		press(KeyEvent.VK_C);
		assertTrue(player.conversing);
		// Walking away to x 100 and pressing C ends the talk instead of starting it again.
		player.position.x = 100;
		press(KeyEvent.VK_C);
		assertFalse(player.conversing);
	}
	
	@Test
	public void doorsFreezeThenMoveThePlayerAndCameraUp() {
		update(40);
		player.position.x = 76;
		// Standing at x 76 on the door freezes movement within 10 updates. After 22 more updates
		// the player is still below y 900, and one more update places them at level 1's spawn (80,
		// 840).
		update(10);
		assertFalse(player.canMove);
		update(22);
		assertTrue(player.position.y > 900);
		update(1);
		assertEquals(80, player.position.x, 0);
		assertEquals(840, player.position.y, 0);
		assertEquals(1, gm.levelIndex);
		
		// 150 updates let the camera settle on level 1 at y 768.
		update(150);
		assertEquals(768, gm.camera.y, 0);
		// Yuh speaks beside the NPC of level 1.
		stand(110, 847.5f);
		assertEquals(TextBox.YUH.lines[0].length(), talk());
	}
	
	@Test
	public void gluedDoorWaitsForTheDagger() {
		// At level 5 the door stays shut without the dagger: after 40 updates the player has not
		// gone up.
		gm.levelIndex = 5;
		stand(145, 463.5f);
		update(40);
		assertTrue(player.position.y > 400);
		
		stand(120, 463.5f);
		// Popping this dust ball gives the dagger.
		assertTrue(whip(find(Dustball.class, 128, 448)));
		assertTrue(player.hasDagger);
		// The doors of the levels below, still in the list after it, must not undo the freeze.
		stand(145, 463.5f);
		update(10);
		assertFalse(player.canMove);
		update(30);
		assertEquals(Tile.spawnLocs[5].x, player.position.x, 0.5f);
		assertEquals(Tile.spawnLocs[5].y, player.position.y, 1);
	}
	
	@Test
	public void lastLevelEndsWithGrapesThanks() {
		gm.levelIndex = 6;
		// Level and camera are set by hand to the last level at y 288; one update applies them
		// before talking.
		gm.currentLevelY = 288;
		gm.camera.y = 288;
		stand(100, 367.5f);
		update(1);
		assertEquals(TextBox.GRAPE.lines[0].length(), talk());
		assertTrue(TextBox.GRAPE.lines[0].contains("Thanks for\nplaying!"));
	}
	
	@Test
	public void debugKeysShakeAndReloadTheSheet() {
		Vector2 camera = gm.camera;
		// Posting key code 61 starts a shake that is gone 8 updates later, and the camera object
		// is kept rather than replaced.
		click(61);
		update(1);
		assertNotEquals(0, gm.shakeOffset.y, 0);
		update(8);
		assertEquals(0, gm.shakeOffset.y, 0);
		assertSame(camera, gm.camera);
		
		Object sheet = Util.spriteSheet;
		// Holding F5 for one update swaps in a new sprite sheet object.
		keys(true, KeyEvent.VK_F5);
		update(1);
		keys(false, KeyEvent.VK_F5);
		assertNotSame(sheet, Util.spriteSheet);
	}
}
