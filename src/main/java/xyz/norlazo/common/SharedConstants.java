package xyz.norlazo.common;

/* Shared constants used by map editor modules */
public class SharedConstants {
	/* Resource directories */
	public static final String DIR_TEXTURES = "res/textures/";

	/* Tile stuff */
	public static final int NO_TILE = 0xdeadbeef;
}
