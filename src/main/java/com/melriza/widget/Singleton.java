/*
 * Holds process-wide flags behind getInstance. StartupReceiver, for one, sets the boot flag here.
 */
package com.melriza.widget;

public class Singleton {
	/**
	 * All the state is static, so every caller sees the same values. The flags start false and
	 * numberringermode starts at 0, and none of them outlive the process.
	 */
	static private Singleton _instance = null;
	private static boolean isshowing = false;
	private static boolean gotdefault = false;
	private static boolean firsttime = false;
	private static int numberringermode;
	private static boolean onbootup = false;

	private Singleton() {
	}

	public static Singleton getInstance() {
		if (_instance == null) {
			synchronized (Singleton.class) {
				if (_instance == null)
					_instance = new Singleton();
			}
		}
		return _instance;
	}

	public boolean getIsShowing() {
		return isshowing;
	}

	public void setIsShowing(boolean showing) {
		isshowing = showing;
		return;
	}

	public boolean getGotDefault() {
		return gotdefault;
	}

	public void setGotDefault(boolean got) {
		gotdefault = got;
		return;
	}

	public boolean getFirstTime() {
		return firsttime;
	}

	public void setFirstTime(boolean first) {
		firsttime = first;
		return;
	}

	/**
	 * Reports only isshowing and gotdefault; the other fields are left out.
	 */
	public String printValues() {
		return "isshowing=" + isshowing + " gotdefault=" + gotdefault;
	}

	public int getNumberRingerMode() {
		return numberringermode;
	}

	public void setNumberRingerMode(int mode) {
		numberringermode = mode;
		return;
	}

	public boolean getOnBootup() {
		return onbootup;
	}

	public void setOnBootup(boolean boot) {
		onbootup = boot;
		return;
	}

}
