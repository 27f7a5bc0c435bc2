package webcore;

import java.security.Permission;

/**
 * This class overrides the SecurityManager of the JVM
 * prevents the use of system.exit()
 */
public class wsecurity extends SecurityManager {

	SecurityManager mOrigManager = null;
	
	/*
	 * Initialize the new Security Manager
	 */
	public void init(SecurityManager orig)
	{
		mOrigManager = orig;
	}
	
	/*
	 * Overwritten method of SecurityManager
	 * this method throws a wexit exception carrying the
	 * requested exit status
	 */
	@Override
	public void checkExit(int status) {
		Permission exitVM = new RuntimePermission("exitVM",null);
		try{
			// With the override below this always throws for exitVM, so checkExit never returns
			// normally.
			checkPermission(exitVM);
		}
		catch(SecurityException e)
		{
			throw new wexit(e.getMessage(),status);
		}
	}
	
	/*
	 * Overwritten method that checks if the chosen permission is "exitVM",
	 * currently only "exitVM" permissions are forbidden
	 */
	@Override
	public void checkPermission(Permission perm) {
		String name = perm.getName();
		// Only the exact name exitVM is refused; every other permission returns without any check.
		if ( (name != null) && (name.equals("exitVM")) )
                throw new SecurityException("Permission " + perm + " was not granted.");
	}
}
