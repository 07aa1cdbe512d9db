/*
 * Parses the bracketed control-information part of an EPC Tag URI, such as "[att=x01][umi=1]",
 * into a ControlFields object. Characters are gathered until each ']', and the first five
 * characters of that field pick the att, umi or xpc branch. Each branch checks the field's pattern
 * and throws a FormatException on a repeated field or on fields out of the att, umi, xpc order.
 * Fields that never appear keep AttributeBits.None, UserMemoryIndicator.None and an empty xpc.
 */
package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.ProtocolControl;

import java.util.ArrayList;

import tangible.Regex;

public class TagURIHelper
{
	/**
	 * The Tag URI Decode methods call this with the text between "urn:epc:tag:" and the scheme
	 * name. Characters after the last ']' are never examined, and a field shorter than five
	 * characters makes the prefix substring throw before any pattern check.
	 */
	public static ControlFields ParseControlInfoString(String ctrlInfo)
	{
		String attPattern = "\\[att=x[a-fA-F0-9]{2}\\]";
		String umiPattern = "\\[umi=[01]\\]";
		String xpcPattern = "\\[xpc=x[a-fA-F0-9]{4}\\]";

		// 重複欄位檢查
		boolean attProcessed = false;
		boolean umiProcessed = false;
		boolean xpcProcessed = false;

		ProtocolControl.AttributeBits attribute = ProtocolControl.AttributeBits.None;
		ControlFields.UserMemoryIndicator umi = ControlFields.UserMemoryIndicator.None;
		String xpc = "";

		// Holds the characters of the field being read; it is cleared after each ']', so the next
		// field starts fresh with its own '['.
		ArrayList<Character> list = new ArrayList<Character>();

		for (char ch : ctrlInfo.toCharArray())
		{
			list.add(ch);
			if (ch == ']')
			{
				String field = tangible.DotNetToJavaStringHelper.ToString(list);
				list.clear();

				// 檢查欄位
				String begin = field.substring(0, 5);
				if (begin.equals("[att="))
				{
					// 欄位Pattern格式檢查
					if (!Regex.IsMatch(field, attPattern))
					{
						throw new FormatException("[eltalia.rfid.tagdata.FormatException] Illegal Attribute Bits value");
					}
					// 欄位個數檢查
					if (attProcessed)
					{
						throw new FormatException("[eltalia.rfid.tagdata.FormatException] More than one Attribute Bits field found");
					}
					// 欄位排序檢查
					if (umiProcessed || xpcProcessed)
					{
						throw new FormatException("[eltalia.rfid.tagdata.FormatException] Control information fields order");
					}

					// The two hex digits after "[att=x" become a binary string whose characters,
					// read left to right, set Unassigned_18 through Unassigned_1E and finally
					// HazardousMaterial; each '1' is ORed into attribute.
					String attributeBinary = Utility.Hex2Binary(field.substring(6, 8));

					// 依序將每一個位元對應至Attribute Bits旗標，最後一個位元為Hazardous Material

					if (attributeBinary.charAt(0) == '1')
					{
						attribute = ProtocolControl.AttributeBits.forValue(attribute.getValue() | ProtocolControl.AttributeBits.Unassigned_18.getValue());
					}

					if (attributeBinary.charAt(1) == '1')
					{
						attribute = ProtocolControl.AttributeBits.forValue(attribute.getValue() | ProtocolControl.AttributeBits.Unassigned_19.getValue());
					}

					if (attributeBinary.charAt(2) == '1')
					{
						attribute = ProtocolControl.AttributeBits.forValue(attribute.getValue() | ProtocolControl.AttributeBits.Unassigned_1A.getValue());
					}

					if (attributeBinary.charAt(3) == '1')
					{
						attribute = ProtocolControl.AttributeBits.forValue(attribute.getValue() | ProtocolControl.AttributeBits.Unassigned_1B.getValue());
					}

					if (attributeBinary.charAt(4) == '1')
					{
						attribute = ProtocolControl.AttributeBits.forValue(attribute.getValue() | ProtocolControl.AttributeBits.Unassigned_1C.getValue());
					}

					if (attributeBinary.charAt(5) == '1')
					{
						attribute = ProtocolControl.AttributeBits.forValue(attribute.getValue() | ProtocolControl.AttributeBits.Unassigned_1D.getValue());
					}

					if (attributeBinary.charAt(6) == '1')
					{
						attribute = ProtocolControl.AttributeBits.forValue(attribute.getValue() | ProtocolControl.AttributeBits.Unassigned_1E.getValue());
					}

					if (attributeBinary.charAt(7) == '1')
					{
						attribute = ProtocolControl.AttributeBits.forValue(attribute.getValue() | ProtocolControl.AttributeBits.HazardousMaterial.getValue());
					}

					attProcessed = true;
				}
				else if (begin.equals("[umi="))
				{
					// 欄位Pattern格式檢查
					if (!Regex.IsMatch(field, umiPattern))
					{
						throw new FormatException("[eltalia.rfid.tagdata.FormatException] Illegal User Memory Indicator value");
					}
					// 欄位個數檢查
					if (umiProcessed)
					{
						throw new FormatException("[eltalia.rfid.tagdata.FormatException] More than one User Memory Indicator field found");
					}
					// 欄位排序檢查
					if (xpcProcessed)
					{
						throw new FormatException("[eltalia.rfid.tagdata.FormatException] Control information fields order");
					}

					// substring(5, 6) is the single digit after "[umi="; the pattern already
					// limited it to 0 or 1, so the else branch means 1, which is DataPresent.
					int umiBit = Integer.parseInt(field.substring(5, 5 + 1));

					// User Memory Indicator(UMI) Bit
					// Bit 0: User memory data absent
					// Bit 1: User memory data present

					if (umiBit == 0)
					{
						umi = ControlFields.UserMemoryIndicator.NoData;
					}
					else
					{
						umi = ControlFields.UserMemoryIndicator.DataPresent;
					}

					umiProcessed = true;
				}
				else if (begin.equals("[xpc="))
				{
					// 欄位Pattern格式檢查
					if (!Regex.IsMatch(field, xpcPattern))
					{
						throw new FormatException("[eltalia.rfid.tagdata.FormatException] Illegal Extended PC Bits value");
					}
					// 欄位個數檢查
					if (xpcProcessed)
					{
						throw new FormatException("[eltalia.rfid.tagdata.FormatException] More than one Extended PC Bits field found");
					}

					// substring(6) starts just after "[xpc=x", leaving the four hex digits
					// followed by ']', and Remove(4) cuts at index 4. No order check is needed
					// here because xpc is the last allowed field.
					xpc = StringEX.valueOf(field.substring(6)).Remove(4).toString();

					xpcProcessed = true;
				}
				else
				{
					throw new FormatException("[eltalia.rfid.tagdata.FormatException] Unrecognized control information field found");
				}
			}
		}

		// The constructor takes umi, attribute, xpc in that order, which differs from the att,
		// umi, xpc order of the URI fields.
		return new ControlFields(umi, attribute, xpc);
	}
}
