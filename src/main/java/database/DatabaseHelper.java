package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.callevel.kolang.Database.Model.Advert;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper of the local database, which holds the Advert table of saved favorites.
 * OpenHelperManager builds it through the (Context) constructor.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "Kolang.db";
    private static final int DATABASE_VERSION = 1;
    private Dao<Advert, Long> advertDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Advert.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * The Dao is made on first use and kept for later calls.
     */
    public Dao<Advert, Long> getAdvertDao() throws SQLException {
        if (advertDao == null) {
            advertDao = getDao(Advert.class);
        }
        return advertDao;
    }
}
