/*
 * Loads a packed classpath resource, passes the whole file through Decompressor.decompress, and
 * splits the result into named byte entries kept in a Hashtable. The unpacked layout is an int
 * entry count, then for each entry a writeUTF name, a short byte length and that many bytes.
 * getEntry and getImage look entries up by name. After release the table is null, so any later
 * lookup throws NullPointerException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 资源包解析类
 */
public final class ResourcePack {
	private String name = null;
	/**
	 * 存放资源包中所有资源.key:资源名称; value:资源数据.
	 */
	private Hashtable entries = new Hashtable();
	
	/**
	 * Copies the stream to its end in 64-byte reads.
	 */
	private static byte[] readAll(InputStream i) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] buffer = new byte[64];
		int byteRead = 0;
		while ((byteRead = i.read(buffer)) != -1)
			out.write(buffer, 0, byteRead);

		// 从输出流得到字节数组
		byte[] obuffer = out.toByteArray();
		out.close();
		return obuffer;
	}

    /**
     * 装载资源包
     * @param name 资源包名称
     */
	public ResourcePack(String name) {
		this.name = name;
		
		try {
			InputStream i = getClass().getResourceAsStream(name);
			byte[] buffer = readAll(i);	
			i.close();
			
			byte[] bb = Decompressor.decompress(buffer);	
			ByteArrayInputStream ba = new ByteArrayInputStream(bb);	
			DataInputStream db = new DataInputStream(ba);
			String key = null;
			byte[] value = null;
			short vsize = 0;
			int entryCount = db.readInt();
			for(int j=0; j<entryCount; j++) {
				key = db.readUTF();
				vsize = db.readShort();
				value = new byte[vsize];
				db.read(value, 0, vsize);
				entries.put(key, value);	
			} 
			
			db.close();
			ba.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取一个资源
	 * @param key
	 * @return 该资源没有返回<code>null</code>.
	 */
	public final byte[] getEntry(String key) {
		byte[] b = null;
			
		if(entries.containsKey(key)) {
			b = (byte[])entries.get(key);	
			try {
				// Each stored value goes through decompress again on every call; nothing is
				// cached.
				b = Decompressor.decompress(b);
			} catch (IOException e) {
				// 解压失败时返回原始数据
			}
		}
		else {
			System.out.println(name+" pak中不存在: "+key);
		}
		
		return b;
	}
	
	public final Image getImage(String key) {
		Image img = null;
		
		if(entries.containsKey(key)) {
			// Missing keys fall through to null here without the message getEntry prints.
			byte[] b = getEntry(key);
			img = Image.createImage(b,0,b.length);
		}
			
		return img;
	}

	/**
     * 释放资源包所占用的资源!
     */
	public final void release() {
		entries.clear();
		entries = null;
	}
}
