/*
 * Pairs a reflected constructor or method with its argument types and an integer checksum that
 * callers may set.
 */
package JavaCore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

class RIInfo
{
	protected Member _member;
	protected Class [] _argumentTypes;
	protected int _checksum; // For constructors.

	public RIInfo(Constructor ctr, Class [] argTypes)
	{
		_member = ctr;
		_argumentTypes = argTypes;
		_checksum = -1;
	}

	/**
	 * The checksum is not set here, so it keeps the int default 0 rather than -1.
	 */
	public RIInfo(Method method, Class [] argTypes)
	{
		_member = method;
		_argumentTypes = argTypes;
	}

	public Member getMember() { return _member; }

	public Class [] getArgumentTypes() { return _argumentTypes; }

	public int getChecksum() { return _checksum; }
	
	public void setChecksum(int c) { _checksum = c; }
}
