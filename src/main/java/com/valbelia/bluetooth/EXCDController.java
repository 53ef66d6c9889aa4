package com.valbelia.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.HashSet;

/**
 * Singleton controller for command type 9. It forwards received packets that no other type-9
 * controller claims by tag.
 */
public class EXCDController extends Controller{
	private static final String TAG = "EXCDController";
	private static final String LOG_PREFIX = "[EXCDController]";
	
	private static EXCDController mInstance;
	private static Handler mHandler;

	private EXCDController(){
		super(TAG, 9);
	}
	
	public static EXCDController getInstance(Handler handler){
		// Every call replaces the shared handler, even when it returns the existing instance, so
		// the last caller receives the messages.
		mHandler = handler;
		if (mInstance != null){
			return mInstance;
		}
		mInstance = new EXCDController();
		return mInstance;
	}
	

	@Override
    public void init() {
	    super.init();
    }

	@Override
    public void tearDown() {
	    super.tearDown();
    }

	@Override
    public void onConnectionStateChange(int state) {
	    super.onConnectionStateChange(state);
    }
	
	@Override
    public void send(String tag, byte[] data, boolean deleteBefore, boolean continueWrite, int priority) {
		try {
	        super.send(tag, data, deleteBefore, continueWrite, priority);
        } catch (Exception e) {
	        e.printStackTrace();
        }
    }

	@Override
    public void onReceive(byte[] data) {
	    super.onReceive(data);
		WearableManager wm = WearableManager.getInstance();
		
		String strData = new String(data);
		// The payload is read as space-separated text with the tag in the second field; a payload
		// with a single field has no tag, so no other controller claims it.
		String[] command = strData.split(" ");
		boolean handledByOtherController = false;
		
		// skip commands whose tag is claimed by another controller of the same command type
		for (Controller c : (HashSet<Controller>) wm.getControllers()) {
			if (c.getCmdType() == 9){
				HashSet<String> targetTags = c.getReceiverTags();
				if (targetTags != null && targetTags.size() > 0){
					if (command.length > 1 && targetTags.contains(command[1])){
						handledByOtherController = true;
						break;
					}
				}
			}
		}
		if (!handledByOtherController){
			Log.v(TAG, "command = " +strData);
			Message msg = Message.obtain();
			msg.obj = data;
			msg.what = KctBluetoothController.ControllerHandler.WHAT_COMMAND;
			// The message uses what = 1 and carries the raw bytes. This throws if getInstance was
			// given a null handler.
			mHandler.sendMessage(msg);
		}
    }
}
