/*
 * Loads bundled resources by absolute path through a lazily created singleton. readBytes returns a
 * whole resource as bytes and openStream wraps it as a DataInputStream. loadImage drains such a
 * stream, optionally rewrites PNG palette colors, and decodes an Image; loadNamedImage chains
 * openStream and loadImage.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
	
	private int lastIndex = -1;
	private static ResourceLoader instance = null;
	
	public static ResourceLoader getInstance()
	{
		if(instance == null){
			instance = new ResourceLoader();
		}
		return instance;
	}
	
	public ResourceLoader() {
	
	}
	
	/**
	 * Any exception while reading yields null rather than a partial array.
	 */
	public byte[] readBytes(String path) {
		byte[] buffer = new byte[64];

		byte[] data;
		
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The leading slash makes the name absolute, so the lookup does not depend on the
			// package of the class used to call it.
			DataInputStream dis = new DataInputStream(baos.getClass().getResourceAsStream("/"+path));
			int read = dis.read(buffer);
			
			while(read != -1)
			{
				baos.write(buffer, 0, read);
				read = dis.read(buffer);
			}
			
			data = baos.toByteArray();	
			dis.close();
			baos.close();
			baos = null;
			dis = null;
			
			return data;
		}
		catch(Exception ex)
		{
			return null;
		}
	}
	
	public DataInputStream openStream(String path) {
		try {			
			DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/"+path));
			return dis;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public Image loadImage(DataInputStream dis, int[] colorMap) throws IOException {
		try {			
			// Decode image
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[128];
			int read = dis.read(buffer);
			
			while(read != -1) {
				baos.write(buffer, 0, read);
				read = dis.read(buffer);
			}
			
			byte[] data = baos.toByteArray();
			
			// Replace colors
			if(colorMap != null) {
				PngUtil.replacePaletteColors(data, colorMap);
			}
			
			// Load image
			Image image = Image.createImage(data, 0, data.length);
			
			// Clean-up
			baos.close();
			baos = null;
			buffer = null;
			
			return image;
		} finally {
			// The caller's stream is always closed here, whether decoding succeeds or throws.
			dis.close();
		}
	}

	public static Image loadNamedImage(String filename) {
		Image image = null;
		try {
			// Passing a null color map keeps the original palette; on failure the error is printed
			// and null is returned.
			image = ResourceLoader.getInstance().loadImage(ResourceLoader.getInstance().openStream(filename), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return image;
	}
	
}
