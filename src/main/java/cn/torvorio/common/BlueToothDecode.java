/*
 * Turns one frame from a Bluetooth card-reader stream into a card number string, choosing the
 * frame layout from the device name. Each layout reader consumes bytes from the shared stream,
 * writes them as two-digit lowercase hex, and passes that text to BlueToothEncrypt; "" means no
 * usable frame.
 */
package cn.torvorio.common;

import java.io.BufferedInputStream;
import java.io.IOException;

public class BlueToothDecode {
	public static String decode(String devName, BufferedInputStream in) throws IOException{
		String type = getDeviceType(devName);
		if("0".equals(type)){
			return decodeSR6301(in);
		}else if("1".equals(type)){
			return decodeBT_MR6A3E35(in);
		}else if("2".equals(type)){
			return decodeZBK(in);
		}
		return "";
	}
	
	//SR6301工卡解码
	private static String decodeSR6301(BufferedInputStream in) throws IOException{
		int j;
		int firstByte= in.read();
		int secondByte= in.read();
		// Only a frame starting with bytes 170 then 83 is parsed; otherwise both bytes are
		// consumed and "" is returned.
		if(firstByte==170 && secondByte==83){
			in.skip(2);
			in.skip(2);
			in.skip(1);

			// The byte after the five skipped ones is a count, and twice that many bytes follow,
			// so a count of 4 yields 16 hex chars, the minimum for the branch below.
			j = byte2int((byte)in.read());
			StringBuilder b= new StringBuilder();
			for(int i = 0; i<j*2; i++){
				int k = byte2int((byte)in.read());
				String hex= Integer.toHexString(k);
				if(hex.length()<=1)
					hex= "0"+ hex;
				b.append(hex);
			}
			String rfidStr= b.toString();

			String jmType= "0";
			if("0".equals(jmType)){ //旧加密
				if(rfidStr.length()>= 16){
					rfidStr= rfidStr.substring(0, 16);
					rfidStr= BlueToothEncrypt.getOldStr(rfidStr);
					return rfidStr;
				}
			}else{ //后来的加密
				if(rfidStr.length()>= 24){
					rfidStr = BlueToothEncrypt.getOldStr2(rfidStr);
					return rfidStr;
				}
			}
		}
		return "";
	}
	
	private static String decodeBT_MR6A3E35(BufferedInputStream in) throws IOException{
		int j;
		// Layout: byte 11, one skipped byte, a length j, another skipped byte, then j-2 data
		// bytes.
		if(in.read()==11){
			in.skip(1);
			j = in.read();
			in.skip(1);
			int k=j-2;
			StringBuilder b= new StringBuilder();
			int l;
			for(l= 0; l<k; l++){
				int m = byte2int ((byte)in.read());
				String s = Integer.toHexString(m);
				if(s.length()<=1)
					s= "0"+ s;

				b.append(s);
			}
			String rfidStr= b.toString();

			if(!"".equals(rfidStr)){
				// At least 15 data bytes (j of 17 or more) are needed; chars 6 to 30 keep data
				// bytes 3 to 14 as the 24 chars getOldStr2 reads.
				if(rfidStr.length()>= 30){
					rfidStr= rfidStr.substring(6, 30);
					String jmType= "1";
					if("1".equals(jmType)){
						if(rfidStr.length()>= 24){
							rfidStr = BlueToothEncrypt.getOldStr2(rfidStr);
							return rfidStr;
						}
					}else{
						if(rfidStr.length()>= 16){
							rfidStr= rfidStr.substring(0, 16);
							rfidStr= BlueToothEncrypt.getOldStr(rfidStr);
							return rfidStr;
						}
					}
				}
			}
		}
		return "";
	}
	
	
	
	private  static String decodeZBK(BufferedInputStream in ) throws IOException{
		int j;


		StringBuilder b= new StringBuilder();
		// Reads a fixed 12 bytes with no header check, giving exactly the 24 chars getOldStr2
		// expects.
		for(j= 0; j< 12; j++){
			int l = byte2int ((byte)in.read());
			String s = Integer.toHexString(l);
			if(s.length()<=1)
				s= "0"+ s;

			b.append(s);
		}

		String rfidStr= b.toString();

		String jmType= "1";
		if("1".equals(jmType)){
			rfidStr = BlueToothEncrypt.getOldStr2(rfidStr);
		}else{
			rfidStr= BlueToothEncrypt.getOldStr(rfidStr);
		}
		return rfidStr;
	}
	
	private static int byte2int(byte data){
		if(data<0)
			return data+256;
		else
			return data;
	}
	
	private static String getDeviceType(String devName){
		// Names are tested in this order, so a name holding both "6301" and "ZBK" is read as type
		// 0, and names matching none get the ZBK layout.
		if(devName.contains("6301"))
			return "0";
		else if(devName.contains("BT_MR"))
			return "1";
		else if(devName.contains("ZBK"))
			return "2";
		else//其他设备按zbk处理
			return "2";
	}
}
