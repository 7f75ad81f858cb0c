/*
 * Runs the engine through AKJ7's window. It covers the main loop's module order, event routing,
 * real input through Robot, batching in Renderer2D, pixels read back from the framebuffer, and
 * error reports from shaders and textures. All tests share one window and renderer, so each draws
 * between its own pre and post and adds fresh Recorder modules.
 */
package xyz.norlazo.swinetech;

import static org.junit.Assert.*;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

import xyz.norlazo.akj7.AKJ7;

/* The engine as AKJ7 sets it up: one window per test JVM, under Xvfb. */
public class EngineTest {
	
	private static AKJ7 game;
	private static Renderer2D r;
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@BeforeClass
	public static void open() {
		// One AKJ7 per class; building it creates the window and the GL context every other call
		// here needs.
		game = new AKJ7(new GameConfig(AKJ7.TITLE, AKJ7.WIDTH, AKJ7.HEIGHT));
		r = game.getRenderer();
	}
	
	/* Writes each call into a shared log and keeps the events it gets */
	private static class Recorder implements Module {
		final String name;
		final List<String> log;
		final List<Event> events = new ArrayList<>();
		/**
		 * stopAt is the update count at which this module stops the game; 0 never matches, since
		 * updates is at least 1 when compared.
		 */
		int stopAt, updates;
		
		Recorder(String name, List<String> log, int stopAt) {
			this.name = name;
			this.log = log;
			this.stopAt = stopAt;
		}
		
		public void onInit() { log.add(name + " init"); }
		public void onDirectInput(InputHandler handler) { log.add(name + " input"); }
		public void onUpdate() {
			log.add(name + " update");
			if (++updates == stopAt) game.stop();
		}
		public void onRender(Renderer2D renderer) { log.add(name + " render"); }
		public void onDestroy() { log.add(name + " destroy"); }
		public boolean onEvent(Event e) {
			log.add(name + " " + e.type);
			events.add(e);
			// Returning false leaves the event unhandled, so every module sees it.
			return false;
		}
	}
	
	/* The colour at a window pixel counted from the top-left */
	private static List<Integer> pixel(int x, int y) {
		ByteBuffer b = BufferUtils.createByteBuffer(4);
		// glReadPixels counts rows from the bottom, so y is flipped: window row 0 reads GL row
		// 479.
		GL11.glReadPixels(x, AKJ7.HEIGHT - 1 - y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
		// Masking with 255 turns the signed bytes into 0 to 255; alpha is read but not returned.
		return Arrays.asList(b.get(0) & 255, b.get(1) & 255, b.get(2) & 255);
	}
	
	@Test
	public void loopRunsModulesInOrderUntilStop() {
		List<String> log = new ArrayList<>();
		game.addModule(new Recorder("a", log, 0));
		game.addModule(new Recorder("b", log, 3));
		// start returns only after b's third update calls stop.
		game.start();
		
		// A pass may render before its first update runs.
		assertTrue(log.contains("b render"));
		log.removeIf(entry -> entry.endsWith("render"));
		// Init runs in add order, and each update gives every module its input and then its update
		// before the next module.
		assertEquals(Arrays.asList("a init", "b init", "a input", "a update", "b input", "b update"), log.subList(0, 6));
		// Destroy runs in reverse add order.
		assertEquals(Arrays.asList("b destroy", "a destroy"), log.subList(log.size() - 2, log.size()));
		assertTrue(game.getUps() > 0 && game.getFps() > 0);
	}
	
	@Test
	public void eventsReachLaterModulesFirstAndDispatchSkipsHandledOnes() {
		List<String> log = new ArrayList<>();
		game.addModule(new Recorder("first", log, 0));
		game.addModule(new Recorder("second", log, 0));
		game.postEvent(new InputEvents.KeyClickEvent(Keyboard.KEY_A));
		// The module added later is offered the event first.
		assertEquals(Arrays.asList("second KEY_CLICK", "first KEY_CLICK"), log);
		
		Event event = new InputEvents.KeyTypeEvent('a');
		EventDispatcher dispatcher = new EventDispatcher(event);
		// The KEY_CLICK handler never runs for a KEY_TYPE event, the first KEY_TYPE handler marks
		// it handled, and the third is skipped, so the log gains only "typed".
		dispatcher.dispatch(Event.Type.KEY_CLICK, e -> { log.add("wrong type"); return true; });
		dispatcher.dispatch(Event.Type.KEY_TYPE, e -> { log.add("typed"); return true; });
		dispatcher.dispatch(Event.Type.KEY_TYPE, e -> { log.add("again"); return true; });
		assertTrue(event.handled);
		assertEquals("typed", log.get(log.size() - 1));
		assertEquals(3, log.size());
	}
	
	@Test
	public void inputHandlerPostsEveryEventType() throws Exception {
		Recorder recorder = new Recorder("input", new ArrayList<>(), 0);
		game.addModule(recorder);
		InputHandler input = game.getInputHandler();
		Robot robot = new Robot();
		
		// The window is centred on the 1024x768 screen, at (192, 144).
		robot.mouseMove(512, 384);
		robot.keyPress(KeyEvent.VK_A);
		// The click lands at screen (520, 390), which is window (328, 246) after taking off the
		// (192, 144) corner.
		robot.mouseMove(520, 390);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// One notch each way yields both scroll event types; the moves supply motion events.
		robot.mouseWheel(-1);
		robot.mouseWheel(1);
		robot.delay(300);
		Display.processMessages();
		input.poll();
		assertTrue(input.isKeyDown(Keyboard.KEY_A));
		assertFalse(input.isKeyUp(Keyboard.KEY_A));
		
		robot.keyRelease(KeyEvent.VK_A);
		robot.delay(300);
		Display.processMessages();
		input.poll();
		assertTrue(input.isKeyUp(Keyboard.KEY_A));
		
		List<Event.Type> types = new ArrayList<>();
		for (Event e : recorder.events) types.add(e.type);
		// Every Event.Type appears at least once among the events received.
		assertEquals(Event.Type.values().length, types.stream().distinct().count());
		for (Event e : recorder.events) {
			if (e instanceof InputEvents.KeyClickEvent) assertEquals(Keyboard.KEY_A, ((InputEvents.KeyClickEvent) e).keyCode);
			if (e instanceof InputEvents.KeyTypeEvent) assertEquals('a', ((InputEvents.KeyTypeEvent) e).typedChar);
			if (e instanceof InputEvents.MouseButtonEvent) {
				assertEquals(0, ((InputEvents.MouseButtonEvent) e).buttonCode);
				assertEquals(328, ((InputEvents.MouseButtonEvent) e).position.x, 0);
				assertEquals(246, ((InputEvents.MouseButtonEvent) e).position.y, 0);
			}
		}
	}
	
	@Test
	public void heldKeysRepeatOnlyWhenRepeatEventsAreOn() throws Exception {
		InputHandler input = game.getInputHandler();
		Robot robot = new Robot();
		robot.mouseMove(512, 384);
		// Each pass holds B for about 1.2 s, 60 polls 20 ms apart, then releases it.
		for (boolean repeat : new boolean[]{true, false}) {
			Recorder recorder = new Recorder("repeat", new ArrayList<>(), 0);
			game.addModule(recorder);
			input.setRepeatEventsEnabled(repeat);
			robot.keyPress(KeyEvent.VK_B);
			for (int i = 0; i < 60; i++) {
				robot.delay(20);
				Display.processMessages();
				input.poll();
			}
			robot.keyRelease(KeyEvent.VK_B);
			robot.delay(200);
			Display.processMessages();
			input.poll();
			long clicks = recorder.events.stream().filter(e -> e.type == Event.Type.KEY_CLICK).count();
			// With repeats on, a held key posts more than one click; with them off, exactly one.
			assertEquals(repeat, clicks > 1);
			assertTrue(clicks > 0);
		}
	}
	
	@Test
	public void preAndPostMustAlternate() {
		r.pre();
		// A second pre without post, or a second post without pre, throws.
		assertThrows(IllegalStateException.class, () -> r.pre());
		r.post();
		assertThrows(IllegalStateException.class, () -> r.post());
	}
	
	@Test
	public void frameCountsEveryBatchAndTextureSwitchesFlush() {
		r.pre();
		// Each rectangle is 6 vertices, so 700 of them count as 4200 for the frame.
		for (int i = 0; i < 700; i++) r.draw(new Rectangle(0, 0, 1, 1));
		r.post();
		assertEquals(4200, r.getVerticesLastFlushed());
		
		Texture sheet = Texture.loadTexture("res/textures/akj7.png", GL11.GL_NEAREST);
		r.pre();
		// pre resets the count to 0.
		assertEquals(0, r.getVerticesLastFlushed());
		r.draw(new Rectangle(0, 0, 1, 1));
		// Switching to the sheet texture flushes the rectangle's 6 vertices; post flushes the
		// texture's 6, for 12 in total.
		r.draw(sheet, 0, 0);
		assertEquals(6, r.getVerticesLastFlushed());
		r.post();
		assertEquals(12, r.getVerticesLastFlushed());
	}
	
	@Test
	public void drawsRectanglesAndUprightTintedTexturesOverTheBackground() throws Exception {
		// A 2x2 sheet: red, green on the top row; blue, white below.
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		// setRGB counts y from the top, so row 0 is the top row.
		image.setRGB(0, 0, 0xffff0000);
		image.setRGB(1, 0, 0xff00ff00);
		image.setRGB(0, 1, 0xff0000ff);
		image.setRGB(1, 1, 0xffffffff);
		File file = folder.newFile("sheet.png");
		ImageIO.write(image, "png", file);
		Texture texture = Texture.loadTexture(file.getPath(), GL11.GL_NEAREST);
		assertEquals(2, texture.width);
		assertEquals(2, texture.height);
		
		// Maps one unit to one pixel with y going down, matching pixel's top-left origin.
		r.resetOrtho(AKJ7.WIDTH, AKJ7.HEIGHT);
		r.setBackgroundColor(new Color(0, 0, 1));
		r.pre();
		r.draw(new Rectangle(300, 300, 50, 50));
		r.draw(texture, 0, 0, 64, 64);
		r.draw(texture, new Rectangle(100, 0, 64, 64), new Color(-1, -1, -1));
		r.post();
		
		// (250, 250) is outside every draw, so it shows the blue background.
		assertEquals(Arrays.asList(0, 0, 255), pixel(250, 250));
		// The untextured rectangle draws plain white.
		assertEquals(Arrays.asList(255, 255, 255), pixel(320, 320));
		// Each texel covers a 32 px square of the 64 px quad; red top-left and green top-right
		// show the sheet is upright.
		assertEquals(Arrays.asList(255, 0, 0), pixel(16, 16));
		assertEquals(Arrays.asList(0, 255, 0), pixel(48, 16));
		assertEquals(Arrays.asList(0, 0, 255), pixel(16, 48));
		// A -1 tint on every channel pulls the white texel down to black.
		assertEquals(Arrays.asList(0, 0, 0), pixel(148, 48));
	}
	
	@Test
	public void shadersAndTexturesReportTheirErrors() {
		Shader shader = r.defaultShader;
		shader.bind();
		// The uniform setters reject zero values and more than four.
		assertThrows(IllegalArgumentException.class, () -> shader.setUniformf("u_projection"));
		assertThrows(IllegalArgumentException.class, () -> shader.setUniformf("u_projection", 1, 2, 3, 4, 5));
		assertThrows(IllegalArgumentException.class, () -> shader.setUniformi("u_texture"));
		assertThrows(IllegalArgumentException.class, () -> shader.setUniformi("u_texture", 1, 2, 3, 4, 5));
		
		// A compile failure, a missing shader file and a missing image each throw with a message
		// naming the cause or the path.
		RuntimeException e = assertThrows(RuntimeException.class, () -> Shader.createShader("not glsl", GL20.GL_FRAGMENT_SHADER));
		assertTrue(e.getMessage().startsWith("Error compiling shader"));
		e = assertThrows(RuntimeException.class, () -> Shader.loadShader("res/base/vs.glsl", "res/base/none.glsl"));
		assertTrue(e.getMessage().contains("res/base/none.glsl"));
		e = assertThrows(RuntimeException.class, () -> Texture.loadTexture("res/base/none.png", GL11.GL_NEAREST));
		assertTrue(e.getMessage().contains("res/base/none.png"));
	}
}
