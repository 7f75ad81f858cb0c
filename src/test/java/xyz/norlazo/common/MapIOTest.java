/*
 * Checks that MapIOBase round-trips a MapBase through a temporary file, that bad files are
 * reported with their path, and that TileBase equality ignores the parent map. Each test gets
 * fresh files from the TemporaryFolder rule, which JUnit deletes afterwards.
 */
package xyz.norlazo.common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapIOTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private MapBase roundTrip(MapBase map) throws Exception {
		// A new empty file per call, so the two round trips in one test never share data.
		String path = folder.newFile().getPath();
		MapIOBase.exportMapBase(map, path);
		return MapIOBase.importMapBase(path);
	}
	
	@Test
	public void exportedMapComesBackWhole() throws Exception {
		// Arguments, as the checks below show: name, sheet path, extra data, 3 by 2 tiles, each 8
		// by 16 pixels.
		MapBase map = new MapBase("lvl", "C:\\art\\tiles\\sheet.png", "extra", 3, 2, 8, 16);
		map.addLayer("entities");
		map.addLayer("collision");
		// Only cell 4 of the second layer is filled; every other cell must come back as it went.
		map.layers.get(1).tiles[4] = new TileBase(map, 1, 8, 16, 2, 3);
		
		MapBase back = roundTrip(map);
		assertEquals("lvl", back.name);
		assertEquals("extra", back.extraData);
		assertEquals(3, back.width);
		assertEquals(2, back.height);
		assertEquals(8, back.tileWidth);
		assertEquals(16, back.tileHeight);
		assertEquals(2, back.layers.size());
		assertEquals("entities", back.layers.get(0).name);
		assertEquals("collision", back.layers.get(1).name);
		// 6 cells per layer, from the 3 by 2 map.
		for (int layer = 0; layer < 2; layer++) {
			for (int i = 0; i < 6; i++) {
				assertEquals(map.layers.get(layer).tiles[i], back.layers.get(layer).tiles[i]);
			}
		}
		// Imported tiles point at the map that was read, not the one that was exported.
		assertSame(back, back.layers.get(1).tiles[4].parent);
		// Only the sheet's file name is kept, placed under DIR_TEXTURES, whether the path uses
		// backslashes or forward slashes.
		assertEquals(SharedConstants.DIR_TEXTURES + "sheet.png", back.spriteSheetPath);
		
		map.spriteSheetPath = "art/tiles/other.png";
		assertEquals("res/textures/other.png", roundTrip(map).spriteSheetPath);
	}
	
	@Test
	public void unreadableOrCutFilesThrowNamingThePath() throws Exception {
		File file = folder.newFile();
		MapBase map = new MapBase("lvl", "sheet.png", "", 4, 4, 8, 8);
		map.addLayer("collision");
		MapIOBase.exportMapBase(map, file.getPath());
		try (RandomAccessFile cut = new RandomAccessFile(file, "rw")) {
			// Halving the file leaves a valid start with its data cut off.
			cut.setLength(cut.length() / 2);
		}
		
		for (String path : new String[]{file.getPath(), file.getPath() + ".missing"}) {
			// Both the cut file and a missing one give the same message form, naming the path.
			RuntimeException e = assertThrows(RuntimeException.class, () -> MapIOBase.importMapBase(path));
			assertEquals("Failed to load map file: " + path, e.getMessage());
		}
	}
	
	@Test
	public void tilesAreEqualByIdPositionAndCellWhateverTheParent() {
		MapBase a = new MapBase("a", "", "", 1, 1, 8, 8);
		MapBase b = new MapBase("b", "", "", 1, 1, 8, 8);
		// The parent maps differ yet the tiles match; changing the id, one position value or one
		// cell value breaks equality.
		assertEquals(new TileBase(a, 1, 8, 16, 2, 3), new TileBase(b, 1, 8, 16, 2, 3));
		assertNotEquals(new TileBase(a, 1, 8, 16, 2, 3), new TileBase(a, 2, 8, 16, 2, 3));
		assertNotEquals(new TileBase(a, 1, 8, 16, 2, 3), new TileBase(a, 1, 9, 16, 2, 3));
		assertNotEquals(new TileBase(a, 1, 8, 16, 2, 3), new TileBase(a, 1, 8, 16, 2, 4));
	}
}
