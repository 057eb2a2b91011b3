/*
 * Stores poster projects, their image and text layers, and liked templates in one SQLite database
 * with four tables. Each public method opens the database with getWritableDatabase, runs one
 * query, insert or delete, and maps rows to or from model objects by column name. Layer rows are
 * grouped by a POSTER_ID value, which getStickers and getTextStickers take as their filter. The
 * Context kept by the constructor lets insertSticker write each sticker bitmap to a file through
 * PreferenceHelper.saveBitmap and store only the path, which getStickers later decodes back into a
 * Bitmap. onCreate builds all four tables for a new install, while onUpgrade adds the like table
 * and the is_lock and is_show columns to older files.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.StickerItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TextLayer;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.util.ArrayList;

/**
 * Passing DATABASE_VERSION to the SQLiteOpenHelper constructor is what drives schema changes:
 * raising it makes the framework call onUpgrade on existing files, while a missing file goes
 * through onCreate instead.
 */
public class PosterDatabase extends SQLiteOpenHelper {

    // All Static variables
    public static final int DATABASE_VERSION = 9;
    // Database Name
    public static final String DATABASE_NAME = "socialpostmaker";
    //table name
    public static final String LIKE_TABLE = "tbl_like";
    /**
     * Holds one row per saved poster project; getPosters, getPoster, insertPoster and deletePoster
     * are the only methods that touch it.
     */
    public static final String POSTER_TABLE = "tbl_poster";
    /**
     * Holds image layers, one row per sticker, each pointing at a bitmap file on disk rather than
     * holding pixels.
     */
    public static final String STICKER_TABLE = "tbl_sticker";
    /**
     * Holds text layers with their styling, one row per layer.
     */
    public static final String TEXT_STICKER_TABLE = "tbl_textsticker";

    /**
     * Autoincrement primary key in every table; the three delete methods and getPoster match rows
     * on this column, not on POSTER_ID.
     */
    public static final String ID_COLUMN = "id";

    public static final String SAMPLE_IMAGE_COLUMN = "sample_image";
    /**
     * Declared TEXT in the poster and like tables but INTEGER in both sticker tables, so the
     * poster model reads it with getString while the layer models read it with getInt.
     */
    public static final String POSTER_ID_COLUMN = "POSTER_ID";
    public static final String IS_LIKE_COLUMN = "is_like";
    public static final String WIDTH_COLUMN = "width";
    public static final String HEIGHT_COLUMN = "height";
    public static final String SAVE_WIDTH_COLUMN = "savewidth";
    public static final String SAVE_HEIGHT_COLUMN = "saveheight";
    public static final String OVERLAY_NO_COLUMN = "overlay_no";
    public static final String IS_OVERLAY_COLUMN = "isoverlay";
    /**
     * Declared TEXT in onCreate, yet written and read as an int; SQLite keeps the value as text
     * under TEXT affinity and Cursor.getInt converts it back, so a stored 50 round-trips as 50.
     */
    public static final String OVERLAY_OPACITY_COLUMN = "overlay_opacity";
    public static final String BG_IMAGE_COLUMN = "bg_image";
    public static final String IS_DRAFT_COLUMN = "is_draft";
    public static final String IMAGE_PATH_COLUMN = "imagepath";
    /**
     * getPosters sorts on this column in descending order, so a poster saved with order 7 is
     * listed before one with order 3.
     */
    public static final String KEY_ORDER_COLUMN = "key_order";
    /**
     * Same column name as STICKER_TEXT_COLUMN. In the sticker table it holds the image file path
     * returned by PreferenceHelper.saveBitmap, and in the text sticker table it holds the layer's
     * text. That is why insertTextSticker writes through this constant while getTextStickers reads
     * through the other.
     */
    public static final String STICKER_COLUMN = "text";

    public static final String ALPHA_COLUMN = "alpha";
    public static final String MATRIX_COLUMN = "matrix";
    public static final String FONT_COLUMN = "font";
    public static final String STICKER_TEXT_COLUMN = "text";
    /**
     * The string is the column name already stored in existing database files, so changing it
     * would break reads on installed copies unless onUpgrade also renames the column.
     */
    public static final String ALIGNMENT_COLUMN = "aligment";
    public static final String COLOR_COLUMN = "color";
    public static final String TEXT_SIZE_COLUMN = "textsize";
    /**
     * Stored in a TEXT column; insertTextSticker writes the float as a string and getTextStickers
     * parses it back with getFloat.
     */
    public static final String LETTER_SPACING_COLUMN = "letterspacing";
    public static final String LINE_SPACING_COLUMN = "linespacing";
    public static final String UNDERLINE_COLUMN = "underline";
    public static final String BOLD_COLUMN = "bold";
    public static final String ITALIC_COLUMN = "italic";
    /**
     * insertTextSticker stamps each text layer with the DATABASE_VERSION in force when it was
     * saved, letting readers tell which schema created the row.
     */
    public static final String VERSION_COLUMN = "version";
    /**
     * Exists only in the like table; no poster or layer method reads or writes it.
     */
    public static final String IS_PREMIUM_COLUMN = "isPremium";
    /**
     * Instance fields rather than static ones, but used the same way as the constants above;
     * onUpgrade adds both columns to databases created before they existed.
     */
    public final String LOCK_COLUMN = "is_lock";
    public final String SHOW_COLUMN = "is_show";

    /**
     * Keeps the Context so insertSticker can save sticker bitmaps through PreferenceHelper; the
     * database itself is opened lazily on the first getWritableDatabase call.
     */
    public PosterDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;

    }

    /**
     * Builds one TextLayer per text-sticker row whose POSTER_ID equals posterId and returns an
     * empty list when none match; both the cursor and the database are closed before returning.
     */
    public ArrayList<TextLayer> getTextStickers(int posterId) {
        ArrayList<TextLayer> listStickerItems = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TEXT_STICKER_TABLE + " where " + POSTER_ID_COLUMN + " = '" + posterId + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            // The do-while runs once for the row moveToFirst already selected and then advances
            // until moveToNext reports no more rows.
            do {

                TextLayer textLayer = new TextLayer();
                textLayer.setAlpha(cursor.getInt(cursor.getColumnIndex(ALPHA_COLUMN)));
                textLayer.setKEY_POSTER_ID(cursor.getInt(cursor.getColumnIndex(POSTER_ID_COLUMN)));
                textLayer.setId(cursor.getInt(cursor.getColumnIndex(ID_COLUMN)));
                textLayer.setAligment(cursor.getInt(cursor.getColumnIndex(ALIGNMENT_COLUMN)));

                textLayer.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH_COLUMN)));
                textLayer.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT_COLUMN)));
                textLayer.setColor(cursor.getInt(cursor.getColumnIndex(COLOR_COLUMN)));
                textLayer.setTextsize(cursor.getInt(cursor.getColumnIndex(TEXT_SIZE_COLUMN)));
                // Reads the layer text through STICKER_TEXT_COLUMN, which is the same column
                // insertTextSticker filled through STICKER_COLUMN.
                textLayer.setText(cursor.getString(cursor.getColumnIndex(STICKER_TEXT_COLUMN)));
                textLayer.setFont(cursor.getString(cursor.getColumnIndex(FONT_COLUMN)));

                // Both spacing columns are TEXT, so getFloat turns stored strings such as "1.5"
                // back into numbers.
                textLayer.setLetterspacing(cursor.getFloat(cursor.getColumnIndex(LETTER_SPACING_COLUMN)));
                textLayer.setLinespacing(cursor.getFloat(cursor.getColumnIndex(LINE_SPACING_COLUMN)));

                textLayer.setMatrix(cursor.getString(cursor.getColumnIndex(MATRIX_COLUMN)));
                textLayer.setUnderline(cursor.getInt(cursor.getColumnIndex(UNDERLINE_COLUMN)));

                textLayer.setBold(cursor.getInt(cursor.getColumnIndex(BOLD_COLUMN)));
                textLayer.setItalic(cursor.getInt(cursor.getColumnIndex(ITALIC_COLUMN)));
                textLayer.setVersion(cursor.getInt(cursor.getColumnIndex(VERSION_COLUMN)));
                // Rows written before onUpgrade added these columns hold NULL here, which
                // Cursor.getInt reports as 0.
                textLayer.setIsLock(cursor.getInt(cursor.getColumnIndex(LOCK_COLUMN)));
                textLayer.setIsShow(cursor.getInt(cursor.getColumnIndex(SHOW_COLUMN)));

                listStickerItems.add(textLayer);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listStickerItems;
    }

    /**
     * Deletes every like row for the id, so if insertLike was called several times for one
     * template, all of those rows go at once.
     */
    public void removeLikes(String poster_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(LIKE_TABLE, POSTER_ID_COLUMN + "= ?", new String[]{String.valueOf(poster_id)});
    }

    /**
     * Returns true only when a row exists for the id and the first such row has is_like equal to
     * 1; since insertLike always writes 1, any stored row counts as liked.
     */
    public boolean isLiked(String poster_id) {
        String selectQuery = "SELECT  * FROM " + LIKE_TABLE + " where " + POSTER_ID_COLUMN + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(poster_id)});
        int is_like = 0;
        if (cursor.moveToFirst()) {
            is_like = cursor.getInt(cursor.getColumnIndex(IS_LIKE_COLUMN));
        }
        db.close();
        return cursor.getCount() > 0 && is_like == 1;
    }

    /**
     * Inserts one poster row from the template's fields and returns the new row id, or -1 when
     * SQLiteDatabase.insert fails; the id column is left out so SQLite assigns it.
     */
    public long insertPoster(PosterTemplate posterTemplate) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();

        // The column names mirror onCreate's poster table; any new field needs both a put here and
        // a column there, or the insert fails.
        values.put(SAMPLE_IMAGE_COLUMN, posterTemplate.getSampleiImage());
        values.put(POSTER_ID_COLUMN, posterTemplate.getPosterId());
        values.put(WIDTH_COLUMN, posterTemplate.getWidth());
        values.put(HEIGHT_COLUMN, posterTemplate.getHeight());
        values.put(OVERLAY_NO_COLUMN, posterTemplate.getOverlayNo());
        values.put(OVERLAY_OPACITY_COLUMN, posterTemplate.getOverlayopacity());
        values.put(IS_OVERLAY_COLUMN, posterTemplate.getIsOverlay());
        values.put(BG_IMAGE_COLUMN, posterTemplate.getBgImage());
        values.put(IS_DRAFT_COLUMN, posterTemplate.getDraft());
        values.put(IMAGE_PATH_COLUMN, posterTemplate.getImagepath());
        values.put(KEY_ORDER_COLUMN, posterTemplate.getOrder());
        values.put(SAVE_HEIGHT_COLUMN, posterTemplate.getSaveheight());
        values.put(SAVE_WIDTH_COLUMN, posterTemplate.getSavewidth());


        // Insert the new row, returning the primary key value of the new row
        int newRowId = (int) db.insert(POSTER_TABLE, null, values);


        db.close(); // Closing database connection
        return newRowId;
    }

    /**
     * Each call adds a new like row without checking for an existing one; is_like is always set to
     * 1, which is what isLiked tests.
     */
    public long insertLike(TemplateItem templateItem) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();

        values.put(SAMPLE_IMAGE_COLUMN, templateItem.getSample_image());

        // The template's own id is kept in POSTER_ID, and getLikes reads it back from there into
        // TemplateItem.setId.
        values.put(POSTER_ID_COLUMN, templateItem.getId());
        values.put(IS_LIKE_COLUMN, 1);
        values.put(WIDTH_COLUMN, templateItem.getWidth());
        values.put(HEIGHT_COLUMN, templateItem.getHeight());
        values.put(IS_PREMIUM_COLUMN, templateItem.getIs_premium());


        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(LIKE_TABLE, null, values);


        return newRowId;
    }

    /**
     * Saves the sticker bitmap to a file first and stores only the returned path in the text
     * column; the row id of the new sticker is returned, or -1 if the insert fails.
     */
    public long insertSticker(StickerItem stickerItem) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();

        values.put(STICKER_COLUMN, PreferenceHelper.saveBitmap(mContext, stickerItem.getSticker()));
        values.put(POSTER_ID_COLUMN, stickerItem.getPosterId());
        values.put(WIDTH_COLUMN, stickerItem.getWidth());
        values.put(HEIGHT_COLUMN, stickerItem.getHeight());
        values.put(ALPHA_COLUMN, stickerItem.getAlpha());
        // Concatenating with an empty string stores the matrix's string form, which getStickers
        // hands back to the model unchanged as a String.
        values.put(MATRIX_COLUMN, stickerItem.getMatrix() + "");
        values.put(LOCK_COLUMN, stickerItem.getIsLock());
        values.put(SHOW_COLUMN, stickerItem.getIsShow());

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(STICKER_TABLE, null, values);


        return newRowId;
    }

    /**
     * Writes one text layer with all its styling and returns the new row id, or -1 on failure.
     */
    public long insertTextSticker(TextLayer textSticker) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();
        values.put(POSTER_ID_COLUMN, textSticker.getKEY_POSTER_ID());
        values.put(WIDTH_COLUMN, textSticker.getWidth());
        values.put(HEIGHT_COLUMN, textSticker.getHeight());
        values.put(ALPHA_COLUMN, textSticker.getAlpha());

        // STICKER_COLUMN and STICKER_TEXT_COLUMN name the same column, so this fills the field
        // getTextStickers reads as the layer text.
        values.put(STICKER_COLUMN, textSticker.getText());
        values.put(TEXT_SIZE_COLUMN, textSticker.getTextsize());
        values.put(ALIGNMENT_COLUMN, textSticker.getAligment());
        values.put(FONT_COLUMN, textSticker.getFont());
        values.put(COLOR_COLUMN, textSticker.getColor());
        // Converted to a string because the column is TEXT; getTextStickers reverses this with
        // getFloat.
        values.put(LETTER_SPACING_COLUMN, textSticker.getLetterspacing() + "");
        values.put(MATRIX_COLUMN, textSticker.getMatrix() + "");
        values.put(LINE_SPACING_COLUMN, textSticker.getLinespacing());
        values.put(UNDERLINE_COLUMN, textSticker.getUnderline());
        values.put(BOLD_COLUMN, textSticker.getBold());
        values.put(ITALIC_COLUMN, textSticker.getItalic());
        // Records the current schema version, not a value from the layer, so every row written by
        // this build carries 9.
        values.put(VERSION_COLUMN, DATABASE_VERSION);
        values.put(LOCK_COLUMN, textSticker.getIsLock());
        values.put(SHOW_COLUMN, textSticker.getIsShow());

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(TEXT_STICKER_TABLE, null, values);


        return newRowId;
    }

    /**
     * Removes only the poster row matching the primary key; sticker and text-sticker rows for that
     * poster are left for the callers to delete separately.
     */
    public void deletePoster(int id) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(POSTER_TABLE, ID_COLUMN + "=" + id, null);
        db.close(); // Closing database connection
    }

    /**
     * Deletes one sticker row by primary key; any exception is printed and swallowed, so the
     * caller gets no signal of failure, and the bitmap file on disk is left in place.
     */
    public void deleteSticker(int id) {
        try {
            // Gets the data repository in write mode
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(STICKER_TABLE, ID_COLUMN + "=" + id, null);
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as deleteSticker, applied to the text-sticker table.
     */
    public void deleteTextSticker(int id) {
        try {
            // Gets the data repository in write mode
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TEXT_STICKER_TABLE, ID_COLUMN + "=" + id, null);
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns every saved poster, highest key_order first, and an empty list when the table has no
     * rows.
     */
    public ArrayList<PosterTemplate> getPosters() {
        ArrayList<PosterTemplate> listPosters = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + POSTER_TABLE + " ORDER BY " + KEY_ORDER_COLUMN + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    PosterTemplate poster = new PosterTemplate();
                    poster.setOverlayopacity(cursor.getInt(cursor.getColumnIndex(OVERLAY_OPACITY_COLUMN)));
                    poster.setOverlayNo(cursor.getString(cursor.getColumnIndex(OVERLAY_NO_COLUMN)));
                    poster.setIsOverlay(cursor.getInt(cursor.getColumnIndex(IS_OVERLAY_COLUMN)));
                    // POSTER_ID is TEXT in this table, so it is read with getString even though
                    // the layer tables store it as an integer.
                    poster.setPosterId(cursor.getString(cursor.getColumnIndex(POSTER_ID_COLUMN)));

                    poster.setId(cursor.getInt(cursor.getColumnIndex(ID_COLUMN)));
                    poster.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH_COLUMN)));
                    poster.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT_COLUMN)));
                    poster.setDraft(cursor.getInt(cursor.getColumnIndex(IS_DRAFT_COLUMN)));

                    poster.setImagepath(cursor.getString(cursor.getColumnIndex(IMAGE_PATH_COLUMN)));
                    poster.setSampleiImage(cursor.getString(cursor.getColumnIndex(SAMPLE_IMAGE_COLUMN)));
                    poster.setBgImage(cursor.getString(cursor.getColumnIndex(BG_IMAGE_COLUMN)));

                    poster.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_ORDER_COLUMN)));

                    poster.setSavewidth(cursor.getInt(cursor.getColumnIndex(SAVE_WIDTH_COLUMN)));
                    poster.setSaveheight(cursor.getInt(cursor.getColumnIndex(SAVE_HEIGHT_COLUMN)));


                    listPosters.add(poster);
                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        db.close();
        return listPosters;
    }


    /**
     * Called by SQLiteOpenHelper only when no database file exists yet, so the columns defined
     * here are the full current schema, including is_lock and is_show.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating poster table

        String create_poster_table = "CREATE TABLE " + POSTER_TABLE + "("
                + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT ," + SAMPLE_IMAGE_COLUMN + " TEXT ,"
                + WIDTH_COLUMN + " INTEGER," + HEIGHT_COLUMN + " INTEGER," + SAVE_WIDTH_COLUMN + " INTEGER," + SAVE_HEIGHT_COLUMN + " INTEGER," + OVERLAY_NO_COLUMN + " TEXT,"
                + IS_OVERLAY_COLUMN + " INTEGER," + IS_DRAFT_COLUMN + " INTEGER," + KEY_ORDER_COLUMN + " INTEGER," + IMAGE_PATH_COLUMN + " TEXT," + POSTER_ID_COLUMN + " TEXT,"
                + OVERLAY_OPACITY_COLUMN + " TEXT," + BG_IMAGE_COLUMN + " TEXT" + ")";
        // The poster table has to match the columns that insertPoster writes and that getPosters
        // and getPoster read.
        db.execSQL(create_poster_table);

        String create_table_sticker = "CREATE TABLE " + STICKER_TABLE + "("
                + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT ," + STICKER_COLUMN + " TEXT ,"
                + WIDTH_COLUMN + " INTEGER,"
                + HEIGHT_COLUMN + " INTEGER,"
                + LOCK_COLUMN + " INTEGER,"
                + SHOW_COLUMN + " INTEGER,"
                + POSTER_ID_COLUMN + " INTEGER,"
                + MATRIX_COLUMN + " TEXT,"
                + ALPHA_COLUMN + " INTEGER)";
        // The text column here holds a bitmap file path, not sticker text.
        db.execSQL(create_table_sticker);


        String create_table_text_sticker = "CREATE TABLE " + TEXT_STICKER_TABLE + "("
                + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT ,"

                + WIDTH_COLUMN + " INTEGER,"
                + HEIGHT_COLUMN + " INTEGER,"
                + LOCK_COLUMN + " INTEGER,"
                + SHOW_COLUMN + " INTEGER,"
                + POSTER_ID_COLUMN + " INTEGER,"
                + STICKER_TEXT_COLUMN + " TEXT,"
                + TEXT_SIZE_COLUMN + " INTEGER,"
                + ALIGNMENT_COLUMN + " INTEGER,"
                + COLOR_COLUMN + " INTEGER,"
                + UNDERLINE_COLUMN + " INTEGER,"
                + BOLD_COLUMN + " INTEGER,"
                + ITALIC_COLUMN + " INTEGER,"
                + VERSION_COLUMN + " INTEGER,"
                + FONT_COLUMN + " TEXT,"

                + MATRIX_COLUMN + " TEXT,"
                + LETTER_SPACING_COLUMN + " TEXT,"

                + LINE_SPACING_COLUMN + " TEXT,"
                + ALPHA_COLUMN + " INTEGER)";

        // The text column here holds the layer's text, along with one column for each style
        // attribute of TextLayer.
        db.execSQL(create_table_text_sticker);

        String create_table_like = "CREATE TABLE " + LIKE_TABLE + "("
                + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + SAMPLE_IMAGE_COLUMN + " TEXT,"
                + IS_PREMIUM_COLUMN + " INTEGER,"
                + POSTER_ID_COLUMN + " TEXT,"
                + WIDTH_COLUMN + " INTEGER,"
                + HEIGHT_COLUMN + " INTEGER,"
                + IS_LIKE_COLUMN + " INTEGER)";

        // The like table keeps a copy of the template's sample image, size and premium flag, so
        // getLikes can rebuild TemplateItem objects without any other data.
        db.execSQL(create_table_like);

    }

    /**
     * Ignores oldVersion and runs every step each time; each step has its own try block, so a step
     * that fails because its table or column already exists only logs and does not stop the steps
     * after it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // CREATE TABLE without IF NOT EXISTS throws when the like table is already present,
            // and the catch below turns that into a log line.
            String create_table_like = "CREATE TABLE " + LIKE_TABLE + "("
                    + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                    + SAMPLE_IMAGE_COLUMN + " TEXT,"
                    + IS_PREMIUM_COLUMN + " INTEGER,"
                    + POSTER_ID_COLUMN + " TEXT,"
                    + WIDTH_COLUMN + " INTEGER,"
                    + HEIGHT_COLUMN + " INTEGER,"
                    + IS_LIKE_COLUMN + " INTEGER)";
            db.execSQL(create_table_like);
        } catch (Exception e) {
            Log.i("create table", e.getMessage());
            e.printStackTrace();
        }
        try {
            // SQLite rejects ADD for a column that already exists, so on databases that already
            // have is_lock this throws an SQLException, which is caught and logged.
            db.execSQL("ALTER TABLE " + TEXT_STICKER_TABLE + " ADD " + LOCK_COLUMN + " INTEGER");
        } catch (SQLException e) {
            Log.i("ADD COLUMN 15", e.getMessage());

        }

        try {
            db.execSQL("ALTER TABLE " + STICKER_TABLE + " ADD " + LOCK_COLUMN + " INTEGER");
        } catch (SQLException e) {
            Log.i("ADD COLUMN 16", e.getMessage());

        }
        try {
            db.execSQL("ALTER TABLE " + TEXT_STICKER_TABLE + " ADD " + SHOW_COLUMN + " INTEGER");
        } catch (SQLException e) {
            Log.i("ADD COLUMN 17", e.getMessage());

        }

        try {
            db.execSQL("ALTER TABLE " + STICKER_TABLE + " ADD " + SHOW_COLUMN + " INTEGER");
        } catch (SQLException e) {
            Log.i("ADD COLUMN 18", e.getMessage());

        }

    }

    /**
     * Set once by the constructor and used only by insertSticker to save bitmaps.
     */
    public Context mContext;

    /**
     * Loads the single poster whose primary key equals id, or returns null when no row matches.
     */
    public PosterTemplate getPoster(int id) {
        String selectQuery = "SELECT  * FROM " + POSTER_TABLE + " where " + ID_COLUMN + " = '" + id + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        PosterTemplate poster = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                poster = new PosterTemplate();
                poster.setOverlayopacity(cursor.getInt(cursor.getColumnIndex(OVERLAY_OPACITY_COLUMN)));
                poster.setOverlayNo(cursor.getString(cursor.getColumnIndex(OVERLAY_NO_COLUMN)));
                poster.setIsOverlay(cursor.getInt(cursor.getColumnIndex(IS_OVERLAY_COLUMN)));
                poster.setPosterId(cursor.getString(cursor.getColumnIndex(POSTER_ID_COLUMN)));

                poster.setId(cursor.getInt(cursor.getColumnIndex(ID_COLUMN)));
                poster.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH_COLUMN)));
                poster.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT_COLUMN)));
                poster.setDraft(cursor.getInt(cursor.getColumnIndex(IS_DRAFT_COLUMN)));

                poster.setImagepath(cursor.getString(cursor.getColumnIndex(IMAGE_PATH_COLUMN)));
                poster.setSavewidth(cursor.getInt(cursor.getColumnIndex(SAVE_WIDTH_COLUMN)));
                poster.setSaveheight(cursor.getInt(cursor.getColumnIndex(SAVE_HEIGHT_COLUMN)));

                poster.setSampleiImage(cursor.getString(cursor.getColumnIndex(SAMPLE_IMAGE_COLUMN)));
                poster.setBgImage(cursor.getString(cursor.getColumnIndex(BG_IMAGE_COLUMN)));

                db.close();
            }

        }
        return poster;
    }

    /**
     * Returns all liked templates with no ORDER BY, so list order is whatever SQLite returns; an
     * empty table gives an empty list.
     */
    public ArrayList<TemplateItem> getLikes() {
        ArrayList<TemplateItem> listTemplateItems = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + LIKE_TABLE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    TemplateItem templateItem = new TemplateItem();

                    templateItem.setId(cursor.getString(cursor.getColumnIndex(POSTER_ID_COLUMN)));
                    templateItem.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH_COLUMN)));
                    templateItem.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT_COLUMN)));
                    templateItem.setSample_image(cursor.getString(cursor.getColumnIndex(SAMPLE_IMAGE_COLUMN)));
                    templateItem.setIs_premium(cursor.getInt(cursor.getColumnIndex(IS_PREMIUM_COLUMN)));

                    listTemplateItems.add(templateItem);
                } while (cursor.moveToNext());
            }
            cursor.close();


        }
        return listTemplateItems;
    }

    /**
     * Builds one StickerItem per sticker row of the given poster, decoding each stored file path
     * back into a Bitmap, and closes the cursor and database before returning.
     */
    public ArrayList<StickerItem> getStickers(int posterId) {

        ArrayList<StickerItem> listStickerItems = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + STICKER_TABLE + " where " + POSTER_ID_COLUMN + " = '" + posterId + "'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Bitmap image;
                StickerItem stickerItem = new StickerItem();

                String path = cursor.getString(cursor.getColumnIndex(STICKER_COLUMN));
                // BitmapFactory.decodeFile returns null when the file is missing or cannot be
                // decoded; the item then carries a null sticker but still keeps its path.
                image = BitmapFactory.decodeFile(path);
                stickerItem.setFilepath(path);
                stickerItem.setAlpha(cursor.getInt(cursor.getColumnIndex(ALPHA_COLUMN)));
                stickerItem.setPosterId(cursor.getInt(cursor.getColumnIndex(POSTER_ID_COLUMN)));
                stickerItem.setId(cursor.getInt(cursor.getColumnIndex(ID_COLUMN)));
                stickerItem.setSticker(image);
                stickerItem.setWidth(cursor.getInt(cursor.getColumnIndex(WIDTH_COLUMN)));
                stickerItem.setHeight(cursor.getInt(cursor.getColumnIndex(HEIGHT_COLUMN)));
                stickerItem.setMatrix(cursor.getString(cursor.getColumnIndex(MATRIX_COLUMN)));
                stickerItem.setIsLock(cursor.getInt(cursor.getColumnIndex(LOCK_COLUMN)));
                stickerItem.setIsShow(cursor.getInt(cursor.getColumnIndex(SHOW_COLUMN)));


                listStickerItems.add(stickerItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return listStickerItems;
    }
}
