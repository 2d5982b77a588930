package evbevan.zroad.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's own database: the member info row, the menus and favourites of the configuration, the
 * member's subscriptions and the play hits of the day.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	static final String INFO_TABLE = "info_table";
	static final String MENU_TABLE = "menu_table";
	static final String FAVORITES_TABLE = "favorites_table";
	static final String SUBSCRIBE_TABLE = "subscribe_table";
	static final String HIT_TABLE = "hit_table";

	/** The menu and favourite columns, named as the configuration's keys. */
	static final String[] MENU_COLUMNS = {"men_id", "cate_name", "cate_color", "cate_url", "men_level", "menu_name",
			"menu_basic", "menu_type", "menu_board_type", "menu_move_url", "menu_cate", "menu_order", "menu_favorite",
			"menu_favorite_use", "menu_favorite_order", "menu_img", "menu_board_comment", "file_type"};

	private static DBOpenHelper dbOpenHelper = null;

	private final Context context;

	public static synchronized DBOpenHelper getInstance(Context context) {
		// One per application object (a new one only where the application itself is new).
		if (dbOpenHelper == null || dbOpenHelper.context != context.getApplicationContext()) {
			dbOpenHelper = new DBOpenHelper(context.getApplicationContext());
		}
		return dbOpenHelper;
	}

	private DBOpenHelper(Context context) {
		// The database version is fixed at 1, and onUpgrade does nothing, so raising the version
		// alone changes no table.
		super(context, "app.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + INFO_TABLE + " (id INTEGER PRIMARY KEY, memId TEXT DEFAULT '', userId TEXT DEFAULT '', fcmToken TEXT DEFAULT '', fcm_YN TEXT DEFAULT '')");
		// This is the single info row. Every read and update of the info table addresses it as id
		// 1.
		db.execSQL("INSERT INTO " + INFO_TABLE + " (id) VALUES (1)");
		// Gives "men_id TEXT, cate_name TEXT, ..., file_type TEXT". Every menu column is text,
		// even menu_order.
		String menuColumns = TextUtils.join(" TEXT, ", MENU_COLUMNS) + " TEXT";
		db.execSQL("CREATE TABLE " + MENU_TABLE + " (" + menuColumns + ")");
		db.execSQL("CREATE TABLE " + FAVORITES_TABLE + " (" + menuColumns + ")");
		// With men_id as the key, a menu holds at most one subscription id.
		db.execSQL("CREATE TABLE " + SUBSCRIBE_TABLE + " (men_id TEXT PRIMARY KEY, sub_id TEXT)");
		// This table has no key. isHitApply looks for today's row before it adds one.
		db.execSQL("CREATE TABLE " + HIT_TABLE + " (men_id TEXT, con_id TEXT, hit_date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Empties the menus and favourites before the configuration's are stored again. */
	public void initCategoryMenu() {
		getWritableDatabase().delete(MENU_TABLE, null, null);
		getWritableDatabase().delete(FAVORITES_TABLE, null, null);
	}

	/** Forgets the play hits of earlier days. */
	public void deleteHit() {
		// Keeps only rows dated with today's date as Utility writes it; every other date is
		// removed.
		getWritableDatabase().delete(HIT_TABLE, "hit_date <> ?", new String[]{new Utility().getNowDate()});
	}

	/** The phone-state permissions the app asks for on its own (see MainActivity). */
	public void arrangeCustomizedPermission() {
		((GlobalApplication) context).setCustomizedPermissionList(TextUtils.join(",", Constant.permissionPhoneStateArrayList));
	}

	public void insertCategoryMenuFromJson(HashMap<String, String> menuMap) {
		getWritableDatabase().insert(MENU_TABLE, null, menuValues(menuMap));
	}

	public void insertFavoritesFromJson(HashMap<String, String> favoritesMap) {
		getWritableDatabase().insert(FAVORITES_TABLE, null, menuValues(favoritesMap));
	}

	private ContentValues menuValues(HashMap<String, String> menuMap) {
		ContentValues values = new ContentValues();
		for (String column : MENU_COLUMNS) {
			// Each column takes the map key of the same name. Keys outside MENU_COLUMNS are
			// ignored.
			values.put(column, Utility.getNullConvert(menuMap.get(column)));
		}
		return values;
	}

	/** The stored menus, in their order. */
	public ArrayList<HashMap<String, String>> queryMenuList() {
		ArrayList<HashMap<String, String>> menuList = new ArrayList<HashMap<String, String>>();
		// menu_order is TEXT, so it is cast for sorting: as text "10" would come before "2".
		try (Cursor cursor = getReadableDatabase().query(MENU_TABLE, MENU_COLUMNS, null, null, null, null, "CAST(menu_order AS INTEGER)")) {
			while (cursor.moveToNext()) {
				HashMap<String, String> menu = new HashMap<String, String>();
				for (int i = 0; i < MENU_COLUMNS.length; i++) {
					// Cursor column i is MENU_COLUMNS[i], since the query lists the columns in
					// that order.
					menu.put(MENU_COLUMNS[i], cursor.getString(i));
				}
				menuList.add(menu);
			}
		}
		return menuList;
	}

	/** Reads the info row into GlobalApplication's DataInfo. */
	public void arrangeInfo() {
		DataInfo dataInfo = ((GlobalApplication) context).getDataInfo();
		try (Cursor cursor = getReadableDatabase().query(INFO_TABLE, new String[]{"memId", "userId", "fcmToken", "fcm_YN"}, "id = 1", null, null, null, null)) {
			// With no info row, DataInfo keeps what it held.
			if (cursor.moveToFirst()) {
				dataInfo.setMemId(Utility.getNullConvert(cursor.getString(0)));
				dataInfo.setUserId(Utility.getNullConvert(cursor.getString(1)));
				dataInfo.setFcmToken(Utility.getNullConvert(cursor.getString(2)));
				dataInfo.setFcm_YN(Utility.getNullConvert(cursor.getString(3)));
			}
		}
	}

	/**
	 * "ONE" stores value in column (map is not read); "LOGOUT" forgets the logged-in user id. Either
	 * way DataInfo is read again.
	 */
	public void updateColumnToInfoTable(String column, String value, HashMap<String, String> map, String mode) {
		ContentValues values = new ContentValues();
		if (mode.equalsIgnoreCase("ONE")) {
			values.put(column, Utility.getNullConvert(value));
		} else if (mode.equalsIgnoreCase("LOGOUT")) {
			values.put("userId", "");
		} else {
			// Any other mode writes nothing and does not read DataInfo again.
			return;
		}
		getWritableDatabase().update(INFO_TABLE, values, "id = 1", null);
		arrangeInfo();
	}

	/** The column of the row of menId in table, or "". */
	public String queryData(String table, String menId, String column) {
		try (Cursor cursor = getReadableDatabase().query(table, new String[]{column}, "men_id = ?", new String[]{menId}, null, null, null)) {
			// Only the first matching row is read.
			return cursor.moveToFirst() ? Utility.getNullConvert(cursor.getString(0)) : "";
		}
	}

	public void insertToSubscribeTable(String menId, String subscribeId) {
		ContentValues values = new ContentValues();
		values.put("men_id", menId);
		values.put("sub_id", subscribeId);
		// A second subscription for the same men_id replaces the first.
		getWritableDatabase().insertWithOnConflict(SUBSCRIBE_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Deletes the rows whose column is value; type "Integer" compares them as numbers. */
	public void deleteData(String table, String column, String value, String type) {
		// With "Integer", a value of "007" matches a stored "7"; a text compare would not.
		String whereClause = type.equalsIgnoreCase("Integer") ? "CAST(" + column + " AS INTEGER) = CAST(? AS INTEGER)" : column + " = ?";
		getWritableDatabase().delete(table, whereClause, new String[]{value});
	}

	/** One play hit a day per content: true, and noted, for the first play of the day. */
	public boolean isHitApply(String menId, String conId) {
		String nowDate = new Utility().getNowDate();
		String[] args = {menId, conId, nowDate};
		// Only rows with today's date count, so the same content counts again on a new day.
		try (Cursor cursor = getReadableDatabase().query(HIT_TABLE, null, "men_id = ? AND con_id = ? AND hit_date = ?", args, null, null, null)) {
			if (cursor.getCount() > 0) {
				return false;
			}
		}
		ContentValues values = new ContentValues();
		values.put("men_id", menId);
		values.put("con_id", conId);
		values.put("hit_date", nowDate);
		getWritableDatabase().insert(HIT_TABLE, null, values);
		return true;
	}
}
