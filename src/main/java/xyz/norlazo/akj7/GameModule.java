/*
 * Singleton module that holds the game state and drives it each frame. The engine calls
 * onDirectInput for held keys, onEvent for key clicks, onUpdate to advance the map, text box,
 * camera and shake, and onRender to draw. The camera moves only vertically, easing toward
 * currentLevelY, which lerpCamera lowers by 96 for each door. The level reached selects the text
 * box speaker. When hp runs out, the module waits 70 frames and then calls onInit, which reloads
 * the map and resets the fields.
 */
package xyz.norlazo.akj7;

import java.util.Random;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Event;
import xyz.norlazo.swinetech.EventDispatcher;
import xyz.norlazo.swinetech.InputEvents;
import xyz.norlazo.swinetech.InputHandler;
import xyz.norlazo.swinetech.Module;
import xyz.norlazo.swinetech.Rectangle;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Texture;
import xyz.norlazo.swinetech.Vector2;

public class GameModule implements Module
{
	private static GameModule instance = null;
	
	public static final int MAX_HP = 5;
	public Map currentMap;
	public int playerHp;
	public TextBox textBox;
	public Vector2 camera, oldCamera, shakeOffset;
	/**
	 * currentLevelY is the camera's target y; 864 is the bottom level.
	 */
	public float oldCameraY, currentLevelY;
	
	public boolean interactionAttempt;
	public int levelIndex;
	
	@Override
	public void onInit()
	{
		currentMap = MapLoader.loadMap("res/maps/lvl_main.swine");
		currentMap.init();
		// With SCALE 5 the view is 128x96 world pixels.
		AKJ7.getInstance().getRenderer().resetOrtho(AKJ7.WIDTH / AKJ7.SCALE, AKJ7.HEIGHT / AKJ7.SCALE);
		AKJ7.getInstance().getInputHandler().setRepeatEventsEnabled(false);
		textBox = new TextBox();
		camera = new Vector2(56, 864);
		shakeOffset = new Vector2(0);
		// oldCamera holds the same Vector2 object as camera; screenShake and onUpdate swap these
		// references rather than copying them.
		oldCamera = camera;
		oldCameraY = camera.y;
		currentLevelY = oldCameraY;
		playerHp = MAX_HP;
		interactionAttempt = false;
		levelIndex = 0;
		deadTime = 0;
	}
	
	@Override
	public void onDirectInput(InputHandler inputHandler)
	{
		if (inputHandler.isKeyDown(Keyboard.KEY_LEFT) && inputHandler.isKeyUp(Keyboard.KEY_RIGHT)) currentMap.player.move(-1, 0);
		if (inputHandler.isKeyDown(Keyboard.KEY_RIGHT) && inputHandler.isKeyUp(Keyboard.KEY_LEFT)) currentMap.player.move(1, 0);
		
		if (inputHandler.isKeyDown(Keyboard.KEY_SPACE) || inputHandler.isKeyDown(Keyboard.KEY_Z)) currentMap.player.jump();
		// Holding F5 reloads the sprite sheet from disk on every frame.
		if (inputHandler.isKeyDown(Keyboard.KEY_F5)) Util.spriteSheet = Texture.loadTexture("res/textures/akj7.png", GL11.GL_NEAREST);
		// Releasing C clears the flag set by the C click, so an interaction is only seen while C
		// is held.
		if (inputHandler.isKeyUp(Keyboard.KEY_C)) interactionAttempt = false;
	}
	
	int deadTime = 0;
	@Override
	public void onUpdate()
	{
		if (playerHp <= 0) {
			// deadTime counts dead frames, and the respawn fires when the old value reaches 70.
			// onInit then rebuilds the state and zeroes deadTime, and a particle marks the
			// respawn. Until then the camera target sits 8 px below the bottom level and the shake
			// is renewed every frame.
			if (deadTime++ >= 70) {
				onInit();
				currentMap.entities.add(new Particle(currentMap.player.position.x, currentMap.player.position.y));
			} else {
				currentLevelY = 864 + 8;
				screenShake(16);
			}
		}
		// Clamps hp after healing; a Mousetrap's +2 at 4 hp gives 6, which becomes 5.
		if (playerHp > MAX_HP) playerHp = MAX_HP; 
		
		currentMap.update();
		textBox.update();
		// Each frame covers 9% of the remaining distance; from 864 toward 768 the first step is
		// 8.64 px.
		camera.y = Util.lerp(camera.y, currentLevelY, .09f);
		// The camera snaps once it is within 0.2 px of the target. The speaker checks cascade and
		// the last true one wins: at 672 the checks for 864, 768 and 672 all pass, leaving OLD,
		// and levels 576 and 480 also keep OLD.
		if (camera.y < currentLevelY + .2f) {
			camera.y = (int)camera.y;
			
			if (currentLevelY <= 864) textBox.switchCharacter(TextBox.DONNA);
			if (currentLevelY <= 768) textBox.switchCharacter(TextBox.YUH);
			if (currentLevelY <= 672) textBox.switchCharacter(TextBox.OLD);
			if (currentLevelY <= 384) textBox.switchCharacter(TextBox.SWAG);
			if (currentLevelY <= 288) textBox.switchCharacter(TextBox.GRAPE);
			
		}
		
		// Shakes up to 2 px: x follows a sine of the frame counter and y a cosine of a random
		// integer from 0 to 15.
		if (midShake) {
			shakeOffset.x = (float)Math.sin(preFrames) * 2;
			shakeOffset.y = (float)Math.cos(new Random().nextInt(16)) * 2;
			preFrames++;
		}
		
		// The shake ends when preFrames passes shakeFrames; with 7 it stops on the eighth frame.
		if (preFrames > shakeFrames) {
			midShake = false;
			preFrames = 0;
			shakeFrames = 0;
			shakeOffset = new Vector2(0);
			camera = oldCamera;
		}
	}
	
	@Override
	public void onRender(Renderer2D r2d)
	{
		r2d.setBackgroundColor(Color.BLACK);
		r2d.setShader(r2d.defaultShader);
		r2d.pre();
		// The shake is applied to a copy, so the stored camera itself is never displaced.
		currentMap.render(r2d, camera.copy().sub(shakeOffset));
		textBox.render(r2d);
		
		// Draws five 8x8 hearts, 9 px apart, starting at x 42. Sprite x 248 is a full heart and
		// 256 an empty one.
		for (int i = 0; i < MAX_HP; i++) {
			r2d.draw(Util.spriteSheet, new Rectangle(248 + (i < playerHp ? 0 : 8), 0, 8, 8), new Rectangle(42 + i * 9, 3, 8, 8), Color.DEFAULT_TEXTURE);
		}
		r2d.post();
	}
	
	@Override
	public void onDestroy() {}
	
	private boolean midShake;
	private int shakeFrames;
	private int preFrames;
	/**
	 * A call during a shake replaces the total length rather than extending it. With preFrames at
	 * 5, screenShake(7) ends the shake after 3 more frames.
	 */
	public void screenShake(int shakeFrames)
	{
		this.shakeFrames = shakeFrames;
		if (!midShake) {
			midShake = true;
			oldCamera = camera;
		}
	}
	
	/**
	 * Raises the target by one 96 px level and records the starting y in oldCameraY.
	 */
	public void lerpCamera()
	{
		oldCameraY = camera.y;
		currentLevelY -= 96;
	}
	
	@Override
	public boolean onEvent(Event event)
	{
		EventDispatcher dispatcher = new EventDispatcher(event);
		// On key click, C flags an interaction, F3 triggers a test shake, and X attacks, passing
		// whether the left and right arrows are held.
		dispatcher.dispatch(Event.Type.KEY_CLICK, e -> {
			InputHandler inputHandler = AKJ7.getInstance().getInputHandler();
			if (((InputEvents.KeyClickEvent) e).keyCode == Keyboard.KEY_C) interactionAttempt = true;
			if (((InputEvents.KeyClickEvent) e).keyCode == Keyboard.KEY_F3) screenShake(7);
			if (((InputEvents.KeyClickEvent) e).keyCode == Keyboard.KEY_X) currentMap.player.attacc(inputHandler.isKeyDown(Keyboard.KEY_LEFT), inputHandler.isKeyDown(Keyboard.KEY_RIGHT));
			
			return true;
		});
		
		return false;
	}
	
	/**
	 * Replaces the singleton; it must run before any getInstance call.
	 */
	public static void newInstance()
	{
		instance = new GameModule();
	}
	
	public static GameModule getInstance()
	{
		return instance;
	}
}
