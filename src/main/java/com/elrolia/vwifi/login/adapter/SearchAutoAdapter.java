/*
 * Reads one comma-joined history string from shared preferences, keeps the entries that start with
 * the typed prefix, and shows each as a bare TextView row. The list stays empty until
 * performFiltering runs, and each call rebuilds it from storage and notifies the list view.
 */
package com.elrolia.vwifi.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrolia.vwifi.login.common.SearchAutoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录账号的搜索历史：读取 history/history_s 中以逗号分隔的记录，按输入内容过滤
 */
public class SearchAutoAdapter extends BaseAdapter {

	private Context mContext;
	private int mMaxMatch;// -1 不限条数
	private View.OnClickListener mOnClickListener;
	private List<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();

	public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
		this.mContext = context;
		this.mMaxMatch = maxMatch;
		this.mOnClickListener = onClickListener;
	}

	/**
	 * 按前缀过滤历史记录，空输入列出全部
	 */
	public void performFiltering(CharSequence prefix) {
		SharedPreferences sp = mContext.getSharedPreferences("history", Activity.MODE_PRIVATE);
		// Entries are stored as one comma-joined string; empty pieces, such as those from doubled
		// commas, are skipped below.
		String[] history = sp.getString("history_s", "").split(",");
		mObjects.clear();
		for (String item : history) {
			if (item.length() == 0) {
				continue;
			}
			if (prefix == null || item.startsWith(prefix.toString())) {
				mObjects.add(new SearchAutoData(item));
			}
			// The cap is checked after each add, so with mMaxMatch 3 the loop stops right after
			// the third match; zero or any negative value never stops it.
			if (mMaxMatch > 0 && mObjects.size() >= mMaxMatch) {
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are TextViews created in code; a recycled view is cast back, so convertView must be
		// one this adapter made.
		TextView textView = convertView == null ? new TextView(mContext) : (TextView) convertView;
		textView.setText(mObjects.get(position).getContent());
		return textView;
	}
}
