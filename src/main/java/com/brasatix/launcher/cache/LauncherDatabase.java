/*
 * Stores the launcher's items, icons and layout in the SQLite tables item, icon and container. A
 * container row holds a list of ids packed as a blob of 8-byte longs: the layout row lists page
 * ids, and each page row lists item ids. loadLayout reads these two levels, and saveLayout writes
 * them back. Item rows keep flags, title and the intent as a URI, while icon rows keep encoded
 * bitmaps with a status and a time in seconds. Icon writes go through one codec, whose buffer the
 * batch methods release with close when they finish.
 */
package com.brasatix.launcher.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.IconDimens;
import com.brasatix.launcher.exception.PageFullException;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.Page;
import com.brasatix.launcher.core.model.PageContainer;
import com.brasatix.launcher.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;

/**
 * Provide access to {@code launcher.db}.
 */
public final class LauncherDatabase {
    /**
     * Shared by every encode in this class; its buffer lives until codec.close, which the writing
     * methods call in finally.
     */
    private BitmapCodec codec = new PngBitmapCodec();
    private SQLiteOpenHelper dbHelper;

    public LauncherDatabase(Context context) {
        dbHelper = new LauncherDbHelper(context, "launcher.db");
    }

    /**
     * Returns the container's row id; a containerId of zero or less asks for a new row.
     */
    private long saveContainer(long containerId, List elements) {
        byte[] encoded = encodeIds(elements);
        ContentValues values = new ContentValues();
        // Supplying _id makes replace overwrite the existing row instead of adding another.
        if (containerId > 0) {
            values.put("_id", containerId);
        }
        values.put("items", encoded);
        long id = dbHelper.getWritableDatabase()
                .replace("container", null, values);
        // replace returns -1 on failure, which for a known id shows up here as a mismatch.
        if (containerId > 0 && containerId != id) {
            throw new RuntimeException("id not match: " + containerId + " != " + id);
        }
        return id;
    }

    /**
     * Only a new item, with id 0, has its icon written, and only when writeIcon is set; it also
     * receives the generated row id. An existing item's icon row is left alone.
     */
    private long saveItem(LauncherItem item, boolean writeIcon) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (item.getId() > 0) {
            values.put("_id", item.getId());
        }
        values.put("flag", item.getFlags());
        values.put("title", item.getName());
        Intent intent = item.getIntent();
        // A null intent leaves the column out of the row.
        if (intent != null) {
            String uri = intent.toUri(0);
            values.put("intent", uri);
        }
        long id = db.replace("item", null, values);
        if (0 == item.getId()) {
            if (writeIcon) {
                // The time is stored in whole seconds.
                writeIcon(id, item.getBitmap(), System.currentTimeMillis() / 1000);
            }
            item.setId(id);
        } else {
            if (item.getId() != id) {
                throw new RuntimeException("item id not match");
            }
        }
        return id;
    }

    /**
     * Returns null when no row has this id or its blob is null; an empty blob yields an empty
     * list.
     */
    private List loadContainer(long containerId) {
        List result = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor query = db.query("container",
                new String[]{"items"},
                String.format("%s = ?", "_id"),
                new String[]{String.valueOf(containerId)}, null, null, null);
        if (!query.moveToFirst()) {
            query.close();
        } else {
            int idx = query.getColumnIndex("items");
            byte[] ids = query.getBlob(idx);
            query.close();
            if (null != ids) {
                result = readIds(ids);
            }
        }
        return result;
    }

    /**
     * Reads big-endian longs until the stream runs out, which DataInputStream signals with
     * EOFException; that exception is the normal exit here. A 16-byte blob gives two ids, and so
     * does a 20-byte blob, because its last 4 bytes cannot fill a long.
     */
    private static List readIds(byte[] ids) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(ids);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        List itemIds = new ArrayList();
        try {
            while (true) {
                itemIds.add(dataInputStream.readLong());
            }
        } catch (EOFException e) {
            return itemIds;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the page's item ids in page order. Any unsaved item is saved first so that it has a
     * non-zero id, because encodeIds throws on 0.
     */
    private void savePage(Page page, boolean writeIcon) {
        ArrayList itemIds = new ArrayList(page.count());
        for (int j = 0; j < page.count(); ++j) {
            Element item = page.get(j);
            if (item.getId() == 0) {
                saveItem((LauncherItem) item, writeIcon);
            }
            itemIds.add(item.getId());
        }
        long pageId = saveContainer(page.getId(), itemIds);
        // A new page takes the id of its freshly inserted row.
        if (page.getId() == 0) {
            page.setId(pageId);
        }
    }

    /**
     * Marks the icon with status 1 and the given time, and runs inside whatever transaction the
     * caller has open.
     */
    private void writeIcon(long id, Bitmap bitmap, long modifiedTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("icon", codec.encode(bitmap));
        values.put("status", 1);
        values.put("mtime", modifiedTime);
        db.replace("icon", null, values);
    }

    /**
     * Empty input gives an empty blob rather than null, so loadContainer later returns an empty
     * list. Three ids make 24 bytes. Each element must be a Long.
     */
    private static byte[] encodeIds(List elements) {
        if (elements.size() <= 0) {
            return new byte[0];
        }
        ByteArrayOutputStream byteArrayOutputStream =
        new ByteArrayOutputStream(elements.size() * 4);
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            for (Iterator i = elements.iterator(); i.hasNext();) {
                long id = ((Long)i.next()).longValue();
                if (0 == id) {
                    // A zero id could not be told apart from an unsaved element when reloaded.
                    throw new RuntimeException("id == 0");
                }
                dataOutputStream.writeLong(id);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Decodes with BitmapFactory directly rather than through the codec. Returns null when the
     * item has no icon row or the bytes do not decode.
     */
    public final Bitmap loadIcon(Element item) {
        Bitmap result = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor query = db.query("icon",
                new String[]{"_id",
                "icon"}, String.format("%s = ?",
                new Object[]{"_id"}),
                new String[]{String.valueOf(item.getId())}, null, null, null);
        if (query.moveToFirst()) {
            byte[] bytes = query.getBlob(query.getColumnIndex("icon"));
            result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        query.close();
        return result;
    }

    /**
     * containerId is the id of a container row that lists page ids, and each page row lists item
     * ids. elements must be sorted for PositionComparator because binarySearch depends on it.
     * Returns null when that row is missing or empty.
     */
    public final PageContainer loadLayout(int containerId, List elements) {
        List pageIds = loadContainer(containerId);
        PageContainer pageContainer = null;
        if (pageIds != null && pageIds.size() > 0) {
            // Both the page count and the page capacity are looked up in IconDimens, using
            // containerId - 1 as the index.
            pageContainer = new PageContainer(IconDimens.getMaxPages(containerId - 1));
            Iterator pageIter = pageIds.iterator();
            while (pageIter.hasNext()) {
                long pageId = ((Long) pageIter.next()).longValue();
                try {
                    List pageItemIds = loadContainer(pageId);
                    Page page = new Page(IconDimens.getPageCapacity(containerId - 1));
                    page.setId(pageId);
                    // One placeholder is reused as the search key; only its id changes for each
                    // lookup.
                    Element elementPrototype = new PlaceholderItem(this);
                    Comparator itemComparator = new PositionComparator(this);
                    Iterator pageItemIdIter = pageItemIds.iterator();
                    while (pageItemIdIter.hasNext()) {
                        Long itemId = (Long) pageItemIdIter.next();
                        elementPrototype.setId(itemId.longValue());
                        int itemIndex = Collections.binarySearch(elements,
                                elementPrototype, itemComparator);
                        // An id with no matching element is logged and left off the page.
                        if (itemIndex < 0) {
                            Logger.println(Log.DEBUG, "iPhoneLauncher",
                                    "Failed to load item{id=" + itemId + "}");
                        } else if (!page.isFull()) {
                            // Removing the match places each element at most once. After the loop,
                            // elements holds only items that no stored page refers to or that a
                            // full page could not take.
                            Element item = (Element) elements.remove(itemIndex);
                            page.add(item);
                        }
                    }
                    pageContainer.add(page);
                } catch (PageFullException e) {
                    // A page whose add throws is left out of the container, and the remaining
                    // pages still load.
                    AnalyticsReporter.logException("readTree()", e);
                }
            }
            pageContainer.setId(containerId);
        }
        return pageContainer;
    }

    /**
     * Writes every new non-empty page and every dirty page, then rewrites the layout row with the
     * page ids in order, all in one transaction. Returns the same container, whose new pages and
     * items now carry ids.
     */
    public final PageContainer saveLayout(PageContainer container, boolean saveIcons) {
        long containerId = container.getId();
        // An id of 0 would make saveContainer insert a fresh row instead of updating this layout.
        if (containerId == 0) {
            throw new RuntimeException("invalid argument");
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ArrayList pageIds = new ArrayList(container.count());
            for (int i = 0; i < container.count(); ++i) {
                Page page = container.getPage(i);
                if (page.getId() == 0) {
                    // An unsaved empty page is not stored at all
                    if (page.count() == 0) {
                        continue;
                    }
                    if (!page.isDirty()) {
                        Logger.println(Log.ERROR, "iPhoneLauncher",
                                "page id=0, not empty, but not modified");
                    }
                    savePage(page, saveIcons);
                } else if (page.isDirty()) {
                    savePage(page, saveIcons);
                }
                pageIds.add(page.getId());
            }
            saveContainer(containerId, pageIds);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The transaction is never marked successful on this path, so endTransaction rolls
            // back every write made here.
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
            // Only a save with icons encodes anything, so only then is the codec buffer released.
            if (saveIcons) {
                codec.close();
            }
        }
        return container;
    }

    public final void close() {
        dbHelper.close();
    }

    /**
     * Writes one icon row in its own transaction and frees the codec buffer afterwards.
     */
    public final void storeIcon(long itemId, Bitmap icon, long modifiedTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            writeIcon(itemId, icon, modifiedTime);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            codec.close();
        }
    }

    /**
     * Rewrites the icon rows for a batch of items in one transaction; an empty list returns before
     * touching the database.
     */
    public final void saveIcons(List items) {
        if (items.isEmpty()) {
            return;
        }
        // Sorts the caller's list in place.
        Collections.sort(items, new IconSizeComparator(this));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // One timestamp, in seconds, is shared by the whole batch.
            long mtime = System.currentTimeMillis() / 1000;
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                LauncherItem item = (LauncherItem) iter.next();
                if (0 == item.getId()) {
                    AnalyticsReporter.logError("item.id == 0, when writeIcons()");
                } else {
                    Bitmap icon = item.getBitmap();
                    ContentValues values = new ContentValues();
                    values.put("_id", item.getId());
                    values.put("icon", codec.encode(icon));
                    // Only items with an icon key get status 1 and a time. Because replace
                    // rewrites the whole row, those columns take their default values for the
                    // other items.
                    if (null != item.getIconKey()) {
                        values.put("status", 1);
                        values.put("mtime", mtime);
                    }
                    db.replace("icon", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
            codec.close();
        }
    }

    /**
     * Returns every item row ordered by _id, which is the order attachIcons needs. A row whose
     * intent URI fails to parse is logged and skipped.
     */
    public final List loadAllItems() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] columns = new String[]{"_id",
                "flag", "title",
                "intent"};
        Cursor cursor = db.query("item", columns, null, null, null, null,
                "_id");
        List result = new ArrayList(cursor.getCount());
        int idIdx = cursor.getColumnIndex("_id");
        int flagIdx = cursor.getColumnIndex("flag");
        int titleIdx = cursor.getColumnIndex("title");
        int intentIdx = cursor.getColumnIndex("intent");
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            long id = cursor.getLong(idIdx);
            int flag = cursor.getInt(flagIdx);
            String title = cursor.getString(titleIdx);
            String intentUri = cursor.getString(intentIdx);
            try {
                LauncherItem item = LauncherItem.fromUri(intentUri, title);
                item.setFlags(flag);
                item.setId(id);
                result.add(item);
            } catch (Exception e) {
                Logger.logError("iPhoneLauncher",
                        "Failed to read application{id=" + id + "}", e);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Walks the items and the icon table side by side in ascending id order and decodes each
     * matching icon into its item, so items must be sorted by ascending id or matches are missed.
     * Returns the items left without an icon: those with id 0, with no icon row, or coming after
     * the last row. For items 2, 5, 7 and icon rows 1, 2, 7: item 2 matches; item 5 moves the
     * cursor to 7 and is returned; item 7 matches.
     */
    public final List attachIcons(List items) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String[] columns = new String[]{"_id",
                "icon"};
        Iterator iter = items.iterator();
        Cursor cursor = db.query("icon", columns, null, null, null, null,
                "_id");
        int idIdx = cursor.getColumnIndex("_id");
        int iconIdx = cursor.getColumnIndex("icon");
        List canceled = new ArrayList();
        cursor.moveToFirst();
        nextItem:
        while (iter.hasNext()) {
            LauncherItem item = (LauncherItem) iter.next();
            long id = item.getId();
            if (id == 0 || cursor.isAfterLast()) {
                canceled.add(item);
                continue;
            }
            long currId;
            // Skips icon rows whose ids are smaller than the current item's; running out of rows
            // adds the item to canceled and moves on to the next item.
            while ((currId = cursor.getLong(idIdx)) < id) {
                if (!cursor.moveToNext()) {
                    canceled.add(item);
                    continue nextItem;
                }
            }
            // The cursor stays on the matched row, so the next item resumes from here.
            if (currId == id) {
                byte[] icon = cursor.getBlob(iconIdx);
                item.setBitmap(codec.decode(icon));
            } else {
                canceled.add(item);
            }
        }
        codec.close();
        cursor.close();
        return canceled;
    }

    /**
     * The item must be a LauncherItem; only a new item has its icon written along with its row.
     */
    public final void saveItemNow(Element item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            saveItem((LauncherItem) item, true);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            codec.close();
        }
    }

    /**
     * The inner join means items with no icon row are never returned.
     */
    public final LauncherItem[] loadPendingApps() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = new Formatter()
                .format("SELECT app.%s,app.%s,app.%s FROM %s app join %s icon on app.%s = icon.%s WHERE icon.%s <> ?",
                        "_id", "title", "intent", "item", "icon", "_id", "_id", "status")
                .toString();
        // Rows whose status is NULL do not match either, because a comparison with NULL is never
        // true in SQL.
        Cursor query = db.rawQuery(sql, new String[]{String.valueOf(1)});
        int idIndex = query.getColumnIndex("_id");
        int titleIndex = query.getColumnIndex("title");
        int intentIndex = query.getColumnIndex("intent");
        List items = new ArrayList(query.getCount());
        query.moveToFirst();
        while (!query.isAfterLast()) {
            long id = query.getLong(idIndex);
            String name = query.getString(titleIndex);
            String intentUri = query.getString(intentIndex);
            try {
                LauncherItem launcherItem = LauncherItem.fromUri(intentUri, name);
                launcherItem.setId(id);
                items.add(launcherItem);
            } catch (Exception e) {
                Logger.logError("iPhoneLauncher",
                        "Failed to read application{id=" + id + "}", e);
            }
            query.moveToNext();
        }
        query.close();
        // Returns null, not an empty array, when nothing matches.
        if (0 == items.size()) {
            return null;
        }
        return (LauncherItem[]) items.toArray(new LauncherItem[items.size()]);
    }

    /**
     * Returns the items whose flag has bit 1024 set, ordered by id, or null when none do.
     */
    public final LauncherItem[] loadHiddenItems() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLite binds & tighter than !=, so the filter reads as (flag & 1024) != 0; a flag of
        // 1025 matches and a flag of 3 does not.
        Cursor query = db.query("item", new String[]{
                "_id", "title",
                "intent", "flag",},
                String.format("%s & %d != 0",
                        new Object[]{"flag", Integer.valueOf(1024)}),
                        null, null, null, "_id");
        int idIndex = query.getColumnIndex("_id");
        int titleIndex = query.getColumnIndex("title");
        int intentIndex = query.getColumnIndex("intent");
        int flagIndex = query.getColumnIndex("flag");
        List items = new ArrayList(query.getCount());
        query.moveToFirst();
        while (!query.isAfterLast()) {
            long id = query.getLong(idIndex);
            String name = query.getString(titleIndex);
            String intentUri = query.getString(intentIndex);
            int flag = query.getInt(flagIndex);
            try {
                LauncherItem launcherItem = LauncherItem.fromUri(intentUri, name);
                launcherItem.setId(id);
                launcherItem.setFlags(flag);
                items.add(launcherItem);
            } catch (Exception e) {
                Logger.logError("iPhoneLauncher",
                        "Failed to read application{id=" + id + "}", e);
            }
            query.moveToNext();
        }
        query.close();
        if (0 == items.size()) {
            return null;
        }
        return (LauncherItem[]) items
                .toArray(new LauncherItem[items.size()]);
    }
}
