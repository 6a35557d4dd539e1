/*
 * Drives up to eight Bluetooth LE lamps from one screen. The lamps sit in two groups of four
 * address slots (0–3 and 4–7) in the bound service's group1Devices vector, where "null" marks an
 * empty slot. Once the service binds, group 1 is selected, its lamps are connected one at a time
 * and a 1.5 s refresh loop starts. Connection callbacks in mMyCallBack post messages to
 * operateHandler, which updates the slot icons and the isLinkDevices selection flags.
 * Colour-picker moves become per-channel W/R/G/B values, which are queued on the MyBluetoothGatt
 * of each selected lamp. The service's MyBluetoothGatts map, keyed by address, is the shared
 * register of open connections; names, groups and scenes are kept in SharedPreferences.
 */
package com.lorletro.jiawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.ui.ColorPickerView;
import com.lorletro.kakaer.util.DeviceUUID;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Screen that owns the lamp UI. It links to BluetoothLeService through a ServiceConnection and
 * hands the service its two handlers and its GATT callback, so service-side events come back to
 * this activity.
 */
public class OperateActivity extends Activity{
	
	/**
	 * Static so other classes can reach it; it is reassigned from BluetoothManager in initialize
	 * and again on each search click.
	 */
	public static BluetoothAdapter mBluetoothAdapter;
	private BluetoothLeService mBluetoothLeService;
    /**
     * Per-slot selection flag; index i matches slot i of group1Devices. A click, or a connected
     * message, sets it; a disconnect clears it. Colour and brightness writes go only to slots
     * whose flag is true.
     */
    public static boolean[] isLinkDevices = new boolean[8];					//坑选中
    /**
     * Copy of isLinkDevices taken by readGroup when its save argument is true.
     */
    public static boolean[] isGroupDevices = new boolean[8];
    private ImageView img_scene,img_research,img_brightness,img_ctt;//场景,开始扫描,亮度,色温
    private ImageView img_device1,img_device2,img_device3,img_device4;	//底部设备图标1,2,3,4
    private ImageView img_device5,img_device6,img_device7,img_device8;	//底部设备图标5,6,7,8
    private ImageView img_save,img_all,img_group1,img_group2;			//保存,全开,组1,组2
    private TextView tx_bright,tx_k,tx2;								//左下角文字
    /**
     * Extra key read by mGattUpdateReceiver; a missing extra reads as 1000 and is ignored.
     */
    public final static String STR_PHOTOGRAPH = "JiaweiPhotograph";		//广播标志
    private ColorPickerView myColorPickerView;
    /**
     * Label that shows the stored name of the single selected lamp, or "LAMP"; resetUIName sets
     * it.
     */
    private TextView name;
    /**
     * Refreshed from the service's sortAddr size when the receiver gets status 3.
     */
    private int linkedNum = 0;											//已经连接的设备数

    
    /**
     * Values 3 and 4 come only from a long press on a group icon; they make the save button write
     * the group layout. The ClickGroup1 and ClickGroup2 methods also accept them as starting
     * states.
     */
    public static int groupType = 0;				//0-空,1-组1,2-组2,3-组1被选中,4-组2被选中
    
    /**
     * When false, colorChange ignores picker moves for group 1 and the scene button does nothing;
     * the img_all button toggles it.
     */
    private boolean isOpenAllgroup1 = true;		//组1开关状态
    /**
     * Set true in onResume and false in onStop and on the back key.
     */
    private boolean isAout = true;
	private boolean isOpenAllgroup2 = true;		//组2开关状态
	
    /**
     * Action that initialize registers mGattUpdateReceiver for.
     */
    public final String STR_BROADCAST = "JiaweiBroadcast";
    private ProgressDialog progressDialog;
    /**
     * Created in initialize before bindService and passed to unbindService in onDestroy.
     */
    private ServiceConnection sc;
	/**
	 * One dialog instance shared by both showSearchAlert overloads; its content view and its
	 * cancel timers are replaced on each show.
	 */
	public AlertDialog dlg;

	

    //提示框相关组件
    private TextView tx_num;
    
    public MyBluetoothGatt mMyBluetoothGatt;
	public ArrayList<String> sortAddr = new ArrayList<String>();		//记录有序的蓝牙集合
	public HashMap<String, Integer> cannotAddr = new HashMap<String,Integer>();
	 
 	/**
 	 * Preferences file "Jiaweisetting", opened in onCreate. Keys used here are "name"+address,
 	 * "group"+group+slot, address+scene number, "isSavaDataA"+slot and slot+"Position".
 	 */
 	public SharedPreferences settings;
 	private Context context;
     
    public String[] mDevices = {"","","","","","","",""};
    
    
    /**
     * Last picker angles, kept per group by colorChange: the "1" fields when groupType is 1, the
     * "2" fields for any other value.
     */
    public float fBrightness1 = 328,fBrightness2 = 328,fCCT1 =32,fCCT2 = 32;
    
    
    /**************************************************************************************
     *                                  Handler
     **************************************************************************************/
    
		public Handler writeHandler = new Handler(new Handler.Callback() {
			
			// The callback consumes no messages; the handler is used only through postDelayed, so
			// the GATT writes run on the looper of the thread that built the activity.
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
 
		/**************************************************************************************
	     *                                operateHandler
	     **************************************************************************************/
		public Handler operateHandler = new Handler(new Handler.Callback() {
			// Rotating stagger for connects triggered by message 6. Successive matches wait 0, 50,
			// 100, 150 and 200 ms, and the sixth starts again at 0, so scan bursts don't open
			// every connection at the same instant.
			int j = 0;
			@Override
			public boolean handleMessage(Message msg) {
				Log.e("", "----------->>>>>>>groupType = " + groupType);
				// Message codes: 1 refreshes the name label, 2 marks a slot connected, 3 marks it
				// disconnected, 5 and 7 report a scanned device, 6 reports a scanned device and
				// may connect it, 8 is the refresh tick and 44 shows the Bluetooth error toast.
				switch (msg.what) {
				// Sent by resetName after a rename; the bundle it carries is not read here.
				case 1:
					resetUIName();
					break;
				// Sent by ServicesDiscovered. "pos" is the slot index found in group1Devices, or
				// -1 when the address is in none of the eight slots.
				case 2:
					Log.e("", "9.23 连接OK");
					Bundle bun = msg.getData();
					if(bun != null){
						String addr = bun.getString("addr", "null");
						int mpos = bun.getInt("pos", -1);
						Log.e("", "9.23 连接OK" + addr);
						
						// A pos of -1 changes nothing. Otherwise the flag is set for any slot, but
						// the connected icon (type 1) is drawn only for slots of the active group.
						if(mpos != -1){
							if(mpos < isLinkDevices.length){
								isLinkDevices[mpos] = true;
							}
							//组1被选中了
							if(groupType == 1){
								if(mpos < 4){
									updataDeviceUI(mpos, 1);
								}
							}else{
								if(mpos >= 4){
									updataDeviceUI(mpos, 1);
								}
							}
							
							
						}
					}
					break;
				// Sent by ConnectionStateChange. Every branch below clears the flag and resets the
				// icon to the found state (type 0), whatever the group.
				case 3:
					Log.e("", "9.23 断开连接");
					Bundle bun1 = msg.getData();
					if(bun1 != null){
						String addr = bun1.getString("addr", "null");
						int mpos = bun1.getInt("pos",-1);
						Log.e("", "9.23 断开连接" + addr);
						if(mpos != -1){
							if(mpos < isLinkDevices.length){
								isLinkDevices[mpos] = false;
							}
							
							//组1选中了
							if(groupType == 1){
								if(mpos < 4){//第一组
									updataDeviceUI(mpos, 0);
								}else{
									updataDeviceUI(mpos, 0);
								}
								
							}else{
								if(mpos >= 4){//第二组
									updataDeviceUI(mpos, 0);
								}else{
									updataDeviceUI(mpos, 0);
								}
							}
						}
					}
					break;
				// Scanned-device report. The icon is reset to found, then the address is connected
				// after the stagger delay, but only if its slot is in the active group.
				case 6:
					Bundle bun3 = msg.getData();
					if(bun3 != null){
						final String addr = bun3.getString("addr", "null");
						int mpos = bun3.getInt("pos",-1);
						Log.e("", "扫描到设备" + addr + " mpos = " + mpos);
						if(mpos != -1){
							updataDeviceUI(mpos, 0);
						}
						// groupType 1 selects slots 0–3; any other value selects slots 4–7.
						if(groupType == 1){
							if(mpos >= 0 && mpos < 4){
								
								// The map is checked when the runnable runs rather than when it is
								// posted, so a connection opened meanwhile by another path is not
								// opened twice.
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										if(!mBluetoothLeService.MyBluetoothGatts.containsKey(addr))
										{
											MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, mBluetoothLeService, operateHandler);
											mMyBluetoothGatt.mMyCallBack = mMyCallBack;
											mMyBluetoothGatt.connectGatt(addr);
											mBluetoothLeService.MyBluetoothGatts.put(addr, mMyBluetoothGatt);
 										}
									}
								}, 50 * j);
								// Example: four matching scans in a row wait 0, 50, 100 and 150
								// ms; j then holds 4.
								j++;
								if(j>= 5)
								{
									j = 0;
								}
							}
							
						}else{
							if(mpos >= 4 && mpos < 8){
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										if(!mBluetoothLeService.MyBluetoothGatts.containsKey(addr))
										{
											MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, mBluetoothLeService, operateHandler);
											mMyBluetoothGatt.mMyCallBack = mMyCallBack;
											mMyBluetoothGatt.connectGatt(addr);
											mBluetoothLeService.MyBluetoothGatts.put(addr, mMyBluetoothGatt);
 										}
									}
								}, 50 * j);
								j++;
								if(j>= 5)
								{
									j = 0;
								}
							}
						}
					}
					break;
				
				// Logs the report and changes no state.
				case 5:
					Bundle bun2 = msg.getData();
					if(bun2 != null){
						final String addr = bun2.getString("addr", "null");
						int mpos = bun2.getInt("pos",-1);
						Log.e("", "扫描到设备并请求连接" + addr + " mpos = " + mpos);
					}
					break;
				// Only resets the icon. A pos of -1 falls to the default case of updataDeviceUI
				// and has no effect.
				case 7:
					Bundle bun5 = msg.getData();
					if(bun5 != null){
						String addr = bun5.getString("addr", "null");
						int mpos = bun5.getInt("pos",-1);
						Log.e("", "扫描到设备"+ addr + " mpos = " + mpos);
						updataDeviceUI(mpos, 0);
						
					}
					break;
				// Posted every 1500 ms by updateRunnable through message 8.
				case 8:
					updata();
					break;
				// Sent by ConnectionStateChange once it has counted more than 20 rapid state
				// changes.
				case 44:
					Toast.makeText(context, "Bluetooth Error !!Please restart Bluetooth!!", Toast.LENGTH_LONG).show();
					break;
				}
				return false;
			}
		});
		
		/**
		 * Callback given to the service and to every MyBluetoothGatt created here. It turns GATT
		 * events into messages 2, 3 and 44 on operateHandler and schedules reconnects.
		 */
		public MyCallBack mMyCallBack = new MyCallBack() {
			
			// Burst counter for disconnects. A call within 2000 ms of the previous one increments
			// numError; a longer gap resets it to 0. isShowError stays set after the first error
			// toast.
			private int numError = 0;
			private long errorTime = 0;
			private boolean isShowError = false;
			
			@Override
			public void ServicesDiscovered(final BluetoothGatt gatt) {
				Log.e("", "ServicesDiscovered --1" + gatt.getDevice().getAddress());
				
				// Posted to mHandler so the UI work runs on the main looper. Message 2 is sent
				// only while tx_num exists, that is after a search dialog has been shown at least
				// once.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(tx_num != null){
							// The count is the size of the connection map, which includes
							// connections still being opened.
							tx_num.setText("Waiting... " + mBluetoothLeService.MyBluetoothGatts.size());
							int num = -1;
							// Linear search for the slot of the address; num stays -1 when no slot
							// holds it.
							for(int i = 0; i < mBluetoothLeService.group1Devices.size(); i++){
								String addr = mBluetoothLeService.group1Devices.get(i);
								if(addr.equals(gatt.getDevice().getAddress())){
									num = i;
									break;
								}
							}
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("addr", gatt.getDevice().getAddress());
							data.putInt("pos", num);
							msg.what = 2;
							msg.setData(data);
							operateHandler.sendMessage(msg);
 						}
					}
				}, 1);
				
			}
			
			@Override
			public void ConnectionStateChange(final BluetoothGatt gatt, int status,
					int newState) {
				Log.e("", "断开连接-1--！" + gatt.getDevice().getAddress());
				//防止多次弹框
				Date date = new Date();
				// Example: after a quiet spell the first call resets numError to 0. Calls 2
				// through 22, each within 2 s of the one before, raise it to 21, and the 22nd call
				// passes the "> 20" test.
				if(date.getTime() - errorTime < 2000){
					numError++;
					if(numError > 20){
						if(!isShowError)
						{
							operateHandler.sendEmptyMessage(44);
							isShowError = true;
						}
					}
				}else{
					numError = 0;
				}
				// Updated on every call, so the 2 s window slides from each event to the next.
				errorTime = date.getTime();
				int num = -1;
				for(int i = 0; i < mBluetoothLeService.group1Devices.size(); i++){
					String addr = mBluetoothLeService.group1Devices.get(i);
					if(addr.equals(gatt.getDevice().getAddress())){
						num = i;
						break;
					}
				}
				// Same slot lookup as ServicesDiscovered, reported as message 3 so the slot's flag
				// and icon are cleared.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("addr", gatt.getDevice().getAddress());
				data.putInt("pos", num);
				msg.what = 3;
				msg.setData(data);
				operateHandler.sendMessage(msg);
				Log.e("", "断开连接-2--" + gatt.getDevice().getAddress());
				
				// Dropping the entry lets the containsKey guards elsewhere open a new connection
				// for this address later.
				if(mBluetoothLeService.MyBluetoothGatts.containsKey(gatt.getDevice().getAddress())){
					Log.e("","containsKey(addr) " + gatt.getDevice().getAddress());
					mBluetoothLeService.MyBluetoothGatts.remove(gatt.getDevice().getAddress());
				}
				// Reads fixed indexes 0–4 of the service vector, so it relies on the vector
				// holding at least five entries.
				Vector<String> groups = mBluetoothLeService.group1Devices;
				// With groupId 2 the loop looks at slots 0–3. A matching slot i is reconnected
				// after 300 + 200·i ms (slot 2: 700 ms), and its new MyBluetoothGatt replaces the
				// map entry through put.
				if(mBluetoothLeService.groupId == 2){
					for(int i = 0; i < 4;i++){
						final String addr = groups.get(i);
						if(addr.equals(gatt.getDevice().getAddress())){
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
										MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, mBluetoothLeService, operateHandler);
										mMyBluetoothGatt.mMyCallBack = mMyCallBack;
										mMyBluetoothGatt.connectGatt(gatt.getDevice().getAddress());
										mBluetoothLeService.MyBluetoothGatts.put(gatt.getDevice().getAddress(), mMyBluetoothGatt);
								}
							}, 300 + 200 * i);
							
							break;
						}
					}
				}else if(mBluetoothLeService.groupId == 1){
					// only the first device of group 2 is checked here
					final String addr = groups.get(4);
					// With groupId 1 a match on slot 4 is reconnected after 500 ms.
					if(addr.equals(gatt.getDevice().getAddress())){
						
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
									MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, mBluetoothLeService, operateHandler);
									mMyBluetoothGatt.mMyCallBack = mMyCallBack;
									mMyBluetoothGatt.connectGatt(gatt.getDevice().getAddress());
									mBluetoothLeService.MyBluetoothGatts.put(gatt.getDevice().getAddress(), mMyBluetoothGatt);
							}
						}, 500);
					}
				}
				
				
			}

			@Override
			public void ConnectionTimeout(String addr) {
				if(mBluetoothLeService == null){
 				}
			}
		};
		
    /**
     * Handler the service receives through setOperateHandler; this class also uses it for every
     * delayed runnable. Messages 3 and 4 carrying a "deviceAddr" extra refresh the name label.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

        	// getData yields a Bundle even when none was attached, so a message without the extra
        	// gives a null addr and is ignored.
        	String addr = (String) msg.getData().get("deviceAddr");
        	switch (msg.what) {
        	
        	case 3://断开连接
        		if(addr != null){
                	resetUIName();
                }
        		break;
        	case 4:
        		if(addr != null){
        			resetUIName();
        		}
        		break;
        	}
            return false;
        }
    });

    
    
    /**************************************************************************************
     *                                  广播
     **************************************************************************************/
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only STR_BROADCAST intents arrive here. Status 2 closes the progress dialog after 5
            // ms, status 3 copies the service's sortAddr size into linkedNum, and any other value,
            // including the default 1000, does nothing.
            int status = intent.getIntExtra(STR_PHOTOGRAPH, 1000);
            if (1000 != status){
                switch (status){
                    case 2://结束连接
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                            }
                        } , 5);
                        break;
                    case 3://连接到一个设备
                    	if(mBluetoothLeService != null){
                    		linkedNum = mBluetoothLeService.sortAddr.size();
                    	}
                        break;
                }
            }
        }
    };


    /********************************************************************************************
     *                                            生命周期 
     ********************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operate_activity);
		// context must be set before init, because init builds the ProgressDialog with it.
		context = this;
        settings = getSharedPreferences("Jiaweisetting", MODE_PRIVATE);
        init();
        // Runs after init because onServiceConnected calls selectGroup1, which draws on the group
        // and device views that init looks up.
        initialize();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();  
        // Pairs with the bindService and registerReceiver in initialize.
        unbindService(sc);
        unregisterReceiver(mGattUpdateReceiver);
    }
    
    @Override
    protected void onResume() {
        super.onResume();  
        
        
        
        // On the first resume the service is usually still binding, so the block below is skipped
        // there and selectGroup1 in onServiceConnected covers that start.
        isAout = true;
		if (mBluetoothLeService != null){
	        mBluetoothLeService.scanLeDevice();
	        if(img_scene != null){
	        	// sceneMod 1 and 0 pick the icon pair for the scene and save buttons; any other
	        	// value leaves both icons as they are.
	        	if(DeviceUUID.sceneMod == 1){
	        		img_scene.setBackgroundResource(R.drawable.ic_btn_scene_n);
	        		img_save.setBackgroundResource(R.drawable.ic_btn_save_n);
	        	}else{
	        		if(DeviceUUID.sceneMod == 0){
	        			img_scene.setBackgroundResource(R.drawable.ic_btn_scene_null);
	        			img_save.setBackgroundResource(R.drawable.ic_btn_save);
	        		}
	        	}
	        }
	        
	        // Clears the selection flags of the active group's slots and redraws them: empty or
	        // "null" slots get the null icon, the others the found icon. groupType 3 or 4 matches
	        // neither branch, so nothing is reset.
	        if(groupType == 1){
		        for(int i = 0; i < 4;i++){
		        	String addr = mBluetoothLeService.group1Devices.get(i);
		        	
		        	if("".equals(addr) || "null".equals(addr)){
		        		updataDeviceUI(i, 2);
		        		isLinkDevices[i] = false;
		        	}else{
		        		updataDeviceUI(i, 0);
		        		isLinkDevices[i] = false;
		        	}
		        }
        		img_group1.setBackgroundResource(R.drawable.ic_group1_disselect);
        		img_group2.setBackgroundResource(R.drawable.ic_group2_null);
		        
	        }else if(groupType == 2){
		        for(int i = 4; i < 8;i++){
		        	String addr = mBluetoothLeService.group1Devices.get(i);
		        	
		        	if("".equals(addr) || "null".equals(addr)){
		        		updataDeviceUI(i, 2);
		        		isLinkDevices[i] = false;
		        	}else{
		        		updataDeviceUI(i, 0);
		        		isLinkDevices[i] = false;
		        	}
		        }
        		img_group1.setBackgroundResource(R.drawable.ic_group1_null);
        		img_group2.setBackgroundResource(R.drawable.ic_group2_disselect);
	        }
				        
        }
    }
    @Override
    protected void onStop() {
    	isAout = false;
    	super.onStop();
    }
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) //设置返回键  
    {  
        // Back stops the service's LE work and, 20 ms later, opens the home screen instead of
        // finishing the activity; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK)   
        {  
        	if (mBluetoothLeService != null){
            	mBluetoothLeService.stopLEService();
            }
            isAout = false;
            mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_MAIN); 
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		            intent.addCategory(Intent.CATEGORY_HOME); 
		            startActivity(intent); 
				}
			}, 20);
            
            
            return true;  
        }else{  
            return super.onKeyDown(keyCode, event);  
        }  
    }  
    
    
    /**************************************************************************************
     *                                  初始化
     **************************************************************************************/
    
    private void init() {
		
    	// Must run after setContentView, since every lookup here reads the inflated
    	// operate_activity layout.
    	tx_bright = (TextView) findViewById(R.id.tx_bright);
		tx_k = (TextView) findViewById(R.id.tx_k);
		tx2 = (TextView) findViewById(R.id.tx2);
		
		myColorPickerView = (ColorPickerView) findViewById(R.id.mypicker);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/aa.ttf"); 
		tx_bright.setTypeface(tf);  
		progressDialog = new ProgressDialog(context);
		
		img_scene = (ImageView) findViewById(R.id.img_scene);
		img_research = (ImageView) findViewById(R.id.img_research);
		img_brightness = (ImageView) findViewById(R.id.img_brightness);
		img_ctt = (ImageView) findViewById(R.id.img_ctt);
		
		img_device1 = (ImageView) findViewById(R.id.img_device1);
		img_device2 = (ImageView) findViewById(R.id.img_device2);
		img_device3 = (ImageView) findViewById(R.id.img_device3);
		img_device4 = (ImageView) findViewById(R.id.img_device4);
		
		img_device5 = (ImageView) findViewById(R.id.img_device5);
		img_device6 = (ImageView) findViewById(R.id.img_device6);
		img_device7 = (ImageView) findViewById(R.id.img_device7);
		img_device8 = (ImageView) findViewById(R.id.img_device8);
		
		img_save = (ImageView) findViewById(R.id.img_save);
		img_all = (ImageView) findViewById(R.id.img_all);
		img_group1 = (ImageView) findViewById(R.id.img_group1);
		img_group2 = (ImageView) findViewById(R.id.img_group2);
		name = (TextView) findViewById(R.id.tx3);
		

		img_scene.setOnClickListener(myOnClickListener);
		img_research.setOnClickListener(myOnClickListener);
		img_brightness.setOnClickListener(myOnClickListener);
		img_ctt.setOnClickListener(myOnClickListener);
		
		img_device1.setOnClickListener(myOnClickListener);
		img_device2.setOnClickListener(myOnClickListener);
		img_device3.setOnClickListener(myOnClickListener);
		img_device4.setOnClickListener(myOnClickListener);
		
		img_device5.setOnClickListener(myOnClickListener);
		img_device6.setOnClickListener(myOnClickListener);
		img_device7.setOnClickListener(myOnClickListener);
		img_device8.setOnClickListener(myOnClickListener);
		
		img_save.setOnClickListener(myOnClickListener);
		img_all.setOnClickListener(myOnClickListener);
		img_group1.setOnClickListener(myOnClickListener);
		img_group2.setOnClickListener(myOnClickListener);
		

		
		//长按状态存储
		img_device1.setOnLongClickListener(deviceOnLongClickListener);
		img_device2.setOnLongClickListener(deviceOnLongClickListener);
		img_device3.setOnLongClickListener(deviceOnLongClickListener);
		img_device4.setOnLongClickListener(deviceOnLongClickListener);
		
		img_device5.setOnLongClickListener(deviceOnLongClickListener);
		img_device6.setOnLongClickListener(deviceOnLongClickListener);
		img_device7.setOnLongClickListener(deviceOnLongClickListener);
		img_device8.setOnLongClickListener(deviceOnLongClickListener);
		img_group1.setOnLongClickListener(groupOnLongClickListener);
		img_group2.setOnLongClickListener(groupOnLongClickListener);
		
		
		// Initial readout. Brightness mode shows the rounded Bfprogress with "%". Otherwise Kelvin
		// = 2700 + 23·CTTfprogress, clamped to 2700..5000; for example, CTTfprogress 50 shows
		// 3850.
		if(myColorPickerView != null && !myColorPickerView.getCTT()){
			tx_k.setText("%");
			tx_bright.setText("" + Math.round(myColorPickerView.Bfprogress));
		}else{
			tx_k.setText("K");
			int colortemp = Math.round(2700 + 23 * myColorPickerView.CTTfprogress);
			if(colortemp >= 5000){
				colortemp = 5000;
			}
			if(colortemp < 2700){
				colortemp  = 2700;
			}
			tx_bright.setText("" + colortemp);
		}
		// Called on every picker move. Values are sent only to slots whose isLinkDevices flag is
		// true, and only while the active group is switched on.
		myColorPickerView.setOnColorChangeInterface(new ColorPickerView.ColorChangeInterface() {
			
			@Override
			public void colorChange(int progress, float fprogress){
				// groupType 1 reads the group 1 switch; every other value reads the group 2
				// switch.
				boolean isOpen ;
				//当前组1选中
				if(groupType == 1){
					isOpen = isOpenAllgroup1;
				}else{
					isOpen = isOpenAllgroup2;
				}
				if(!isOpen){
					return;
				}
				if(myColorPickerView != null && !myColorPickerView.getCTT()){//brightness
					tx_k.setText("%");
					tx_bright.setText("" + Math.round(fprogress));
					//记录亮度数值
					if(groupType == 1){
						fBrightness1 = myColorPickerView.brightnessAngle;
					}else{
						fBrightness2 = myColorPickerView.brightnessAngle;
					}
					// Piecewise map from picker percent to output percent. Below 0.5 it gives 0;
					// up to 32 it is 0.625·x (32 gives 20); up to 80 it is 0.625·(x−32)+20 (80
					// gives 50); up to 99.6 it is 2.5·(x−80)+50 (90 gives 75, 99.6 gives 99);
					// above that it gives 100.
					float mPercentage ;
					if(fprogress < 0.5){
						mPercentage = 0;
					}else{
						if(fprogress <= 32){
							mPercentage = (float) (0.625*fprogress);
						}else{
							if(fprogress <= 80){
								mPercentage = (float) (0.6249999999999999 * (fprogress - 32)) + 20;
							}else{
								if(fprogress <= 99.6){
									mPercentage = (float) (2.5* (fprogress - 80) + 50);
								}else{
									mPercentage = 100;
								}
							}
						}
					}
					// The percentage rescales each lamp's last recorded colour; it does not set a
					// fixed colour.
					if(fprogress < 0.5){
						chageDevicesColorPercentage(0);
					}else{
						chageDevicesColorPercentage(mPercentage);
					}
				}else{//色温
					
					//记录
					if(groupType == 1){
						fCCT1 = myColorPickerView.CTTAngle;
					}else{
						fCCT2 = myColorPickerView.CTTAngle;
					}
					
					tx_k.setText("K");
					// Displayed Kelvin = 2700 + 23.12·fprogress, rounded. Values up to 2710 snap
					// to 2700 and values from 5000 up clamp to 5000; fprogress 50 shows 3856.
					int fcolortemp = (int)Math.round(2700+ 23.12* fprogress);//每次增长的的数值
					
					// The unclamped float drives the channel mix below and is passed on as the
					// recorded k.
					float ffcolortemp = (float)(2700.0+ 23.12* fprogress);
					if(fcolortemp <= (2700 + 10)){
						fcolortemp = 2700;
					}
					if(fcolortemp >= 5000){
						fcolortemp = 5000;
					}
					tx_bright.setText("" + fcolortemp);
					
					//根据当前色温显示颜色显示
			        int W = 0,R =0,G = 0,B = 0;
			        float scaleW = 0,scaleR=0,scaleG=0,scaleB=0;
			        
					// Up to 3927 K, white rises from 0, green is 1 − white, blue is full and red
					// is 0. Above 3927 K, white is full, green is 0, red rises and blue is 1 −
					// red. Each rising scale is capped at 1. Example: 3856 K gives scaleW =
					// (3856−2773)/1154.5 ≈ 0.938, so scaleG ≈ 0.062.
					if(ffcolortemp <= (3036+ 15)){
						scaleW = (float) ((ffcolortemp -2700)/1435.0);
						if(scaleW >= 1){
							scaleW = 1;
						}
						scaleG = 1 - scaleW;
						scaleB = 1;
					}else{
						if(ffcolortemp <= 3334){
							scaleW = (float) ((ffcolortemp - 2717.4)/1234.5);
							if(scaleW >= 1){
								scaleW = 1;
							}
							scaleG = 1 - scaleW;
							scaleB = 1;
						}else{
							if(ffcolortemp <= 3636){
								scaleW = (float) ((ffcolortemp -2741.1)/1192.9);
								if(scaleW >= 1){
									scaleW = 1;
								}
								scaleG = 1 - scaleW;
								scaleB = 1;
							}else{
								if(ffcolortemp <= 3927){
									scaleW = (float) ((ffcolortemp -2773)/1154.5);
									if(scaleW >= 1){
										scaleW = 1;
									}
									scaleG = 1 - scaleW;
									scaleB = 1;
								}else{
									if(ffcolortemp <= 4018){
										scaleR = (float) ((ffcolortemp + 262 - 4185)/1084.0);
										if(scaleR >= 1){
											scaleR = 1;
											}
										scaleW = 1;
										scaleG = 0;
										scaleB = 1 - scaleR;
									}else{
										if(ffcolortemp <= 4449){
											scaleR = (float) ((ffcolortemp - 4449 + 540)/1080.0);
											if(scaleR >= 1){
												scaleR = 1;
											}
											scaleW = 1;
											scaleG = 0;
											scaleB = 1 - scaleR;
										}else{
											if(ffcolortemp <= 4721){
												scaleR = (float) ((ffcolortemp - 4721 + 834)/1112.0);
												if(scaleR >= 1){
													scaleR = 1;
												}
												scaleW = 1;
												scaleG = 0;
												scaleB = 1 - scaleR;
											}else{
												if(ffcolortemp <= 4860){
													scaleR = (float) ((ffcolortemp - 4721 + 834)/1112.0);
													if(scaleR >= 1){
														scaleR = 1;
													}
													scaleW = 1;
													scaleG = 0;
													scaleB = 1 - scaleR;
												}else{
													// Example at the top of the range: fprogress 100
													// gives 5012 K, so (5012−4860+980)/1120 ≈ 1.01 is
													// capped to 1, which makes scaleB 0.
													scaleR = (float) ((ffcolortemp - 4860 + 980)/1120.0);
													if(scaleR >= 1){
														scaleR = 1;
													}
													scaleW = 1;
													scaleG = 0;
													scaleB = 1 - scaleR;
												}
											}
										}
									}
								}
							}
						}
					}
					 // Scales run 0..1 and channels 0..16000. For 3856 K this gives W ≈ 15009, R
					 // 0, G ≈ 990 and B 16000.
					 W = (int)(8000* 2 * scaleW);
					 R = (int)(8000* 2 * scaleR);
					 G = (int)(8000* 2 * scaleG);
					 B = (int)(8000* 2 * scaleB);
					 
					// isRecord true stores these unscaled values on each lamp, so later brightness
					// moves rescale this colour.
					chageDevicesColor(W, R, G, B, true, (int) ffcolortemp);//根据百分比值改变当前色温
					
				}
			}
		});
  	}
    
    /**
     * Switches to group 2 when groupType is 0, 1 or 4; from 2 or 3 the method changes nothing.
     * Needs a bound service.
     */
    private void ClickGroup2() {
		if(mBluetoothLeService != null){
			Log.e("", "ClickGroup2!!");
			Vector<String> group1 = mBluetoothLeService.group1Devices;
			if(groupType == 0 || groupType == 1 || groupType == 4){
				img_group2.setBackgroundResource(R.drawable.ic_group2_disselect);
        		img_group1.setBackgroundResource(R.drawable.ic_group1_null);
				
				// By the end of this method, slots 0–3 show the found icon (type 0) whatever their
				// address, because the loop after the disconnect call sets all four to type 0.
				for(int i = 0; i < 4; i++){
					final String addr = group1.get(i);
					if(!addr.equals("null") && addr != null){
						updataDeviceUI(i, 0);
					}else{
						updataDeviceUI(i, 2);
					}
				}
				
				groupType = 2;
				// groupId mirrors groupType for the service. ConnectionStateChange reads it to
				// choose which slots it reconnects.
				mBluetoothLeService.groupId = 2;
				mBluetoothLeService.disConnectedDevices(1);
				
				if(isOpenAllgroup2){
					img_all.setBackgroundResource(R.drawable.ic_btn_all);
				}else{
					img_all.setBackgroundResource(R.drawable.ic_btn_all_null);
				}
				for(int i = 0; i < 4; i++){
					updataDeviceUI(i, 0);
				}
				
				// Connects slots 4–7 in order and stops at the first "null" slot, so slots after a
				// gap are not connected. Slot i waits 100 + 1000·i − 4 ms: slot 4 waits 4096 ms
				// and slot 5 waits 5096 ms.
				for(int i = 4; i < mBluetoothLeService.group1Devices.size(); i++){
					final String addr = mBluetoothLeService.group1Devices.get(i);
					if("null".equals(addr)){
						break;
					}
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr))
							{
								Log.e("", "containsKey(addr) " + addr);
							}
							else{
								if(operateHandler != null)
								{
									MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, mBluetoothLeService, operateHandler);
									mMyBluetoothGatt.mMyCallBack = mMyCallBack;
									mMyBluetoothGatt.connectGatt(addr);
									mBluetoothLeService.MyBluetoothGatts.put(addr, mMyBluetoothGatt);
								}
								
								
							}
							
						}
					}, 100 + 1000 * i - 4);
					
					// Each iteration blocks the calling thread for 50 ms after posting its
					// connect.
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
	}
	/**
	 * Switches to group 1 when groupType is 0, 2 or 3, and only if a slot in 0–3 holds an address.
	 * Needs a bound service.
	 */
	private void ClickGroup1() {
		if(mBluetoothLeService != null){
			boolean flay = false;
			Vector<String> group1 = mBluetoothLeService.group1Devices;
			if(groupType == 0 || groupType == 2 || groupType == 3){
				// Slots 4–7 are redrawn first: found icon when they hold an address, null icon
				// otherwise.
				for(int i = 4; i < 8; i++){
					final String addr = group1.get(i);
					if(!addr.equals("null") && addr != null){
						updataDeviceUI(i, 0);
					}else{
						updataDeviceUI(i, 2);
					}
				}
				
				// Group 1 is selected only when at least one of slots 0–3 holds an address.
				// Otherwise only the icons above change.
				for(int i = 0; i < 4; i++){
					String addr = mBluetoothLeService.group1Devices.get(i);
					if(!"null".equals(addr) ){
						flay = true;
						break;
					}
				}
				if(flay){
					img_group1.setBackgroundResource(R.drawable.ic_group1_disselect);
	        		img_group2.setBackgroundResource(R.drawable.ic_group2_null);
					
					groupType = 1;
					mBluetoothLeService.groupId = 1;
					mBluetoothLeService.disConnectedDevices(2);
					
					if(isOpenAllgroup1){
						img_all.setBackgroundResource(R.drawable.ic_btn_all);
					}else{
						img_all.setBackgroundResource(R.drawable.ic_btn_all_null);
					}
					
					// Slot i connects after 10 + 1000·i ms (10, 1010, 2010, 3010). The loop stops
					// at the first "null" slot, so later slots are skipped.
					for(int i = 0; i < 4; i++){
						final String addr = mBluetoothLeService.group1Devices.get(i);
						if("null".equals(addr)){
							break;
						}
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr))
								{
									Log.e("", "containsKey(addr) " + addr);
								}
								else{
									if(operateHandler != null)
									{
										MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, mBluetoothLeService, operateHandler);
										mMyBluetoothGatt.mMyCallBack = mMyCallBack;
										mMyBluetoothGatt.connectGatt(addr);
										mBluetoothLeService.MyBluetoothGatts.put(addr, mMyBluetoothGatt);
									}
								}
							}
						}, 10 + 1000 * i);
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}
				
				
        		
			}
		}
	}
    /**
     * 初始化蓝牙
     */
    public void initialize(){
    	
    	
    	// If the adapter is missing or off, the user is asked to enable it; binding goes ahead
    	// either way.
    	BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		boolean bleIsOpen = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
		if (mBluetoothAdapter == null || !bleIsOpen) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}
        // Once the service is bound, it gets mHandler, operateHandler and the callback before
        // selectGroup1 runs, so the connections selectGroup1 schedules can report back. Then the
        // refresh loop starts.
        sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                    IBinder rawBinder) {
                mBluetoothLeService = ((BluetoothLeService.LocalBinder) rawBinder).getService();
                if (mBluetoothLeService != null){
                	mBluetoothLeService.setOperateHandler(mHandler);
                	mBluetoothLeService.operateHandler1 = operateHandler;
                	mBluetoothLeService.mMyCallBack = mMyCallBack;
                	selectGroup1();
                	openUpdata();
                }
 			}
            @Override
            public void onServiceDisconnected(ComponentName classname) {
            }
        };
        // BroadcastReceiver开始广播
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(STR_BROADCAST); // 添加动作,有关广播更新的动作
		registerReceiver(mGattUpdateReceiver, intentFilter);
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		// BIND_AUTO_CREATE starts the service if needed. The binding completes later in
		// onServiceConnected, not inside this call.
		bindService(gattServiceIntent, sc, BIND_AUTO_CREATE);
		
    }
    /**
     * Replaces the field with a freshly shown, non-cancelable indeterminate dialog; a null field
     * means nothing is shown.
     */
    public void showProgressDialog(String msg)
    {
        if (progressDialog != null)
            progressDialog = ProgressDialog.show(this, msg, "Waiting...",
            		true, false);
    }

	/**
	 * Dismisses whichever dialog the field currently holds.
	 */
	public void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	
	/**
	 * Maps slot 0–7 to its icon: flay true gives the _n image and false the _null image; any other
	 * num is ignored.
	 */
	private void changeUi(int num, boolean flay){
		Log.e("", "num = " + num + "flay " + flay);
		switch (num) {
		case 0:
			if(flay)
				img_device1.setBackgroundResource(R.drawable.ic_device1_n);
			else
				img_device1.setBackgroundResource(R.drawable.ic_device1_null);
			break;
		case 1:
			if(flay)
				img_device2.setBackgroundResource(R.drawable.ic_device2_n);
			else
				img_device2.setBackgroundResource(R.drawable.ic_device2_null);
			break;
		case 2:
			if(flay)
				img_device3.setBackgroundResource(R.drawable.ic_device3_n);
			else
				img_device3.setBackgroundResource(R.drawable.ic_device3_null);
			break;
		case 3:
			if(flay)
				img_device4.setBackgroundResource(R.drawable.ic_device4_n);
			else
				img_device4.setBackgroundResource(R.drawable.ic_device4_null);
			break;
		case 4:
			if(flay)
				img_device5.setBackgroundResource(R.drawable.ic_device5_n);
			else
				img_device5.setBackgroundResource(R.drawable.ic_device5_null);
			break;
		case 5:
			if(flay)
				img_device6.setBackgroundResource(R.drawable.ic_device6_n);
			else
				img_device6.setBackgroundResource(R.drawable.ic_device6_null);
			break;
		case 6:
			if(flay)
				img_device7.setBackgroundResource(R.drawable.ic_device7_n);
			else
				img_device7.setBackgroundResource(R.drawable.ic_device7_null);
			break;
		case 7:
			if(flay)
				img_device8.setBackgroundResource(R.drawable.ic_device8_n);
			else
				img_device8.setBackgroundResource(R.drawable.ic_device8_null);
			break;
		}
	}
	
	/**
     * 判断该位置设备是否已经连接
     */
    private boolean isLinkdevice(int num){
    	// True only when the service is bound, sortAddr has an entry at num, and that address has
    	// an open entry in the connection map.
    	boolean flay = false;
    	if(mBluetoothLeService == null)
    		return false;
    	
    	if(mBluetoothLeService.sortAddr.size() > num){
    		String addr = mBluetoothLeService.sortAddr.get(num);
    		if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
    			flay = true;
    		}
    	}else{
    		return flay;
    	}
    	
    	
    	return flay;
    }
	
	/**
     * 自动重连
     */
    private void aoutLink(){
    	Log.e("", "开启自动连接！！");
    	if(mBluetoothLeService != null){
    		ArrayList<String> arraylist = mBluetoothLeService.sortAddr;
    		for(int i = 0; i < arraylist.size(); i++){
    			String addr = arraylist.get(i);
    			settings.getInt(addr + "Group", -1);
    		}
    		
    	}else{
    		return;
    	}
    }
    /**
     * @param i
     * 更新底部UI
     */
	public void updataDeviceUI(int i, int type) {
		// type 0 sets the found icon (_h), 1 the connected icon (_n) and 2 the empty icon (_null);
		// any other slot index is ignored.
		switch (i) {
		case 0:
			if(type == 0){
				img_device1.setBackgroundResource(R.drawable.ic_device1_h);
			}else if(type == 1){
				img_device1.setBackgroundResource(R.drawable.ic_device1_n);
			}else if(type == 2){
				img_device1.setBackgroundResource(R.drawable.ic_device1_null);
			}
			break;
		case 1:
			if(type == 0){
				img_device2.setBackgroundResource(R.drawable.ic_device2_h);
			}else if(type == 1){
				img_device2.setBackgroundResource(R.drawable.ic_device2_n);
			}else if(type == 2){
				img_device2.setBackgroundResource(R.drawable.ic_device2_null);
			}
			break;
		case 2:
			// Slots 2–7 set _h before the type test, so an unknown type leaves them at _h. Slots 0
			// and 1 keep their previous icon in that case.
			img_device3.setBackgroundResource(R.drawable.ic_device3_h);
			if(type == 0){
				img_device3.setBackgroundResource(R.drawable.ic_device3_h);
			}else if(type == 1){
				img_device3.setBackgroundResource(R.drawable.ic_device3_n);
			}else if(type == 2){
				img_device3.setBackgroundResource(R.drawable.ic_device3_null);
			}
			break;
		case 3:
			img_device4.setBackgroundResource(R.drawable.ic_device4_h);
			if(type == 0){
				img_device4.setBackgroundResource(R.drawable.ic_device4_h);
			}else if(type == 1){
				img_device4.setBackgroundResource(R.drawable.ic_device4_n);
			}else if(type == 2){
				img_device4.setBackgroundResource(R.drawable.ic_device4_null);
			}
			break;
		case 4:
			img_device5.setBackgroundResource(R.drawable.ic_device5_h);
			if(type == 0){
				img_device5.setBackgroundResource(R.drawable.ic_device5_h);
			}else if(type == 1){
				img_device5.setBackgroundResource(R.drawable.ic_device5_n);
			}else if(type == 2){
				img_device5.setBackgroundResource(R.drawable.ic_device5_null);
			}
			break;
		case 5:
			img_device6.setBackgroundResource(R.drawable.ic_device6_h);
			if(type == 0){
				img_device6.setBackgroundResource(R.drawable.ic_device6_h);
			}else if(type == 1){
				img_device6.setBackgroundResource(R.drawable.ic_device6_n);
			}else if(type == 2){
				img_device6.setBackgroundResource(R.drawable.ic_device6_null);
			}
			break;
		case 6:
			img_device7.setBackgroundResource(R.drawable.ic_device7_h);
			if(type == 0){
				img_device7.setBackgroundResource(R.drawable.ic_device7_h);
			}else if(type == 1){
				img_device7.setBackgroundResource(R.drawable.ic_device7_n);
			}else if(type == 2){
				img_device7.setBackgroundResource(R.drawable.ic_device7_null);
			}
			break;
		case 7:
			img_device8.setBackgroundResource(R.drawable.ic_device8_h);
			if(type == 0){
				img_device8.setBackgroundResource(R.drawable.ic_device8_h);
			}else if(type == 1){
				img_device8.setBackgroundResource(R.drawable.ic_device8_n);
			}else if(type == 2){
				img_device8.setBackgroundResource(R.drawable.ic_device8_null);
			}
			break;

		default:
			break;
		}
	
	}
	/**
	 * Generation counter for the search dialog; a timed cancel fires only if no later show has
	 * raised it.
	 */
	private int num = 0;
    /**
	 * 显示提示框
	 */
    private void showSearchAlert(String msg) {

		// The dialog is built once and reused; each call shows it and then replaces its content
		// and tx_num.
		if (dlg == null) {
			dlg = new AlertDialog.Builder(this).create();
		}
		dlg.show();
		num ++;
		// Example: a show at 0 s sets num to 1 and another at 3 s sets it to 2. The first cancel,
		// at 10 s, sees 1 ≠ 2 and does nothing.
		final int conNum = num;
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exit_dialog);
 		tx_num = (TextView) window.findViewById(R.id.tx_kongzhi);
 		tx_num.setText(msg);
 		// After 8000 ms group 1 is reselected and its lamps reconnected, whatever the generation.
 		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				selectGroup1();
			}
		}, 4000*2);

		// Cancels after 10000 ms unless a newer show has raised num.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(conNum == num)
				{
					dlg.cancel();
				}
			}
		}, 5000 * 2);
				 
	}
    /**
     * Variant used by the group buttons. It is non-cancelable and closes after 6000 ms unless
     * shown again, with no reselect. The non-cancelable setting stays on the shared dlg for later
     * shows.
     */
    private void showSearchAlert() {
    	
    	if (dlg == null) {
    		dlg = new AlertDialog.Builder(this).create();
    	}
    	dlg.show();
    	num ++;
    	final int conNum = num;
    	Window window = dlg.getWindow();
    	window.setContentView(R.layout.exit_dialog);
    	tx_num = (TextView) window.findViewById(R.id.tx_kongzhi);
    	dlg.setCancelable(false);
     	tx_num.setText("Waiting...");
    	mHandler.postDelayed(new Runnable() {
    		
    		@Override
    		public void run() {
    			if(conNum == num)
				{
					dlg.cancel();
				}
				        
    		}
    	}, 6000);
    	
    }
	/**
	 * 关闭提示框
	 */
	private void closeSearchAlert() {
		// No-op when the dialog was never built or is already hidden.
		if (dlg == null) {
			return;
		}
		if (dlg.isShowing()) {
			dlg.cancel();
		}
		
	}
	
	//记录蓝牙位置
	private void savePosition(String deviceName, int position){
		// Accepts positions 0 through 8 inclusive and stores the name under the key
		// position+"Position", for example "3Position".
		if(position > 8 || position < 0 )
			return;
		SharedPreferences.Editor edit = settings.edit();
		String name = "" + position + "Position";
		edit.putString(name, deviceName);
		edit.commit();
	}
	
	
	/**
	 * The key is address + scene number. The value joins the labelled floats, for example
	 * "k3856.0w15009.0r0.0g990.0b16000.0tmpB100.0"; the caller passes the lamp's percentage as the
	 * last argument.
	 */
	private void saveScene(String addr, int scene, int position, float k, float w, float r, float g, float b,float tmpB){
		SharedPreferences.Editor edit = settings.edit();
		String name = addr + scene ;
		String value = "k"+ k + "w" + w+ "r" + r + "g" + g + "b" + b+ "tmpB" + tmpB;
		edit.putString(name, value);
		edit.commit();
	}
	
	
	//保存分组信息
	private void saveGroup(int group){
		// Writes one flag per slot under "group"+group+slot (group 1, slot 3 gives "group13"),
		// committed together; nothing is written while unbound.
		SharedPreferences.Editor edit = settings.edit();
		if(mBluetoothLeService != null){
			
			for(int i = 0; i < 8; i++){
				/*保存本次分组信息
				 * key = "group"+ group + i
				 * value = isLinkDevices[i]
				 */
				String key = "group" + group + i;
				boolean value = isLinkDevices[i];
				edit.putBoolean(key, value);
			}
			edit.commit();
		}else{
			return;
		}
	}
	
	//读取分组信息
		private void readGroup(int group, boolean save){
			//保存本次更换组之前的状态
			if(save){
				// With save set, the current flags are copied to isGroupDevices before being
				// overwritten.
				for(int i = 0; i < isLinkDevices.length; i++){
					isGroupDevices[i] = isLinkDevices[i];
				}
			}
			
			// Slot i is looked up through sortAddr, not group1Devices. The stored flag applies
			// only when the address has a map entry whose isOK is set; otherwise the flag becomes
			// false. Indexes at or past the sortAddr size keep their value.
			for(int i = 0; i < 8; i++){
				String key = "group" + group + i;
				boolean data = settings.getBoolean(key, false);
				
				if(mBluetoothLeService != null && (mBluetoothLeService.sortAddr.size() > i)){
					String addr = mBluetoothLeService.sortAddr.get(i);
					if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
						MyBluetoothGatt mMyBluetoothGatt = mBluetoothLeService.MyBluetoothGatts.get(addr);
						if(mMyBluetoothGatt.isOK){
							isLinkDevices[i] = data;
						}else{
							isLinkDevices[i] = false;
						}
					}else{
						isLinkDevices[i] = false;
					}
				}
			}
			return;
		}

	
	/**
	 * @param rB
	 * @param rG
	 * @param rR
	 * @param rW
	 *  根据当前按钮需求发送颜色到灯泡
	 */
	private void chageDevicesColor(int rW, int rR, int rG, int rB) {
		// Sends raw values to every open connection in the map, whatever the selection flags or
		// group, without the per-lamp percentage; each write is posted with a 10 ms delay.
		if(mBluetoothLeService != null){
			
			Iterator<String> it = mBluetoothLeService.MyBluetoothGatts.keySet().iterator();
			while(it.hasNext()){
				String qEntry = it.next(); 
				final MyBluetoothGatt mMyBluetoothGatt = mBluetoothLeService.MyBluetoothGatts.get(qEntry);
				if(mMyBluetoothGatt != null){
					writeHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mMyBluetoothGatt.ChageColor(rW, rR, rG, rB);
						}
					}, 10);
				}
			}
		}
		
	}
	
	
	
	/**
	 * @param rB
	 * @param rG
	 * @param rR
	 * @param rW
	 * @param isRecord 是否记录本次RGBW数值
	 * @param k 色温
	 * 根据当前按钮需求发送颜色到灯泡
	 */
	private void chageDevicesColor(int rW, int rR, int rG, int rB, final boolean isRecord, final int k) {
		// Writes only to selected slots that hold an address and an open connection. Each lamp's
		// values are scaled by its own tmpPercentage, so W 16000 at 50 % is sent as 8000.
		if(mBluetoothLeService != null){
			
			int w = rW;
			int r = rR;
			int g = rG;
			int b = rB;
			
			for(int i = 0; i < 8;i++ ){
				if(isLinkDevices[i]){
					
					final String addr = mBluetoothLeService.group1Devices.get(i);
					
					if(!"null".equals(addr)){
						
						final MyBluetoothGatt mMyBluetoothGatt = mBluetoothLeService.MyBluetoothGatts.get(addr);
						if(mMyBluetoothGatt != null){
							writeHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// tmpPercentage is read when the runnable runs, 10 ms after
									// posting, so a brightness change in between is included.
									mMyBluetoothGatt.addWriteQueue((int)(w * mMyBluetoothGatt.tmpPercentage / 100),
											(int)(r * mMyBluetoothGatt.tmpPercentage / 100),
											(int)(g * mMyBluetoothGatt.tmpPercentage / 100),
											(int)(b * mMyBluetoothGatt.tmpPercentage / 100));
									// The unscaled values are recorded, so a later brightness
									// change starts from the full colour and not from an already
									// dimmed one.
									if(isRecord){
										mMyBluetoothGatt.tmpK = k;
										mMyBluetoothGatt.tmpW = w;
										mMyBluetoothGatt.tmpR = r;
										mMyBluetoothGatt.tmpG = g;
										mMyBluetoothGatt.tmpB = b;
									}
									
									
								}
							}, 10);
						}
					}
				}
			}
		}
		
	}
	/**
	 * Rescales each selected lamp's recorded colour; for example, tmpW 15009 at 20 % sends 3001.
	 * It then stores the percentage, which the next colour change applies.
	 */
	private void chageDevicesColorPercentage(final float mPercentage) {
		if(mBluetoothLeService == null)
			return;
			for(int i = 0; i < 8;i++ ){
					if(isLinkDevices[i]){
						
						final String addr = mBluetoothLeService.group1Devices.get(i);
						if(!"null".equals(addr)){
							
							final MyBluetoothGatt mMyBluetoothGatt = mBluetoothLeService.MyBluetoothGatts.get(addr);
							if(mMyBluetoothGatt != null){
								writeHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										mMyBluetoothGatt.addWriteQueue((int)(mMyBluetoothGatt.tmpW * mPercentage / 100),
												(int)(mMyBluetoothGatt.tmpR * mPercentage / 100),
												(int)(mMyBluetoothGatt.tmpG * mPercentage / 100),
												(int)(mMyBluetoothGatt.tmpB * mPercentage / 100));
										mMyBluetoothGatt.tmpPercentage = mPercentage;
									}
								}, 10);
							}
							
						}
					}
				}
			}
	
	/**
	 * The name typed by the user is stored under "name"+address. An empty entry is stored as "",
	 * and message 1 then refreshes the label.
	 */
	public void resetName(final String addr) {
		final EditText et = new EditText(context);
		new AlertDialog.Builder(context).setTitle("Name :").setIcon(android.R.drawable.ic_dialog_info)
		.setView(et).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor edit = settings.edit();
				String name = et.getEditableText().toString();
				edit.putString("name" + addr, "" + name);
				edit.commit();
				
				Message msg = new Message();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("pos", 1);
				data.putString("name", "" + name);
				msg.setData(data);
				operateHandler.sendMessage(msg);
				
			}
		}).setNegativeButton("Cancel", null).show();
		
	}
	/**
	 * 重新设置名字
	 */
	private void resetUIName() {
		// The label shows the stored name only when exactly one slot is selected, falling back to
		// "LAMP" when no name is stored; zero or several selected slots show "LAMP".
		int num = 0,p = 0;
		String sname;
		for(int i = 0; i < isLinkDevices.length; i++){
			if(isLinkDevices[i]){
				num++;
				p = i;
			}
		}
		if(num == 1){
			if(mBluetoothLeService != null){
				String addr = mBluetoothLeService.group1Devices.get(p);
				
				sname = settings.getString("name" + addr, "LAMP");
				name.setText(sname);
			}
			
		}else{
			name.setText("LAMP");
		}
		
	}
	/**
	 * @param groupType
	 * 改变组操作的UI
	 */
	private void changeGroupUI(int groupType) {
		
		// Both icons are reset first, so exactly one is highlighted for types 1–4 and neither for
		// any other value.
		img_group1.setBackgroundResource(R.drawable.ic_group1_null);
		img_group2.setBackgroundResource(R.drawable.ic_group2_null);
		if(groupType == 1){
			 
			img_group1.setBackgroundResource(R.drawable.ic_group1_disselect);
		}else if(groupType == 2){
			
			img_group2.setBackgroundResource(R.drawable.ic_group2_disselect);
		}else if(groupType == 3){
          	
			img_group1.setBackgroundResource(R.drawable.ic_group1_selected);
		}else if(groupType == 4){
			
			img_group2.setBackgroundResource(R.drawable.ic_group2_selected);
		}
		
	}
	/**
	 * @param addr
	 * 连接设备
	 */
	private void connDevice(String addr) {
		// Skips an address already in the map. The entry is added right after connectGatt, so a
		// repeated click cannot open a second connection.
		if(mBluetoothLeService != null){
			if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr))
			{
				Log.e("", "containsKey(addr) " + addr);
			}
			else{
				if(operateHandler != null)
				{
					MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, mBluetoothLeService, operateHandler);
					mMyBluetoothGatt.mMyCallBack = mMyCallBack;
					mMyBluetoothGatt.connectGatt(addr);
					mBluetoothLeService.MyBluetoothGatts.put(addr, mMyBluetoothGatt);
				}
			}
		}
		
	}
	/**
	 * 选中组1并连接组1的设备
	 */
	private void selectGroup1() {
		// Needs a bound service. It is called from onServiceConnected and 8 s after a search
		// dialog is shown.
		img_group1.setBackgroundResource(R.drawable.ic_group1_disselect);
		img_group2.setBackgroundResource(R.drawable.ic_group2_null);
		
		groupType = 1;
		mBluetoothLeService.groupId = 1;
		mBluetoothLeService.disConnectedDevices(2);
		
		
		for(int i = 0; i < 4;i++){
			String addr = mBluetoothLeService.group1Devices.get(i);
			if("null".equals(addr)){
				updataDeviceUI(i, 2);
			}else{
				updataDeviceUI(i, 0);
			}
			
			
		}
		
		
		// Unlike ClickGroup1, a "null" slot is only greyed and the later slots are still
		// connected, each after 10 + 1000·i ms.
		for(int i = 0; i < 4;i++){
			String addr = mBluetoothLeService.group1Devices.get(i);
			if("null".equals(addr)){
				updataDeviceUI(i, 2);
			}else{
				final int num = i;
				final String addr1 = addr;
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr1))
						{
							Log.e("", "containsKey(addr) " + addr1);
						}
						else{
							if(operateHandler != null)
							{
								MyBluetoothGatt mMyBluetoothGatt = new MyBluetoothGatt(context, mBluetoothAdapter, mBluetoothLeService, operateHandler);
								mMyBluetoothGatt.mMyCallBack = mMyCallBack;
								mMyBluetoothGatt.connectGatt(addr1);
								mBluetoothLeService.MyBluetoothGatts.put(addr1, mMyBluetoothGatt);
								updataDeviceUI(num, 0);
							}
						}
					}
				}, 10 + 1000 * i);
			}
		}
		
		
		
		// Slots 4–7 are only redrawn here; nothing in this loop connects them.
		for(int i = 4; i < 8;i++){
			String addr = mBluetoothLeService.group1Devices.get(i);
			if("null".equals(addr)){
				updataDeviceUI(i, 2);
			}else{
				Log.e("", "----9.23---" + addr);
				updataDeviceUI(i, 0);
				
			}
		}
	}
    /**
     * 数据刷新
     */
    private void updata() {
		if(mBluetoothLeService != null){
			// Works on a copy of the service vector and redraws only when it holds exactly eight
			// entries.
			Vector<String> mDevices = new Vector<String>();
			mDevices.addAll(mBluetoothLeService.group1Devices);
			if(mDevices.size() == 8){
				Log.e("", "刷新--");
				for(int i = 0; i < 8;i++){
					String ad = mDevices.get(i);
					
					if("null".equals(ad) || ad == null){
						updataDeviceUI(i, 2);
						
					}else{
						// Slot icon order: an open entry that is null or has mStatus 133 is drawn
						// empty; a selected slot is drawn connected; any other open entry is drawn
						// found. An address known only to the service's mDevices is drawn found,
						// and anything else empty.
						if(mBluetoothLeService.MyBluetoothGatts.containsKey(ad)){
							
							MyBluetoothGatt mMyBluetoothGatt = mBluetoothLeService.MyBluetoothGatts.get(ad);
							
							if(mMyBluetoothGatt == null )
								updataDeviceUI(i, 2);
							else if(mMyBluetoothGatt.mStatus == 133)
								updataDeviceUI(i, 2);
							else if(isLinkDevices[i])
								updataDeviceUI(i, 1);
							else
								updataDeviceUI(i, 0);
						}else if(mBluetoothLeService.mDevices.containsKey(ad)){
							updataDeviceUI(i, 0);
						}else{
							updataDeviceUI(i, 2);
						}
						
					}
					
				}
					
				
			}
			
		}
	}
    private void openUpdata() {
    	// Each call starts its own self-reposting chain, so two calls would run the refresh twice
    	// per period.
    	mHandler.post(updateRunnable);
	}
	/********************************************************************************************
     *                                         监听
     ********************************************************************************************/
	
    private View.OnClickListener myOnClickListener =new View.OnClickListener(){ 
    	@Override
    	public void onClick(View v) {
    		// Clicks on views without a case are ignored.
    		switch (v.getId()) {
    		
    		case R.id.img_scene://场景
    			// sceneMod is cleared before the on-check, so even a refused click resets scene
    			// mode.
    			DeviceUUID.sceneMod = 0;
    			if(groupType == 1){
    				if(!isOpenAllgroup1)
    					return;
    			}else{
    				if(!isOpenAllgroup2)
    					return;
    			}
    			Intent intent = new Intent();
    			intent.setClass(OperateActivity.this, SceneActivity.class);
    			context.startActivity(intent);
    			break;
    		case R.id.img_research://开始扫描
    			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        		mBluetoothAdapter = bluetoothManager.getAdapter();
        		boolean bleIsOpen = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
        		if (mBluetoothAdapter != null && bleIsOpen) {
        		}
        		// Search resets every slot. It stops the scan, disconnects the active group and
        		// writes "null" into all eight slots, both in the preferences and in the service
        		// vectors. The rescan starts 1000 ms later, and the search dialog reselects group
        		// 1 after 8 s.
        		if (mBluetoothLeService != null){
    				mBluetoothLeService.stopLeScan();
    				
    				
    				if(groupType == 1){
    					mBluetoothLeService.disConnectedDevices(1);
    				}else{
    					mBluetoothLeService.disConnectedDevices(2);
    				}
    				SharedPreferences.Editor edit = settings.edit();
    				for(int i = 0; i < 8; i ++){
    					edit.putString("isSavaDataA" + i, "null");
    					mBluetoothLeService.saveGroup1.set(i, "null");
    					mBluetoothLeService.group1Devices.set(i, "null");
    				}
    				edit.commit();
    				
    				if(mBluetoothLeService != null){
    					mHandler.postDelayed(new Runnable() {
	    				
		    				@Override
		    				public void run() {
		    					if(mBluetoothLeService != null){
		    						mBluetoothLeService.scanLeDevice();
		    					}
		    					
		    				}
		    			}, 1000);
	    				
	    				showSearchAlert("Search......");
    				}
    				
    			}
        		break;
    		case R.id.img_brightness://亮度
    			// Switches the picker to brightness only when it is in colour-temperature mode;
    			// the caption is set either way.
    			if((myColorPickerView != null ? myColorPickerView.getCTT() : false )){
    				
    				myColorPickerView.setCTT(false);
    			
    				img_brightness.setBackgroundResource(R.drawable.ic_btn_brightness_n);
    				img_ctt.setBackgroundResource(R.drawable.ic_btn_ctt);
    				if(myColorPickerView != null){
    					tx_k.setText("%");
    					tx_bright.setText("" + Math.round(myColorPickerView.Bfprogress));
    					myColorPickerView.invalidate();
    					
    				}
    			
    			}
    			tx2.setText("BRIGHTNESS");
    			break;
    			
    		case R.id.img_ctt://色温
    			// Switches to colour temperature only from brightness mode, showing 2700 +
    			// 23.12·CTTfprogress clamped to 2700..5000.
    			if(!(myColorPickerView != null ? myColorPickerView.getCTT() : false )){
    				
    				myColorPickerView.setCTT(true);
    				img_brightness.setBackgroundResource(R.drawable.ic_btn_brightness);
    				img_ctt.setBackgroundResource(R.drawable.ic_btn_ctt_n);
    			
    				if(myColorPickerView != null){
    					tx_k.setText("K");
    					
    					int colortemp = (int)Math.round(2700+ 23.12* (myColorPickerView.CTTfprogress));//每次增长的的数值
    					if(colortemp >= 5000){
    						colortemp = 5000;
    					}
    					if(colortemp < 2700){
    						colortemp  = 2700;
    					}
    					tx_bright.setText("" + colortemp);
    					myColorPickerView.invalidate();
    				}
    			
    			}
    			tx2.setText("COLOR TEMPERATURE");
    			break;
    			
    			
    		case R.id.img_device1:
    			// Slots 0–3 ignore clicks while group 2 is active. A click toggles the flag. When
    			// selecting, a connected lamp gets the _n icon, while a known but unconnected one
    			// gets a toast and a connect attempt; the flag is set even for an empty slot.
    			if (groupType == 2)
    				return;
    			if(!isLinkDevices[0]){
    				
    				String addr = mBluetoothLeService.group1Devices.get(0);
    				if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
    					img_device1.setBackgroundResource(R.drawable.ic_device1_n);
    				}else{
    					if(!"null".equals(addr)){
    						Toast.makeText(context, "Try to connect the device！",Toast.LENGTH_LONG).show();
    		 				connDevice(addr);
    					}
    				}
    				isLinkDevices[0] = true;
    				resetUIName();
    			}
    			else{
    				
    				// Deselecting draws the _null icon for an empty slot and the found (_h) icon
    				// for the others.
    				String addr = mBluetoothLeService.group1Devices.get(0);
    				if("null".equals(addr)){
    					img_device1.setBackgroundResource(R.drawable.ic_device1_null);
    				}else{
    					img_device1.setBackgroundResource(R.drawable.ic_device1_h);
    				}
    				isLinkDevices[0] = false;
    				resetUIName();
    			}

    			resetUIName();
    			break;
    		case R.id.img_device2:
    			if (groupType == 2)
    				return;
    			if(!isLinkDevices[1]){
    				
    				String addr = mBluetoothLeService.group1Devices.get(1);
    				if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
    					img_device2.setBackgroundResource(R.drawable.ic_device2_n);
    				}else{
    					if(!"null".equals(addr)){
    						Toast.makeText(context, "Try to connect the device！",Toast.LENGTH_LONG).show();
    		 				connDevice(addr);
    					}
    					
    				}
    				isLinkDevices[1] = true;
    			}
    			else{
    				
    				String addr = mBluetoothLeService.group1Devices.get(1);
    				if("null".equals(addr)){
    					img_device2.setBackgroundResource(R.drawable.ic_device2_null);
    				}else{
    					img_device2.setBackgroundResource(R.drawable.ic_device2_h);
    				}
    				isLinkDevices[1] = false;
    				resetUIName();
    			}

    			resetUIName();
    			break;
    		case R.id.img_device3:
    			if (groupType == 2)
    				return;
    			if(!isLinkDevices[2]){
    				
    				String addr = mBluetoothLeService.group1Devices.get(2);
    				if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
    					img_device3.setBackgroundResource(R.drawable.ic_device3_n);
    				}else{
    					if(!"null".equals(addr)){
    						Toast.makeText(context, "Try to connect the device！",Toast.LENGTH_LONG).show();
    		 				connDevice(addr);
    					}
    					
    				}
    				isLinkDevices[2] = true;
    			}
    			else{
    				
    				String addr = mBluetoothLeService.group1Devices.get(2);
    				if("null".equals(addr)){
    					img_device3.setBackgroundResource(R.drawable.ic_device3_null);
    				}else{
    					img_device3.setBackgroundResource(R.drawable.ic_device3_h);
    				}
    				isLinkDevices[2] = false;
    				resetUIName();
    			}

    			resetUIName();
    			break;
    		case R.id.img_device4:
    			if (groupType == 2)
    				return;
    			if(!isLinkDevices[3]){
    				
    				String addr = mBluetoothLeService.group1Devices.get(3);
    				if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
    					img_device4.setBackgroundResource(R.drawable.ic_device4_n);
    				}else{
    					if(!"null".equals(addr)){
    						Toast.makeText(context, "Try to connect the device！",Toast.LENGTH_LONG).show();
    		 				connDevice(addr);
    					}
    					
    				}
    				isLinkDevices[3] = true;
    			}
    			else{
    				
    				String addr = mBluetoothLeService.group1Devices.get(3);
    				if("null".equals(addr)){
    					img_device4.setBackgroundResource(R.drawable.ic_device4_null);
    				}else{
    					img_device4.setBackgroundResource(R.drawable.ic_device4_h);
    				}
    				isLinkDevices[3] = false;
    				resetUIName();
    			}

    			resetUIName();
    			break;
			
			case R.id.img_device5:
				// Slots 4–7 ignore clicks only while groupType is 1; with 3 or 4 they stay
				// clickable.
				if(groupType == 1)
					return;
				if(!isLinkDevices[4]){
					String addr = mBluetoothLeService.group1Devices.get(4);
					if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
						img_device5.setBackgroundResource(R.drawable.ic_device5_n);
					}else{
						if(!"null".equals(addr)){
							Toast.makeText(context, "Try to connect the device！",Toast.LENGTH_LONG).show();
			 				connDevice(addr);
						}
					}
					Log.e("", "img_device5");
					isLinkDevices[4] = true;
					
				}else{
					String addr = mBluetoothLeService.group1Devices.get(4);
					if("null".equals(addr)){
						img_device5.setBackgroundResource(R.drawable.ic_device5_null);
					}else{
						img_device5.setBackgroundResource(R.drawable.ic_device5_h);
					}
					isLinkDevices[4] = false;
				}
				resetUIName();
				break;
			case R.id.img_device6:
				if(groupType == 1)
					return;
				if(!isLinkDevices[5]){
					
					String addr = mBluetoothLeService.group1Devices.get(5);
					if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
						img_device6.setBackgroundResource(R.drawable.ic_device6_n);
					}else{
						if(!"null".equals(addr)){
							Toast.makeText(context, "Try to connect the device！",Toast.LENGTH_LONG).show();
			 				connDevice(addr);
						}
					}
					Log.e("", "img_device6");
					isLinkDevices[5] = true;
				}
				else{
					String addr = mBluetoothLeService.group1Devices.get(5);
					if("null".equals(addr)){
						img_device6.setBackgroundResource(R.drawable.ic_device6_null);
					}else{
						img_device6.setBackgroundResource(R.drawable.ic_device6_h);
					}
					isLinkDevices[5] = false;
				}

				resetUIName();
				break;
			case R.id.img_device7:
				if(groupType == 1)
					return;
				if(!isLinkDevices[6]){
					String addr = mBluetoothLeService.group1Devices.get(6);
					if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
						img_device7.setBackgroundResource(R.drawable.ic_device7_n);
					}else{
						if(!"null".equals(addr)){
							Toast.makeText(context, "Try to connect the device！",Toast.LENGTH_LONG).show();
							connDevice(addr);
						}
					}
					isLinkDevices[6] = true;
				}
				else{
					String addr = mBluetoothLeService.group1Devices.get(6);
					if("null".equals(addr)){
						img_device7.setBackgroundResource(R.drawable.ic_device7_null);
					}else{
						img_device7.setBackgroundResource(R.drawable.ic_device7_h);
					}
					isLinkDevices[6] = false;
				}
				
				resetUIName();
				break;
			case R.id.img_device8:
				if(groupType == 1)
					return;
				if(!isLinkDevices[7]){
					String addr = mBluetoothLeService.group1Devices.get(7);
					if(mBluetoothLeService.MyBluetoothGatts.containsKey(addr)){
						img_device8.setBackgroundResource(R.drawable.ic_device8_n);
					}else{
						if(!"null".equals(addr)){
							Toast.makeText(context, "Try to connect the device！",Toast.LENGTH_LONG).show();
							connDevice(addr);
						}
					}
					isLinkDevices[7] = true;
				}
				else{
					String addr = mBluetoothLeService.group1Devices.get(7);
					if("null".equals(addr)){
						img_device8.setBackgroundResource(R.drawable.ic_device8_null);
					}else{
						img_device8.setBackgroundResource(R.drawable.ic_device8_h);
					}
					isLinkDevices[7] = false;
				}
				
				resetUIName();
				break;
			
			case R.id.img_save://保存
				// Saving the group layout needs the long-pressed states 3 or 4; plain 1 or 2
				// writes nothing here.
				if(groupType == 3){
					
					saveGroup(1);
					Toast.makeText(context, "OK", Toast.LENGTH_SHORT).show();
				}
				if(groupType == 4){
					
					saveGroup(2);
					Toast.makeText(context, "OK", Toast.LENGTH_SHORT).show();
				}
				
				// In scene mode every open connection's recorded k, W, R, G, B and percentage is
				// saved under the current DeviceUUID.sceneType.
				if(DeviceUUID.sceneMod == 1){
					if(mBluetoothLeService != null){
						Toast.makeText(context, "OK", Toast.LENGTH_SHORT).show();
						Iterator<String> it = mBluetoothLeService.MyBluetoothGatts.keySet().iterator();
						while(it.hasNext()){
							String addr = it.next(); 
							final MyBluetoothGatt mMyBluetoothGatt = mBluetoothLeService.MyBluetoothGatts.get(addr);
							if(mMyBluetoothGatt != null){
								saveScene(addr, DeviceUUID.sceneType, 0, mMyBluetoothGatt.tmpK, mMyBluetoothGatt.tmpW, mMyBluetoothGatt.tmpR, 
	            						mMyBluetoothGatt.tmpG, mMyBluetoothGatt.tmpB, mMyBluetoothGatt.tmpPercentage);
							}
						}
					}
				}
				
				break;
			case R.id.img_all://全开全关
				// Toggles the active group's power switch. On sends W 0, R 0, G 16000, B 16000 and
				// off sends zeros, both through the raw writer that reaches every open connection.
				// Any groupType other than 1 uses the group 2 switch.
				if(groupType == 1){
					if(!isOpenAllgroup1){
						img_all.setBackgroundResource(R.drawable.ic_btn_all);
						isOpenAllgroup1 = true;
 						chageDevicesColor(0, 0, 16000, 16000);
					}else{
						img_all.setBackgroundResource(R.drawable.ic_btn_all_null);
						isOpenAllgroup1 = false;
						chageDevicesColor(0, 0, 0, 0);
					}
				}else{
					if(!isOpenAllgroup2){
						img_all.setBackgroundResource(R.drawable.ic_btn_all);
						isOpenAllgroup2 = true;
 						chageDevicesColor(0, 0, 16000, 16000);
					}else{
						img_all.setBackgroundResource(R.drawable.ic_btn_all_null);
						isOpenAllgroup2 = false;
						chageDevicesColor(0, 0, 0, 0);
					}
				}
				
				break;
			case R.id.img_group1://分组1
				// The group click switches group and then shows the non-cancelable 6 s wait
				// dialog.
				ClickGroup1();
				showSearchAlert();
				break;
			case R.id.img_group2://分组2
				ClickGroup2();
				showSearchAlert();
				break;
    			
    		default:
    			break;
    		}
    		 
    	}
    };
    /**
     * 长按修改设备名称
     */
    private View.OnLongClickListener deviceOnLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			// A long press on a slot that holds an address opens the rename dialog. Returning
			// false leaves the press unconsumed, so the click handler still runs and toggles that
			// slot.
			if(mBluetoothLeService != null){
				switch (v.getId()) {
				case R.id.img_device1:
					Log.e("", "长按img_device1");
					String addr = mBluetoothLeService.group1Devices.get(0);
					if(!"null".equals(addr) && addr != null)
						
						resetName(addr);
					break;
				case R.id.img_device2:
					addr = mBluetoothLeService.group1Devices.get(1);
					if(!"null".equals(addr) && addr != null)
						
						resetName(addr);
					break;
				case R.id.img_device3:
					addr = mBluetoothLeService.group1Devices.get(2);
					if(!"null".equals(addr) && addr != null)
						
						resetName(addr);
					break;
				case R.id.img_device4:
					addr = mBluetoothLeService.group1Devices.get(3);
					if(!"null".equals(addr) && addr != null)
						
						resetName(addr);
					break;
				case R.id.img_device5:
					addr = mBluetoothLeService.group1Devices.get(4);
					if(!"null".equals(addr) && addr != null)
						resetName(addr);
					break;
				case R.id.img_device6:
					addr = mBluetoothLeService.group1Devices.get(5);
					if(!"null".equals(addr) && addr != null)
						resetName(addr);
					break;
				case R.id.img_device7:
					addr = mBluetoothLeService.group1Devices.get(6);
					if(!"null".equals(addr) && addr != null)
						resetName(addr);
					break;
				case R.id.img_device8:
					addr = mBluetoothLeService.group1Devices.get(7);
					if(!"null".equals(addr) && addr != null)
						resetName(addr);
					break;
				default:
					break;
				}
			}
			return false;
		}
	};
    /**
     * 设置组状态
     */
    private View.OnLongClickListener groupOnLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			
			// A long press turns a plain group state (1 or 2) into its selected state (3 or 4),
			// which the save button needs. Returning true consumes the press, so no click follows.
			switch (v.getId()) {
			case R.id.img_group1:
				
				if(groupType == 1){
					groupType = 3;
					img_group1.setBackgroundResource(R.drawable.ic_group1_selected);
				}
				break;
			case R.id.img_group2:
				
				if(groupType == 2){
					groupType = 4;
					img_group2.setBackgroundResource(R.drawable.ic_group2_selected);
				}
				break;

			default:
				break;
			}
			return true;
		}
	};
    
    private Runnable updateRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Each tick sends message 8 to redraw the slots and reposts itself on mHandler 1500 ms
			// later.
			Log.e("", "刷新！");
			operateHandler.sendEmptyMessage(8);
			mHandler.postDelayed(this, 1500);
		}
	};

}
