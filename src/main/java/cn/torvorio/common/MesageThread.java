/*
 * Holds one RFCOMM Bluetooth connection and, on its own thread, keeps reading card frames from it,
 * passing each non-empty decoded number to a Handler. connect must succeed before start, since run
 * wraps inStream and asks device for its name; clear closes the streams and socket and is also
 * called when connect fails.
 */
package cn.torvorio.common;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class MesageThread extends Thread {
	private final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";
	private BluetoothSocket socket;
	private InputStream inStream;
	private OutputStream outStream;
	private BluetoothDevice device;
	private Handler syncHandler;
	
	public void setSyncHandler(Handler handler){
		this.syncHandler = handler;
	}
	
	public void connect(BluetoothDevice device) throws Exception{
		// A null device leaves every field unset and throws nothing.
		if (device != null) {
			try {
				socket = device.createRfcommSocketToServiceRecord(UUID
						.fromString(MY_UUID));
	
				socket.connect();
	
				inStream = socket.getInputStream();
				outStream = socket.getOutputStream();
				
				this.device = device;
			} catch (Exception e) {
	        	Log.e(MesageThread.class.getSimpleName(), e.getMessage(), e);
				clear();
				throw new Exception("开启Socket异常",e);
			}
		}
	}
	
    @SuppressLint("NewApi")
	public void clear(){
		try {
			if (inStream != null) {
				inStream.close();
			}
			if (outStream != null) {
				outStream.close();
			}
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
        	Log.e(MesageThread.class.getSimpleName(), e.getMessage(), e);
		}
	}
    
    public void run() {
    	BufferedInputStream in = null;
        try {
        	in = new BufferedInputStream(inStream);
            while(true){
        		// Interruption is checked only between frames, not during a blocking read inside
        		// decode.
        		if(isInterrupted()){
        			break;
        		}
        		
        		String RFidStr = "";
        		try {
        			RFidStr = BlueToothDecode.decode(device.getName(), in);
        		} catch (Exception e) {
		        	Log.e("读取RFID失败", e.getMessage(), e);
				}
        		
        		if(syncHandler!=null&&!RFidStr.equals("")){
        			Message message = new Message();
        			message.obj = RFidStr;
        			// handleMessage is called directly, so the handler's code runs on this reader
        			// thread rather than on the handler's looper.
        			syncHandler.handleMessage(message);
        		}
        		// Drops bytes already buffered after the frame so the next decode starts on newly
        		// arrived data; an exception here, unlike one from decode, leaves the loop and
        		// closes the stream.
        		in.skip(in.available());
            }
        } catch (Exception e) {
        	Log.e(MesageThread.class.getSimpleName(), e.getMessage(), e);
        } finally{
        	if(in!=null){
	        	try {
					in.close();
				} catch (IOException e) {
		        	Log.e(MesageThread.class.getSimpleName(), e.getMessage(), e);
				}
        	}
        }
    }
}
