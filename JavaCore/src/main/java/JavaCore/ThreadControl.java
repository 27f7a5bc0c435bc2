package JavaCore;

//////////////////////////////////////////////////////////////////
//
//		class ThreadControl - Monitor for controlling our thread
//
//////////////////////////////////////////////////////////////////

class ThreadControl
{
	private ThreadObject mThread;			// Thread object
	private ThreadState mState;				// Information pipe
	private CoreObject mCoreObj;			// Pointer to our current core invocation (so we can synchronize)
		
	// Thread States
	public static final int kWaiting = 0;
	/**
	 * These codes must keep the same values as in ThreadObject and ThreadState, because all three
	 * classes compare the same shared state field against their own copies.
	 */
	public static final int kExecuting = 1;
	public static final int kReady = 2;
	public static final int kStopped = 3;
	public static final int kInvalid = 999;
	
	// Thread Errors
	public static final int kNoError = 0;
	public static final int kNoThreadID = 1;
	public static final int kINoState = 2;
	public static final int kNoThreadStart = 3;
	public static final int kINoSleep = 4;
	public static final int kINoOpCode = 5;
	public static final int kINoInvokeOpCode = 6;
	public static final int kNoClassLoader = 7;
	public static final int kNoClassFound = 8;
	public static final int kNoObjInst = 9;
	public static final int kNoConstruct = 10;
	public static final int kNoInvokeConstruct = 11;
	public static final int kNoObject = 12;
	public static final int kNoMethod = 13;
	public static final int kNoInvokeMethod = 14;
	public static final int kINoThread = 15;
	public static final int kISleepInt = 16;
	public static final int kITermFail = 17;
	
	
	// Main Constructor

public ThreadControl(ThreadObject thread, ThreadState state, CoreObject corObj)
	
	{
		
	mCoreObj = corObj;
	mThread = thread;
	mState = state;
	
	}	// End Constructor ThreadControl
	
	/**
	 * The worker makes the same number of calls in ThreadObject.run, so each call here must keep
	 * its partner there or one side stays blocked.
	 */
	private void waitForOther()
	{
		
	mCoreObj.waitForOther();
	
	}	// End waitForOther
	
	// Terminate the native thread
	
public synchronized void terminateThread()
	{
		
	// If the worker has not yet set its started flag, these two waits pair with the two it makes
	// in run() before entering its loop.
	if (!mState.isThreadStarted())
		{
		waitForOther();
		waitForOther();
		}
		
	// Only an idle worker is stopped. One wait lets it reread the state at the top of its loop,
	// see kStopped and leave, and join then waits for it to end.
	if (mState.getThreadState() == kWaiting)
		{	
		try
			{
			mState.setThreadState(kStopped);
			waitForOther();
			mThread.join();
			}
			
		catch (InterruptedException e)
			{
			// The error is recorded on interrupt, and the worker may still be running.
			mState.setJavaError(kITermFail);
			return;
			}
		}

	}	// End terminateThread()
	
	// Pass control to the native thread
	
public synchronized void executeOpCode()
	{
	
	if (!mState.isThreadStarted())
		{
		waitForOther();
		waitForOther();
		}
		
	if (mState.getThreadState() == kWaiting)
	{
		// kReady is set before waiting, so the worker sees it after the first wait. The second
		// wait pairs with the worker's wait after the op, so this returns only once the result is
		// stored.
		mState.setThreadState(kReady);
		waitForOther();	
		waitForOther();
	}

}	// End executeOpCode()
	
}
