package webcore;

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
		assertTrue(vars, vars.contains("Do imethod.$lvardefs.$add(\"start\",kInteger,0,0,kTrue)"));
		String body = read("totalBody.txt");
		assertTrue(body, body.contains("Do method conv_ListOfIntegerToIntegerArray(values) Returns lvalueslist"));
		assertTrue(body, body.contains("Do method deletelistrefs(lvalueslist)"));
		assertTrue(read("service.txt").contains("Do $cinst.$addservicemethod(\"deletelistrefs\",\"deletelistrefsVars.txt\",\"deletelistrefsBody.txt\")"));
		assertTrue(new File(mTemp.getRoot(), "deletelistrefsBody.txt").exists());
	}
}
