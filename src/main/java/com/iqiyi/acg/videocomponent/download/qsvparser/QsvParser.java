/*
 * Reads a downloaded video container from disk, checks its fixed-layout binary header, and pulls
 * playback metadata out of an XML item stored in a masked info block. parse() walks the file in
 * one pass: magic and version, a section bitmap that must show every section present, a pointer to
 * the info block, then the block's typed items until the XML one. Values found in the XML go into
 * one QsvParam instance, and the getters expose them only after a parse() call has returned 0. The
 * static helpers decode little-endian integers from byte buffers.
 */
package com.iqiyi.acg.videocomponent.download.qsvparser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class QsvParser {
	private String path;
	private boolean parsed;
	/**
	 * Created once per parser and never reset, so a later parse() overwrites only the fields whose
	 * tags it meets.
	 */
	private QsvParam param;
	
	/**
	 * Non-static holder filled by parse(); fields keep Java defaults (0 or null) when their tag is
	 * absent.
	 */
	public class QsvParam{
		int playLength;
		int mainType;
		long albumId;
		long tvId;
		String movieName;
	}
	
	/**
	 * The path is not checked here; a missing file is reported by parse() as -11.
	 */
	public QsvParser(String videoPath) {
		path = null;
		parsed = false;
		param = new QsvParam();
		path = videoPath;
	}
	
	/**
	 * Returns 0 on success, otherwise a negative code: -11 no file, -2 short or failed read or
	 * out-of-range offset, -3 wrong magic, -6 rejected version, -4 bad section count, -5 sections
	 * missing, -7 no info block, -8 info version, -9 malformed item or xml, -10 compressed xml.
	 */
	public int parse() {
		RandomAccessFile in = null;
		// Shared 32-byte scratch buffer for the header reads; it is replaced by a buffer sized to
		// the info block later.
		byte[] data = new byte[32];
		
		int version = 0;
		
		// Cleared first so that a failed call hides values left in param by an earlier successful
		// call.
		parsed = false;
		
		File file = new File(path);
			
		if(!file.exists())
		{
			return -11;
		}
			
		try 
		{
			in = new RandomAccessFile(path, "r");
			
			in.seek(0);
			int ui_uel = in.read(data, 0, 10);
			if(10 > ui_uel)
			{
				return -2;
			}
			
			String qiyi_flag = new String(data, 0, 10, StandardCharsets.UTF_8);
			DebugLog.i("parseqsv","qiyi_flag : " + qiyi_flag);
			if(qiyi_flag.equals("QIYI VIDEO"))
			{
				ui_uel = in.read(data, 0, 4);
				if(4 > ui_uel)
				{
					return -2;
				}
				version = readInt(data, 0);
				DebugLog.i("parseqsv","uiVersion = " + version);
				
				// Versions 3 to 9 are rejected; 0 to 2 and 10 or above continue.
				if(2 < version && 10 > version)
				{
					return -6;
				}

				ui_uel = in.read(data, 0, 16);
				if(16 > ui_uel)
				{
					return -2;
				}
				
				String strTemp = String.format("%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x", data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8],data[9],data[10],data[11],data[12],data[13],data[14],data[15]);
				DebugLog.i("parseqsv","csVideoID = " + strTemp);
				
				in.skipBytes(56);

				ui_uel = in.read(data, 0, 4);
				if(4 > ui_uel)
				{
					return -2;
				}
				int ui_section_count = readInt(data, 0);
				DebugLog.i("parseqsv","uiSectionCount = " + ui_section_count);
				
				if(0 == ui_section_count)
				{
					return -4;
				}
				
				// The bitmap needs one bit per section rounded up to whole bytes, e.g. 20 sections
				// give 19/8+1 = 3 bytes, and it must fit the 32-byte buffer, so at most 256
				// sections pass.
				if(0 > ui_section_count || (ui_section_count-1)/8+1 > data.length)
				{
					return -4;
				}
					
				ui_uel = in.read(data, 0, (ui_section_count-1)/8+1);
				if( (ui_section_count-1)/8+1 > ui_uel)
				{
					return -2;
				}
					
				int ui_bit_map = readInt(data, 0);
				DebugLog.i("parseqsv","uiBitmap = " + ui_bit_map);
				
				// every section must be marked as downloaded in the bitmap
				int ui_download_section_count = 0;
				for(int i = 0; i < ui_section_count; i++)
				{
					// Bit i%8 of byte i/8, least significant bit first; for section 9 that is bit
					// 1 of byte 1.
					if((data[i/8] & (1 << (i%8))) != 0)
					{
						++ui_download_section_count;
					}
				}
					
				DebugLog.i("parseqsv","uiDownloadSectionCount = " + ui_download_section_count);
					
				if(ui_download_section_count != ui_section_count)
				{
					return -5;
				}

				// Absolute seek, so the info descriptor is read from the same position whatever
				// the earlier reads consumed.
				in.seek(70);
				ui_uel = in.read(data, 0, 16);
				if(16 > ui_uel)
				{
					return -2;
				}				

				// The 16 bytes hold a presence flag at 0, a 64-bit block offset at 4 and a 32-bit
				// block length at 12.
				int b_has_video_info = readInt(data, 0);
				DebugLog.i("parseqsv","bHasVideoInfo = " + b_has_video_info);
				if(0 == b_has_video_info)
				{
					return -7;
				}
					
				long llInfoOffset = readLong(data, 4);
				DebugLog.e("parseqsv","llInfoOffset = " + llInfoOffset);

				int ui_info_len = readInt(data, 12);
				DebugLog.i("parseqsv","uiInfoLen = " + ui_info_len);
				
				// 54 is the smallest block that can hold the 32-byte block header plus one 22-byte
				// item header.
				if(54 > ui_info_len)
				{
					return -7;
				}
				
				// Rejects negative offsets and blocks that would run past the end of the file
				// before the buffer is allocated.
				if(0 > llInfoOffset || in.length() - llInfoOffset < ui_info_len)
				{
					return -2;
				}
					
				data = new byte[ui_info_len];
					
				in.seek(llInfoOffset);
				ui_uel = in.read(data, 0, ui_info_len);
					
				if(ui_info_len > ui_uel)
				{
					return -2;
				}	

				// the info block is xor-masked with a repeating 4-byte key
				for(int i = 0; i < (ui_info_len-3); i += 4)
				{
					data[i] ^= 0x79;
					data[i+1] ^= 0x70;
					data[i+2] ^= 0x67;
					data[i+3] ^= 0x62;
				}
				
				int i_version = readInt(data, 0);
				DebugLog.i("parseqsv","iVersion = " + i_version);
					
				if(1 != i_version)
				{
					return -8;
				}
									
				// walk the items after the 32-byte header until the xml item (type 1) is found
				for (int i = 32; ui_info_len > i;)
				{
					// Each item starts with a 22-byte header: type byte at +0, total length at +1,
					// compression flag at +5, payload from +22.
					if(22 > ui_info_len - i)
					{
						return -9;
					}
					
					byte i_item_type = data[i];
					int ui_item_len = readInt(data, i+1);
					DebugLog.i("parseqsv","iItemType = " + (int)i_item_type + " uiItemLen = " + ui_item_len);
					if(22 > ui_item_len)
					{
						return -9;
					}
						
					// The item length includes its header, so the whole item must fit in what
					// remains of the block.
					if(ui_info_len - i < ui_item_len)
					{
						return -9;
					}
						
					if(1 == i_item_type)
					{
						byte b_zip = data[i+5];
						DebugLog.e("parseqsv","bZip = " + (int)b_zip);
							
						if(0 != b_zip)
						{
							DebugLog.e("parseqsv","bZip != 0");
							return -10;
						}
							
						// Payload length is the item length minus the header, e.g. an item of 122
						// bytes carries 100 bytes of XML.
						byte[] rel_data = new byte[ui_item_len-22];
							
						System.arraycopy(data, i+22, rel_data, 0, ui_item_len-22);
		                  
						String xml_utf8 = new String(rel_data, StandardCharsets.UTF_8);
						DebugLog.i("parseqsv","xml_utf8 is " + xml_utf8);
						    
						ByteArrayInputStream inStream = new ByteArrayInputStream(rel_data);
						    

						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser xmlPullParser = factory.newPullParser();
						xmlPullParser.setInput(inStream, "utf-8");
						int eventType = xmlPullParser.getEventType();
							
						while (eventType != XmlPullParser.END_DOCUMENT) 
						{
							if(eventType == XmlPullParser.START_TAG)
							{
								String tagName = xmlPullParser.getName();
									
								if(tagName.equals("timeLen"))
								{
									// nextText() consumes the element's text and end tag, so the
									// following next() moves past this element.
									String playLength = xmlPullParser.nextText();
									param.playLength = Integer.parseInt(playLength);
										
									DebugLog.i("parseqsv","qsv_param.iPlayLength = " + param.playLength);
								}
								else if(tagName.equals("mainType"))
								{
									String mainType = xmlPullParser.nextText();
									param.mainType = Integer.parseInt(mainType);
										
									DebugLog.i("parseqsv","qsv_param.iMainType = " + param.mainType);
								}
								else if(tagName.equals("albumID"))
								{
									String albumID = xmlPullParser.nextText();
									// The value is parsed as a long to match the field.
									param.albumId = Long.parseLong(albumID);
										
									DebugLog.i("parseqsv","qsv_param.iAlbumID = " + param.albumId);
								}
								else if(tagName.equals("tvID"))
								{
									String tvID = xmlPullParser.nextText();
									param.tvId = Long.parseLong(tvID);
										
									DebugLog.i("parseqsv","qsv_param.iTvID = " + param.tvId);
								}
								else if(tagName.equals("movieName"))
								{
									param.movieName = xmlPullParser.nextText();
										
									DebugLog.i("parseqsv","qsv_param.strMovieName = " + param.movieName);
								}
							}
								
							// A read error while advancing stops the XML walk but parse() still
							// returns success with the fields found so far.
							try {
								eventType = xmlPullParser.next();
							} catch (IOException e) {
								ExceptionUtils.printStackTrace(e);
								break;
							}
						}
						
						// Only the first XML item is used; later items are not examined.
						break;
					}
	
					// Non-XML items are skipped by their declared length; if no type 1 item exists
					// the loop ends and parse() still succeeds.
					i += ui_item_len;
				}
			}
			else
			{
				return -3;
			}
		} catch (FileNotFoundException e) {
			DebugLog.e("parseqsv","FileNotFoundException: " + path);
			ExceptionUtils.printStackTrace(e);
			return -11;
		} catch (IOException e) {
			ExceptionUtils.printStackTrace(e);
			return -2;
		} catch (XmlPullParserException e) {
			ExceptionUtils.printStackTrace(e);
			return -9;
		} finally {
			if(in != null)
			{
				try {
					in.close();
				} catch (IOException e) {
					ExceptionUtils.printStackTrace(e);
				}
			}
		}
		
		parsed = true;
		return 0;
	}
	
	/**
	 * Returns 0 unless the last parse() call returned 0.
	 */
	public long getTvId()
	{
		if( parsed )
		{
			return param.tvId;
		}
		return 0;
	}
	
	/**
	 * Returns null before a successful parse, or when the XML had no movieName tag.
	 */
	public String getMovieName()
	{
		if( parsed )
		{
			return param.movieName;
		}
		return null;
	}
	
	public int getPlayLength()
	{
		if( parsed )
		{
			return param.playLength;
		}
		return 0;
	}
	
	public long getAlbumId()
	{
		if( parsed )
		{
			return param.albumId;
		}
		return 0;
	}
	
	/**
	 * Little-endian 32-bit read of four bytes; bytes 01 00 00 80 give 0x80000001, a negative int.
	 */
	public static  int readInt(byte[] buffer, int offset) {
		return (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8)
				| ((buffer[offset + 2] & 0xFF) << 16) | ((buffer[offset + 3] & 0xFF) << 24);
	}

	/**
	 * Little-endian 64-bit read built from two 32-bit halves; the low half is masked to unsigned
	 * before adding, so low bytes FF FF FF FF with a zero high half give 4294967295 rather than
	 * -1.
	 */
	public static long readLong(byte[] buffer, int offset) {
		int i = buffer[offset] & 255;
		i |= (buffer[offset + 1] & 255) << 8;
		i |= (buffer[offset + 2] & 255) << 16;
		i |= (buffer[offset + 3] & 255) << 24;

		int j = buffer[offset + 4] & 255;
		j |= (buffer[offset + 5] & 255) << 8;
		j |= (buffer[offset + 6] & 255) << 16;
		j |= (buffer[offset + 7] & 255) << 24;

		return (i & 0xFFFFFFFFL) + (((long) j) << 32);
	}
}
