package com.syletia.zombieblitz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;

/**
 * Registers the typed nickname with the server on a background thread and shows the result in a
 * dialog. The activity returns RESULT_OK with NICK_RESULT true only when registration succeeds.
 */
public class MakeNickName extends Activity {
	
	EditText editTextNick;
	Button btnJoinOK;
	Button btnJoinCancel;
	
	Toast toast;
	
	String strNickName = "";
	
	/**
	 * Runs two request/reply exchanges on one socket: first the licence data, then the nickname.
	 * The outcome is left in CMainCanvas.PopUpState and handed to mHandler.
	 */
	public class NickSign extends Thread
	{ 
	  public static final int SERVER_ID = 14000; // 닉네임 서비스를 사용하기 위한 서비스 ID
	  public static final int vender = 3;		// 1: SK 3: KT 4: LG 
	  public static final String pass = "YOUR_LICENSE_PASS";//플랫폼에서 발급 받은 라이센스 인증 문자열
	  Socket socket; 
	  DataInputStream dis;
	  DataOutputStream dos;
	  boolean isReconnect = false; 
	  int 	iReconnectCnt = 0;		
	  private int netMode = 1;

	  public int RegResult = 0;

	 Context 		context;    

	 BillcomHeader billHeader;

	/** Method    : 닉네임 전송 스레드 생성자 
	* Parameter : Context context- 애플리케이션의 Context 객체         
	* Return    : 없슴*/
	 public NickSign(Context context) {    
			  // PopUpState stays 100 while the thread runs. The handler shows any value other than
			  // 10 or 11 as an error.
			  this.context = context;   
	 // 변수 초기화   
	  CMainCanvas.PopUpState = 100;

	  billHeader = new BillcomHeader(context);
	   
	 }   /** Method    : 닉네임 등록 스레드 전송시작 ( 수신결과에 따라 팝업 상태를 설정한다 ) 
	   * Parameter : 없음         
	   * Return    : 없슴*/
	 public void run() {   
			  // Each outgoing packet is built in this 1024-byte buffer. A packet longer than that
			  // makes arraycopy throw, and the catch block turns that into an error result (-100).
			  byte[] tmpbuf = new byte[1024];
			  int totalLength, ServerCheck;

			  // Repeats only while isReconnect is true, and each pass clears it first.
			  do 
			  {    
					isReconnect = false; 
					/************* 전문 전송 및 수신부분 ************/   
					try { 
						socket = new Socket(System.getProperty("zombieblitz.server", "203.0.113.10"), 10005);     
						dis = new DataInputStream(socket.getInputStream());     
						dos = new DataOutputStream(socket.getOutputStream());
			   
			   // The first packet holds SERVER_ID, the pass length, the pass bytes, vender and
			   // netMode, with each int as 4 big-endian bytes. With a 10-byte pass, sPos ends at
			   // 4+4+10+4+4 = 26. The length field counts chars, so it equals the byte count only
			   // for single-byte text.
			   int sPos = 0;      
			   byte[] bbuf;      
			   // 서비스 ID      
			   bbuf = getByteFromInt(SERVER_ID);      
			   System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);      
			   sPos += bbuf.length;      
			   // 패스 길이      
			   bbuf = getByteFromInt(pass.length());      
			   System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);      
			   sPos += bbuf.length;      
			   // 패스 데이타      
			   bbuf = pass.getBytes();      
			   System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);      
			   sPos += bbuf.length;      
			   // 벤더      
			   bbuf = getByteFromInt(vender);      
			   System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);      
			   sPos += bbuf.length;      
			   // 개발,테스트 구분, (0: 개발서버, 1: 라이브서버, 2: 테스트 서버)      
			   bbuf = getByteFromInt(netMode);      
			   System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);      
			   sPos += bbuf.length;

			  
			   // BillcomHeader 의 데이터 패킷을 출력한다
			   billHeader.sendBillcomPacket(dos, sPos);

			   // 글자 정보 전송합니다      
			   dos.write(tmpbuf, 0, sPos);
			   tmpbuf = null;
			   
			   // BillcomHeader 의 데이터 패킷을 수신해서 읽는다
			   billHeader.readBillcomPacket(dis);
			   // 0. 전문 유형 구분 정보 SERVER_ID      
			   totalLength = dis.readInt();
			   ServerCheck = dis.readInt();
			   System.out.println("[totalLength] " + totalLength + ", [ServerCheck] " + ServerCheck);      
			    
			   tmpbuf = new byte[1024];
			   sPos = 0;
			   // 전문전송       
			   // 1. 닉네임 길이      
			   // This value is sent only if UTF-8 encoding throws.
			   String encString = "NO NAME";
			   
			   try {
				   // URL-encoding turns the nickname into ASCII, so getBytes() gives one byte per
				   // char. One Hangul syllable becomes three %XX groups, which is 9 bytes. The
				   // body can hold at most 1020 encoded bytes after its 4-byte length.
				   encString = URLEncoder.encode(CMainCanvas.nick_name, "UTF-8");
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}  
				byte[] bNickName = encString.getBytes();

				bbuf = getByteFromInt(bNickName.length);

			   System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);      
			   sPos += bbuf.length;      
			   // 2. 닉네임 데이터      
			   bbuf = bNickName;
			   System.arraycopy(bbuf, 0, tmpbuf, sPos, bbuf.length);      
			   sPos += bbuf.length;
			   
			   // BillcomHeader 의 데이터 패킷을 출력한다
			   billHeader.sendBillcomPacket(dos, sPos);

			   // 글자 정보 전송합니다      
			   dos.write(tmpbuf, 0, sPos);

			   
			   // BillcomHeader 의 데이터 패킷을 수신해서 읽는다
			   billHeader.readBillcomPacket(dis);
			   // 0. 전문 유형 구분 정보 SERVER_ID      
			   dis.readInt();

			   // 결과 값형태로 변형       
			   // 3. 결과      
			   RegResult = dis.readInt();

	    // 4. 닉네임또는 보드명      
			   int dataLength = dis.readInt();

	    // 실제 수신한 양과 파라미터로 읽어온 길이가 맞아야 유효한 문자열      
			   if (dataLength < 0)
			   {
				   // A negative length is thrown as an IOException, so the catch block reports it
				   // as an error.
				   throw new IOException("invalid length: " + dataLength);
			   }
			   // A null result means the stream ended early. CMainCanvas.user_code then keeps its
			   // old value.
			   byte[] bCode = readBytes(dis, dataLength);
			   if (bCode != null) 
			   {
			    CMainCanvas.user_code = new String(bCode).trim();
			   }
			   
			   // 0 means the name is taken, 1 means success, and any other value is an error. The
			   // handler reads these popup states.
			   if(RegResult == 0)
			   {
				   //실패 (이미 사용중인 닉네임)
				   CMainCanvas.PopUpState = 11;
			   }
			   else if(RegResult == 1)
			   {
				   //성공
				   CMainCanvas.PopUpState = 10;
			   }
			   else
			   {
				   //에러.
				   CMainCanvas.PopUpState = -100;  //에러 시 팝업으로 빠져나가도록 한다..
			   }
			   DisConnectNet(); 
			   tmpbuf = null;

			  } 
			  catch (Exception e) 
			  { 
				  // Any failure from connect to parse ends as PopUpState -100, which the handler
				  // shows as a general error.
				  System.out.println("service code:" + e);    
				  DisConnectNet(); 

				  // 응답없음 상태로 만들어 빠져나가도록    
				  CMainCanvas.PopUpState = -100;
			  } // try   

			  try {    
			   	Thread.sleep(200);
			   }
			    catch(Exception e){}
			   
			  } while (isReconnect);

			  System.out.println("CMainCanvas.PopUpState = " + CMainCanvas.PopUpState);
			  // mHandler was created with the activity, so the dialog is built on that thread and
			  // not on this one.
			  mHandler.sendMessage(mHandler.obtainMessage());  
	}        
	/**
	 * Loops until exactly length bytes are read, because one read may return fewer. Returns null
	 * if the stream ends first, and an empty array for length 0.
	 */
	private byte[] readBytes(DataInputStream in, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				return null;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	/** Method    : int타입의 값을 byte[] 배열 리턴         
	* Parameter : int i 처리할 값         
	* Return    : 처리 결과 값*/
	public byte[] getByteFromInt(int i) {      
		// Writes big-endian: 0x01020304 becomes {1, 2, 3, 4}.
		byte[] b = { 
				(byte) ( i >> 24 & 0xFF ), 
				(byte) ( i >> 16 & 0xFF ), 
				(byte) ( i >> 8 & 0xFF ),
				(byte) ( i & 0xFF ) 
				};     
		return b; 
	}        
	/** 
	* Method    : byte[] 배열의 값을 int 값으로 생성       
	* Parameter : byte[] b : 처리할 데이터       
	* Return    : 처리 결과 값    
	*/ 
	public int getIntFromByte(byte[] b) {
		// This is the inverse of getByteFromInt. It reads b[0] to b[3], so b needs at least 4
		// bytes.
		return ((b[3] & 0xFF) | ((b[2] & 0xFF) << 8) 
				| ((b[1] & 0xFF) << 16) 
				| ((b[0] & 0xFF) << 24) 
				);
	}        
	/** 
	* Method    : long타입의 값을 byte[] 배열 리턴        
	* Parameter : long value 처리할 값         
	* Return    : 처리 결과 값
	*/      
	public byte[] getByteFromLong(long value) { 
		byte[] result = { 
				(byte) (value >> 56 & 0xFF), 
				(byte) (value >> 48 & 0xFF), 
				(byte) (value >> 40 & 0xFF),
				(byte) (value >> 32 & 0xFF), 
				(byte) (value >> 24 & 0xFF), 
				(byte) (value >> 16 & 0xFF), 
				(byte) (value >> 8 & 0xFF), 
				(byte) (value & 0xFF) 
				};      
		return result; 
	}        
	/** 
	* Method    : byte[] 배열의 값을 long 값으로 생성         
	* Parameter : byte[] value 처리할 데이터        
	* Return    : 처리 결과 값
	*/      
	public long getLongFromByte(byte[] value) {
		return (	((long)(value[0] & 0xFF) << 56) |
						((long)(value[1] & 0xFF) << 48) |
						((long)(value[2] & 0xFF) << 40) |       	
						((long)(value[3] & 0xFF) << 32) |       	
						((long)(value[4] & 0xFF) << 24) |        	
						((value[5] & 0xFF) << 16) |        	
						((value[6] & 0xFF) << 8) | 	(value[7] & 0xFF)      );
	}        
	/** 
	* Method    : Network 객체 중지      
	* Parameter : 없음        
	* Return    : 없음
	*/      
	public void DisConnectNet() 
	{ 
	  try { 
		  if (dos != null) { 
				  dos.close(); 
				  dos = null; 
		  } 
		  if (dis != null) { 
				  dis.close(); 
			  	  dis = null; 
		  } 
		  
		  if (socket != null) { 
			  	  socket.close(); 
			  	  socket = null; 
		  } 
		  System.gc(); 
	  } 
	  catch (Exception e) { 
		  
	  } 
	}    
	} // nick sign method
	
	/** Method    : android.os.Handler 객체 생성            
	* Parameter : 없음         
	* Return    : 없음*/  
	private Handler mHandler = new Handler()  {   
		@Override   
		public void handleMessage(Message msg) 
		{     
			// After Cancel the screen is closed, so the reply is not shown.
			if( isFinishing() ) return;
			btnJoinOK.setEnabled(true);
			String MessageBox = "Error";

			// 10 and 11 are the replies from NickSign. Every other state, including -100 and 100,
			// shows the general error.
			switch(CMainCanvas.PopUpState)
			{
				case 10 : 
					MessageBox = getResources().getString(R.string.nick_success); // 닉네임 변경하였습니다.
					break;
				case 11 :
					MessageBox = getResources().getString(R.string.already_nick);// "이미 사용중인 닉네임입니다.";
					break;
				default :
					MessageBox = getResources().getString(R.string.error_general);// "일시적 오류 입니다.";
					break;
			}
			//팝업창 처리.
		    AlertDialog.Builder dialog = new AlertDialog.Builder(MakeNickName.this);
		    dialog.setMessage(MessageBox);
		    dialog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() 
		    {
		        public void onClick(DialogInterface dialog, int which) 
		        {
		        	dialog.dismiss();
		        	
		        	// Only success closes the activity. After a failure the screen stays open so
		        	// another name can be tried.
		        	if( CMainCanvas.PopUpState == 10 )
		        	{
		        		Intent resultData = new Intent();
		        	 	resultData.putExtra("NICK_RESULT", true);
		        		setResult(RESULT_OK, resultData);
		        		finish();
		        	}
		        }
		    });
		    // Cancelling the dialog with back is handled the same way as pressing OK.
		    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
			    public void onCancel(DialogInterface dialog) 
			    {
			    	dialog.dismiss();
			    	if( CMainCanvas.PopUpState == 10 )
		        	{
		        		Intent resultData = new Intent();
		        	 	resultData.putExtra("NICK_RESULT", true);
		        		setResult(RESULT_OK, resultData);
		        		finish();
		        	}
			    }
			});			    
		    dialog.create();
		    dialog.show();
		} 
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.join);
	    
	    editTextNick = findViewById(R.id.editTextNick);
	    editTextNick.setPrivateImeOptions("defaultInputmode=english;");
	    btnJoinOK = findViewById(R.id.btnJoinOK);
	    
	    btnJoinOK.setOnClickListener(new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View arg0)
	    	{	    		
	    		strNickName = editTextNick.getText().toString();	//name
	    		CMainCanvas.nick_name = strNickName; // 전역변수로..
	    		
	    		// The minimum of 3 is counted in chars before encoding. CMainCanvas.nick_name is
	    		// already set even when the name is too short.
	    		if( strNickName.length() < 3 )
	    		{
				    AlertDialog.Builder dialog = new AlertDialog.Builder(MakeNickName.this);
				    dialog.setMessage(R.string.error_nick_length);			//"닉네임의 길이는 3자이상이어야 합니다.");
				    dialog.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() 
				    {
				        public void onClick(DialogInterface dialog, int which) 
				        {
				        	dialog.dismiss();
				        }
				    });
				    dialog.create();
				    dialog.show();						    			
	    		}
	    		else
	    		{
	    			//닉네임 서버에 전송..
	    			NickSign nickSign = new NickSign(getApplicationContext());
	    			// OK stays disabled until mHandler shows the reply, so one thread runs at a time.
	    			btnJoinOK.setEnabled(false);
	    			nickSign.start();
	    		}
	    	}
	    });
	    
	    btnJoinCancel = findViewById(R.id.btnJoinCancel);
	    btnJoinCancel.setOnClickListener(new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View arg0)
	    	{
	    		setResult(RESULT_CANCELED);
	    		finish();
	    	}
	    });
	}
}
