package webcore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarFileCreator {

  // Buffer Size - just for transfer between streams
  public static int BUFFER_SIZE = 10240;

  public JarFileCreator() {
  }
  
  /**
   * Make a JarFile from a folder tree
   * @param jar
   */
  protected void createJarArchive(File jar, String folder) {
    
    try {
    
      FileOutputStream fileOutputStream = new FileOutputStream(jar);
      JarOutputStream jarOutputStream = new JarOutputStream( fileOutputStream, new Manifest());
      
      // Create File
      File fileRoot = new File(folder); 
      
      // listFiles returns null when folder is not a readable directory; the length read then
      // throws and the catch below logs it.
      File myFiles[] = fileRoot.listFiles();
      int fileslen = myFiles.length;
      for (int i = 0; i < fileslen; i++)
        if (myFiles[i].exists()) {
          
          // just go into folder - ignore files
          if (myFiles[i].isDirectory()) {
            String base = myFiles[i].getName() + "/";
            // Add Files to folder hierarchically
            addFiles(fileOutputStream, jarOutputStream, myFiles[i].toString(), base);
          }
        }
      
      jarOutputStream.close();
      fileOutputStream.close();
      
      // Log entry            
      if (codegen.smThreadLogging) codegen.mConsole.println("Adding completed OK");
      
    } catch( Exception e ) {
      e.printStackTrace();
      // Log Entry
      if (codegen.smThreadLogging) codegen.mConsole.println("Error: " + e.getMessage());
    }
  }

  /**
   * Add files to jar from folder - recursive
   * @param fos
   * @param jos
   * @param folder
   * @param base
   * @throws Exception
   */
  private void addFiles ( FileOutputStream fos, JarOutputStream jos, String folder, String base ) throws Exception {
    
    byte buffer[] = null;
    FileInputStream fis = null;
    File f = new File( folder );
    JarEntry je = null;
    String entryName = null;
    
    if (f.exists()) {
      File myfiles[] = f.listFiles();
      
      int fileslen = myfiles.length;
      
      // One buffer per call serves every file in this folder; each recursive call allocates its
      // own.
      buffer = new byte[BUFFER_SIZE];
      
      for (int i = 0; i < fileslen; i++) {
        if (myfiles[i] != null) {
          if (myfiles[i].exists()) {
            
            // Give feedback on progress
            if (codegen.smThreadLogging) codegen.mConsole.println("Adding " + myfiles[i].getName());
            
            // Add the file
            if (!myfiles[i].isDirectory()) {
              
              // Entry names always use "/", e.g. base "classes/" and file "A.class" give
              // "classes/A.class".
              entryName = base + myfiles[i].getName();
              je = new JarEntry(entryName);
              // Keeps the source file's modification time on the entry.
              je.setTime(myfiles[i].lastModified());
              jos.putNextEntry(je);
              
              fis = new FileInputStream(myfiles[i]);
              
              int len = 0;
              while ((len = fis.read(buffer, 0, buffer.length)) > 0) {
                jos.write(buffer, 0, len);
              }
              
              fis.close();
              // Add the subfolder(s)
            } else {
              
              // Directories get no entry of their own, so empty ones never appear in the archive.
              entryName = ( base + myfiles[i].getName() ) + "/";
              // Recursive Call
              addFiles(fos, jos, myfiles[i].getPath(), entryName);           
            }
          }
        }
      }
    } else {
      // The caller's catch logs this message.
      throw new Exception("Unable to find Folder " + folder);
    }
  }
}
