package JavaCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassLoadingTest
{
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
	public void objectFromClassFolderIsCalled() throws Exception
	{
		File classes = TestClasses.compile(mTemp.newFolder("classes"), "demo.Counter", COUNTER);
		String id = JavaAPI.ECOcreateJavaObject(mSession, "demo.Counter", classes.getPath());
		assertTrue(id, id.indexOf("objJavaCore") >= 0);
		assertEquals("counter", JavaAPI.ECOcallJavaMethod(mSession, id, "name"));
	}

	@Test
	public void objectFromJarTakesNumberThroughReflectiveInvocation() throws Exception
	{
		File jar = TestClasses.jar(TestClasses.compile(mTemp.newFolder("classes"), "demo.Counter", COUNTER), mTemp.newFile("counter.jar"));
		String id = JavaAPI.ECOcreateJavaObject(mSession, "demo.Counter", jar.getPath());
		Object sum = JavaAPI.ECOcallJavaMethod(mSession, id, "add", new Class[] {Integer.class}, new Object[] {Integer.valueOf(5)});
		assertEquals(0, JavaAPI.ECOgetLastJavaError(mSession));
		assertEquals(5, sum);
	}

	@Test
	public void constructorFoundThroughReflectiveInvocation() throws Exception
	{
		File jar = TestClasses.jar(TestClasses.compile(mTemp.newFolder("classes"), "demo.Counter", COUNTER), mTemp.newFile("counter.jar"));
		String classID = JavaAPI.ECOcreateJavaClass(mSession, "demo.Counter", jar.getPath());
		String id = JavaAPI.ECOconstructJavaObject(mSession, classID, new Class[] {Integer.class}, new Object[] {Integer.valueOf(7)});
		assertEquals(10, JavaAPI.ECOcallJavaMethod(mSession, id, "add", new Class[] {Integer.class}, new Object[] {Integer.valueOf(3)}));
	}
}
