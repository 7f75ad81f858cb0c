package xyz.norlazo.common;

/*
 * Definition for a single tile.
 */
public class TileBase {
	/* Parent map. */
	public MapBase parent;
	
	/* Tile ID. It's a property for current tile mapping. */
	public int id;
	
	/* Tile layer coordinates */
	public int x;
	public int y;
	
	/* Coordinates of tile on spritesheet. Only spriteX used for 1D
	 * spritesheets */
	public int spriteX;
	public int spriteY;
	
	/* Functions */
	public TileBase(MapBase parent, int id, int x, int y, int spriteX, int spriteY) {
		this.parent = parent;
		
		// A tile whose id equals NO_TILE is never created by MapIOBase on load.
		this.id = id;
		
		this.x = x;
		this.y = y;
		
		this.spriteX = spriteX;
		this.spriteY = spriteY;
	}

	/* Override point for equality */
	@Override
	public boolean equals(Object obj) {
		/* Cast tile */
		if (!(obj instanceof TileBase)) return false;
		TileBase tile = (TileBase) obj;

		/* Compare */
		if (this.id != tile.id) return false;

		// The parent map is not compared, so tiles from different maps can be equal.
		if (this.x != tile.x || this.y != tile.y) return false;

		if (this.spriteX != tile.spriteX || this.spriteY != tile.spriteY) return false;

		/* Must be the same if everything checks out */
		return true;
	}

	/* Built from the fields that equals compares */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(id, x, y, spriteX, spriteY);
	}
}
