/*
 * Manages the app's local SQLite database of photo orders, shipping addresses, product pricing and
 * campaigns. onCreate builds all four tables in their latest shape, and onUpgrade replays the
 * schema changes one version at a time, so a new install and an upgraded one end up with the same
 * columns. Each public data method opens the database, does its one statement or query and closes
 * it again. Those methods are synchronized, so calls on the same instance run one at a time.
 */
package com.evvolor.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evvolor.app.beans.Photo;
import com.evvolor.app.beans.ShippingAddress;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context context) {
        // The database is named "evvoLorDB" and uses the default cursor factory with schema
        // version 10; raising this number makes SQLiteOpenHelper call onUpgrade with the old and
        // new versions.
        super(context, "evvoLorDB", null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Already contains every photos_order column that upgrade steps 2, 4 and 9 add, so a fresh
        // install never runs those ALTER statements.
        String CREATE_PHOTOS_ORDER_TABLE = "CREATE TABLE photos_order(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "paper_size INTEGER,paper_type INTEGER,quantity INTEGER,file_name TEXT,uploaded INTEGER,uploading INTEGER,thumbnail_data TEXT,device_id INTEGER,filter_id INTEGER,transformation_file_name TEXT)";
        Log.d("SQLiteDatabase", CREATE_PHOTOS_ORDER_TABLE);
        db.execSQL(CREATE_PHOTOS_ORDER_TABLE);

        // getShippingAddressFromCursor reads these columns by position after SELECT *, so this
        // order must stay id, name, street_a, street_b, city, state, zip, country, is_checked,
        // last_name; ADD COLUMN appends at the end, so upgraded tables also have last_name at
        // index 9.
        String CREATE_SHIPPING_ADDRESS_TABLE = "CREATE TABLE shipping_address(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,street_a TEXT,street_b TEXT,city TEXT,state TEXT,zip TEXT,country TEXT,is_checked INTEGER,last_name TEXT DEFAULT '')";
        Log.d("SQLiteDatabase", CREATE_SHIPPING_ADDRESS_TABLE);
        db.execSQL(CREATE_SHIPPING_ADDRESS_TABLE);

        // Includes currency, region and group_type, which steps 7 and 8 add to older tables.
        String CREATE_PRODUCT_PRICING_TABLE = "CREATE TABLE product_pricing(id INTEGER PRIMARY KEY AUTOINCREMENT,product_type INTEGER,quantity INTEGER,price REAL,currency TEXT,region TEXT,group_type TEXT)";
        Log.d("SQLiteDatabase", CREATE_PRODUCT_PRICING_TABLE);
        db.execSQL(CREATE_PRODUCT_PRICING_TABLE);

        // Must match the statement in upgrade step 5, or new and upgraded installs would get
        // different campaign tables.
        String CREATE_CAMPAIGNS_TABLE = "CREATE TABLE campaigns(id INTEGER PRIMARY KEY AUTOINCREMENT,campaign_type INTEGER,campaign_key INTEGER,campaign_value INTEGER)";
        Log.d("SQLiteDatabase", CREATE_CAMPAIGNS_TABLE);
        db.execSQL(CREATE_CAMPAIGNS_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies every step after oldVersion up to newVersion; for example, old 3 and new 10 runs
        // i = 3..9, which are steps 4 through 10.
        for (int i = oldVersion; i < newVersion; i++) {
            // A step with no case, such as 3 or 10, changes nothing, and each case breaks so that
            // only one step runs per pass.
            switch (i+1) {
                case 2:
                    db.execSQL("ALTER TABLE photos_order ADD COLUMN uploaded INTEGER;");
                    db.execSQL("ALTER TABLE photos_order ADD COLUMN uploading INTEGER;");
                    break;
                case 4:
                    db.execSQL("ALTER TABLE photos_order ADD COLUMN thumbnail_data TEXT;");
                    db.execSQL("ALTER TABLE photos_order ADD COLUMN device_id INTEGER;");
                    break;
                case 5:
                    String CREATE_CAMPAIGNS_TABLE = "CREATE TABLE campaigns(id INTEGER PRIMARY KEY AUTOINCREMENT,campaign_type INTEGER,campaign_key INTEGER,campaign_value INTEGER)";
                    Log.d("SQLiteDatabase On Upgra", CREATE_CAMPAIGNS_TABLE);
                    db.execSQL(CREATE_CAMPAIGNS_TABLE);
                    break;
                case 6:
                    // The empty default gives existing rows "" rather than NULL for the new last
                    // name column.
                    db.execSQL("ALTER TABLE shipping_address ADD COLUMN last_name TEXT DEFAULT '';");
                    break;
                case 7:
                    db.execSQL("ALTER TABLE product_pricing ADD COLUMN currency TEXT;");
                    db.execSQL("ALTER TABLE product_pricing ADD COLUMN region TEXT;");
                    break;
                case 8:
                    db.execSQL("ALTER TABLE product_pricing ADD COLUMN group_type TEXT;");
                    break;
                case 9:
                    // Existing rows get filter_id -1 instead of NULL.
                    db.execSQL("ALTER TABLE photos_order ADD COLUMN filter_id INTEGER DEFAULT -1;");
                    db.execSQL("ALTER TABLE photos_order ADD COLUMN transformation_file_name TEXT;");
                    break;

            }
        }
    }

    /**
     * Inserts one photo row and returns the id SQLite assigned to it.
     */
    public synchronized int addPhotoIdReturned(Photo photo) {
        ContentValues values = getContentValuesForPhoto(photo);

        SQLiteDatabase db = this.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that -1 is what
        // the caller receives.
        long id = db.insert("photos_order", null, values);
        db.close();

        // Narrows the long row id to int, which is exact only while ids stay within int range.
        return (int) id;
    }

    /**
     * Leaves out id so AUTOINCREMENT assigns it, and leaves out uploading so that column stays
     * NULL on insert.
     */
    private ContentValues getContentValuesForPhoto(Photo photo) {
        ContentValues values = new ContentValues();
        values.put("paper_size", photo.getPaperSize());
        values.put("paper_type", photo.getPaperType());
        values.put("quantity", photo.getQuantity());
        values.put("file_name", photo.getDeviceFileName());
        values.put("uploaded", photo.isUploaded());
        values.put("thumbnail_data", photo.getThumbnailData());
        values.put("device_id", photo.getDeviceId());

        values.put("filter_id", photo.getFilterId());
        values.put("transformation_file_name", photo.getTransformedImageFile());
        return values;
    }


    /**
     * A null where clause removes every shipping address row.
     */
    public synchronized void deleteAddresses() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("shipping_address", null, null);
        db.close();
    }

    public synchronized ArrayList<ShippingAddress> getAllShippingAddresses() {
        // Uses SELECT * because the cursor mapper reads columns by index rather than by name.
        String selectQuery = "SELECT  * FROM shipping_address";
        return getShippingAddresses(selectQuery);
    }

    /**
     * Runs the given query and turns every row into a ShippingAddress in cursor order.
     */
    private ArrayList<ShippingAddress> getShippingAddresses(String selectQuery) {
        ArrayList<ShippingAddress> shippingAddressArray = new ArrayList<ShippingAddress>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // moveToFirst is false when there are no rows, so the loop is skipped and an empty list is
        // returned.
        if (c.moveToFirst()) {
            do {
                ShippingAddress shippingAddress = getShippingAddressFromCursor(c);
                shippingAddressArray.add(shippingAddress);
            } while (c.moveToNext());
        }

        // The cursor is closed before the database so it is not left open on a closed handle.
        c.close();
        db.close();
        return shippingAddressArray;
    }

    /**
     * Reads by fixed column index, so index 9 must be last_name, as laid out in onCreate and step
     * 6.
     */
    private ShippingAddress getShippingAddressFromCursor(Cursor c) {
        ShippingAddress shippingAddress = new ShippingAddress();
        shippingAddress.setID(c.getInt(0));
        shippingAddress.setName(c.getString(1));
        shippingAddress.setStreet_a(c.getString(2));
        shippingAddress.setStreet_b(c.getString(3));
        shippingAddress.setCity(c.getString(4));
        shippingAddress.setState(c.getString(5));
        shippingAddress.setZip(c.getString(6));
        shippingAddress.setCountry(c.getString(7));
        // Only a stored 1 counts as checked; 0 and NULL, which getInt reads as 0, both give false.
        shippingAddress.setChecked(c.getInt(8) == 1 ? true : false);
        shippingAddress.setLastName(c.getString(9));
        return shippingAddress;
    }
}
