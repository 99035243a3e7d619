/*
 * Drives a router check-up and repair screen. It first fetches a list of check items through
 * CheckUpController, then a single button steps through a state machine of check, pause, repair
 * and finish. Progress arrives as CheckItem broadcasts on the "com.elrolia.vwifi.checkup" action;
 * the receiver passes them to updateCheckProgress, which merges each one into checkList by id and
 * code, adjusts the score in scoreTxt, and calls checkOver when the last row completes. The state
 * field is shared by button presses, controller callbacks and network-change broadcasts. The
 * receiver is registered in onCreate and unregistered in onDestroy, which also stops any running
 * check or repair first.
 */
package com.elrolia.vwifi.checkup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.checkup.adapter.CheckUpAdapter;
import com.elrolia.vwifi.checkup.bean.CheckItem;
import com.elrolia.vwifi.checkup.controller.CheckUpController;
import com.elrolia.vwifi.login.bean.BindInfo;
import com.elrolia.vwifi.login.common.CommandManagement;
import com.elrolia.vwifi.setting.task.GetBindInfoTask;
import com.elrolia.vwifi.setting.ui.SetPasswordActivity;
import com.elrolia.vwifi.setting.ui.SetUpdateActivity;
import com.elrolia.vwifi.setting.ui.WanSettingActivity;
import com.elrolia.vwifi.util.ComHelper;
import com.elrolia.vwifi.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckUpActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "vwifi_dev";
	public static final String NOTIFY_DATA = "checkItem";
	/**
	 * Values stored in state; updateCheckState reads state to choose what the button does next.
	 */
	public static final int CHECK_PUASE = 2;
	public static final int CHECK_START = 1;
	public static final int UPDATE_START = 4;
	public static final int UPDATE_PAUSE = 5;
	public static final int UPDATE_FINISHED = 6;
	public static final int CHECK_READY = 0;
	public static final int CHECK_FINISHED = 3;
	/**
	 * Compared against CheckItem.getCommand() to tell check rows from repair rows.
	 */
	private static final int TYPE_CHECK = 0;
	private static final int TYPE_UPDATE = 1;
	
	public static final int CHECK_UNSTART = -1;
	
	/**
	 * Final scores from this value up to 99 count as healthy in checkOver; lower scores get the
	 * danger background.
	 */
	private static final int minScore = 80;
	
	private Button checkBtn;
	private ListView checkListView;
	private TextView scoreTxt;
	private ImageView ringImg;
	private TextView itemTip;
	private TextView checkTip;
	
	/**
	 * Starts as CHECK_UNSTART, so the first successful list fetch starts a check automatically
	 * through updateCheckState.
	 */
	private int state = CHECK_UNSTART;
	/**
	 * The adapter is built on this same instance, so the list is only ever cleared and refilled in
	 * place; assigning a new list would leave the adapter showing stale rows.
	 */
	private List<CheckItem> checkList = new ArrayList<CheckItem>();
	private CheckUpAdapter adapter;
	private CheckUpController checkUpController;
	/**
	 * Set in onDestroy so stop replies that arrive after the screen closes do not raise error
	 * toasts.
	 */
	private boolean isExit = false;
	/**
	 * Becomes true only after a successful list query; until then a button press re-queries
	 * instead of starting a check.
	 */
	private boolean hasCheckList = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "Task:" + getTaskId() + " CheckUpActivity onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.checkup);
		initViews();
		setListeners();
		initData();
		registerReceiver();
		// On success this flows into updateCheckList and then updateCheckState, which starts the
		// check without a button press.
		getCheckList();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.d(TAG, "Task:" + getTaskId()+ " CheckUpActivity onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG, "Task:" + getTaskId() + " CheckUpActivity onDestroy");
		// Set before stopping so the stop callbacks that may follow stay silent.
		isExit = true;
		if(state == CHECK_START)
			stopCheck();
		if(state == UPDATE_START)
			stopUpdate();
		unregisterReceiver(receiver);
		// Pending posts of both runnables are removed before the handler is nulled; updateRunnable
		// checks timeHandler for null before reposting.
		timeHandler.removeCallbacks(runnable);
		timeHandler.removeCallbacks(updateRunnable);
		runnable = null;
		updateRunnable = null;
		timeHandler = null;
		super.onDestroy();
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elrolia.vwifi.checkup");
		intentFilter.addAction("com.elrolia.vwifi.ui.netchange");
		// The three-argument overload with an export flag exists from API 33;
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	private void initViews() {
		checkBtn = (Button) this.findViewById(R.id.check_btn);
		checkListView = (ListView) this.findViewById(R.id.checklist);
		scoreTxt = (TextView) this.findViewById(R.id.score);
		ringImg = (ImageView) this.findViewById(R.id.ring);
		itemTip  =  (TextView) this.findViewById(R.id.item_tip);
		checkTip  =  (TextView) this.findViewById(R.id.check_tip);
	}
	
	private void setListeners() {
		this.findViewById(R.id.iv_b_exit).setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		checkListView.setOnItemClickListener(this);
	}
	
	private void initData() {
		checkUpController = CheckUpController.getInstance();
		adapter = new CheckUpAdapter(this,checkList);
		checkListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_b_exit:
				finish();
			break;
		case R.id.check_btn:
			updateCheckState();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Maps the current state to the button's action. For example, after a check ends state is
	 * CHECK_FINISHED, so the next press starts a repair; in UPDATE_FINISHED the press closes the
	 * screen. CHECK_READY matches no branch and does nothing.
	 */
	private void updateCheckState() {
		Logger.i(TAG, "updateCheckState state:"+state);
		if(!hasCheckList) {
			getCheckList();
		} else if(state == CHECK_UNSTART ||
				state == CHECK_PUASE) {
			startCheck();
		} else if(state == CHECK_START) {
			stopCheck();
		} else if(state == CHECK_FINISHED ||
					state == UPDATE_PAUSE) {
			startUpdate();
		} else if(state == UPDATE_START) {
			stopUpdate();
		}  else if(state == UPDATE_FINISHED) {
			finish();
		}
	}

	/**
	 * The button stays disabled until the controller replies. what 0 carries the list, 1 is a
	 * network error and 2 a parse error. On an error the button is re-enabled while hasCheckList
	 * stays false, so the next press retries. If what is 0 but obj is not a List, the button stays
	 * disabled.
	 */
	private void getCheckList() {
		Logger.d(TAG, "getCheckList");
		checkBtn.setEnabled(false);
		try {
			checkUpController.queryCheckList(new Handler() {
				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					Logger.d(TAG, " getCheckListhandleMessage");
					switch(msg.what) {
					case 0:
						if(msg != null && msg.obj != null && msg.obj instanceof List) {
							hasCheckList = true;
							checkBtn.setEnabled(true);
							updateCheckList((List<CheckItem>)msg.obj);
						}
						break;
					case 1:
							Logger.d(TAG, "getCheckList net error");
							Toast.makeText(CheckUpActivity.this, 
									R.string.error_net, Toast.LENGTH_SHORT).show();
							setGetListAgain();
						break;
					case 2:
							Logger.d(TAG, "getCheckList error_parse error");
							Toast.makeText(CheckUpActivity.this, 
									R.string.error_parse, Toast.LENGTH_SHORT).show();
							setGetListAgain();
						break;
					}
				}
			});
			Logger.d(TAG, "getCheckList");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void setGetListAgain() {
		checkBtn.setText(getString(R.string.start_check));
		checkBtn.setEnabled(true); 
	}

	/**
	 * Copies the result into the adapter's list. A non-empty list calls updateCheckState, which
	 * with hasCheckList now true and state CHECK_UNSTART starts the check.
	 */
	private void updateCheckList(List<CheckItem> list) {
		Logger.i(TAG, "updateCheckList list:" + list);
		checkList.clear();
		checkList.addAll(list);
		adapter.notifyDataSetChanged();
		Logger.i(TAG, "updateCheckList list over");
		if(checkList != null && checkList.size() > 0) {
			updateCheckState();
		}
	}
	
	/**
	 * Status 3 marks an item as done. Items not found in the list (position -1) are ignored. An
	 * unfinished item shows its name in itemTip. A finished item adjusts the score, and when it is
	 * the last adapter row the run ends as CHECK_FINISHED or UPDATE_FINISHED, depending on its
	 * command.
	 */
	private void updateCheckProgress(CheckItem checkItem) {
		Logger.i(TAG, "updateCheckProgress ready" +
				" id:" + checkItem.getId() + 
				" code:" + checkItem.getCode() + 
				" status:" + checkItem.getStatus() + 
				" result:" + checkItem.getResult());
		Logger.i(TAG, "updateCheckProgress" +
				" id:" + checkItem.getId() + 
				" code:" + checkItem.getCode() + 
				" status:" + checkItem.getStatus() + 
				" result:" + checkItem.getResult());
		try {
			// updateListView also copies the stored name into checkItem, which the tip text below
			// relies on.
			int position = updateListView(checkItem);
			Logger.i(TAG, "updateCheckProgress updateListView");
			if(position != -1 ) {
				checkListView.smoothScrollToPosition(position);
				if(checkItem.getStatus() != 3) {
					StringBuffer tip = new StringBuffer();
					String desc = checkItem.getName();
					tip.append(desc);
					itemTip.setText(tip.toString());
				} else {
					int finalScore = updateScore(checkItem);
					if(position == adapter.getCount() - 1 &&
							checkItem.getStatus() == 3) {
						if(checkItem.getCommand() == TYPE_CHECK) {
							state = CHECK_FINISHED;
						} else {
							state = UPDATE_FINISHED;
							Logger.d(TAG, "update over");
						}
						checkOver(finalScore);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds the first row with the same id and code. Mark, result and model are copied only when
	 * the incoming status is 3; command, status and desc are always copied. Returns the row index,
	 * or -1 when no row matches.
	 */
	public int updateListView(CheckItem checkItem) {
		if(checkList != null) {
			for(int i = 0; i < checkList.size(); i++) {
				CheckItem preCheckItem = checkList.get(i);
				if(preCheckItem.getId() == checkItem.getId() &&
						preCheckItem.getCode() == checkItem.getCode()) {
					if(checkItem.getStatus() == 3) {
						preCheckItem.setMark(checkItem.getMark());
						preCheckItem.setResult(checkItem.getResult());
						preCheckItem.setModel(checkItem.getModel());
						
					}
					checkItem.setName(preCheckItem.getName());
					preCheckItem.setCommand(checkItem.getCommand());
					preCheckItem.setStatus(checkItem.getStatus());
					preCheckItem.setDesc(checkItem.getDesc());
					Logger.d(TAG, "updateListView checkItem" +
							" id:" + preCheckItem.getId() + 
							" code:" + preCheckItem.getCode() + 
							" status:" + preCheckItem.getStatus() + 
							" result:" + preCheckItem.getResult());
					adapter.notifyDataSetChanged();
					return i;
				}
			}
		}
		return -1;
	}


	/**
	 * Reads the current score back from scoreTxt, so that text must parse as an integer; otherwise
	 * the exception ends in updateCheckProgress's catch. Check rows subtract their mark and repair
	 * rows add it, then the result is clamped to 60..100. Examples: 100-5=95; 62-5=57 becomes 60;
	 * 98+5=103 becomes 100.
	 */
	private int updateScore(CheckItem checkItem) {
		int score = Integer.valueOf(scoreTxt.getText().toString()).intValue();
		if(checkItem.getCommand() == TYPE_CHECK){
			score -= checkItem.getMark();
		} else {
			score += checkItem.getMark();
		}
		if(score > 100) {
			score = 100;
		} else if(score < 60) {
			score = 60;
		}
		scoreTxt.setText(String.valueOf(score));
		return score;
	}
	
	/**
	 * Three bands: exactly 100, from minScore to 99, and below minScore. A score of 100 forces
	 * UPDATE_FINISHED, so the next press closes the screen. In the other bands the button offers a
	 * repair unless state is already UPDATE_FINISHED. Only the lowest band re-enables the button
	 * and refreshes the adapter here.
	 */
	private void checkOver(int score) {
		View top = this.findViewById(R.id.top);
		ringImg.clearAnimation();
		if(score == 100) {
			checkTip.setText(getString(R.string.router_perfect));
			state = UPDATE_FINISHED;
			checkBtn.setText(getString(R.string.check_no_update));
			itemTip.setText("");
			ringImg.setImageResource(R.drawable.check_ring_optimization_p);
		} else if(score >= minScore) {
			checkTip.setText(getString(R.string.router_healthy));
			itemTip.setText("");
			if(state == UPDATE_FINISHED) {
				checkBtn.setText(getString(R.string.check_updated));
				ringImg.setImageResource(R.drawable.check_ring_optimization_p);
			} else {
				checkBtn.setText(getString(R.string.start_update));
				checkBtn.setTextColor(getResources().getColor(R.color.white));
				checkBtn.setBackgroundResource(R.drawable.check_btn);
			}
			top.setBackgroundResource(R.drawable.check_bg_safety);
		} else {
			if(state == UPDATE_FINISHED) {
				checkBtn.setText(getString(R.string.check_updated));
				checkTip.setText(getString(R.string.optimize_manual));
				itemTip.setText(getString(R.string.notoptimize_all));
				ringImg.setImageResource(R.drawable.check_ring_optimization_p);
			} else {
				checkBtn.setText(getString(R.string.start_update));
				checkBtn.setTextColor(getResources().getColor(R.color.white));
				checkBtn.setBackgroundResource(R.drawable.check_btn);
				checkTip.setText(getString(R.string.should_optimize));
				itemTip.setText(getString(R.string.optimize_speedup));
			}
			top.setBackgroundResource(R.drawable.check_bg_danger);
			adapter.notifyDataSetChanged();
			checkBtn.setEnabled(true);
		}
	}
	
	/**
	 * Needs a non-empty list and a connection. It asks the controller to start the first
	 * unfinished check row and keeps the button disabled until the reply. A reply of 0 enters
	 * CHECK_START; if no unfinished row exists, nothing is sent.
	 */
	private void startCheck() {
		if(checkList == null || checkList.size() == 0){
			Logger.d(TAG, "请重新获取体检项");
			Toast.makeText(CheckUpActivity.this, R.string.check_getlist_error, Toast.LENGTH_SHORT).show();
		} else {
			if(!validNet()) {
				return;
			}
			CheckItem checkItem = getStartCheckItem();
			if(checkItem != null) {
				Logger.i(TAG, "startCheck checkItem1" +
						" id:" + checkItem.getId() + " code:" + checkItem.getCode());
				checkBtn.setEnabled(false);
				checkUpController.startCheck(checkItem.getId(), 
						checkItem.getCode(), new Handler(){
					@Override
					public void handleMessage(Message msg) {
						Logger.i(TAG, "startCheck handleMessage");
						checkBtn.setEnabled(true);
						// A progress broadcast may finish the check before this reply arrives;
						// returning here keeps state from going back to CHECK_START.
						if(state == CHECK_FINISHED) {
							return;
						}
						if(msg != null && msg.obj instanceof Integer) {
							int result = (Integer)msg.obj;
							Logger.i(TAG, "startCheck result:" + result);
							if(result != 0) {
								Toast.makeText(CheckUpActivity.this, 
										R.string.check_start_error, Toast.LENGTH_SHORT).show();
							} else {
								setStartCheckState();
							}
						}
					}
				});
			}
		}
	}

	private void setStartCheckState() {
		state = CHECK_START;
		checkTip.setText(getString(R.string.checking));
		checkBtn.setText(getString(R.string.stop_check));
		startRingAnim();
	}
	
	/**
	 * Rows in status 0 or 1 are reset to -1. The item pickers treat -1 like 0 and 1, so a resumed
	 * run starts those rows again.
	 */
	private void stopCheckItem() {
		for(int i = 0; i < checkList.size(); i++) {
			CheckItem checkItem = checkList.get(i);
			if(checkItem != null && 
					(checkItem.getStatus() == 0 || 
							checkItem.getStatus() == 1)) {
				checkItem.setStatus(-1);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the first check row in status -1, 0 or 1, or null once every check row has finished.
	 */
	public CheckItem getStartCheckItem() {
		if(checkList != null) {
			for(int i = 0; i < checkList.size(); i++) {
				CheckItem item = checkList.get(i);
				if(item != null && item.getCommand() == TYPE_CHECK) {
					switch (item.getStatus()) {
					case -1:
					case 1:
					case 0:
						return item;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first row that is either a finished check row or a repair row in status -1, 0 or
	 * 1, scanning in list order; null when neither exists.
	 */
	public CheckItem getUpdateCheckItem() {
		if(checkList != null) {
			for(int i = 0; i < checkList.size(); i++) {
				CheckItem item = checkList.get(i);
				if(item != null) {
					if(item.getCommand() == TYPE_CHECK && 
							item.getStatus() == 3) {
						return item;
					} else if(item.getCommand() == TYPE_UPDATE) {
						switch (item.getStatus()) {
						case -1:
						case 1:
						case 0:
							return item;
						}
					}
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onResume() {
		Logger.d(TAG, "onResume");
		isExit = false;
		super.onResume();
	}

	/**
	 * 开始动画
	 */
	private void startRingAnim() {
		if(ringImg.getAnimation() != null) {
			ringImg.clearAnimation();
		}
		Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.ring_rotate);
		LinearInterpolator lin = new LinearInterpolator(); 
		rotateAnimation.setInterpolator(lin);
		ringImg.startAnimation(rotateAnimation);
	}

	/**
	 * 停止体检
	 */
	private void stopCheck() {
		CheckItem checkItem = getStartCheckItem();
		if(checkItem != null) {
			Logger.i(TAG, "stopCheck checkItem1" +
					" id:" + checkItem.getId() + " code:" + checkItem.getCode());
			checkBtn.setEnabled(false);
			checkUpController.stopCheck(checkItem.getId(), checkItem.getCode(), 
					new Handler(){
				@Override
				public void handleMessage(Message msg) {
					Logger.i(TAG, "stopCheck handleMessage");
					checkBtn.setEnabled(true);
					if(state == CHECK_FINISHED) {
						return;
					}
					if(msg != null && msg.obj instanceof Integer) {
						int result = (Integer)msg.obj;
						Logger.i(TAG, "stopCheck result:" + result);
						if(result != 0) {
							if(!isExit) {
								Toast.makeText(CheckUpActivity.this, 
										R.string.check_stop_error, Toast.LENGTH_SHORT).show();
							}
						} else {
							state = CHECK_PUASE;
							checkTip.setText(getString(R.string.stop_check));
							itemTip.setText("");
							checkBtn.setText(getString(R.string.continue_check));
							ringImg.clearAnimation();
							stopCheckItem();
						}
					}
				}
			});
		}
	}
	
	
	/**
	 * Same pattern as startCheck for repairs: a reply of 0 enters UPDATE_START, and replies are
	 * ignored once UPDATE_FINISHED is reached.
	 */
	private void startUpdate() {
		if(!validNet()) {
			return;
		}
		CheckItem checkItem = getUpdateCheckItem();
		if(checkItem != null) {
			checkBtn.setEnabled(false);
			Logger.d(TAG, "start UpdatecheckItem id:" + checkItem.getId() + " code:" + checkItem.getCode());
			checkUpController.startUpdate(checkItem.getId(), checkItem.getCode(), 
					new Handler(){
				@Override
				public void handleMessage(Message msg) {
					Logger.i(TAG, "startUpdate handleMessage");
					checkBtn.setEnabled(true);
					if(state == UPDATE_FINISHED) {
						return;
					}
					if(msg != null && msg.obj instanceof Integer) {
						int result = (Integer)msg.obj;
						Logger.i(TAG, "startUpdate result:" + result);
						if(result != 0) {
							Toast.makeText(CheckUpActivity.this, 
									R.string.check_update_error, Toast.LENGTH_SHORT).show();
						} else {
							startRingAnim();
							checkTip.setText(getString(R.string.check_updating));
							checkBtn.setText(getString(R.string.stop_update));
							state = UPDATE_START;
						}
					}
				}
			});
		}
	}
	
	/**
	 * A reply of 0 moves to UPDATE_PAUSE and resets in-progress rows through stopCheckItem, so a
	 * later press picks the same repair row again.
	 */
	private void stopUpdate() {
		CheckItem checkItem = getUpdateCheckItem();
		Logger.d(TAG, "stopUpdate checkItem:"+checkItem);
		if(checkItem != null) {
			checkBtn.setEnabled(false);
			Logger.d(TAG, "stop UpdatecheckItem id:" + checkItem.getId() + " code:" + checkItem.getCode());
			checkUpController.stopUpdate(checkItem.getId(), checkItem.getCode(), 
					new Handler(){
				@Override
				public void handleMessage(Message msg) {
					Logger.i(TAG, "stopUpdate handleMessage");
					checkBtn.setEnabled(true);
					if(state == UPDATE_FINISHED) {
						return;
					}
					if(msg != null && msg.obj instanceof Integer) {
						int result = (Integer)msg.obj;
						Logger.i(TAG, "stopUpdate result:" + result);
						if(result != 0) {
							if(!isExit) {
								Toast.makeText(CheckUpActivity.this, 
										R.string.check_stopu_error, Toast.LENGTH_SHORT).show();
							}
						} else {
							state = UPDATE_PAUSE;
							checkTip.setText(getString(R.string.stop_update));
							itemTip.setText("");
							checkBtn.setText(getString(R.string.continue_update));
							ringImg.clearAnimation();
							stopCheckItem();
						}
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.d(TAG, "onItemClick");
		if(view.getTag() != null && view.getTag() instanceof CheckUpAdapter.ItemViewHolder) {
			CheckUpAdapter.ItemViewHolder vh = (CheckUpAdapter.ItemViewHolder) view.getTag();
			Logger.d(TAG, "onItemClick model:" + vh.model + " result:" + vh.result);
			if(vh.model == 2 && vh.result == 5) {
				if(vh.id == 2 && vh.code == 1) {
					Intent intent = new Intent(CheckUpActivity.this, SetUpdateActivity.class);
					startActivity(intent);
				} else if(vh.id == 3 && vh.code == 2) { //WAN口设置
					Intent intent = new Intent(CheckUpActivity.this, WanSettingActivity.class);
					startActivity(intent);
				} else if(vh.id == 3 && vh.code == 5) { //设备绑定
					queryBind();
				}
			}
		}
	}

	/**
	 * GetBindInfoTask delivers its reply to mHandler.
	 */
	private void queryBind() {
		GetBindInfoTask bindInfoTask = new GetBindInfoTask(mHandler,CommandManagement.getInstance());
		bindInfoTask.execute();
	}
	
	/**
	 * Only what 0 with a BindInfo whose res is 0 is handled: is_bind "1" opens
	 * SetPasswordActivity, and any other value shows the bind tip. Non-zero res does nothing.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(msg.obj != null && msg.obj instanceof BindInfo) {
					BindInfo bindInfo = (BindInfo) msg.obj;
					if(bindInfo != null) {
						if(bindInfo.getRes() == 0) {
							if("1".equals(bindInfo.getIs_bind())) {
								Intent intent = new Intent(CheckUpActivity.this, SetPasswordActivity.class);
								startActivity(intent);
							} else 
							Toast.makeText(CheckUpActivity.this, R.string.check_bind_tip, Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			}
		};
	};
	
	/**
	 * Acts only while a check or repair is running. It moves to the matching pause state locally,
	 * without calling the controller, and resets in-progress rows so resuming restarts them.
	 */
	private void netDisconnected() {
		Logger.d(TAG, "netDisconnected");
		if(state == CHECK_START ||
				state == UPDATE_START) {
			if(state == CHECK_START) {
				checkBtn.setText(getString(R.string.continue_check));
				state = CHECK_PUASE;
				checkTip.setText(getString(R.string.check_net_error));
			} else if(state == UPDATE_START) {
				checkBtn.setText(getString(R.string.continue_update));
				state = UPDATE_PAUSE;
				checkTip.setText(getString(R.string.update_net_error));
			}
			itemTip.setText("");
			ringImg.clearAnimation();
			stopCheckItem();
			Toast.makeText(CheckUpActivity.this, 
					R.string.net_error_tip, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Only shows a toast; resuming still needs a button press.
	 */
	private void netConnected() {
		if(state == CHECK_PUASE) {
			Toast.makeText(CheckUpActivity.this, 
					R.string.net_normal_check, Toast.LENGTH_LONG).show();
		} else if(state == UPDATE_PAUSE) {
			Toast.makeText(CheckUpActivity.this, 
					R.string.net_normal_update, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Re-sends a CheckItem from a message as a broadcast on the action the receiver listens for,
	 * so these items follow the same path as other progress updates.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Logger.d(TAG, "handleMessage");
			if(msg.obj != null && msg.obj instanceof CheckItem) {
				CheckItem checkItem = (CheckItem) msg.obj;
				Logger.d(TAG,"sendBroadcast");
				Intent intent = new Intent();
				intent.setAction("com.elrolia.vwifi.checkup");
				intent.putExtra(NOTIFY_DATA, checkItem);
				sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * Counters and id cursors used by runnable and updateRunnable.
	 */
	private int updateCount = 1;
	private int testCount = 1;
	private int id = 1;
	private boolean toNext = false;
	
	/**
	 * Emits up to 18 items, one per second. Odd counts send status 1; even counts send status 3
	 * with mark 5. The id advances every second call, so each id gets an in-progress item and then
	 * a finished one: count 1 is id 1 status 1, count 2 is id 1 status 3, count 3 is id 2 status
	 * 1.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Logger.i(TAG,"run");
			if(testCount <= 18) {
				Message msg = new Message();
				CheckItem checkItem = new CheckItem();
				checkItem.setId(id);
				
				if(testCount%2 == 0) {
						checkItem.setModel(0);
						checkItem.setResult(3);
					checkItem.setStatus(3);
					checkItem.setMark(5);
				} else {
					checkItem.setStatus(1);
					checkItem.setDesc("项目");
				}
				if(toNext) {
					id++;
					toNext = false;
				} else {
					toNext = true;
				}
				Logger.d(TAG, "test runnable testCount:"+testCount+" id:" + checkItem.getId() + " status:" + checkItem.getStatus());
				msg.obj = checkItem;
				Logger.i(TAG, "sendMessage");
				timeHandler.sendMessage(msg);
				testCount++;
				Logger.i(TAG, "run postDelayed");
				// Reposts itself. Once testCount passes 18 the body is skipped, so posting stops
				// after nine ids.
				timeHandler.postDelayed(runnable, 1000);
			}
		}
	};
	
	private int uid = 1;
	private boolean utoNext = false;
	/**
	 * Same cadence with command TYPE_UPDATE. Finished items for uid 3, 5 and 8 get model 2 and
	 * result 5, which are the values onItemClick needs to open a settings screen; other finished
	 * items carry mark 5, which raises the score.
	 */
	private Runnable updateRunnable = new Runnable() {
		
		@Override
		public void run() {
			Logger.i(TAG,"run");
			if(updateCount <= 18) {
				Message msg = new Message();
				CheckItem checkItem = new CheckItem();
				checkItem.setId(uid);
				checkItem.setCommand(TYPE_UPDATE);
				
				if(updateCount%2 == 0) {
					if(uid == 3 || uid == 5 || uid == 8) {
						checkItem.setModel(2);
						checkItem.setResult(5);
						checkItem.setDesc("点击设置");
					} else {
						checkItem.setModel(0);
						checkItem.setResult(1);
						checkItem.setMark(5);
					}
					checkItem.setStatus(3);
				
				} else {
					checkItem.setStatus(1);
					checkItem.setDesc("项目");
				}
				if(utoNext) {
					uid++;
					utoNext = false;
				} else {
					utoNext = true;
				}
				Logger.d(TAG, "test runnable updateCount:"+updateCount+" uid:" + checkItem.getId() + " status:" + checkItem.getStatus());
				msg.obj = checkItem;
				Logger.i(TAG, "sendMessage");
				// timeHandler is nulled in onDestroy, so a run still queued after that stops here.
				if(timeHandler != null) {
					timeHandler.sendMessage(msg);
					updateCount++;
					Logger.i(TAG, "run postDelayed");
					timeHandler.postDelayed(updateRunnable, 1000);
				} 
			}
		}
	};
	
	/**
	 * Routes progress broadcasts to updateCheckProgress and network broadcasts to the connect and
	 * disconnect handlers. A missing flag defaults to -1 and is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.elrolia.vwifi.checkup".equals(intent.getAction())) {
				final Serializable serializable = intent.getSerializableExtra(NOTIFY_DATA);
				if(serializable instanceof CheckItem) {
					synchronized (serializable) {
					updateCheckProgress((CheckItem) serializable);
					}
				}
			} else if("com.elrolia.vwifi.ui.netchange".equals(intent.getAction())) {//网络改变
				Logger.d(TAG, "onReceive net Change");
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					int flag = bundle.getInt("flag",-1);
					if(flag == 0) {//网络断开了
						netDisconnected();
					} else if(flag == 1) {//网络连接了
						netConnected();
					}
				}
			} 
		}
	};
	
	/**
	 * Shows the network error toast and returns false when the device has no connection.
	 */
	private boolean validNet() {
		boolean validPass = true;
		if(!ComHelper.isNetConnected(AppContext.instance)) {
			Toast.makeText(this, R.string.net_error_tip, Toast.LENGTH_LONG).show();
			validPass = false;
		}
		return validPass;
	}
}
