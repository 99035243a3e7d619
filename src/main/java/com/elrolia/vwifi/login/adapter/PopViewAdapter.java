/*
 * Maps a list of User records to rows of the popupwindow layout, each showing the user's SSID; a
 * null list gives zero rows.
 */
package com.elrolia.vwifi.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.login.bean.User;

import java.util.List;

/**
 * 历史登录账号下拉列表，每行显示一个已保存的路由器名称(SSID)
 */
public class PopViewAdapter extends BaseAdapter {

	private Context context;
	private List<User> users;

	public PopViewAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is and only its text is rewritten, so it shows the
			// SSID of its new position.
			convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
		}
		TextView textview = (TextView) convertView.findViewById(R.id.textview);
		textview.setText(users.get(position).getSsid());
		return convertView;
	}
}
