/*
 * Reads an interface source file through interfacereader, searches for the line that names the
 * interface derived from the file name, and then turns each later line that is not blank or a
 * comment into a methodline collected in a Vector. Any error from the reader or from a methodline
 * stops the scan, closes the source and makes getClientList return null, with the message kept in
 * mLastError for getLastError. The search runs only after the source has opened, and the source is
 * closed on each error return and at the normal end of the loop.
 */
package webcore;

import java.util.Vector;

/**
 *  A class used to manage a list of java methodlines 
 *  @see methodline.
 */
public class methodlist
{
   /**
    * Reset at the start of each getClientList call, then overwritten after every reader step and
    * every parsed line.
    */
   String mLastError = null;

   /**
    *  build a list of interface methods found in pSourceFile using the
    *  interfacereader and return them as a method list
    *
    *  @param String    name of the interface file to parse
    *
    *  @return Vector   containing the method lines found in the interface file,
    *                   or null on error
    */

   public Vector getClientList(String pSourceFile)
   {

      if (codegen.smThreadLogging)
         codegen.mConsole.println("getClientList In (" + pSourceFile + ")");

      interfacereader   lReader = null;
      methodline        lMethodLine = null;
      Vector            lResult = null;
      String            lLine = null;
      String            lPlugin = null;
      String            lSlash = null;

      lSlash = System.getProperty("file.separator");
      // Example: with separator "/" and "src/Foo.java", the text after the last "/" and before the
      // last "." is "Foo", giving "interface Foo". With no separator present, lastIndexOf gives -1
      // and the name starts at index 0. The name must contain a dot after its last separator, or
      // substring throws.
      lPlugin = (new String("interface ")).concat(pSourceFile.substring(pSourceFile.lastIndexOf(lSlash) + 1, pSourceFile.lastIndexOf(".")));
      mLastError = null;

      if (codegen.smThreadLogging)
         codegen.mConsole.println("pSourceFile = " + pSourceFile);

      if (codegen.smThreadLogging)
         codegen.mConsole.println("linterface = " + lPlugin);

      if (codegen.smThreadLogging)
         codegen.mConsole.println("linterface = " + lPlugin);

      // The && short-circuits, so readUntilFound is called only when openSource succeeds.
      lReader = new interfacereader();

      // open the file
      if (lReader.openSource(pSourceFile) && lReader.readUntilFound(lPlugin))
      {
         if (codegen.smThreadLogging)
            codegen.mConsole.println("Source File Open");

         // Created only on this branch, so a failed open or search returns null.
         lResult = new Vector();

         // get error flag
         mLastError = lReader.getLastError();
         if (mLastError != null)
         {
            if (codegen.smThreadLogging)
               codegen.mConsole.println("ERROR: " + mLastError);

            if (codegen.smThreadLogging)
               codegen.mConsole.println("getClientList Out");

            // close file and give up
            lReader.closeSource();

            return null;
         }

         if (codegen.smThreadLogging)
            codegen.mConsole.println("Reading Line");

         // The first line is read before the loop and every later one at its end, and each read is
         // checked for an error before it is used.
         lLine = lReader.readLine();
         mLastError = lReader.getLastError();
         if (mLastError != null)
         {
            if (codegen.smThreadLogging)
               codegen.mConsole.println("ERROR: " + mLastError);

            if (codegen.smThreadLogging)
               codegen.mConsole.println("getClientList Out");

            // close file and give up
            lReader.closeSource();

            return null;
         }

         if (codegen.smThreadLogging)
            codegen.mConsole.println("READING " + pSourceFile);

         while (lLine != null)
         {
            // Lines whose trimmed length is 0 or 1, such as a lone brace, are skipped, which also
            // lets isComment take the first two characters.
            if (lLine.trim().length() > 1)
            {
               if (codegen.smThreadLogging)
                  codegen.mConsole.println("Line Read: " + lLine);

               // comments are skipped
               if (isComment(lLine) == false)
               {
                  // The constructor parses the whole declaration at once and reports failures
                  // through getLastError instead of throwing.
                  lMethodLine = new methodline(lLine);

                  if (codegen.smThreadLogging)
                     codegen.mConsole.println("Got Methodline");

                  // One declaration that fails to parse discards the whole list built so far.
                  mLastError = lMethodLine.getLastError();
                  if (mLastError != null)
                  {
                     if (codegen.smThreadLogging)
                        codegen.mConsole.println("ERROR: " + mLastError);

                     if (codegen.smThreadLogging)
                        codegen.mConsole.println("getClientList Out");

                     // close file and give up
                     lReader.closeSource();

                     if (codegen.smThreadLogging)
                        codegen.mConsole.println("Error: " + mLastError);

                     return null;
                  }

                  if (codegen.smThreadLogging)
                     codegen.mConsole.println("Add Line to Vestor");

                  lResult.addElement(lMethodLine);
               }
            }

            lLine = lReader.readLine();
            mLastError = lReader.getLastError();
            if (mLastError != null)
            {
               // close file and give up
               lReader.closeSource();

               if (codegen.smThreadLogging)
                  codegen.mConsole.println("Error: " + mLastError);

               return null;
            }
         }

         if (codegen.smThreadLogging)
            codegen.mConsole.println("Close Source File");

         lReader.closeSource();
      }
      else
      {
         if (codegen.smThreadLogging)
            codegen.mConsole.println("ERROR: " + mLastError);

         if (codegen.smThreadLogging)
            codegen.mConsole.println("getClientList Out");

         // The message comes from the reader after the failed open or search, and lResult stays
         // null.
         mLastError = lReader.getLastError();
         if (codegen.smThreadLogging)
            codegen.mConsole.println("Error: " + mLastError);
      }

      if (codegen.smThreadLogging)
         codegen.mConsole.println("getClientList Out- Success");

      return lResult;
   }   // end of getClientList

   public String getLastError()
   {
      return mLastError;
   }

   /**
    *  check the first two characters of the line for java comment identifiers.
    *  returns true if a comment is found */

   private boolean isComment(String pLine)
   {
      boolean lReturn = false;

      String lComment = new String("//");
      String lCommentStart = new String("/*");
      String lStar = new String("*");
      String lCommentEnd = new String("*/");
      String lString = null;

      lString = pLine.trim();

      if (codegen.smThreadLogging)
         codegen.mConsole.println(lString);

      if ((lString.substring(0, 1)).equals(lStar))
      {
         lReturn = true;

         if (codegen.smThreadLogging)
            codegen.mConsole.println("2: " + lString.substring(0, 1));
      }
      else
      {
         if (codegen.smThreadLogging)
            codegen.mConsole.println("2: " + lString.substring(0, 2));

         // Only whole-line comments are found: a declaration followed by a trailing comment starts
         // with other text and is still parsed.
         if ((lString.substring(0, 2)).equals(lComment))   // double slash
            lReturn = true;
         else if ((lString.substring(0, 2)).equals(lCommentStart))
            lReturn = true;
         else if ((lString.substring(0, 2)).equals(lCommentEnd))
            lReturn = true;

         if (codegen.smThreadLogging)
            codegen.mConsole.println("Is Comment-" + lReturn);
      }

      return lReturn;
   }

}
