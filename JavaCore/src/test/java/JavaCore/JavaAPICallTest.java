/*
 * Drives JavaAPI sessions end to end, with a fresh session per test that setUp creates and
 * tearDown disposes. Objects and classes are handled through the string IDs the session returns.
 * The tests cover repeated calls on one object, construction from a class ID, static calls,
 * returning objects as IDs, turning a list into objects, error codes and texts, and loading
 * demo.Counter from a class folder or a jar.
 */
package JavaCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaAPICallTest
{
	/**
	 * The constructor and add take Number, so a call declaring Integer matches no signature by
	 * exact types; the last two tests rely on this.
	 */
	static final String COUNTER =
		"package demo;\n" +
		"public class Counter {\n" +
		"  private int mTotal;\n" +
		"  public Counter() {}\n" +
		"  public Counter(Number start) { mTotal = start.intValue(); }\n" +
		"  public int add(Number n) { mTotal += n.intValue(); return mTotal; }\n" +
		"  public String name() { return \"counter\"; }\n" +
		"}\n";

	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();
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
		// The worker thread is taken before disposal so the test can join it afterwards.
		ThreadObject worker = JavaAPI.getThreadObject(mSession);
		// Passing an existing session ID gives back that same session.
		assertEquals(mSession, JavaAPI.ECOcreateJavaSession(mSession));
		String id = JavaAPI.ECOcreateJavaObject(mSession, "java.lang.StringBuffer");
		JavaAPI.ECOcallJavaMethod(mSession, id, "append", new Class[] {String.class}, new Object[] {"ab"});
		JavaAPI.ECOcallJavaMethod(mSession, id, "append", new Class[] {String.class}, new Object[] {"cd"});
		// Both appends act on one object, so the text is "ab" followed by "cd".
		assertEquals("abcd", JavaAPI.ECOcallJavaMethod(mSession, id, "toString"));
		assertTrue(worker.isAlive());

		JavaAPI.ECOdisposeJavaSession(mSession);
		// Waits up to five seconds for the worker to finish.
		worker.join(5000);
		assertFalse(worker.isAlive());
		assertNull(JavaAPI.getCoreObject(mSession));
	}

	@Test
	public void constructCallStaticReturnObjectIDListAndDispose()
	{
		String classID = JavaAPI.ECOcreateJavaClass(mSession, "java.lang.StringBuilder");
		assertEquals(StringBuilder.class, JavaAPI.ECOgetJavaClass(mSession, classID));
		// Declaring String picks StringBuilder(String), so the builder starts as x.
		String id = JavaAPI.ECOconstructJavaObject(mSession, classID, new Class[] {String.class}, new Object[] {"x"});

		JavaAPI.ECOsetObjectReturn(mSession, "");
		// append(int) returns the builder itself, so the returned ID refers to the same object:
		// its text is x5 and its length is 2.
		String returned = (String) JavaAPI.ECOcallJavaMethod(mSession, id, "append", new Class[] {int.class}, new Object[] {5});
		assertTrue(returned, returned.indexOf("objJavaCore") >= 0);
		assertEquals("x5", JavaAPI.ECOcallJavaMethod(mSession, returned, "toString"));
		assertEquals(2, JavaAPI.ECOcallJavaMethod(mSession, id, "length"));

		String integerID = JavaAPI.ECOcreateJavaClass(mSession, "java.lang.Integer");
		// The static call returns the Integer itself, not an ID.
		assertEquals(42, JavaAPI.ECOcallStaticJavaMethod(mSession, integerID, "parseInt", new Class[] {String.class}, new Object[] {"42"}));

		// Each list element becomes an object with its own ID, and the second one holds 7.
		Object[] ids = (Object[]) JavaAPI.ECOcreateObjectsFromList(mSession, new Object[] {"a", 7});
		assertEquals(2, ids.length);
		assertEquals(7, JavaAPI.ECOgetJavaObject(mSession, (String) ids[1]));

		// Disposing one ID drops only that entry; the returned ID still reaches the builder.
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
		// The JVM-level text carries the exception detail, which names the class.
		assertTrue(JavaAPI.ECOgetLastJVMErrorText(mSession).contains("no.such.Widget"));

		String id = JavaAPI.ECOcreateJavaObject(mSession, "java.lang.StringBuffer");
		// A successful call resets the error code to 0.
		assertEquals(0, JavaAPI.ECOgetLastJavaError(mSession));
		JavaAPI.ECOcallJavaMethod(mSession, id, "noSuchMethod", new Class[] {String.class}, new Object[] {"x"});
		assertEquals(ThreadObject.kNoMethod, JavaAPI.ECOgetLastJavaError(mSession));

		// An unknown session ID gives an error code and text of its own, without a session.
		assertEquals(ThreadObject.kNoThreadID, JavaAPI.ECOgetLastJavaError("unknown session"));
		assertEquals("could not find threadID.", JavaAPI.ECOgetLastJavaErrorText("unknown session"));
	}

	@Test
	public void objectFromClassFolderIsCalled() throws Exception
	{
		File classes = TestClasses.compile(mTemp.newFolder("classes"), "demo.Counter", COUNTER);
		// The third argument here is a class folder.
		String id = JavaAPI.ECOcreateJavaObject(mSession, "demo.Counter", classes.getPath());
		assertTrue(id, id.indexOf("objJavaCore") >= 0);
		assertEquals("counter", JavaAPI.ECOcallJavaMethod(mSession, id, "name"));
	}

	@Test
	public void objectFromJarTakesNumberThroughReflectiveInvocation() throws Exception
	{
		File jar = TestClasses.jar(TestClasses.compile(mTemp.newFolder("classes"), "demo.Counter", COUNTER), mTemp.newFile("counter.jar"));
		String id = JavaAPI.ECOcreateJavaObject(mSession, "demo.Counter", jar.getPath());
		// Counter starts at 0, so adding 5 returns 5.
		Object sum = JavaAPI.ECOcallJavaMethod(mSession, id, "add", new Class[] {Integer.class}, new Object[] {Integer.valueOf(5)});
		assertEquals(0, JavaAPI.ECOgetLastJavaError(mSession));
		assertEquals(5, sum);
	}

	@Test
	public void constructorFoundThroughReflectiveInvocation() throws Exception
	{
		File jar = TestClasses.jar(TestClasses.compile(mTemp.newFolder("classes"), "demo.Counter", COUNTER), mTemp.newFile("counter.jar"));
		String classID = JavaAPI.ECOcreateJavaClass(mSession, "demo.Counter", jar.getPath());
		// Constructed with 7, then adding 3 gives 10.
		String id = JavaAPI.ECOconstructJavaObject(mSession, classID, new Class[] {Integer.class}, new Object[] {Integer.valueOf(7)});
		assertEquals(10, JavaAPI.ECOcallJavaMethod(mSession, id, "add", new Class[] {Integer.class}, new Object[] {Integer.valueOf(3)}));
	}
}
