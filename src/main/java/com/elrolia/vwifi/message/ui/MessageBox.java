/*
 * Shows stored messages in a pull-to-refresh list, reading pages of PAGE_SIZE rows from DbManager
 * on a worker thread and applying them on the main thread through messageHandler. The list view's
 * tag holds one of the LISTVIEW_DATA_* states, and together with the footer it decides whether
 * scrolling to the end fetches another page. Tapping a row marks it read in the database and may
 * open another screen. The top-bar button opens a popup whose mark-all-read and delete-all
 * confirmations reach mHandler, which runs the matching task and then reloads the first page.
 */
package com.elrolia.vwifi.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.baseclass.BaseActivity;
import com.elrolia.vwifi.checkup.ui.CheckUpActivity;
import com.elrolia.vwifi.comm.ConstantsMsgType;
import com.elrolia.vwifi.comm.CustomProgressDialog;
import com.elrolia.vwifi.login.bean.HandleUtil;
import com.elrolia.vwifi.login.common.MessageDialog;
import com.elrolia.vwifi.login.db.DbManager;
import com.elrolia.vwifi.message.adapter.ListViewMsgAdapter;
import com.elrolia.vwifi.message.bean.MessageInfo;
import com.elrolia.vwifi.message.bean.MessageUtil;
import com.elrolia.vwifi.message.task.DeleteMessageTask;
import com.elrolia.vwifi.message.task.SetMessageIsReadTask;
import com.elrolia.vwifi.setting.ui.AccessDeviceActivity;
import com.elrolia.vwifi.util.Logger;
import com.elrolia.vwifi.util.StringConstUtil;
import com.elrolia.vwifi.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageBox extends BaseActivity implements View.OnClickListener {

	/**
	 * LISTVIEW_ACTION_* values travel in Message.arg1 so the handler knows whether to replace the
	 * list (init, refresh) or append to it (scroll).
	 */
	public static final int LISTVIEW_ACTION_INIT = 1;

	public static final int LISTVIEW_ACTION_REFRESH = 2;

	public static final int LISTVIEW_ACTION_SCROLL = 3;
	
	/**
	 * LISTVIEW_DATA_* values are stored as the list view's tag; only LISTVIEW_DATA_MORE lets a
	 * scroll to the footer start another load.
	 */
	public static final  int LISTVIEW_DATA_MORE = 0x01;
	
	public static final  int LISTVIEW_DATA_LOADING = 0x02;
	
	public static final  int LISTVIEW_DATA_FULL = 0x03;

	private AppContext appContext;

	private TextView message_back;
	private TextView message_notice;
	
	private ImageView editImageView;

	private RelativeLayout message_box_top;

	private ListViewMsgAdapter lvMsgAdapter;

	private PullToRefreshListView msgListView;

	private TextView lvMessage_foot_more;

	private ProgressBar lvMessage_foot_progress;

	private Handler messageHandler;

	private View lvMessages_footer;

	private List<MessageInfo> messages = new ArrayList<MessageInfo>();

	private PopupWindow popView;

	private CustomProgressDialog dialog;

    public static final int PAGE_SIZE = 30;

    /**
     * Running count of loaded rows: set to the page size returned on init or refresh, and raised
     * by one for each row appended on scroll; the next page index is derived from it.
     */
    private int lvMsgSumData;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_box);
		appContext = (AppContext) getApplication();
		initTopView();
		// The list must be built before getMessageHandler, because the handler captures the list
		// view, adapter and footer views as final parameters, and they would be null otherwise.
		initMessageListView();
		messageHandler = getMessageHandler(msgListView, lvMsgAdapter,
				lvMessage_foot_more, lvMessage_foot_progress, PAGE_SIZE);
		// Runs last because loadMessageData posts its result to messageHandler.
		loadMessageInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initTopView() {
		message_box_top = (RelativeLayout) findViewById(R.id.message_box_top);
		message_back = (TextView) findViewById(R.id.message_back);
		message_back.setOnClickListener(this);
		message_notice = (TextView) findViewById(R.id.message_notice);
		editImageView = (ImageView) findViewById(R.id.pulldownImage);
		editImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.message_back:
			finish();
			break;

		case R.id.pulldownImage:
			Logger.d("yehj", "pull_down_button");
			// Visitor accounts only get a toast; every other authority level gets the popup.
			if (appContext.getLoginUserAuthority() != StringConstUtil.VISITOR_USER_AUTHORITY) {
				initPopView();
			} else {
				Toast.makeText(this, getString(R.string.low_user),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void initMessageListView() {
		lvMsgAdapter = new ListViewMsgAdapter(MessageBox.this, messages,
				R.layout.message_listitem);

		lvMessages_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvMessage_foot_more = (TextView) lvMessages_footer
				.findViewById(R.id.listview_foot_more);
		lvMessage_foot_progress = (ProgressBar) lvMessages_footer
				.findViewById(R.id.listview_foot_progress);

		msgListView = (PullToRefreshListView) findViewById(R.id.frame_listview_news);
		lvMsgAdapter.setListView(msgListView);
		msgListView.addFooterView(lvMessages_footer);
		msgListView.setAdapter(lvMsgAdapter);

		msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Logger.d("luopeng", "onTouchEvent onItemClick");
				// Visitors can tap rows without anything happening: no read mark and no
				// navigation.
				if (AppContext.instance.getLoginUserAuthority() != StringConstUtil.VISITOR_USER_AUTHORITY) {
					Logger.d("yehj", "onItemClick==position"+position);
					// Position 0 and the footer view carry no message, so both are skipped.
					if (position != 0 && view != lvMessages_footer) {
						MessageInfo messageInfo;
						// The MessageInfo is read from the tag of the clicked view itself when it
						// is a TextView, otherwise from the tag of its message_content child.
						if (view instanceof TextView) {
							messageInfo = (MessageInfo) view.getTag();
						} else {
							TextView message_content = (TextView) view
									.findViewById(R.id.message_content);
							messageInfo = (MessageInfo) message_content.getTag();
						}
						if (messageInfo != null) {
							// The read flag is written to the database and the row icon is
							// switched right away, without waiting for a reload.
							DbManager.updateMsgInfo(messageInfo.getMessage_id());
							ImageView message_left_image = (ImageView) view
									.findViewById(R.id.message_left_image);
							message_left_image
									.setBackgroundResource(R.drawable.new_bar_read);
							// Routing: id 1 with code 1 opens AccessDeviceActivity with request
							// code 1, and id 4 with code 1, 2 or 3 opens CheckUpActivity. A
							// message of type CHECKUP never navigates, whatever its id and code.
							if (messageInfo.getId() ==1
									&& messageInfo.getCode() == 1 && messageInfo.getType()!=ConstantsMsgType.CHECKUP) {
								startActivityForResult(new Intent(
										MessageBox.this,
										AccessDeviceActivity.class), 1);
							} else if (messageInfo.getId() == 4
									&& messageInfo.getCode() == 1 && messageInfo.getType()!=ConstantsMsgType.CHECKUP) {
								startActivity(new Intent(MessageBox.this,
										CheckUpActivity.class));
							} else if (messageInfo.getId() == 4
									&& messageInfo.getCode() == 2 && messageInfo.getType()!=ConstantsMsgType.CHECKUP) {
								startActivity(new Intent(MessageBox.this,
										CheckUpActivity.class));
							} else if (messageInfo.getId() == 4
									&& messageInfo.getCode() == 3 && messageInfo.getType()!=ConstantsMsgType.CHECKUP) {
								startActivity(new Intent(MessageBox.this,
										CheckUpActivity.class));
							}
						}
					}
				}
			}
		});

		msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The PullToRefreshListView's own scroll handling is forwarded first, so that
				// pull-to-refresh still works with this listener installed.
				msgListView.onScrollStateChanged(view, scrollState);
				if (messages.isEmpty()) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row. Any exception
					// from the lookup is swallowed and scrollEnd stays false, so no load starts.
					if (view.getPositionForView(lvMessages_footer) == view
							.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
				}

				int lvDataState = StringUtils
						.toInt(msgListView.getTag());
				if (scrollEnd && lvDataState ==LISTVIEW_DATA_MORE) {
					// Switching the tag to LOADING at once keeps further scroll events from
					// starting a second load before the result arrives.
					msgListView.setTag(LISTVIEW_DATA_LOADING);
					lvMessage_foot_more.setText(R.string.load_ing);
					lvMessage_foot_progress.setVisibility(View.VISIBLE);

					// Example: after 30 rows lvMsgSumData is 30, so pageIndex is 30 / 30 = 1;
					// after 60 rows it is 2.
					int pageIndex = lvMsgSumData / PAGE_SIZE;
					loadMessageData(pageIndex, PAGE_SIZE, messageHandler,
							LISTVIEW_ACTION_SCROLL);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				msgListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		msgListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						loadMessageData(0, PAGE_SIZE, messageHandler,
								LISTVIEW_ACTION_REFRESH);
					}
				});

	}

	/**
	 * Reads one page on a new thread and posts a Message with what = row count, obj = a
	 * MessageUtil wrapping the rows, and arg1 = action. The Handler was created on the main thread
	 * in onCreate, so the result is applied there.
	 */
	private void loadMessageData(final int pageIndex, final int page_size,
			final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				// Every action except the initial load waits 2000 ms before querying.
				if (action != LISTVIEW_ACTION_INIT) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				@SuppressWarnings("unchecked")
				List<MessageInfo> messages = DbManager.getMsgInfo(page_size, pageIndex);
				Logger.d("yehj", "messages.size()==" + messages.size());
				MessageUtil messageUtil = new MessageUtil();
				messageUtil.messageInfos = messages;
				msg.what = messages.size();
				msg.obj = messageUtil;
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void loadMessageInfo() {
		// Loads only while nothing has been loaded yet.
		if (messages.isEmpty()) {
			Logger.d("yehj", "messages.isEmpty()");
			loadMessageData(0, PAGE_SIZE, messageHandler, LISTVIEW_ACTION_INIT);
		}
	}

	private Handler getMessageHandler(final PullToRefreshListView lv,
			final ListViewMsgAdapter adapter, final TextView more,
			final ProgressBar progress, final int pageSize) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// The row count cannot be negative, so every result is merged into messages first,
				// and only then does the footer state get chosen.
				if (msg.what >= 0) {
					handleLvData(msg.what, msg.obj, msg.arg1);
					// Fewer rows than pageSize means the last page was reached, so the tag becomes
					// FULL and the footer shows the load-full text. Example: 12 rows with pageSize
					// 30 gives FULL.
					if (msg.what < pageSize) {
						lv.setTag(LISTVIEW_DATA_FULL);
						adapter.setListItems(messages);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_full);
					} else if (msg.what == pageSize) {
						lv.setTag(LISTVIEW_DATA_MORE);
						Logger.d("yehj", "msg.what==pageSize");
						adapter.setListItems(messages);
						adapter.notifyDataSetChanged();
						more.setText(R.string.load_more);
					}
				}

				// After a refresh the pull header is reset with a timestamp label and the list
				// jumps to the top.
				if (msg.arg1 == LISTVIEW_ACTION_REFRESH) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);
				}
				// The footer spinner is hidden after every result, including a scroll load that
				// returned nothing.
				progress.setVisibility(View.GONE);
			}
		};
	}

	@SuppressWarnings("unchecked")
	private void handleLvData(int what, Object obj, int actiontype) {
		switch (actiontype) {
		case LISTVIEW_ACTION_INIT:
			messages.clear();
			messages.addAll(((MessageUtil) obj).messageInfos);
			lvMsgSumData = what;
			break;
		case LISTVIEW_ACTION_REFRESH:
			messages.clear();
			messages.addAll(((MessageUtil) obj).messageInfos);
			lvMsgSumData = what;
			break;
		case LISTVIEW_ACTION_SCROLL:
			List<MessageInfo> messageInfos = ((MessageUtil) obj).messageInfos;
			if(messages.size()>0){
				if(messageInfos.size()>0){
					for(int i=0;i<messageInfos.size();i++){
						messages.add(messageInfos.get(i));
						lvMsgSumData++;
					}
				}
			}else{
				messages.addAll(messageInfos);
			}
			break;
		}
	}

	/**
	 * Receives the confirmation and task results for the popup actions; the shown code passes it
	 * to MessageDialog and to both tasks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// What 0 and 1 both dismiss the progress dialog, if it is showing, and reload page 0
			// as a refresh so the list reflects the change.
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				loadMessageData(0, PAGE_SIZE, messageHandler,
						LISTVIEW_ACTION_REFRESH);
				break;
			case 1:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				loadMessageData(0, PAGE_SIZE, messageHandler,
						LISTVIEW_ACTION_REFRESH);
				break;
			case HandleUtil.DELETEMESSAGEDIALOG:
				// The progress dialog is created once, on first use, and reused after that.
				if (dialog == null){
					dialog = CustomProgressDialog.createDialog(MessageBox.this);
					dialog.setMessage(getString(R.string.wait));
				}
				dialog.show();
				// Relies on popView having been created by initPopView, which is the only place
				// the confirmation dialogs are opened from.
				popView.dismiss();
				DeleteMessageTask task = new DeleteMessageTask(appContext,
						MessageBox.this, mHandler);
				task.execute();
				break;
			case HandleUtil.MARKISREADDIALOG:
				if (dialog == null){
					dialog = CustomProgressDialog.createDialog(MessageBox.this);
					dialog.setMessage(getString(R.string.wait));
				}
				dialog.show();
				popView.dismiss();
				SetMessageIsReadTask task1 = new SetMessageIsReadTask(appContext,
						MessageBox.this, mHandler);
				task1.execute();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Builds a new popup on every tap, with a mark-read entry (dialog code 1) and a delete-all
	 * entry (dialog code 0), each opening a MessageDialog bound to mHandler.
	 */
	private void initPopView(){
		Logger.d("yehj", "initPopView()");
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.message_popup, null);
		TextView is_read = (TextView) contentView
				.findViewById(R.id.is_read);
		TextView delete = (TextView) contentView
				.findViewById(R.id.delete);
		is_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MessageDialog messageDialog = new MessageDialog(
						MessageBox.this, R.style.router_theme_dialog,
						mHandler, getString(R.string.sure_mask_isread), 1);
				messageDialog.show();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MessageDialog messageDialog = new MessageDialog(
						MessageBox.this, R.style.router_theme_dialog,
						mHandler, getString(R.string.sure_delete_all), 0);
				messageDialog.show();
			}
		});
		// The final true makes the window focusable, which together with setOutsideTouchable and a
		// background lets a tap outside close it.
		popView = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popView.setFocusable(true);
		popView.setOutsideTouchable(true);
		popView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.wywhite));
		// The x offset of the bar width minus the popup's measured width lines the popup up with
		// the right edge of the top bar.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popView.showAsDropDown(message_box_top,
				message_box_top.getWidth() - contentView.getMeasuredWidth(), 0);
		popView.update();
	}
}
