/*
 * Holds one GATT connection to a single device address and writes 10-byte color frames to
 * characteristic fff5 of service fff0. connectGatt opens the link with this object's callback. On
 * a successful connect the callback starts service discovery; on any other state change it removes
 * this device from the service's MyBluetoothGatts map and closes the handle. After discovery it
 * applies any pending scene color from the service's mSceneColors map and writes the head of
 * writeQueue. Each completed fff5 write then sends the next queued frame, while events go to an
 * optional MyCallBack and the constructor schedules a 4-second timeout check.
 */
package com.lorletro.jiawei;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorletro.kakaer.util.DeviceUUID;

import java.util.Date;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Wraps the GATT connection to a single light and writes color commands to it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MyBluetoothGatt {

	public static final String COMPANY_NAME = "Lorletro";

	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	public final String STR_BROADCAST = "JiaweiBroadcast";
	public static final String STR_PHOTOGRAPH = "JiaweiPhotograph";
	public static final int INT_PHOTOGRAPH = 2;
	public static final int SREVICE_UPDATA = 5; 

	private Handler myHandler = new Handler();

	/**
	 * Each state change first stores the raw GATT status here, then overwrites it with a STATE_
	 * constant on the connect and disconnect paths.
	 */
	public int mConnectionState = STATE_DISCONNECTED;

	public Context context;

	public BluetoothAdapter bluetoothAdapter;
	public BluetoothLeService mBluetoothLeService;
	public SharedPreferences settings;
	/**
	 * Frames waiting for fff5. addWriteQueue keeps it at 10 or fewer, and onCharacteristicWrite
	 * drains it one frame per completed write.
	 */
	Queue<byte[]> writeQueue = new ConcurrentLinkedQueue<byte[]>();
	public boolean iscanRuond = true;
	public boolean isReadBattry = true;
	public boolean isOK = false;

	private boolean isRssiWarning = false;
	public static boolean readRssiOpen = false;
	public static boolean isOpenRound = false;
	public static int READ_RSSI_TIME = 1000;

	public byte dataflay = 1;

	public float tmpPercentage = 100;
	public float tmpK = 2700;
	public float tmpW = 0;
	public float tmpR = 0;
	public float tmpG = 16000;
	public float tmpB = 16000;

	public long connTime = 0;
	public int mGrop = 0;
	public String addr = "";
	/**
	 * Keeps its starting value until a state change reports a different status; both the
	 * constructor's delayed check and onConnectionStateChange test it against 133.
	 */
	public int mStatus = 133;

	public MyBluetoothGatt(Context pContext, BluetoothAdapter pBluetoothAdapter,
			BluetoothLeService bluetoothLeService, Handler mHandler) {
		context = pContext;
		settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		bluetoothAdapter = pBluetoothAdapter;
		this.mBluetoothLeService = bluetoothLeService;
		Log.e("MyBluetoothGatt", "MyBluetoothGatt 1-2");

		this.mHandler = mHandler;
		// Report a timeout if no connection state change has arrived after 4 seconds
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// addr is still empty here if connectGatt had not run by the time the check fires.
				if (mStatus == 133) { 
				    if(mMyCallBack!=null){
				        mMyCallBack.ConnectionTimeout(addr);
				    }
				}
			}
		}, 4000);
		mMyBluetoothGatt = this;
	}

	

	private BluetoothGatt mBluetoothGatt;
	public BluetoothDevice mLEdevice;
	private Handler mHandler;
	private MyBluetoothGatt mMyBluetoothGatt;
	public BluetoothGattCharacteristic power_level;
    public BluetoothGattCharacteristic photoCharacteristic;

	/**
	 * @return the mGattCallback
	 */
	public BluetoothGattCallback getmGattCallback() {
		return mGattCallback;
	}

	/**
	 * @param mGattCallback
	 *            the mGattCallback to set
	 */
	public void setmGattCallback(BluetoothGattCallback mGattCallback) {
		this.mGattCallback = mGattCallback;
	}

	/**
	 * @return the mBluetoothGatt
	 */
	public BluetoothGatt getmBluetoothGatt() {
		return mBluetoothGatt;
	}

	public BluetoothDevice getmLEdevice() {
		return mLEdevice;
	}

	/**
	 * May be null; every call site checks it first.
	 */
	public MyCallBack mMyCallBack;
	public SceneCallBack mySceneCallBack; 

	public int num = 0;

	private BluetoothGattCallback mGattCallback;

	{

		// Built in an instance initializer, so it exists before the constructor body runs and
		// connectGatt can hand it to the platform; release() sets it to null.
		mGattCallback = new BluetoothGattCallback() {

			private long fasttime = 0;
			private long fastdata = 0;
			private long linktime = 0;
			boolean flay = true;

			int num = 0;

			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status,
					int newState) {
				Log.e("MyBluetoothGatt",
						"MyBluetoothGatt onConnectionStateChange 1-2-->"
								+ status + " " + newState);
				DeviceUUID.isLock = false;
				mConnectionState = status;
				// Whether RSSI reading is enabled for this device
				readRssiOpen = settings.getBoolean("openReadRssi"
						+ gatt.getDevice().getAddress(), false);
				mStatus = status;
				// With status 133 nothing is closed or removed from the service map, and if the
				// 4-second check has not run yet it will report a timeout.
				if (mStatus == 133) {
				    
				    return;
				}

				if ((newState == BluetoothProfile.STATE_CONNECTED)
						&& status == BluetoothGatt.GATT_SUCCESS) {
					Date date = new Date();
					linktime = date.getTime();
					// Discovery goes through the handle stored by connectGatt. Listeners are sent
					// ServicesDiscovered here before discovery starts, and again from
					// onServicesDiscovered.
					if (mBluetoothGatt != null) {
						mConnectionState = STATE_CONNECTING;
						if(mMyCallBack!=null){
						    mMyCallBack.ServicesDiscovered(gatt);
						}
						mBluetoothGatt.discoverServices();
					}

				} else {
					// Any other combination, a disconnect or a failed connect, lands here. A null
					// handle throws inside the try and the exception is ignored.
					mConnectionState = STATE_DISCONNECTED;
					if(mMyCallBack!=null){
					    mMyCallBack.ConnectionStateChange(gatt, status, newState);
					}
					fasttime = 0;
					isOK = false;
					
					// Removal is keyed by device address, so the service stops finding this object
					// for that address.
					mBluetoothLeService.MyBluetoothGatts.remove(gatt
							.getDevice().getAddress());
					try {
						isReadBattry = false;
						mBluetoothGatt.close();
						mBluetoothGatt = null;
					} catch (Exception e) { 
					}
				}

			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				if (gatt != null) {
					// The handle passed in by the platform replaces the stored one, so later
					// writes go through it.
					mBluetoothGatt = gatt;
				}
				if(mMyCallBack!=null){
				    mMyCallBack.ServicesDiscovered(gatt);
				}
				 
				// isOK and STATE_CONNECTED are set only on success, but the scene color and queued
				// frame below are sent whatever the status.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					mConnectionState = STATE_CONNECTED;
					isOK = true;
					num = 0;
				}
				if (mBluetoothLeService != null){
				    // Apply a pending scene color for this device, scaled by its brightness
				    SceneColor mSceneColor = mBluetoothLeService.mSceneColors.get(gatt.getDevice().getAddress());
					if (mSceneColor != null) {
						// Each channel is scaled by the scene brightness as a percentage: w=200
						// with tmpB=50 gives 200*50/100 = 100.
						ChageColor(
								(int) (mSceneColor.w * mSceneColor.tmpB / 100),
								(int) (mSceneColor.r * mSceneColor.tmpB / 100),
								(int) (mSceneColor.g * mSceneColor.tmpB / 100),
								(int) (mSceneColor.b * mSceneColor.tmpB / 100));
						// Removed once the write has been issued. onCharacteristicWrite also
						// clears it, so each stored scene color is applied at most once.
						mBluetoothLeService.mSceneColors.remove(mSceneColor.addr);
					}
				}
				// A frame queued before the services were found could not be written: it is
				// written now, and its completion moves the queue on.
				if (writeQueue.size() > 0) {
					ChageColor(writeQueue.peek());
				}
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt,
					BluetoothGattDescriptor descriptor, int status) {
				super.onDescriptorWrite(gatt, descriptor, status);
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic) {
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				Log.e("写入",gatt.getDevice().getName()+"----"+characteristic.getWriteType()+"*** "+status);
				// Any completed write on this device clears its pending scene color, whichever
				// characteristic it was.
				if(mBluetoothLeService!=null&&mBluetoothLeService.mSceneColors.containsKey(gatt.getDevice().getAddress())){
				    mBluetoothLeService.mSceneColors.remove(gatt.getDevice().getAddress());
				}
				// Set on every completion, whatever the status.
				isOK = true;
				// Send the next queued color once the previous write has completed
				if ("0000fff5-0000-1000-8000-00805f9b34fb".equals(characteristic
						.getUuid().toString())) {
					if (writeQueue.size() > 0) {
						// The write status is not checked, so a failed write still moves the queue
						// on.
						byte[] colors = writeQueue.poll();
						ChageColor(colors);
					}
				}
				super.onCharacteristicWrite(gatt, characteristic, status);
			}

			@Override
			public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
				Log.e("", " 写入成功！");
				super.onReliableWriteCompleted(gatt, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic, int status) {
				byte[] data = characteristic.getValue();
				if ("0000fff5-0000-1000-8000-00805f9b34fb"
						.equals(characteristic.getUuid().toString())) {
					if (data != null && data.length > 12) {
						// Same layout as the outgoing frames, a big-endian pair per channel: bytes
						// 0x01 and 0x2C give 1*256+44 = 300.
						int value1 = data[1] * 256 + data[2];
						int value2 = data[3] * 256 + data[4];
						int value3 = data[5] * 256 + data[6];
						int value4 = data[7] * 256 + data[8];
					}
				}

			}

		};

	}

	

	/**
	 * Queues a color command (at most 10 kept); it is written at once when the
	 * queue was empty, otherwise after the pending write completes.
	 */
	public void addWriteQueue(int w, int r, int g, int b) {
		// 0x11, then w, r, g, b as 16-bit big-endian values, then 0x55
		byte[] colors = new byte[] { 0x11, (byte) ((w & (0xffff)) / 256),
				(byte) (w & (0xff)), (byte) ((r & (0xffff)) / 256),
				(byte) (r & (0xff)), (byte) ((g & (0xffff)) / 256),
				(byte) (g & (0xff)), (byte) ((b & (0xffff)) / 256),
				(byte) (b & (0xff)), 0x55 };

		// Each value is masked to 16 bits and split high/low: w=300 gives 0x01,0x2C, and 70000
		// keeps only 70000 & 0xffff = 4464. Trimming runs after the offer, so an 11th frame pushes
		// out the oldest at the head.
		writeQueue.offer(colors);
		if (writeQueue.size() > 10) {
			writeQueue.poll();
		}
		// A size of exactly 1 means the queue was empty before this call and no write is in
		// flight, so the frame is sent now. It also stays in the queue.
		if (writeQueue.size() == 1) {
			writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
					"0000fff5-0000-1000-8000-00805f9b34fb", colors);
		}
	}
	
	@SuppressLint("NewApi")
	public void connectGatt(String address) {
		// Without an adapter nothing is connected and addr keeps its earlier value for the timeout
		// report.
		if (bluetoothAdapter == null)
			return;
		connTime = new Date().getTime();
		mLEdevice = bluetoothAdapter.getRemoteDevice(address);

		// autoConnect is false. The handle returned here is the one onConnectionStateChange uses
		// to start discovery.
		mBluetoothGatt = mLEdevice.connectGatt(context, false,
				mGattCallback); 
		
		addr=address;
	}
	
	public void stopLEService() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	/**
	 * Returns false when there is no handle, service or characteristic. Otherwise it returns what
	 * BluetoothGatt.writeCharacteristic reports, which says only whether the write was started.
	 * Completion arrives later in onCharacteristicWrite.
	 */
	public synchronized boolean writeCharacteristic(String serviceUUID,
			String characteristicUUID, byte[] flay) {
		boolean flags = false;
		UUID suuid = UUID.fromString(serviceUUID);
		UUID cuuid = UUID.fromString(characteristicUUID);
		if (mBluetoothGatt == null) {
			return flags;
		} else {
			BluetoothGattService mService = mBluetoothGatt.getService(suuid);
			if (mService == null) {
				return flags;
			} else {
				BluetoothGattCharacteristic cli = mService
						.getCharacteristic(cuuid);
				if (cli == null) {
					return flags;
				} else {

					{
						cli.setValue(flay);
						flags = mBluetoothGatt.writeCharacteristic(cli);
					}

				}
			}
		}
		return flags;
	}

	/**
	 * Sets the value on the characteristic but sends nothing; the caller must write it.
	 */
	public synchronized BluetoothGattCharacteristic getCharacteristic(String serviceUUID,
			String characteristicUUID, byte[] flay) {
		UUID suuid = UUID.fromString(serviceUUID);
		UUID cuuid = UUID.fromString(characteristicUUID);
		if (mBluetoothGatt == null) {
			return null;
		} else {
			BluetoothGattService mService = mBluetoothGatt.getService(suuid);
			if (mService == null) {
				return null;
			} else {
				BluetoothGattCharacteristic cli = mService
						.getCharacteristic(cuuid);
				if (cli == null) {
					return null;
				} else {

					cli.setValue(flay);
					return cli;
				}

			}
		}
	}

	/**
	 * The value arrives asynchronously in onCharacteristicRead; true only means the read was
	 * started.
	 */
	public boolean readCharacteristic(String serviceUUID,
			String characteristicUUID) {
		boolean flags = false;
		UUID suuid = UUID.fromString(serviceUUID);
		UUID cuuid = UUID.fromString(characteristicUUID);
		if (mBluetoothGatt != null) {
			BluetoothGattService mService = mBluetoothGatt.getService(suuid);
			if (mService != null) {
				BluetoothGattCharacteristic cli = mService
						.getCharacteristic(cuuid);
				if (cli != null) {
					flags = mBluetoothGatt.readCharacteristic(cli);
				}
			}
		}
		return flags;
	}

	/**
	 * Drops references only; disconnecting and closing the link happen in close().
	 */
	public void release() {
		mBluetoothGatt = null;
		mLEdevice = null;
		mGattCallback = null;
	}

	/**
	 * True before connectGatt, after the disconnect path clears the handle, and after release().
	 */
	public boolean isUnfruitfully() {
		if (mBluetoothGatt == null)
			return true;
		return false;
	}

	/**
	 * Builds the same frame as addWriteQueue but writes it directly, bypassing writeQueue.
	 */
	public void ChageColor(int w, int r, int g, int b) {
		byte[] colors = new byte[] { 0x11, (byte) ((w & (0xffff)) / 256),
				(byte) (w & (0xff)), (byte) ((r & (0xffff)) / 256),
				(byte) (r & (0xff)), (byte) ((g & (0xffff)) / 256),
				(byte) (g & (0xff)), (byte) ((b & (0xffff)) / 256),
				(byte) (b & (0xff)), 0x55 };

		writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
				"0000fff5-0000-1000-8000-00805f9b34fb", colors);

	}

	public void ChageColor(byte[] colors) {
		writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
				"0000fff5-0000-1000-8000-00805f9b34fb", colors);

	}

	/**
	 * An exception from disconnect or close is printed and not rethrown.
	 */
	public void close() {
		try {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.disconnect();
				mBluetoothGatt.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	 /**
	  * Sends a message to the handler passed to the constructor, carrying the address under
	  * "deviceAddr"; addr+"" turns a null address into the string "null".
	  */
	 public void setMsg(String addr,int what) {
	        Message msg=new Message();
	        msg.what=what;
	        Bundle data=new Bundle();
	        data.putString("deviceAddr",addr+"");
	        msg.setData(data);
	        mHandler.sendMessage(msg);
	    }
	 
	 /**
	  * Broadcast with action STR_BROADCAST and the number as an int extra under STR_PHOTOGRAPH.
	  */
	 private void sendMyFindBroadcast(int num) {
	        Intent intent1 = new Intent(STR_BROADCAST);
	        intent1.putExtra(STR_PHOTOGRAPH, num);
	        context.sendBroadcast(intent1);
	    }
}
