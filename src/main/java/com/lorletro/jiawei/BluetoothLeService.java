/*
 * Runs a bound Android service that scans for BLE devices whose advertised name begins with
 * COMPANY_NAME, keeps up to eight of their addresses in persisted slots, and reports sightings to
 * a client Handler as Messages. Slots 0 to 3 form group 1 and slots 4 to 7 form group 2. linkGroup
 * opens one MyBluetoothGatt per slot address and keeps it in MyBluetoothGatts, and
 * disConnectedDevices stops those links. A separate walk, driven by myConnectGattHandler and
 * mGattCallback, connects each scanned device in turn, discovers its services, marks it in
 * mConnectedDevices and disconnects before moving on. Clients follow progress through
 * STR_BROADCAST intents whose STR_PHOTOGRAPH extra is 5, 2 or 3.
 */
package com.lorletro.jiawei;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lorletro.kakaer.util.SampleGattAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothLeService extends Service {

	/**
	 * Age limit in ms. When onLeScan sees a device that already has a MyBluetoothGatt whose
	 * connTime is more than 3000 ms old, it closes that object and drops it from MyBluetoothGatts.
	 */
	public static final int LINK_INERVAL_TIAM = 3000;// 连接后回调执行的时间间隔
	
	public static boolean isAutoLink = true;
	
	public static boolean isDiscovered = false;
	
	public static boolean isconn = false;
	
	
	/**
	 * Loaded from the "openReadRssi" preference in onCreate, defaulting to false.
	 */
	public static boolean isreadRssiOpen = false;
    public static final String SLIC_BLE_NOTIFICATION_SERVICE_SIGNAL_UUID = "00001802-0000-1000-8000-00805f9b34fb";
	public  String mDeviceAddr ;
	private BluetoothDevice LEdevice;
	public static long scantime = 0;
	public static final boolean isDebug = true;
	
	public static int num = 0;

	private final static String TAG = BluetoothLeService.class.getSimpleName();
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	public static int READ_RSSI_TIME = 1000;

	public int myRssi;

	public static int readnum;
	public static String link_Addr = "1122";
	private static boolean isStatr = false;
	private static boolean isDofindService = false;
	private static boolean isFindService = false;
	public static long time = 0;
	private AudioManager mAudiomanager;
	private Handler mHandler;

	public static final int INT_PHOTOGRAPH = 2;
	public static final String STR_PHOTOGRAPH = "JiaweiPhotograph";
	public final String STR_BROADCAST = "JiaweiBroadcast";
	private Handler mVolumeHandler;
	public SharedPreferences settings;
	public BluetoothGatt mBluetoothGatt;
	public Handler operateHandler;
	public Handler operateHandler1;
	public Context context;
	public BluetoothGattCharacteristic connect_state;
	public BluetoothGattCharacteristic manufacturer_name;
	public BluetoothGattCharacteristic power_level;
	public final static UUID UUID_HEART_RATE_MEASUREMENT = UUID
			.fromString(SampleGattAttributes.HEART_RATE_MEASUREMENT);
	public  BluetoothGattCharacteristic device_name;
	public  BluetoothGattCharacteristic device_addr;
	public  BluetoothGattCharacteristic photoCharacteristic;
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
	public static final int SLEEP_TIME = 500;

	public static final String LISTEN_SUUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
	public static final String LISTEN_CUUID = "0000ffe1-0000-1000-8000-00805f9b34fb";

	public int batteryNum = -1;
	public int warningRssi = -125;
	public int monitorRssi = -120;

	/**
	 * Length of one scan window in ms. scanLeDevice stops the scan and clears mDevices after this,
	 * and allows a new scan 2000 ms later.
	 */
	public static final int SCAN_PERIOD = 10000;
	public static final String COMPANY_NAME = "MAXIMUX";//搜索的设备名称

	public Handler openScanHandler = new Handler();

	/* for scan BlueTooth Device */
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning = false;
	private boolean isLEenabled = false;
	private int mConnectionState = STATE_DISCONNECTED;
	private BluetoothDevice mLEdevice;
	private String mBluetoothDeviceAddress;

	// key and value: device address
	public HashMap<String, String> mDevices = new HashMap<String, String>();
	/**
	 * Holds addresses that finished service discovery in the connect walk. myConnectGattHandler
	 * compares it with mDevices to decide whether the walk is done.
	 */
	public HashMap<String, String> mConnectedDevices = new HashMap<String, String>();
	public HashMap<String, String> unlinkBleDevices = new HashMap<String, String>();
	/**
	 * Sorted connected addresses that have a stored "<address>Group" preference, rebuilt under
	 * this list's lock when the connect walk finishes.
	 */
	public ArrayList<String> sortAddr = new ArrayList<String>();

	public Vector<String> groups = new Vector<String>();
	/**
	 * Maps each linked address to its MyBluetoothGatt. linkGroup fills it, and onLeScan prunes
	 * entries that are null or too old.
	 */
	public HashMap<String, MyBluetoothGatt> MyBluetoothGatts = new HashMap<String, MyBluetoothGatt>();
	
	// Binder given to clients
	public MyCallBack mMyCallBack;
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Binder that gives clients access to this service.
	 */
	public class LocalBinder extends Binder {
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	/**
	 * Sends the STR_BROADCAST intent with STR_PHOTOGRAPH = 5 on every bind before returning the
	 * binder. context is already set because onCreate runs first.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Intent intent_broadcast = new Intent(STR_BROADCAST);
		intent_broadcast.putExtra(STR_PHOTOGRAPH, 5);
		context.sendBroadcast(intent_broadcast);

		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public HashMap<String, String> getBluetoothDevice() {
		return mDevices;
	}

	/**
	 * Message.what that onLeScan sends when a group-slot device has just lost its stale
	 * MyBluetoothGatt. onLeScan also sends 6 for a first sighting in a scan window and 7 for an
	 * already linked slot device.
	 */
	private static final int SREVICE_UPDATA = 5;

	/**
	 * Scan timing, GATT cleanup and group stop steps are all posted to this Handler, so it must be
	 * set before scanLeDevice, linkGroup or disConnectedDevices run.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	/**
	 * This Handler is passed into every MyBluetoothGatt that linkGroup creates. While it is null,
	 * linkGroup connects nothing.
	 */
	public void setOperateHandler(Handler handler) {
		operateHandler = handler;
	}

	@Override
	public void onCreate() {
		// context must be set before anything broadcasts or connects, since onBind, the broadcast
		// helpers and both connect paths use it.
		context = this;
		mVolumeHandler = new Handler();
		initialize();
		settings = getSharedPreferences("Jiaweisetting", MODE_PRIVATE);
		isreadRssiOpen = settings.getBoolean("openReadRssi",false);
		
        myBluetoothLeService = this;
        
		// Loads the eight persisted slot addresses, where the string "null" marks an empty slot.
		// group1Devices starts all "null", and a slot only takes its address once onLeScan sees
		// that device.
		for(int i=0;i<8;i++){
			String saveAddr = settings.getString("isSavaDataA"+i,"null");
			saveGroup1.add(saveAddr);
			group1Devices.add("null");
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.e("LE device service", "onDestroy()");
		// The repeating scan, the scan itself and the group links would outlive the service.
		lookHandler.removeCallbacks(myRunnable);
		if (mBluetoothAdapter != null) {
			stopLEService();
		}
		// Iterates over a copy of the values, so the loop does not depend on the map staying
		// unchanged while close runs.
		for (MyBluetoothGatt mMyBluetoothGatt : new ArrayList<MyBluetoothGatt>(MyBluetoothGatts.values())) {
			mMyBluetoothGatt.close();
		}
		super.onDestroy();
	}
	
	
	
	
		/**
		 * Fetches the adapter and the audio manager. getAdapter returns null on hardware without
		 * Bluetooth, which scanLeDevice and onDestroy check for.
		 */
		private void initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		mAudiomanager  = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		isStatr = true;
	}

	/**
	 * Runs for each advertisement during a scan, and only names starting with COMPANY_NAME pass.
	 * For example, "MAXIMUX-01" has length 10 and its first 7 characters equal "MAXIMUX", so it is
	 * handled; "MAX" is too short and is skipped.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		// Counts every advertisement received across all scans. It is sent as "pos" in the what =
		// 5 message in place of a slot index.
		private int num = 0;
		public BluetoothDevice mdevice;
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {

			num++;
			String deviceName = device.getName();
			if (null != deviceName && deviceName.length() >= COMPANY_NAME.length()) {
				String cpn = deviceName.substring(0, COMPANY_NAME.length());

				if (COMPANY_NAME.equals(cpn)) {
					// Reports each slot that holds this address and already has a MyBluetoothGatt,
					// with what = 7 and the slot index.
					if(operateHandler1!=null){
						for(int k=0;k<8;k++){
							String addr = group1Devices.get(k);
							if(addr.equals(device.getAddress())){
								if(MyBluetoothGatts.containsKey(device.getAddress())){//已经配对
											if(operateHandler1!=null){
												Message msg = new Message();
												Bundle b = new Bundle();
												b.putString("addr", device.getAddress());
												b.putInt("pos", k);
												msg.what=7;
												msg.setData(b);
												operateHandler1.sendMessage(msg);
										}
									}
							}
						}
					}
					
					mDeviceAddr = device.getAddress();
			        // When a stale entry is removed here, the group check below finds the address
			        // missing and sends SREVICE_UPDATA. An entry younger than 3000 ms stays, so no
			        // message goes out.
			        if(MyBluetoothGatts.containsKey(device.getAddress())){
			        	MyBluetoothGatt myGatt = MyBluetoothGatts.get(device.getAddress());
			        	if (myGatt == null) {
			        		MyBluetoothGatts.remove(device.getAddress());
			        	} else {
							Date date = new Date();
							if (date.getTime() - myGatt.connTime > (LINK_INERVAL_TIAM)) {// 连接超时则将该MyBluetoothGatt清除
								myGatt.close();
								MyBluetoothGatts.remove(device.getAddress());
							}
			        			// 第一组
								if(OperateActivity.groupType==1){
									for(int j=0;j<4;j++){
										String addr = group1Devices.get(j);
										if(addr.equals(device.getAddress())){
											if(!MyBluetoothGatts.containsKey(device.getAddress())&&operateHandler1!=null){
												Message msg = new Message();
												Bundle b = new Bundle();
												b.putString("addr", device.getAddress());
												b.putInt("pos", num);
												msg.what=SREVICE_UPDATA;
												msg.setData(b);
												operateHandler1.sendMessage(msg);
											}
										}
									}
								}else{
									for(int j=4;j<8;j++){
										String addr = group1Devices.get(j);
										if(addr.equals(device.getAddress())){
											if(!MyBluetoothGatts.containsKey(device.getAddress())&&operateHandler1!=null){
												Message msg = new Message();
												Bundle b = new Bundle();
												b.putString("addr", device.getAddress());
												b.putInt("pos", num);
												msg.what=SREVICE_UPDATA;
												msg.setData(b);
												operateHandler1.sendMessage(msg);
											}
										}
									}
								}
			        	}
					}
					// mDevices is cleared when each scan window ends, so this block runs once per
					// device per window.
					if (!mDevices.containsKey(device.getAddress())) {
						Log.e("", "------" + device.getAddress());
						// The first slot that is empty or already holds this address wins. An
						// empty slot takes the address and saves it under "isSavaDataA<index>"; a
						// matching slot is only made live in group1Devices. If all eight slots
						// hold other addresses, the device is not stored.
						for(int i=0;i<saveGroup1.size();i++){
							String addr = saveGroup1.get(i);
							if("null".equals(addr)){
								saveGroup1.set(i, device.getAddress());
								group1Devices.set(i, device.getAddress());
								SharedPreferences.Editor ed = settings.edit();
								ed.putString("isSavaDataA"+i, device.getAddress());
								ed.commit();
								break;
							}else{
								if(addr.equals(device.getAddress())){
									group1Devices.set(i, device.getAddress());
									break;
								}
							}
						}
						
						mDevices.put(device.getAddress(), device.getAddress());
						// After recording the sighting, reports each slot holding this address
						// without a MyBluetoothGatt, with what = 6 and its slot index.
						if(operateHandler1!=null){
							for(int j=0;j<8;j++){
								String addr = group1Devices.get(j);
								if(addr.equals(device.getAddress())){
									if(!MyBluetoothGatts.containsKey(device.getAddress())&&operateHandler1!=null){
										Message msg = new Message();
										Bundle b = new Bundle();
										b.putString("addr", device.getAddress());
										b.putInt("pos", j);
										msg.what=6;
										msg.setData(b);
										operateHandler1.sendMessage(msg);
									}
								}
							}
						}
					}
				}
			}
		}
    };

	Handler lookHandler = new Handler();

	/**
	 * Starts the repeating scan loop at once. It keeps running until onDestroy removes myRunnable.
	 */
	public void openClcScan() {
		lookHandler.post(myRunnable);
	}
	
	private int scannum = 0;
	public Runnable myRunnable = new Runnable(){
		@Override
		public void run() {
			// Ticks that arrive during a scan window or its 2000 ms tail do nothing. Starting at 0
			// ms, the scan stops at 10000, mScanning clears at 12000, the ticks at 5000 and 10000
			// are ignored, and the tick at 15000 starts the next scan.
			scanLeDevice();
			// Reposts itself every 5000 ms until onDestroy removes it.
			lookHandler.postDelayed(myRunnable, 5000);
		}
	};

	@SuppressWarnings("deprecation")
	public boolean scanLeDevice() {
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			if (!mScanning) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
				scannum++;				
				Log.e("", "开始扫描");
				mScanning = true;
				// Emptying mDevices here resets onLeScan's once-per-window handling and the device
				// set used by the connect walk.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						mDevices.clear();
					}
				}, SCAN_PERIOD);
				// mScanning stays true for 2000 ms after the stop, so no new scan can start right
				// after one ends.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScanning = false;
					}
				}, SCAN_PERIOD + 2000);
				return true;
			}
		} else {
			Log.e("", "蓝牙不能用了");
		}
		return false;
	}
	
	/**
	 * Stops the scan at once, and also clears mDevices and the flag so the next scanLeDevice can
	 * start straight away.
	 */
	public void stopLeScan(){
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mDevices.clear();
		mScanning = false;
	}

	/**
	 * Drives the one-by-one connect walk: what = 1 checks progress and continues, what = 2 resumes
	 * the current iterator, and what = 3 resets the round count and rescans. num and iter carry
	 * state between messages.
	 */
	private Handler myConnectGattHandler = new Handler(new Handler.Callback() {
		// Counts what = 1 rounds that still found unconnected devices. Rounds run while num is at
		// most 20, so after 21 rounds further what = 1 messages stop until what = 3 resets it.
		private int num = 0;
		Iterator<String> iter = null;

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mDevices.size() != 0) {
					Log.e("扫描到的设备", "扫描到的设备数量 = " + mDevices.size());
					Log.e("扫描到的设备", "mConnectedDevices 数量 = "
							+ mConnectedDevices.size());
					// Takes a fresh iterator over this window's addresses each round; case 2 skips
					// addresses that are already connected.
					iter = mDevices.keySet().iterator();
					synchronized (sortAddr) {
						// If every scanned address is in mConnectedDevices, the walk is finished:
						// it broadcasts 2, rebuilds sortAddr and broadcasts 3.
						if (mConnectedDevices.keySet().containsAll(mDevices.keySet())) {
							sendMySerachBroadcast();
							sortAddr.clear();
							Iterator<String> iters = mConnectedDevices.keySet().iterator();
							while(iters.hasNext()){
								String addr = iters.next();
								int groupId = settings.getInt(addr+"Group", -1);
								if(groupId!=-1)
									sortAddr.add(addr);
							}
							Collections.sort(sortAddr);
							sendMyFindBroadcast();
							return false;
						}
					}
					if (num <= 20) {
						num++;
					} else {
						return false;
					}
				} else {
					return false;
				}
				// continues with case 2: connect to the next unconnected device
			case 2:
				Log.e("", "case 2:");
				if (iter != null) {
					// Connects to the first address not yet connected and stops. The next step
					// comes from mGattCallback once that device disconnects.
					while (iter.hasNext()) {
						String addr = iter.next();
						if (mConnectedDevices.containsKey(addr)) {
							continue;
						} else {
							mLEdevice = mBluetoothAdapter.getRemoteDevice(addr);
							if (mLEdevice != null) {
								// mGattCallback acts on the mBluetoothGatt field rather than its
								// gatt argument, so the walk keeps one connection at a time in
								// that field.
								mBluetoothGatt = mLEdevice.connectGatt(context,false,mGattCallback);
							}
							break;
						}
					}
				} else {
					Log.e("", "!iter == null");
				}
				break;
			case 3:
				// Resetting num here gives the walk a fresh set of 21 rounds after the new scan.
				num = 0;
				scanLeDevice();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * With an empty mDevices the what = 1 message does nothing, so this follows a scan.
	 */
	public void connectGatt() {
		myConnectGattHandler.sendEmptyMessage(1);
	}

	public void removeNum() {
		myConnectGattHandler.sendEmptyMessage(3);
	}

	/**
	 * Implements callback methods for GATT events that the app cares about. For
	 * example,connection change and services discovered.
	 */
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Discovery leads to onServicesDiscovered, which disconnects again, so a device
				// stays connected only long enough to be marked.
				mBluetoothGatt.discoverServices();

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Closes the handle, clears the field 10 ms later and sends what = 1 at 30 ms,
				// which moves the walk to the next unconnected address. Both steps run on
				// mHandler's thread.
				mBluetoothGatt.close();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mBluetoothGatt = null;
					}
				}, 10);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						myConnectGattHandler.sendEmptyMessage(1);
					}
				}, 30);

			}
		}

		@Override
		// New services discovered
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {

			Log.e("", "onServicesDiscovered 获取服务");

			// The address is marked before disconnecting, so the next what = 1 round skips it.
			mConnectedDevices.put(gatt.getDevice().getAddress(), gatt
					.getDevice().getAddress());

			mBluetoothGatt.disconnect();
			sendMyFindBroadcast();
		}
	};

	public int groupId = 1;

	/**
	 * Live slot addresses, with indexes matching saveGroup1. A slot reads "null" until onLeScan
	 * sees its device, and linkGroup and disConnectedDevices read only this vector.
	 */
	public Vector<String> group1Devices = new Vector<String>();

	public HashMap<String, SceneColor> mSceneColors = new HashMap<String, SceneColor>();
	
	/**
	 * groupId 2 stops slots 4 up to the vector's end, and groupId 1 stops slots 0 to 3, staggered
	 * 50 ms apart: slot 0 at 30 ms, slot 3 at 180 ms, slot 4 at 230 ms, slot 7 at 380 ms. Any
	 * other value only updates the groupId field.
	 */
	public void disConnectedDevices(int groupId) {
		Vector<String> devices = group1Devices;
		this.groupId = groupId;
		Log.e("", "disConnectedDevices--- "+groupId);
		if (groupId == 2) {
			Log.e("", "断开2");
			for (int i = 4; i < group1Devices.size(); i++) {
				final String addr = devices.get(i);
				final MyBluetoothGatt mMyBluetoothGatt = MyBluetoothGatts.get(addr);
				if (mMyBluetoothGatt != null) {
					 mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mMyBluetoothGatt.stopLEService();
						}
					}, i * 50 + 30);
				}else{
					Log.e("", "mMyBluetoothGatt=null");
				}
			}
		}else if(groupId==1){
			Log.e("", "断开1");
			for (int i = 0; i < 4; i++) {
				final String addr = devices.get(i);
				final MyBluetoothGatt mMyBluetoothGatt = MyBluetoothGatts.get(addr);
				if (mMyBluetoothGatt != null) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mMyBluetoothGatt.stopLEService();
						}
					}, i * 50 + 30);
				}
			}
		}

	}
	
	/**
	 * Stops scanning and clears the flag but, unlike stopLeScan, keeps mDevices. It relies on a
	 * non-null adapter, which onDestroy checks first.
	 */
	public void stopLEService() {
		Log.e(TAG, "stopLEService()");
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mScanning = false;
	}
	/**
	 * Sent with extra INT_PHOTOGRAPH (2) when the walk finds every scanned address connected.
	 * sendMyFindBroadcast sends extra 3 after each discovery and after sortAddr is rebuilt.
	 */
	private void sendMySerachBroadcast() {
		Intent intent1 = new Intent(STR_BROADCAST);
		intent1.putExtra(STR_PHOTOGRAPH, INT_PHOTOGRAPH);
		context.sendBroadcast(intent1);
	}
	
	private void sendMyFindBroadcast() {
		Intent intent1 = new Intent(STR_BROADCAST);
		intent1.putExtra(STR_PHOTOGRAPH, 3);
		context.sendBroadcast(intent1);
	}
	
	
	/***
	 * 连接存储在组里的设备
	 * @param groupId，组号
	 */
	public void linkGroup(int groupId){
		// groupId 2 links slots 4 onward, and any other value links slots 0 to 3. Walking stops at
		// the first "null" slot, so later slots are skipped. Links are one second apart: slot 0 at
		// 100 ms, slot 3 at 3100 ms, slot 4 at 4096 ms, slot 7 at 7096 ms.
		if(groupId==2){
			for (int i =4;i<group1Devices.size();i++) {
				final String addr = group1Devices.get(i);
				if("null".equals(addr)){
					return;
				}else{
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The check happens when the delayed step runs, not when it is
							// scheduled, so an address linked in the meantime is not connected
							// twice.
							if (MyBluetoothGatts.containsKey(addr)) {
		    					Log.e("", "containsKey(addr) "+ addr);
		    					return;
		    				} else{
				    			if (operateHandler != null) {
				    				// The new object gets this service, the client's
				    				// operateHandler and mMyCallBack. It is stored under its
				    				// address so onLeScan, disConnectedDevices and onDestroy can
				    				// reach it.
				    				MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, myBluetoothLeService,operateHandler);
				    				mMyBluetoothGatt.mMyCallBack = mMyCallBack;
				    				mMyBluetoothGatt.connectGatt(addr);
				    				MyBluetoothGatts.put(addr, mMyBluetoothGatt);
				    			}
				            }
						}
					},i * 1000+100-4);
				}
			}
		}else{
			for (int i =0;i<4;i++) {
				final String addr = group1Devices.get(i);
				if("null".equals(addr)){
					return;
				}else{
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (MyBluetoothGatts.containsKey(addr)) {
		    					Log.e("", "containsKey(addr) "+ addr);
		    					return;
		    				} else{
				    			if (operateHandler != null) {
				    				MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, myBluetoothLeService,operateHandler);
				    				mMyBluetoothGatt.mMyCallBack = mMyCallBack;
				    				mMyBluetoothGatt.connectGatt(addr);
				    				MyBluetoothGatts.put(addr, mMyBluetoothGatt);
				    			}
				            }
						}
					},i * 1000+100);
				}
			}
		}
	}
	
	/**
	 * Persisted address per slot, "null" when empty. onLeScan fills the first empty slot and
	 * writes it back to preferences.
	 */
	public ArrayList<String> saveGroup1 = new ArrayList<String>();
	public ArrayList<String> saveGroup2 = new ArrayList<String>();

	/**
	 * Set to this in onCreate and handed to each MyBluetoothGatt that linkGroup creates.
	 */
	public BluetoothLeService myBluetoothLeService;
	
		
}
