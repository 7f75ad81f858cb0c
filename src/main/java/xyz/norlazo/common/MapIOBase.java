package xyz.norlazo.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*
 * Base map IO class. Contains universal functions for importing and exporting
 * maps in a format recognizable by all modules of the map editor.
 */
public class MapIOBase {
	/* Load a module map from file */
	protected static MapBase importMapBase(String mapSource) {
		/* Return object */
		MapBase map = null;

		/* Load the file */
		/* Create object input stream */
		try (ObjectInputStream objInStream = new ObjectInputStream(new FileInputStream(mapSource))) {

			/* Variables for readMapBase() output */
			String name = objInStream.readUTF();
			// Fields are read in exactly the order exportMapBase writes them: name, sheet path,
			// extra data, width, height, tile width, tile height and layer count. Then each layer
			// gives its name and five ints per tile.
			String sheetPath = objInStream.readUTF();

			/* Replace sheetPath's directory separator with respective OS directory separator */
			String sheetPathParsed = null;
			// Both separator styles are converted so that File.getName strips the directories of a
			// path saved on either OS.
			if (File.separatorChar == '\\') {
				sheetPathParsed = sheetPath.replace('/', File.separatorChar);
			} else {
				sheetPathParsed = sheetPath.replace('\\', File.separatorChar);
			}

			/* Cut out all directories from the path and use the file made from the remaining part */
			String spriteSheetPath = new StringBuilder(SharedConstants.DIR_TEXTURES)
				.append(new File(sheetPathParsed).getName())
				.toString();

			String extraData = objInStream.readUTF();

			int w = objInStream.readInt();
			int h = objInStream.readInt();

			int tw = objInStream.readInt();
			int th = objInStream.readInt();

			int numLayers = objInStream.readInt();

			/* Create base map */
			map = new MapBase(name, spriteSheetPath, extraData, w, h, tw, th);

			/* Create layers */
			for (int i = 0; i < numLayers; i++) {
				/* Read layer properties */
				map.addLayer(objInStream.readUTF());

				/* Add it */
				MapBase.Layer layer = map.layers.get(i);

				// The number of tiles per layer comes from width*height, not from the file. It
				// must match the writer's count or every later read is misaligned.
				for (int j = 0; j < layer.tiles.length; j++) {
					/* Read tile properties */
					int id = objInStream.readInt();

					int x = objInStream.readInt();
					int y = objInStream.readInt();

					int tx = objInStream.readInt();
					int ty = objInStream.readInt();

					/* Create tile if valid */
					if (id != SharedConstants.NO_TILE) {
						// A slot holding NO_TILE stays null. Its four padding ints are still
						// consumed above.
						layer.tiles[j] = new TileBase(map, id, x, y, tx, ty);
					}
				}
			}
		} catch (IOException ioe) {
			// Any read error, including a truncated file, surfaces as an unchecked exception that
			// carries only the path.
			throw new RuntimeException("Failed to load map file: " + mapSource);
		}

		// This is only reached after map has been assigned, so it is never null here.
		return map;
	}

	/* Save a module map into file */
	protected static void exportMapBase(MapBase map, String mapSource) {
		/* Save the map */
		/* Create object output stream */
		try (ObjectOutputStream objOutStream = new ObjectOutputStream(new FileOutputStream(mapSource))) {

			/* Write base properties */
			objOutStream.writeUTF(map.name);
			// The path is written as stored. On import only its file name is kept, placed under
			// DIR_TEXTURES.
			objOutStream.writeUTF(map.spriteSheetPath);
			objOutStream.writeUTF(map.extraData);

			/* Write dimensions */
			objOutStream.writeInt(map.width);
			objOutStream.writeInt(map.height);

			/* Write tile dimensions */
			objOutStream.writeInt(map.tileWidth);
			objOutStream.writeInt(map.tileHeight);

			/* Number of layers */
			objOutStream.writeInt(map.layers.size());

			/* Write layers */
			for (int i = 0; i < map.layers.size(); i++) {
				MapBase.Layer layer = map.layers.get(i);

				/* Write layer properties */
				objOutStream.writeUTF(layer.name);

				/* Iterate through tiles and write them */
				for (int j = 0; j < layer.tiles.length; j++) {
					TileBase tile = layer.tiles[j];

					/* Check if tile is valid */
					if (tile != null) {
						// Every slot writes exactly five ints, so the reader needs no per-layer
						// length prefix.
						objOutStream.writeInt(tile.id);

						objOutStream.writeInt(tile.x);
						objOutStream.writeInt(tile.y);

						objOutStream.writeInt(tile.spriteX);
						objOutStream.writeInt(tile.spriteY);
					} else {
						/* Write default. Can be checked when loading */
						objOutStream.writeInt(SharedConstants.NO_TILE);
						// Padding keeps empty slots the same size as real tiles.
						objOutStream.writeInt(0);
						objOutStream.writeInt(0);
						objOutStream.writeInt(0);
						objOutStream.writeInt(0);
					}
				}
			}
		} catch (IOException ioe) {
			// The stream may already hold partial data when this is thrown.
			throw new RuntimeException("Failed to save map file: " + mapSource);
		}
	}
}
