/*
 * Holds one animation loaded by readFrom from a stream in a fixed order. An entry and frame select
 * a cell in cellTable, and each of the cell's frame records names a draw record (sprite id and
 * frame) with an offset and a transform. draw first swaps each part's sprite according to a pose
 * array, then drawParts renders the cell. getBox returns body or spawn boxes in static buffers.
 * advanceFrame steps a caller-owned [frame, tick] pair. The shared spriteTable must be set through
 * setSpriteTable before any drawing.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class Skeleton
{
	public short	entryCount;
	private byte[]	entryFlags;
	/**
	 * Frame count per entry; advanceFrame wraps to 0 at this value.
	 */
	public byte[]	entryFrames;
	/**
	 * Start of each entry's frames in cellTable; every frame takes two shorts there, hence frame
	 * << 1.
	 */
	public short[]	partCellStart;
	public static Sprite[] spriteTable;
	
	/**
	 * draw, drawParts, getBox and advanceFrame read arrays nulled here, so none of them can be
	 * used after release.
	 */
	public final void release()
	{
		this.drawRecords = null;
		this.cellRefs = null;
		this.cellPartCounts = null;
		this.frameRecords = null;
		this.entryFlags = null;
		this.entryFrames = null;
		this.cellTable = null;
		this.bodyBoxes = null;
		this.spawnBoxes = null;
		this.boxData = null;
	}
	
	public final void draw(Graphics g, int entryIndex, int frame, int dx, int dy, boolean mirror) { draw(g, entryIndex, frame, dx, dy, mirror, this.defaultOffsets); }
	
	/**
	 * For each part the pose word's high byte picks the sprite: 0 is the base part and n is
	 * partAlternates[i][n - 1]. The low byte is the base sprite's frame copied into it. Example:
	 * 0x0102 selects the first alternate with frame 2. A null pose means the all-zero default.
	 */
	public final void draw(Graphics g, int entryIndex, int frame, int dx, int dy, boolean mirror, short[] poseOverride)
	{
		if (poseOverride == null) poseOverride = this.defaultOffsets;
		
		for (int i = 0; i < this.partCount; i++)
		{
			int dstIndex = (poseOverride[i] >> 8) & 0xFF;
			int srcIndex = poseOverride[i] & 0xFF;
			
			this.currentParts[i] = (short) (dstIndex == 0 ? this.partIds[i] : this.partAlternates[i][dstIndex - 1]);
			
			spriteTable[this.currentParts[i]].copyFrame(spriteTable[this.partIds[i]], srcIndex);
		}
		
		drawParts(g, entryIndex, frame, dx, dy, mirror);
	}
	
	private short	cellTableCount;
	public short[]	cellTable;
	
	public final void drawParts(Graphics g, int entryIndex, int frame, int dx, int dy, boolean mirror)
	{
		// First cell word: bits 0-9 are the cell index and bits 10-14 the frame duration read by
		// advanceFrame.
		int cellIndex = this.cellTable[this.partCellStart[entryIndex] + (frame << 1)] & 0x3FF;
		
		for (int i = 0; i < this.cellPartCounts[cellIndex]; i++)
		{
			// Each frame record packs transform (bits 28-30), draw record (18-27), signed x (9-17) and signed y (0-8).
			int partIndex = this.cellRefStart[cellIndex] + i;
			int drawRecordIndex = this.frameRecords[partIndex] >> 18 & 0x3FF;
			int partOffsetX = this.frameRecords[partIndex] >> 9 & 0x1FF;
			int partOffsetY = this.frameRecords[partIndex] & 0x1FF;
			int partTransform = this.frameRecords[partIndex] >> 28 & 0x7;
			
			// Sign-extends the 9-bit offsets. Example: 0x1F0 (496) becomes 496 - 512 = -16.
			if ((partOffsetX & 0x100) != 0) partOffsetX |= 0xFFFFFE00;
			if ((partOffsetY & 0x100) != 0) partOffsetY |= 0xFFFFFE00;
			
			// The high half is a sprite id matched against partIds; findPart maps it to the part's
			// current replacement.
			int partSpriteIndex = this.drawRecords[drawRecordIndex] >> 16 & 0xFFFF;
			int partSpriteFrame = this.drawRecords[drawRecordIndex] & 0xFFFF;
			Sprite partSprite;
			
			if ((partSprite = findPart(partSpriteIndex)) != null)
			{
				if (mirror)
				{
					// Swap each transform for its horizontally mirrored counterpart.
					partTransform = partTransform == 0 ? 4 : partTransform == 4 ? 0 : partTransform == 2 ? 5 : partTransform == 5 ? 2 : partTransform == 1 ? 6 : partTransform == 3 ? 7 : partTransform;
					
					// Reflects the piece about the origin: an offset of 10 with width 20 becomes
					// -30, so it covers -30 to -10 instead of 10 to 30. For transforms 6 and 7 the
					// drawn width is the frame's height.
					if (partTransform != 6 && partTransform != 7) partOffsetX = -partOffsetX - partSprite.getWidth(partSpriteFrame);
					else partOffsetX = -partOffsetX - partSprite.getHeight(partSpriteFrame);
				}
				
				partSprite.draw(g, partSpriteFrame, dx + partOffsetX, dy + partOffsetY, Graphics.TOP | Graphics.LEFT, partTransform);
			}
		}
	}
	
	/**
	 * Bits 8-11 of the frame's second cell word. Example: 0x0A05 gives 10.
	 */
	public final int getCellAttribute(int entryIndex, int frame) { return (this.cellTable[this.partCellStart[entryIndex] + (frame << 1) + 1] & 0xF00) >> 8; }
	
	private static short[] spawnBoxTemp = new short[4];
	private short	cellRefCount;
	
	private static short[] bodyBoxTemp = new short[4];
	
	/**
	 * cellRefs holds two bytes per cell, the body box index then the spawn box index, and each box
	 * is four shorts. Example: byte 3 gives offset 12. The returned array is a static buffer
	 * overwritten by the next call of the same type, so callers must copy it to keep it.
	 */
	public final short[] getBox(byte boxType, int entryIndex, int frame)
	{
		int cellIndex = this.cellTable[this.partCellStart[entryIndex] + (frame << 1)] & 0x3FF;
		int boxIndex = 0;
		switch (boxType)
		{
			case 1:
				boxIndex = (this.cellRefs[cellIndex << 1] & 0xFF) << 2;
				System.arraycopy(this.bodyBoxes, boxIndex, bodyBoxTemp, 0, 4);
				return bodyBoxTemp;
			case 2:
				boxIndex = (this.cellRefs[(cellIndex << 1) + 1] & 0xFF) << 2;
				System.arraycopy(this.spawnBoxes, boxIndex, spawnBoxTemp, 0, 4);
				return spawnBoxTemp;
			default:
				return null;
		}
	}
	
	private short[] defaultOffsets;
	
	/**
	 * Creates the all-zero default pose if needed and returns a fresh copy the caller can edit, as
	 * Enemy.paint does. readFrom calls it, so loaded skeletons always have defaults.
	 */
	public final short[] copyOffsets()
	{
		if (this.defaultOffsets == null) this.defaultOffsets = new short[this.partCount];
		short[] dst = new short[this.partCount];
		System.arraycopy(this.defaultOffsets, 0, dst, 0, this.partCount);
		
		return dst;
	}
	
	private byte[] cellRefs;
	private byte[] cellPartCounts;
	private short[] cellRefStart;
	private short[][] partAlternates;
	
	private Sprite findPart(int partIndex)
	{
		int i;
		for (i = 0; i < this.partCount; i++) if (this.partIds[i] == partIndex) break;
		return spriteTable[this.currentParts[i]];
	}
	
	private short bodyBoxCount;
	private short spawnBoxCount;
	private short[] bodyBoxes;
	private short[] spawnBoxes;
	private short[] currentParts;
	
	/**
	 * Sets bit id % 64 of word id / 64 for every base and alternate sprite id. Example: id 70 sets
	 * bit 6 of word 1, so the caller's array needs enough words for the largest id.
	 */
	public final void markUsed(long[] pageMap)
	{
		for (int i = 0; i < this.partIds.length; i++)
		{
			pageMap[this.partIds[i] / 64] |= 1L << this.partIds[i] % 64;
			for (int j = 0; j < this.partAlternates[i].length; j++) pageMap[this.partAlternates[i][j] / 64] |= 1L << this.partAlternates[i][j] % 64;
		}
	}
	
	/**
	 * Fields must be read in exactly this order. cellRefStart and partCellStart hold count + 1
	 * entries, cellTable two shorts per counted frame, and boxData five bytes per box. Alternate
	 * counts are single signed bytes.
	 */
	public static final Skeleton readFrom(DataInputStream stream) throws Exception
	{
		Skeleton skeleton = new Skeleton();
		int i;
		
		skeleton.partCount = stream.readShort();
		
		skeleton.partIds = new short[skeleton.partCount];
		skeleton.currentParts = new short[skeleton.partCount];
		skeleton.partSlots = new short[skeleton.partCount][];
		skeleton.partAlternates = new short[skeleton.partCount][];
		for (i = 0; i < skeleton.partCount; i++)
		{
			skeleton.partIds[i] = stream.readShort();
			skeleton.currentParts[i] = skeleton.partIds[i];
		}
		for (i = 0; i < skeleton.partCount; i++)
		{
			int len = stream.readShort();
			skeleton.partSlots[i] = new short[len];
			for (int j = 0; j < len; j++) skeleton.partSlots[i][j] = stream.readShort();
		}
		for (i = 0; i < skeleton.partCount; i++)
		{
			int len = stream.readByte();
			skeleton.partAlternates[i] = new short[len];
			for (int j = 0; j < len; j++) skeleton.partAlternates[i][j] = stream.readShort();
		}
		
		skeleton.drawRecordCount = stream.readShort();
		skeleton.drawRecords = new int[skeleton.drawRecordCount];
		for (i = 0; i < skeleton.drawRecordCount; i++) skeleton.drawRecords[i] = stream.readInt();
		
		skeleton.cellRefCount = stream.readShort();
		skeleton.cellRefs = new byte[skeleton.cellRefCount << 1];
		stream.read(skeleton.cellRefs);
		
		skeleton.cellPartCounts = new byte[skeleton.cellRefCount];
		stream.read(skeleton.cellPartCounts);
		
		skeleton.cellRefStart = new short[skeleton.cellRefCount + 1];
		for (i = 0; i < skeleton.cellRefStart.length; i++) skeleton.cellRefStart[i] = stream.readShort();
		
		skeleton.frameRecordCount = stream.readShort();
		skeleton.frameRecords = new int[skeleton.frameRecordCount];
		for (i = 0; i < skeleton.frameRecordCount; i++) skeleton.frameRecords[i] = stream.readInt();
		
		skeleton.entryCount = stream.readShort();
		skeleton.entryFlags = new byte[skeleton.entryCount];
		stream.read(skeleton.entryFlags);
		
		skeleton.entryFrames = new byte[skeleton.entryCount];
		stream.read(skeleton.entryFrames);
		
		skeleton.partCellStart = new short[skeleton.entryCount + 1];
		for (i = 0; i < skeleton.partCellStart.length; i++) skeleton.partCellStart[i] = stream.readShort();
		
		skeleton.cellTableCount = stream.readShort();
		skeleton.cellTable = new short[skeleton.cellTableCount << 1];
		for (i = 0; i < skeleton.cellTable.length; i++) skeleton.cellTable[i] = stream.readShort();
		
		skeleton.bodyBoxCount = stream.readShort();
		skeleton.spawnBoxCount = stream.readShort();
		skeleton.bodyBoxes = new short[skeleton.bodyBoxCount << 2];
		skeleton.spawnBoxes = new short[skeleton.spawnBoxCount << 2];
		for (i = 0; i < skeleton.bodyBoxes.length; i++) skeleton.bodyBoxes[i] = stream.readShort();
		for (i = 0; i < skeleton.spawnBoxes.length; i++) skeleton.spawnBoxes[i] = stream.readShort();
		
		skeleton.boxCount = stream.readShort();
		skeleton.boxData = new byte[skeleton.boxCount * 5];
		stream.read(skeleton.boxData);
		
		skeleton.copyOffsets();
		
		return skeleton;
	}
	
	private short	boxCount;
	private byte[]	boxData;
	public short	partCount;
	private short[]	partIds;
	private short	drawRecordCount;
	private short[][] partSlots;
	private int[]	drawRecords;
	private short	frameRecordCount;
	private int[]	frameRecords;
	
	public static final void setSpriteTable(Sprite[] sprites) { spriteTable = sprites; }
	
	/**
	 * frameState[0] is the frame and frameState[1] the tick within it. Example: with a duration of
	 * 3, ticks 1 and 2 return early, and tick 3 resets to 0 and advances the frame, which wraps to
	 * 0 at entryFrames.
	 */
	public final void advanceFrame(short entryIndex, short[] frameState)
	{
		frameState[1]++;
		if (frameState[1] < (this.cellTable[this.partCellStart[entryIndex] + (frameState[0] << 1)] >> 10 & 0x1F)) return;
		frameState[1] = 0;
		frameState[0]++;
		if (frameState[0] < this.entryFrames[entryIndex]) return;
		frameState[0] = 0;
	}
}
