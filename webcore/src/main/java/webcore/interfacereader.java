/*
 * Reads a text file line by line so a caller can step through it or skip ahead to a pattern.
 * openSource must succeed before readLine, readUntilFound or closeSource, which all use the shared
 * reader. The last line read stays available through getCurrentLine. Each operation clears
 * mLastError first and sets it on failure.
 */
package webcore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class interfacereader {

	String 				mLine              = null;
	File    			mFile              = null;
	BufferedReader mReader            = null;
	String   			mLastError         = null;


	public boolean openSource(String pFilename) {
	
		mLastError = null;
		
		try{
			mFile = new File(pFilename);
			// A missing file returns false without setting mLastError.
			if(! mFile.exists())
				return false;
			mReader = new BufferedReader(new FileReader(mFile));
			if(mReader != null)
				return true;
			else{
				if(codegen.smThreadLogging)
					codegen.mConsole.println("interfacereader Exception: could not create BufferedReader");
				mLastError = "interfacereader Exception: could not create BufferedReader";
				return false;
			}
		}catch(Exception e){
			if(codegen.smThreadLogging)
				codegen.mConsole.println("interfacereader Exception in openSource: "+e);
			mLastError = "interfacereader Exception in openSource: "+e;
			return false;
		}
		
	}
	
	public String readLine() {
		
		mLastError = null;
		
		try{
			mLine = mReader.readLine();	
		}catch(Exception e){
			mLastError = "interfacereader Exception in readLine: "+e;
			mLine = null;
		}
		
		// Returns null at end of file and after an error; mLastError tells the two apart.
		return mLine;
	}

	/**
	 * Consumes lines up to and including the first one that contains pPattern as a substring,
	 * leaving that line in mLine. End of file returns false with mLine null and a not-found
	 * message.
	 */
	public boolean readUntilFound(String pPattern) {
				
		boolean lresult = false;
		
		mLastError = null;
		
		try{
			mLine = mReader.readLine();
			while(mLine != null) {
				if(mLine.indexOf(pPattern) != -1){
					lresult = true;
					break;
				}else{
					mLine = mReader.readLine();
				}
			}	
		}catch(Exception e){
			mLastError = "interfacereader Exception in readUntilFound: "+e;
			lresult = false;
		}
		
		if(! lresult && mLastError == null) 
			mLastError = "interfacereader Exception in readUntilFound: could not find "+pPattern;
			
		return lresult;			
	}	

	public void closeSource(){
		
		mLastError = null;
		
		try{
			mReader.close();
		}catch(Exception e){
			mLastError = "interfacereader Exception in readLine: "+e;
		}
		
		
	}
	
	public String getCurrentLine() {
		
		return  mLine;
		
	}
	
	public String getLastError() {
		
		return mLastError;
		
	}
}
