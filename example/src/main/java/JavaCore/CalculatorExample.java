/*
 * Runs as a plain main program started from a folder beside stubs and webcore, since the script
 * and jar paths are relative. It starts CalculatorService on a free port and lays out an Axis home
 * in a temporary folder with axis-home.sh. One JavaAPI session then holds the codegen, stub and
 * callservice objects by ID. The request bytes are built by hand, and print decodes the answer.
 */
package JavaCore;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import net.alrato.webcore.webservices.serialise;

import com.sun.net.httpserver.HttpServer;

import stubs.CalculatorService;

/**
 * Plays the host's part: with the stand-in calculator running, generates and builds its Axis2
 * client through JavaAPI, loads the stub from the built jar, calls add through callservice and
 * prints the answer's fields.
 */
class CalculatorExample
{
	public static void main(String[] args) throws Exception
	{
		HttpServer server = CalculatorService.start(0, null, null);
		String endpoint = CalculatorService.endpoint(server);
		File web = Files.createTempDirectory("webbuild").toFile();
		// waitFor makes sure the layout exists before generation starts, and inheritIO shows the
		// script's output here.
		new ProcessBuilder("sh", "../stubs/axis-home.sh", web.getPath(), "../webcore/target/axis2-jars").inheritIO().start().waitFor();
		new File(web, "java/build").mkdirs();

		String session = JavaAPI.ECOcreateJavaSession("example");
		String codegenID = JavaAPI.ECOcreateJavaObject(session, "webcore.codegen");
		// generateAndCompileAxisCode is called through its seven-String overload.
		Class[] strings = new Class[7];
		Arrays.fill(strings, String.class);
		JavaAPI.ECOcallJavaMethod(session, codegenID, "generateAndCompileAxisCode", strings,
			new Object[] {endpoint + "?wsdl", "", "", web.getPath(), System.getProperty("java.home"), "calc.client", ""});
		String jar = new File(web, "java/build/build/lib/CalculatorService-test-client.jar").getPath();
		String stub = (String) JavaAPI.ECOcallJavaMethod(session, codegenID, "getStubClassName", new Class[] {String.class}, new Object[] {jar});

		// The stub name comes back with backslashes, which become dots to form a class name.
		String stubClassID = JavaAPI.ECOcreateJavaClass(session, stub.replace('\\', '.'), jar);
		String stubID = JavaAPI.ECOconstructJavaObject(session, stubClassID, new Class[] {String.class}, new Object[] {endpoint});
		String callID = JavaAPI.ECOcreateJavaObject(session, "net.alrato.webcore.webservices.callservice");

		// add(a, b, label) in the host's format: type code, 4-byte little-endian size, data
		ByteBuffer request = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
		// Each field takes one type byte, a four-byte size and its data: a and b use 9 bytes each
		// and the label 10, so 28 of the 32 bytes are sent.
		request.put((byte) 26).putInt(4).putInt(3).put((byte) 26).putInt(4).putInt(4).put((byte) 21).putInt(5).put("total".getBytes("UTF-8"));
		// callService is given the stub object itself, looked up from its ID.
		byte[] answer = (byte[]) JavaAPI.ECOcallJavaMethod(session, callID, "callService",
			new Class[] {Object.class, String.class, byte[].class, Object[].class},
			new Object[] {JavaAPI.ECOgetJavaObject(session, stubID), "add", Arrays.copyOf(request.array(), request.position()),
				new Object[] {30, "", "", "", 0, "", "", 0}});
		// A null answer means the call failed, so both error texts are printed.
		if( answer == null )
			System.out.println(JavaAPI.ECOgetLastJavaErrorText(session) + " " + JavaAPI.ECOgetLastJVMErrorText(session));
		else
			print(ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN), "");

		JavaAPI.ECOdisposeJavaSession(session);
		server.stop(0);
	}

	/* Prints what serialise.serialiseThis wrote: type, size, data, then the field's name */
	static void print(ByteBuffer answer, String prefix) throws Exception
	{
		// The type byte is an index into DataTypes, and the name length is a single byte.
		while( answer.hasRemaining() )
		{
			serialise.DataTypes type = serialise.DataTypes.values()[answer.get()];
			byte[] data = new byte[answer.getInt()];
			answer.get(data);
			byte[] name = new byte[answer.get()];
			answer.get(name);
			String field = prefix + new String(name, "UTF-8");
			// Complex data is decoded recursively, so nested fields print as parent.child.
			if( type == serialise.DataTypes.typeComplex )
				print(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN), field + ".");
			else if( type == serialise.DataTypes.typeInteger )
				System.out.println(field + " = " + ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt());
			else
				System.out.println(field + " = " + new String(data, "UTF-8"));
		}
	}
}
