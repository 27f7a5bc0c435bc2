package JavaCore;

/**
*  JavaError class holds descriptive error information for the Java Core system
*/
class JavaError
{
	// Error codes for Java Agent system
	public final static int	kNoError              =  0;		// no error condition
	/**
	 * The code is stored in mErrCode and also used as the StringTable lookup key.
	 */
	public final static int	kNoThreadID			  =  1;		// thread ID not valid
	public final static int kINoState		      =  2;		// thread cannot be started - state invalid
	public final static int kNoThreadStart        =  3;		// couldn't start thread
	public final static int kINoSleep			  =  4;		// low-level Java error preventing sleep() command
	public final static int kINoOpCode			  =  5;		// unsupported opCode
	public final static int kINoInvokeOpCode      =  6;		// unsupported opCode
	public final static int kNoClassLoader        =  7;		// no valid class loader
	public final static int kNoClassFound		  =  8;		// can't load class
	public final static int kNoObjInst            =  9;		// no valid object specified
	public final static int kNoConstruct          = 10;		// no constructor found for class
	public final static int kNoInvokeConstruct    = 11;		// invoke error for constructor
	public final static int kNoObject             = 12;		// no valid object specified
	public final static int kNoMethod             = 13;		// no method found for object
	public final static int kNoInvokeMethod       = 14;		// invoke error for method
	public final static int kINoThread			  = 15;		// no ThreadID error
	public final static int kISleepInt			  = 16;		// Java Interrupted exception in sleep()
	public final static int kITermFail			  = 17;		// couldn't terminate thread
	
	// errorCode for JavaAgent
	long			mErrCode;				// current java error code
	String			mErrorString;			// current error as string
	String			mJVMString;				// current JVM-specific error -OR- ""
	StringTable		mTable; 				// StringTable

	/**
	 * A null table is allowed, but then error text is never looked up.
	 */
	public JavaError(StringTable table)
	{
		// store table reference
		mTable = table;
	}
	
	/**
	*	be sure to lock resource before setting values
	*/
	public synchronized void setJavaError( long value, String JVMstring)
	{
		// set the current Java errorID
		mErrCode = value;
		
		// fetch message for code
		if(mTable != null)
			mErrorString = mTable.getResourceString(value);

		// store the JVM-specific error text
		mJVMString = JVMstring;
	}

	/**
	*	be sure to lock resource before setting values
	*/
	public synchronized void setJavaError( long value)
	{
		// set the current Java errorID
		mErrCode = value;
		
		// fetch message for code
		if(mTable != null)
			mErrorString = mTable.getResourceString(value);

		// no JVM string given, so set it to empty
		mJVMString = "";
	}

	/**
	 * This is 0 (kNoError) until the first setJavaError call.
	 */
	public long getErrorCode()
	{
		return mErrCode;
	}
	
	/**
	 * Null until a code is set with a table present. Without a table it keeps whatever text it
	 * held before.
	 */
	public String getErrorText()
	{
		return mErrorString;
	}

	/**
	 * Null before any set call and "" after the one-argument setJavaError. Otherwise it holds the
	 * JVM text as passed.
	 */
	public String getJVMErrorText()
	{
		return mJVMString;
	}
}
