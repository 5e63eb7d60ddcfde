/*
 * Holds fixed integer identifiers, grouped into nested classes by kind: two leaderboards, one per
 * board size, and achievements, one per tile value per board size.
 */
package com.galmeza.sixs;

public class SwarmConsts {

	/**
	 * Each board size, 4x4 and 6x6, has its own leaderboard identifier.
	 */
	public static class Leaderboard {
		public final static int SIXS_4X4_ID = 16686;
		public final static int SIXS_6X6_ID = 16684;
	}

	/**
	 * There are 22 constants: eleven tile values, doubling from 96 up to 98304, each paired with a
	 * 4x4 and a 6x6 identifier; they are declared out of tile order, so match on the name, not on
	 * position.
	 */
	public static class Achievement {
		public final static int TILE_192__SIXS_6X6_ID = 20950; 
		public final static int TILE_192__SIXS_4X4_ID = 20972; 
		public final static int TILE_96__SIXS_4X4_ID = 20970; 
		public final static int TILE_96__SIXS_6X6_ID = 20948; 
		public final static int TILE_768__SIXS_4X4_ID = 20976; 
		public final static int TILE_768__SIXS_6X6_ID = 20954; 
		public final static int TILE_49152__SIXS_4X4_ID = 20988; 
		public final static int TILE_49152__SIXS_6X6_ID = 20966; 
		public final static int TILE_24576__SIXS_4X4_ID = 20986; 
		public final static int TILE_24576__SIXS_6X6_ID = 20964; 
		public final static int TILE_12288__SIXS_4X4_ID = 20984; 
		public final static int TILE_12288__SIXS_6X6_ID = 20962; 
		public final static int TILE_6144__SIXS_4X4_ID = 20982; 
		public final static int TILE_6144__SIXS_6X6_ID = 20960; 
		public final static int TILE_3072__SIXS_4X4_ID = 20980; 
		public final static int TILE_3072__SIXS_6X6_ID = 20958; 
		public final static int TILE_98304__SIXS_4X4_ID = 20990; 
		public final static int TILE_98304__SIXS_6X6_ID = 20968; 
		public final static int TILE_1536__SIXS_4X4_ID = 20978; 
		public final static int TILE_1536__SIXS_6X6_ID = 20956; 
		public final static int TILE_384__SIXS_4X4_ID = 20974; 
		public final static int TILE_384__SIXS_6X6_ID = 20952; 
	}

	/**
	 * These three nested classes have no members.
	 */
	public static class StoreCategory {
	}

	public static class StoreItemListing {
	}

	public static class StoreItem {
	}
}
