/*
 * Builds CheckItem objects either from a pushed message or from an XML check-list reply.
 * parseCheckList walks the XML with a pull parser and asks DataParseComm.parseRes, at the CMD_RES
 * tag, whether to start a list. It opens a new item at each MODULE start tag, fills it from the
 * ID, CODE and NAME tags inside it, and appends it when the MODULE tag closes. NAME values are
 * numeric codes that getCheckItemNameResId turns into localized strings.
 */
package com.elrolia.vwifi.parse;

import android.util.Xml;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;
import com.elrolia.vwifi.checkup.bean.CheckItem;
import com.elrolia.vwifi.comm.PushService;
import com.elrolia.vwifi.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataParseCheckUp {
	
	/**
	 * Copies id and code from the message itself. Only when the message carries a data block does
	 * it also copy mark, mode (stored as model), result, status, description and command;
	 * otherwise those fields are left unset.
	 */
	public static CheckItem parseCheckItem(PushService.Msg msg) {
		CheckItem bean = new CheckItem();
		bean.setId(msg.getId());
		bean.setCode(msg.getCode());
		PushService.MsgData data = msg.getData();
		if (data != null) {
			bean.setMark(data.getMark());
			bean.setModel(data.getMode());
			bean.setResult(data.getResult());
			bean.setStatus(data.getStatus());
			bean.setDesc(data.getDesc());
			bean.setCommand(data.getCommand());
		}
		return bean;
	}

	public static List<CheckItem> parseCheckList(String xml) {
		List<CheckItem> checkItemList = null;
		CheckItem c = null;
		
		XmlPullParser parser = Xml.newPullParser();
		ByteArrayInputStream bao = null;
		try {
			bao = new ByteArrayInputStream(xml.getBytes());
			parser.setInput(bao, "UTF-8");
			int eventType = parser.getEventType();
			checkItemList = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// A non-zero result from parseRes ends parsing at once and returns the list as
					// it stands. Zero starts a fresh empty list, which drops any items gathered
					// before.
					if ("CMD_RES".equalsIgnoreCase(parser.getName())) {
						int res = DataParseComm.parseRes(parser);
						if (res != 0) {
							return checkItemList;
						} else {
							checkItemList = new ArrayList<CheckItem>();
						}
					} else if ("MODULE".equalsIgnoreCase(parser.getName())) {
						c = new CheckItem();
					} else if ("ID".equalsIgnoreCase(parser.getName())) {
						// ID and CODE text goes through Integer.parseInt. NumberFormatException is
						// not among the caught exceptions, so non-numeric text propagates to the
						// caller.
						c.setId(Integer.parseInt(parser.nextText()));
					} else if ("CODE".equalsIgnoreCase(parser.getName())) {
						c.setCode(Integer.parseInt(parser.nextText()));
					} else if ("NAME".equalsIgnoreCase(parser.getName())) {
						String temp = parser.nextText();
						// The NAME text is a numeric code; for example 303 maps to
						// R.string.checkitem_signal. A code with no case returns -1, and the item
						// then keeps no name.
						int r = getCheckItemNameResId(Integer.valueOf(temp));
						if (r != -1) {
							String cname = AppContext.instance.getString(r);
							Logger.d("DataParseCheckUp", "name:"+temp+" cname:"+cname);
							c.setName(cname);
						}
					} 
					break;
				case XmlPullParser.END_TAG:
					// Items are added only when their MODULE tag closes, so a MODULE cut off by a
					// parse error is not in the returned list.
					if ("MODULE".equalsIgnoreCase(parser.getName())) {
						checkItemList.add(c);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Logger.d("luopengtest", "XmlPullParserException");
		} catch (IOException e) {
			e.printStackTrace();
			Logger.d("luopengtest", "IOException");
		} finally {
			if (bao != null) {
				try {
					bao.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return checkItemList;
	}
	
	/**
	 * Returns the string resource id for a check code, or -1 for any code without a case.
	 */
	private static int getCheckItemNameResId(int code) {
		int resId = -1;
		switch (code) {
		case 201:
			resId = R.string.checkitem_firmware;
			break;
		case 301:
			resId = R.string.checkitem_wan;
			break;
		case 302:
			resId = R.string.checkitem_pppoe;
			break;
		case 303:
			resId = R.string.checkitem_signal;
			break;
		case 304:
			resId = R.string.checkitem_net;
			break;
		case 305:
			resId = R.string.checkitem_wifi;
			break;
		case 401:
			resId = R.string.checkitem_cpu;
			break;
		case 402:
			resId = R.string.checkitem_memory;
			break;
		case 502:
			resId = R.string.checkitem_diskload;
			break;
		case 503:
			resId = R.string.checkitem_diskread;
			break;

		default:
			break;
		}
		return resId;
	}
}
