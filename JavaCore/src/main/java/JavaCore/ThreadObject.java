/*
 * Runs reflective Java operations on a worker thread that moves in lock-step with a controller.
 * The thread blocks in CoreObject.waitForOther and then reads the shared ThreadState. When that
 * state is kReady, it copies the request into its own fields and dispatches the op code by
 * reflection to one of the private no-argument operation methods. Those operations load classes
 * through a jar or file class loader, build instances, find and call methods, and keep created
 * objects and classes in a CoreList registry keyed by string IDs. Results and error codes go back
 * through ThreadState, and then the thread publishes kWaiting and blocks again until the state it
 * reads is kStopped.
 */
package JavaCore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;

import webcore.FileClassLoader;
import webcore.MultiClassLoader;
import webcore.ThreadConsole;

/**
 * Each instance owns its own registry and request fields, so IDs returned by ops on this thread
 * are looked up in this thread's registry.
 */
class ThreadObject extends Thread 
{
	/**
	 * Batch of values copied from ThreadState before each op; createObjectsFromList registers each
	 * element and returns their IDs.
	 */
	Object mDataArr[];

	/**
	 * Instance made by createJavaObject; it stays null when only a class is registered.
	 */
	Object mObject;
	String mMethodName;
	/**
	 * Exact parameter classes for getMethod and getConstructor, while mParms holds the argument
	 * values that are passed on invoke and used by the generic lookups.
	 */
	Class  mTypes[];
	Object mParms[];
	Object mResult;

	String mClassName;
	String mClassPath;
	String mObjectID;		// fetch/store object by ID
	String mClassID;		// class lookup for construct and static calls
	/**
	 * Name of the no-argument method of this class that executeOpCode calls; it is refreshed from
	 * ThreadState on every ready cycle.
	 */
	String mOpCode;
	
	/**
	 * When true, createJavaObject registers the loaded class instead of instantiating it.
	 */
	boolean mCreateClass; 	

	/**
	 * Registry of created objects and classes. Only createJavaObject creates it, and the other ops
	 * dereference it directly, so a createJavaObject op must run before any other op on this
	 * thread.
	 */
	CoreList    mObjList;
	CoreObject   mCObj;
	/**
	 * Shared request/response object; every accessor below falls back to a default when it is
	 * null.
	 */
	ThreadState  mState;
	private ThreadControl mControl;
	/* Thread local stuff */
	
	String mThreadID;
	/**
	 * Local copy of the thread state. Inside the loop it is refreshed only from getThreadState, so
	 * run ends only after kStopped has been read from mState.
	 */
	int mThreadState;
	boolean mIsValid;
	boolean mIsThreadComplete;
	/**
	 * When set, a non-null method result is registered and its ID is returned instead of the
	 * object itself.
	 */
	boolean mReturnObjectID; 
	
	/**
	 * Created at most once per process by setThreadConsole, and only if a logging flag was already
	 * true at that moment; the logging calls below use it whenever their flag is true.
	 */
	public static ThreadConsole tconsole = null;
	public static boolean smGotSystemProperties = false;
	public static boolean smOpenConsole        	 = false;
	public static boolean smThreadLogging		 = false;
	public static boolean smClassLoaderLogging	 = false;
	/**
	 * Context loader captured from the first instance that asks for it; it is passed as the parent
	 * loader only when running inside Eclipse.
	 */
	private static ClassLoader smDefaultContextClassLoader = null;
		
	int mThreadTimeout;

	/* Thread States */
	public static final int kWaiting = 0;
	/**
	 * States shared with the controller through ThreadState; kInvalid is also what getThreadState
	 * reports when mState is null.
	 */
	public static final int kExecuting = 1;
	public static final int kReady = 2;
	public static final int kStopped = 3;
	public static final int kInvalid = 999;
	
	// java errors
	public static final int kNoError			= 0;
	/**
	 * Codes reported through setLastError; the run loop stores kNoError before each op, so an
	 * error from an earlier op does not carry over.
	 */
	public static final int kNoThreadID			= 1;
	public static final int kINoState			= 2;
	public static final int kNoThreadStart		= 3;
	public static final int kINoSleep			= 4;
	public static final int kINoOpCode			= 5;
	public static final int kINoInvokeOpCode	= 6;
	public static final int kNoClassLoader		= 7;
	public static final int kNoClassFound		= 8;
	public static final int kNoObjInst			= 9;
	public static final int kNoConstruct		= 10;
	public static final int kNoInvokeConstruct	= 11;
	public static final int kNoObject			= 12;
	public static final int kNoMethod			= 13;
	public static final int kNoInvokeMethod		= 14;
	public static final int kINoThread			= 15;
	public static final int kISleepInt			= 16;
	public static final int kITermFail			= 17;

	
	/**
	 * Starts in kInvalid until run publishes kWaiting. The ID prefixes the Thread name, so a
	 * thread named "Thread-3" gets the ID "OmnisThread-3".
	 */
	ThreadObject(ThreadState state, CoreObject cobj) 
	{
		setThreadConsole();
		mCObj = cobj;
		mState = state;
		mControl = null;
		mThreadState = kInvalid;
		mIsThreadComplete = false;
		mThreadTimeout = 20;
		mThreadID = "Omnis" + getName();
		mReturnObjectID = false;
		mCreateClass = false;
	}
	
	/**
	 * Fills the static loader on the first call only. If the system property omnis.state.ineclipse
	 * equals "1", it also loads the callservice class, hands the captured loader to that class's
	 * static setEclipseContextClassLoader, and records the class in JavaAPI.smCallServiceClass; a
	 * failure there is only printed, and the captured loader is kept.
	 */
	private synchronized void setDefaultContextClassLoader()
	{
		if( smDefaultContextClassLoader == null ) {
			smDefaultContextClassLoader = this.getContextClassLoader();
			// when running in Eclipse, look up the callservice class
			if( "1".equals( System.getProperty("omnis.state.ineclipse") ) ) {
				try {
					Class x = Class.forName("net.alrato.webcore.webservices.callservice");
					if( x != null ) {
						Method mm = x.getMethod("setEclipseContextClassLoader", new Class[] {ClassLoader.class});				
						mm.invoke(null, new Object[] {smDefaultContextClassLoader});
						JavaAPI.smCallServiceClass = x;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
	    }
	}
	
	
	public synchronized ClassLoader getDefaultContextClassLoader()
	{
	    setDefaultContextClassLoader();
	    return smDefaultContextClassLoader;
	}
	
	/**
	 * Static reader that returns null until some instance has called getDefaultContextClassLoader.
	 */
	public static ClassLoader getEclipseContextClassLoader()
	{
		return smDefaultContextClassLoader;
	}
	
	/**
	 * The check-and-set of smGotSystemProperties makes the body run once per process, so the
	 * logging flags must be set before the first ThreadObject is constructed, or no console is
	 * created.
	 */
	private synchronized void setThreadConsole() 
	{
		if (!smGotSystemProperties) 
		{
			smGotSystemProperties = true;
			if (smThreadLogging || smClassLoaderLogging || smOpenConsole) 
			{
				tconsole = new ThreadConsole();
			}
		}
	}
	
	
	public void setController(ThreadControl control) 
	{
		mControl = control;
	}
	
	public String getThreadID() 
	{
		return mThreadID;
	}
	
	
	/**
	 * This and the accessors that follow read the current request from mState and return "" for
	 * strings, null for arrays, false for flags and kInvalid for the state when mState is null.
	 */
	public String getClassName() 
	{
		String name = "";
		if(mState != null)
			name = mState.getClassName();
		return name;
	}
	
	public String getClassPath() 
	{
		String name = "";
		if(mState != null)
			name = mState.getClassPath();
		return name;
	}
	
	public String getMethodName() 
	{
		String name = "";
		if(mState != null)
			name = mState.getMethodName();
		return name;
	}
	
	public Class[] getMethodTypes() 
	{
		Class arr[] = null;
		if(mState != null)
			arr = mState.getMethodTypes();
		return arr;
	}
	
	public Object[] getMethodParms() 
	{
		Object arr[] = null;
		if(mState != null)
			arr = mState.getMethodParms();
		return arr;
	}
	
	public String getObjectID() 
	{
		String id = "";
		if(mState != null)
			id = mState.getObjectID();
		return id;
	}
	
	public String getClassID()
	{
		String id = "";
		if(mState != null)
			id = mState.getClassID();
		return id;
	}

	public boolean getClassFlag()
	{
		boolean b = false;
		if(mState != null)
			b = mState.getClassFlag();
		return b;
	}
	public String getOpCode() 
	{
		String name = "";
		if(mState != null)
			name = mState.getOpCode();
		return name;
	}
	
	public Object[] getDataArray() 
	{
		Object array[] = null;
		if(mState != null)
			array = mState.getDataArray();
		return array;
	}
	
	/**
	 * Writes go to mState and are dropped without notice when it is null.
	 */
	public void setResult(Object result) 
	{
		if(mState != null)
			mState.setResult(result);
	}
	
	public void setThreadState(int state) 
	{
		if(mState != null)
			mState.setThreadState(state);
	}
	
	public int getThreadState() 
	{
		int state = kInvalid;
		if(mState != null)
			state = mState.getThreadState();
		return state;
	}
	
	public void setThreadStarted(boolean b) 
	{
		if(mState != null)
			mState.setThreadStarted(b);
	}
	
	public boolean isThreadStarted() 
	{
		boolean b = false;
		if(mState != null)
			b = mState.isThreadStarted();
		return b;
	}
	
	public void setThreadComplete(boolean b) 
	{
		if(mState != null)
			mState.setThreadComplete(b);
	}

	public void ECOtestThread()
	{

	}

	public boolean getObjectReturn() 
	{
		boolean b = false;
		if(mState != null) {
			b = mState.getObjectReturn();
		}
		return b;
	}
						
	public void setLastError(long errEvent, String errMsg) 
	{
			if(mState != null)
				mState.setJavaError(errEvent, errMsg);
	}
	
	public void setLastError(long errEvent) 
	{
		if(mState != null)
			mState.setJavaError(errEvent);
	}
	
	/**
	 * Every blocking point in run goes through this handshake on the shared CoreObject.
	 */
	private void waitForOther() 
	{
		mCObj.waitForOther();
	}
	
	/**************************************************************************
	 * Thread Runtime control 
	 * 
	 * waits on the ThreadController and executes the current OpCode whenever
	 * the thread state is kReady, until the state becomes kStopped
	 * 
	 *
	 **************************************************************************/
	public void run()
	{
		if(smThreadLogging)
			tconsole.println("Starting up.., Setting Thread Started flag");
		// The started flag is set only after the first handshake returns.
		waitForOther();
		
		setThreadStarted( true ); 
		
		if(smThreadLogging)
			tconsole.println("Wait complete (state sync at startup)");
		
		// kWaiting is published before the second handshake, so the shared state leaves kInvalid
		// before the session loop begins.
		mThreadState = kWaiting;
		setThreadState(mThreadState);
		if(smThreadLogging)
			tconsole.println("Waiting For ThreadController (startup)");
		
		waitForOther();
		if(smThreadLogging)
			tconsole.println("Starting Java Session..");
		
		/* Process Ops */
		while(mThreadState != kStopped)
		{
			// Each pass blocks first and then re-reads the shared state; any state other than
			// kReady or kStopped just loops back to another wait.
			waitForOther();
			if(smThreadLogging)
				tconsole.println("Wait complete (Synchronizing thread state)");

			mThreadState = getThreadState();
			if(mThreadState == kReady) 
			{
				if(smThreadLogging)
					tconsole.println("Getting state from state object..");

				mOpCode = getOpCode();
			
				if(smThreadLogging)
					tconsole.println("Executing " + mOpCode); 
			
				// The whole request is copied into fields before dispatch because the op methods
				// read these fields, not mState.
				mClassName = getClassName();
				mClassPath = getClassPath();
				mMethodName = getMethodName();
				mParms = getMethodParms();
				mTypes = getMethodTypes();
				mObjectID = getObjectID();
				mClassID = getClassID();
				mCreateClass = getClassFlag();
				mReturnObjectID = getObjectReturn();
				mDataArr = getDataArray();
				
				// Clearing the error first means an op that sets no error leaves kNoError in
				// mState.
				setLastError(kNoError);
				executeOpCode();
			
				if(smThreadLogging)
					tconsole.println("Setting state to kWaiting..");
			
				// After the op, kWaiting is published and the thread waits once more before the
				// next pass re-reads the state.
				mThreadState = kWaiting;	
				setThreadState(mThreadState);
				if(smThreadLogging)
					tconsole.println("Waiting For ThreadController (execution)");
			
				waitForOther();
				if(smThreadLogging)
					tconsole.println("Wait complete (execution)");
			}
		}

		if( smThreadLogging ) {
			tconsole.println("Thread " + mThreadID + " has stopped");
		}
	}
	
	/* Invokes the declared method named by the op code */
	private void executeOpCode()
	{
		Class cls;
		Method method;
		cls = this.getClass();
		method = null;
		try {
			// The op code must be the exact name of a no-argument method declared on the runtime
			// class, such as "callJavaMethod"; the ops' return values are discarded, because each
			// op stores its own result with setResult.
			method = cls.getDeclaredMethod(mOpCode, (Class[]) null);
		} catch(Exception e) {
			String errMsg = e + " ";
			Throwable te = e.getCause();
			if( te != null )
				errMsg = errMsg + te.getMessage() + " ";
			setLastError(kINoOpCode, errMsg);
			if(smThreadLogging)
				tconsole.println("Thread " + mThreadID +  " executeOpCode: Exception" + e.toString() + " method = " + mOpCode);
			return;
		}
		
		try {
			method.invoke(this, (Object[]) null);
		} catch(Exception e) {
			// Error text is the exception's string plus its cause's message when there is one; for
			// invoke failures, the cause is the exception thrown inside the op.
			String errMsg = e + " ";
			Throwable te = e.getCause();
			if( te != null )
				errMsg = errMsg + te.getMessage() + " ";
			
			setLastError(kINoInvokeOpCode, errMsg);
			if(smThreadLogging)
				tconsole.println("Thread " + mThreadID + " executeOpCode: Exception" + e.toString() + " method = " + mOpCode);
			return;
		}
	}
	
	// op codes 
	
	// Class Loader options
	private String createJavaObject() 
	{   
		// The worker's context loader is set to the captured default before any class is loaded.
		setContextClassLoader(getDefaultContextClassLoader());  
		
		String retobj = ""; 
		
		MultiClassLoader loader = null;
		Class newClass = null;
		
		mObject = null;

		// The class path property is read here only for logging.
		String classPath = System.getProperty( JavaAPI.ECOgetClassPathProperty() );
		if(smClassLoaderLogging)
			tconsole.println("createJavaObject: CLASSPATH = " + classPath );

		if (mClassPath != null) 
		{
			// lastIndexOf > 0 picks the jar loader when ".jar" appears after the first character
			// of the lowercased path. For example, "lib/X.JAR" uses the jar loader, while
			// "classes/" or the bare ".jar" uses the file loader.
			if( mClassPath.toLowerCase().lastIndexOf(".jar") > 0 ) {
				loader = new JarClassLoader( mClassPath, JavaAPI.getInEclipse() ? smDefaultContextClassLoader : null );
				if(smClassLoaderLogging)
					tconsole.println("Using JAR loader for " + mClassPath );
			} else {
				loader = new FileClassLoader(mClassPath, JavaAPI.getInEclipse() ? smDefaultContextClassLoader : null );
				if(smClassLoaderLogging)
					tconsole.println("Using file loader for " + mClassPath );
			}
		} else {
			// A null class path still gets a FileClassLoader, built with that null path.
			loader = new FileClassLoader(mClassPath, JavaAPI.getInEclipse() ? smDefaultContextClassLoader : null );
			if(smClassLoaderLogging)
				tconsole.println("Using file loader for null class path");
		}
		
		if( loader == null ) {
			setLastError( kNoClassLoader );
			if(smClassLoaderLogging)
				tconsole.println("createJavaObject: FAILED TO CREATE CLASS LOADER..");
			return retobj;
		}
		
		try {
			newClass = loader.loadClass(mClassName);
		} catch( Exception e ) {
			String errMsg = e + " ";
			Throwable te = e.getCause();
			if( te != null )
				errMsg = errMsg + te.getMessage() + " ";
			setLastError( kNoClassFound, errMsg );
			if(smClassLoaderLogging) {
				tconsole.println("createJavaObject: loadClass() failed with exception :" + e );
				e.printStackTrace();
			}
			return retobj;
		}
		
		if(smClassLoaderLogging)
			tconsole.println("Loaded class " + newClass.getName());
		
		// With mCreateClass false, the no-argument constructor runs; with it true, no instance is
		// made and mObject stays null.
		if( mCreateClass == false ) {

			try {
				mObject = newClass.newInstance();	// causes static inits to be called	
			}
			catch(Exception e) {
				String errMsg = e + " ";
				Throwable te = e.getCause();
				if( te != null )
					errMsg = errMsg + te.getMessage() + " ";
				setLastError(kNoObjInst, errMsg);
				if(smClassLoaderLogging) {
					tconsole.println("createJavaObject: newInstance() failed with exception :" + e );
					e.printStackTrace();
				}
				return retobj;
			}
		}
		
		// Add object to list	
		if( mObjList == null )
			mObjList = new CoreList();
			
		// Objects are stored under mObjectID when it is given and otherwise under an ID returned
		// by CoreList. Classes go through addClass, and constructJavaObject and callJavaMethod
		// find them later with findObjectClass.
		if( mCreateClass == false ) 
		{
			if( mObjectID == null )
				retobj = mObjList.addObject( mObject );
			else
				retobj = mObjList.addObject( mObject, mObjectID );
		} 
		else 
		{
			if(smClassLoaderLogging)
				tconsole.println("adding " + newClass + " to class list");
			retobj = mObjList.addClass( newClass );
		}
		
		// On every earlier failure path the method returns "" without calling setResult.
		setResult( retobj );
		
		if(smClassLoaderLogging)
			tconsole.println("createJavaObject: End Of Function........");
		
		return retobj;
	}
	
	/**
	 * Called only when getConstructor with mTypes fails. ReflectiveInvocation matches against the
	 * argument values in mParms, and any exception it throws becomes a null result.
	 */
	private Constructor findGenericConstructor( Class c )
	{
		if(smThreadLogging)
			tconsole.println("Attempt to find constructor signature");
		
		Constructor m = null;
		try {
			long startTime = System.currentTimeMillis();
			
			m = ReflectiveInvocation.findConstructor(c, mParms );
			long endTime = System.currentTimeMillis();
			long totalTime = endTime -startTime;
			if(smThreadLogging)
				tconsole.println("Method found using ReflectiveInvocation" + totalTime);
		} catch( Exception e ) {
			m = null;
			if(smThreadLogging)
				tconsole.println("Signature not found");
		}
		return m;
	}
	
	private String constructJavaObject() 
	{	
		String retval = "";
		Class newClass = null;
		Constructor con = null;
		Object result = null;
		
		// find class for class id	
		newClass = mObjList.findObjectClass( mClassID );
		// An unknown class ID returns "" without setting an error, so mState keeps kNoError.
		if( newClass == null )
			return retval;
	
		try {
			// Exact match on mTypes comes first; if the generic search also fails, the error text
			// from this first failure is what gets reported.
			con = newClass.getConstructor( mTypes ); 
		}
		catch(Exception e) {
			String errMsg = e + " ";
			Throwable te = e.getCause();
			if( te != null )
				errMsg = errMsg + te.getMessage() + " ";
			if(smThreadLogging) {
				tconsole.println("callJavaMethod: Failed to get method with exception: " + e );
				e.printStackTrace();
			}
			con = findGenericConstructor( newClass );
			if( con == null ) {
				setLastError( kNoConstruct, errMsg );
				if(smThreadLogging)
					tconsole.println("constructJavaInstance: Failed to get constructor with exception: " + e );
				return retval;
			}
		}
		
		try {
			result = con.newInstance( mParms );
		}
		catch (Exception e) {
			String errMsg = e + " ";
			Throwable te = e.getCause();
			if( te != null )
				errMsg = errMsg + te.getMessage() + " ";
			setLastError(kNoInvokeConstruct, errMsg);
			if(smThreadLogging)
				tconsole.println("constructJavaInstance: Failed to call constructor with exception: " + e );
			return retval;
		}
			
		// Add object to list
		if( mObjectID == null )
			retval = mObjList.addObject( result );
		else 
			retval = mObjList.addObject( result, mObjectID );
			
		setResult( retval );
		return retval;
	}
	
	private Method findGenericMethod(Object obj, Class newClass) 
	{
		if(smThreadLogging)
		tconsole.println("Attempt to find method signature");
		
		Method m = null;
		Class[] cs = null;
		
		
		// find number of params
		int cnt = 0;
		// Counts entries by reading until the index runs past the end, so three types leave cnt at
		// 3; with zero types cnt stays 0, no lookup is tried, and null is returned.
		try {
			while (cnt > -1) {
				Class type = mTypes[cnt];
				cnt++;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		// create appropriate type array
		if (cnt > 0) 
		{
			cs = new Class[cnt];
			for(int i = 0; i < cnt; i++ )
			{
				// Each lookup class is chosen from the type's name: the listed standard and array
				// names keep their own class, GregorianCalendar maps to Calendar, and any other
				// name maps to Object.
				String paramTypeClassName = mTypes[i].getName();
				
				if( paramTypeClassName == "java.lang.String" ||			
					paramTypeClassName == "java.util.Date" ||			
					paramTypeClassName == "boolean" ||					
					paramTypeClassName == "char" ||						
					paramTypeClassName == "byte" ||						
					paramTypeClassName == "short" ||	
					paramTypeClassName == "int" ||						
					paramTypeClassName == "float" ||					
					paramTypeClassName == "long" ||						
					paramTypeClassName == "double" ||					/* standard types */
					paramTypeClassName == "[Ljava.lang.String;" ||		/* object arrays */
					paramTypeClassName == "[Ljava.util.Date;" ||
					paramTypeClassName == "[Z" ||						/* primitive arrays */
					paramTypeClassName == "[C" || 
					paramTypeClassName == "[B" || 
					paramTypeClassName == "[S" || 
					paramTypeClassName == "[I" || 
					paramTypeClassName == "[F" || 
					paramTypeClassName == "[J" || 
					paramTypeClassName == "[D" 
				)	{								
					cs[i] = mTypes[i];				/* Use type defined in types array */
				} else if (paramTypeClassName == "java.util.GregorianCalendar") {
					cs[i] = Calendar.class;				/* generic class */
				} else {
					cs[i] = Object.class;			/* generic class */
				}
				
				if(smThreadLogging)
					tconsole.println("Param" + i + ": " + cs[i] + " (" + paramTypeClassName + ")");
			}
			
			// Lookups fall back in three tiers: the mapped signature, then Object for every
			// parameter, and then ReflectiveInvocation matched on the argument values.
			try {
				m = newClass.getMethod(mMethodName, cs);
				if(smThreadLogging)
				tconsole.println("Found signature");
			} catch (Exception e2) {
				for (int i = 0; i < cnt; i++) {
					cs[i] = Object.class;
				}
				try {
					m = newClass.getMethod(mMethodName, cs);
					if(smThreadLogging)
					tconsole.println("Found totally generic signature");
				} catch (Exception e3) {
					// pass params to ReflectiveInvocation
					
					try {
						long startTime = System.currentTimeMillis();
						// A null obj means a static call, so the static finder searches newClass;
						// otherwise the instance finder searches obj.
						if (obj == null) {
							m = ReflectiveInvocation.findStaticMethod(newClass, mMethodName, mParms);
							long endTime = System.currentTimeMillis();
							long totalTime = endTime -startTime;
							if(smThreadLogging)
								tconsole.println("Static method found using ReflectiveInvocation"+totalTime);

						} else {
							m = ReflectiveInvocation.findMethod(obj, mMethodName, mParms);
							long endTime = System.currentTimeMillis();
							long totalTime = endTime -startTime;
							if(smThreadLogging)
								tconsole.println("Method found using ReflectiveInvocation"+totalTime);

						}
					} catch (Exception e4) {
						m = null;
						if(smThreadLogging)
						tconsole.println("Signature not found");
					}
				}
			}
		}
		return m;
	}
	
	private Object invokeJavaMethod(Object obj, Class newClass) 
	{
		if(smThreadLogging)
			tconsole.println("invokeJavaMethod In... (" + mMethodName +")");
		Method m = null;
		Object retval = null;
		Object result = null;
		
		if(smThreadLogging)
			tconsole.println("Attempting to execute: " + mMethodName);
		
		try {
			// The exact signature from mTypes is tried first, and findGenericMethod is used only
			// when that fails.
			m = newClass.getMethod(mMethodName, mTypes);
		} 
		catch(Exception e) {
			String errMsg = e + " ";
			Throwable te = e.getCause();
			if( te != null )
				errMsg = errMsg + te.getMessage() + " ";
			if(smThreadLogging) {
				tconsole.println("callJavaMethod: Failed to get method with exception: " + e );
				e.printStackTrace();
			}
		
			m = findGenericMethod( obj, newClass );
			if( m == null ) {
				setLastError( kNoMethod, errMsg );
				return result;
			}
		}
		
		try {	
			// obj is null for static calls. If invocation fails, result stays null and still flows
			// into the result handling below, so setResult(null) is stored alongside
			// kNoInvokeMethod.
			result = m.invoke( obj, mParms );
		} catch (Exception e) {
			String errMsg = e + " ";
			Throwable te = e.getCause();
			if( te != null )
				errMsg = errMsg + te.getMessage() + " ";
			setLastError(kNoInvokeMethod, errMsg);
			if(smThreadLogging) {
				tconsole.println("callJavaMethod: Failed to invoke method with exception: " + e );
				e.printStackTrace();
			}
		}
		
		// With mReturnObjectID set, a returned object is registered and the caller gets its ID,
		// for example a list result comes back as its registry ID; a null result is stored as null
		// without registration.
		if( mReturnObjectID ) {
			if( result == null)
				setResult(result);
			else {
				if(smThreadLogging)
					tconsole.println("mReturnObjectID is true");
				retval = mObjList.addObject( result );
				setResult( retval );
				result = retval;
			}
		} else {
			// add result to results list
			if(smThreadLogging)
				tconsole.println("mReturnObjectID is false");
			setResult( result );
		}
		return result;
	}
	
	private Object callJavaMethod() 
	{
		Object result = null;
		Object obj = null;
		Class newClass = null;
			
		// A registered object is looked up by mObjectID first. Without one, the class registered
		// under mClassID is used for a static call, and only when both are missing is kNoObject
		// set.
		if( mObjectID != null )
			obj = mObjList.findObject( mObjectID );
				
		if( obj != null)
			result = invokeJavaMethod( obj, obj.getClass() );
		else {
			newClass = mObjList.findObjectClass( mClassID );
			if( newClass != null ) {
				result = invokeJavaMethod( null, newClass );
			} else {
				setLastError( kNoObject );
				if(smThreadLogging)
					tconsole.println("callJavaMethod: Error, could not find object for ID " + mObjectID);
			}
		}
		
		return result;
	}
	
	private void getJavaObject()
	{
		Object retval = null;
		retval = mObjList.findObject( mObjectID );
		setResult( retval );
	}
	
	private void getJavaClass()
	{
		Object retval = null;
		// The class is looked up under mObjectID, so an ID returned by a class-only
		// createJavaObject works here.
		retval = mObjList.findObjectClass( mObjectID );
		setResult( retval );
	}
	
	private void disposeJavaObject() 
	{
		// Removes the entry and sets no result.
		mObjList.removeObject( mObjectID );
	}

	private Object createObjectsFromList() 
	{
		Object result[] = null;
		Object tmpResult = null;
		Vector vec = null;
		Object tmpArr[] = null;
		int i = 0;
		// A null batch returns null without calling setResult.
		if(mDataArr == null)
			return null;
		else if(((Object) mDataArr) instanceof Vector)
		{
			tmpArr = ((Vector)(Object)mDataArr).toArray();
			mDataArr = tmpArr;
		}
		vec = new Vector();
		try {
			// Registers elements in order until the index runs past the end, so three values give
			// an array of three IDs in the same order and an empty batch gives an empty array.
			while (i > -1) 
			{
				tmpResult = mDataArr[i];
				tmpResult = mObjList.addObject(tmpResult);
				vec.addElement(tmpResult);
				i++;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		result = vec.toArray();
		setResult(result);
		return result;
	}
}
