/*
 * Applies UI updates sent through the screen's Handler. Each Message carries a Bundle whose key
 * selects the action: setting log text, showing an alert, relabelling the start button and title,
 * toggling the upgrade button, or starting tracking. Any exception is logged with the key being
 * handled instead of propagating.
 */
package com.priretix.fmeeserv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
* Message handler for FMEEScreen
* 
**/
class ScreenMessageHandler extends Handler {
  /**
  * The current screen of the application
  */
	final FMEEScreen screen;

	/**
	* create message handler for the screen
	*/
	ScreenMessageHandler(FMEEScreen screen) {
    this.screen = screen;
	}
	
	@Override
	public void handleMessage(Message msg) {
	  String currentMsg = "Unknown";
	  try{
      Bundle b = msg.getData();
      // Keys are checked in this order and only the first one present is handled, so a Bundle
      // holding both "txtView" and "Error" only updates the log.
      if (b.containsKey("txtView")) {   
        currentMsg = "txtView";
        String msgContent = b.getString("txtView");
        if (msgContent != null && screen.logView != null) {
          screen.logView.setText(msgContent);
          // Scrolls to the bottom so the newest log text stays visible.
          screen.scrollView.fullScroll(View.FOCUS_DOWN);
        }
      }else if (b.containsKey("Error")) {   
        currentMsg = "Error";
        String msgContent = b.getString("Error");
        if (msgContent != null) {
          Helper.showAlert(screen, "Error", msgContent);
        }
      }else if (b.containsKey("Message")) {   
        currentMsg = "Message";
        String msgContent = b.getString("Message");
        if (msgContent != null) {
          Helper.showAlert(screen, "Message", msgContent);
        }
      }else if (b.containsKey("Running")) {     //show status of running   
        currentMsg = "Running";
        // "1" shows the stop label and the running title, "2" shows only the wait label, and any
        // other value shows the start label and the stopped title. A missing value makes getString
        // return null, so the call throws and the exception is logged.
        if (b.getString("Running").equalsIgnoreCase("1")) {
          screen.startButton.setText(screen.getResources().getString(R.string.stop));
          if(Helper.isKindle()){
            screen.setTitle(screen.getResources().getString(R.string.app_name_kindle) +" | " +  screen.getResources().getString(R.string.running));
          }else{
            screen.setTitle(screen.getResources().getString(R.string.app_name) +" | " +  screen.getResources().getString(R.string.running));
          }
        } else if (b.getString("Running").equalsIgnoreCase("2")) {
          screen.startButton.setText(screen.getResources().getString(R.string.wait_button));
        } else {
          screen.startButton.setText(screen.getResources().getString(R.string.start));
          if(Helper.isKindle()){
            screen.setTitle(screen.getResources().getString(R.string.app_name_kindle) +" | " +  screen.getResources().getString(R.string.stopped));
          }else{
            screen.setTitle(screen.getResources().getString(R.string.app_name) +" | " +  screen.getResources().getString(R.string.stopped));
          }
        }
      }else if (b.containsKey("ShowUpgrade")) {  
        currentMsg = "ShowUpgrade";
        // Upgrade button visibility is left unchanged when a custom host is in use.
        if (!Helper.isCustomHost()) {
          if (b.getString("ShowUpgrade").equalsIgnoreCase("1")) {
            screen.upgradeButton.setVisibility(View.VISIBLE);
          } else {
            screen.upgradeButton.setVisibility(View.GONE);
          }
        }
      }else if (b.containsKey("StartTracking")) {  
        currentMsg = "StartTracking";
        screen.toggleRunning();
      }
	  }catch(Exception e){
	    // currentMsg names the key being handled when the failure happened, or stays "Unknown" if
	    // reading the Bundle itself failed.
	    Logger.writeLog("FMEEScreen.handleMessage (msg=" + currentMsg  + ") returns error: " +  e.toString());
	  }
	}
}
