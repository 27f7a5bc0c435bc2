package JavaCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JavaAPICallTest
{
	String mSession;

	@Before
	public void createSession()
	{
		mSession = JavaAPI.ECOcreateJavaSession("none");
	}

	@After
	public void disposeSession()
	{
		JavaAPI.ECOdisposeJavaSession(mSession);
	}

	@Test
	public void sessionServesSeveralCallsAndItsWorkerEndsOnDispose() throws Exception
	{
		ThreadObject worker = JavaAPI.getThreadObject(mSession);
		assertEquals(mSession, JavaAPI.ECOcreateJavaSession(mSession));
		String id = JavaAPI.ECOcreateJavaObject(mSession, "java.lang.StringBuffer");
		JavaAPI.ECOcallJavaMethod(mSession, id, "append", new Class[] {String.class}, new Object[] {"ab"});
		JavaAPI.ECOcallJavaMethod(mSession, id, "append", new Class[] {String.class}, new Object[] {"cd"});
		assertEquals("abcd", JavaAPI.ECOcallJavaMethod(mSession, id, "toString"));
		assertTrue(worker.isAlive());

		JavaAPI.ECOdisposeJavaSession(mSession);
		worker.join(5000);
		assertFalse(worker.isAlive());
		assertNull(JavaAPI.getCoreObject(mSession));
	}

	@Test
	public void constructCallStaticReturnObjectIDListAndDispose()
	{
		String classID = JavaAPI.ECOcreateJavaClass(mSession, "java.lang.StringBuilder");
		assertEquals(StringBuilder.class, JavaAPI.ECOgetJavaClass(mSession, classID));
		String id = JavaAPI.ECOconstructJavaObject(mSession, classID, new Class[] {String.class}, new Object[] {"x"});

		JavaAPI.ECOsetObjectReturn(mSession, "");
		String returned = (String) JavaAPI.ECOcallJavaMethod(mSession, id, "append", new Class[] {int.class}, new Object[] {5});
		assertTrue(returned, returned.indexOf("objJavaCore") >= 0);
		assertEquals("x5", JavaAPI.ECOcallJavaMethod(mSession, returned, "toString"));
		assertEquals(2, JavaAPI.ECOcallJavaMethod(mSession, id, "length"));

		String integerID = JavaAPI.ECOcreateJavaClass(mSession, "java.lang.Integer");
		assertEquals(42, JavaAPI.ECOcallStaticJavaMethod(mSession, integerID, "parseInt", new Class[] {String.class}, new Object[] {"42"}));

		Object[] ids = (Object[]) JavaAPI.ECOcreateObjectsFromList(mSession, new Object[] {"a", 7});
		assertEquals(2, ids.length);
		assertEquals(7, JavaAPI.ECOgetJavaObject(mSession, (String) ids[1]));

		JavaAPI.ECOdisposeJavaObject(mSession, id);
		assertNull(JavaAPI.ECOgetJavaObject(mSession, id));
		assertEquals("x5", JavaAPI.ECOgetJavaObject(mSession, returned).toString());
	}

	@Test
	public void errorsNameTheFailure()
	{
		JavaAPI.ECOcreateJavaObject(mSession, "no.such.Widget");
		assertEquals(ThreadObject.kNoClassFound, JavaAPI.ECOgetLastJavaError(mSession));
		assertEquals("Could not load specified class.", JavaAPI.ECOgetLastJavaErrorText(mSession));
		assertTrue(JavaAPI.ECOgetLastJVMErrorText(mSession).contains("no.such.Widget"));

		String id = JavaAPI.ECOcreateJavaObject(mSession, "java.lang.StringBuffer");
		assertEquals(0, JavaAPI.ECOgetLastJavaError(mSession));
		JavaAPI.ECOcallJavaMethod(mSession, id, "noSuchMethod", new Class[] {String.class}, new Object[] {"x"});
		assertEquals(ThreadObject.kNoMethod, JavaAPI.ECOgetLastJavaError(mSession));

		assertEquals(ThreadObject.kNoThreadID, JavaAPI.ECOgetLastJavaError("unknown session"));
		assertEquals("could not find threadID.", JavaAPI.ECOgetLastJavaErrorText("unknown session"));
	}
}
