/*
 * Wraps a String and offers padding, removal and radix conversions. Instances are made only
 * through the static valueOf factories, since the constructor is private. Most operations return a
 * new wrapper, but the single-argument Remove also replaces the receiver's own text.
 */
package eltalia.rfid.tagdata;

public class StringEX
{
	private String str;
	private StringEX(String str){
		this.str = str;
	}    
	public String PadLeft(Integer length, char car){
		if(length == 0){
			return this.str;
		}
		// Pads with spaces to the width, then turns every space into car, so spaces already in the
		// text are replaced as well. A zero width returns early rather than putting a bare 0 into
		// the format string.
		String format="%1$" + length + "s";
		String str=String.format(format, this.str);
		str = str.replace(' ',car);
		return str;
	}
	
	public String PadRight(Integer length, char car){
		if(length == 0){
			return this.str;
		}
		String format="%1$-" + length + "s";
		String str=String.format(format, this.str);
		str = str.replace(' ',car);
		return str;
	}
  
	public StringEX Remove(int index,int count){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<this.str.length();i++){
			// Keeps only the characters outside index..index+count-1, so "ABCDEF" with (1, 2)
			// gives "ADEF"; indexes past the end simply remove nothing.
			if(i<index || i>(index+count-1)){
				sb.append(this.str.charAt(i));
			}
		}
		return new StringEX(sb.toString());
	}
	public StringEX Remove(int startIndex){
		try{
			// Truncates to the first startIndex characters; an out-of-range index is swallowed and
			// the text stays as it was.
			this.str = this.str.substring(0, startIndex);
		}catch(Exception ex){
			
		}
		return new StringEX(this.str);				
	}
	public String toString(){
		return this.str.toString(); 
	}
	/**
	 * The second argument is a length, not an end index: "ABCDEF".substring(1, 3) gives "BCD".
	 */
	public StringEX substring(int index, int length){
		return new StringEX(this.str.substring(index, index + length));
	}      
	public static StringEX valueOf(long value, int radix) {
		String str = Long.toString(value, radix);
		return StringEX.valueOf(str);
	} 
	public static StringEX valueOf(int value, int radix) {
		String str = Integer.toString(value, radix);
		return new StringEX(str);
	} 
	public static StringEX valueOf(String str){
		return new StringEX(str);
	}
	public static StringEX valueOf(String str, int radix) {
		// Parses str in the given radix and stores its decimal form, so ("ff", 16) gives "255".
		String val = Long.toString(Long.parseLong(str, radix));
		return new StringEX(val);
	}     
	public static StringEX valueOf(int value) {
		String val = String.valueOf(value);
		return StringEX.valueOf(val);
	} 
	
	
}
