/*
 * Starts the game. main builds a vsync-enabled window config from the title and size constants.
 * The constructor creates the GameModule singleton before registering it, because entities and the
 * module reach shared state through GameModule.getInstance().
 */
package xyz.norlazo.akj7;

import xyz.norlazo.swinetech.Game;
import xyz.norlazo.swinetech.GameConfig;

/**
 * Main class and entry point
 */
public class AKJ7 extends Game
{
	public static final String TITLE = "AKJ7";
	
	public static final int WIDTH	= 640;
	public static final int HEIGHT	= 480;
	/**
	 * The window size is divided by SCALE for the orthographic view, so 640x480 becomes a 128x96
	 * world area.
	 */
	public static final int SCALE	= 5;

	public AKJ7(GameConfig config)
	{
		super(config);
		
		GameModule.newInstance();
		addModule(GameModule.getInstance());
	}

	@Override
	protected void onInit()
	{
		
	}

	@Override
	protected void onDestroy()
	{
				
	}
	
	public static void main(String[] args)
	{
		System.out.println("Any issues? Contact @dev_one or @dev_two");
		GameConfig config = new GameConfig(TITLE, WIDTH, HEIGHT);
		config.vsync = true;
		new AKJ7(config).start();		
	}
}
