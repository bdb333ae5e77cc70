/*
 * Blocking, line-based TCP client. run() connects to the fixed host and port and sends the
 * device's ANDROID_ID as its first line. It then reads lines until stopClient() or end of stream,
 * handing each to the listener given at construction. sendMessage() writes through the PrintWriter
 * that run() opens. The static context c must be set before run(); if it is null, the lookup
 * throws and "nophoneid" is sent instead.
 */
package de.beltenex.service;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class ConnectionService {
	
	private String serverMessage;
	private boolean mRun = false;
	boolean loggedIn = false;
	private OnMessageReceived mMessageListener = null;
	PrintWriter out;
    BufferedReader in;
    Socket socket;
    InetAddress serverAddr;
    String lastMessage="";
    public static Context c;

	public static final String SERVERIP = "server2.example";
	public static final int SERVERPORT = 6000;

	/**
	 * False before the first run(), and again once run() has closed the socket.
	 */
	public boolean connectionState(){
		if(socket != null)
			return socket.isConnected() && !socket.isClosed();
		else
			return false;
	}
	public interface OnMessageReceived {
		public void messageReceived(String message);
	}

	public ConnectionService(OnMessageReceived listener) {
		mMessageListener = listener;
	}
		
	public void sendMessage(String message) {
		// Writes are dropped while there is no stream or it has reported an error. They are also
		// dropped when message is the very same String object as the last one written, because !=
		// compares references here, not text.
		if (out != null && !out.checkError() && lastMessage!=message) {
			lastMessage = message;
			out.println(message);
			out.flush();
			
		}
	}
	public void setLoggedIn(boolean loggedIn){
		this.loggedIn=loggedIn;
	}
	public boolean getLoggedIn(){
		return loggedIn;
	}

	/**
	 * Only clears the flag. run() checks it after readLine() returns, so a read that is blocked
	 * waiting for a line is not interrupted.
	 */
	public void stopClient() {
		mRun = false;
	}

	public void run() {
		mRun=true;
		try {
			serverAddr = InetAddress.getByName(SERVERIP);
			Log.e("TCP Client", "C: Connecting...");
			socket = new Socket(serverAddr, SERVERPORT);
			socket.setKeepAlive(true);
			// A zero timeout lets readLine() block indefinitely, so the loop only advances when a
			// line arrives or the stream ends.
			socket.setSoTimeout(0);
			loggedIn=false;
			try {
				out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				Log.e("TCP Client", "C: Done.");
				try{
					String android_id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
					out.println("phoneid;"+android_id);
				}
				catch(Exception e){
					out.println("nophoneid");
				}
				in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				while (mRun) {
					serverMessage = in.readLine();
					// null: the server has closed the connection, so the session ends here.
					if (serverMessage == null)
						stopClient();
					if (serverMessage != null && mMessageListener != null) {
						Log.e("RESPONSE FROM SERVER", "S: Received Message: '" + serverMessage + "'");
						mMessageListener.messageReceived(serverMessage);
					}
					serverMessage = null;
				}
			} catch (Exception e) {
				Log.e("TCP", "S: Error", e);
			} finally {
				// Once closed, connectionState() reports false, which lets ConnectionWorkService
				// start a new connection on its next create or start.
				socket.close();
			}
		} catch (ConnectException e) {
			Log.e("TCP", "C: ConnectException!");
		} catch(SocketException e){
			Log.e("TCP", "C: SocketException!");
		} catch (Exception e) {
			Log.e("TCP", "C: Error", e);
		}

	}
}
