package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.CodingTable;

import tangible.Regex;

public class SSCC96
{
	private String uri;
	/** 
	 取得Electronic Product Code Tag URI
	 
	*/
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

	private String gs1CompanyPrefix;
	/** 
	 取得企業識別碼
	 
	*/
	public final String getGS1CompanyPrefix()
	{
		return gs1CompanyPrefix;
	}

	private String extensionOrSerialReference;
	/** 
	 取得Extension Digit和Serial Reference組合泛稱
	 
	*/
	public final String getExtensionOrSerialReference()
	{
		return extensionOrSerialReference;
	}

	/** 
	 將SSCC96 Electronic Product Code Tag URI轉換為SSCC96 Pure Identity URI。
	 
	 @return eltalia.rfid.tagdata.epc.uri.SSCC96物件 
	*/
	public final eltalia.rfid.tagdata.epc.uri.SSCC96 ToURI() throws Exception
	{
		return eltalia.rfid.tagdata.epc.uri.SSCC96.Encode(gs1CompanyPrefix, extensionOrSerialReference);
	}


	/** 
	 將SSCC96 Electronic Product Code Tag URI轉換為SSCC96 Binary Coding物件。
	 
	 @return eltalia.rfid.tagdata.epc.binarycoding.SSCC96物件 
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.SSCC96 ToBinaryCoding() throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Encode(filter, gs1CompanyPrefix, extensionOrSerialReference);
	}


	/** 
	 將SSCC96 Pure Identity URI編碼為SSCC96 Electronic Product Code Tag URI Syntax。
	 
	 @param cf 選用控制欄位
	 @param filter 此機能可讓RFID tag標籤發揮物流功用，tag標籤具有filter value，系統可根據tag特定的filter value來定義其在物流的角色，如零售商品(Retail POS)、棧板(Pallet)、貨櫃(Container)、貨運卡車(Truck)、單品(Unit Item)、雜項偶發性(Misc And Occasional Transport)
	 @param gs1CompanyPrefix 企業識別碼
	 @param extensionDigit_SerialReference Extension Digit和Serial Reference組合泛稱
	 @return 完成編碼的EPC Tag URI物件 
	*/
	public static SSCC96 Encode(ControlFields cf, int filter, String gs1CompanyPrefix, String extensionDigit_SerialReference) throws Exception
	{
		eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Verify(filter, gs1CompanyPrefix, extensionDigit_SerialReference);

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

		epcTagUri.append("sscc-96:");

		// Filter Value
		epcTagUri.append(Integer.toString(filter) + ".");

		// Company Prefix
		epcTagUri.append(gs1CompanyPrefix + ".");

		// Extension Digit and Serial Reference
		int partition = eltalia.rfid.tagdata.epc.binarycoding.SSCC96.FindPartition(gs1CompanyPrefix, extensionDigit_SerialReference);
		epcTagUri.append(StringEX.valueOf(extensionDigit_SerialReference).PadLeft(CodingTable.SSCC_PartitionTable[partition].getPart2Digits(), '0'));

		SSCC96 sscc96 = new SSCC96();

		sscc96.uri = epcTagUri.toString();

		sscc96.cf = cf;

		sscc96.filter = filter;

		sscc96.gs1CompanyPrefix = gs1CompanyPrefix;

		sscc96.extensionOrSerialReference = extensionDigit_SerialReference;

		return sscc96;
	}


	/** 
	 將SSCC96 Electronic Product Code Tag URI解碼為SSCC96 Electronic Product Code Tag URI物件。
	 
	 @param tagUri SSCC96 Electronic Product Code Tag URI字串
	 @return 完成解碼的SSCC96 Electronic Product Code Tag URI物件
	*/
	public static SSCC96 Decode(String tagUri) throws Exception
	{
		if (tangible.DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}


		String pattern1 = "^(urn:epc:tag:sscc-96:[0-7]{1}\\.\\d{6,12}\\.\\d{5,11})$";
		String pattern2 = "^(urn:epc:tag:\\[.*\\]:sscc-96:[0-7]{1}\\.\\d{6,12}\\.\\d{5,11})$";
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
		String gs1CompanyPrefix = field[1];
		String extensionOrSerialReference = field[2];

		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Verify(filter, gs1CompanyPrefix, extensionOrSerialReference);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		SSCC96 sscc96 = new SSCC96();

		sscc96.uri = tagUri;

		sscc96.cf = cf;

		sscc96.filter = filter;

		sscc96.gs1CompanyPrefix = gs1CompanyPrefix;

		sscc96.extensionOrSerialReference = extensionOrSerialReference;

		return sscc96;
	}

	/** 
	 回傳目前SSCC96 Electronic Product Code Tag URI物件的以Tag URI名稱表示的字串。
	 
	 @return Tag URI名稱的字串
	*/
	@Override
	public String toString()
	{
		return uri;
	}
}
