/*
 * Checks the generation of Omnis method scripts from Java interface declarations. `methodline`
 * parses one declaration. `methodlist` reads a whole interface file into `methodline` objects.
 * `omcligen` writes a vars file and a body file for each method, plus `service.txt`, into the
 * output folder. These files are read back and searched for expected script lines. Read and write
 * failures of `interfacereader` and `omcligen` are checked to leave an error behind.
 */
package webcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OmnisScriptTest
{
	@Rule
	public TemporaryFolder mTemp = new TemporaryFolder();

	String read(String name) throws Exception
	{
		// Reads a generated file from the temporary output root, where `omcligen` was told to
		// write.
		return Files.readString(new File(mTemp.getRoot(), name).toPath());
	}

	@Test
	public void wrapperAndArrayParametersGetTheirTypesAndListConversions() throws Exception
	{
		Vector methods = new Vector();
		methods.add(new methodline("    public java.lang.Integer total(java.lang.Integer[] values, java.lang.Integer start) throws java.rmi.RemoteException;"));
		omcligen gen = new omcligen(methods, mTemp.getRoot().getPath(), "CalcPort", "Calc", "calc.CalcOmClient", "calc", true);
		assertTrue(gen.getLastError(), gen.generateOmnis());

		String vars = read("totalVars.txt");
		// The wrapper parameter `start` is expected to be declared as `kInteger`.
		assertTrue(vars, vars.contains("Do imethod.$lvardefs.$add(\"start\",kInteger,0,0,kTrue)"));
		String body = read("totalBody.txt");
		// The array parameter `values` is converted into a local list named `lvalueslist`. That
		// list is then cleaned up with `deletelistrefs`.
		assertTrue(body, body.contains("Do method conv_ListOfIntegerToIntegerArray(values) Returns lvalueslist"));
		assertTrue(body, body.contains("Do method deletelistrefs(lvalueslist)"));
		// Because a list conversion was used, the `deletelistrefs` helper must be registered in
		// `service.txt` and have its own body file.
		assertTrue(read("service.txt").contains("Do $cinst.$addservicemethod(\"deletelistrefs\",\"deletelistrefsVars.txt\",\"deletelistrefsBody.txt\")"));
		assertTrue(new File(mTemp.getRoot(), "deletelistrefsBody.txt").exists());
	}

	@Test
	public void interfaceWithIndentedBlankLinesAndPlainDeclarationsGivesEveryScript() throws Exception
	{
		File source = mTemp.newFile("Calc.java");
		// The input has a blank line made only of spaces, and a declaration without `public`. Both
		// must still parse.
		Files.writeString(source.toPath(), "public interface Calc extends java.rmi.Remote {\n"
			+ "    public void reset() throws java.rmi.RemoteException;\n"
			+ "    \n"
			+ "    void label(java.lang.String[] words) throws java.rmi.RemoteException;\n"
			+ "  }\n");
		methodlist list = new methodlist();
		Vector methods = list.getClientList(source.getPath());
		assertNotNull(list.getLastError(), methods);
		// Only the two method declarations count. The blank line and the braces do not add
		// entries.
		assertEquals(2, methods.size());
		// The declaration without `public` gives an empty definition string.
		assertEquals("", ((methodline) methods.get(1)).getDefinition());

		omcligen gen = new omcligen(methods, mTemp.getRoot().getPath(), "CalcPort", "Calc", "calc.CalcOmClient", "calc", true);
		assertTrue(gen.getLastError(), gen.generateOmnis());
		// `reset` has no parameters, so it is registered with an empty vars file name.
		assertTrue(read("service.txt").contains("Do $cinst.$addservicemethod(\"$reset\",\"\",\"resetBody.txt\")"));
		assertTrue(read("conv_ListOfCharacterToStringArrayBody.txt").contains("Calculate lnumber as $extobjects. Library.$objects.//\\System\\java\\lang\\Float//.$newref()"));
	}

	@Test
	public void unreadableLinesAndUnwritableFilesAreReported() throws Exception
	{
		// A field declaration is not a method, so parsing it leaves an error.
		assertNotNull(new methodline("    public int total;").getLastError());

		Vector methods = new Vector();
		methods.add(new methodline("    public void reset() throws java.rmi.RemoteException;"));
		// The output folder does not exist, so writing the scripts must fail.
		omcligen gen = new omcligen(methods, new File(mTemp.getRoot(), "missing").getPath(), "CalcPort", "Calc", "calc.CalcOmClient", "calc", true);
		assertFalse(gen.generateOmnis());
		assertNotNull(gen.getLastError());

		File source = mTemp.newFile("Calc.java");
		Files.writeString(source.toPath(), "public interface Calc {\n");
		interfacereader reader = new interfacereader();
		assertTrue(reader.openSource(source.getPath()));
		assertEquals("public interface Calc {", reader.readLine());
		// After `closeSource`, `readLine` returns `null` and sets an error instead of throwing.
		reader.closeSource();
		assertNull(reader.readLine());
		assertNotNull(reader.getLastError());
	}
}
