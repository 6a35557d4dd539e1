package com.lorletro.jiawei;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Start screen: when Bluetooth is on, binds the {@link BluetoothLeService} and
 * opens {@link OperateActivity} after a short delay; otherwise asks the user to
 * enable Bluetooth and closes.
 */
public class JiaweiMainActivity extends Activity {

	private BluetoothLeService mBluetoothLeService;
	private ServiceConnection sc;
	/**
	 * Static, so the adapter read here can be reached without an instance of this activity.
	 */
	public static BluetoothAdapter mBluetoothAdapter;
	private Handler mHandler;
	private ImageView img_lux, img_maximus, img_jiawei;

	public Context context;
	
	private static final int REQUEST_ENABLE_BT = 1;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_jiawei_main);
		mHandler = new Handler();

		context = this;

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		boolean bleIsOpen = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
		if (mBluetoothAdapter == null || !bleIsOpen) {

			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

			Toast.makeText(context, "Please turn on Bluetooth!",
					Toast.LENGTH_SHORT).show();
			// Closes one second after asking, whatever the user answers; the result of the enable
			// request is not awaited here.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);

		} else {

			initialize();

			// Only reached with Bluetooth on, so initialize() skips its own enable request.
			// OperateActivity opens after two seconds.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Not when the user has already left the start screen.
					if (JiaweiMainActivity.this.isFinishing()) {
						return;
					}
					Intent intent = new Intent();
					intent.setClass(JiaweiMainActivity.this,
							OperateActivity.class);
					context.startActivity(intent);
					// Finishing leads to onDestroy, which unbinds the service bound in
					// initialize().
					JiaweiMainActivity.this.finish();
				}
			}, 2000);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.jiawei_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// sc is only set by initialize(), so nothing is unbound when Bluetooth was off at start.
		if (sc != null) {
			unbindService(sc);
		}
	}

	/**
	 * Requests Bluetooth if it is off and binds the {@link BluetoothLeService},
	 * which starts scanning once connected.
	 */
	public void initialize() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		boolean bleIsOpen = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
		if (mBluetoothAdapter == null || !bleIsOpen) {

			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

		}

		sc = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Assumes the binder comes from BluetoothLeService running in this process.
				mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

				// The handler is set before openClcScan, so the service already has it when
				// scanning starts.
				mBluetoothLeService.setHandler(mHandler);
				mBluetoothLeService.openClcScan();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, sc, Context.BIND_AUTO_CREATE);
	}

}
