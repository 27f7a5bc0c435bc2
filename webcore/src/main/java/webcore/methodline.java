package webcore;

import java.io.PrintWriter;
import java.util.Vector;

/**
 *  A class used for parsing interface method declarations.  Each method
 *  declaration is parsed into its definition, return type, name,
 *  parameters and throws clause.
 */

public class methodline
{
   /**
    * The text before the return type and name, for example the access modifiers.
    */
   String mDefinition;

   /**
    * Two elements. Element 0 is the return type with any package qualifier stripped. Element 1 is
    * the same type when it is not a java base type, otherwise null.
    */
   Vector mRetType;

   String mName;

   /**
    * Three parallel String arrays: names, types, and converted types. A converted type stays null
    * for base types. The whole vector is null when there are no parameters.
    */
   Vector mParms;

   /**
    * Includes the "throws" keyword. Null when the declaration has no throws clause.
    */
   String mThrows;

   String mMethodLine;

   PrintWriter mGenerate;

   String mLastError;

   /**
    *  flag to show that we are looking for java object types
    */
   public static final int kJavaObjectTypes = 1;

   /**
    *  flag to convert Omnis primitive types to java object types
    */
   public static final int kOmnisJavaObjectTypes = 2;

   /**
    *  flag to show that we are looking for java primitive types
    */
   public static final int kJavaBaseTypes = 3;

   /**
    *  flag to convert Omnis primitve types to java primitive types
    */
   public static final int kOmnisJavaBaseTypes = 4;

   /**
    *  main constructor for methodline.
    *
    *  @param pLine    String containing a declaration to be parsed
    */
   
   public methodline(String pLine)
   {
      if (codegen.smThreadLogging)
         codegen.mConsole.println(
            "methodline Constructor In (" + pLine + ")");

      // The whole line is parsed here. If a step fails, the fields for the later steps stay null
      // and getLastError holds the message.
      mMethodLine = new String(pLine);
      mDefinition = null;
      mRetType = null;
      mName = null;
      mParms = null;
      mThrows = null;
      mGenerate = null;
      mLastError = null;

      if (codegen.smThreadLogging)
         codegen.mConsole.println("Parsing Line");

      parseLine(mMethodLine);

      if (codegen.smThreadLogging)
         codegen.mConsole.println("methodline Constructor Out");

   }

   // all data access methods return the data as a String or Vector.
   public String getDefinition()
   {
      return mDefinition;
   }

   public Vector getRetType()
   {
      return mRetType;
   }

   public String getName()
   {
      return mName;
   }

   public Vector getParms()
   {
      return mParms;
   }

   public String getThrows()
   {
      return mThrows;
   }

   /**
    *  checks a type against the java base types read from the typetable.
    *
    *  @param pType      String containing a type to be checked
    *
    *  @return           null for base types and arrays of them, otherwise
    *                    the type unchanged
    */

   private String convertTypes(String pType)
   {
      // A new typetable is created on every call.
      typetable lTypes = new typetable();
      String    lReturn = null;
      String    lArray = null;
      String    lType = null;
      int       lTypeIndex = 0;

      mLastError = null;

      try
      {
         // check for base types, stop at a matching type name
         for (lTypeIndex = 0; (lTypeIndex < lTypes.getTableLength(
             kJavaBaseTypes)) &&
             (lTypes.checkType(pType, kJavaBaseTypes, lTypeIndex) == false); lTypeIndex++)
         {
            lType = lTypes.getTableEntry(kJavaBaseTypes, lTypeIndex);
            lArray = lType + "[]";

            // check for array
            if (pType.equals(lArray))
               break;
         }

         // Example: if the table lists int, both "int" and "int[]" return null, while "String"
         // comes back unchanged. An empty table returns pType.
         if (((lTypeIndex < lTypes.getTableLength(kJavaBaseTypes)) &&
               (lTypes.checkType(pType, kJavaBaseTypes, lTypeIndex) == true)) ||
               (pType.equals(lArray)))
            ;   // no need to convert base type
         else
            lReturn = pType;
      }
      catch (Exception e)
      {
         // On an exception the method returns null, the same value as for a base type. Callers
         // must check mLastError to tell the two cases apart.
         mLastError = "methodline exception in convertTypes: " + e;
      }

      return lReturn;
   }

   /**
    *  build the return type vector: the original return type and the
    *  result of convertTypes for it.
    *
    *  @param  pRetType  String containing the original return type
    *  @return Vector    containing original and converted return types
    */

   private Vector convertReturnType(String pRetType)
   {
      Vector   lRetType = null;
      String   lJavaType = null;
      String   lOriginal = null;
      String   lOmnisNativeType = null;

      lOriginal = new String(pRetType);
      // convertTypes resets mLastError, so the check below sees only this conversion.
      lJavaType = convertTypes(pRetType);   // null for java base types

      // did we get an error?
      if (mLastError != null)
         return null;

      if (lJavaType != null)
         lOmnisNativeType = new String(lJavaType);
      else
         lOmnisNativeType = null;

      lRetType = new Vector();   // vector to contain return type strings
      lRetType.addElement(lOriginal);
      lRetType.addElement(lOmnisNativeType);

      return lRetType;
   }   // end of convertReturnType

   /**
    *  Convert a Vector of Strings to java types.
    *
    *  @param  pParms  Vector containing the original parameters in the declaration
    *
    *  @return Vector  containing the converted parameters
    */

   private Vector convertParameters(Vector pParms)
   {
      Vector   lResult = null;
      String   lParmNames[] = null;
      String   lParmTypes[] = null;
      String   lJavaTypes[] = null;
      String   lJavaType = null;
      int      lIndex = 0;

      // Expects the three-array vector built by decodeParameters. lJavaTypes is filled in place,
      // so the result shares its arrays with pParms.
      lParmNames = (String[])pParms.get(0);
      lParmTypes = (String[])pParms.get(1);
      lJavaTypes = (String[])pParms.get(2);

      for (lIndex = 0; lIndex < lParmTypes.length; lIndex++)
      {
         lJavaType = convertTypes(lParmTypes[lIndex]);

         // did we get any errors?
         if (mLastError != null)
            return null;

         // save java type in java types vector
         if (lJavaType != null)
            lJavaTypes[lIndex] = lJavaType;
      }

      lResult = new Vector();
      lResult.addElement(lParmNames);
      lResult.addElement(lParmTypes);
      lResult.addElement(lJavaTypes);

      return lResult;
   }

   /**
    *  Parse method parameters into name and type arrays.  Package
    *  qualifiers are stripped from the types.
    *
    *  @param  The orignal parameter declarations
    *
    *  @return  Vector of parameters
    */
  	
   private Vector decodeParameters(String pParms) 
   {
      // Local Definitions

      Vector   lResult = null;
      String   lString = null;
      String   lParmNames[] = null;
      String   lParmTypes[] = null;
      String   lJavaTypes[] = null;
      String   lParmType = null;
      String   lParmName = null;
      String   lWorkString = null;      // work string to protect original

      int      lParmCount = 1;      // number of parameters
      int      lIndex = 0;
      int      lIndexa = 0;

      mLastError = null;

      // Begin Decode Parameters

      try
      {
         if (pParms == null)
            return null;

         if (pParms.length() == 0)
            return null;

         // how many parameters in the string?
         lWorkString = pParms;
         // Parameter count is the number of commas plus one. Example: "int a, String b" gives 2.
         lIndex = lWorkString.indexOf(",");
         while (lIndex > 0)
         {
            lParmCount++;
            lWorkString = lWorkString.substring(lWorkString.indexOf(",") + 1, lWorkString.length());
            lIndex = lWorkString.indexOf(",");
         }

         // allocate string arrays to contain the parameters
         lParmNames = new String[lParmCount];
         lParmTypes = new String[lParmCount];
         lJavaTypes = new String[lParmCount];

         // get the parameters from the parameter string.
         // we build three strings arrays which contain the
         // parameter values, the parameter types, and the
         // java types

         lWorkString = pParms;

         for (lIndex = 0; lIndex < lParmCount; lIndex++)
         {
            lIndexa = lWorkString.indexOf(",");   // get the name
            if (lIndexa > 0)
            {
               lString = lWorkString.substring(0, lIndexa).trim();   // keep it
               // The name is the text after the first space and the type is the text before it.
               // Example: "java.lang.String s" gives name "s" and type "String". A parameter with
               // no space makes substring(0, -1) throw, which is caught below and sets mLastError.
               lParmName = lString.substring(lString.indexOf(" ") + 1, lString.length());
               lParmNames[lIndex] = new String(lParmName);

               // get the type
               lString = lWorkString.substring(0, lIndexa).trim();   // keep it
               lParmType = lString.substring(0, lString.indexOf(" "));
               // point past the period in object types
               if (lParmType.indexOf(".") > 0)
                  lParmType = lParmType.substring(lParmType.lastIndexOf(".") + 1, lParmType.length());
               lParmTypes[lIndex] = new String(lParmType);

               // point to start of next parameter
               lWorkString = lWorkString.substring(lIndexa + 1, lWorkString.length());
            }
            else   // get the last one
            {
               // The last parameter has no trailing comma. An empty remainder leaves its slots
               // null.
               if (lWorkString.length() > 0)
               {
                  lString = lWorkString.trim();
                  lParmName = lString.substring(lString.indexOf(" ") + 1, lString.length());
                  lParmNames[lIndex] = new String(lParmName);

                  // get the type
                  lParmType = lString.substring(0, lString.indexOf(" "));
                  // point past the period in object types
                  if (lParmType.indexOf(".") > 0)
                     lParmType = lParmType.substring(lParmType.lastIndexOf(".") + 1, lParmType.length());
                  lParmTypes[lIndex] = new String(lParmType);
               }
            }
         }

         // pack the parameters in a vector
         lResult = new Vector();
         lResult.addElement(lParmNames);
         lResult.addElement(lParmTypes);
         lResult.addElement(lJavaTypes);
      }
      catch(Exception e)
      {
         // On an exception lResult stays null and the message is kept for the caller.
         mLastError = "methodline exception in decodeParameters: " + e;
      }

      return lResult;
   }   // end of decodeParameters

   /**
    *  formats and write a report for debugging new interface types.
    */
   
   public void methodReport()
   {
      // Assumes mParms, when non-null, holds the three equal-length arrays built by
      // decodeParameters.
      int     lParmCount = 0;
      String  lRetType00 = null;
      String  lRetType01 = null;
      String  lParmNames[] = null;
      String  lParmTypes[] = null;
      String  NewTypes[] = null;

      if (mParms != null)
      {
         lParmNames = (String[])mParms.get(0);
         lParmTypes = (String[])mParms.get(1);
         NewTypes = (String[])mParms.get(2);
      }

      if (mRetType != null)
      {
         lRetType00 = (String)mRetType.get(0);
         lRetType01 = (String)mRetType.get(1);
      }

      if (codegen.smThreadLogging)
         codegen.mConsole.println(" ");

      if (codegen.smThreadLogging)
         codegen.mConsole.println("mMethodLine = " + mMethodLine);

      if (codegen.smThreadLogging)
         codegen.mConsole.println("mDefinition = " + mDefinition);

      if (codegen.smThreadLogging)
         codegen.mConsole.println("mRetType[0] = " + lRetType00);

      if (lRetType01 != null)
         if (codegen.smThreadLogging)
            codegen.mConsole.println("mRetType[1] = " + lRetType01);

      if (codegen.smThreadLogging)
         codegen.mConsole.println("mName       = " + mName);

      if (mParms != null)
      {
         if (codegen.smThreadLogging)
            codegen.mConsole.println("mParms      = ");

         for (lParmCount = 0; lParmCount < lParmNames.length; lParmCount++)
         {
            if (codegen.smThreadLogging)
               codegen.mConsole.println("   parmName = " + lParmNames[lParmCount]);

            if (codegen.smThreadLogging)
               codegen.mConsole.println("   parmType = " + lParmTypes[lParmCount]);

            if (NewTypes[lParmCount] != null)
               if (codegen.smThreadLogging)
                  codegen.mConsole.println("    newType = " + NewTypes[lParmCount]);
         }
      }

      if (codegen.smThreadLogging)
         codegen.mConsole.println("mThrows     = " + mThrows);
   }

   /**
    *  Get the definition from a method declaration.  We just strip return
    *  type, method name, and parameter declarations.  Any access modifiers
    *  which might be present are left in the definition.
    */

   private String parseDefinition(String pLine)
   {
      String   lDefinition = null;

      lDefinition = pLine.trim();

      mLastError = null;

      try
      {
         // find last parenthesis
         lDefinition = lDefinition.substring(0, lDefinition.lastIndexOf("("));
         lDefinition = lDefinition.substring(0, lDefinition.lastIndexOf(" "));
         // Math.max keeps the index at 0 when no space is left, so a bare "int getCount(...)"
         // yields an empty definition instead of throwing.
         lDefinition = lDefinition.substring(0, Math.max(lDefinition.lastIndexOf(" "), 0));
         lDefinition = lDefinition.trim();
      }
      catch(Exception e)
      {
         mLastError = "methodline exception in parseDefinition: " + e;
      }

      return lDefinition;
   }   // end of parseDefinition

   /**
    *  the return type of the method
    */

   private Vector parseReturnType(String pLine)
   {
      String   lRetType = null;
      String   lRetType1 = null;
      String   lRetType2 = null;
      String   lRetType3 = null;

      lRetType = pLine.trim();

      mLastError = null;

      try
      {
         // we want the word before the method name
         // look for left parenthesis
         lRetType1 = lRetType.substring(0, lRetType.lastIndexOf("("));
         lRetType2 = lRetType1.substring(0, lRetType1.lastIndexOf(" "));
         lRetType3 = lRetType2.substring(lRetType2.lastIndexOf(" ") + 1, lRetType2.length());
         // point past the period in object types
         if (lRetType3.indexOf(".") >= 0)
            lRetType3 = lRetType3.substring(lRetType3.lastIndexOf(".") + 1, lRetType3.length());
         // finally trim the return type
         lRetType = lRetType3.trim();
      }
      catch(Exception e)
      {
         mLastError = "methodline exception in parseReturnType: " + e;
         return null;
      }

      // This can still return null if convertTypes fails. mLastError is set in that case.
      return convertReturnType(lRetType);
   }   // end of parseReturnType

   /**
    *  the method name.  we take the word just before the left parenthesis.
    *  we assume that the method has parameters.  I know, very adventurous.
    */

   private String parseMethodName(String pLine)
   {
      String   lName = null;

      lName = pLine.trim();

      mLastError = null;

      try
      {
         // strip everything to right of left parentheses
         lName = lName.substring(0, lName.lastIndexOf("("));
         lName = lName.substring(lName.lastIndexOf(" ") + 1, lName.length());
         lName = lName.trim();
      }
      catch(Exception e)
      {
         mLastError = "methodline exception in parseMethodName: " + e;
      }

      return lName;
   }   // end of parseMethodName

   /**
    *  write the contents of a parameter vector to the console for debugging.
    */

   private void dumpParmVector(Vector pParms)
   {
      String   lParmNames[] = null;
      String   lParmTypes[] = null;
      String   lJavaTypes[] = null;
      int      lIndex = 0;

      if (codegen.smThreadLogging)
         codegen.mConsole.println("dumpParmVector");

      if (pParms == null)
      {
         if (codegen.smThreadLogging)
            codegen.mConsole.println("pParms is NULL");
      }
      else
      {
         lParmNames = (String[])pParms.get(0);
         lParmTypes = (String[])pParms.get(1);
         lJavaTypes = (String[])pParms.get(2);

         for (lIndex = 0; lIndex < lParmNames.length; lIndex++)
         {
            if (codegen.smThreadLogging)
               codegen.mConsole.println("parmName =" + lParmNames[lIndex]);

            if (codegen.smThreadLogging)
               codegen.mConsole.println("parmType =" + lParmTypes[lIndex]);

            if (lJavaTypes[lIndex] != null)
               if (codegen.smThreadLogging)
                  codegen.mConsole.println("newType =" + lJavaTypes[lIndex]);
         }
      }
   }   // end of dumpParmVector

   /**
    *  parse the parameter portion of an interface method line.  all interelemnts
    *  are returned in a String vector.
    */

   private Vector parseParameters(String pLine)
   {
      String   lReturn = null;
      Vector   lParms = null;
      Vector   lResult = null;
      int      lIndexL = 0;
      int      lIndexR = 0;

      if (codegen.smThreadLogging)
         codegen.mConsole.println("\t\tVector lresult = null;");

      // look first for left parenthesis
      lReturn = pLine.trim();
      // lIndexL is moved past the "(". If "(" is missing or at position 0, the parameters are
      // skipped and null is returned without an error.
      lIndexL = lReturn.indexOf("(");
      if (lIndexL > 0)
         lIndexL++;
      lIndexR = lReturn.lastIndexOf(")");

      if ((lIndexR > 0) && (lIndexL > 0))
      {
         // Empty parentheses "()" leave lParms null, so the method returns null with no error. A
         // null mParms therefore means no parameters.
         lReturn = lReturn.substring(lIndexL, lIndexR).trim();
         if (lReturn != null)
            if (lReturn.length() > 0)
            {
               lParms = decodeParameters(lReturn);
               // decodeParameters resets mLastError itself, so this reflects only the decode step.
               if (mLastError != null)
               {
                  if (codegen.smThreadLogging)
                     codegen.mConsole.println("ERROR: " + mLastError);

                  if (codegen.smThreadLogging)
                     codegen.mConsole.println("parseParameters Out");
                  return null;
               }
            }

         if (lParms != null)
         {
            lResult = convertParameters(lParms);
            if (mLastError != null)
            {
               if (codegen.smThreadLogging)
                  codegen.mConsole.println("ERROR: " + mLastError);

               if (codegen.smThreadLogging)
                  codegen.mConsole.println("parseParameters Out");
               return null;
            }
         }
      }

      if (codegen.smThreadLogging)
         codegen.mConsole.println("parseParameters Out - Success");

      return lResult;
   }   // end of parseParameters

   /**
    *  get the throws clause from the end of the java method, without the
    *  final character
    */

   private String parseThrows(String pLine)
   {
      String   lThrows = null;

      lThrows = pLine.trim();
      mLastError = null;

      try
      {
         // Takes the text after the last ")" and drops the final character, the terminator.
         // Example: "void run() throws IOException;" gives "throws IOException".
         lThrows = lThrows.substring(lThrows.lastIndexOf(")") + 1, lThrows.length() - 1);
         lThrows = lThrows.trim();
         if ((lThrows != null) && (lThrows.length() == 0))
            lThrows = null;
      }
      catch(Exception e)
      {
         mLastError = "methodline exception in parseThrows: " + e;
      }

      return lThrows;
   }   // end of parseThrows

   /**
    *  parse the original interface line into its component parts.  store the
    *  parts in member vectors and strings.
    */

   private void parseLine(String pLine)
   {
      if (codegen.smThreadLogging)
         codegen.mConsole.println("parseLine In (" + pLine + ")");

      if (pLine == null)
      {
         mLastError = "methodline exception in parseLine: pLine is null.";

         return;
      }

      if (codegen.smThreadLogging)
         codegen.mConsole.println("Parsing Definition");

      // Each parse step clears mLastError on entry, so the error must be checked after each step,
      // before the next step overwrites it.
      mDefinition = parseDefinition(pLine);
      if (mLastError != null)
         return;

      if (codegen.smThreadLogging)
         codegen.mConsole.println("Parsing Return Type");

      mRetType = parseReturnType(pLine);
      if (mLastError != null)
         return;
      if (codegen.smThreadLogging)
         codegen.mConsole.println("Parsing Method Name");

      mName = parseMethodName(pLine);
      if (mLastError != null)
         return;

      if (codegen.smThreadLogging)
         codegen.mConsole.println("Parsing Parameters");

      mParms = parseParameters(pLine);
      if (mLastError != null)
         return;

      if (codegen.smThreadLogging)
         codegen.mConsole.println("Parsing Throws");

      // The throws result is not checked here. A failure still stays in mLastError for
      // getLastError.
      mThrows = parseThrows(pLine);

      if (codegen.smThreadLogging)
         codegen.mConsole.println("parseLine Out");
   }   // end of parseLine

   public String getLastError()
   {
      return mLastError;
   }
}
