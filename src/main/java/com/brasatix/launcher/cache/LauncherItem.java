/*
 * Models one launchable app entry, built from a PackageManager ResolveInfo or from an intent URI.
 * It holds a label, a launch intent, an icon bitmap, an optional replacement icon key and a packed
 * flags int. fromResolveInfo builds an explicit launcher intent and derives the label and
 * system-app bit. It then looks up a replacement icon key in a static table that is sorted in
 * place on first use, and gives calendar, text and dialer entries fixed priorities. Equality and
 * hashing use the label plus the intent's filter fields.
 */
package com.brasatix.launcher.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Log;

import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.util.Logger;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Comparator;

public final class LauncherItem
  implements Element
{
  private long id = 0L;
  private Bitmap icon;
  private String iconKey = null;
  private String label;
  /**
   * Set only by fromResolveInfo and handed out once by takeResolveInfo.
   */
  private ResolveInfo resolveInfo = null;
  // Low byte: priority; 0x100: system app; 0x200: locked; 0x400: new.
  private int flags;
  // Rows of { package name, activity name or null for any activity, replacement icon key }.
  private static final String[][] ICON_OVERRIDES = { { "com.android.browser", "com.android.browser.BrowserActivity", "ios_browser" }, { "com.android.calculator2", "com.android.calculator2.Calculator", "ios_calculator" }, { "com.sec.android.app.calculator", "com.sec.android.app.calculator.Calculator", "ios_calculator" }, { "com.android.calendar", "com.android.calendar.LaunchActivity", "ios_calendar" }, { "com.google.android.calendar", "com.android.calendar.LaunchActivity", "ios_calendar" }, { "com.htc.calendar", "com.htc.calendar.LaunchActivity", "ios_calendar" }, { "qualwin.android.calendar", "qualwin.android.calendar.LaunchActivity", "ios_calendar" }, { "com.android.camera", "com.android.camera.Camera", "ios_camera" }, { "com.android.camera", "com.android.camera.CameraEntry", "ios_camera" }, { "com.android.camera", "com.android.camera.PrepareCamera", "ios_camera" }, { "com.android.camera", "com.android.camera.PrepareVideo", "ios_camera" }, { "com.android.lgecamera", "com.android.lgecamera.CameraLoading", "ios_camera" }, { "com.google.android.camera", "com.android.camera.Camera", "ios_camera" }, { "com.miui.camera", "com.miui.camera.Camera", "ios_camera" }, { "com.motorola.Camera", "com.motorola.Camera.Camera", "ios_camera" }, { "com.sec.android.app.camera", "com.android.camera.Camera", "ios_camera" }, { "com.sonyericsson.camera", "com.sonyericsson.camera.photo.Camera", "ios_camera" }, { "com.android.alarmclock", "com.android.alarmclock.AlarmClock", "ios_clock" }, { "com.android.deskclock", "com.android.deskclock.AlarmClock", "ios_clock" }, { "com.android.deskclock", "com.android.deskclock.DeskClock", "ios_clock" }, { "com.google.android.deskclock", "com.android.deskclock.DeskClock", "ios_clock" }, { "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl", "ios_clock" }, { "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock", "ios_clock" }, { "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage", "ios_clock" }, { "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm", "ios_clock" }, { "zte.com.cn.alarmclock", "zte.com.cn.alarmclock.AlarmClock", "ios_clock" }, { "com.android.contacts", "com.android.contacts.DialtactsContactsEntryActivity", "ios_contacts" }, { "com.android.contacts", "com.sec.android.app.contacts.PhoneBookTopMenuActivity", "ios_contacts" }, { "com.android.htccontacts", "com.android.htccontacts.ContactsTabActivity", "ios_contacts" }, { "com.android.contacts", "com.android.contacts.DialtactsActivity", "ios_dialer" }, { "com.android.contacts", "com.android.contacts.TwelveKeyDialer", "ios_dialer" }, { "com.android.htcdialer", "com.android.htcdialer.Dialer", "ios_dialer" }, { "com.sec.android.app.dialertab", "com.sec.android.app.dialertab.DialerTabActivity", "ios_dialer" }, { "com.dropbox.android", null, "ios_dropbox" }, { "com.evernote", null, "ios_evernote" }, { "com.facebook.katana", null, "ios_facebook" }, { "com.android.gallery", "com.android.camera.GalleryPicker", "ios_gallery" }, { "com.android.gallery", "com.android.gallery.ui.MainActivity", "ios_gallery" }, { "com.cooliris.media", "com.cooliris.media.Gallery", "ios_gallery" }, { "com.google.android.gallery3d", "com.cooliris.media.Gallery", "ios_gallery" }, { "com.htc.album", "com.htc.album.AlbumTabSwitchActivity", "ios_gallery" }, { "com.motorola.gallery", "com.motorola.gallery.TopScreen", "ios_gallery" }, { "com.google.android.gm", null, "ios_gmail" }, { "com.google.android.apps.translate", null, "ios_translate" }, { "com.google.android.apps.maps", "com.google.android.maps.MapsActivity", "ios_gmaps" }, { "com.google.android.talk", null, "ios_gtalk" }, { "com.imdb.mobile", null, "ios_imdb" }, { "com.joelapenna.foursquared", null, "ios_joelapenna" }, { "com.kakao.talk", null, "ios_kakao" }, { "com.linkedin.android", null, "ios_linkedin" }, { "com.android.email", "com.android.email.activity.Welcome", "ios_mail" }, { "com.android.email", "com.sonyericsson.email.ui.Main", "ios_mail" }, { "com.htc.android.mail", "com.htc.android.mail.MailListTab", "ios_mail" }, { "com.lge.email", "com.lge.email.activity.ActEmailStarter", "ios_mail" }, { "com.motorola.blur.email", "com.motorola.blur.email.mailbox.ViewFolderActivity", "ios_mail" }, { "com.google.android.apps.maps", "com.google.android.maps.LatitudeActivity", "ios_maps_latitudeactivity" }, { "com.google.android.apps.maps", "com.google.android.maps.PlacesActivity", "ios_maps_placesactivity" }, { "com.android.music", "com.android.music.list.activity.MpMainTabActivity", "ios_music" }, { "com.android.music", "com.android.music.MusicBrowserActivity", "ios_music" }, { "com.htc.music", "com.htc.music.HtcMusic", "ios_music" }, { "com.miui.player", "com.miui.player.drawerActivityGroup.MainActivityGroup", "ios_music" }, { "com.motorola.cmp", "com.motorola.cmp.HomeListActivity", "ios_music" }, { "com.example.android.notepad", "com.example.android.notepad.NotesList", "ios_notes" }, { "com.meizu.notepaper", "com.meizu.notepaper.NotesListActivity", "ios_notes" }, { "com.miui.notes", "com.miui.notes.ui.NotesListActivity", "ios_notes" }, { "com.sec.android.app.memo", "com.sec.android.app.memo.Memo", "ios_notes" }, { "com.sec.android.widgetapp.diotek.smemo", "com.sec.android.widgetapp.q1_penmemo.MemoListActivity", "ios_notes" }, { "com.sonyericsson.notes", "com.sonyericsson.notes.Notes", "ios_notes" }, { "zte.com.cn.notepad", "zte.com.cn.notepad.NotesList", "ios_notes" }, { "com.google.android.googlequicksearchbox", null, "ios_quicksearchbox" }, { "com.android.settings", "com.android.settings.Settings", "ios_settings" }, { "com.skype.raider", null, "ios_skype" }, { "com.skype.rover", null, "ios_skype" }, { "com.htc.android.Stock", "com.htc.android.Stock.StockWidget", "ios_stock" }, { "com.android.mms", "com.android.mms.ui.ConversationList", "ios_text" }, { "com.android.mms", "com.android.mms.ui.MmsTabActivity", "ios_text" }, { "com.twitter.android", null, "ios_twitter" }, { "com.android.vending", null, "ios_vending" }, { "com.viber.voip", null, "ios_vibervoip" }, { "com.android.music", "com.android.music.VideoList", "ios_videos" }, { "com.cooliris.video.media", "com.cooliris.video.media.Gallery", "ios_videos" }, { "com.htc.album", "com.htc.album.AllVideos", "ios_videos" }, { "com.htc.album", "com.htc.album.TabPluginDevice.ActivityAllVideos", "ios_videos" }, { "com.lge.videoplayer", "com.lge.videoplayer.VideoFileList_New", "ios_videos" }, { "com.sec.android.app.videoplayer", "com.sec.android.app.videoplayer.activity.VideoList", "ios_videos" }, { "com.google.android.voicesearch", null, "ios_voicesearch" }, { "com.google.android.apps.genie.geniewidget", "com.google.android.apps.genie.geniewidget.activities.NewsActivity", "ios_weather" }, { "com.htc.Weather", "com.htc.Weather.WeatherActivity", "ios_weather" }, { "com.whatsapp", null, "ios_whatsapp" }, { "com.google.android.apps.plus", "com.google.android.apps.plus.phone.HomeActivity", "ios_googleplus" }, { "org.wordpress.android", null, "ios_wordpress" }, { "com.google.android.youtube", null, "ios_youtube" } };
  /**
   * Shared scratch key reused for every lookup; only slot 0 is ever written, with the package
   * being searched.
   */
  private static String[] lookupKey = { null, null, null };
  /**
   * Lets only the first lookup pay for sorting; after that ICON_OVERRIDES stays in comparator
   * order.
   */
  private static boolean sorted = false;
  /**
   * Used for both the sort and the binary search; the search is only valid because both use this
   * same ordering.
   */
  private static Comparator COMPARATOR = new StringArrayComparator();
  private Intent intent;

  public LauncherItem(Intent intent, String label, boolean systemApp)
  {
    this.intent = intent;
    this.label = label;
    // 256 is the 0x100 system-app bit, so a new item starts with priority 0 and is neither locked
    // nor new.
    this.flags = (systemApp ? 256 : 0);
  }

  public static LauncherItem fromResolveInfo(Context context, ResolveInfo info)
  {
    Intent launchIntent = new Intent("android.intent.action.MAIN");
    launchIntent.addCategory("android.intent.category.LAUNCHER");
    launchIntent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
    // NEW_TASK is needed to start an activity from a non-activity context such as a launcher;
    // RESET_TASK_IF_NEEDED brings an existing task back to its launch state.
    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    String label;
    // Label is left null when no context is given.
    if ((context != null) && (info != null))
    {
      label = info.loadLabel(context.getPackageManager()).toString();
      if (label == null)
        label = info.activityInfo.name;
    }
    else
    {
      label = null;
    }
    // True only when the FLAG_SYSTEM bit is set in the application flags, for example flags 0x81
    // with FLAG_SYSTEM 0x1 gives a system app.
    boolean systemApp = ApplicationInfo.FLAG_SYSTEM == (ApplicationInfo.FLAG_SYSTEM & info.activityInfo.applicationInfo.flags);
    LauncherItem item = new LauncherItem(launchIntent, label, systemApp);
    item.iconKey = findIconKey(info);
    // Result: calendar gets priority 3, text 2 and dialer 1, and every other item stays at 0.
    if (item.iconKey != null)
    {
      // Keys come straight from ICON_OVERRIDES, so identity comparison suffices.
      if (item.iconKey == "ios_calendar")
        item.setPriority(3);
      else if (item.iconKey == "ios_dialer")
        item.setPriority(1);
      else if (item.iconKey == "ios_text")
        item.setPriority(2);
    }
    // Kept so a later caller can take it through takeResolveInfo.
    item.resolveInfo = info;
    return item;
  }

  public static LauncherItem fromUri(String uri, String label)
    throws URISyntaxException
  {
    // Flags 0 parses the URI as given, and a malformed URI throws URISyntaxException. Items built
    // this way have no icon key or resolveInfo and are never marked as system apps.
    Intent parsedIntent = Intent.parseUri(uri, 0);
    return new LauncherItem(parsedIntent, label, false);
  }

  final void setPriority(int priority)
  {
    // Replaces only the low byte and keeps the other bits, e.g. flags 0x501 with setPriority(3)
    // gives 3 | 0x500 = 0x503. Values above 255 are truncated, so 0x103 stores 3.
    this.flags = (priority & 0xFF | this.flags & 0xFFFFFF00);
  }

  /**
   * Returns the third column of the first matching row found, or null when the package is absent
   * or none of its rows match the activity. A row with a null activity matches any activity of
   * that package.
   */
  private static String findIconKey(ResolveInfo info)
  {
    if (!sorted)
    {
      Arrays.sort(ICON_OVERRIDES, COMPARATOR);
      sorted = true;
    }
    String packageName = info.activityInfo.packageName;
    lookupKey[0] = packageName;
    int index = Arrays.binarySearch(ICON_OVERRIDES, lookupKey, COMPARATOR);
    String activityName;
    // A negative index means no row has this package.
    if (index >= 0)
    {
      activityName = info.activityInfo.name;
      // The search may land anywhere in a run of rows with the same package; scan backwards first, then forwards.
      int prev = index;
      // Example: if the search lands on the third of four rows sharing a package, this loop tests
      // rows two and then one. The forward loop then tests rows three and four.
      while ((prev > 0) && (ICON_OVERRIDES[(prev - 1)][0].equals(packageName)))
      {
        prev--;
        if ((ICON_OVERRIDES[prev][1] == null) || (ICON_OVERRIDES[prev][1].equals(activityName)))
        {
          Logger.println(Log.DEBUG, "ReplaceIcon", "replace " + packageName + ", " + activityName);
          return ICON_OVERRIDES[prev][2];
        }
      }
      // Starts at the landing row itself, which the backward loop never tests.
      do
      {
        if ((ICON_OVERRIDES[index][1] == null) || (ICON_OVERRIDES[index][1].equals(activityName)))
        {
          Logger.println(Log.DEBUG, "ReplaceIcon", "replace " + packageName + ", " + activityName);
          return ICON_OVERRIDES[index][2];
        }
        index++;
      }
      while ((index < ICON_OVERRIDES.length) && (ICON_OVERRIDES[index][0].equals(packageName)));
    }
    return null;
  }

  @Override
  public final void setId(long id)
  {
    this.id = id;
  }

  @Override
  public final void setBitmap(Bitmap bitmap)
  {
    this.icon = bitmap;
  }

  final void setIconKey(String iconKey)
  {
    this.iconKey = iconKey;
  }

  /**
   * Reads the 0x100 bit, the same bit the constructor sets for system apps.
   */
  public final boolean isPinned()
  {
    return (0x100 & this.flags) != 0;
  }

  final void setFlags(int flags)
  {
    this.flags = flags;
  }

  public final boolean isLocked()
  {
    return (0x200 & this.flags) != 0;
  }

  public final void lock()
  {
    // 512 is the 0x200 locked bit; there is no matching unlock method.
    this.flags |= 512;
  }

  @Override
  public final long getId()
  {
    return this.id;
  }

  @Override
  public final String getName()
  {
    return this.label;
  }

  @Override
  public final boolean equals(Object other)
  {
    // The instanceof test also rejects null.
    if ((other == null) || (!(other instanceof LauncherItem)))
      return false;
    if (other == this)
      return true;
    LauncherItem otherItem = (LauncherItem)other;
    if (!this.label.equals(otherItem.label))
      return false;
    // filterEquals compares action, data, type, component and categories but ignores extras and
    // flags, so two items launching the same component with the same label are equal.
    return this.intent.filterEquals(otherItem.intent);
  }

  public final Intent getIntent()
  {
    return this.intent;
  }

  public final String getIconKey()
  {
    return this.iconKey;
  }

  @Override
  public final boolean isSelectable()
  {
    return true;
  }

  @Override
  public final int hashCode()
  {
    // 629 is 17 × 37, the usual seed for this pattern. Combining label and filterHashCode keeps
    // the hash consistent with equals.
    int hash = 629 + this.label.hashCode();
    return 37 * hash + this.intent.filterHashCode();
  }

  public final ResolveInfo takeResolveInfo()
  {
    // The first call returns the info and drops the reference; any later call returns null.
    ResolveInfo taken = this.resolveInfo;
    this.resolveInfo = null;
    return taken;
  }

  public final int getPriority()
  {
    // Low byte only, so the result is in the range 0 to 255.
    return 0xFF & this.flags;
  }

  @Override
  public final Bitmap getBitmap()
  {
    return this.icon;
  }

  final int getFlags()
  {
    return this.flags;
  }

  public final void markNew()
  {
    // 1024 is the 0x400 new bit.
    this.flags |= 1024;
  }

  public final void clearNew()
  {
    // -1025 is the complement of 0x400, so only the new bit is cleared and priority, system and
    // locked bits are kept.
    this.flags &= -1025;
  }

  public final boolean isNew()
  {
    return (0x400 & this.flags) != 0;
  }
}
