/*
 * Digit transforms for card numbers: getSecret adds fixed offsets to two 8-digit decimal halves
 * and getOldStr subtracts them back, while getOldStr2 rebuilds a number from a 24-digit string.
 */
package cn.torvorio.common;

public class BlueToothEncrypt {
	public final static int offset = 1111111;
	public final static int offset2 = 2222;
	public static String getSecret(String str) {
		
		String str1 = str.substring(0, 8);
		String str2 = str.substring(8, 16);
		int RfidNO_1 = Integer.valueOf(str1) + offset;
		int RfidNO_2 = Integer.valueOf(str2) + offset2;
		String RfidStr = padLeft(String.valueOf(RfidNO_1),8) + padLeft(String.valueOf(RfidNO_2),8);

		return RfidStr;
	}

	public static String getOldStr(String str){
		String str1 = str.substring(0, 8);
		String str2 = str.substring(8, 16);
		int RfidNO_1 = Integer.valueOf(str1) - offset;
		int RfidNO_2 = Integer.valueOf(str2) - offset2;
		String RfidStr = padLeft(String.valueOf(RfidNO_1),8) + padLeft(String.valueOf(RfidNO_2),8);

		return RfidStr;
	}
	
	public static String padLeft(String srcString,int length){
		// Prepends one zero per recursive call until the length is reached; longer strings come
		// back unchanged.
		if(srcString.length()<length){
			srcString = padLeft("0"+srcString,length);
		}
		
		return srcString;
	}

	public static String getOldStr2(String str){
		String A = str.substring(0,11);
		String B = str.substring(11,13);
		String C = str.substring(13,24);

		// Example: A "00000000001", B "34", C "00000000002" gives H1 3, H2 4, A2 7+3-5=5 and C2
		// 14+4-5=13, so the result is "5" plus "00000000013".
		long H1=Long.valueOf(B)/10;
		long H2=Long.valueOf(B)%10;

		long A1=(Long.valueOf(A)*7);
		long C1=(Long.valueOf(C)*7);

		long A2,C2;

		A2=A1+H1;
		C2=C1+H2;

		A2=A2-5;
		C2=C2-5;

		String RfidStr = String.valueOf(A2) + addStartString(String.valueOf(C2));
		return  RfidStr;
	}

	//长度小于11在后面补0
	public static String addEndString(String s){
		int a=0;
		a=11-s.length();
		for(int i=0;i<a;i++){
			s=s+"0";
		}
		return s;
	}

	//长度小于11在前面置0
	public static String addStartString(String s){
		int a=0;
		a=11-s.length();
		for(int i=0;i<a;i++){
			s="0"+s;
		}
		return s;
	}
}
