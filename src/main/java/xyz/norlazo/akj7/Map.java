/*
 * The playable level: tile layers filled by MapLoader plus a list of entities. The constructor
 * places the player, a spawn particle and one NPC. init must then be called to add a Door for
 * every collision-layer tile with id 5. GameModule calls update and render every frame, and
 * getTile answers lookups against the collision layer.
 */
package xyz.norlazo.akj7;

import java.util.ArrayList;

import xyz.norlazo.common.MapBase;
import xyz.norlazo.swinetech.Color;
import xyz.norlazo.swinetech.Renderer2D;
import xyz.norlazo.swinetech.Vector2;

public class Map extends MapBase
{
	/**
	 * Layer 2 holds the solid tiles, the door markers and the tiles that getTile returns.
	 */
	private static final int COLLISION_LAYER = 2;
	
	public ArrayList<Entity> entities;
	/**
	 * Entities created during an update go here, because adding to entities while it is iterated
	 * would throw ConcurrentModificationException. They are appended after the loop.
	 */
	public ArrayList<Entity> newEntities;
	
	public Player player;
	
	public Map(String name, String spriteSheetPath, String extraData, int width, int height, int tileWidth, int tileHeight)
	{
		super(name, spriteSheetPath, extraData, width, height, tileWidth, tileHeight);
		entities = new ArrayList<>();
		newEntities = new ArrayList<>();
		AKJ7.getInstance().getRenderer().resetOrtho(AKJ7.getDisplayWidth() / AKJ7.SCALE, AKJ7.getDisplayHeight() / AKJ7.SCALE);
		player = new Player(96, 864 + 64);
		
		entities.add(new Particle(player.position.x, player.position.y));
		entities.add(player);
		entities.add(new NPC(96 + 48, 864 + 72, 27));
	}
	
	public void init()
	{
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				Tile tile = (Tile) layers.get(COLLISION_LAYER).tiles[i + j * width];
				if (tile != null) {
					if (tile.id == 5) entities.add(new Door((tile.x) / 8, (tile.y) / 8));
				}
			}
		}
	}
	
	public void update()
	{
		newEntities.clear();
		// Flagged entities are removed before updating, so an entity flagged this frame is still
		// rendered once more.
		entities.removeIf(n -> n.remove);
		for (Entity e : entities) e.update();
		
		for (Entity e : newEntities) entities.add(e);
	}
	
	public void render(Renderer2D r2d, Vector2 camera)
	{
		// Layers are drawn from the highest index down to 1, so lower indices cover higher ones,
		// and layer 0 is never drawn. Doors and the player are drawn just before layer 1, so that
		// layer covers them, and all other entities are drawn after every layer.
		for (int l = layers.size() - 1; l > 0; l--) {
			if (l == 1) {
				for (Entity e : entities) if (e instanceof Door) e.render(r2d, camera);
				player.render(r2d, camera);
			}
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					Tile tile = (Tile) layers.get(l).tiles[i + j * width];
					if (tile != null) {
						// Collision tiles first get an extra copy offset by 1 px right and down in
						// colour (-1, -1, -1), drawn beneath the normal tile.
						if (l == COLLISION_LAYER) Util.drawSprite(r2d, i * tileWidth - camera.x + 1, j * tileHeight - camera.y + 1, tile.spriteX, tile.spriteY, new Color(-1, -1, -1));
						Util.drawSprite(r2d, i * tileWidth - camera.x, j * tileHeight - camera.y, tile.spriteX, tile.spriteY);
					}
				}
			}
		}
		for (Entity e : entities) {
			if (!(e instanceof Player || e instanceof Door)) e.render(r2d, camera);
		}
	}
	
	/**
	 * An index outside the array gives a fresh id-0 tile. A coordinate off the side edge can still
	 * land inside the array: x = -1, y = 3 on a 40-wide map reads index 119, and the result is id
	 * 1 if a tile is stored there and id 0 otherwise.
	 */
	public Tile getTile(int x, int y)
	{
		int i = x + y * width;
		if (0 > i || i >= width * height) return new Tile(this, 0, x, y, 0, 0);
		Tile t = (Tile) layers.get(COLLISION_LAYER).tiles[i];

		if (x >= 0 && y >= 0 && x < width && y < height && t != null) return t;
		return new Tile(this, t == null ? 0 : 1, x, y, 0, 0);
	}
}
