/*
 * Holds a wireless mode, frequency and channel as plain strings, set through the three-argument
 * constructor or the setters; the no-argument constructor leaves all three null.
 */
package com.elrolia.vwifi.setting.bean;

public class ChannelInfo {
	private String mode;
	private String freq;
	private String channel;

	public ChannelInfo(String mode, String freq, String channel) {
		this.mode = mode;
		this.freq = freq;
		this.channel = channel;
	}
	
	public ChannelInfo() {
		
	}


	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return this.mode;
	}

	public void setFreq(String freq) {
		this.freq = freq;
	}
	
	public String getFreq(){
		return this.freq;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannel() {
		return this.channel;
	}

}
