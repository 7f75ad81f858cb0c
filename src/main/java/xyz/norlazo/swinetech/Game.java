/*
 * Owns the LWJGL window and drives a list of Modules through a fixed-step loop. The constructor
 * opens the display, then builds the InputHandler, Renderer2D and module list, and records itself
 * as the shared instance. start() blocks inside run(). For each 16 ms of elapsed time, run() polls
 * input once and gives every module its input and update calls. It renders each module once per
 * pass, and on exit destroys the modules in reverse order of addition.
 */
package xyz.norlazo.swinetech;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

public abstract class Game {
	
	private static final Logger LOGGER = Logger.getLogger(Game.class.getName());
	
	/* The only instance of this class */
	private static Game instance;
	
	private boolean running = false;
	
	/* Graphics refresh and logic refresh rate */
	private int ups = 0;
	private int fps = 0;
	
	private InputHandler inputHandler;
	private Renderer2D renderer2d;
	private ArrayList<Module> modules;
	
	
	public Game(GameConfig config) {
		DisplayMode displayMode =  new DisplayMode(config.width, config.height);
		
		boolean displayModeMatched = false;
		
		Display.setVSyncEnabled(config.vsync);
		Display.setTitle(config.title);
		
		try {
			if (config.fullscreen) {
				// If several modes match the requested size, the last one listed wins; when none
				// match, displayMode keeps the plain windowed mode built above.
				for (DisplayMode m : Display.getAvailableDisplayModes()) {
					if (m.getWidth() == config.width && 
						m.getHeight() == config.height && 
						m.isFullscreenCapable()) {
						displayMode = m;
						displayModeMatched = true;
					}
				}
				
				if (displayModeMatched) {
					Display.setFullscreen(true);
				} else {
					LOGGER.warning("Display mode " + config.width + "x" + config.height + " is not supported."
						+ " Fullscreen will not be enabled.");
				}
			}
			
			Display.setDisplayMode(displayMode);
			// When fullscreen was not requested, displayModeMatched is still false, so this always
			// leaves the window non-fullscreen.
			Display.setFullscreen(displayModeMatched);
			Display.create();
		} catch (LWJGLException e) {
			LOGGER.severe("Failed to create LWJGL window:");
			
			e.printStackTrace();
			throw new RuntimeException("Failed to create LWJGL window", e);
		}
		
		inputHandler = new InputHandler(); //New class to manage input polling
		// Built after Display.create() because it reads the display size and issues GL calls that
		// need the context.
		renderer2d = new Renderer2D(Game.getDisplayWidth(), Game.getDisplayHeight()); //New renderer
		modules = new ArrayList<Module>(); //Creates an arraylist of modules managed by the game
		
		// Set last, so getInstance() returns null until a constructor has fully succeeded; a
		// second Game replaces the first.
		instance = this;
	}
	
	public void start() {
		running = true;
		// Blocks the caller until the loop ends and every onDestroy has run.
		run();
	}
	
	public void stop() {
		// Only clears the flag; the current loop pass still finishes its updates and render before
		// run() exits.
		running = false;
	}
	
	public void run() {
		double currentTime = 0.0;
		double previousTime = getCurrentTime();
		
		double lag = 0.0;
		
		double lastUpdate = 0.0;
		double lastFrame = 0.0;
		
		// With a 40 ms gap between passes, lag reaches 40: two updates run and 8 ms carry into the
		// next pass.
		double millisPerUpdate = 16.0;
		
		int processedUpdates = 0;
		int processedFrames = 0;
		
		//Enable transparency
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glEnable(GL11.GL_BLEND);
		
		// Runs before the module loop, so modules added inside onInit() also get their onInit();
		// modules added later never do.
		onInit();
		
		for (Module module : modules) {
			module.onInit();
		}
		
		while (running) {
			// The loop is not broken here, so this pass still updates and renders once more.
			if (Display.isCloseRequested()) running = false;
			
			currentTime = getCurrentTime();
			double elapsedTime = currentTime - previousTime;
			previousTime = currentTime;
			lag += elapsedTime;
			
			while (lag >= millisPerUpdate) {
				inputHandler.poll();
				
				for (Module module : modules) {
					module.onDirectInput(inputHandler);
					module.onUpdate();
				}
				
				lag -= millisPerUpdate;
				//Increment update count for this frame
				processedUpdates++;
				
				// The counter is checked after every update using this pass's time, so ups holds
				// the updates counted in roughly the last second.
				if (currentTime - lastUpdate >= 1000.0) {
					ups = processedUpdates;
					processedUpdates = 0;
					lastUpdate = currentTime;
				}
			}
			
			for (Module module : modules) {
				module.onRender(renderer2d);
			}
			
			Display.update();
			
			processedFrames++;
			
			if (currentTime - lastFrame >= 1000.0) {
				fps = processedFrames;
				processedFrames = 0;
				lastFrame = currentTime;
			}
		}
		
		// Call destroy method of all modules in modulestack (inverse)
		for (int i = modules.size() - 1; i >= 0; i--) {
			modules.get(i).onDestroy();
		}
		
		onDestroy();
	}
	
	protected abstract void onInit();
	protected abstract void onDestroy();
	
	/* Iterate through all modules in reverse order and pass the event. */
	public void postEvent(Event event) {
		// The last-added module receives each event first.
		for (int i = modules.size() - 1; i >= 0; i--) {
			modules.get(i).onEvent(event);
		}
	}
	
	public void addModule(Module module) {
		modules.add(module);
	}
	
	public InputHandler getInputHandler(){
		return inputHandler;
	}
	
	public Renderer2D getRenderer(){
		return renderer2d;
	}
	
	public int getUps(){
		return ups;
	}
	
	public int getFps(){
		return fps;
	}
	
	public static int getDisplayWidth(){
		return Display.getWidth();
	}
	
	public static int getDisplayHeight(){
		return Display.getHeight();
	}
	
	private double getCurrentTime() {
		// Converts timer ticks to milliseconds; e.g. 5000 ticks at a resolution of 1000 per second
		// gives 5000.0 ms.
		return Sys.getTime() * 1000.0 / Sys.getTimerResolution();
	}
	
	public static Game getInstance() {
		return instance;
	}
}
