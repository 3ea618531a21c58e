/*
 * Seeds the app's SQLite file by copying the bundled asset main.db into the databases directory
 * when no such file exists yet. The constructor resolves that directory, runs the copy check and
 * then opens the database. copyDatabase first opens and closes the helper, deletes whatever file
 * that left behind, and then streams the asset into its place. The directory path is a static
 * field, and each new instance overwrites it.
 */
package brinotra.com.studymate.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to make copy of database asset and 1 method to copy actual database
 */
public class DbCopyHelper extends SQLiteOpenHelper {
	
	private static String databasePath;
	Context context;
	
	private SQLiteDatabase database;
	private boolean upgradeNeeded = false;
	
	public DbCopyHelper(Context context) {
		super(context, "main.db", null, 1);
		this.context = context;
		// Newer SDKs take the data directory from ApplicationInfo, while older ones build it from
		// the package name.
		if (Build.VERSION.SDK_INT > 17) {
			databasePath = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			databasePath = "/data/data/" + context.getPackageName() + "/databases/";
		}
		Log.d("MyAppDbHelper", "DataBaseUtils : ends");
		copyDatabase();
		getReadableDatabase();
	}
	
	
	public void copyDatabase() {
		if (!databaseExists()) {
			Log.d("MyAppDbHelper", "copyDatabase: database does't exist");
			this.getReadableDatabase();
			this.close();
			try {
				deleteDatabase();
				copyAssetToFile();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("MyAppDbHelper", "copyDatabase: can't weite database file", e);
			}
			
		} else {
			Log.d("MyAppDbHelper", "copyDatabase: database already exists");
		}
		
	}
	
	
	private void copyAssetToFile() throws IOException {
		int size = 0;
		Log.d("MyAppDbHelper", "copyDB: called");
		InputStream input = context.getAssets().open("main.db");
		OutputStream myOutput = new FileOutputStream(databasePath + "main.db");
		
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop. size counts the bytes copied and
		// is logged in whole kilobytes, so 5000 bytes logs 4.
		while ((length = input.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
			size += length;
		}
		input.close();
		myOutput.flush();
		myOutput.close();
		Log.d("MyAppDbHelper", "copyDB: finish " + databasePath + "main.db");
		Log.d("MyAppDbHelper", "copyDB: size " + size / 1024);
	}
	
	
	private boolean deleteDatabase() {
		File file = new File(databasePath + "main.db");
		if (file.exists()) {
			file.delete();
			Log.d("MyAppDbHelper", "deleteDatabase: database deleted ");
			return true;
		}
		return false;
	}
	
	
	public boolean databaseExists() {
		
		File dbFile = new File(databasePath + "main.db");
		return dbFile.exists();
	}
	
	
	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only sets the flag when the stored version is older than the requested one; no tables
		// are changed here.
		if (newVersion > oldVersion) {
			upgradeNeeded = true;
		}
	}
	
	
	
	
	
	
}
