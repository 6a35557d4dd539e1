/*
 * Shows a grid of lighting scenes, saves the chosen one in shared preferences and sends that
 * scene's stored colour values to Bluetooth LE lamps through a bound BluetoothLeService. A tap on
 * a scene highlights its icon and saves its view id. Ten milliseconds later, chageColor reads each
 * lamp's saved string, parses it with sceneDataToSceneColor, and either writes the scaled channels
 * to an open connection or parks them in the service's mSceneColors. Lamps sit in two sets of four
 * slots in group1Devices, and when the other set holds any address the service is asked to
 * disconnect and link the other group. A long press on the already selected scene sets static
 * flags in DeviceUUID and closes the screen, and the three user labels can be renamed through a
 * dialog.
 */
package com.lorletro.jiawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletro.kakaer.util.DeviceUUID;

public class SceneActivity extends Activity {
	private Context context;

	private ImageView ic_btn_back;
	private ImageView ic_btn_sleep;
	private ImageView ic_btn_reading;
	private ImageView ic_btn_dinner;
	private ImageView ic_btn_cinema;
	private ImageView ic_btn_party;
	private ImageView ic_btn_visit;
	private ImageView ic_btn_work;
	private ImageView ic_btn_festival;
	private ImageView ic_btn_game;
	private ImageView ic_btn_user1;
	private ImageView ic_btn_user2;
	private ImageView ic_btn_user3;

	private TextView tx_user1;
	private TextView tx_user2;
	private TextView tx_user3;

	/**
	 * Drawable that gives the last selected icon back its unselected look; -1 means nothing has
	 * been picked since the activity was created, which makes resetUI reset every icon instead.
	 */
	private int operatesource = -1;
	/**
	 * Icon of the last scene picked in this activity, paired with operatesource so the next tap
	 * can undo its highlight.
	 */
	private ImageView operateviwe ;

	/**
	 * View id (an R.id value, not an index) of the current scene; onResume replaces it with the
	 * saved id or -1, and the long-press handler compares against it.
	 */
	private int sceneId = 0;
	/**
	 * Parallel to sceneIMGS: index i pairs a scene view id with the drawable shown while that
	 * scene is selected, e.g. index 3, the cinema button, maps to ic_btn_cinema, so both arrays
	 * must keep the same order and twelve entries.
	 */
	public int[] sceneIds = { R.id.ic_btn_sleep, R.id.ic_btn_reading,
			R.id.ic_btn_dinner, R.id.ic_btn_cinema, R.id.ic_btn_party,
			R.id.ic_btn_visit, R.id.ic_btn_work, R.id.ic_btn_festival,
			R.id.ic_btn_game, R.id.ic_btn_user1, R.id.ic_btn_user2,
			R.id.ic_btn_user3 };
	public int[] sceneIMGS = { R.drawable.ic_btn_sleep,
			R.drawable.ic_btn_reading, R.drawable.ic_btn_dinner,
			R.drawable.ic_btn_cinema, R.drawable.ic_btn_party,
			R.drawable.ic_btn_visit, R.drawable.ic_btn_work,
			R.drawable.ic_btn_festival, R.drawable.ic_btn_game,
			R.drawable.ic_btn_user_n, R.drawable.ic_btn_user_n,
			R.drawable.ic_btn_user_n };
	private int operateID = 0;
	/**
	 * Assigned only in onServiceConnected, which arrives after bindService has returned, so every
	 * use has to allow for null.
	 */
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Holds "sceneId", the three user names and one scene string per lamp address and scene.
	 */
	public SharedPreferences settings;
	private ServiceConnection sc;
	/**
	 * Static, so it is shared by every instance of this activity; initialize assigns it.
	 */
	public static BluetoothAdapter mBluetoothAdapter;

	private TextView tx_num;
	public AlertDialog dlg;
	/**
	 * Counts calls to showSearchAlert so each delayed close can tell whether a newer call has
	 * happened since it was posted.
	 */
	private int num = 0;
	/**
	 * Runs on the main thread, so the rename dialog can hand a new name here and the label is
	 * updated on the UI thread; it also carries the delayed colour writes and dialog timeouts.
	 */
	public Handler sceneHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				int pos = data.getInt("pos");
				String name = data.getString("name");
				// pos picks which of the three user labels gets the name; any other value is
				// ignored.
				if (pos == 1) {
					tx_user1.setText("" + name);
				} else if (pos == 2) {
					tx_user2.setText("" + name);
				} else if (pos == 3) {
					tx_user3.setText("" + name);
				}

				break;

			default:
				break;
			}
			// Returning false leaves the message unconsumed, so Handler's own handleMessage also
			// runs, which does nothing for a plain Handler.
			return false;
		}
	});
	/**
	 * Opens the rename dialog for the tapped user label, passing its slot number 1 to 3 to
	 * resetName.
	 */
	private View.OnClickListener myuserOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tx_user1:
				Log.e("", "tx_user1");
				resetName(1);
				break;
			case R.id.tx_user2:
				Log.e("", "tx_user2");
				resetName(2);
				break;
			case R.id.tx_user3:
				Log.e("", "tx_user3");
				resetName(3);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Logs the address of the device behind a characteristic write.
	 */
	private SceneCallBack mySceneCallBack = new SceneCallBack() {

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

			Log.e("", "addr = " + gatt.getDevice().getAddress());

		};
	};

	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every button except back first checks slots 4–7 of group1Devices, and any slot other
			// than "null" shows the waiting dialog. Until onServiceConnected has assigned
			// mBluetoothLeService, the check and the log are skipped; chageColor checks it again.
			if (v.getId() != R.id.ic_btn_back) {
				boolean flay = false;
				for (int j = 4; mBluetoothLeService != null && j < 8; j++) {
					String addr = mBluetoothLeService.group1Devices.get(j);
					if (!"null".equals(addr)) {
						flay = true;
						break;
					}
				}
				if (flay) {
					showSearchAlert();
				}

				// The colour write is posted 10 ms later, so it runs after the switch below has
				// saved the new id and swapped the icons.
				sceneHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						chageColor(v.getId());
					}
				}, 10);
				if (mBluetoothLeService != null) {
					Log.e("", "写入完毕！分组 = " + mBluetoothLeService.groupId);
				}
			}

			// Each scene case keeps the same order: record sceneId, save it, undo the previous
			// highlight with resetUI, show this icon's selected drawable, then remember this view
			// and its unselected drawable for the next tap; the user slots use ic_btn_user_n when
			// selected and ic_btn_user otherwise.
			switch (v.getId()) {

			case R.id.ic_btn_back:// 返回键
				// Clears the flag the long-press handler sets to 1 before leaving the screen.
				DeviceUUID.sceneMod = 0;
				finish();
				break;
			case R.id.ic_btn_sleep:// 睡眠

				sceneId = R.id.ic_btn_sleep;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_sleep.setBackgroundResource(R.drawable.ic_btn_sleep);
				operateviwe = ic_btn_sleep;
				operatesource=R.drawable.ic_btn_sleep_null;
				
				break;
			case R.id.ic_btn_reading:// 阅读
				sceneId = R.id.ic_btn_reading;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_reading.setBackgroundResource(R.drawable.ic_btn_reading);
				operateviwe = ic_btn_reading;
				operatesource=R.drawable.ic_btn_reading_null;
				break;
			case R.id.ic_btn_dinner:// 用餐
				sceneId = R.id.ic_btn_dinner;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_dinner.setBackgroundResource(R.drawable.ic_btn_dinner);
				operateviwe = ic_btn_dinner;
				operatesource=R.drawable.ic_btn_dinner_null;
				break;
			case R.id.ic_btn_visit:// 待客
				sceneId = R.id.ic_btn_visit;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_visit.setBackgroundResource(R.drawable.ic_btn_visit);
				operateviwe = ic_btn_visit;
				operatesource=R.drawable.ic_btn_visit_null;
				break;
			case R.id.ic_btn_game:// 游戏
				sceneId = R.id.ic_btn_game;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_game.setBackgroundResource(R.drawable.ic_btn_game);
				operateviwe = ic_btn_game;
				operatesource=R.drawable.ic_btn_game_null;
				break;
			case R.id.ic_btn_user3:// 用户3
				sceneId = R.id.ic_btn_user3;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_user3.setBackgroundResource(R.drawable.ic_btn_user_n);
				operateviwe = ic_btn_user3;
				operatesource=R.drawable.ic_btn_user;
				break;
			case R.id.ic_btn_cinema:// 电影
				sceneId = R.id.ic_btn_cinema;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_cinema.setBackgroundResource(R.drawable.ic_btn_cinema);
				operateviwe = ic_btn_cinema;
				operatesource=R.drawable.ic_btn_cinema_null;
				break;
			case R.id.ic_btn_party:// 派对
				sceneId = R.id.ic_btn_party;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_party.setBackgroundResource(R.drawable.ic_btn_party);
				operateviwe = ic_btn_party;
				operatesource=R.drawable.ic_btn_party_null;
				break;
			case R.id.ic_btn_festival:// 节日
				sceneId = R.id.ic_btn_festival;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_festival.setBackgroundResource(R.drawable.ic_btn_festival);
				operateviwe = ic_btn_festival;
				operatesource=R.drawable.ic_btn_festival_null;
				break;
			case R.id.ic_btn_work:// 工作
				sceneId = R.id.ic_btn_work;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_work.setBackgroundResource(R.drawable.ic_btn_work);
				operateviwe = ic_btn_work;
				operatesource=R.drawable.ic_btn_work_null;
				break;
			case R.id.ic_btn_user2:// 用户2
				sceneId = R.id.ic_btn_user2;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_user2.setBackgroundResource(R.drawable.ic_btn_user_n);
				operateviwe = ic_btn_user2;
				operatesource=R.drawable.ic_btn_user;
				break;
			case R.id.ic_btn_user1:// 用户1
				sceneId = R.id.ic_btn_user1;
				saveScenedId(v.getId());
				resetUI();
				ic_btn_user1.setBackgroundResource(R.drawable.ic_btn_user_n);
				operateviwe = ic_btn_user1;
				operatesource=R.drawable.ic_btn_user;
				break;
			default:
				break;
			}
		}
	};
	private View.OnLongClickListener myOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Only the current scene reacts; a long press on any other icon returns true,
			// consuming it so no click follows and the selection stays as it was.
			if (sceneId == v.getId()) {
				switch (v.getId()) {
				case R.id.ic_btn_sleep:// 睡眠

					// The chosen view id is left in DeviceUUID.sceneType with sceneMod 1 for code
					// that reads DeviceUUID after this activity finishes.
					DeviceUUID.sceneType = R.id.ic_btn_sleep;
					DeviceUUID.sceneMod = 1;
					finish();

					break;
				case R.id.ic_btn_reading:// 阅读
					DeviceUUID.sceneType = R.id.ic_btn_reading;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_dinner:// 用餐
					DeviceUUID.sceneType = R.id.ic_btn_dinner;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_visit:// 待客
					DeviceUUID.sceneType = R.id.ic_btn_visit;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_game:// 游戏
					DeviceUUID.sceneType = R.id.ic_btn_game;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_user3:// 用户3
					DeviceUUID.sceneType = R.id.ic_btn_user3;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_cinema:// 电影
					DeviceUUID.sceneType = R.id.ic_btn_cinema;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_party:// 派对
					DeviceUUID.sceneType = R.id.ic_btn_party;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_festival:// 节日
					DeviceUUID.sceneType = R.id.ic_btn_festival;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_work:// 工作
					DeviceUUID.sceneType = R.id.ic_btn_work;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_user2:// 用户2
					DeviceUUID.sceneType = R.id.ic_btn_user2;
					DeviceUUID.sceneMod = 1;
					finish();
					break;
				case R.id.ic_btn_user1:// 用户1
					DeviceUUID.sceneType = R.id.ic_btn_user1;
					DeviceUUID.sceneMod = 1;
					finish();
					break;

				default:
					break;
				}
				// false leaves the long press unconsumed, so the view's click listener can still
				// run when the finger lifts.
				return false;
			} else {
				return true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// init must follow setContentView because it looks up the views, and settings must be set
		// before init reads the saved user names.
		setContentView(R.layout.scene_activity);
		context = this;

		settings = getSharedPreferences("Jiaweisetting", MODE_PRIVATE);
		init();
		initialize();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done on every resume, so the saved selection is re-applied each time the screen comes to
		// the front; -1 means none was saved, and setSceneIMG then leaves the icons alone.
		sceneId = getScenedId();
		setSceneIMG(sceneId);
		Log.e("---", "" + sceneId);
	}

	/**
	 * Looks up every icon and label, fills the labels from saved names with user1 to user3 as
	 * defaults, and wires listeners; long-press listeners go on the twelve scene icons but not on
	 * back.
	 */
	private void init() {

		ic_btn_back = (ImageView) findViewById(R.id.ic_btn_back);
		ic_btn_sleep = (ImageView) findViewById(R.id.ic_btn_sleep);
		ic_btn_reading = (ImageView) findViewById(R.id.ic_btn_reading);
		ic_btn_dinner = (ImageView) findViewById(R.id.ic_btn_dinner);
		ic_btn_cinema = (ImageView) findViewById(R.id.ic_btn_cinema);
		ic_btn_party = (ImageView) findViewById(R.id.ic_btn_party);
		ic_btn_visit = (ImageView) findViewById(R.id.ic_btn_visit);
		ic_btn_work = (ImageView) findViewById(R.id.ic_btn_work);
		ic_btn_festival = (ImageView) findViewById(R.id.ic_btn_festival);
		ic_btn_game = (ImageView) findViewById(R.id.ic_btn_game);
		ic_btn_user1 = (ImageView) findViewById(R.id.ic_btn_user1);
		ic_btn_user2 = (ImageView) findViewById(R.id.ic_btn_user2);
		ic_btn_user3 = (ImageView) findViewById(R.id.ic_btn_user3);

		tx_user1 = (TextView) findViewById(R.id.tx_user1);
		tx_user2 = (TextView) findViewById(R.id.tx_user2);
		tx_user3 = (TextView) findViewById(R.id.tx_user3);
		tx_user1.setClickable(true);
		tx_user2.setClickable(true);
		tx_user3.setClickable(true);
		tx_user1.setFocusable(true);
		tx_user2.setFocusable(true);
		tx_user3.setFocusable(true);
		String user1 = settings.getString("user1", "user1");
		String user2 = settings.getString("user2", "user2");
		String user3 = settings.getString("user3", "user3");

		tx_user1.setText(user1);
		tx_user2.setText(user2);
		tx_user3.setText(user3);

		ic_btn_back.setOnClickListener(myOnClickListener);
		ic_btn_sleep.setOnClickListener(myOnClickListener);
		ic_btn_reading.setOnClickListener(myOnClickListener);
		ic_btn_dinner.setOnClickListener(myOnClickListener);
		ic_btn_cinema.setOnClickListener(myOnClickListener);
		ic_btn_party.setOnClickListener(myOnClickListener);
		ic_btn_visit.setOnClickListener(myOnClickListener);
		ic_btn_work.setOnClickListener(myOnClickListener);
		ic_btn_festival.setOnClickListener(myOnClickListener);
		ic_btn_game.setOnClickListener(myOnClickListener);
		ic_btn_user1.setOnClickListener(myOnClickListener);
		ic_btn_user2.setOnClickListener(myOnClickListener);
		ic_btn_user3.setOnClickListener(myOnClickListener);

		

		tx_user1.setClickable(true);
		tx_user2.setClickable(true);
		tx_user3.setClickable(true);
		tx_user1.setOnClickListener(myuserOnClickListener);
		tx_user2.setOnClickListener(myuserOnClickListener);
		tx_user3.setOnClickListener(myuserOnClickListener);
		ic_btn_sleep.setOnLongClickListener(myOnLongClickListener);
		ic_btn_reading.setOnLongClickListener(myOnLongClickListener);
		ic_btn_dinner.setOnLongClickListener(myOnLongClickListener);
		ic_btn_cinema.setOnLongClickListener(myOnLongClickListener);
		ic_btn_party.setOnLongClickListener(myOnLongClickListener);
		ic_btn_visit.setOnLongClickListener(myOnLongClickListener);
		ic_btn_work.setOnLongClickListener(myOnLongClickListener);
		ic_btn_festival.setOnLongClickListener(myOnLongClickListener);
		ic_btn_game.setOnLongClickListener(myOnLongClickListener);
		ic_btn_user1.setOnLongClickListener(myOnLongClickListener);
		ic_btn_user2.setOnLongClickListener(myOnLongClickListener);
		ic_btn_user3.setOnLongClickListener(myOnLongClickListener);
		
	}

	/**
	 * Undoes only the previous selection when one is known; otherwise, as on the first tap after
	 * creation, every icon gets its unselected drawable, which also clears a highlight restored by
	 * onResume.
	 */
	private void resetUI(){
		if(operateviwe!=null&&operatesource!=-1){
			operateviwe.setBackgroundResource(operatesource);
		}else{
			ic_btn_sleep.setBackgroundResource(R.drawable.ic_btn_sleep_null);
			ic_btn_reading.setBackgroundResource(R.drawable.ic_btn_reading_null);
			ic_btn_dinner.setBackgroundResource(R.drawable.ic_btn_dinner_null);
			ic_btn_cinema.setBackgroundResource(R.drawable.ic_btn_cinema_null);
			ic_btn_party.setBackgroundResource(R.drawable.ic_btn_party_null);
			ic_btn_visit.setBackgroundResource(R.drawable.ic_btn_visit_null);
			ic_btn_work.setBackgroundResource(R.drawable.ic_btn_work_null);
			ic_btn_festival.setBackgroundResource(R.drawable.ic_btn_festival_null);
			ic_btn_game.setBackgroundResource(R.drawable.ic_btn_game_null);
			ic_btn_user1.setBackgroundResource(R.drawable.ic_btn_user);
			ic_btn_user2.setBackgroundResource(R.drawable.ic_btn_user);
			ic_btn_user3.setBackgroundResource(R.drawable.ic_btn_user);
		}
	}
	/**
	 * Asks the user to turn Bluetooth on when the adapter is missing or disabled, then binds
	 * BluetoothLeService with BIND_AUTO_CREATE; the binder is cast to
	 * BluetoothLeService.LocalBinder, so the service must run in this process.
	 */
	public void initialize() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		boolean bleIsOpen = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
		if (mBluetoothAdapter == null || !bleIsOpen) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		}

		sc = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {

				mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
						.getService();
			}
		};

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		this.bindService(gattServiceIntent, sc, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in initialize.
		this.unbindService(sc);
	}

	/**
	 * 读取场景数据
	 */
	private String readSceneData(String addr, int scene) {
		String data = null;
		if (settings == null) {
			return data;
		}
		String key = addr + scene;
		data = settings.getString(key, "");
		return data;
	}

	/**
	 * groupId chooses which four slots are written now: slots 0 to 3 when it is 2, slots 4 to 7
	 * otherwise. Each lamp's colour goes straight to its MyBluetoothGatt when MyBluetoothGatts has
	 * one for that address; otherwise it is stored in mSceneColors keyed by address.
	 */
	private void chageColor(int id) {
		boolean flay = false;
		if (mBluetoothLeService != null) {
			if (mBluetoothLeService.groupId == 2) {
				Log.e("", "mBluetoothLeService.groupId 1");
				for (int i = 0; i < 4; i++) {
					String addr = mBluetoothLeService.group1Devices.get(i);
					SceneColor mSceneColor = sceneDataToSceneColor(addr, id);
					Log.e("", "mSceneColor " + mSceneColor.addr + " r= "
							+ mSceneColor.r + " g=" + mSceneColor.g + " b="
							+ mSceneColor.b + " w=" + mSceneColor.w + " k= "
							+ mSceneColor.k + " %% =" + mSceneColor.tmpB);
					MyBluetoothGatt mMyBluetoothGatt = mBluetoothLeService.MyBluetoothGatts
							.get(addr);
					if (mMyBluetoothGatt != null) {
						// Each channel is scaled by tmpB as a percentage, e.g. w=200 with tmpB=50
						// sends 100, and r=255 with tmpB=40 sends 102; the int casts drop any
						// fraction.
						mMyBluetoothGatt.ChageColor(
								(int) (mSceneColor.w * mSceneColor.tmpB / 100),
								(int) (mSceneColor.r * mSceneColor.tmpB / 100),
								(int) (mSceneColor.g * mSceneColor.tmpB / 100),
								(int) (mSceneColor.b * mSceneColor.tmpB / 100));
					} else {
						mBluetoothLeService.mSceneColors.put(
								mSceneColor.addr, mSceneColor);
					}

				}

				// Any entry other than "null" in slots 4 to 7 means the other set also needs this
				// scene: its colours are queued in mSceneColors, the service disconnects, groupId
				// is switched and the other group is linked.
				for (int i = 4; i < 8; i++) {
					String addr = mBluetoothLeService.group1Devices.get(i);
					if (!"null".equals(addr)) {
						flay = true;
						break;
					}
				}
				if (flay) {
					OperateActivity.groupType = 2;
					for (int i = 4; i < 8; i++) {
						String addr = mBluetoothLeService.group1Devices.get(i);
						SceneColor mSceneColor = sceneDataToSceneColor(addr, id);
						mBluetoothLeService.mSceneColors.put(mSceneColor.addr,
								mSceneColor);
					}
					mBluetoothLeService.disConnectedDevices(1);
					mBluetoothLeService.groupId = 1;
					// The 500 ms delay separates the disconnect call from linkGroup.
					sceneHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mBluetoothLeService.linkGroup(2);
						}
					}, 500);

				}

			} else {
				Log.e("", "mBluetoothLeService.groupId 2");
				for (int i = 4; i < 8; i++) {
					String addr = mBluetoothLeService.group1Devices.get(i);
					SceneColor mSceneColor = sceneDataToSceneColor(addr, id);
					Log.e("", "mSceneColor " + mSceneColor.addr + " r= "
							+ mSceneColor.r + " g=" + mSceneColor.g + " b="
							+ mSceneColor.b + " w=" + mSceneColor.w + " k= "
							+ mSceneColor.k + " %% =" + mSceneColor.tmpB);
					MyBluetoothGatt mMyBluetoothGatt = mBluetoothLeService.MyBluetoothGatts
							.get(addr);
					if (mMyBluetoothGatt != null) {
						mMyBluetoothGatt.ChageColor(
								(int) (mSceneColor.w * mSceneColor.tmpB / 100),
								(int) (mSceneColor.r * mSceneColor.tmpB / 100),
								(int) (mSceneColor.g * mSceneColor.tmpB / 100),
								(int) (mSceneColor.b * mSceneColor.tmpB / 100));
					} else {
						mBluetoothLeService.mSceneColors.put(
								mSceneColor.addr, mSceneColor);
					}

				}
				// Unlike the matching loop above, this check also skips empty strings and does not
				// break, though the result is the same once any slot matches.
				for (int i = 0; i < 4; i++) {
					String addr = mBluetoothLeService.group1Devices.get(i);
					if (!"".equals(addr) && !"null".equals(addr)) {
						flay = true;
					}
				}
				if (flay) {
					OperateActivity.groupType = 1;
					for (int i = 0; i < 4; i++) {
						String addr = mBluetoothLeService.group1Devices.get(i);
						SceneColor mSceneColor = sceneDataToSceneColor(addr, id);
						mBluetoothLeService.mSceneColors.put(mSceneColor.addr,
								mSceneColor);
					}
					mBluetoothLeService.disConnectedDevices(2);
					mBluetoothLeService.groupId = 2;
					sceneHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mBluetoothLeService.linkGroup(1);
						}
					}, 500);
				}

			}
		}
	}

	/**
	 * Shows a dialog with a free-text field. OK saves the text under user1, user2 or user3 with
	 * commit, then sends a what=1 message so sceneHandler updates the matching label. Cancel does
	 * nothing, and any other nameType saves nothing.
	 */
	public void resetName(final int nameType) {

		final EditText et = new EditText(context);
		new AlertDialog.Builder(context).setTitle("Name :")
				.setIcon(android.R.drawable.ic_dialog_info).setView(et)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor edit = settings.edit();

						String name = et.getEditableText().toString();
						if (nameType == 1) {

							edit.putString("user1", name + "");
							edit.commit();

							Message msg = new Message();
							msg.what = 1;
							Bundle data = new Bundle();
							data.putInt("pos", 1);
							data.putString("name", name + "");
							msg.setData(data);
							sceneHandler.sendMessage(msg);
						} else if (nameType == 2) {
							edit.putString("user2", name + "");
							edit.commit();
							Message msg = new Message();
							msg.what = 1;
							Bundle data = new Bundle();
							data.putInt("pos", 2);
							data.putString("name", name + "");
							msg.setData(data);
							sceneHandler.sendMessage(msg);
						} else if (nameType == 3) {
							edit.putString("user3", name + "");
							edit.commit();
							Message msg = new Message();
							msg.what = 1;
							Bundle data = new Bundle();
							data.putInt("pos", 3);
							data.putString("name", name + "");
							msg.setData(data);
							sceneHandler.sendMessage(msg);
						}

					}
				}).setNegativeButton("Cancel", null).show();

	}

	/**
	 * 保存Id
	 */
	private void saveScenedId(int id) {
		if (settings == null) {
			return;
		}
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("sceneId", id);
		edit.commit();
		Log.e("", "--->" + id);
	}

	/**
	 * 获取场景Id
	 */
	private int getScenedId() {
		int id = -1;
		if (settings == null) {
			return id;
		}
		id = settings.getInt("sceneId", -1);
		return id;
	}

	/**
	 * Finds the index of id in sceneIds and shows the matching sceneIMGS drawable; -1 or an id not
	 * in the table leaves the icons unchanged.
	 */
	private void setSceneIMG(int id) {
		if (id != -1) {
			for (int i = 0; i < sceneIds.length; i++) {
				if (sceneIds[i] == id) {
					ImageView m = (ImageView) findViewById(id);
					if (m != null) {
						m.setBackgroundResource(sceneIMGS[i]);
						break;
					}
				}
			}
		}

	}

	/**
	 * Reuses one dialog, shows "Waiting..." and closes it after ten seconds unless a newer call
	 * has come in.
	 */
	private void showSearchAlert() {

		if (dlg == null) {
			dlg = new AlertDialog.Builder(this).create();
		}
		dlg.show();
		num++;
		final int conNum = num;
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exit_dialog);
		tx_num = (TextView) window.findViewById(R.id.tx_kongzhi);
		// Back cannot dismiss it; only the timed cancel or closeSearchAlert does.
		dlg.setCancelable(false);
		tx_num.setText("Waiting...");
		// Example: a first tap at 0 s makes num 1, and a second at 4 s makes it 2; the first
		// runnable at 10 s sees 1 != 2 and does nothing, and the second closes the dialog at 14 s.
		sceneHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (conNum == num)
					dlg.cancel();
			}
		}, 10 * 1000);

	}

	/**
	 * Cancels the dialog only if it has been created and is showing.
	 */
	private void closeSearchAlert() {

		if (dlg == null) {
			return;
		}
		if (!dlg.isShowing()) {
			return;
		}
		dlg.cancel();

	}

	/**
	 * Parses strings of the form k<value>w<value>r<value>g<value>b<value>t plus three characters
	 * and a value. For example, "k2700w50r100g0b0tmpB80" gives k=2700, w=50, r=100, g=0, b=0 and
	 * tmpB=80.
	 */
	public SceneColor sceneDataToSceneColor(String addr, int scene) {
		SceneColor mSceneColor = new SceneColor();
		mSceneColor.addr = addr;
		String data = readSceneData(addr, scene);
		int k = -1;
		int w = -1;
		int r = -1;
		int g = -1;
		int b = -1;
		int tmpB = -1;
		float fk = -1;
		float fw = -1;
		float fr = -1;
		float fg = -1;
		float fb = -1;
		float ftmpB = -1;
		int len = data.length();
		if (!"".equals(data)) {
			if (len > 0) {
				char[] buffer = new char[data.length()];
				data.getChars(0, data.length(), buffer, 0);
				if (buffer != null && buffer.length > 0) {
					// The scan keeps the last index of each marker letter; letters it does not
					// track, such as m or p, are passed over.
					for (int i = 0; i < buffer.length; i++) {
						if (buffer[i] == 'b') {
							b = i;
						}
						if (buffer[i] == 'k') {
							k = i;
						}
						if (buffer[i] == 'w') {
							w = i;
						}
						if (buffer[i] == 'r') {
							r = i;
						}
						if (buffer[i] == 'g') {
							g = i;
						}
						if (buffer[i] == 't') {
							tmpB = i;
						}
					}
					// All six markers must be present, and they must appear in the order k, w, r,
					// g, b, t so that each substring runs forward; otherwise every value stays -1.
					if (k != -1 && w != -1 && r != -1 && g != -1 && b != -1
							&& tmpB != -1) {
						String sk = data.substring(k + 1, w);
						String sw = data.substring(w + 1, r);
						String sr = data.substring(r + 1, g);
						String sg = data.substring(g + 1, b);
						String sb = data.substring(b + 1, tmpB);
						// Skips the 't' and the three characters after it, so for "...tmpB80" the
						// value read is 80.
						String stmpB = data.substring(tmpB + 4, data.length());
						fk = Float.parseFloat(sk);
						fw = Float.parseFloat(sw);
						fr = Float.parseFloat(sr);
						fg = Float.parseFloat(sg);
						fb = Float.parseFloat(sb);
						ftmpB = Float.parseFloat(stmpB);
					}
					mSceneColor.b = fb;
					mSceneColor.g = fg;
					mSceneColor.k = fk;
					mSceneColor.r = fr;
					// tmpB and w are cast to int, which drops any fraction; k, r, g and b are
					// assigned as parsed.
					mSceneColor.tmpB = (int) ftmpB;
					mSceneColor.w = (int) fw;
				}

			}

		}
		// Fallback when parsing left tmpB at -1, i.e. a marker was missing: a fixed colour at 100
		// percent, so chageColor has numbers to send.
		if (mSceneColor.tmpB == -1) {
			mSceneColor.w = 0;
			mSceneColor.r = 0;
			mSceneColor.g = 16000;
			mSceneColor.b = 16000;
			mSceneColor.k = 2700;
			mSceneColor.tmpB = 100;
		}
		return mSceneColor;
	}
}
