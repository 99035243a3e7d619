/*
 * Parses the XML of a pushed message into a PushService.Msg, and reads a result code from a parser
 * positioned on a tag. parsePushMsg creates the message at MSG_INF and takes header fields from
 * ID, TYPE, RECEIVER, CODE and TIMESTAMP. A DATA tag attaches a MsgData, which later tags such as
 * COMMAND, STATUS, SIZE or DEV_NAME fill. Text from STR_ID (localized through CommText) and from
 * PARA is joined in document order and stored as the description when DESC closes.
 * DataParseCheckUp calls parseRes while its parser sits on a CMD_RES tag.
 */
package com.elrolia.vwifi.parse;

import android.util.Xml;

import com.elrolia.vwifi.comm.CommText;
import com.elrolia.vwifi.comm.PushService;
import com.elrolia.vwifi.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;

public class DataParseComm {
	
	public static PushService.Msg parsePushMsg(String xml) {
		PushService.Msg msg = null;
		
		XmlPullParser parser = Xml.newPullParser();
		ByteArrayInputStream bao = null;
		try {
			bao = new ByteArrayInputStream(xml.getBytes());
			parser.setInput(bao, "UTF-8");
			int eventType = parser.getEventType();
			// desc is never reset, so if the document holds two DESC blocks, the second one
			// receives the text of both.
			String desc = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("MSG_INF".equalsIgnoreCase(parser.getName())) {
						msg = new PushService.Msg();
					} else if ("ID".equalsIgnoreCase(parser.getName())) {
						msg.setId(Integer.parseInt(parser.nextText()));
					} else if ("TYPE".equalsIgnoreCase(parser.getName())) {
						msg.setType(Integer.parseInt(parser.nextText()));
					} else if ("RECEIVER".equalsIgnoreCase(parser.getName())) {
						msg.setReceiver(Integer.parseInt(parser.nextText()));
					} else if ("CODE".equalsIgnoreCase(parser.getName())) {
						// a CODE inside DATA belongs to the data block, not to the message
						if (msg.getData() == null) {
							msg.setCode(Integer.parseInt(parser.nextText()));
						} else {
							msg.setDataCode(parser.nextText());
						}
					} else if ("TIMESTAMP".equalsIgnoreCase(parser.getName())) {
						msg.setTimestamp(parser.nextText());
					} else if ("DATA".equalsIgnoreCase(parser.getName())) {
						PushService.MsgData data = new PushService.MsgData();
						msg.setData(data);
					} else if ("STR_ID".equalsIgnoreCase(parser.getName())) {
						String str_id = parser.nextText();
						desc = desc + CommText.getLocalText(str_id);
					}  else if ("PARA".equalsIgnoreCase(parser.getName())) {
						desc = desc + parser.nextText();
					} else if ("COMMAND".equalsIgnoreCase(parser.getName())) {
						// Data fields are set only after a DATA tag has attached a MsgData; the
						// same tags seen before that point are skipped.
						PushService.MsgData data = msg.getData();
						if (data != null) {
							data.setCommand(Integer.valueOf(parser.nextText()));
						}
					} else if ("STATUS".equalsIgnoreCase(parser.getName())) {
						PushService.MsgData data = msg.getData();
						if (data != null) {
							data.setStatus(Integer.valueOf(parser.nextText()));
						}
					}  else if ("SIZE".equalsIgnoreCase(parser.getName())) {
						PushService.MsgData data = msg.getData();
						if (data != null) {
							data.setSize(Long.parseLong(parser.nextText()));
						}
					}   else if ("MODE".equalsIgnoreCase(parser.getName())) {
						PushService.MsgData data = msg.getData();
						if (data != null) {
							data.setMode(Integer.valueOf(parser.nextText()));
						}
					} else if ("RESULT".equalsIgnoreCase(parser.getName())) {
						PushService.MsgData data = msg.getData();
						if (data != null) {
							data.setResult(Integer.valueOf(parser.nextText()));
						}
					}  else if ("MARK".equalsIgnoreCase(parser.getName())) {
						PushService.MsgData data = msg.getData();
						if (data != null) {
							data.setMark(Integer.valueOf(parser.nextText()));
						}
					} else if ("CONNECT".equalsIgnoreCase(parser.getName())) {
						PushService.MsgData data = msg.getData();
						if (data != null) {
							data.setConnect(Integer.valueOf(parser.nextText()));
						}
					} else if ("DEV_NAME".equalsIgnoreCase(parser.getName())) {
						PushService.MsgData data = msg.getData();
						if (data != null) {
							data.setDevName(parser.nextText());
						}
					}
					
					break;
				case XmlPullParser.END_TAG:
					if ("DESC".equalsIgnoreCase(parser.getName())) {
						PushService.MsgData data = msg.getData();
						if (data != null) {
							data.setDesc(desc);
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bao != null) {
				try {
					bao.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return msg;
	}
	
	/**
	 * Returns the third attribute (index 2) as an integer when the current tag has more than two
	 * attributes. It returns 0 when the parser is null or the tag has two or fewer attributes. For
	 * example, a tag with three attributes whose last is "5" yields 5. The attribute is chosen by
	 * position, not by name.
	 */
	public static int parseRes(XmlPullParser parser) {
		if (parser != null) {
			int count = parser.getAttributeCount();
			if (count > 2) {
				Logger.d("DataParseComm", "parseRes count:"+count);
				int res = Integer.valueOf(parser.getAttributeValue(2));
				Logger.d("DataParseComm", "over");
				return res;
			}
		}
		return 0;
	}

}
