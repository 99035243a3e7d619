package com.elrolia.vwifi.util;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Title: String Utility
 * <p/>
 * Description: String Utiltity Class
 */
public class StringUtils {
    
	/**
	 * Holds static helpers only, so no instances are made.
	 */
	private StringUtils(){
    }
    /**
     * Line break delimiter ("\r\n").
     */
    private static final String CRLF = "\r\n";

    /**
     * Horizontal tab delimiter ("\t").
     */
    private static final String HT = "\t";
    
    public static final String mac_demo = "b0:51:8e:f1:b5:75";//demo MAC
    
    public static final String ssid_demo = "Holl_vWifi_demo";//demo SSID

    public static final String psw_demo = "admin";//demo psw
    
    public static final String sn_demo = "W140201012C4A111";//demo SN

    /**
     * Splits this string around matches of the given delimiter character.
     *
     * @param string string which is to be splited
     * @param delimiters delimiters
     * @return String[] string array
     */
    public static String[] split(String string, String delimiters) {

        // Each character of delimiters is a separate delimiter, and none are dropped. The result
        // always has one more element than there are delimiter hits, so split("a,,b,", ",") gives
        // ["a", "", "b", ""]. An empty string gives [""], and a null string throws.
        Vector<Integer> places = new Vector<Integer>(10);
        
        int len = string.length();
        for(int i=0;i<len;i++){
            if (delimiters.indexOf(string.charAt(i)) != -1) {
                places.addElement(new Integer(i));
            }
        }
        int arrayLen = places.size();
        String returnArray[] =  new String[arrayLen+1];

        if (arrayLen == 0) {
            returnArray[0] = string;
            return returnArray;
        }

        int right = 0;
        int left = 0;
        int k = 0;
        right = places.elementAt(k).intValue();
        returnArray[k] = string.substring(left, right);
        for (k = 1; k < arrayLen; k++) {
            left = places.elementAt(k - 1).intValue() + 1;
            right = places.elementAt(k).intValue();
            returnArray[k] = string.substring(left, right);
        }
        
        left = places.elementAt(k - 1).intValue() + 1;
        // A delimiter in the last position leaves left equal to the length, which yields the
        // trailing empty element.
        returnArray[k] = (left < string.length()) ? string.substring(left) : "";
        return returnArray;
    }
    
    /**
     * Concate strings.
     * @param array string array
     * @param delimiters the delimiters 
     * @return java.lang.String return value
     */
    public static String join(String[] array, String delimiters) {
        // array must hold at least one element, since array[0] starts the buffer; an empty array
        // throws. With a single delimiter character this reverses split.
        StringBuffer buffer = new StringBuffer(array[0]);
        int len = array.length;
        for (int i = 1; i < len; i++) {
            buffer.append(delimiters).append(array[i]);    
        }
        return buffer.toString();
    }
    
    /** 
     * Return a String array constructed from the given Vector of Strings.
     * If Vector is <code>null</code>, <code>null</code> is returned.
     *
     * @param stringVec Vector of Strings
     *
     * @return String[] or <code>null</code> 
     */
    public static String[] getStringArray(Vector<String> stringVec) {
        if (stringVec == null) {
            return null;
        }
        String[] stringArr = new String[stringVec.size()];
        for (int i = 0; i < stringVec.size(); i++) {
            stringArr[i] = stringVec.elementAt(i);
        }
        return stringArr;
    }
    
    /**
     * Find empty line
     *
     * @param sb String
     * @return int nonLWSPChar
     */
    public static int findEmptyLine(String sb) {

        int indexCRLF = -1;
        int nonLWSPChar = 0;

        do {
            indexCRLF = sb.indexOf("\n", nonLWSPChar);
            if (indexCRLF == -1) {
                return indexCRLF;
            }

            nonLWSPChar = indexCRLF + 1;
            while (sb.startsWith("\r", nonLWSPChar)) {
                nonLWSPChar++;
            }
        } while (!sb.startsWith("\n", nonLWSPChar));

        return (nonLWSPChar + 1);
    }
    
    /**
     * Returns the string without blanks.
     * 
     * @return String the string without blanks.
     */
    public static String removeBlanks(String content) {
    	if (content!=null){
	    	StringBuffer buff = new StringBuffer();
	    	buff.append(content);
    	    int len = buff.length(); 
	    	// Walks from the end so that deleting a character never shifts one still to be
	    	// checked. Only ' ' is removed, not tabs or newlines. Null comes back as null.
	    	for(int i=len-1;i>=0;i--){
	    		if (' ' == buff.charAt(i) ){
	    			buff.deleteCharAt(i);
	    		}
	    	}
	    	return buff.toString();
    	}
    	else {
    		return null;
    	}
    }
    
    /**
     * Returns the string without backslashes.
     * 
     * @return String the string without backslashes.
     */
    public static String removeBackslashes(String content) {
    	if (content!=null){
	    	StringBuffer buff = new StringBuffer();
	    	buff.append(content);
    	    int len = buff.length(); 
	    	for(int i=len-1;i>=0;i--){
	    		if ( '\\' == buff.charAt(i) ){
	    			buff.deleteCharAt(i);
	    		}
	    	}
	    	return buff.toString();
    	}
    	else {
    		return null;
    	}
    }
    
    /**
     * Returns the string without colons.
     *
     * @return String the string without colons.
     */
    public static String removeSemicolon(String content) {
    	if (content!=null){
	    	StringBuffer buff = new StringBuffer();
	    	buff.append(content);
    	    int len = buff.length(); 
	    	for(int i=len-1;i>=0;i--){
	    		// Drops every ':', so "b0:51:8e:f1:b5:75" becomes "b0518ef1b575".
	    		if ( ':' == buff.charAt(i) ){
	    			buff.deleteCharAt(i);
	    		}
	    	}
	    	return buff.toString();
    	}
    	else {
    		return null;
    	}
    }
    
    /**
     * Fold header fields.
     *
     * @param recipients
     *            String
     * @return String
     */
    public static String fold(String recipients){ 
        // Puts each comma-separated piece on its own CRLF-terminated line and tab-indents all but
        // the first. Every comma but the last is kept: "a,b" becomes "a,\r\n\tb\r\n".
        String[] pieces = StringUtils.split(recipients, ",");
        StringBuffer ret = new StringBuffer();
        int i = 0;
        while(i<pieces.length) {
            String element = pieces[i] + ((i != pieces.length - 1) ? "," : "");
            if(i == 0){
                ret.append (element + CRLF);	
            }else {
                ret.append(StringUtils.HT + element + CRLF);	
            }
            i++;
        }
        return ret.toString();
    }
  
    /** 
     * equalsIgnoreCase 
     * 
     * @param string1 
     * @param string2 
     * @return boolean
     */ 
    public static boolean equalsIgnoreCase(String string1, String string2) {
    	boolean ret;
        // Two nulls compare equal, and exactly one null gives false.
        if ((string1 == null) && (string2 == null)) {
            ret = true;
        } else if ((string1 != null) && (string2 != null)) {
      	String tmpStr1 =  string1.toLowerCase();
      	String tmpStr2 =  string2.toLowerCase();
      	ret = tmpStr1.equals(tmpStr2);
        } else {
        	ret = false;
        }
       return ret;
    }
    
    /** 
     * getBooleanValue 
     * 
     * @param string 
     * @return boolean
     */  
    public static boolean getBooleanValue(String string) {
    	// Only "true" in any letter case gives true; null, "" and anything else give false.
    	boolean ret = false;
    	if (string != null){
    		if (string.equals("")){
    			ret = false;
    		}
    		else{
    			ret = StringUtils.equalsIgnoreCase(string, "true")?true:false;
    		}
    	}
    	
    	return ret;
    }
    
    /** 
     * trim the given character from both ends
     * 
     * @param s 
     * @param ch
     * @return String
     */
    public static String trim(String s, char ch) {
    	// s must not be empty, since charAt(0) is read before any check. A string made only of ch
    	// gives "", and trim("xxaxx", 'x') gives "a".
    	int left = 0;
        int right = s.length() - 1;

        while (s.charAt(left) == ch) {
       
            if (++left > right) {
                return "";
            }
        }
        
        while (s.charAt(right) == ch) {
            
            if (--right < left) {
                return "";
            }
        }

        return s.substring(left, right + 1);
    }
    
    /** 
     * examine whether str null or empty 
     * 
     * @param str 
     * @return boolean
     */  
    public static boolean isNullOrEmpty(String str) {
    	// trim() also makes whitespace-only text count as empty.
    	if(str == null || str.trim().equals("")) {
    		return true;
    	} 
    	return false;
    }
    
    /** 
     * return true if str is ASCII
     * 
     * @param str 
     * @return boolean
     */	
    public static boolean isASCII(String str) {
		boolean ret = true;
		// Null and "" both count as ASCII.
		if(str != null) {
			for(int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				if(ch < 0 || ch > 127) {
					ret = false;
					break;
				}
			}
		}
		return ret;
    }
    
	public static String formatNetSpeed(long tmp)
	{
		DecimalFormat fnum = new DecimalFormat("##0");

		String s = null;
		// Integer division truncates, so 1536 gives "1 KB/S" and 5000000 gives "4 M/S".
		if (tmp < 1024) {
			s = fnum.format(tmp) + " B/S";
		} else if (tmp / 1024 < 1024) {
			s = fnum.format(tmp / 1024) + " KB/S";
		} else if (tmp / 1048576 < 1024) {
			s = fnum.format(tmp / 1048576) + " M/S";
		} else if (tmp / 1073741824 < 1024) {
			s = fnum.format(tmp / 1073741824) + " G/S";
		} else {
			s = "0KB/S";
		}
		return s;
	}
	
	public static String formatSpeed(long tmp)
	{
		DecimalFormat fnum = new DecimalFormat("##0");

		String s = null;
		// There is no byte branch, so anything under 1024 shows as "0KB", and 2048 shows as "2KB".
		if (tmp / 1024 < 1024) {
			s = fnum.format(tmp / 1024) + "KB";
		} else if (tmp / 1048576 < 1024) {
			s = fnum.format(tmp / 1048576) + "M";
		} else if (tmp / 1073741824 < 1024) {
			s = fnum.format(tmp / 1073741824) + "G";
		} else {
			s = "0KB";
		}
		return s;
	}
	
	public static String formatString(long tmp)
	{
		DecimalFormat fnum = new DecimalFormat("##0");

		String s = null;
		// The suffixes sit one unit above formatSpeed, so tmp is read as kilobytes: 2048 gives
		// "2MB".
		if (tmp / 1024 < 1024) {
			s = fnum.format(tmp / 1024) + "MB";
		} else if (tmp / 1048576 < 1024) {
			s = fnum.format(tmp / 1048576) + "GB";
		} else {
			s = "0KB";
		}
		return s;
	}
	/**
	 * 转换文件大小
	 *
	 * @param fileS
	 */
	public static String formatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = "";
		// Zero is handled first because "#.0" would print it as ".0B". Other sizes keep one
		// decimal: 1536 gives "1.5KB".
		if (fileS == 0) {
			fileSizeString = "0KB";
		}else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	} 
	
	@SuppressLint("SimpleDateFormat")
	public static String formatTime(long time)
	{ 
		// time is in milliseconds, and the hour is taken modulo one day, so whole days are
		// dropped: 90061000 (1 d 1 h 1 min 1 s) gives "01:01:01".
		long hour = (time % (24 * 3600 * 1000)) / 3600 / 1000;
		long minute = (time % (60 * 60 * 1000)) / 60 / 1000;
		long second = (time % (60 * 1000)) / 1000;
		
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}
	
    /**
	  * 去掉字符串中的符号、空格、回车、换行符、制表符
	  * 
	  * @param character
	  */
	public static String removeCharacters(String character) {
		if (!isNullOrEmpty(character)) {
			// Strips - + * / ^ ( ) space & ] [ plus tab, CR and LF, so "(12 3)" becomes "123".
			// Null and blank input come back unchanged.
			String pattern = "([-+*/^() &\\]\\[])|\t|\r|\n";
			character = character.replaceAll(pattern, "");
		}
		return character;
	}
	
	/**
	 * 是否数字
	 * 
	 * @param str
	 * @return true(是)/false(不是)
	 */
	public static boolean isNumeric(String str) {
		// "*" lets the empty string match, so "" counts as numeric, while signs and decimal points
		// do not. A null str throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
    
	/**
	 * 把object对象转换为int
	 * 
	 * @param obj
	 */
	public static int toInt(Object obj) {
		// Null gives 0, as does any text that is not a plain int.
		if (obj != null)
			return toInt(obj.toString(), 0);
		return 0;
	}
	
	/**
	 * 把字符串转为int
	 *
	 * @param str
	 * @param defValue
	 */
	public static int toInt(String str, int defValue) {
		// Any parse failure returns defValue, including null, overflow and surrounding spaces.
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}
	
    /**
     * 将秒转换被时间
     *
     * @param seconds 秒，long类型
     * @return 返回时间如：30:00
     */
    public static String secToTime(long seconds) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long second = 0;

        // Zero and negative seconds give "00:00".
        if (seconds <= 0) {
            return "00:00";
        } else {
            minute = seconds / 60;
            if (minute < 24 * 60) {
                second = seconds % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
            	hour = minute / (24 * 60);
                timeStr = unitFormat(hour) + " " +"天";
            }
        }
        return timeStr;
    }
	
    /**
     * 格式化时间
     *
     * @param i 时间，包含分钟、秒
     */
    public static String unitFormat(long i) {
        String retStr = null;
        // Pads 0 to 9 with a leading zero, so 5 gives "05". Negative and larger values stay as
        // they are.
        if (i >= 0 && i < 10) {
            retStr = "0" + Long.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
    
    /**
     * Compares two versions segment by segment, so "1.2.10" is newer than "1.2.9" and older than
     * "1.3". A missing segment counts as 0, and null or "" as no segments; a segment that is not a
     * number throws NumberFormatException. Less than 0 when fw is older than other, 0 when equal.
     */
    public static int compareVersion(String fw, String other) {
        String[] a = isNullOrEmpty(fw) ? new String[0] : fw.split("\\.");
        String[] b = isNullOrEmpty(other) ? new String[0] : other.split("\\.");
        for (int i = 0; i < a.length || i < b.length; i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 转换版本号
     * @param fw 版本号
     */
    public static int getProducInt(String fw){
    	int temp=0;
    	// Drops the dots and parses the rest, so "1.2.3" becomes 123. Null or "" gives 0, and any
    	// other non-digit throws NumberFormatException.
    	if (fw != null && !fw.equals("")) {
			temp = Integer.parseInt(fw.replace(".", ""));
		}
    	return temp;
    }
    
    public static final int Wlanlogin = 0;
    public static final int Wanlogin = 1;
    public static final int Demologin = 2;
    public static final int ANONYMOUSlogin = 3;
    
}
