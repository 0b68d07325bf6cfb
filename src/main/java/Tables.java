/**
 * Fields of an interface are implicitly public, static and final. Every implementing class shares
 * these arrays, and final fixes only the reference, so a write to any element is seen everywhere.
 */
public interface Tables
{
	/**
	 * Values run from 2 to 6. Entries are read by position, so inserting or removing one shifts
	 * every later entry.
	 */
	short[] widthTable = {
		4, 3, 4, 4, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 2, 3, 3, 4, 4, 3, 4,
		4, 6, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 6, 5, 5, 5, 5, 5, 4, 5, 4, 4, 4, 4,
		4, 4, 4, 4, 3, 4, 4, 2, 3, 3, 4, 4, 3, 4, 2, 6, 4, 5, 4, 4, 4, 4, 4, 4, 4, 3, 4, 3, 4, 4, 4, 4, 4, 4, 6, 4,
		4, 4, 6, 2, 2, 2, 4, 4, 3, 3, 6, 3, 2, 2, 3, 5, 3, 2, 5, 2
	};

	/**
	 * Twenty-nine entries, each between 3 and 10.
	 */
	short[] altWidthTable = {
		10,
		9,
		9,
		9,
		8,
		8,
		9,
		9,
		5,
		8,
		9,
		8,
		10,
		9,
		9,
		9,
		9,
		9,
		9,
		9,
		9,
		9,
		10,
		10,
		9,
		8,
		5,
		5,
		3
	};

	/**
	 * Values run from 2 to 7 and sit beside widthTable position by position.
	 */
	short[] advanceTable = {
		4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 2, 3, 3, 4, 4, 3, 4,
		4, 6, 5, 6, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4, 4, 4, 6, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4, 4,
		4, 4, 4, 4, 4, 4, 4, 2, 3, 3, 4, 4, 3, 4, 2, 6, 4, 5, 4, 4, 4, 4, 4, 4, 4, 3, 4, 4, 4, 4, 4, 4, 4, 4, 6, 4,
		4, 4, 6, 2, 2, 2, 4, 4, 3, 3, 6, 5, 3, 3, 3, 6, 7, 4, 7, 2, 3, 2
	};

	/**
	 * Rises strictly from 0 to 156 over ten entries. The gaps are 17, 15, 15, 19, 19, 15, 15, 19
	 * and 22.
	 */
	short[] playerFrameX = {
		0,
		17,
		32,
		47,
		66,
		85,
		100,
		115,
		134,
		156
	};

	/**
	 * Six entries, like fireIntervals and the four boss1Part tables.
	 */
	short[] stepTable =
	{
		4,		// index 0
		5,		// index 1
		10,		// index 2
		5,		// index 3
		10,		// index 4
		15		// index 5
	};

	/**
	 * Index 0 holds the largest value, 7, and index 5 the smallest, 3, with 5 at every index
	 * between. Reads must stay within 0 to 5, since there is no seventh entry.
	 */
	short[] fireIntervals =
	{
		7,		// index 0
		5,		// index 1
		5,		// index 2
		5,		// index 3
		5,		// index 4
		3		// index 5
	};

	/**
	 * Column i holds 2i+1 over 2i+2, so column 0 gives 1 and 2, and column 11 gives 23 and 24.
	 */
	short[][] shooterTiles =
	{
		{
			1,
			3,
			5,
			7,
			9,
			11,
			13,
			15,
			17,
			19,
			21,
			23
		},
		{
			2,
			4,
			6,
			8,
			10,
			12,
			14,
			16,
			18,
			20,
			22,
			24
		}
	};

	/**
	 * Continues the numbering from shooterTiles through 36. The last column, 26 + 9 over 26 + 10, is
	 * 35 over 36.
	 */
	short[][] radarTiles =
	{
		{
			25,
			27,
			29,
			31,
			33,
			26 + 9
		},
		{
			26,
			28,
			30,
			32,
			34,
			26 + 10
		}
	};

	/**
	 * Covers 55 to 58, the gap that otherTiles skips.
	 */
	short[][] missileTiles =
	{
		{
			55,
			57
		},
		{
			56,
			58
		}
	};

	/**
	 * Pairs 51 to 54, then 59 to 70. Column i always holds n over n+1.
	 */
	short[][] otherTiles =
	{
		{
			51,
			53,
			59,
			61,
			63,
			65,
			67,
			69
		},
		{
			52,
			54,
			60,
			62,
			64,
			66,
			68,
			70
		}
	};

	/**
	 * Equal to row 0 of otherTiles, columns 2 to 5.
	 */
	short[] repairTiles =
	{
		59,
		61,
		63,
		65
	};

	/**
	 * Row 0 of radarTiles followed by repairTiles, so entries 0 to 5 and 6 to 9 must stay in step
	 * with those tables.
	 */
	short[] upgradeTiles =
	{
		25,								// index 0
		27,								// index 1
		29,								// index 2
		31,								// index 3
		33,								// index 4
		35,								// index 5
		59,								// index 6
		61,								// index 7
		63,								// index 8
		65								// index 9
	};

	/**
	 * Rows 0 and 2 hold a single 0. The other rows list values in descending order.
	 */
	short[][] helicopterBands =
	{
		{ 0 },
		{ 22, 21, 20, 19, 18, 17, 8, 7, 6, 5 },
		{ 0 },
		{ 28, 27, 26, 25, 10, 9, 8, 7, 6, 5, 4, 3 }
	};

	/**
	 * Rows 0 and 1 hold a single 0. The others descend.
	 */
	short[][] migBands =
	{
		{ 0 },
		{ 0 },
		{ 27, 26, 9, 8 },
		{ 22, 21, 20, 19, 18, 17 }
	};

	/**
	 * Repeats 0, 37, 51 with period 3.
	 */
	short[] boss1PartX =
	{
		0,
		37,
		51,
		0,
		37,
		51
	};

	/**
	 * Holds 0 for indices 0 to 2 and 33 for 3 to 5.
	 */
	short[] boss1PartY =
	{
		0,
		0,
		0,
		33,
		33,
		33
	};

	/**
	 * Repeats 37, 14, 37 with period 3.
	 */
	short[] boss1PartW =
	{
		37,
		14,
		37,
		37,
		14,
		37
	};

	/**
	 * Every part is 33 high, equal to the step in boss1PartY, so row 0 spans y 0 to 33 and row 1
	 * spans 33 to 66 without overlap. Across a row the parts abut: 0 + 37 = 37, 37 + 14 = 51, and
	 * 51 + 37 = 88 closes the row.
	 */
	short[] boss1PartH =
	{
		33,
		33,
		33,
		33,
		33,
		33
	};

	/**
	 * The four boss2Part tables each have nine entries and line up by index.
	 */
	short[] boss2PartX =
	{
		0,
		38,
		106,
		0,
		19,
		41,
		84,
		106,
		41
	};

	/**
	 * Several parts start where another ends. Part 0 runs from y 19 to 19 + 28 = 47, where part 3
	 * begins, and part 5 ends at 45 + 27 = 72, where part 8 begins.
	 */
	short[] boss2PartY =
	{
		19,
		0,
		19,
		47,
		43,
		45,
		43,
		47,
		72
	};

	/**
	 * Parts 3 to 7 abut along x: 0 + 19 = 19, 19 + 22 = 41, 41 + 43 = 84, 84 + 22 = 106 and 106 +
	 * 19 = 125. Parts 5 and 8 share x 41 and width 43, so changing only one of them puts them out
	 * of line.
	 */
	short[] boss2PartW =
	{
		19,
		49,
		19,
		19,
		22,
		43,
		22,
		19,
		43
	};

	/**
	 * The layout is mirrored. Pairs 0 and 2, 3 and 7, and 4 and 6 have matching Y values and
	 * heights, and a part's left edge plus its partner's right edge is always 125, the full width.
	 * Parts 1, 5 and 8 are centred on their own; for part 1, 38 + 87 = 125.
	 */
	short[] boss2PartH =
	{
		28,
		45,
		28,
		22,
		29,
		27,
		29,
		22,
		33
	};

	/**
	 * The four boss3Part tables each have eight entries and line up by index.
	 */
	short[] boss3PartX =
	{
		54,
		3,
		42,
		51,
		61,
		93,
		102,
		112
	};

	/**
	 * Part 0 runs from y 3 to 3 + 53 = 56, the y at which part 4 starts.
	 */
	short[] boss3PartY =
	{
		3,
		50,
		54,
		54,
		56,
		54,
		54,
		50
	};

	/**
	 * The layout is mirrored about x = 77. Parts 0 (54 to 100) and 4 (61 to 93) are centred there.
	 * Pairs 1 and 7, 2 and 6, and 3 and 5 have equal widths, heights and Y values, with inner
	 * edges 35, 25 and 16 from that centre. Parts 2 and 3 overlap by one, since 42 + 10 = 52
	 * against 51, and so do 5 and 6.
	 */
	short[] boss3PartW =
	{
		46,
		39,
		10,
		10,
		32,
		10,
		10,
		39
	};

	short[] boss3PartH =
	{
		53,
		29,
		34,
		34,
		50,
		34,
		34,
		29
	};

	/**
	 * bossFrameX, bossFrameY, bossFrameW and bossFrameH each hold 42 entries, indices 0 to 41,
	 * and line up by index.
	 */
	short[] bossFrameX =
	{
		1,						// index 0
		0,						// index 1
		12,						// index 2
		50,						// index 3
		81,						// index 4
		110,					// index 5
		143,					// index 6
		0,						// index 7
		22,						// index 8
		31,						// index 9
		44,						// index 10
		63,						// index 11
		81,						// index 12
		105,					// index 13
		117,					// index 14
		136,					// index 15
		148,					// index 16
		0,						// index 17
		31,						// index 18
		29,						// index 19
		44,						// index 20
		46,						// index 21
		54,						// index 22
		148,					// index 23
		101,					// index 24
		129,					// index 25
		1,						// index 26
		43,						// index 27
		90,						// index 28
		0,						// index 29
		15,						// index 30
		29,						// index 31
		44,						// index 32
		0,						// index 33
		0,						// index 34
		51,						// index 35
		52,						// index 36
		1,						// index 37
		102,					// index 38
		54,						// index 39
		104,					// index 40
		84						// index 41
	};

	/**
	 * Indices 29 to 32 form a strip at y 120, each 14 wide, at x 0, 15, 29 and 44. Every frame
	 * lies within 0 to 169 across (index 16, 148 + 21) and 0 to 157 down (indices 25, 29 and 31).
	 */
	short[] bossFrameY =
	{
		1,						// index 0
		6,						// index 1
		0,						// index 2
		0,						// index 3
		0,						// index 4
		0,						// index 5
		0,						// index 6
		22,						// index 7
		22,						// index 8
		36,						// index 9
		36,						// index 10
		33,						// index 11
		25,						// index 12
		30,						// index 13
		34,						// index 14
		34,						// index 15
		29,						// index 16
		47,						// index 17
		46,						// index 18
		59,						// index 19
		46,						// index 20
		58,						// index 21
		45,						// index 22
		83,						// index 23
		59,						// index 24
		59,						// index 25
		72,						// index 26
		72,						// index 27
		81,						// index 28
		120,					// index 29
		120,					// index 30
		120,					// index 31
		120,					// index 32
		0,						// index 33
		23,						// index 34
		0,						// index 35
		23,						// index 36
		46,						// index 37
		0,						// index 38
		46,						// index 39
		40,						// index 40
		54						// index 41
	};

	/**
	 * Every bossPoses row has a length divisible by three, and its entries at positions 0, 3, 6
	 * and onward all lie between 0 and 41, the index range these four tables share. Removing an
	 * entry here would leave some of those values past the end.
	 */
	short[] bossFrameW =
	{
		8,						// index 0
		10,						// index 1
		28,						// index 2
		31,						// index 3
		28,						// index 4
		33,						// index 5
		22,						// index 6
		22,						// index 7
		28,						// index 8
		9,						// index 9
		9,						// index 10
		13,						// index 11
		21,						// index 12
		9,						// index 13
		19,						// index 14
		11,						// index 15
		21,						// index 16
		23,						// index 17
		9,						// index 18
		14,						// index 19
		9,						// index 20
		5,						// index 21
		20,						// index 22
		19,						// index 23
		28,						// index 24
		28,						// index 25
		42,						// index 26
		47,						// index 27
		56,						// index 28
		14,						// index 29
		14,						// index 30
		14,						// index 31
		14,						// index 32
		51,						// index 33
		51,						// index 34
		50,						// index 35
		49,						// index 36
		52,						// index 37
		21,						// index 38
		44,						// index 39
		15,						// index 40
		9						// index 41
	};

	short[] bossFrameH =
	{
		4,						// index 0
		12,						// index 1
		22,						// index 2
		33,						// index 3
		23,						// index 4
		32,						// index 5
		28,						// index 6
		24,						// index 7
		12,						// index 8
		8,						// index 9
		8,						// index 10
		11,						// index 11
		26,						// index 12
		18,						// index 13
		25,						// index 14
		14,						// index 15
		28,						// index 16
		24,						// index 17
		10,						// index 18
		5,						// index 19
		10,						// index 20
		13,						// index 21
		26,						// index 22
		28,						// index 23
		21,						// index 24
		22,						// index 25
		47,						// index 26
		38,						// index 27
		31,						// index 28
		37,						// index 29
		36,						// index 30
		37,						// index 31
		36,						// index 32
		23,						// index 33
		21,						// index 34
		20,						// index 35
		19,						// index 36
		26,						// index 37
		40,						// index 38
		22,						// index 39
		34,						// index 40
		18						// index 41
	};

	/**
	 * Rows vary in length from 6 to 24, so any read must be bounded by that row's own length. Rows
	 * 0, 4, 8 and 10 are identical. Rows 17 to 20 differ only at position 15, which holds 33 to
	 * 36.
	 */
	short[][] bossPoses =
	{
		{8, 30, 42, 2, 30, 22, 1, 39, 31, 7, 8, 29, 17, 58, 29, 9, 23, 25, 10, 57, 25},
		{21, 57, 40, 8, 30, 41, 3, 28, 21, 1, 34, 36, 7, 9, 18, 22, 42, 44, 11, 27, 20, 19, 26, 18},
		{12, 23, 30, 1, 34, 38, 4, 25, 7, 13, 43, 33, 23, 26, 56},
		{15, 42, 40, 5, 20, 22, 24, 41, 19, 6, 17, 43, 1, 34, 36},
		{8, 30, 42, 2, 30, 22, 1, 39, 31, 7, 8, 29, 17, 58, 29, 9, 23, 25, 10, 57, 25},
		{15, 52, 40, 5, 31, 22, 24, 52, 19, 6, 28, 42, 1, 45, 36},
		{16, 44, 28, 14, 44, 56, 25, 34, 6, 1, 45, 38, 41, 36, 29},
		{21, 68, 40, 8, 41, 41, 3, 39, 21, 1, 45, 36, 7, 20, 18, 22, 53, 44, 11, 38, 20, 19, 37, 18},
		{8, 30, 42, 2, 30, 22, 1, 39, 31, 7, 8, 29, 17, 58, 29, 9, 23, 25, 10, 57, 25},
		{8, 30, 40, 2, 30, 22, 1, 39, 29, 7, 8, 27, 17, 58, 27, 0, 40, 42, 18, 22, 22, 20, 57, 22},
		{8, 30, 42, 2, 30, 22, 1, 39, 31, 7, 8, 29, 17, 58, 29, 9, 23, 25, 10, 57, 25},
		{7, 0, 28, 26, 17, 24},
		{40, 37, 52, 27, 9, 30},
		{38, 33, 56, 7, 0, 28, 26, 17, 24},
		{8, 30, 42, 2, 30, 22, 1, 39, 31, 29, 16, 25, 30, 58, 24, 39, 23, 45},
		{8, 30, 36, 28, 16, 11, 37, 18, 0},
		{8, 30, 44, 2, 30, 24, 1, 39, 33, 29, 16, 27, 30, 58, 26},
		{8, 30, 44, 2, 30, 24, 1, 39, 33, 29, 16, 27, 30, 58, 26, 33, 0, 0},
		{8, 30, 44, 2, 30, 24, 1, 39, 33, 29, 16, 27, 30, 58, 26, 34, 0, 0},
		{8, 30, 44, 2, 30, 24, 1, 39, 33, 29, 16, 27, 30, 58, 26, 35, 0, 0},
		{8, 30, 44, 2, 30, 24, 1, 39, 33, 29, 16, 27, 30, 58, 26, 36, 0, 0},
	};

	/**
	 * Rows differ in length. Row 3 alternates 0 and 9, and row 5 holds 17 to 20.
	 */
	short[][] bossAnimations =
	{
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 0 },
		{ 0, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 7, 0 },
		{ 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9, 0, 9 },
		{ 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 15, 15, 15, 15, 15, 15, 16 },
		{ 17, 18, 19, 20 }
	};

	/**
	 * Even positions hold 0. Odd positions hold 1, 2 and 3 in turn.
	 */
	short[] bossStateOrder =
	{
		0,
		1,
		0,
		2,
		0,
		3
	};

	/**
	 * Interface fields initialize in textual order when the interface is first initialized.
	 * initTables always returns true, so this field is always true.
	 */
	boolean tablesReady = initTables();

	/**
	 * This field keeps the single array built at initialization. Each further call to
	 * initCharTable builds a new one.
	 */
	short[] charTable = initCharTable();

	/**
	 * Matches the array initCharTable builds for indices 0 to 120, up to 0x3B. After that this
	 * table holds 0x40, 0xA9, 0x2D, 0x26, 0xA1, 0x2B and 0x20, giving 128 entries against 126.
	 * Positions past 120 therefore differ between the two.
	 */
	short[] charCodeTable =
	{
		0x30,
		0x31,
		0x32,
		0x33,
		0x34,
		0x35,
		0x36,
		0x37,
		0x38,
		0x39,
		0x41,
		0xC0,
		0xC1,
		0xC2,
		0xC4,
		0x42,
		0x43,
		0xC7,
		0x44,
		0x45,
		0xC8,
		0xC9,
		0xCA,
		0xCB,
		0x46,
		0x47,
		0x48,
		0x49,
		0xCC,
		0xCD,
		0xCE,
		0xCF,
		0x4A,
		0x4B,
		0x4C,
		0x4D,
		0x4E,
		0xD1,
		0x4F,
		0xD2,
		0xD3,
		0xD4,
		0xD6,
		0x50,
		0x51,
		0x52,
		0x53,
		0x54,
		0x55,
		0xD9,
		0xDA,
		0xDB,
		0xDC,
		0x56,
		0x57,
		0x58,
		0x59,
		0x5A,
		0xC6,
		0x61,
		0xE0,
		0xE1,
		0xE2,
		0xE4,
		0x62,
		0xDF,
		0x63,
		0xE7,
		0x64,
		0x65,
		0xE8,
		0xE9,
		0xEA,
		0xEB,
		0x66,
		0x67,
		0x68,
		0x69,
		0xEC,
		0xED,
		0xEE,
		0xEF,
		0x6A,
		0x6B,
		0x6C,
		0x6D,
		0x6E,
		0xF1,
		0x6F,
		0xF2,
		0xF3,
		0xF4,
		0xF6,
		0x70,
		0x71,
		0x72,
		0x73,
		0x74,
		0x75,
		0xF9,
		0xFA,
		0xFB,
		0xFC,
		0x76,
		0x77,
		0x78,
		0x79,
		0x7A,
		0xE6,
		0x2E,
		0x3A,
		0x21,
		0x3F,
		0xBF,
		0x3C,
		0x3E,
		0x2A,
		0x2F,
		0x60,
		0x2C,
		0x3B,
		0x40,
		0xA9,
		0x2D,
		0x26,
		0xA1,
		0x2B,
		0x20
	};

	/**
	 * Eight rows of varying length. Row 1 holds a single 0.
	 */
	byte[][] briefingPortraits =
	{
		{ 1, 7, 1, 5, 1, 9, 1, 8, 1, 0, 7 , 1, 1, 7 , 7 , 1, 1, 7  },
		{	0	},
		{ 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0 , 1 },
		{ 0, 2, 2, 0, 0, 2, 2, 0, 0, 2, 2 , 0, 0, 2, 2, 0, 0, 2, 2, 0, 0, 2, 2, 0, 0, 2, 2, 0 },
		{ 5, 8, 8, 5, 5, 8, 8, 5, 5, 8, 12, 12, 1, 0, 0, 1, 1, 0, 0, 1 },
		{ 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0 , 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 12, 0, 1 },
		{ 2, 10,3, 2, 2, 3, 3, 2, 2, 3, 3 , 2, 2, 3, 3, 2, 2, 3, 3, 2, 12, 12,0, 4, 4, 0, 4, 0, 0, 4, 0, 4, 4, 0 },
		{ 7, 4, 4, 7, 7, 4, 2, 7, 7, 2, 2 , 7, 1, 7, 7, 1, 1, 7, 7, 1 }
	};

	/**
	 * Builds and returns a new array on every call, with each entry's glyph noted beside it.
	 */
	static short[] initCharTable()
	{
		// Each value equals the char code of the glyph beside it; for example 0x41 is 'A' and 0xC0
		// is 'À'. Digits come first. Each letter is then followed by its accented forms, uppercase
		// before lowercase. Punctuation follows, ending with the space at index 125.
		short charTable[] = {
			0x30,		// '0'
			0x31,		// '1'
			0x32,		// '2'
			0x33,		// '3'
			0x34,		// '4'
			0x35,		// '5'
			0x36,		// '6'
			0x37,		// '7'
			0x38,		// '8'
			0x39,		// '9'
			0x41,		// 'A'
			0xC0,		// 'À'
			0xC1,		// 'Á'
			0xC2,		// 'Â'
			0xC4,		// 'Ä'
			0x42,		// 'B'
			0x43,		// 'C'
			0xC7,		// 'Ç'
			0x44,		// 'D'
			0x45,		// 'E'
			0xC8,		// 'È'
			0xC9,		// 'É'
			0xCA,		// 'Ê'
			0xCB,		// 'Ë'
			0x46,		// 'F'
			0x47,		// 'G'
			0x48,		// 'H'
			0x49,		// 'I'
			0xCC,		// 'Ì'
			0xCD,		// 'Í'
			0xCE,		// 'Î'
			0xCF,		// 'Ï'
			0x4A,		// 'J'
			0x4B,		// 'K'
			0x4C,		// 'L'
			0x4D,		// 'M'
			0x4E,		// 'N'
			0xD1,		// 'Ñ'
			0x4F,		// 'O'
			0xD2,		// 'Ò'
			0xD3,		// 'Ó'
			0xD4,		// 'Ô'
			0xD6,		// 'Ö'
			0x50,		// 'P'
			0x51,		// 'Q'
			0x52,		// 'R'
			0x53,		// 'S'
			0x54,		// 'T'
			0x55,		// 'U'
			0xD9,		// 'Ù'
			0xDA,		// 'Ú'
			0xDB,		// 'Û'
			0xDC,		// 'Ü'
			0x56,		// 'V'
			0x57,		// 'W'
			0x58,		// 'X'
			0x59,		// 'Y'
			0x5A,		// 'Z'
			0xC6,		// 'Æ'
			0x61,		// 'a'
			0xE0,		// 'à'
			0xE1,		// 'á'
			0xE2,		// 'â'
			0xE4,		// 'ä'
			0x62,		// 'b'
			0xDF,		// 'ß'
			0x63,		// 'c'
			0xE7,		// 'ç'
			0x64,		// 'd'
			0x65,		// 'e'
			0xE8,		// 'è'
			0xE9,		// 'é'
			0xEA,		// 'ê'
			0xEB,		// 'ë'
			0x66,		// 'f'
			0x67,		// 'g'
			0x68,		// 'h'
			0x69,		// 'i'
			0xEC,		// 'ì'
			0xED,		// 'í'
			0xEE,		// 'î'
			0xEF,		// 'ï'
			0x6A,		// 'j'
			0x6B,		// 'k'
			0x6C,		// 'l'
			0x6D,		// 'm'
			0x6E,		// 'n'
			0xF1,		// 'ñ'
			0x6F,		// 'o'
			0xF2,		// 'ò'
			0xF3,		// 'ó'
			0xF4,		// 'ô'
			0xF6,		// 'ö'
			0x70,		// 'p'
			0x71,		// 'q'
			0x72,		// 'r'
			0x73,		// 's'
			0x74,		// 't'
			0x75,		// 'u'
			0xF9,		// 'ù'
			0xFA,		// 'ú'
			0xFB,		// 'û'
			0xFC,		// 'ü'
			0x76,		// 'v'
			0x77,		// 'w'
			0x78,		// 'x'
			0x79,		// 'y'
			0x7A,		// 'z'
			0xE6,		// 'æ'
			0x2E,		// '.'
			0x3A,		// ':'
			0x21,		// '!'
			0x3F,		// '?'
			0xBF,		// '¿'
			0x3C,		// '<'
			0x3E,		// '>'
			0x2A,		// '*'
			0x2F,		// '/'
			0x60,		// '`'
			0x2C,		// ','
			0x3B,		// ';'
			0x25,		// '%'
			0x2D,		// '-'
			0xA1,		// '¡'
			0x2B,		// '+'
			0x20,		// ' '
		};

		// Each call returns a newly created array, so a caller writing to it leaves the charTable
		// field unchanged.
		return charTable;
	}

	/**
	 * Nothing is set up here. The method always returns true.
	 */
	static boolean initTables()
	{
		// Because this reads no other field, moving tablesReady among the interface fields changes
		// nothing.
		return true;
	}
}
