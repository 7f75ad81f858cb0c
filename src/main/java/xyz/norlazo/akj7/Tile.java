/*
 * Builds a map tile from its id. Small ids set collision or slope type, and others add an entity
 * to the parent map during construction. Ids 6 to 15 record spawn points in a shared static table.
 * Entity ids need a non-null parent, while id 0 matches no case, which lets Player create a
 * placeholder tile with a null parent.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.common.TileBase;
import xyz.norlazo.swinetech.Vector2;

public class Tile extends TileBase {
	public static final int NON_SLOPE = 1, SLOPE_L = 2, SLOPE_R = 3;
	
	/**
	 * Shared by all maps; id 6 maps to index 0 and id 15 to index 9, and a later tile with the
	 * same id overwrites the earlier one.
	 */
	public static Vector2[] spawnLocs = new Vector2[10];
	public boolean solid = false;
	public int type = NON_SLOPE;
	
	public Tile(Map parent, int id, int x, int y, int tx, int ty) {
		super(parent, id, x, y, tx, ty);
		switch(id) {
			case 1: solid = true; break;
			case 2: type = SLOPE_R; break;
			case 3: type = SLOPE_L; break;
			// Doors get x and y divided by 8, while the other entities receive them unchanged.
			case 5: parent.entities.add(new Door(x/8, y/8)); break;
			case 16: parent.entities.add(new Dustball(x, y)); break;
			case 17: parent.entities.add(new Mousetrap(x, y)); break;
			case 18: parent.entities.add(new NPC(x, y, 0 + (8 * 3) + 1)); break;//Donna
			case 19: parent.entities.add(new NPC(x, y, 0 + (8 * 2) + 7)); break;//Yuh
			case 20: parent.entities.add(new Dustball(x, y, true)); break;
			case 21: parent.entities.add(new NPC(x, y, 0 + (8 * 2) + 5)); break;//Oldman
			case 22: parent.entities.add(new NPC(x, y, 0 + (8 * 2) + 3)); break;//Swag tail
			case 25: parent.entities.add(new Door(x/8, y/8, true)); break;
		}
		if(id < 16 && id >= 6) //spawn
			spawnLocs[id - 6] = new Vector2(x, y);
	}
	
}
