package webcore;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX handler that gathers services with their SOAP-bound ports, a binding-to-port-type map and
 * documentation text. Each serviceList entry is a Vector of the service name followed by a Vector
 * of "portName,bindingName" strings.
 */
public class WSDLContentHandler implements ContentHandler {

	private Locator locator;
	private Map namespaceMappings;
	private Map portTypes;
	private Vector serviceNode;
	private Vector serviceList;
	private Vector portNode;
	private boolean foundSoapBinding;
	private boolean inBinding;

	private String bindingName;
	private String portTypeName;

	private Vector mPortBindings;

	//added for the document parsing
	private Vector mDocNames; //vector of String names
	private Vector mDocTypes; //vector of Integers representing the docType
	private Vector mDocDocs; //vector of String documentation

	private boolean mInDocElement; //set during endElement/startElement events
	private int mDocLevel; //set during endElement/startElement events
	private int mDocStart; //index of the current documentation element's entry, set in startElement

	private String mServiceName; //set in startElement
	private String mOperationName;  //set in startElement

	private final String SERVICE_KEY = "service";
	private final String PORT_KEY = "port";
	private final String NAME_KEY = "name";
	private final String TYPE_KEY = "type";
	private final String BINDING_KEY = "binding";
	private final String OPERATION_KEY = "operation";
	private final String SOAP_BINDING_KEY = "soap:binding";

	private final String DOCUMENTATION_KEY = "documentation";
	private final int DOC_LEVEL_SERVICE = 1;
	private final int DOC_LEVEL_OPERATION = 2;
	private final int DOC_LEVEL_PARAMS = 3;
	private final int DOC_LEVEL_RETURN = 4;

	public WSDLContentHandler() {
		namespaceMappings = new HashMap();
		portTypes = new HashMap();
		serviceList = new Vector();

		//vectors for the documentation
		mDocNames = new Vector();
		mDocTypes = new Vector();
		mDocDocs = new Vector();
	}

	public void setDocumentLocator(Locator locator) {
		//  This method is invoked by XMLReader as the *very first* method called during the parsing process
		//  Be very cautious about what happens here
		this.locator = locator;
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		// Keyed by URI, so a second prefix for the same URI replaces the first; endPrefixMapping
		// removes by prefix value.
		namespaceMappings.put(uri, prefix);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		String uri = null;

		Set set = namespaceMappings.keySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			uri = (String) iter.next();

			if (prefix.equals(namespaceMappings.get(uri))) {
				namespaceMappings.remove(uri);
				break;
			}
		}
	}

	public void startElement(String uri, String localName, String qname,
			Attributes atts) throws SAXException {

		if (codegen.smThreadLogging)
			codegen.mConsole.println("startElement : " + localName);

		//get the service name
		if (localName.equals(SERVICE_KEY))
		{
			// Initialise vectors
			serviceNode = new Vector();
			// Recreated for each service, so getPortBindings returns the bindings of the last
			// service parsed.
			portNode = new Vector();
			mPortBindings = new Vector();

			if (codegen.smThreadLogging)
				codegen.mConsole.println("Found Service");

			String serviceName = formatName(atts.getValue(NAME_KEY));
			if (codegen.smThreadLogging)
				codegen.mConsole.println("Service name : " + serviceName);

			serviceNode.add(serviceName);

      //docs: set the service name
      mServiceName = serviceName;

      mDocLevel = DOC_LEVEL_SERVICE;
		}

		//getting the port details
		if (localName.equals(PORT_KEY)) {
			String portName;
			String portBinding;
			String portDetail;

			if (codegen.smThreadLogging)
				codegen.mConsole.println("Found Port");

			portName = atts.getValue(NAME_KEY);
			portBinding = atts.getValue(BINDING_KEY);

			portName = formatName(portName);

			// Strips the namespace prefix; a port without a binding attribute throws
			// NullPointerException here.
			portBinding = portBinding.substring(portBinding.indexOf(":") + 1,
					portBinding.length());
			portBinding = formatName(portBinding);

			if (codegen.smThreadLogging)
				codegen.mConsole.println("portBinding : " + portBinding
						+ " this.bindingName : " + bindingName);

			// Only get port bindings which are bound to the previous determined soap binding
			if (portBinding.equals(bindingName)) {
				portDetail = portName + "," + portBinding;

				if (codegen.smThreadLogging)
					codegen.mConsole.println("Port details : " + portDetail);

				portNode.add(portDetail);
			}

      // Every binding is recorded here, SOAP or not.
      if (!mPortBindings.contains(portBinding)) mPortBindings.add(portBinding); //add the port binding to the list, once
		}

		// Search binding elements until a soap:binding is found
		if (localName.equals(BINDING_KEY)) {
			if (codegen.smThreadLogging)
				codegen.mConsole.println("ns:" + uri + " ln:" + localName
						+ " qn:" + qname);

			// soap:binding also has the local name binding, so it lands here; the qualified name
			// is matched literally, so it needs the prefix soap. Once found, later bindings are
			// ignored and bindingName keeps that SOAP one.
			if ((foundSoapBinding == false) && (inBinding == true)) {
				// In a binding element and looking for soap binding
				if (qname.equals(SOAP_BINDING_KEY)) {
					if (codegen.smThreadLogging)
						codegen.mConsole.println("Found Soap Binding");

					foundSoapBinding = true;

					// Format binding and port type names
					if (bindingName != null) {
						bindingName = formatName(bindingName);
					}

					if (portTypeName != null) {
						portTypeName = formatName(portTypeName);
					}

					if (codegen.smThreadLogging)
						codegen.mConsole.println("Binding details : "
								+ bindingName + " - " + portTypeName);
					// We have found the soap binding and the port name, so
					// store them in a hash
					portTypes.put(bindingName, portTypeName);
				}
			} else if (foundSoapBinding == false) {
				if (codegen.smThreadLogging)
					codegen.mConsole.println("Found Binding");
				// We are in a non soap binding, so store the binding name
				bindingName = atts.getValue(NAME_KEY);
				portTypeName = atts.getValue(TYPE_KEY);

				// Format binding and port name
				if (bindingName != null) {
					bindingName = formatName(bindingName);
				}

				if (portTypeName != null) {
					portTypeName = formatName(portTypeName);
				}

				// Store the binding / port details
				portTypes.put(bindingName, portTypeName);
				inBinding = true;
			}
		}

    if (localName.equals(DOCUMENTATION_KEY))
    {
      mInDocElement = true;
      // The size before this element's text arrives is the index its first characters call adds
      // and later calls append to.
      mDocStart = mDocDocs.size();
    }

    if (localName.equals(OPERATION_KEY))
    {
      String operationName = atts.getValue(NAME_KEY);

      // soap:operation shares the local name operation; without a name it keeps the level, but its
      // end element still resets it to 0.
      if (operationName != null)
      {
        mOperationName = formatName(operationName);
        mDocLevel = DOC_LEVEL_OPERATION;
      }
    }
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals(BINDING_KEY))
			inBinding = false;

		if (localName.equals(SERVICE_KEY)) {
			if (codegen.smThreadLogging)
				codegen.mConsole.println("Service End");

			serviceNode.add(portNode);

			if (codegen.smThreadLogging)
				codegen.mConsole.println("Service Node Size: "
						+ serviceNode.size());

			serviceList.add(serviceNode);
      // Closing a service ends service-level documentation.
      mDocLevel = 0;
		}

    if (localName.equals(DOCUMENTATION_KEY))
    {
      mInDocElement = false;
    }

    if (localName.equals(OPERATION_KEY))
    {
      mDocLevel = 0;
    }
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {

    if (mInDocElement)
    {
			String value = new String(ch, start, length);

      // the parser may hand one element's text over in several calls: add to its entry
      if (mDocDocs.size() > mDocStart)
      {
        // Joining chunks keeps one entry per documentation element.
        mDocDocs.set(mDocStart, mDocDocs.get(mDocStart) + value);
        return;
      }

      // At level 0, or any level other than service and operation, the text is dropped, and so are
      // its later chunks.
      switch(mDocLevel)
      {
        case DOC_LEVEL_SERVICE :

        // add the service name
          mDocNames.add(mServiceName);
          // mDocNames, mDocTypes and mDocDocs grow together, so one index describes one entry.
          mDocTypes.add(new Integer(DOC_LEVEL_SERVICE));
          mDocDocs.add(value);

          break;

        case DOC_LEVEL_OPERATION :
          mDocNames.add(mOperationName);
          mDocTypes.add(new Integer(DOC_LEVEL_OPERATION));
          mDocDocs.add(value);

          break;
      }
    }
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	/*****************************************
	 * Performs the parsing of the WSDL file
	 ******************************************/
	public boolean parseWSDL(String wsdlLocations) {

		InputStream inStream;
	  URL vURL;

		if (codegen.smThreadLogging)
			codegen.mConsole.println("parseWSDL In (" + wsdlLocations + ")");

		try {
			// Only these flags are reset; a second parse adds to the services, port types and
			// documentation from the first.
			inBinding = false;
			foundSoapBinding = false;

			XMLReader xmlReader = XMLReaderFactory
					.createXMLReader("org.apache.xerces.parsers.SAXParser"); //$NON-NLS-1$
			// Do not resolve external entities or DTDs
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			xmlReader.setContentHandler(this);

      // Locations beginning with http, including https, are opened as URLs and anything else as a
      // file path; a location under 4 characters throws here and the method returns false.
      if(wsdlLocations.substring(0,4).equalsIgnoreCase("http"))
        vURL = new URL(wsdlLocations);
      else
        vURL = new File(wsdlLocations).toURI().toURL();

			if (codegen.smThreadLogging)
				codegen.mConsole.println("Opening connection to " + wsdlLocations + "...");

			URLConnection inSocket = vURL.openConnection();

			inStream = inSocket.getInputStream();

			// Parse the wsdl
			xmlReader.parse(new InputSource(inStream));
		} catch (Exception ex) {
			if (codegen.smThreadLogging)
				codegen.mConsole.println("Error: " + ex.toString());

			if (codegen.smThreadLogging)
				codegen.mConsole.println("parseWSDL Out");

			return false;
		}

		if (codegen.smThreadLogging)
			codegen.mConsole.println("parseWSDL Out Success");

		return true;
	}

	/***************************
	 * Getter to return list of services
	 ****************************/
	public Vector getServiceList() {
		return serviceList;
	}

	/***************************************************************
	 * Gets the portTypes according to the binding name
	 ****************************************************************/
	public String getPortType(String binding) {
		// Null for a binding not seen; the key is the formatted name.
		return (String) portTypes.get(binding);
	}

	/*****************************************
	 * Method to format the names: strips the namespace prefix and
	 * removes dots, capitalising the character after each dot
	 *****************************************/
	private String formatName(String sFile) {
		boolean bCapitalise;
		String sNewFile;
		Character cTemp;
		String sTemp;

		// Only text after the first colon is kept, so "tns:my.service.name" gives
		// "my.service.name" and then "MyServiceName". A null name throws NullPointerException.
		sFile = sFile.substring(sFile.indexOf(":") + 1, sFile.length());
		bCapitalise = false;

		// Check if capitalisation is required
		if (sFile.indexOf(".") > 0) {
			bCapitalise = true;
		}

		sNewFile = new String();

		// Iterate through the name and remove the dots (.)
		for (int i = 0; i < sFile.length(); i++) {
			cTemp = new Character(sFile.charAt(i));
			sTemp = new String(cTemp.toString());

			if (sTemp.equals(".")) {
				bCapitalise = true;
			} else {
				if (bCapitalise) {
					sNewFile = sNewFile.concat(sTemp.toUpperCase());
				} else {
					sNewFile = sNewFile.concat(sTemp);
				}

				bCapitalise = false;
			}
		}

		if (codegen.smThreadLogging)
			codegen.mConsole.println("formatName: " + sFile + " to "
					+ sNewFile);

		return sNewFile;
	}

	public Vector getPortBindings() {
		return mPortBindings;
	}


	/**
	 * Returns three parallel arrays: names, Integer levels (1 service, 2 operation) and the
	 * documentation text.
	 */
	public Object[] getDocumentation()
	{
		if (codegen.smThreadLogging) codegen.mConsole.println("In WSDLContentHandler getDocumentation()");

		Object[] retObj = new Object[3];

		if (codegen.smThreadLogging) codegen.mConsole.println("Name Docs: " + mDocNames.size());

		retObj[0] = mDocNames.toArray();

		if (codegen.smThreadLogging) codegen.mConsole.println("Type Docs: " + mDocTypes.size());

		retObj[1] = mDocTypes.toArray();
		if (codegen.smThreadLogging) codegen.mConsole.println("Docs Docs: " + mDocDocs.size());
		retObj[2] = mDocDocs.toArray();

		if (codegen.smThreadLogging) codegen.mConsole.println("Out WSDLContentHandler getDocumentation()");

		return retObj;
	}

}
