/*
 * Describes one local recording file for the list: its file name, a record name read from the file
 * header, and totalLength, the end time minus the start time from that header. totalLength stays
 * -1 when the file cannot be read or the end comes before the start, and RecordItemClickListener
 * treats that as an unplayable video. Entries sort by file name.
 */
package com.velravik.ipc;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Comparator;

final class RecordFileEntry
		implements Comparator
{
	public String fileName;
	public String recordName;
	public int totalLength;
	final RecordLocalFileListActivity activity;

	public RecordFileEntry(RecordLocalFileListActivity listActivity, String entryName)
	{
		this.activity = listActivity;
		this.fileName = entryName;
		this.totalLength = -1;
		File entryFile = new File(listActivity.recordDir, entryName);
		try
		{
			byte[] nameBytes = new byte[32];
			RandomAccessFile headerFile = new RandomAccessFile(entryFile, "r");
			// zero-terminated record name at offset 48
			headerFile.seek(48L);
			headerFile.read(nameBytes);
			int i = 0;
			while ((i < nameBytes.length) && (nameBytes[i] != 0))
				i++;
			this.recordName = new String(nameBytes, 0, i);
			// start and end times at offset 116, stored little-endian
			headerFile.seek(116L);
			int j = headerFile.readInt();
			int k = headerFile.readInt();
			// readInt is big-endian, so swapping gives the little-endian value: bytes 10 00 00 00
			// read as 0x10000000 and become 16.
			int i1 = reverseBytes(j);
			int i2 = reverseBytes(k);
			if (i2 >= i1)
				this.totalLength = (i2 - i1);
			headerFile.close();
		}
		catch (Exception readError)
		{
		}
	}

	// swaps the byte order of an int
	private static int reverseBytes(int paramInt)
	{
		return paramInt >>> 24 | paramInt >>> 8 & 0xff00 | paramInt << 8 & 0xff0000 | paramInt << 24;
	}

	public final int compare(Object leftEntry, Object rightEntry)
	{
		return ((RecordFileEntry)leftEntry).fileName.compareTo(((RecordFileEntry)rightEntry).fileName);
	}
}
