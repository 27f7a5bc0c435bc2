package JavaCore;

/**
 * Create a synchronized instance of the main execution thread state,
 * returned data, call information
 */
class ThreadState {

    /**
     * Holds one of the k state codes. It starts as kInvalid until the worker first sets kWaiting.
     */
    private int      mThreadState;	// Thread State either currently running or at rest

	private Object[] mDataArr    = null;
    private String   mMethodName ;	// Java Method being run if any
	private Class[]	 mTypes;		// Method parameter types
	private Object[] mParms;		// Parameters to the method if any

    private Object   mResult;		// Result from the method call
	private String   mClassName;	// Class being run is any
    private String   mClassPath;	// Class path if any
	private String   mOpCode;		// Operation Code
    private String   mObjectID;		// Object identifier
    private String   mClassID;      // Original Class identifier

	/**
	 * Every accessor is also synchronized on the ThreadState itself, and that lock is what orders
	 * access between the two threads.
	 */
	private Boolean    mThreadStarted;  // Indicator whether this thread has begun
	private boolean  mThreadComplete; // End of Thread Execution
	private boolean  mCreateClass;    // Indicator for return object in case the object is a class
	private boolean  mReturnObjectID; // Indicator to specify return a newly created ObjectID
	private StringTable mResourceTable; // Java Wrapper thread specific Resource Table
	private JavaError   mError;		// Error state for this Thread

	// Thread states and extended error codes

	public static final int  kWaiting            =   0;
    public static final int  kExecuting          =   1;
    public static final int  kReady              =   2;
    public static final int  kStopped            =   3;
	public static final int  kInvalid            =   999; // Default Invalid
	public static final int  kNoError			 =   0;
	public static final int  kNoThreadID		 =   1;
	public static final int  kINoState			 =   2;
	public static final int  kNoThreadStart		 =   3;
	public static final int  kINoSleep			 =   4;
	public static final int  kINoOpCode			 =   5;
	public static final int  kINoInvokeOpCode	 =   6;
	public static final int  kNoClassLoader		 =   7;
	public static final int  kNoClassFound		 =   8;
	public static final int  kNoObjInst			 =   9;
	public static final int  kNoConstruct		 =   10;
	public static final int  kNoInvokeConstruct	 =   11;
	public static final int  kNoObject			 =   12;
	public static final int  kNoMethod			 =   13;
	public static final int  kNoInvokeMethod	 =   14;
	public static final int  kINoThread			 =   15;
	public static final int  kISleepInt			 =   16;
	public static final int  kITermFail			 =   17;

    // Constructor - initialize the state

    public ThreadState() {

        mThreadState  = kInvalid; // No class running initialize state
        mMethodName   = "" ;
        mParms        = null;
        mTypes        = null;
        mResult       = null;
        mClassName    = null;
        mClassPath    = null;
        mOpCode       = null;
        mObjectID     = null;
        mClassID      = null;
        mThreadStarted=new Boolean(false);
        mThreadComplete = false;
        mCreateClass     = false;
        mReturnObjectID  = false;
		// Share the global Resource Table
		mResourceTable = JavaAPI.mResourceTable;
		// Each ThreadState keeps its own error record, so errors from one worker do not show in
		// another.
		mError           = new JavaError(mResourceTable);
    }

	// Is Execution Thread started

    public synchronized boolean isThreadStarted() {
		 boolean retvalue=false;
		 synchronized(mThreadStarted) {
			retvalue =  mThreadStarted.booleanValue();
		 }

		 return retvalue;
	}

	public synchronized void setThreadStarted(boolean tStarted) {
		synchronized(mThreadStarted) {
			mThreadStarted = null;
			mThreadStarted =  new Boolean(tStarted);
		 }
    }

    public synchronized int getThreadState () {

        return(mThreadState);
    }

    public synchronized void setThreadState (int nextState) {

         mThreadState = nextState;
    }

    public synchronized String getClassName() {

        return(mClassName);
    }

    public synchronized void setClassName(String name) {

         mClassName = name;
    }

    public synchronized String getClassPath() {

        return(mClassPath);
    }

    public synchronized void setClassPath(String path) {

		mClassPath = path;
    }
	public synchronized void setMethodName(String method_name) {

		mMethodName = method_name;
	}

	public synchronized String getMethodName() {

		return(mMethodName);
	}

    /**
     * The array is stored by reference: the worker reads the same array the caller set, so it must
     * not be changed while an op runs.
     */
    public synchronized void setMethodParms(Object[] parms){

		mParms = parms;
	}

    public synchronized Object[] getMethodParms() {

		return(mParms);
	}

    public synchronized void setMethodTypes(Class[] types){

		mTypes = types;
	}
	public synchronized Class[] getMethodTypes() {

		return(mTypes);
	}

    public synchronized void setObjectID(String id) {

         mObjectID = id;
    }

    public synchronized String getObjectID() {

        return(mObjectID);
    }

    public synchronized void setClassID(String id) {

         mClassID = id;
    }
    public synchronized String getClassID() {

        return(mClassID);
    }

    public synchronized void setOpCode(String op) {

         mOpCode = op;
    }

    public synchronized String getOpCode() {

        return(mOpCode);
    }

    /**
     * Written by the worker during an op and meant to be read by the caller after executeOpCode
     * returns.
     */
    public synchronized void setResult(Object tresult) {

         mResult = tresult;
    }

    public synchronized Object getResult() {

        return(mResult);
    }

    public synchronized void setClassFlag(boolean flag) {

         mCreateClass = flag;
    }
    public synchronized boolean getClassFlag() {

        return(mCreateClass);
    }

    public synchronized void setThreadComplete(boolean complete) {
         mThreadComplete = complete;
    }
    public synchronized boolean isThreadComplete() {

       return(mThreadComplete);
    }

    public synchronized void setObjectReturn(boolean issue ) {
         mReturnObjectID = issue;

	}

	public synchronized boolean getObjectReturn() {
        return(mReturnObjectID);
    }

	// Error routines
	public synchronized void setJavaError(long error,String errorText )
		{ if(mError!=null)
			mError.setJavaError(error, errorText);
		}
	public synchronized void setJavaError(long error )
	  { if(mError!=null)
			mError.setJavaError(error);
	   }
	/**
	 * When mError is null, the setters do nothing and the getters return 0 or "".
	 */
	public synchronized long getJavaError()
	   { long error    =0;
	     if(mError!=null)
			error=mError.getErrorCode();
	     return(error);
      }
	public synchronized String getJavaErrorText()
		{ String error  ="";
	      if(mError!=null)
			 error=mError.getErrorText();
		  return(error);
	       }
	public synchronized String getJavaJVMText()
		{ String error  ="";
		  if(mError!=null)
		    error=mError.getJVMErrorText();
		  return(error);
		}
	/**
	 * Read by the worker's createObjectsFromList op, which registers each element.
	 */
	public synchronized void setDataArray(Object[] data)   {
		mDataArr = data;
	}
	public synchronized Object[] getDataArray() {
		return(mDataArr);
	}
}
