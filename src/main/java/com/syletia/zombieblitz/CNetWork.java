/*
 * Runs one request to the game server on its own thread, chosen by the mode given to the
 * constructor. run opens a socket and sends a handshake (server id, password, vendor, mode) behind
 * a BillcomHeader, then reads the reply. In ranking mode it then sends the nickname, user code and
 * score and reads the top list; in gift mode it sends the user code and applies the returned cash
 * and stage. Results go into the CMainCanvas instance and its static fields, and PopUpState
 * reports the outcome. Socket and streams are static, so every run that connects replaces the
 * shared ones.
 */
package com.syletia.zombieblitz;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

class CNetWork extends Thread {
	private CMainCanvas m_canv = null;
	public static Socket socket = null;
	public static DataInputStream dis = null;
	public static DataOutputStream dos = null;
	
	public static final int SERVER_ID = 14000;
	public static final int vender = 3;
	public static final String pass = "PASSWORD_PLACEHOLDER";
	
	public static final int NICK_SIGN_MODE= 1;
	public static final int GET_GIFT_MODE = 2;
	public static final int RANKING_MODE  = 3;
	
	/**
	 * Set to ERROR when the gift reply is -100 and cleared by each constructor.
	 */
	public static String strEmergency = "";
	public static String strNotice = "";
	
	/**
	 * Values from the latest successful gift reply. They are static, so they stay readable after
	 * the thread ends.
	 */
	public static int restoredCash = 0;
	public static int restoredStage = 0;
	
	/**
	 * One of the three mode constants. In ranking mode netOption is the stage number and is used
	 * 1-based to index nowScore.
	 */
	private int netMode = 0;
	private int netOption = 0;
	public int RegResult = 0;
	
	BillcomHeader billHeader;	
	
	
	/**
	 * Sets PopUpState to 100 at once, before any network work; run may later replace it with 10,
	 * 16, 1 or -100. Call start rather than run so the socket work stays off the caller's thread.
	 */
	public CNetWork(Context context, CMainCanvas mainCanv, int Mode, int Option){
		m_canv = mainCanv;
		
		strEmergency = "";
		CMainCanvas.PopUpState = 100;
		
		billHeader = new BillcomHeader(context);
		
		netMode = Mode;
		netOption = Option;

	}

	public void run() {
		// Payload buffer: everything sent after one header must fit in 1024 bytes, or the copy
		// throws and the catch below reports failure.
		byte[] tmpbuf = new byte[1024];
		int sPos = 0;
		
		try{
			// The host comes from the system property zombieblitz.server, with a built-in default,
			// on port 10005.
			socket = new Socket(System.getProperty("zombieblitz.server", "203.0.113.10"), 10005);
			
			dis = new DataInputStream(socket.getInputStream());
			dos = new DataOutputStream(socket.getOutputStream());
			
			byte[] bbuf;
			
			bbuf = getByteFromInt(SERVER_ID);
        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);       	
        	sPos += bbuf.length;        	
        	
        	// The length prefix counts chars, which matches the byte count sent below only while
        	// every character encodes to one byte.
        	bbuf = getByteFromInt(pass.length());
        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);       	
        	sPos += bbuf.length;
        
        	bbuf = pass.getBytes();
        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);
        	sPos += bbuf.length;
        	
        	
        	bbuf = getByteFromInt(vender);
        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);       	
        	sPos += bbuf.length;        	      	
        	bbuf = getByteFromInt(netMode);
        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);       	
        	sPos += bbuf.length;
        	
        	// The header goes first, with sPos as the payload size, so its length word matches the
        	// bytes written next. Example: a 20-character password gives 4+4+20+4+4 = 36 payload
        	// bytes and 144 in the header.
        	billHeader.sendBillcomPacket(dos, sPos);
			
			dos.write(tmpbuf,0,sPos);
			
			
			// The reply is a 56-byte header, then two ints that are read only to advance the
			// stream.
			billHeader.readBillcomPacket(dis);
			dis.readInt(); // result mode
			dis.readInt(); // result error length
			
			// Only ranking and gift modes send a second request; NICK_SIGN_MODE stops after the
			// handshake reply.
			if(netMode == RANKING_MODE)
			{
				tmpbuf = new byte[1024];
	        	sPos = 0;
	        	// Each string is sent as a four-byte length followed by its bytes in the default
	        	// charset.
	        	byte[] bNickName = CMainCanvas.nick_name.getBytes();
	        	
	        	bbuf = getByteFromInt(bNickName.length);
	        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);       	
	        	sPos += bbuf.length;
	        		        	
	        	bbuf = bNickName;
	        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);
	        	sPos += bbuf.length;	        	
	        	
	        	byte[] bUserCode = CMainCanvas.user_code.getBytes();
				
	        	bbuf = getByteFromInt(bUserCode.length);
	        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);       	
	        	sPos += bbuf.length;
	        		        	
	        	bbuf = bUserCode;
	        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);
	        	sPos += bbuf.length;	        	        	
	        	
	        	bbuf = getByteFromInt(netOption);
	        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);       	
	        	sPos += bbuf.length;
	        	
	        	// netOption is 1-based; 0 would index -1 and throw, which ends in the error popup.
	        	bbuf = getByteFromInt(m_canv.nowScore[netOption-1]);
	        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);       	
	        	sPos += bbuf.length;
	        	
	        	
				
	        	billHeader.sendBillcomPacket(dos, sPos);
				
				dos.write(tmpbuf,0,sPos);
				
				
				billHeader.readBillcomPacket(dis);	
				dis.readInt(); // read size
				
				RegResult = dis.readInt();
				// After the size word the reply holds the result and this player's rank. When the
				// result is 1, TOPS_COUNT entries follow, each with a rank, a name length, the
				// name bytes and a score.
				m_canv.tmpMyRankPos = dis.readInt();
				
                if(RegResult == 1)
                {
                	for(int i=0; i<CMainCanvas.TOPS_COUNT; i++)
                    {   
                		m_canv.tmpRank[i] = dis.readInt();
                        
                        int dataLength = dis.readInt();
                        // Checks the length before allocating, so a corrupt value fails as an
                        // IOException instead of creating a negative or huge array.
                        if(dataLength < 0 || dataLength > tmpbuf.length)
                        	throw new IOException("invalid nickname length: " + dataLength);
                        // readFully waits for every byte, as a name can arrive in parts
                        byte[] bTempName = new byte[dataLength];
                        dis.readFully(bTempName);
                        m_canv.tmpRankNick[i] = new String(bTempName);
                        m_canv.tmpRankScore[i] = dis.readInt();
                        
                     }
                	CMainCanvas.PopUpState = 10;
                	CMainCanvas.select_gameStage_num = netOption;
                }
                else
                {
                	strNotice = "ERROR";
                	CMainCanvas.PopUpState = 16;
                }
                
			}
			else if(netMode == GET_GIFT_MODE)
			{
							
				tmpbuf = new byte[1024];
	        	sPos = 0;
				byte[] bUserCode = CMainCanvas.user_code.getBytes();
				
	        	bbuf = getByteFromInt(bUserCode.length);
	        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);       	
	        	sPos += bbuf.length;
	        		        	
	        	bbuf = bUserCode;
	        	System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);
	        	sPos += bbuf.length;	        	
				
	        	billHeader.sendBillcomPacket(dos, sPos);
				
				dos.write(tmpbuf,0,sPos);
				
				
				billHeader.readBillcomPacket(dis);	
				dis.readInt(); // read size
				
				RegResult = dis.readInt();
				
				if(RegResult == 0)
				{
					CMainCanvas.PopUpState = 16;
				}
				else if(RegResult == 1)
				{
					// Cash is added to the current amount, not replaced.
					restoredCash = dis.readInt();
					restoredStage = dis.readInt();
						
					m_canv.cash = m_canv.cash + restoredCash;
					
					// Unlocks areas in three bands: a stage of 1 or more opens 1-6, 7 or more also
					// opens 7-13, and 14 or more also opens 14-20. Example: stage 9 opens 1
					// through 13. Index 0 is not touched here.
					if(restoredStage > 0)
					{
						
						if( restoredStage >= 1 )
			    		{
							m_canv.arrAreaState[1] = 1;
							m_canv.arrAreaState[2] = 1;
							m_canv.arrAreaState[3] = 1;
							
							m_canv.arrAreaState[4] = 1;
							m_canv.arrAreaState[5] = 1;
							m_canv.arrAreaState[6] = 1;
						}
			    		
			    		if( restoredStage >= 7 )
			    		{
			    			m_canv.arrAreaState[7] = 1;
			    			m_canv.arrAreaState[8] = 1;
			    			m_canv.arrAreaState[9] = 1;
			    			
			    			m_canv.arrAreaState[10] = 1;
			    			m_canv.arrAreaState[11] = 1;
			    			m_canv.arrAreaState[12] = 1;
			    			m_canv.arrAreaState[13] = 1;
			    		}
			    		
			    		if( restoredStage >= 14 )
			    		{
			    			m_canv.arrAreaState[14] = 1;
			    			m_canv.arrAreaState[15] = 1;
			    			m_canv.arrAreaState[16] = 1;
			    			
			    			m_canv.arrAreaState[17] = 1;
			    			m_canv.arrAreaState[18] = 1;
			    			m_canv.arrAreaState[19] = 1;
			    			m_canv.arrAreaState[20] = 1;
			    		}
						
					}
					
					
					// State is saved only after both the cash and the areas are updated.
					m_canv.isRestoreCash = true;			    		
		    		m_canv.saveSystemInfo();
					CMainCanvas.PopUpState = 10;
				}
				else if(RegResult == -100)
				{
					
					strEmergency = "ERROR";
				    CMainCanvas.PopUpState = -100;
				}
			
			}
			
		}catch(Exception e)
		{
			// Any failure, such as a refused connection, an early end of stream or a bad length,
			// lands here. Ranking and nickname modes show popup 16; gift mode shows popup 1 and
			// resets the cursor.
			e.printStackTrace();
			DisConnectNet();
			
			if(netMode == RANKING_MODE){
				CMainCanvas.PopUpState = 16;          	
        	}else if(netMode == NICK_SIGN_MODE){
        		CMainCanvas.PopUpState = 16;        		        		
        	}else{
        		CMainCanvas.PopUpState = 1;
        		CMainCanvas.PopUpCursor = 0;
        	}
		}
	}
	
	/**
	 * Big-endian: 0x01020304 gives 01 02 03 04, and getIntFromByte reverses it.
	 */
	public byte[] getByteFromInt(int i) {
		byte[] b = new byte[4];
		b[0] = (byte) (i >> 24);
		b[1] = (byte) (i >> 16);
		b[2] = (byte) (i >> 8);
		b[3] = (byte) i;
		return b;
	}
		
	/**
	 * Masking each byte with 0xFF stops sign extension, so a byte of 0xFF adds 255 rather than -1.
	 */
	public int getIntFromByte(byte[] b) {		
		return (b[3] & 0xFF) | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
	}
	
	/**
	 * Closes the output stream, then the input stream, then the socket, and nulls the static
	 * references so a later run starts fresh; errors from close are ignored.
	 */
	public void DisConnectNet() {
		try {
			if(dos != null) { dos.close(); dos = null; }
			if(dis != null) { dis.close(); dis = null; }
			if(socket != null) { socket.close(); socket = null; }
			System.gc();
		}
		catch( Exception e ) {
		}
	}
	
	/**
	 * Big-endian over eight bytes, in the same order as getByteFromInt.
	 */
	public byte[] getByteFromLong(long value) {
        byte[] result = new byte[8];
  
        result[0] = (byte) (value >> 56);
        result[1] = (byte) (value >> 48);
        result[2] = (byte) (value >> 40);
        result[3] = (byte) (value >> 32);
        result[4] = (byte) (value >> 24);
        result[5] = (byte) (value >> 16);
        result[6] = (byte) (value >> 8);
        result[7] = (byte) value;
  
        return result;
    }         
}
