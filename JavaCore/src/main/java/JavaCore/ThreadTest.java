package JavaCore;

import webcore.ThreadConsole;

/**
 * Test thread that creates a Java session, creates the Hello and GoodBye
 * objects, calls a method chosen by the thread name and disposes of
 * everything again.
 */
class ThreadTest extends Thread {

	String mThreadName;
	ThreadConsole tconsole;
	/*
	 * The object is created and saves the thread name
	 */

	public ThreadTest(String threadName) {
      mThreadName = threadName;
      tconsole = new ThreadConsole();
	}

    public void run() {

		String xObjectID="";
		String xSessionID="";

		//Create a Session
		System.out.println("Creating Java Session for " + mThreadName);
		xSessionID = JavaAPI.ECOcreateJavaSession("");

		//Create Objects for the hello class
		tconsole.println("Creating Java Object helloID for " + mThreadName);

		// A null ID means creation failed, so the session is disposed before returning and is not
		// left open.
		xObjectID = JavaAPI.ECOcreateJavaObject(xSessionID,"test.store.Hello","J:\\JavaCode\\JavaCore\\");
		if (xObjectID == null)
		{

			tconsole.println("FAILED TO CREATE JAVA OBJECT for " + mThreadName);
			JavaAPI.ECOdisposeJavaSession(xSessionID);
			return;
		}

		String helloID = xObjectID;

		//Create Objects for the GoodBye class
		tconsole.println("Creating Java Object goodbyeID for " + mThreadName);
		xObjectID = JavaAPI.ECOcreateJavaObject(xSessionID,"test.store.GoodBye","J:\\JavaCode\\JavaCore\\");

		if (xObjectID == null)
		{
			tconsole.println("FAILED TO CREATE JAVA OBJECT for " + mThreadName);
			// Hello was already created in this session, so it is disposed along with the session.
			JavaAPI.ECOdisposeJavaObject(xSessionID, helloID);
			JavaAPI.ECOdisposeJavaSession(xSessionID);
			return;
		}

		String goodbyeID = xObjectID;

		// The thread name picks the call: "Thread 1" runs cont on Hello, "Thread 2" runs start on
		// Hello, and any other name runs start on GoodBye.
		if("Thread 1".equals(mThreadName)) {
			tconsole.println("Calling Java method start for " + mThreadName);
			JavaAPI.ECOcallJavaMethod(xSessionID, helloID, "cont");
		}
		else if("Thread 2".equals(mThreadName)) {
			tconsole.println("Calling Java method start for " + mThreadName);
			JavaAPI.ECOcallJavaMethod(xSessionID, helloID, "start");
		}
		else {
			tconsole.println("Calling Java method start for " + mThreadName);
			JavaAPI.ECOcallJavaMethod(xSessionID, goodbyeID, "start");
		}


		//  dispose of objects
		JavaAPI.ECOdisposeJavaObject(xSessionID, helloID);
		// Both objects are disposed before the session that holds them.
		JavaAPI.ECOdisposeJavaObject(xSessionID, goodbyeID);

		//Dispose of the Session
		JavaAPI.ECOdisposeJavaSession(xSessionID);
		tconsole.println("END OF " + mThreadName);
	}
}
