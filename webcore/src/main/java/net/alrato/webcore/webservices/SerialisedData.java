/*
 * Accumulates elements in an in-memory byte stream. A header is one type byte (the DataTypes
 * ordinal) plus a serialised size; a trailer is a one-byte length plus the UTF-8 name.
 */
package net.alrato.webcore.webservices;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class SerialisedData
{
	private ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

	public int length()
	{
		return mBuffer.size();
	}

	public void addHeader(serialise.DataTypes dataForm, int size)
	{
		mBuffer.write((byte)dataForm.ordinal());
		addData(serialise.serialiseInteger(size));
	}

	public void addTrailer(String elementName) throws UnsupportedEncodingException
	{
		byte [] name = elementName.getBytes("UTF-8");
		// Only the low 8 bits of the length are written, so a 300-byte name records 44.
		mBuffer.write((byte)(name.length & 255));
		addData(name);
	}

	public void addData(byte [] data)
	{
		mBuffer.write(data, 0, data.length);
	}

	public byte[] toByteArray()
	{
		return mBuffer.toByteArray();
	}
}
