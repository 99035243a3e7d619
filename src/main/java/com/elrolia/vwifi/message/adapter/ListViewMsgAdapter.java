/*
 * Binds MessageInfo items to inflated rows using the view-holder pattern. A holder is made once
 * per inflated row and stored as that row's tag, so recycled rows skip the findViewById calls.
 * setListItems only swaps the backing list, so callers still need notifyDataSetChanged before the
 * list view shows the new data.
 */
package com.elrolia.vwifi.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.message.bean.MessageInfo;
import com.elrolia.vwifi.message.ui.PullToRefreshListView;

import java.util.List;

/**
 * 消息盒子列表的适配器：每行左边是已读/未读色条，右边是内容和时间。
 * 内容TextView带着本行的MessageInfo作为tag，点击时由MessageBox取出。
 */
public class ListViewMsgAdapter extends BaseAdapter {

	private List<MessageInfo> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private PullToRefreshListView listView;

	/**
	 * Caches the four child views of one row so rebinding only sets data.
	 */
	static class ListItemView {
		public ImageView left_image;
		public TextView content;
		public ImageView icon_time;
		public TextView time;
	}

	public ListViewMsgAdapter(Context context, List<MessageInfo> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public void setListView(PullToRefreshListView listView) {
		this.listView = listView;
	}

	public void setListItems(List<MessageInfo> listItems) {
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// A null list, including one passed to setListItems, shows zero rows.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.left_image = (ImageView) convertView.findViewById(R.id.message_left_image);
			listItemView.content = (TextView) convertView.findViewById(R.id.message_content);
			listItemView.icon_time = (ImageView) convertView.findViewById(R.id.icon_time);
			listItemView.time = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(listItemView);
		} else {
			// Only the row view's own tag is the holder; the content view's tag is a MessageInfo,
			// so the two must not be mixed up.
			listItemView = (ListItemView) convertView.getTag();
		}

		MessageInfo messageInfo = listItems.get(position);
		// Colour, icon and text all come from the item, so each row is fully rewritten and nothing
		// carries over from the row it was recycled from.
		listItemView.left_image.setBackgroundResource(messageInfo.getRes_Drawable());
		listItemView.content.setText(messageInfo.getDesc());
		listItemView.content.setTag(messageInfo);
		listItemView.icon_time.setImageResource(messageInfo.getIcon_time());
		listItemView.time.setText(messageInfo.getDate_time());
		return convertView;
	}
}
