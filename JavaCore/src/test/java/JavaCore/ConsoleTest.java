/*
 * Sets the static thread-logging flag before creating a session, so the session's worker opens the
 * console. The test then checks that the console captured the worker's log lines and text printed
 * to System.out. The flag is left set afterwards.
 */
package JavaCore;

import static org.junit.Assert.assertTrue;

import java.awt.TextArea;

import org.junit.Test;

public class ConsoleTest
{
	@Test
	public void loggingFlagOpensConsoleThatShowsTheSessionsWork() throws Exception
	{
		ThreadObject.smThreadLogging = true;
		String session = JavaAPI.ECOcreateJavaSession("none");
		JavaAPI.ECOcreateJavaObject(session, "java.lang.StringBuffer");
		System.out.println("printed by the host");
		JavaAPI.ECOdisposeJavaSession(session);

		assertTrue(ThreadObject.tconsole.isShowing());
		String text = ((TextArea) ThreadObject.tconsole.getComponent(0)).getText();
		ThreadObject.tconsole.close();
		assertTrue(text, text.contains("Executing createJavaObject"));
		assertTrue(text, text.contains("has stopped"));
		assertTrue(text, text.contains("printed by the host"));
	}
}
