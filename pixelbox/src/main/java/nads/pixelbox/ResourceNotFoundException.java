/*
 * Narrower ResourceException for a missing resource; its constructors pass the message and cause
 * straight through.
 */
package nads.pixelbox;

public class ResourceNotFoundException extends ResourceException
{

	public ResourceNotFoundException()
	{
		super();
	}

	public ResourceNotFoundException(String s)
	{
		super(s);
	}

	public ResourceNotFoundException(String s, Throwable e)
	{
		super(s, e);
	}

}
