/*
 * Configures one codegen instance and runs a single generation pass. It sets the generation, build
 * and deploy folders and the WSDL location first, calls generateAndCompileAxisCode, and then calls
 * buildServices for the target name, so buildServices runs after the Axis step.
 */
package webcore;

public class TestCodeGen {

  public TestCodeGen() {
    
    codegen mCodeGen = new codegen();
    
    String myBuildPath = "C:\\builds\\420-001\\";
    String wsdlUrlName = "C:\\Bugs\\Webservices\\Tester\\villes.wsdl";
    String omnGen = myBuildPath + "java\\omnis";
    String buildPath = myBuildPath + "java\\build";
    String axisPath = myBuildPath + "java\\webservices";
    String target = "JavaTest";
    String packageName  = "";
    String namespace = "";
    
    
    mCodeGen.setOmnisGenFolder( omnGen );
    mCodeGen.setBuildFolder( buildPath );
    mCodeGen.setDeployFolder( axisPath );
    mCodeGen.mWSDL = wsdlUrlName;
    
    // mBuildPath is a subfolder of the build folder and ends in a separator.
    mCodeGen.mBuildPath = buildPath + "\\myPath\\";
    
    // Call Axis Engine
    mCodeGen.generateAndCompileAxisCode(wsdlUrlName, packageName, namespace, false);
    
    // Start codegen to build remaining code
    mCodeGen.buildServices( wsdlUrlName, target, false );
  }

  public static void main(String[] args) {
  }

}
