package JavaCore;

import java.util.Hashtable;

/**
*  The CoreList class provides methods for managing a list of Agents, Classes and Objects
*/
class CoreList
{
	/**
	 * Wraps the single CoreObject that every entry of mList holds; the table key is always the ID
	 * that object reported or was given.
	 */
	class ObjectStruct
	{
		public CoreObject mObject;
		
		ObjectStruct()
		{
			// default is to create a default thread class
			mObject = new CoreObject("Thread");
		}
		ObjectStruct(Object inObj)
		{
			mObject = new CoreObject(inObj);
		}
		ObjectStruct(Class inClass)
		{
			mObject = new CoreObject(inClass);
		}
	}

	public Hashtable mList;

	CoreList()
	{
		mList = new Hashtable();
	}
	
	/**
	*	Add class to the object list hash table
	*/
	public String addClass(Class value)
	{
		// When findObjectClass finds an entry under the class name, that name is returned and
		// nothing is added. Names containing "objJavaCore" never match, so they always get a new
		// entry.
		String	mName = value.getName();

		// check if class exists
		if(findObjectClass(mName) != null)
		{
			// return pointer to existing object
			return mName;
		}

		// create new class object
		ObjectStruct mClass = new ObjectStruct(value);
		String mID = mClass.mObject.getClassID();

		mList.put(mID,mClass);

		return mID;
	}
	
	/**
	 * The caller-supplied ID is used as the key as is; an entry already stored under it is
	 * replaced.
	 */
	public String addObject(Object value, String ObjectID)
	{
		// create new object
		ObjectStruct mClass = new ObjectStruct(value);
		// Set before put so the stored object reports the same ID it is filed under.
		mClass.mObject.setObjectID(ObjectID);

		mList.put(ObjectID,mClass);

		return ObjectID;
	}

	/**
	*	Add object to the object list hash table
	*/
	public String addObject(Object value)
	{
		// create new class object
		ObjectStruct mClass = new ObjectStruct(value);
		String mID = mClass.mObject.getObjectID();

		mList.put(mID,mClass);

		return mID;
	}

	/**
	*	Remove class object from hash table
	*/
	public void removeClass(String value)
	{
		// Classes, objects and threads share one table, so removing any of them is the same
		// operation.
		removeThread(value);
	}

	/**
	*	Remove object from hash table
	*/
	public void removeObject(String value)
	{
		removeThread(value);
	}
	
	/**
	*	Add a new thread to the hash table
	*/
	public String addThread()
	{
		// create new CoreObject
		ObjectStruct mStruct = new ObjectStruct();
		String mID = mStruct.mObject.getThreadID();

		mList.put(mID,mStruct);

		return mID;
	}

	/**
	*	Remove a thread from the hash table
	*/
	public void removeThread(String agentID)
	{
		// An unknown ID does nothing, and a null ID makes Hashtable throw NullPointerException.
		// Disposal runs before the entry leaves the table.
		ObjectStruct mObj = (ObjectStruct)mList.get(agentID);

		if(mObj != null)
		{
			// call cleanup for the agent to gracefully shutdown agent and any objects
			mObj.mObject.disposeObject();

			// remove from hashtable
			mList.remove(agentID);
		}
	}
	
	/**
	*	Find CoreObject by agentID and return CoreObject
	*/
	public CoreObject findCoreObject(String agentID)
	{
		CoreObject agent = null;

		ObjectStruct mObj = (ObjectStruct)mList.get(agentID);

		if(mObj != null)
		{
			// get agent from object
			agent = mObj.mObject;
		}

		return agent;
	}

	/**
	*	Find class object in the current CoreObject list and return its Class
	*/
	public Class findObjectClass(String objectID)
	{
		Class value = null;

		// Keys containing "objJavaCore" are object entries. This lookup refuses them and
		// findObject accepts only them, so the two never answer for the same key.
		if(objectID.indexOf("objJavaCore") >= 0)
		{
			// user has requested system object
			return null;
		}

		ObjectStruct mObj = (ObjectStruct)mList.get(objectID);

		if(mObj != null)
		{
			// get class from agent
			value = mObj.mObject.getCoreClass();
		}
		
		return value;
	}

	/**
	*	Find object in the current Object list and return object
	*/
	public Object findObject(String objectID)
	{
		Object value = null;

		if(objectID.indexOf("objJavaCore") < 0)
		{
			// non system object requested
			return null;
		}

		ObjectStruct mObj = (ObjectStruct)mList.get(objectID);

		if(mObj != null)
		{
			// get object from agent
			value = mObj.mObject.getObject();
		}

		return value;
	}
	
	/**
	*	Find threadID and return ThreadObject
	*/
	public ThreadObject findThread(String threadID)
	{
		ThreadObject thread = null;
		
		ObjectStruct mObj = (ObjectStruct)mList.get(threadID);
		
		if(mObj != null)
		{
			// get threadobject from agent
			thread = mObj.mObject.getThreadObject();
		}
		
		return thread;
	}

	/**
	*	Find threadID and return ThreadState
	*/
	public ThreadState findThreadState(String threadID)
	{
		ThreadState thread = null;

		ObjectStruct mObj = (ObjectStruct)mList.get(threadID);

		if(mObj != null)
		{
			// get threadstate from agent
			thread = mObj.mObject.getThreadStateObject();
		}

		return thread;
	}
	
	/**
	*	Set Thread State
	*/
	public void setThreadState(String threadID, int state)
	{
		ObjectStruct mObj = (ObjectStruct)mList.get(threadID);
		
		if(mObj != null)
		{
			// set threadstate on thread
			mObj.mObject.setThreadState(state);
		}
	}
		
	public int getThreadState(String threadID)
	{
		// kInvalid is what callers see for an unknown thread ID.
		int	state = CoreObject.kInvalid;
		
		ObjectStruct mObj = (ObjectStruct)mList.get(threadID);
		
		if(mObj != null)
		{
			// get threadstate from thread
			state = mObj.mObject.getThreadState();
		}

		return state;
	}

}
