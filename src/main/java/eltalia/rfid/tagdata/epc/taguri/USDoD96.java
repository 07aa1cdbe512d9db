package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.epc.ProtocolControl;

import tangible.Regex;

/** 
 用於美軍物流的通用貨品品項碼，其編碼由美國國防部(U.S. Department of Defense)所定義的企業物流識別碼(Government Managed Identifier)與序號(Serial Number)所組成。
*/
public class USDoD96
{
	/** 
	 取得Electronic Product Code Tag URI
	 
	*/
	private String uri;
	public final String getURI()
	{
		return uri;
	}

	private ControlFields cf;
	/** 
	 取得選用控制欄位
	 
	*/
	public final ControlFields getOptionalControlFields()
	{
		return cf;
	}

	private int filter;
	/** 
	 取得物流單位的Filter Value
	 
	*/
	public final int getFilter()
	{
		return filter;
	}

	private String governmentManagedIdentifier;
	/** 
	 取得政府定義的企業識別碼
	 
	*/
	public final String getGovernmentManagedIdentifier()
	{
		return governmentManagedIdentifier;
	}

	private long serial;
	/** 
	 取得序號
	 
	*/
	public final long getSerial()
	{
		return serial;
	}

	/** 
	 將USDoD96 Electronic Product Code Tag URI轉換為USDoD96 Pure Identity URI。
	 
	 @return eltalia.rfid.tagdata.epc.uri.USDoD96物件 
	*/
	public final eltalia.rfid.tagdata.epc.uri.USDoD96 ToURI() throws Exception
	{
		return eltalia.rfid.tagdata.epc.uri.USDoD96.Encode(governmentManagedIdentifier, serial);
	}

	/** 
	 將USDoD96 Electronic Product Code Tag URI轉換為USDoD96 Binary Coding物件。
	 
	 @return eltalia.rfid.tagdata.epc.binarycoding.USDoD96物件 
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.USDoD96 ToBinaryCoding() throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Encode(filter, governmentManagedIdentifier, serial);
	}


	/** 
	 將USDoD96 Pure Identity URI編碼為USDoD96 Electronic Product Code Tag URI Syntax。
	 
	 @param cf 選用控制欄位
	 @param filter 此機能可讓RFID tag標籤發揮物流功用，tag標籤具有filter value，系統可根據tag特定的filter value來定義其在物流的角色，如零售商品(Retail POS)、棧板(Pallet)、貨櫃(Container)、貨運卡車(Truck)、單品(Unit Item)、雜項偶發性(Misc And Occasional Transport)
	 @param governmentManagedIdentifier 政府定義的企業識別碼
	 @param serial 序號
	 @return 完成編碼的EPC Tag URI物件 
	*/
	public static USDoD96 Encode(ControlFields cf, int filter, String governmentManagedIdentifier, long serial) throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Verify(filter, governmentManagedIdentifier, serial);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");

		if (cf != null)
		{
			if (!tangible.DotNetToJavaStringHelper.isNullOrEmpty(cf.xpc) && !Regex.IsMatch(cf.xpc, "^[0-9a-fA-F]{4}$"))
			{
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
			}

			if (cf.att != ProtocolControl.AttributeBits.None)
			{
				epcTagUri.append(String.format("[att=x%1$s]", ProtocolControl.AttributeBitsHex(cf.att)));
				optionalFields = true;
			}

			if (cf.umi != ControlFields.UserMemoryIndicator.None)
			{
				epcTagUri.append(String.format("[umi=%1$s]", cf.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0));
				optionalFields = true;
			}

			if (!tangible.DotNetToJavaStringHelper.isNullOrEmpty(cf.xpc))
			{
				epcTagUri.append(String.format("[xpc=x%1$s]", cf.xpc));
				optionalFields = true;
			}
		}

		if (optionalFields)
		{
			epcTagUri.append(":");
		}

		epcTagUri.append("usdod-96:");

		// Filter Value
		epcTagUri.append(Integer.toString(filter) + ".");

		// Government Managed Identifier
		epcTagUri.append(governmentManagedIdentifier + ".");

		// Serial Number
		epcTagUri.append(Long.toString(serial));

		USDoD96 usdod96 = new USDoD96();

		usdod96.uri = epcTagUri.toString();

		usdod96.cf = cf;

		usdod96.filter = filter;

		usdod96.governmentManagedIdentifier = governmentManagedIdentifier;

		usdod96.serial = serial;

		return usdod96;
	}

	/** 
	 將USDoD96 Electronic Product Code Tag URI解碼為USDoD96 Electronic Product Code Tag URI物件。
	 
	 @param tagUri USDoD96 Electronic Product Code Tag URI字串
	 @return 完成解碼的USDoD96 Electronic Product Code Tag URI物件
	*/
	public static USDoD96 Decode(String tagUri) throws Exception
	{
		if (tangible.DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

		String pattern1 = "^(urn:epc:tag:usdod-96:(?<!-)(\\b((1[0-5])|[0-9])\\b)\\.[A-HJ-NP-Z0-9]{5}\\.\\d{1,11})$";
		String pattern2 = "^(urn:epc:tag:\\[.*\\]:usdod-96:(?<!-)(\\b((1[0-5])|[0-9])\\b)\\.[A-HJ-NP-Z0-9]{5}\\.\\d{1,11})$";
		ControlFields cf = null;

		int lastColonIndex = tagUri.lastIndexOf(':');

		if (!Regex.IsMatch(tagUri, pattern1))
		{
			if (!Regex.IsMatch(tagUri, pattern2))
			{
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
			}
			int ctrlInfoLastChar = tagUri.lastIndexOf(':', lastColonIndex - 1) - 1;
			String ctrlInfo = tagUri.substring(12, (12 + ctrlInfoLastChar + 1) - 12);
			try
			{
				cf = TagURIHelper.ParseControlInfoString(ctrlInfo);
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}

		String components = tagUri.substring(lastColonIndex + 1);

		String[] field = components.split("[.]", -1);

		int filter = Integer.parseInt(field[0]);
		String governmentManagedIdentifier = field[1];
		long serial = Long.parseLong(field[2]);

		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.USDoD96.Verify(filter, governmentManagedIdentifier, serial);
		}
		catch (Exception ex)
		{
			throw ex;
		}
		USDoD96 usdod96 = new USDoD96();

		usdod96.uri = tagUri;

		usdod96.cf = cf;

		usdod96.filter = filter;

		usdod96.governmentManagedIdentifier = governmentManagedIdentifier;

		usdod96.serial = serial;

		return usdod96;
	}

	/** 
	 回傳目前USDoD96 Electronic Product Code Tag URI物件的以Tag URI名稱表示的字串。
	 
	 @return Tag URI名稱的字串
	*/
	@Override
	public String toString()
	{
		return uri;
	}
}
