/*
 * Empty overloads pairing an int and a char parameter in constructors and methods, one pair also
 * differing in return type.
 */
package JavaCore;

public final class testmethods
{
	public testmethods(int a)
	{
	}

	public testmethods(char b)
	{
	}

	public void testmeth(int a)
	{
	}

	public int testmeth(char b)
	{
		return 0;
	}

	public void aedstuff()
	{
	}

	public void testfunc(int c)
	{
	}

	void testfunc(char d)
	{
	}
}
