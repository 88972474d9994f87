package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class BinaryResource extends ResourceFile
{
	protected byte[] data;
	protected int[] offsets;
	protected boolean hasData = false;

	public BinaryResource()
	{
		hasData = false;
	}

	public void readHeader(DataInputStream reader) throws IOException
	{
		stride = reader.readUnsignedByte();
		// The stored count includes stride, so it is taken off; with stride 2 and a stored 12, ten
		// entries are read.
		entryCount = reader.readUnsignedShort() - stride;
		offsets = new int[entryCount];
		for (int i = 0; i < offsets.length; i++)
		{
			// takes off the stride added to each stored offset
			offsets[i] = reader.readInt() - stride * i;
		}
		if (hasData)
		{
			// The last offset serves as the total data length; hasData is false after
			// construction, so this is skipped here.
			data = new byte[offsets[entryCount - 1]];
			reader.readFully(data);
		}
	}

	public DataInputStream openEntry(int id)
	{
		DataInputStream dis = null;
		try
		{
			dis = new DataInputStream(("").getClass().getResourceAsStream(
					"/" + resourceName));
			// The skip covers the type byte, four bytes per offset, and the stride byte plus count
			// short, before the entry offset. skipBytes goes on until all of them are passed, where
			// one skip may pass fewer. A fresh stream is opened on each call and the caller must
			// close it.
			dis.skipBytes(1 + (entryCount << 2) + 3 + offsets[id]);
		}
		catch (Exception e)
		{
			return null;
		}
		return dis;
	}

	public final void releaseData(boolean unused)
	{
	}

	public final void clearCache()
	{
	}

	public final Image getImage(int index, byte mode)
	{
		return null;
	}

	public final Image getImageAt(int index, byte mode, int opacity)
	{
		return null;
	}

	public final Image getIcon(int id)
	{
		return null;
	}

	public int getEntrySize(int id)
	{
		return 0;
	}

	public byte[] getData()
	{
		return null;
	}
}
