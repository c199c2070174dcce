/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (its native core can't load on the JVM): a plain
 * android.database.Cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
