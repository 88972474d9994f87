/*
 * Keeps a pack of images as one byte array cut up by an offset table, which readData reads and
 * shifts back by stride. fetchImage hands out images; when a cache size is given, it keeps built
 * images in fixed slots keyed by index, mode and opacity and evicts the least recently used one,
 * otherwise each call builds afresh. createImage picks a decoder by mode, then applies opacity.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageBank extends ResourceFile {
	private byte[] data;
	private int[] offsets;
	private boolean ready = false;
	private boolean locked = false;
	private short cacheSize = 0;
	private Image[] cachedImages;
	private short[] cacheKeys;
	private short[] lruOrder;
	private byte[] cacheModes;
	private int[] cacheOpacities;

	protected final void readData(DataInputStream stream, int cacheSize) throws IOException {
	    this.cacheSize = (short)cacheSize;
	    stride = stream.readUnsignedByte();
	    entryCount = stream.readUnsignedShort() - stride;
	    // A negative cache size asks for entryCount - 1 slots; zero means no cache.
	    if(this.cacheSize < 0) this.cacheSize = (short)(entryCount - 1);
	    offsets = new int[entryCount];
	    for(int i = 0; i < entryCount; i++) {
	      offsets[i] = stream.readInt();
	      // Each stored offset is shifted by stride times its position; with stride 3, stored 0,
	      // 13, 26 become 0, 10, 20.
	      offsets[i] -= stride * i;
	    }
	
	    // The last offset is the total data length, so entry i spans offsets[i] up to offsets[i +
	    // 1].
	    data = new byte[offsets[entryCount - 1]];
	    stream.readFully(data);
	    for(int i = 0; i < data.length; i++)
	      data[i] = (byte)(data[i] - stride);
	
	    if(this.cacheSize > 0) {
	      cachedImages = new Image[this.cacheSize];
	      cacheKeys = new short[this.cacheSize];
	      lruOrder = new short[this.cacheSize];
	      cacheModes = new byte[this.cacheSize];
	      cacheOpacities = new int[this.cacheSize];
	      clearCache();
	    }
    }

	protected ImageBank() {
		ready = false;
		locked = false;
	}

	public final void releaseData(boolean unused) {
	    clearCache();
	    data = null;
	    offsets = null;
	}

	public final void clearCache() {
		image = null;
	    for(short i = 0; i < cacheSize; i++) {
	        cacheKeys[i] = -1;
	        // Ranks restart as 0..n-1, so slot 0 is evicted first.
	        lruOrder[i] = i;
	        cacheModes[i] = -1;
	        cacheOpacities[i] = 100;
	        cachedImages[i] = null;
	      }

	}

	public final Image getIcon(int index) {
		return fetchImage(index, (byte) -1, 100);
	}

	public final Image getImage(int index, byte mode) {
		return fetchImage(index, mode, 100);
	}

	public final Image getImageAt(int index, byte mode, int opacity) {
		return fetchImage(index, mode, opacity);
	}

	/**
	 * A cache entry matches only when index, mode and opacity are all equal. With no cache, every
	 * call builds a new image.
	 */
	private Image fetchImage(int index, byte mode, int opacity) {
	    short slot = -1;
	    image = null;
	    
	    if(cacheSize > 0) {
	      for(short i = 0; i < cacheSize; i++)
	        if(cacheKeys[i] == index && cacheModes[i] == mode && cacheOpacities[i] == opacity) {
	          slot = i;
	          break;
	        }
	
	      if(slot < 0) {
	        // not cached: reuse the least recently used slot
	        slot = 0;
	        for(short i = 0; i < cacheSize; i++)
	          if(lruOrder[i] == 0) {
	            slot = i;
	            break;
	          }
	
	        cachedImages[slot] = createImage(index, mode, opacity);
	        cacheKeys[slot] = (short)index;
	        cacheModes[slot] = mode;
	        cacheOpacities[slot] = opacity;
	      }
	
	      // The used slot takes the top rank and every rank above its old one drops by one,
	      // keeping the ranks a permutation; with ranks [0,1,2] and slot 0 used, they become
	      // [2,0,1].
	      short oldLru = lruOrder[slot];
	      lruOrder[slot] = cacheSize;
	      for(short i = 0; i < cacheSize; i++)
	        if(lruOrder[i] > oldLru)
	          lruOrder[i]--;
      
			image = cachedImages[slot];
	    } else {
			image = createImage(index, mode, opacity);
	    }
	    
	    return image;
	}

	private Image createImage(int index, byte mode, int opacity) {
	    Image result = null;
	    try {
	      int offset = offsets[index];
	      int size;
	      // The index must be below entryCount - 1 because the next offset is read; otherwise the
	      // outer catch returns null.
	      if((size = offsets[index + 1] - offsets[index]) == 0)
	        return null;

	      // A negative mode hands the raw bytes to the platform decoder; mode 100 uses the general
	      // Preset decoder, and other modes follow their preset's type, leaving null for unknown
	      // types.
	      if(mode < 0){
              result = Image.createImage(data, offset, size);
	      }else{
	          try{
		          byte newData[] = new byte[size];
		          System.arraycopy(data, offset, newData, 0, size);
		
		          if(mode == 100) {
		        	result = Preset.decodeImage(newData);
		          } else {
			        	  switch (MainScreen.presets[mode].type) {
			              case 0:
			                  result = Preset.decodeImagePair(newData, 0, 0);
			                  break;
			              case 1:
			                  result = Preset.decodeImagePair(newData, MainScreen.presets[mode].first, MainScreen.presets[mode].second);
			                  break;
			              case 2:
			                  result = Preset.decodeImageSingle(newData, 0);
			                  break;
			          }
		          }
	          }catch(Exception e){
	              // If preset decoding fails, the plain opaque image is returned instead.
	              return getIcon(index);
	          }
	      }
	      
			// An opacity of 100 means the image as it is.
			if(opacity != 100){
	          result = ImageUtil.withOpacity(result, opacity);
	      }  
	      
	    } catch (Exception e) {
	    }
	    // An exception here gives null if decoding failed, or the image without opacity if only
	    // that step failed.
	    return result;
	}

	public final int getEntrySize(int entry){
	    return 0 ;
	}

	public final DataInputStream openEntry(int entry){
	    return null ;
	}

	public final byte[] getData(){
	    return null ;
	}

}
