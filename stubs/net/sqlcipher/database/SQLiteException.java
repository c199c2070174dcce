/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: what the stand-in database
 * throws when Android's SQLite can't open or run something.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String message) {
        super(message);
    }
}
