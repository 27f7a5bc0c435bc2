/*
 * Entry point whose main method ignores its arguments and does nothing.
 */
package JavaCore;

class CoreStart
{
	public static void main(String args[])
	{
	}
}
