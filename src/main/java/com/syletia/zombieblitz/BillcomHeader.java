/*
 * Builds and exchanges the fixed-size binary header that goes before each request to the game
 * server. The constructor fills identity fields from the device model, the OS release and the
 * encoded line number. sendBillcomPacket packs those byte arrays and a few integers, in a fixed
 * order, into 108 big-endian bytes, and readBillcomPacket consumes the server's 56-byte reply
 * header. simpleStrEncoding turns a string into a substitution-coded form using one of ten tables
 * chosen at random, and writes the chosen table's digit into the output. A Context is required
 * because the phone number and MAC lookups go through its system services.
 */
package com.syletia.zombieblitz;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

class BillcomHeader {


	/**
	 * First word of the header: the header size plus the payload size, recomputed on each send.
	 */
	int iPacketLength;

	/**
	 * Fixed-width fields whose widths set the wire layout. setString copies at most the field's
	 * length and leaves the unused bytes zero as Java allocated them.
	 */
	byte[] achApplicationID = new byte[10];
	byte[] achApiVersion = new byte[10];
	byte[] achExtVersion = new byte[10];
	byte[] achHandSet = new byte[10];
	byte[] achMin = new byte[16];

	byte[] achChannel = new byte[2];
	byte[] achSid = new byte[5];
	byte[] achNid = new byte[5];
	byte[] achBid = new byte[5];
	byte[] achBestPN = new byte[5];

	byte[] achQoS = new byte[5];
	byte[] achReserved = new byte[11];

	int iSockConnTime;

	int iSignature1;

	byte[] achContentsId = new byte[12];

	short usDestPort;

	int uiDestIP;

	int iSMFlag;

	byte[] achChargNumber = new byte[16];

	byte[] achResv = new byte[12];

	int uiLen;

	byte[] achSignature2 = new byte[4];

	String strPhoneModel;
	String apiVersion;
	
	/**
	 * Kept so GetPhonenum and getAuthCode can reach the telephony and Wi-Fi services after
	 * construction.
	 */
	Context context;

	/**
	 * Each lookup falls back to an empty string if it throws. A null release stays null, which
	 * setString skips, so the field remains zeroed.
	 */
	public BillcomHeader( Context cont) {
		
		context = cont;
		
		
		try
		{
			strPhoneModel = android.os.Build.MODEL; 
			System.out.println("strPhoneModel " + strPhoneModel);
		}catch(Exception e)
		{
			strPhoneModel = "";
		}
		
		
		try
		{
			apiVersion = android.os.Build.VERSION.RELEASE;			
			if(apiVersion != null) 
			{
				// Example: release 4.4.2 becomes AND4.4.2, eight bytes of the ten-byte field.
				apiVersion = "AND"+apiVersion;
			}
		}catch(Exception e)
		{
			apiVersion = "";
		}
		
		setString(achApplicationID, "YOUR_APPID");
		setString(achApiVersion, apiVersion);
		setString(achHandSet, strPhoneModel);
		// The encoded number carries two prefix characters, so a number of up to 14 characters
		// fits the 16-byte field; setString cuts longer ones.
		setString(achMin,simpleStrEncoding(GetPhonenum()));
		
		Log.i("BillcomHeader","apiVersion = " + apiVersion);
		Log.i("BillcomHeader","strPhoneModel = " + strPhoneModel);
		Log.i("BillcomHeader","GetPhonenum = " + simpleStrEncoding(GetPhonenum()));
		
	}
	
	/**
	 * Prefers the encoded line number. When telephony returns null, it falls back to the encoded
	 * Wi-Fi MAC address, whose colons pass through the encoding unchanged.
	 */
	public String getAuthCode()
	{
		String strMDN = GetPhonenum();
		String encoded;
		
		if(strMDN != null)
		{
			encoded = simpleStrEncoding(strMDN);
		}
		else
		{
			WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE); 
			String strMAC = wm.getConnectionInfo().getMacAddress(); 
			encoded = simpleStrEncoding(strMAC);
		}		

		return encoded;
	}

	/**
	 * Writes exactly 108 bytes: 4 for the length, four 10-byte fields, 16, 2, four 5-byte fields,
	 * 2 for the port, 4 for the IP, 4 for the connection time, then 5 and 11. The server reads
	 * these at fixed offsets, so adding or resizing a field means changing 108 both in the buffer
	 * size and in the length sum. Only the header is written here; the caller writes its payload
	 * of dataPacketlength bytes directly afterwards.
	 */
	public void sendBillcomPacket(DataOutputStream dos, int dataPacketlength) throws IOException {

		byte[] bHeader = new byte[108];

		int nCtr = 0;

		// Example: a 24-byte payload puts 132 in the first word.
		iPacketLength = dataPacketlength + 108;
		setInt32(bHeader, nCtr, iPacketLength);
		nCtr += 4;

		System.arraycopy(achApplicationID, 0, bHeader, nCtr,
				achApplicationID.length);
		nCtr += achApplicationID.length;

		System.arraycopy(achApiVersion, 0, bHeader, nCtr, achApiVersion.length);
		nCtr += achApiVersion.length;

		System.arraycopy(achExtVersion, 0, bHeader, nCtr, achExtVersion.length);
		nCtr += achExtVersion.length;

		System.arraycopy(achHandSet, 0, bHeader, nCtr, achHandSet.length);
		nCtr += achHandSet.length;
		

		System.arraycopy(achMin, 0, bHeader, nCtr, achMin.length);
		nCtr += achMin.length;

		System.arraycopy(achChannel, 0, bHeader, nCtr, achChannel.length);
		nCtr += achChannel.length;

		System.arraycopy(achSid, 0, bHeader, nCtr, achSid.length);
		nCtr += achSid.length;

		System.arraycopy(achNid, 0, bHeader, nCtr, achNid.length);
		nCtr += achNid.length;

		System.arraycopy(achBid, 0, bHeader, nCtr, achBid.length);
		nCtr += achBid.length;

		System.arraycopy(achBestPN, 0, bHeader, nCtr, achBestPN.length);
		nCtr += achBestPN.length;

		// Port and IP go out big-endian with their raw bits, so values with the high bit set still
		// come out correctly.
		setUInt16(bHeader, nCtr, usDestPort);
		nCtr += 2;

		setUInt32(bHeader, nCtr, uiDestIP);
		nCtr += 4;

		setInt32(bHeader, nCtr, iSockConnTime);
		nCtr += 4;

		System.arraycopy(achQoS, 0, bHeader, nCtr, achQoS.length);
		nCtr += achQoS.length;

		System.arraycopy(achReserved, 0, bHeader, nCtr, achReserved.length);
		nCtr += achReserved.length;

		System.out.println("offset " + nCtr);

		dos.write(bHeader, 0, bHeader.length);

	}

	/**
	 * Reads and discards the 56-byte reply header so callers can read the body next. readFully
	 * blocks until all 56 bytes arrive and throws EOFException if the stream ends first.
	 */
	public void readBillcomPacket(DataInputStream dis) throws IOException {

		byte[] gwHeader = new byte[56];

		dis.readFully(gwHeader, 0, gwHeader.length);

	}

	/**
	 * Copies the string's bytes, in the platform default charset, starting at index 0 and
	 * truncated to the field width. Bytes past the copied length keep their old values, so a short
	 * string needs a zeroed field, and a full-width string gets no terminator.
	 */
	public static void setString(byte[] data, String str) {
		// No phone number or version available: leave the field zeroed
		if (str == null)
			return;

		byte[] tempData = str.getBytes();
		int copyMaxLength = tempData.length;

		if (copyMaxLength > data.length)
			copyMaxLength = data.length;

		System.arraycopy(tempData, 0, data, 0, copyMaxLength);
	}

	/**
	 * Big-endian: 0x1F90 gives 0x1F then 0x90. Masking with 0xFF keeps a negative short's sign
	 * extension out of each byte.
	 */
	public static void setUInt16(byte[] data, int index, short i) {
		data[index + 0] = (byte) (i >> 8 & 0xFF);
		data[index + 1] = (byte) (i & 0xFF);
	}

	/**
	 * Writes i big-endian over four bytes starting at index: 0x01020304 gives 01 02 03 04.
	 */
	public static void setInt32(byte[] data, int index, int i) {
		data[index + 0] = (byte) (i >> 24 & 0xFF);
		data[index + 1] = (byte) (i >> 16 & 0xFF);
		data[index + 2] = (byte) (i >> 8 & 0xFF);
		data[index + 3] = (byte) (i & 0xFF);
	}

	/**
	 * Java has no unsigned int, so the bits are written unchanged, giving the same bytes as
	 * setInt32.
	 */
	public static void setUInt32(byte[] data, int index, int i) {
		data[index + 0] = (byte) (i >> 24 & 0xFF);
		data[index + 1] = (byte) (i >> 16 & 0xFF);
		data[index + 2] = (byte) (i >> 8 & 0xFF);
		data[index + 3] = (byte) (i & 0xFF);
	}
	
	
	
	/**
	 * "phone" is the value of Context.TELEPHONY_SERVICE. getLine1Number can return null; setString
	 * then skips the field, simpleStrEncoding returns null, and getAuthCode switches to the MAC
	 * address.
	 */
	public String GetPhonenum()
	{
		TelephonyManager telephony = (TelephonyManager)context.getSystemService("phone");

		String strPhoneNumber = telephony.getLine1Number();

		Log.d("PHONE", "getLine1Number :" + strPhoneNumber);

		return strPhoneNumber;  

	}
	
	/**
	 * The output is "^", the table number 0 to 9, then one character per input character. Digits
	 * map through table slots 0-9, A-Z through 10-35 and a-z through 36-61; anything else is
	 * copied. Example with table 3: "0A:" becomes "^3", then simpCrpytoTable[3][0],
	 * simpCrpytoTable[3][10], then ":". The result is always two characters longer than the input.
	 * A new Random per call means the same input can encode differently each time.
	 */
	public String simpleStrEncoding(String oriStr)
	{
		if (oriStr == null) return null;

		String cryptoStr = "";

		int strlen;
		strlen = oriStr.length();

		Random rnd = new Random(); 

		int encType = Math.abs(rnd.nextInt()) % 10;

		Log.d("ORIGIN_TEXT", "oriStr :" + oriStr);
		Log.d("ENC_TYPE", "encType :" + encType);

		cryptoStr += "^";
		cryptoStr += encType;

		for (int idx=0; idx < strlen; idx++)
		{
			char ch = oriStr.charAt(idx);
			if (ch >= '0' && ch <= '9')
			{
				cryptoStr += (char)simpCrpytoTable[encType][ch-'0'];
			}
			else if (ch >= 'A' && ch <= 'Z')
			{
				cryptoStr += (char)simpCrpytoTable[encType][10 + ch-'A'];
			}
			else if (ch >= 'a' && ch <= 'z')
			{
				cryptoStr += (char)simpCrpytoTable[encType][10 + 26 + ch-'a'];
			}
			else
			{
				cryptoStr += ch;
			}
		}


		Log.d("CRYPTO_TEXT", "encStr :" + cryptoStr);
		return cryptoStr;
	}	


	/**
	 * Ten rows, one per table number, each holding 16+16+16+14 = 62 entries indexed as
	 * simpleStrEncoding describes. Editing a row changes every encoding made with that table
	 * number.
	 */
	static final byte[][] simpCrpytoTable = 
	{
		// 0
		{
			'd','V','H','7','u','w','f','9','c','t','b','Y','a','P','x','q',
			'j','G','6','p','T','A','m','L','h','5','0','g','z','I','M','U',
			'e','D','O','4','S','o','r','y','X','R','E','i','k','s','J','1',
			'Q','3','W','F','8','K','2','N','v','C','B','l','n','Z'
		},

		// 1
		{
			'5','7','l','w','r','T','p','P','A','N','F','o','S','C','V','O',
			'8','E','Y','Z','i','U','2','G','4','J','D','m','3','s','a','z',
			'v','0','H','X','e','B','x','n','W','j','Q','c','t','f','y','k',
			'1','M','b','6','u','R','h','d','q','9','g','I','K','L'
		},

		// 2
		{
			'x','m','K','a','W','r','n','g','F','N','l','8','J','S','c','Q',
			'2','6','V','p','j','Z','f','X','5','C','i','u','A','T','w','4',
			'H','h','k','R','o','E','1','I','t','Y','3','y','U','d','9','v',
			'O','B','P','b','e','G','L','0','s','q','D','7','z','M'
		},

		// 3
		{
			'7','g','k','H','w','J','o','K','S','q','P','b','C','0','c','4',
			'D','O','G','x','A','F','l','W','V','U','i','h','p','6','y','e',
			'L','9','m','1','v','d','M','t','Y','N','s','X','5','r','f','u',
			'I','j','T','z','8','a','R','3','Q','B','E','2','n','Z'
		},

		// 4
		{
			'1','J','c','5','o','9','Z','b','d','S','t','O','Y','F','2','u',
			'G','z','4','V','U','K','r','q','X','8','l','a','i','s','j','P',
			'I','L','w','T','m','R','Q','p','e','k','H','3','n','6','W','E',
			'7','y','h','B','x','N','g','0','v','C','f','M','D','A'
		},

		// 5
		{
			'x','W','S','K','H','V','5','d','j','i','z','v','m','Q','r','E',
			'D','l','g','Z','F','7','Y','e','T','h','t','w','1','P','C','A',
			'6','s','n','G','J','R','M','I','b','y','o','4','L','3','q','0',
			'c','a','U','X','8','2','B','O','N','k','u','f','p','9'
		},

		// 6
		{
			'b','j','0','V','s','Q','c','f','2','e','p','w','Z','6','L','A',
			'W','o','T','G','R','9','7','N','U','r','I','d','3','4','H','l',
			'1','y','C','q','P','i','D','Y','g','t','E','x','h','J','8','k',
			'B','X','v','S','5','K','u','a','m','z','n','F','M','O'
		},

		// 7
		{
			'p','P','H','0','u','y','x','5','O','T','Z','A','j','v','C','U',
			'D','G','2','E','V','a','c','s','8','h','F','L','o','X','4','7',
			'i','1','B','l','9','g','3','d','z','W','w','e','6','t','M','N',
			'f','k','J','q','r','I','m','K','R','Y','Q','b','S','n'
		},

		// 8
		{
			't','d','R','B','3','V','J','H','X','6','Q','s','W','2','n','w',
			'q','F','P','I','E','Z','S','Y','L','1','G','A','T','r','x','u',
			'a','5','i','C','p','0','e','9','f','7','j','k','K','N','o','l',
			'4','z','U','8','g','D','M','v','m','y','O','b','h','c'
		},

		// 9
		{
			'W','L','q','V','3','J','f','6','p','g','Z','j','7','i','s','I',
			'a','b','h','o','5','v','m','X','t','c','x','H','e','8','R','z',
			'P','U','M','C','0','y','A','E','u','Y','9','k','N','D','O','G',
			'B','2','T','l','n','F','d','w','4','Q','S','1','K','r'
		}
	};


}
