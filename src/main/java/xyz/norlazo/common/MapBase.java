package xyz.norlazo.common;

import java.util.ArrayList;

/* 
 * Definition for a map.
 */
public class MapBase {
	/* Name of the map. Used internally */
	public String name;

	/* Path to the spritesheet */
	public String spriteSheetPath;

	/* Some extra data, meant to be used by implementation */
	public String extraData;

	/* Dimensions */
	public int width;
	public int height;

	/* Tile dimensions */
	public int tileWidth;
	public int tileHeight;

	/* Layer list */
	public ArrayList<Layer> layers;

	/* Functions */
	/* Creates a new empty map with supplied properties */
	public MapBase(String name, String sheetPath, String extraData, int width, int height, int tileWidth, int tileHeight) {
		reset(name, sheetPath, extraData, width, height, tileWidth, tileHeight);
	}

	/* Creates a new empty layer */
	public void addLayer(String name) {
		// New layers are always visible and appended, so a layer's index equals its creation
		// order. The loader relies on this when it fetches the layer it just added.
		this.layers.add(new Layer(name, true));
	}

	/* Reset the entire object. In case we have to reuse it for some reason */
	public void reset(String name, String sheetPath, String extraData, int width, int height, int tileWidth, int tileHeight) {
		this.name = name;
		this.spriteSheetPath = sheetPath;
		this.extraData = extraData;
		this.width = width;
		this.height = height;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;

		// A fresh list drops any layers whose tile arrays were sized from the previous width and
		// height.
		this.layers = new ArrayList<Layer>();
	}

	/*
	 * Definition for a map layer. Map layers are 1D arrays with length
	 * map.width * map.height. Tiles stored in TileBase objects.
	 *
	 * Layer objects are non-static objects to allow parent map to be accessed
	 */

	public class Layer {
		public String name;
		public TileBase[] tiles;

		public boolean visible;

		/* Layer functions */
		public Layer(String name, boolean visible) {
			this.name = name;

			/* Create new tile layer */
			this.tiles = new TileBase[width * height];

			/* Set visibility */
			this.visible = visible;
		}
	}
}
