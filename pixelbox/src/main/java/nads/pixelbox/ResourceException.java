/*
 * Exception type for resource failures, extending PixelException with three constructor forms.
 */
package nads.pixelbox;

public class ResourceException extends PixelException
{

	public ResourceException()
	{
		super();
	}

	public ResourceException(String s)
	{
		super(s);
	}

	public ResourceException(String s, Throwable e)
	{
		super(s, e);
	}

}
