/*
 * Unchecked exception that the tag-data encoders throw when input cannot be encoded or decoded.
 * Besides the message, it can carry a free-form extra-information string, which callers such as
 * the protocol control coder fill with the method where the failure arose.
 */
package eltalia.rfid.tagdata;

public class FormatException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/** 
	 Initializes a new instance of the <see cref="FormatException" /> class.
	 
	*/
	public FormatException()
	{
	}

	/** 
	 Initializes a new instance of the <see cref="FormatException" /> class with a specified error message.
	 
	 @param message The message that describes the error.
	*/
	public FormatException(String message)
		{
			super(message);
		}

	/** 
	 Initializes a new instance of the <see cref="FormatException" /> class with a specified error message
	 and a reference to the inner exception that is the cause of this exception.
	 
	 @param message The error message that explains the reason for the exception.
	 @param inner The exception that is the cause of the current exception, or a null reference if no inner exception is specified.
	*/
	public FormatException(String message, RuntimeException inner) {
		// Only a RuntimeException can be passed as the cause here, so a checked exception has to
		// be wrapped before it can be chained.
		super(message, inner);
	}

	/** 
	 Initializes a new instance of the <see cref="FormatException" /> class with a specified 
	 error message and extra information about the error cause.
	 
	 @param message The message that describes the error.
	 @param extraInfo Extra information specific to the error.
	*/
	public FormatException(String message, String extraInfo)
	{
		super(message);

		strExtraInfo = extraInfo;
	}

	/**
	 * Stays null unless it is set by the message-and-extra-info constructor or by
	 * setExtraErrorInfo; the other constructors leave it unset.
	 */
	private String strExtraInfo;
	/** 
	 Gets a string that contains extra information specific to this error cause.
	 
	*/

	public final String getExtraErrorInfo()
	{
		return strExtraInfo;
	}
	public final void setExtraErrorInfo(String value)
	{
		strExtraInfo = value;
	}
}
