/*
 * List adapter that draws one row per check item, reusing row views through a tag-stored holder.
 * getView binds the name only when the item's id or code differs from what the holder last showed,
 * then setCheckResult redraws the status on every call. A finished item, status 3, shows an icon
 * or a percentage chosen by its model plus its description; status 0 or 1 shows a looping loading
 * animation; any other status hides everything and stops the animation.
 */
package com.elrolia.vwifi.checkup.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.checkup.bean.CheckItem;
import com.elrolia.vwifi.util.Logger;

import java.util.List;

public class CheckUpAdapter extends BaseAdapter {
	private static final String TAG = "checktest";
	private Context context;
	private List<CheckItem> checkList;
	
	public CheckUpAdapter (Context context, List<CheckItem> checkList) {
		this.context = context;
		this.checkList = checkList;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getItem is not reached for it.
		return checkList==null?0:checkList.size();
	}
	

	@Override
	public Object getItem(int position) {
		return checkList==null?null:checkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder vh;
		View view = convertView;
		// A recycled view without a holder tag is replaced by a freshly inflated one.
		if (view!=null && view.getTag()!=null) {
			vh = (ItemViewHolder)view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.check_item, null);
			vh = new ItemViewHolder();
			
			// -1 markers make the first bind of a new holder differ from any real item, so the
			// name is always written once.
			vh.id = -1;
			vh.code = -1;
			
			vh.nameTxt = (TextView)view.findViewById(R.id.name);
			vh.percentTxt = (TextView)view.findViewById(R.id.percent);
			vh.iconImg = (ImageView)view.findViewById(R.id.icon);
			vh.resultTxt = (TextView)view.findViewById(R.id.result);
			vh.checkImg = (ImageView)view.findViewById(R.id.checking);
			
			view.setTag(vh);
		}
		
		if (checkList==null) {
			Logger.i(TAG, "getView checkList is null");
		} else {
			CheckItem checkItem = (CheckItem)getItem(position);
			if (checkItem!=null) {
				// A recycled row showing another item is detected by id or code and gets its name
				// rewritten; the status below is redrawn every time.
				if (checkItem.getId()!=vh.id ||
						checkItem.getCode()!=vh.code) {
					vh.id = checkItem.getId();
					vh.code = checkItem.getCode();
					vh.nameTxt.setText(checkItem.getName());
				}
				
				setCheckResult(checkItem, vh);
			}
		}
		return view;
	}
	
	private void setCheckResult(CheckItem checkItem, ItemViewHolder vh) {
		Logger.d(TAG, "setCheckResult id:"+checkItem.getId()+" mode:"+checkItem.getModel()+
				" result:"+checkItem.getResult()+" status:"+checkItem.getStatus());
		
		vh.model = checkItem.getModel();
		vh.result = checkItem.getResult();
		
		// 状态3：检测结束
		if (checkItem.getStatus()==3) {
			// 类型0和2显示图标，类型1显示百分比
			if (checkItem.getModel()==0 || 
					checkItem.getModel()==2) {
				if (checkItem.getResult()!=0) {
					vh.percentTxt.setVisibility(View.INVISIBLE);
					
					vh.iconImg.setVisibility(View.VISIBLE);
					vh.iconImg.setImageResource(getIconResource(checkItem.getResult()));
				} else {
					vh.percentTxt.setVisibility(View.INVISIBLE);
					vh.iconImg.setVisibility(View.INVISIBLE);
				}
			} else if (checkItem.getModel()==1) {
				// Model 1 shows the result as a percentage, e.g. result 85 becomes "85%"; a
				// negative result hides both percentage and icon.
				if (checkItem.getResult()>=0) {
					vh.iconImg.setVisibility(View.INVISIBLE);
					vh.percentTxt.setVisibility(View.VISIBLE);
					vh.percentTxt.setText(new StringBuilder(String.valueOf(checkItem.getResult())).append("%").toString());
				} else {
					vh.percentTxt.setVisibility(View.INVISIBLE);
					vh.iconImg.setVisibility(View.INVISIBLE);
				}
			}
			// Once finished the loading animation is stopped and hidden before the description is
			// shown.
			stopAni(vh.checkImg);
			vh.resultTxt.setVisibility(View.VISIBLE);
			vh.resultTxt.setText(checkItem.getDesc());
		} else {
			// Any unfinished status first clears and hides the result, percentage and icon views.
			vh.resultTxt.setText("");
			vh.percentTxt.setText("");
			vh.percentTxt.setVisibility(View.INVISIBLE);
			vh.resultTxt.setVisibility(View.INVISIBLE);
			vh.iconImg.setVisibility(View.INVISIBLE);
			
			// 状态0、1：正在检测或更新，显示加载动画
			if (checkItem.getStatus()==0 ||
					checkItem.getStatus()==1) {
				vh.checkImg.setVisibility(View.VISIBLE);
				// The loading drawable is set only once per view, so later binds reuse and keep
				// the same animation.
				if (vh.checkImg.getBackground()==null)
					vh.checkImg.setBackgroundResource(R.drawable.check_loading);
				if (vh.checkImg.getBackground()!=null &&
						(vh.checkImg.getBackground() instanceof AnimationDrawable)) {
					AnimationDrawable animationDrawable = (AnimationDrawable)vh.checkImg.getBackground();
					// Starting only when idle avoids restarting the animation from its first frame
					// on every redraw.
					if (animationDrawable!=null && !animationDrawable.isRunning()) {
						animationDrawable.start();
					}
				}
			} else {
				stopAni(vh.checkImg);
			}
		}
	}
	
	/**
	 * Hides the image only when it has a background; the animation is stopped first if it is
	 * running.
	 */
	private void stopAni(ImageView img) {
		if (img!=null) {
			if (img.getBackground()!=null) {
				AnimationDrawable animationDrawable = (AnimationDrawable)img.getBackground();
				if (animationDrawable.isRunning()) {
					animationDrawable.stop();
				}
				img.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Only results 1 to 5 get their own icon; a result of 0 never reaches here because the caller
	 * hides the icon instead, and e.g. 7 falls to the danger icon.
	 */
	private int getIconResource(int result) {
		int icon = R.drawable.check_icon_danger;
		// safety=1,good=2,abnormal=3,failure=4,setup=5,其他为danger
		if (result == 1) {
			icon = R.drawable.check_icon_safety;
		} else if (result == 2) {
			icon = R.drawable.check_icon_good;
		} else if (result == 3) {
			icon = R.drawable.check_icon_abnormal;
		} else if (result == 4) {
			icon = R.drawable.check_icon_failure;
		} else if (result == 5) {
			icon = R.drawable.check_icon_setup;
		}
		return icon;
	}
	
	public class ItemViewHolder {
		public int id;//检测项目id
		public int code;//执行编码
		public int model;//结果显示类型：0、2图标，1百分比
		public int result;//1=safety;2=good;3=abnormal;4=failure;5=setup;其他为danger
		public TextView nameTxt;
		public TextView percentTxt;
		public TextView resultTxt;
		public ImageView checkImg;
		public ImageView iconImg;
	}
	
}
