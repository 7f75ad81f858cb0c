/*
 * Turns a file read by MapIOBase into a game Map. It copies the header fields, adds the layers by
 * name in file order, and wraps each non-null TileBase in a Tile. Empty cells stay null, which Map
 * treats as having no tile.
 */
package xyz.norlazo.akj7;

import xyz.norlazo.common.MapBase;
import xyz.norlazo.common.MapIOBase;
import xyz.norlazo.common.TileBase;

public class MapLoader extends MapIOBase
{
	public static Map loadMap(String path)
	{
		MapBase base = importMapBase(path);
		Map map = new Map(base.name, base.spriteSheetPath, base.extraData, base.width, base.height, base.tileWidth, base.tileHeight);
		
		for (int i = 0; i < base.layers.size(); i++) {
			MapBase.Layer baseLayer = base.layers.get(i);
			
			map.addLayer(baseLayer.name);
			
			for (int j = 0; j < map.width * map.height; j++) {
				TileBase baseTile = baseLayer.tiles[j];
				if (baseTile != null) {
					map.layers.get(i).tiles[j] = new Tile(map, baseTile.id, baseTile.x, baseTile.y, baseTile.spriteX, baseTile.spriteY);
				}
			}
		}
		
		return map;
	}
}
