package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public abstract class ResourceFile
{
	protected String resourceName;
	protected int stride;
	protected int entryCount; // entries in the file
	public Image image; // the image an image bank last built

	/*
	 * Loads the resource file of that name; its first byte picks the kind of file returned, and
	 * lot is the image cache size.
	 */
	public static ResourceFile load(String name, int lot)
	{
		ResourceFile file = null;
		try
		{
			DataInputStream reader = new DataInputStream(("").getClass()
					.getResourceAsStream("/" + name));
			// The first byte picks the subclass; any other value leaves file null, and null is
			// returned without an exception.
			switch (reader.readByte())
			{
			case 0:
				file = new ImageBank();
				file.resourceName = name;
				((ImageBank) file).readData(reader, lot);
				break;
			case 1:
				file = new FrameLoader();
				file.resourceName = name;
				((FrameLoader) file).readHeader(reader);
				break;
			case 5:
				file = new RecordTable();
				file.resourceName = name;
				((RecordTable) file).readHeader(reader);
				break;
			case 3:
				file = new BinaryResource();
				file.resourceName = name;
				((BinaryResource) file).readHeader(reader);
				break;
			}
			try
			{
				reader.close();
			}
			catch (Exception ignored)
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A missing resource makes getResourceAsStream yield null, the read then throws, and
			// the caller receives null.
			return null;
		}
		return file;
	}

	public abstract void releaseData(boolean unused);

	public abstract void clearCache();

	public abstract Image getImage(int index, byte mode);

	public abstract Image getImageAt(int index, byte mode, int opacity);

	public abstract Image getIcon(int id);

	public abstract DataInputStream openEntry(int id);

	public abstract int getEntrySize(int id);

	public abstract byte[] getData();
}
