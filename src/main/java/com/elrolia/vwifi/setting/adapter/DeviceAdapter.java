/*
 * Feeds a list with one row per device connected to the router, showing name, connected time,
 * speed, MAC and an icon, and opens a detail screen when a row is tapped. getView fills a recycled
 * row through a DeviceView holder kept in the row's tag. The stored MAC of this phone picks the
 * self icon, and a login-authority check in the click handler decides between a denial toast and
 * starting DeviceInformationActivity.
 */
package com.elrolia.vwifi.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.setting.bean.AccessDevice;
import com.elrolia.vwifi.setting.ui.DeviceInformationActivity;
import com.elrolia.vwifi.util.StringConstUtil;
import com.elrolia.vwifi.util.StringUtils;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	private Context context;
	private List<AccessDevice> devices;
	private LayoutInflater inflater = null;
	/**
	 * MAC of this phone; a device whose MAC equals it gets the self icon, and a null or empty
	 * value turns that match off.
	 */
	private String macAddress;

	public DeviceAdapter(Context c, List<AccessDevice> devices, String macAddress) {
		this.context = c;
		this.devices = devices;
		this.macAddress = macAddress;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list gives zero rows, so the list shows empty instead of failing.
	 */
	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}
	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Rows are recycled, so the holder is built once per inflated layout and read back from the
	 * tag afterward.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DeviceView holder;

		if (convertView == null) {
			holder = new DeviceView();
			convertView = inflater.inflate(R.layout.access_device_item, null);
			holder.layout_devices = (LinearLayout) convertView.findViewById(R.id.layout_devices);
			holder.device_Image = (ImageView) convertView.findViewById(R.id.imag_device);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.tv_connecting_time = (TextView) convertView.findViewById(R.id.tv_connecting_time);
			holder.tv_network_speed = (TextView) convertView.findViewById(R.id.tv_network_speed);
			holder.tv_mac_address = (TextView) convertView.findViewById(R.id.tv_mac_address);
			convertView.setTag(holder);
		} else {
			holder = (DeviceView) convertView.getTag();
		}

		AccessDevice device = devices.get(position);
		if (device != null) {
			holder.tv_name.setText(device.getName());
			// Times is a whole number of seconds as a decimal string; null or blank shows empty
			// text, and other non-numeric text makes Integer.parseInt throw.
			if (device.getTimes() == null || device.getTimes().equals("")) {
				holder.tv_connecting_time.setText("");
			} else {
				holder.tv_connecting_time.setText(StringUtils.secToTime(Integer.parseInt(device.getTimes())));
			}

			// Speed is parsed as a long, with the same blank handling as the time.
			if (device.getSpeed() == null || device.getSpeed().equals("")) {
				holder.tv_network_speed.setText("");
			} else {
				holder.tv_network_speed.setText(StringUtils.formatNetSpeed(Long.parseLong(device.getSpeed())));
			}

			holder.tv_mac_address.setText(device.getMac());
			if (!StringUtils.isNullOrEmpty(macAddress) && macAddress.equals(device.getMac())) {
				holder.device_Image.setImageResource(R.drawable.myselft_device);
			}else {
				// Name must be non-null here. Example: "iPhone 6" lower-cases to "iphone 6",
				// contains "phone" and gets the phone icon; "Desktop-PC" matches none of the four
				// words and gets the computer icon.
				if (devices.get(position).getName().toLowerCase().indexOf("android") >= 0
						|| devices.get(position).getName().toLowerCase().indexOf("phone") >= 0
						|| devices.get(position).getName().toLowerCase().indexOf("pod") >= 0
						|| devices.get(position).getName().toLowerCase().indexOf("touch") >= 0) {
					holder.device_Image.setImageResource(R.drawable.phone_device);
				} else {
					holder.device_Image.setImageResource(R.drawable.computer_device);
				}
			}

		}

		// The listener is replaced on every bind so the captured position is the row's current
		// device, not the one a recycled view showed before.
		holder.layout_devices.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 没权限登录
				if (StringConstUtil.NO_LANDING_USER_AUTHORITY == AppContext.instance.getLoginUserAuthority() || StringConstUtil.VISITOR_USER_AUTHORITY == AppContext.instance.getLoginUserAuthority()) {
					Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
				} else {
					if (devices != null && devices.size() > 0) {
						String speed = devices.get(position).getSpeed();
						String times = devices.get(position).getTimes();
						Intent intent = new Intent(context, DeviceInformationActivity.class);
						intent.putExtra("isAccessWAN", devices.get(position).isAccessWAN());
						intent.putExtra("isAccessNotify", devices.get(position).isAccessNotify());
						// Speed and time are sent already formatted as display text; time is
						// parsed as a long here, unlike the int parse used for the row.
						intent.putExtra("speed", (speed == null || speed.equals("")) ? "" : StringUtils.formatNetSpeed(Long.parseLong(speed)));
						intent.putExtra("times", (times == null || times.equals("")) ? "" : StringUtils.secToTime(Long.parseLong(times)));
						intent.putExtra("ip_address", devices.get(position).getIp());
						intent.putExtra("mac_address", devices.get(position).getMac());
						context.startActivity(intent);
					}
				}
			}
		});

		return convertView;
	}

	private final class DeviceView {
		public LinearLayout layout_devices;
		public ImageView device_Image;
		public TextView tv_name;
		public TextView tv_connecting_time;
		public TextView tv_network_speed;
		public TextView tv_mac_address;
	}

}
