package JavaCore;

/**
*  The CoreObject class allows a common interface for the CoreList to handle dynamic Agents, Objects, and Classes
*/
class CoreObject
{
	// CoreObject execution states
	public final static int kWaiting = 0;
	/**
	 * kWaiting through kStopped run 0 to 3. kInvalid sits far outside that range at 999.
	 */
	public final static int kExecuting = 1;
	public final static int kReady = 2;
	public final static int kStopped = 3;
	public final static int kInvalid = 999;
	
	/**
	 * One ID field serves as object, class and thread ID. Every ID getter and setter below reads
	 * or writes this same field.
	 */
	String			mID;			// unique agent ID
	String			mType;			// String for Agent, Object, Class
	ThreadObject	mThreadObject;	// pointer to ThreadObject
	ThreadState		mThreadState;	// pointer to ThreadState
	ThreadControl	mControl; 		// ThreadController for this Object
	Object			mClassObject;	// pointer to Object
	Class			mClass;			// pointer to Class
	boolean			mWaiting;		// TRUE if waiting for thread to complete

	/**
	 * Only the thread case builds anything here. For any other argument, every field stays null
	 * and mWaiting stays false.
	 */
	CoreObject(String type)
	{
		if(type == "Thread")
		{
			// set object type
			mType = "Thread";
			// Order matters: the state exists before ThreadObject and ThreadControl take it. The
			// controller is set before start() so the running thread already has it.
			mWaiting = false;

			// create ThreadState object
			mThreadState = new ThreadState();

			// create ThreadObject
			mThreadObject = new ThreadObject(mThreadState,this);

			// create ThreadControl
			mControl = new ThreadControl(mThreadObject,mThreadState,this);

			// notify threadobject with threadController object
			mThreadObject.setController(mControl);	
			
			// start the thread
			mThreadObject.start();
			
			// set current ID
			mID = mThreadObject.getThreadID();
			
			// set class object and class to null
			mClassObject = null;
			mClass = null;
		}
	}
	
	/**
	 * A null value throws NullPointerException at getClass(). The ID is "obj" plus this wrapper's
	 * default toString, e.g. "objJavaCore.CoreObject@1b6d3586", so wrapping one value twice gives
	 * two IDs.
	 */
	CoreObject(Object value)
	{
		// set object type
		mType = "Object";
		// set classObject pointer
		mClassObject = value;
		// create class 
		mClass = mClassObject.getClass();
		// create objectID
		mID = "obj" + this;

		// set CoreThread to null
		mThreadObject = null;
		mThreadState = null;
		mControl = null;
	}
	
	/**
	 * The ID is the class name, e.g. "java.lang.String", so two wrappers of one class share an ID.
	 */
	CoreObject(Class value)
	{
		// set object type
		mType = "Class";
		// set classObject to null
		mClassObject = null;
		// set Class pointer
		mClass = value;
		// set classID value
		mID = mClass.getName();
		// set CoreThread to null
		mThreadObject = null;
		mThreadState = null;
		mControl = null;
	}

	/**
	*   FOR THREAD LOCKING YOU MUST CALL A LOCK FUNCTION THAT CAN WAIT FOR INTERACTION FROM ANOTHER THREAD.
	*   STARTING AND SHUTTING DOWN A THREAD ARE TWO EXAMPLES OF POSSIBLE USES FOR THIS FUNCTION.
	*   ALSO, IF A JVM PROCESS CAUSES A THREAD TO WAIT FOR THE COMPLETION OF A PROCESS FROM ANOTHER THREAD
	*   THE COMPLETION COMMAND MUST BE PRECEDED BY A CALL TO THIS LOCK FUNCTION
	*/
	public synchronized void waitForOther()
	{
		// Two-party handshake: the first caller marks waiting and blocks, and the next caller
		// clears the flag and wakes it.
		if(!mWaiting)
		{
			mWaiting = true;
			try
			{
				wait();
			}catch(InterruptedException e){}
		}else{
			// set waiting to false and notify the thread
			mWaiting = false;
			notify();
		}
	}

	/**
	*	Allows controlling method to get threadState
	*/
	public ThreadState getThreadStateObject()
	{
		return mThreadState;
	}


	/**
	*	Allows controlling method to get threadstate number
	*/
	public int getThreadState()
	{
		// Only thread-type objects have a ThreadState. On others this and setThreadState throw
		// NullPointerException.
		return mThreadState.getThreadState();
	}

		/**
	*	Allows controlling method to set threadstate number
	*/
	public void setThreadState(int val)
	{
		mThreadState.setThreadState(val);
	}

	/**
	*	Return class object
	*/
	public Object getObject()
	{
		return mClassObject;
	}

	/**
	*	Return class
	*/
	public Class getCoreClass()
	{
		return mClass;
	}

	/**
	*	Return ThreadObject
	*/
	public ThreadObject getThreadObject()
	{
		return mThreadObject;
	}
	
	/**
	*	Return ThreadController
	*/
	public ThreadControl getThreadController()
	{
		return mControl;
	}
	
	/**
	*	Return object ID
	*/
	public String getObjectID()
	{
		return mID;
	}

	/**
	*	Set ObjectID
	*/
	public void setObjectID(String value)
	{
		mID = value;
	}	

		/**
	*	Return class ID
	*/
	public String getClassID()
	{
		return mID;
	}
	/**
	*	Set ClassID
	*/
	public void setClassID(String value)
	{
		mID = value;
	}
	
	/**
	*	Return thread ID
	*/
	public String getThreadID()
	{
		return mID;
	}

	/**
	*	Return agent type
	*/
	public String getObjectType()
	{
		return mType;
	}

	/**
	*	Cleanup CoreObject
	*/
	public void disposeObject()
	{
		// The thread is terminated before its references are dropped. Afterwards the thread
		// getters return null.
		if(mType == "Thread")
		{
			// terminate thread
			mControl.terminateThread();
			mThreadObject = null;
			mThreadState = null;
			mControl = null;
		}else if(mType == "Object")
		{
			// delete object
			mClassObject = null;

			if(mClass != null)
			{
				mClass = null;
			}
		}else if(mType == "Class")
		{
			// delete class
			mClass = null;
		}
	}
}
