/*
 * Holds the optional att, umi and xpc control values that the tag URI encoders write as bracketed
 * entries before the scheme name.
 */
package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.epc.ProtocolControl;

/**
 Tag Control Fields
*/
public class ControlFields
{

	public enum UserMemoryIndicator
	{
		None,
		DataPresent,
		NoData;

		public int getValue()
		{
			return this.ordinal();
		}

		public static UserMemoryIndicator forValue(int value)
		{
			// Maps an ordinal back to a constant, so 1 gives DataPresent; a value outside 0 to 2
			// throws ArrayIndexOutOfBoundsException.
			return values()[value];
		}
	}

	public UserMemoryIndicator umi = UserMemoryIndicator.None;
	public ProtocolControl.AttributeBits att = ProtocolControl.AttributeBits.None;
	public String xpc;

	/**
	 Tag Control Fields Constructor
	 @param umi
	 @param att
	 @param xpc
	*/
	public ControlFields(UserMemoryIndicator umi, ProtocolControl.AttributeBits att, String xpc)
	{
		this.umi = umi;
		this.att = att;
		this.xpc = xpc;
	}
}
