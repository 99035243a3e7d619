/*
 * Feeds a list of MessageInfo items to a list view, one notice_item row per item, and reuses row
 * views through a ViewHolder kept in each row's tag. The list arrives later through setMsglist and
 * may stay null, in which case the adapter reports no rows. Each row shows the message text and a
 * relative time. Rows whose isEmpty() is false also get a dot, and a forward arrow appears only
 * for certain id and code pairs.
 */
package com.elrolia.vwifi.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.message.bean.MessageInfo;
import com.elrolia.vwifi.util.TimeUtils;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private List<MessageInfo> msglist;
	private static final String TAG = "notice_dev";
	public NoticeAdapter(Context context){
		this.context = context;
	}
	public List<MessageInfo> getMsglist() {
		return msglist;
	}
	/**
	 * Replaces the list reference without copying it or refreshing the view, so the caller must
	 * call notifyDataSetChanged for the change to show.
	 */
	public void setMsglist(List<MessageInfo> msglist) {
		this.msglist = msglist;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any messages arrive.
		return msglist == null ? 0 : msglist.size();
	}
	@Override
	public Object getItem(int position) {
		return msglist == null ? null : msglist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a freshly inflated row looks up its child views. Recycled rows get them back from
		// the tag set below, so every row passed in here must come from this adapter.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_item, null);
			vh.point = (ImageView)convertView.findViewById(R.id.point);
			vh.iconImg = (ImageView)convertView.findViewById(R.id.icon);
			vh.descTxt = (TextView)convertView.findViewById(R.id.desc);
			vh.timeTxt = (TextView)convertView.findViewById(R.id.time);
			
			vh.go = convertView.findViewById(R.id.go);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		
		MessageInfo msgInfo = (MessageInfo)getItem(position);
		if (msgInfo != null) {
			vh.descTxt.setText(msgInfo.getDesc());
			
			// A missing time clears the field, since a recycled row may still show the previous
			// message's time.
			if(msgInfo.getDate_time() == null){
				vh.timeTxt.setText("");
			}else{
				vh.timeTxt.setText(TimeUtils.friendly_time(msgInfo.getDate_time(),false));
			}
			// Only positions 0, 1 and 2 pick a home_point image here.
			if(!msgInfo.isEmpty()){
				vh.point.setVisibility(View.VISIBLE);
				if(position == 0){
					vh.point.setImageResource(R.drawable.home_point_1);
				}else if(position ==1){
					vh.point.setImageResource(R.drawable.home_point_2);
				}else if(position == 2){
					vh.point.setImageResource(R.drawable.home_point_3);
				}
			}else{
				// INVISIBLE rather than GONE keeps the dot's space in the row.
				vh.point.setVisibility(View.INVISIBLE);
			}
			if(isSkip(msgInfo)){
				vh.go.setVisibility(View.VISIBLE);
			}else{
				vh.go.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
	/**
	 * True for id 1 with code 1, and for id 4 with code 1, 2 or 3. For example, id 4 with code 3
	 * shows the arrow, while id 1 with code 2 hides it.
	 */
	private boolean isSkip(MessageInfo msgInfo){
		if(msgInfo.getId() == 1 && msgInfo.getCode() == 1){
			return true;
		}else if(msgInfo.getId() == 4 && (msgInfo.getCode() == 1 || msgInfo.getCode() == 2|| msgInfo.getCode() == 3)){
			return true;
		}
		return false;
	}
	
	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView point;
		ImageView iconImg;
		TextView descTxt;
		TextView timeTxt;
		View go;
	}
}
