import eltalia.rfid.tagdata.epc.binarycoding.CRC;
import eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl;
import eltalia.rfid.tagdata.epc.binarycoding.SGTIN96;

/** Codes a pure identity SGTIN-96 URI as tag URI (filter 3) and binary, decodes it back, and prints the PC word and CRC. */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		var uri = eltalia.rfid.tagdata.epc.uri.SGTIN96.Decode(args[0]);
		var tagUri = uri.ToTagURI(3);
		SGTIN96 binary = tagUri.ToBinaryCoding();
		SGTIN96 decoded = SGTIN96.Decode(binary.toString());
		ProtocolControl pc = ProtocolControl.Encode(binary.getHeader(), false, false, ProtocolControl.AttributeBits.None);

		System.out.println("Pure identity URI: " + uri);
		System.out.println("Tag URI:           " + tagUri);
		System.out.println("Binary (hex):      " + binary);
		System.out.println("Decoded back:      " + decoded.toURI() + " / " + decoded.toTagURI(null));
		System.out.println("PC word:           " + pc);
		System.out.println("CRC-16:            " + CRC.Calculate(pc, binary));
	}
}
