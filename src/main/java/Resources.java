import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

// Reads /bin/scene.dat: the sprites, skeletons, spawn tables and actors of the scene.
public final class Resources
{
	// Triples of {entry, start frame, count} that a dying unit spawns.
	public static byte[][]	spawnTables;
	// The skeleton that holds the spawn and shot entries.
	public static short		spawnAnimId;
	
	public static final void load() throws Exception
	{
		DataInputStream in = new DataInputStream(Resources.class.getResourceAsStream("/bin/scene.dat"));
		int i;
		
		short spriteCount = in.readShort();
		long[] used = new long[(spriteCount + 63) / 64];
		
		Stage.skeletons = new Skeleton[in.readShort()];
		for (i = 0; i < Stage.skeletons.length; i++)
		{
			Stage.skeletons[i] = Skeleton.readFrom(in);
			Stage.skeletons[i].markUsed(used);
		}
		
		// Sprite i is /bin/i.png, loaded only when a skeleton uses it.
		Sprite[] sprites = new Sprite[spriteCount];
		for (i = 0; i < spriteCount; i++) if ((used[i / 64] & 1L << i % 64) != 0) sprites[i] = new Sprite(Image.createImage("/bin/" + i + ".png"));
		Skeleton.setSpriteTable(sprites);
		
		spawnAnimId = in.readShort();
		
		spawnTables = new byte[in.readByte()][];
		for (i = 0; i < spawnTables.length; i++)
		{
			spawnTables[i] = new byte[in.readByte()];
			in.readFully(spawnTables[i]);
		}
		
		// The first record is the scene's; class ids 1 and 2 are ButtonItem and ConditionTrigger, the rest Enemy.
		Stage.actors = new Actor[in.readShort() - 1];
		for (i = -1; i < Stage.actors.length; i++)
		{
			short[] record = new short[in.readShort()];
			for (int j = 0; j < record.length; j++) record[j] = in.readShort();
			
			Actor a;
			if (i < 0) a = Stage.scene = new Scene();
			else if (record[0] == 1) a = new ButtonItem();
			else if (record[0] == 2) a = new ConditionTrigger();
			else a = new Enemy();
			
			a.attributes = record;
			if (i >= 0) Stage.actors[i] = a;
		}
		
		in.close();
	}
}
