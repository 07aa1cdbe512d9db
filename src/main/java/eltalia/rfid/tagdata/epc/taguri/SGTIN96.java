package eltalia.rfid.tagdata.epc.taguri;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.epc.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.CodingTable;

import tangible.Regex;

/** 
 企業所定義的通用貨品品項碼，並針對該品項於單品層級需有特定追踨需求。一般來說使用於最小銷售單位的揀貨等作業。
*/
public class SGTIN96
{
	/** 
	 取得Electronic Product Code Tag URI
	 
	*/
	private String uri;
	public final String getURI()
	{
		return uri;
	}

	/** 
	 取得選用控制欄位
	 
	*/
	private ControlFields cf;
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

	private String indicatorOrItemReference;
	/** 
	 取得Indicator Digit和Item Reference組合泛稱
	 
	*/
	public final String getIndicatorOrItemReference()
	{
		return indicatorOrItemReference;
	}

	private long serialNumber;
	/** 
	 取得序號
	 
	*/
	public final long getSerialNumber()
	{
		return serialNumber;
	}

	/** 
	 將SGTIN96 Electronic Product Code Tag URI轉換為SGTIN96 Pure Identity URI。
	 
	 @return eltalia.rfid.tagdata.epc.uri.SGTIN96物件 
	*/
	public final eltalia.rfid.tagdata.epc.uri.SGTIN96 ToURI() throws Exception
	{
		return eltalia.rfid.tagdata.epc.uri.SGTIN96.Encode(gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
	}

	/** 
	 將SGTIN96 Electronic Product Code Tag URI轉換為SGTIN96 Binary Coding物件。
	 
	 @return eltalia.rfid.tagdata.epc.binarycoding.SGTIN96物件 
	*/
	public final eltalia.rfid.tagdata.epc.binarycoding.SGTIN96 ToBinaryCoding() throws Exception
	{
		return eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.Encode(filter, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
	}


	/** 
	 將SGTIN96 Pure Identity URI編碼為SGTIN96 Electronic Product Code Tag URI Syntax。
	 
	 @param cf 選用控制欄位
	 @param filter 此機能可讓RFID tag標籤發揮物流功用，tag標籤具有filter value，系統可根據tag特定的filter value來定義其在物流的角色，如零售商品(Retail POS)、棧板(Pallet)、貨櫃(Container)、貨運卡車(Truck)、單品(Unit Item)、雜項偶發性(Misc And Occasional Transport)
	 @param gs1CompanyPrefix 企業識別碼
	 @param indicatorOrItemReference Indicator Digit和Item Reference組合泛稱
	 @param serialNumber 序號
	 @return 完成編碼的EPC Tag URI物件 
	*/
	public static SGTIN96 Encode(ControlFields cf, int filter, String gs1CompanyPrefix, String indicatorOrItemReference, long serialNumber) throws Exception
	{
		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.Verify(filter, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");

		if (cf != null)
		{
			if (cf.att != ProtocolControl.AttributeBits.None)
			{
				epcTagUri.append(String.format("[att=x%1$s]", ProtocolControl.AttributeBitsHex(cf.att)));
				optionalFields = true;
			}

			if (!tangible.DotNetToJavaStringHelper.isNullOrEmpty(cf.xpc) && !Regex.IsMatch(cf.xpc, "^[0-9a-fA-F]{4}$"))
			{
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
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


		epcTagUri.append("sgtin-96:");

		// Filter Value
		epcTagUri.append(Integer.toString(filter) + ".");

		// Company Prefix
		epcTagUri.append(gs1CompanyPrefix + ".");

		// Indicator Digit and Item Reference
		int partition = eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.FindPartition(gs1CompanyPrefix, indicatorOrItemReference);
		epcTagUri.append(StringEX.valueOf(indicatorOrItemReference).PadLeft(CodingTable.SGTIN_PartitionTable[partition].getPart2Digits(), '0') + ".");

		// Serial Number
		epcTagUri.append(Long.toString(serialNumber));

		SGTIN96 sgtin96 = new SGTIN96();

		sgtin96.uri = epcTagUri.toString();

		sgtin96.cf = cf;

		sgtin96.filter = filter;

		sgtin96.gs1CompanyPrefix = gs1CompanyPrefix;

		sgtin96.indicatorOrItemReference = indicatorOrItemReference;

		sgtin96.serialNumber = serialNumber;

		return sgtin96;
	}

	/** 
	 將SGTIN96 Electronic Product Code Tag URI解碼為SGTIN96 Electronic Product Code Tag URI物件。
	 
	 @param tagUri SGTIN96 Electronic Product Code Tag URI字串
	 @return 完成解碼的SGTIN96 Electronic Product Code Tag URI物件
	*/
	public static SGTIN96 Decode(String tagUri) throws Exception
	{
		if (tangible.DotNetToJavaStringHelper.isNullOrEmpty(tagUri))
		{
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid EPC Tag URI format");
		}

		String pattern1 = "^(urn:epc:tag:sgtin-96:[0-7]{1}\\.\\d{6,12}\\.\\d{1,7}\\.\\d{1,12})$";
		String pattern2 = "^(urn:epc:tag:\\[.*\\]:sgtin-96:[0-7]{1}\\.\\d{6,12}\\.\\d{1,7}\\.\\d{1,12})$";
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
		String indicatorOrItemReference = field[2];
		long serialNumber = Long.parseLong(field[3]);

		try
		{
			eltalia.rfid.tagdata.epc.binarycoding.SGTIN96.Verify(filter, gs1CompanyPrefix, indicatorOrItemReference, serialNumber);
		}
		catch (Exception ex)
		{
			throw ex;
		}

		SGTIN96 sgtin96 = new SGTIN96();

		sgtin96.uri = tagUri;

		sgtin96.cf = cf;

		sgtin96.filter = filter;

		sgtin96.gs1CompanyPrefix = gs1CompanyPrefix;

		sgtin96.indicatorOrItemReference = indicatorOrItemReference;

		sgtin96.serialNumber = serialNumber;

		return sgtin96;
	}

	/** 
	 回傳目前SGTIN96 Electronic Product Code Tag URI物件的以Tag URI名稱表示的字串。
	 
	 @return Tag URI名稱的字串
	*/
	@Override
	public String toString()
	{
		return uri;
	}
}
