package webcore;

/**
 * This exception is thrown when an attempt is made to exit the VM
 */
public class wexit extends SecurityException {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0, and mString stays null, when built with the no-argument constructor.
	 */
	private int mValue = 0;
	private String mString = null;
	
	public wexit()
	{
		
	}
	
	public wexit(String arg, int v)
	{
		mString = arg;
		mValue = v;
	}
	
	/*
	 * Returns the requested exit value
	 */
	public int getValue()
	{
		return mValue;
	}
	
	/*
	 * Returns the message of the originating SecurityException
	 */
	public String getString()
	{
		return mString;
	}
}
