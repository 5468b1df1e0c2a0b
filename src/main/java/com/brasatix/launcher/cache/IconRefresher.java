/*
 * Starts a background icon update when a network connection is available and uses the running flag
 * so only one update runs at a time. A toast reports each outcome: started, already running, or no
 * network. onUpdateFinished resets the flag.
 */
package com.brasatix.launcher.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brasatix.launcher.util.ProgressNotification;

public final class IconRefresher
{
  Context context;
  ProgressNotification progressNotification;
  IconCallback listener;
  /**
   * Volatile so a reset made through onUpdateFinished on another thread is seen by the next
   * updateIcons check.
   */
  volatile boolean running;

  public IconRefresher(Context context)
  {
    this.context = context;
  }

  public final void updateIcons()
  {
    // "connectivity" is the connectivity service name, and a null active network means there is no
    // connection, which leads to the network error toast.
    NetworkInfo networkInfo = ((ConnectivityManager)this.context.getSystemService("connectivity")).getActiveNetworkInfo();
    if ((networkInfo != null) && (networkInfo.isAvailable()))
    {
      if (!this.running)
      {
        // Set before the task starts, so a second call made while this update runs shows the
        // "already running" toast instead of starting another task.
        this.running = true;
        new IconUpdateTask(this, this.context).execute(new Context[] { this.context });
        Toast.makeText(this.context, "Start updating the icons", Toast.LENGTH_SHORT).show();
      }
      else
      {
        Toast.makeText(this.context, "The updating process is running already", Toast.LENGTH_SHORT).show();
      }
    }
    else
    {
      Toast.makeText(this.context, "Can't connect network!", Toast.LENGTH_SHORT).show();
    }
  }

  public final void setListener(IconCallback listener)
  {
    this.listener = listener;
  }

  /**
   * Called by the task when it ends, done or cancelled, so that a later updateIcons can start one.
   */
  static void onUpdateFinished(IconRefresher refresher)
  {
    refresher.running = false;
  }
}
