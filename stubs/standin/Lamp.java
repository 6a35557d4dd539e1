package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for one BLE lamp (a device, not rebuilt), on Robolectric's Bluetooth shadows. While
 * not connected it answers every LE scan that the phone has running, twice a second. A GATT
 * connection to it offers service fff0 with the writable colour characteristic fff5 and is
 * reported a moment later, as a real link would be. It keeps each frame written to it:
 * 0x11, W, R, G, B as 16-bit big-endian values, then 0x55.
 */
public class Lamp {
	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID COLOUR = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");

	public final BluetoothDevice device;
	/** Every frame received, oldest first. */
	public final List<byte[]> frames = new ArrayList<byte[]>();
	private BluetoothGatt link;
	private final Handler air = new Handler(Looper.getMainLooper());

	public Lamp(String name, String address) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		air.post(advertising);
	}

	private final Runnable advertising = new Runnable() {
		@Override
		public void run() {
			if (!isConnected()) {
				for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
						shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
					// Every answer carries a fixed signal strength of -60 and an empty scan
					// record. A real advertiser's record holds its advertising data, so here only
					// the device and its name reach the app.
					scan.onLeScan(device, -60, new byte[0]);
				}
			}
			air.postDelayed(this, 500);
		}
	};

	private void accept(BluetoothGatt gatt) {
		link = gatt;
		BluetoothGattService service = new BluetoothGattService(SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(COLOUR,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		shadow.addDiscoverableService(service);
		final BluetoothGattCallback app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				frames.add(c.getValue().clone());
				app.onCharacteristicWrite(g, c, status);
			}
		});
		air.post(() -> shadow.notifyConnection(device.getAddress()));
	}

	public boolean isConnected() {
		return link != null && shadowOf(link).isConnected();
	}

	/** The link drops from the lamp's side. */
	public void drop() {
		shadowOf(link).notifyDisconnection(device.getAddress());
	}

	/** The last frame received, or null. */
	public byte[] lastFrame() {
		return frames.isEmpty() ? null : frames.get(frames.size() - 1);
	}
}
